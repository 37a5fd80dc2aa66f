/*
 * Singleton that fetches the system message list through DataServiceHelper.get and parses the JSON
 * reply into a SysMessageResult with the shared Gson instance. DataServiceHelper.initService
 * creates it; before that, requireInstance throws NullPointerException.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.pubg.message.model.SysMessageResult;

public class MessageApi {
    private static MessageApi instance;
    private Context context;
    private final String tag = "PersonalApi";

    private MessageApi(Context context) {
        this.context = context;
    }

    public static MessageApi getInstance(Context context) {
        if (instance == null) {
            instance = new MessageApi(context);
        }
        return instance;
    }

    public static MessageApi requireInstance() {
        if (instance == null) {
            throw new NullPointerException("未在Application初始化");
        }
        return instance;
    }

    //系统消息列表
    public void fetchMessages(int page, long timestamp, final RequestCallBack<SysMessageResult> requestCallBack) {
        // Each value goes in as a string and the page size is fixed at 10. For example, page 2
        // with timestamp 0 sends page=2, size=10, ts=0.
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", "" + page);
        httpParams.put("size", "" + 10);
        httpParams.put("ts", "" + timestamp);
        DataServiceHelper.get(context, "api/v1/msglist", httpParams, new ResponseHandler<SysMessageResult>(requestCallBack) {
            @Override
            public SysMessageResult parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, SysMessageResult.class);
            }
        });
    }
}

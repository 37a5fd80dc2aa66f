/*
 * Keeps one shared SpreadApi for the whole process and uses it to fetch advertisement screens.
 * getInstance creates it on the first call and later calls ignore their Context. requestAdScreens
 * posts the ad type to the advertisement endpoint, and its ResponseHandler's parseData turns the
 * business JSON into a list of AdScreen through Gson.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.pubg.spread.mode.AdScreen;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 推广界面网络请求
 *
 */

public class SpreadApi {
    private static SpreadApi instance;
    private Context context;

    public static SpreadApi getInstance(Context context) {
        if (instance == null) {
            instance = new SpreadApi(context);
        }
        return instance;
    }

    /**
     * For callers without a Context; it throws NullPointerException until getInstance has created
     * the instance, so that call must come first.
     */
    public static SpreadApi requireInstance() {
        if (instance == null) {
            throw new NullPointerException("SpreadApi未在Application初始化");
        }
        return instance;
    }

    private SpreadApi(Context context) {
        this.context = context;
    }

    /**
     * 获取开机启动页和广告页
     *
     * @param adType          广告类型
     */
    public void requestAdScreens(String adType, final RequestCallBack<List<AdScreen>> requestCallBack) {
        HttpParams params = new HttpParams();
        params.put("ad_type", adType);
        DataServiceHelper.post(context, "api/advertisement/index", params, new ResponseHandler(requestCallBack) {

            @Override
            public Object parseData(String bizJson) {
                return parseAdScreens(bizJson);
            }

            public List<AdScreen> parseAdScreens(String bizJson) {
                // The anonymous TypeToken keeps the List element type, so Gson builds AdScreen
                // objects for each entry.
                return (List) GsonHelper.getInstance().fromJson(bizJson,new TypeToken<List<AdScreen>>(){}.getType());
            }
        });
    }
}

/*
 * Wraps the ranking-list and follow/unfollow HTTP calls in a lazily created singleton that keeps
 * the Context passed to the first getInstance(Context) call. The no-argument getInstance() works
 * only after that call. Each request hands DataServiceHelper a ResponseHandler built around the
 * caller's callback, and the handler's parseData turns the response JSON into the callback's type.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.pubg.ranking.mode.RankingListData;

/**
 * 榜单相关接口
 */

public class RankingListApi {
    private Context        context;
    private static RankingListApi instance;
    private final String   tag = "RankingListApi";

    private RankingListApi(Context context) {
        this.context = context;
    }

    public static RankingListApi getInstance(Context context) {
        // Later calls with a different Context get the existing instance back, and their argument
        // is ignored.
        if (instance == null) {
            instance = new RankingListApi(context);
        }
        return instance;
    }

    public static RankingListApi getInstance() {
        // Throws instead of creating an instance, because there is no Context to build one from.
        if (instance == null) {
            throw new NullPointerException("未在Application初始化");
        }
        return instance;
    }

    /**
     * 获取榜单列表
     *
     */
    public void getRankingList(int rankingTags,RequestCallBack<RankingListData> requestCallBack) {
        // A tag other than 0, 1 or 2 matches no case, so url stays empty and the request is still
        // sent with it.
        String url = "";
        switch (rankingTags) {
            case 0: // 人气榜
                url = "api/v1/owner/tops";
                break;
            case 1: // 大佬榜
                url = "api/v1/wealthy/tops";
                break;
            case 2: // 好评榜
                url = "api/v1/evaluate/tops";
                break;
        }
        DataServiceHelper.get(context, url, null, new ResponseHandler<RankingListData>(requestCallBack) {
            @Override
            public RankingListData parseData(String json) {
                // Gson maps the whole response body onto RankingListData.
                return GsonHelper.getInstance().fromJson(json, RankingListData.class);
            }
        });
    }

    /**
     * 关注或者取消主播的关注
     * @param isAddFocus  true：关注  false：取消关注
     */
    public void setFocus(boolean isAddFocus,String uid,RequestCallBack<String> requestCallBack){
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // true posts to the follow endpoint and false to the cancel endpoint, and both send only
        // uid.
        DataServiceHelper.post(context, isAddFocus ? "api/v1/focus":"api/v1/cancel_focus", params, new ResponseHandler<String>(requestCallBack) {
            @Override
            public String parseData(String json) {
                // The body is passed to the callback unparsed, so callers get the raw JSON string.
                return json;
            }
        });
    }
}

/*
 * Wraps the anchor recommendation and anchor search GET calls in the same kind of lazily created
 * singleton. It keeps the Context from the first getInstance(Context) call, and the no-argument
 * getInstance() throws until that call has been made. Both requests send their paging fields as
 * strings and parse the reply into RecommendAnchor. Because the reply type is the same, one
 * callback type serves both the recommend list and the search results.
 */
package com.bratato.pubg.api;

import android.content.Context;

import com.bratato.common.util.GsonHelper;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.pubg.mode.RecommendAnchor;

/**
 * 搜索相关接口
 */

public class SearchApi {
    private Context        context;
    private static SearchApi instance;
    private final String   tag = "SearchApi";

    private SearchApi(Context context) {
        this.context = context;
    }

    /**
     * Only the first Context is kept, and later arguments are ignored.
     */
    public static SearchApi getInstance(Context context) {
        if (instance == null) {
            instance = new SearchApi(context);
        }
        return instance;
    }

    public static SearchApi getInstance() {
        // Fails fast when getInstance(Context) has not run yet, since there is no Context to build
        // an instance from.
        if (instance == null) {
            throw new NullPointerException("未在Application初始化");
        }
        return instance;
    }

    /**
     * 获取推荐主播列表
     *
     */
    public void getRecommendAnchors(String gender, String page, String size, String ts, RequestCallBack<RecommendAnchor> requestCallBack) {
        // Each value is put in as given, so page, size and ts must already be strings.
        HttpParams params = new HttpParams();
        params.put("gender", gender);
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        DataServiceHelper.get(context, "api/v1/anchor/recommend", params, new ResponseHandler<RecommendAnchor>(requestCallBack) {
            @Override
            public RecommendAnchor parseData(String json) {
                return GsonHelper.getInstance().fromJson(json, RecommendAnchor.class);
            }
        });
    }

    /**
     * 搜索主播
     * @param searchContent  搜索内容
     */
    public void searchAnchors(String searchContent,String gender,String page,String size,String ts,RequestCallBack<RecommendAnchor> requestCallBack){
        HttpParams params = new HttpParams();
        // The search text goes in as q. Apart from it, the parameters and the parsing match
        // getRecommendAnchors, and only the endpoint differs.
        params.put("q", searchContent);
        params.put("gender", gender);
        params.put("page", page);
        params.put("size", size);
        params.put("ts", ts);
        DataServiceHelper.get(context, "api/v1/anchor/search", params, new ResponseHandler<RecommendAnchor>(requestCallBack) {
            @Override
            public RecommendAnchor parseData(String json) {
                // Gson parses the reply into the same model that getRecommendAnchors uses.
                return GsonHelper.getInstance().fromJson(json, RecommendAnchor.class);
            }
        });
    }
}

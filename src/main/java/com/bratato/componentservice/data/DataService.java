/*
 * Contract for the HTTP layer. init takes a base URL; get and post take a URL, params and a
 * ResponseHandler that receives the response body. A status listener receives account and
 * forced-update events, and the underlying OkHttp client is exposed.
 */
package com.bratato.componentservice.data;

import android.content.Context;

import com.bratato.componentservice.data.callback.OnStatusListener;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.model.HttpParams;

import okhttp3.OkHttpClient;

public interface DataService {
    /**
     * 初始化网络类
     *
     * @param base_app_url base_url
     */
    void init(Context context, String base_app_url);

    /**
     * Http请求
     */
    <T> void get(Context context, String url, HttpParams httpParameter, ResponseHandler<T> handler);

    /**
     * Http请求
     */
    <T> void post(Context context, String url, HttpParams httpParameter, ResponseHandler<T> handler);

    void setStatusListener(OnStatusListener onStatusListener);

    OkHttpClient getHttpClient();



}

/*
 * Callback for OkHttp request results with optional before and after hooks, an id passed through
 * to each method, and a parse step that produces the typed result.
 */
package com.bratato.componentservice.data.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求的返回结果解析回调
 */
public abstract class ResultCallback<T> {

    /**
     * Raw-typed callback whose methods do nothing; its parse step returns null.
     */
    public static ResultCallback defaultCallback = new ResultCallback() {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };

    /**
     * No-op by default; subclasses override it only when they need it.
     */
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

}

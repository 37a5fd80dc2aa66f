// Stand-in for the NetEase NIM IM SDK (not served): a RequestCallback that funnels every outcome into onResult (200 is success).
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        // 1000: a local error, the code the stand-in uses for calls it cannot carry out.
        onResult(1000, null, exception);
    }
}

// Stand-in for the NetEase NIM IM SDK (not served): the handle of an asynchronous call; a callback set after the result came is still called.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

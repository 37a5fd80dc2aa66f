// Stand-in for the NetEase NIM IM SDK (not served): the handle of a longer asynchronous call (login, entering a chat room).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Drops the call: its callback is not run. */
    boolean abort();
}

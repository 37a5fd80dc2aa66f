// Stand-in for the NetEase NIM IM cloud (not available): the handle of a call whose result is known at once;
// the callback runs on the main thread, also when set after the call returned.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

final class SimpleFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    /** Runs on the main thread right after a success callback (what the server does next). */
    private final Runnable then;
    private boolean delivered;
    private volatile boolean aborted;

    private SimpleFuture(int code, T result, Runnable then) {
        this.code = code;
        this.result = result;
        this.then = then;
    }

    static <T> SimpleFuture<T> success(T result) {
        return new SimpleFuture<>(LocalIm.OK, result, null);
    }

    static <T> SimpleFuture<T> success(T result, Runnable then) {
        return new SimpleFuture<>(LocalIm.OK, result, then);
    }

    static <T> SimpleFuture<T> failed(int code) {
        return new SimpleFuture<>(code, null, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        synchronized (this) {
            if (callback == null || delivered) {
                return;
            }
            delivered = true;
        }
        LocalIm.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (code == LocalIm.OK) {
                    callback.onSuccess(result);
                    if (then != null) {
                        then.run();
                    }
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}

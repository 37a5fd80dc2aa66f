package com.bratato.data.http.okhttp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the results of requests on the main thread, where the callers update their views.
 */
public class CallbackExecutor implements Executor {
    private static final CallbackExecutor instance = new CallbackExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CallbackExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}

/*
 * Wraps an OkHttpClient and runs prepared RequestCalls asynchronously, routing the results to a
 * ResultCallback. execute enqueues the call, and OkHttp's callback thread parses the response
 * through the callback's parseNetworkResponse. sendSuccess or sendFailure then post onResponse or
 * onError through the shared CallbackExecutor, followed in both cases by onAfter. A lazily created
 * singleton is available, and its client is fixed by whichever getInstance call comes first.
 */
package com.bratato.data.http.okhttp;

import com.bratato.componentservice.data.callback.ResultCallback;
import com.bratato.data.http.okhttp.builder.RequestBuilder;
import com.bratato.data.http.okhttp.request.RequestCall;
import com.bratato.data.http.okhttp.util.CallbackExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpManager {
    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    private static volatile OkHttpManager instance;

    private OkHttpClient okHttpClient;

    private CallbackExecutor executor;

    public OkHttpManager(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            this.okHttpClient = new OkHttpClient();
        } else {
            this.okHttpClient = okHttpClient;
        }
        this.executor = CallbackExecutor.getInstance();
    }

    public CallbackExecutor getExecutor() {
        return executor;
    }

    /**
     * with custom okHttpClient
     */
    public static OkHttpManager getInstance(OkHttpClient okHttpClient) {
        // The client argument matters only on the first call; later calls return the existing
        // instance and ignore it.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(okHttpClient);
                }
            }
        }
        return instance;
    }

    /***
     * default instance
     */
    public static OkHttpManager getDefaultInstance() {
        // Passes null, so if this is the first call the singleton gets a plain OkHttpClient.
        return getInstance(null);
    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public void execute(final RequestCall requestCall, ResultCallback callback) {
        // A null callback is replaced by defaultCallback, so parsing and delivery always have a
        // callback to call.
        final ResultCallback finalCallback = callback == null ? com.bratato.componentservice.data.callback.ResultCallback.defaultCallback : callback;
        // The request's id is read once and handed to every callback, so the receiver can tell
        // concurrent requests apart.
        final int id = requestCall.getHttpRequest().getId();
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailure(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // A call canceled after its response arrived is reported as an IOException
                    // "Canceled!" instead of being parsed.
                    if (call.isCanceled()) {
                        sendFailure(call, new IOException("Canceled!"), finalCallback, id);
                        return;
                    }
                    // Parsing runs on OkHttp's callback thread, not the executor; any exception it
                    // throws becomes a failure.
                    Object o = finalCallback.parseNetworkResponse(response, id);
                    sendSuccess(o, finalCallback, id);
                } catch (Exception e) {
                    sendFailure(call, e, finalCallback, id);
                    return;
                } finally {
                    // Runs on every path, including cancellation and parse errors, so the body
                    // must be fully read inside parseNetworkResponse.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void sendFailure(Call call, final Exception e, final ResultCallback callback, final int id) {
        if (callback != null) {
            // onError and onAfter run in one task on the executor, always in that order.
            executor.execute(() -> {
                callback.onError(call, e, id);
                callback.onAfter(id);
            });
        }
    }

    public void sendSuccess(final Object object, final ResultCallback callback, final int id) {
        if (callback != null) {
            executor.execute(() -> {
                callback.onResponse(object, id);
                callback.onAfter(id);
            });
        }
    }
}

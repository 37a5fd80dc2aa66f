/*
 * Turns a BaseHttpRequest into an OkHttp Call and starts it through the OkHttpManager default
 * instance. buildCall first builds the Request from the wrapped request and then picks a client.
 * When any timeout field is positive, it uses a client derived from the shared one with those
 * timeouts; otherwise it uses the shared client. execute builds the call, notifies the callback,
 * and then passes this object to the manager.
 */
package com.bratato.data.http.okhttp.request;

import java.util.concurrent.TimeUnit;

import com.bratato.componentservice.data.callback.ResultCallback;
import com.bratato.data.http.okhttp.OkHttpManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {
    private BaseHttpRequest httpRequest;
    private Request request;
    private Call call;

    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    private OkHttpClient client;

    public RequestCall(BaseHttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    /**
     * Timeouts are in milliseconds, and a zero value counts as unset. Example: readTimeout 5000
     * with the others at 0 gives read 5000, write 10000 and connect 10000 on a derived client.
     */
    public Call buildCall(ResultCallback callback) {
        request = buildRequest(callback);
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            // Each unset timeout falls back to 10 seconds, but only when at least one other
            // timeout was set.
            readTimeout = (readTimeout > 0 ? readTimeout : 10 * 1000);
            writeTimeout = (writeTimeout > 0 ? writeTimeout : 10 * 1000);
            connectTimeout = (connectTimeout > 0 ? connectTimeout : 10 * 1000);

            // newBuilder keeps the shared client's other settings, so only the three timeouts
            // differ.
            client = OkHttpManager.getDefaultInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = client.newCall(request);
        } else {
            call = OkHttpManager.getDefaultInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    private Request buildRequest(ResultCallback callback) {
        return httpRequest.buildRequest(callback);
    }

    /**
     * buildCall must run first so that request is set before onBefore receives it; a null callback
     * simply skips that notification.
     */
    public void execute(ResultCallback callback) {
        buildCall(callback);
        if (callback != null) {
            callback.onBefore(request, getHttpRequest().getId());
        }
        // By this point getCall returns the freshly built call for this request.
        OkHttpManager.getDefaultInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public BaseHttpRequest getHttpRequest() {
        return httpRequest;
    }
}

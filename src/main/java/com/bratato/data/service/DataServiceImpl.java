package com.bratato.data.service;

import android.content.Context;

import com.bratato.common.util.JsonUtils;
import com.bratato.common.util.Logger;
import com.bratato.componentservice.data.DataService;
import com.bratato.componentservice.data.callback.OnStatusListener;
import com.bratato.componentservice.data.callback.ResponseHandler;
import com.bratato.componentservice.data.callback.ResultCallback;
import com.bratato.componentservice.data.model.HttpParams;
import com.bratato.data.http.interceptor.CookieInterceptor;
import com.bratato.data.http.interceptor.Md5SignInterceptor;
import com.bratato.data.http.interceptor.ReceivedCookiesInterceptor;
import com.bratato.data.http.okhttp.OkHttpManager;
import com.bratato.data.model.ApkDownloadUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The DataService on the data package's OkHttp stack: one client that sends the stored cookie,
 * stores the received one and signs every request. Paths are relative to the base URL. The handler
 * starts before the request and gets the body (or the error) on the main thread; account-state
 * codes go to the OnStatusListener first.
 */
public class DataServiceImpl implements DataService {

    /**
     * The envelope codes of the account and app states (the OnStatusListener callbacks); callers
     * use none of them as a business code. The backend replacement
     * (stubs/backend/localserver/LocalBackend) answers the same ones.
     */
    public static final int CODE_TO_LOGIN = -1000;
    public static final int CODE_KICK_ACCOUNT = -1001;
    public static final int CODE_FROZEN_ACCOUNT = -1002;
    public static final int CODE_DISMISS_ACCOUNT = -1003;
    public static final int CODE_FORCED_UPDATE = -1004;

    private static final String TAG = "DataService";

    private String baseUrl;

    private OkHttpClient okHttpClient;

    private OnStatusListener onStatusListener;

    @Override
    public void init(Context context, String base_app_url) {
        this.baseUrl = base_app_url;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CookieInterceptor(context))
                .addInterceptor(new ReceivedCookiesInterceptor(context, TAG))
                .addInterceptor(new Md5SignInterceptor(TAG))
                .build();
        // The first client given to OkHttpManager makes every call (RequestCall asks its default
        // instance), so it is given before anything else asks for one.
        okHttpClient = OkHttpManager.getInstance(client).getOkHttpClient();
    }

    @Override
    public <T> void get(Context context, String url, HttpParams httpParameter, ResponseHandler<T> handler) {
        handler.start();
        OkHttpManager.newBuilder().url(baseUrl + url).params(httpParameter).get().execute(new HandlerCallback(handler));
    }

    @Override
    public <T> void post(Context context, String url, HttpParams httpParameter, ResponseHandler<T> handler) {
        handler.start();
        OkHttpManager.newBuilder().url(baseUrl + url).params(httpParameter).post().execute(new HandlerCallback(handler));
    }

    @Override
    public void setStatusListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    /**
     * Hands an account-state code with the envelope's msg to its callback; a body that is not JSON
     * is left to handleResponse, which reports it.
     */
    private void notifyStatus(String body) {
        if (onStatusListener == null) {
            return;
        }
        JSONObject envelope;
        try {
            envelope = new JSONObject(body);
        } catch (JSONException e) {
            return;
        }
        String msg = envelope.optString("msg");
        switch (envelope.optInt("code")) {
            case CODE_TO_LOGIN:
                onStatusListener.toLogin(msg);
                break;
            case CODE_KICK_ACCOUNT:
                onStatusListener.kickAccount(msg);
                break;
            case CODE_FROZEN_ACCOUNT:
                onStatusListener.frozenAccount(msg);
                break;
            case CODE_DISMISS_ACCOUNT:
                onStatusListener.dismissAccount(msg);
                break;
            case CODE_FORCED_UPDATE:
                ApkDownloadUrl apk = JsonUtils.fromJson(envelope.optString("data"), ApkDownloadUrl.class);
                onStatusListener.forcedUpdate(msg, apk == null ? null : apk.upgrade_url);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the body on the OkHttp thread (a status other than 2xx is an error) and delivers it on
     * the main thread.
     */
    private class HandlerCallback extends ResultCallback<String> {
        private final ResponseHandler<?> handler;

        HandlerCallback(ResponseHandler<?> handler) {
            this.handler = handler;
        }

        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Logger.log(TAG, call.request().url() + " : " + e);
            handler.notifyError("网络繁忙,请稍后再试");
        }

        @Override
        public void onResponse(String body, int id) {
            notifyStatus(body);
            handler.handleResponse(body);
        }
    }
}

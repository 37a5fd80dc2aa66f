/*
 * Receives the WeChat SDK's result intents and turns each auth or share response into an EventBus
 * event before finishing. onCreate and onNewIntent hand the intent to the SDK, which calls back
 * onResp. For auth, the state string decides between a login event carrying the code and a bind
 * flow that also exchanges the code over HTTP. That exchange ends in tokenCallback, which parses
 * the reply into WxInfo and posts it from OkHttp's thread. Back presses are ignored, so the
 * activity closes only through finish().
 */
package com.bratato.pubg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bratato.common.model.WXBind;
import com.bratato.common.model.WXLogin;
import com.bratato.common.model.WXShare;
import com.bratato.common.util.Logger;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.WxInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 微信登录和分享功能完成会自动回调该界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private  OkHttpClient httpClient;
    /**
     * Runs on an OkHttp worker thread after the bind branch queues the token request; a failed
     * request posts nothing.
     */
    private  Callback tokenCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once as a string and parsed by Gson into WxInfo, which is then
            // posted to subscribers of that type.
            String result = response.body().string();
            Logger.log("WXEntryActivity","通过Code换Token");
            Gson gson = new Gson();
            Type type;
            type = new TypeToken<WxInfo>() {}.getType();
             WxInfo wxInfo = gson.fromJson(result, type);
            EventBus.getDefault().post(wxInfo);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id resource is used to create and register the API, with signature checking
        // turned off by the false argument. handleIntent then calls onResp on this activity for a
        // response intent.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), false);
        api.registerApp(getString(R.string.WX_APP_ID));
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth and send-message responses are handled; any other type posts nothing.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Resp temp = (SendAuth.Resp) resp;
                // On success, the state string sent with the auth request chooses the flow. On any
                // error code, the else branch posts a WXLogin with an empty code, so bind callers
                // also see failures only as WXLogin.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    String code = "";
                    switch (temp.state){
                        case "pubg_app_wxLogin":
                            Logger.log("WXEntryActivity","微信登录");
                            // Login posts the raw code together with errCode, and no HTTP request
                            // is made here.
                            code = temp.code;
                            WXLogin wxLogin = new WXLogin(code, resp.errCode);
                            EventBus.getDefault().post(wxLogin);
                            finish();
                            break;
                        case "pubg_app_weChat":
                            Logger.log("WXEntryActivity","微信绑定");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("appid", getString(R.string.WX_APP_ID));
                            params.put("secret", getString(R.string.WX_APP_SECRET));
                            params.put("code", temp.code);
                            params.put("grant_type", "authorization_code");
                            // code is reused to hold the full exchange URL: the four pairs are
                            // joined with '&' in HashMap iteration order and appended to the URL
                            // resource, e.g. base + "grant_type=authorization_code&code=…&…".
                            code = appendParams(getString(R.string.WX_APP_OAUTH_URL), params);
                            Logger.log("WXEntryActivity","获取Code后拼接的URL："+getString(R.string.WX_APP_OAUTH_URL));
                            httpClient = new OkHttpClient();
                            Request token = new Request.Builder().url(code).build();
                            // The request is enqueued asynchronously while WXBind is posted and
                            // finish() runs straight away, so WXBind subscribers may get it before
                            // WxInfo arrives.
                            httpClient.newCall(token).enqueue(tokenCallback);
                            //微信绑定回调
                            EventBus.getDefault().post(new WXBind(temp.code));
                            finish();
                            break;
                        default:
                            // An unrecognised state still posts WXLogin, with code left as the
                            // empty string and errCode equal to ERR_OK (0).
                            WXLogin wxLogin1 = new WXLogin(code, resp.errCode);
                            EventBus.getDefault().post(wxLogin1);
                            finish();
                            break;
                    }
                }else{
                    Logger.log("WXEntryActivity","微信失败");
                    String code = "";
                    WXLogin wxLogin = new WXLogin(code, resp.errCode);
                    EventBus.getDefault().post(wxLogin);
                    finish();
                }
            }
            break;

            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                // Share results carry only errCode; ShareHelper.wxSharedEvent maps it to a toast.
                Log.i("WXEntryActivity", "onResp: _________shareSuccess");
                WXShare wxShare = new WXShare();
                wxShare.setErrorCode(resp.errCode);
                EventBus.getDefault().post(wxShare);
                finish();
            }
            break;
        }
    }


    /**
     * Concatenates key=value pairs, joined by '&', straight onto url without adding '?', so any
     * query separator must already be in url; values are appended as given. With null params, url
     * comes back unchanged.
     */
    public static String appendParams(String url, HashMap<String, String> params) {
        StringBuffer sb = null;
        if (params != null) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                String value = params.get(key);
                if (sb == null) {
                    sb = new StringBuffer();
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * Empty, so Back does nothing; the activity ends only through the finish() calls in onResp and
     * tokenCallback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent before the SDK dispatches it
        // to onResp again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}

/*
 * Drives third-party sign-in for the launch screen. Weibo authorization runs through an
 * SsoHandler, and its token and uid are exchanged with PersonalApi for a DataUser. WeChat
 * authorization sends a SendAuth request, and a code is exchanged through loginWeiXinByCode.
 * Successful logins are saved with AppApplication.saveLoginUser and reported to an ILaunchView,
 * with a loader around each request. detach clears view and context, so later callbacks check the
 * view for null first.
 */
package com.bratato.pubg.personal.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.util.Logger;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.mode.DataUser;
import com.bratato.pubg.personal.ui.iview.ILaunchView;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class LaunchPresenter {


    private ILaunchView view;
    private Context context;
    private PersonalApi api;

    public LaunchPresenter(Context context, ILaunchView view) {

        this.view = view;
        this.context = context;
        api = PersonalApi.getInstance();
    }


    /**
     * Call when the screen goes away; the login callbacks still hold this presenter and treat a
     * null view as the signal to do nothing.
     */
    public void detach() {

        view = null;
        this.context = null;
    }

    /**
     * Reached only from the Weibo onComplete callback; exchanges the Weibo uid and access token
     * for an app user.
     */
    private void loginWeiBo(String sina_uid, String access_token) {
        api.weiBoLogin(sina_uid, access_token, new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoadingView(context.getResources().getString(R.string.login_doing));
                }
            }

            @Override
            public void onFinish(NetResponse<DataUser> netResonse) {
                if (view != null) {
                    // On code 1 the view receives the user and a localized success text before the
                    // user is saved as logged in; otherwise a localized failure text is shown
                    // instead of the server message.
                    if (netResonse.netMessage.code == 1) {
                        view.onWeiBoLoginResult(true, netResonse.data.user, context.getResources().getString(R.string.login_success));
                        view.hiddenLoadingView(context.getResources().getString(R.string.login_success));
                        AppApplication.saveLoginUser(netResonse.data.user, true);
                    } else {
                        view.onWeiBoLoginResult(false, null, context.getResources().getString(R.string.login_fail));
                        view.hiddenLoadingView(context.getResources().getString(R.string.login_fail));
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.hiddenLoadingView(errMsg);
                    view.onWeiBoLoginResult(false, null, errMsg);
                }
            }
        });
    }

    public void loginWeiXinByCode(String code) {

        api.weiXinLogin(code, new RequestCallBack<DataUser>() {

            @Override
            public void onStart() {

                // the view may already be detached
                try {
                    view.showLoadingView(context.getResources().getString(R.string.login_doing));

                } catch (Exception e) {
                    // A null view or context throws inside the try and is only logged, so a
                    // detached screen does not crash the request start.
                    Logger.d("LaunchPresenter", "微信登录开始" + e.getMessage());
                }
            }

            @Override
            public void onFinish(NetResponse<DataUser> netResonse) {
                if (view != null) {
                    if (netResonse.netMessage.code == 1) {
                        view.onWeiXinLoginResult(true, netResonse.data.user, netResonse.netMessage.msg);
                        view.hiddenLoadingView(netResonse.netMessage.msg);
                        AppApplication.saveLoginUser(netResonse.data.user, true);
                    } else {
                        view.onWeiXinLoginResult(false, null, netResonse.netMessage.msg);
                        view.hiddenLoadingView(netResonse.netMessage.msg);
                    }

                }

            }

            @Override
            public void onError(String errMsg) {
                if (view != null) {
                    view.hiddenLoadingView(errMsg);
                    view.onWeiXinLoginResult(false, null, errMsg);
                }
            }
        });
    }


    public void authorizeWeiBo(SsoHandler mSsoHandler) {


        // Results arrive asynchronously through this listener; only onComplete continues to the
        // server login, while exception and cancel end the flow with a localized failure text.
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {

                Logger.d("LaunchPresenter", "微博---onComplete---" + "用户授权成功");
                // Both values are read from the Bundle by key; a missing key yields null, which is
                // passed on to the server unchanged.
                String token = bundle.getString("access_token");
                String uid = bundle.getString("uid");

                loginWeiBo(uid, token);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.d("LaunchPresenter", "微博---onWeiboException---" + "用户授权失败");
                if (view != null) {
                    view.hiddenLoadingView(context.getResources().getString(R.string.License_fail));
                    view.onWeiBoLoginResult(false, null, context.getResources().getString(R.string.License_fail));
                }
            }

            @Override
            public void onCancel() {

                Logger.d("LaunchPresenter", "微博---onCancel---" + "用户授权取消");
                if (view != null) {
                    view.hiddenLoadingView(context.getResources().getString(R.string.License_cancel));
                    view.onWeiBoLoginResult(false, null, context.getResources().getString(R.string.License_cancel));
                }
            }
        });
    }

    public void loginWeiXin(IWXAPI api) {


        // Without the WeChat app the login is reported as cancelled and a confirm dialog appears;
        // one button just dismisses it, the other opens the WeChat site in a browser.
        if (!api.isWXAppInstalled()) {
            view.onWeiXinLoginResult(false, null, "取消登录");
            DialogHelper.showConfirmDialog(context, "您还未安装微信,是否马上下载", (DialogInterface dialog, int which) -> dialog.dismiss(), (DialogInterface dialog, int which) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://weixin.qq.com"));
                context.startActivity(intent);

            });
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The state value is returned with WeChat's authorization response, so the response can be
        // matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "pubg_app_wxLogin";
        api.sendReq(req);

    }

    public void requestPermissions() {

        // The context must be an Activity here because it is cast for RxPermissions; an
        // application context would throw ClassCastException.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        // All six permissions are requested together, and the subscriber gets a single boolean
        // that is true only if every one was granted.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").subscribe(permissions -> {
            if (permissions) {
                // All requested permissions are granted
            }
        });
    }

}

/*
 * Runs the settings screen: it shows the app version, the cache size and whether phone, WeChat and
 * Weibo are bound, and it handles cache clearing, account binding, the contact page and logout.
 * updateBindStatus reads the bind state from the stored login user, and the click handlers then
 * read that state back from the label text. Weibo binding goes from SsoHandler authorization,
 * through onActivityResult, to PersonalApi.bindWeibo. WeChat binding sends an auth request and
 * continues when a WXBind event arrives over EventBus. Cache clearing runs on a worker thread and
 * reports back through CacheHandler on the main thread.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.config.CacheConstant;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.User;
import com.bratato.common.model.WXBind;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.UserBind;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity {

    /**
     * Log tag for the Weibo authorization message and the WeChat bind message.
     */
    private final static String TAG = "SettingActivity";
    /**
     * 清理缓存的标记
     */
    private final static int SETTING_MEMORY_CACHE= 1;
    /**
     * Created and registered with the WX_APP_ID resource in initViews, and cleared in onDestroy.
     */
    private IWXAPI wxApi;




    @BindView(R.id.titleBarView)
    TitleBarView mTitleBarView;
    /**
     * 版本号
     */
    @BindView(R.id.version_code_text)
    TextView versionCode;
    /**
     * 清除内存
     */
    @BindView(R.id.tv_setting_memory_cache)
    TextView tvSettingMemoryCache;
    /**
     * 联系我们
     */
    @BindView(R.id.tv_setting_call_me)
    View contactUsBtn;
    /**
     * 微信绑定
     */
    @BindView(R.id.tv_setting_bind_weChat)
    TextView weChatTV;
    /**
     * 微博绑定
     */
    @BindView(R.id.tv_setting_bind_microBlog)
    TextView microBlogTV;
    /**
     * 手机号绑定
     */
    @BindView(R.id.tv_setting_bind_phone)
    TextView phoneTV;


    /**
     * Created in initListeners. The cache-clearing thread reads it once and skips posting when it
     * is null, so clearing it in onDestroy drops results that finish later.
     */
    private CacheHandler handler;
    /**
     * Built in initViews from the Weibo app key, redirect URL and scope string resources.
     */
    private AuthInfo authInfo;
    /**
     * Drives Weibo authorization. onActivityResult must forward results to it so the listener in
     * loginWeibo fires.
     */
    private SsoHandler ssoHandler;

    /**
     * authInfo must exist before ssoHandler is built from it. The WeChat API is registered under
     * the same app id it was created with.
     */
    @Override public void initViews(Bundle savedInstanceState) {
        authInfo = new AuthInfo(this, getString(R.string.WEIBO_APPKEY), getString(R.string.WEIBO_REDIRECT_URL), getString(R.string.WEIBO_SCOPE));
        ssoHandler = new SsoHandler(SettingActivity.this, authInfo);
        wxApi = WXAPIFactory.createWXAPI(SettingActivity.this, getString(R.string.WX_APP_ID), true);
        wxApi.registerApp(getString(R.string.WX_APP_ID));
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_setting;
    }

    /**
     * Registering after super.onCreate lets onEventMainThread receive WXBind events while the
     * screen exists. onDestroy unregisters it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * The version label adds a "v" prefix, so a version name of 1.2.0 shows as "v1.2.0". The cache
     * handler is created here, before any clear-cache click can need it.
     */
    @Override
    public void initListeners() {

        mTitleBarView.setTitle("设置");
        tvSettingMemoryCache.setText(AppUtils.getCacheSize(this));
        handler = new CacheHandler(this);
        versionCode.setText(String.format("v%s", AppUtils.getVersionName(this)));
        updateBindStatus();
    }

    /**
     * Reads the stored login user each time, so calls from onResume pick up changes saved while
     * the screen was paused. A wx or wb flag of "1" shows the bound text; any other value, null
     * included, shows the unbind text.
     */
    private void updateBindStatus() {
        User user = BaseApplication.getLoginUser();
        String phone;
        if (DistanceUtil.isPhoneNumber(user.getPhone())){
            // The first substring length works out to three characters. For example, "12345678901"
            // has length 11 and substring(3) length 8, so 11-8=3 gives "123", and substring(7)
            // gives "8901", producing "123****8901".
            phone = String.format("%s****%s",
                    user.getPhone().substring(0, user.getPhone().length()-user.getPhone().substring(3).length()),
                    user.getPhone().substring(7));
        }else {
            phone = getString(R.string.unbind);
        }
        weChatTV.setText("1".equals(user.getIs_bind_wx()) ? getString(R.string.binded) : getString(R.string.unbind));
        microBlogTV.setText("1".equals(user.getIs_bind_wb()) ? getString(R.string.binded) : getString(R.string.unbind));
        phoneTV.setText(phone);
    }

    /**
     * The bind rows decide from the label text, so the bind state lives in what updateBindStatus
     * and the bind callbacks last wrote to these views.
     */
    @OnClick({R.id.rl_setting_phone,R.id.rl_setting_weChat,R.id.rl_setting_microBlog,R.id.ll_setting_clear, R.id.tv_setting_call_me, R.id.tv_setting_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_clear:
                clearCache();
                break;
            case R.id.rl_setting_weChat:
                // Authorization starts only when the WeChat label is not the bound text; otherwise
                // a toast repeats that it is bound.
                if (!getString(R.string.binded).equals(weChatTV.getText().toString())) {
                    registerReceivers();
                } else {
                    Toast.makeText(SettingActivity.this, getString(R.string.binded), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_setting_microBlog:
                if (!getString(R.string.binded).equals(microBlogTV.getText().toString())) {
                    loginWeibo();
                } else {
                    ToastUtil.getInstance().showShortToast(getString(R.string.binded));
                }
                break;
            case R.id.rl_setting_phone:
                // This check is the opposite of the others: any phone label other than the unbind
                // text, such as a masked number, counts as bound.
                if (!getString(R.string.unbind).equals(phoneTV.getText().toString())) {
                    Toast.makeText(SettingActivity.this, getString(R.string.binded), Toast.LENGTH_SHORT).show();
                } else {
                    // onActivityResult updates the phone label only for request code 111 with
                    // result code 222 and a non-empty bindPhone extra.
                    BindingPhoneActivity.start(this,"normal");
                }
                break;
            case R.id.tv_setting_call_me:
                Intent data = new Intent(this, ContactUsActivity.class);
                startActivity(data);
                break;
            case R.id.tv_setting_logout:
                // The first listener only dismisses the dialog; the second starts logout.
                new DialogHelper(this).show(getString(R.string.Your_Sure_Back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });
                break;
        }
    }

    /**
     * The Weibo SSO result is forwarded only when it is RESULT_OK. The phone-binding result is
     * handled inside the same ssoHandler check, so after onDestroy clears ssoHandler neither is
     * processed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            if (resultCode == Activity.RESULT_OK) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (requestCode == 111 && resultCode == 222 && !TextUtils.isEmpty(data.getStringExtra("bindPhone"))){
                String bindPhone = data.getStringExtra("bindPhone");
                // Same masking as updateBindStatus: keep the first three characters and everything
                // from index 7 on.
                phoneTV.setText(String.format("%s****%s",
                        bindPhone.substring(0, bindPhone.length()-bindPhone.substring(3).length()),
                        bindPhone.substring(7)));
            }
        }
    }

    /**
     * 绑定微博
     */
    private void loginWeibo() {
        // On success the bundle supplies the access_token and uid that bindWeibo sends. The
        // exception and cancel callbacks do nothing, so the label stays unchanged.
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(final Bundle bundle) {
                Logger.log(TAG, "微博---onComplete---用户授权成功");
                String token = bundle.getString("access_token");
                String uid = bundle.getString("uid");
                PersonalApi.getInstance().bindWeibo(uid, token, new RequestCallBack<UserBind>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(NetResponse<UserBind> response) {
                        // Code 1 means success. The label changes at once, but the stored user
                        // flag is updated only when data is present. Without setLoginUser, the
                        // next onResume would read the old flag and set the label back to the
                        // unbind text.
                        if (response.netMessage.code == 1) {
                            microBlogTV.setText(getString(R.string.binded));
                            if (response.data != null) {
                                User user = BaseApplication.getLoginUser();
                                user.setIs_bind_wb("1");
                                BaseApplication.setLoginUser(user);
                            }
                        } else {
                            ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.getInstance().showShortToast(errMsg);
                    }
                });
            }

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onCancel() {

            }
        });

    }
    /**
     * 微信授权
     */
    public void registerReceivers() {
        // When WeChat is not installed, a confirm dialog is shown; its second listener opens the
        // WeChat website in a browser. The method returns without sending a request.
        if (!wxApi.isWXAppInstalled()){
            DialogHelper.showConfirm(this, "您还未安装微信,是否马上下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = "http://weixin.qq.com";
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
            return;
        }
        // The request asks for user-info scope with a fixed state string. The code that comes back
        // is consumed by onEventMainThread as a WXBind event.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pubg_app_weChat";
        wxApi.sendReq(req);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread so the label can be changed directly.
     * An empty code ends here without a server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXBind wxBind) {
        if (TextUtils.isEmpty(wxBind.getCode())) {
            return;
        }
        PersonalApi.getInstance().bindWeixin(wxBind.getCode(), new RequestCallBack<UserBind>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<UserBind> response) {
                // This mirrors the Weibo flow: the label changes on code 1, and the stored wx flag
                // is saved only when data is present so onResume keeps showing the bound text.
                if (response.netMessage.code == 1) {
                    weChatTV.setText(getString(R.string.binded));
                    Log.i(TAG, "onFinish: ____________微信绑定成功");
                    if (response.data != null) {
                        User user = BaseApplication.getLoginUser();
                        user.setIs_bind_wx("1");
                        BaseApplication.setLoginUser(user);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }


    /**
     * 清理缓存
     */
    private void clearCache() {
        // File deletion runs off the main thread. The result goes back as a message instead of
        // touching views from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless every deletion call returns without throwing. Any exception
                // skips the rest, leaves -1, and the handler shows the failure toast.
                int state = -1;
                try {
                    AppUtils.deleteFolderFiles(getCacheDir(), System.currentTimeMillis());
                    // The external cache directory is included only when hasSdkVersion(8) holds.
                    if (StatusBarUtils.hasSdkVersion(8)) {
                        AppUtils.deleteFolderFiles(getExternalCacheDir(), System.currentTimeMillis());
                    }
                    AppUtils.deleteFolderFiles(getFilesDir(), System.currentTimeMillis());
                    AppUtils.deleteFolderFiles(new File(CacheConstant.CACHE_DIR), System.currentTimeMillis());
                    AppUtils.deleteFolderFiles(new File(CacheConstant.AD_CACHE_DIR), System.currentTimeMillis());
                    AppUtils.deleteFolderFiles(new File(CacheConstant.CACHE_PATH), System.currentTimeMillis());

                    state = 1;
                } catch (Exception e) {

                }

                Message msg = Message.obtain();
                msg.what = SETTING_MEMORY_CACHE;
                msg.arg1 = state;
                // Copied into a local so the null check and the send use the same reference, even
                // if onDestroy clears the field in between.
                CacheHandler cacheHandler = handler;
                if (cacheHandler != null) {
                    cacheHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The server request is fired without waiting for its result. checkLoginState and the
        // analytics sign-off run right away, and a failed logout call is only logged.
        PersonalApi.getInstance().logout(new RequestCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse netResonse) {
            }

            @Override
            public void onError(String errMsg) {
                Logger.log("DevTag", "登出失败 ： " + errMsg);
            }
        });
        AppApplication.checkLoginState(this);
        com.umeng.analytics.MobclickAgent.onProfileSignOff();
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * strongly reachable. It is created in initListeners with no Looper argument, so messages are
     * handled on that thread's looper, the main one.
     */
    private static class CacheHandler extends Handler {
        WeakReference<SettingActivity> activityRef;

        CacheHandler(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETTING_MEMORY_CACHE:
                    SettingActivity settingActivity = activityRef.get();
                    // arg1 is 1 only when the worker finished every deletion. On success the cache
                    // size is measured again and shown.
                    if (msg.arg1 == 1) {
                        settingActivity.tvSettingMemoryCache.setText(AppUtils.getCacheSize(settingActivity));
                        settingActivity.showToast("清除完成");
                    } else {
                        settingActivity.showToast("清除失败");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // The bind labels are refreshed from the stored login user each time the screen returns to
        // the foreground.
        super.onResume();
        updateBindStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops WXBind delivery to a destroyed screen. The fields cleared below make
        // the cache thread skip its post and make onActivityResult skip its handling.
        EventBus.getDefault().unregister(this);
        handler = null;
        wxApi = null;
        authInfo = null;
        ssoHandler = null;
    }
}

/*
 * Robolectric tests that drive the app's login and account flows through its real screens against
 * a local backend and IM server. The tests share the static `backend`, the app's login state in
 * AppApplication and the cookie kept in preferences. Each test first reaches a logged-in or fresh
 * state (a fresh install's landing screen, `loginAs`, or the KeptLoginApp start) and then clicks
 * through the screens. The `bind` and `feedback` helpers reset the toast record before acting and
 * then wait for any toast, so only the answer to their own request ends the wait. WeChat is
 * simulated twice: `installWeChat` makes its SDK see the client as installed, and
 * `answerFromWeChat` delivers the client's reply.
 */
package com.bratato.pubg.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratato.common.model.WXBind;
import com.bratato.common.util.PrefUtil;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.pubg.AppStartTest;
import com.bratato.pubg.AppTestCase;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.CertificationActivity;
import com.bratato.pubg.personal.ui.activity.ContactUsActivity;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;
import com.bratato.pubg.personal.ui.activity.PhoneLoginActivity;
import com.bratato.pubg.personal.ui.activity.SettingActivity;
import com.bratato.pubg.wxapi.WXEntryActivity;
import com.bratato.pubg.spread.ui.activity.SplashActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import localserver.LocalBackend;

/** Login and account jobs from the app's start: landing, phone and WeChat login, binding, settings, states. */
public class LoginJobsTest extends AppTestCase {
    /** WeChat's own screen that takes an app's request. */
    static final String WX = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    /**
     * Phone login from a fresh install: bad numbers are refused locally, a code is sent with a
     * countdown, a wrong code is refused, and the right one logs in both to the server and to IM.
     */
    @Test
    public void phoneLoginSendsCodeRefusesWrongOneAndOpensMain() throws Exception {
        // The agreement box must be ticked first, because the landing screen refuses every login
        // button while it is unticked, as the landing-page test checks.
        LaunchActivity launch = AppStartTest.startFreshInstall();
        ((CheckBox) launch.findViewById(R.id.isSelected)).setChecked(true);
        launch.findViewById(R.id.rb_phone_login).performClick();
        PhoneLoginActivity login = open(PhoneLoginActivity.class);

        EditText phone = login.findViewById(R.id.et_register_phone), code = login.findViewById(R.id.et_register_code);
        TextView getCode = login.findViewById(R.id.btn_register_code);
        Button step = login.findViewById(R.id.btn_register_step);
        // A ten-digit number paired with a one-digit code keeps the step button disabled.
        phone.setText("1380000000");
        code.setText("1");
        assertFalse(step.isEnabled());
        // This number has eleven digits but is still refused by the app's phone check when a code
        // is requested.
        phone.setText("10000000000");
        getCode.performClick();
        assertEquals(login.getString(R.string.phone_is_wrong), ShadowToast.getTextOfLatestToast());
        // Lets the main looper run before the next click, the same need `bind` notes for
        // ButterKnife.
        idle();
        phone.setText("13800000001");
        getCode.performClick();
        waitFor(() -> login.getString(R.string.Phone_Send_Successful).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // Just after sending, the countdown reads 50 to 59 seconds, for example "59秒后重新获取".
        assertTrue(getCode.getText().toString().matches("5\\d秒后重新获取"));

        // Chooses a code that surely differs from the one the backend sent: if it sent "000000",
        // "111111" is used, otherwise "000000".
        code.setText("000000".equals(backend.smsCode("13800000001")) ? "111111" : "000000");
        step.performClick();
        waitFor(() -> login.getString(R.string.get_code_again).equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, the code button is enabled again so that a new code can be
        // requested.
        assertTrue(getCode.isEnabled());

        code.setText(backend.smsCode("13800000001"));
        step.performClick();
        waitFor(AppApplication::isLoggedIn);
        // Gives the posted work after login 1.5 s of looper time, so the switch to the main screen
        // has happened before it is checked.
        idleFor(1500);
        assertEquals("13800000001", AppApplication.getLoginUser().getPhone());
        // The session cookie is kept in preferences under "cookie", and its value starts with
        // "sid=".
        assertTrue(((String) PrefUtil.get(login, "cookie", "")).startsWith("sid="));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        started(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    /**
     * WeChat login: the app sends a SendAuth request, and WeChat's reply with the login state logs
     * the user in with WeChat bound.
     */
    @Test
    public void weChatLoginThroughTheSdk() throws Exception {
        // Without this package, the SDK would not treat WeChat as installed.
        installWeChat();
        LaunchActivity launch = AppStartTest.startFreshInstall();
        ((CheckBox) launch.findViewById(R.id.isSelected)).setChecked(true);
        launch.findViewById(R.id.rb_weixin_login).performClick();
        Intent toWx = started(WX);
        // The state marks the request as a login. The bind request from settings carries
        // "pubg_app_weChat" instead.
        assertEquals("pubg_app_wxLogin", toWx.getStringExtra("_wxapi_sendauth_req_state"));

        // A reply with a state the app did not send still closes the entry screen. Only the reply
        // that follows, with the matching state, is then awaited to log in.
        assertTrue(answerFromWeChat(launch, "wx-openid-7", "other_state").isFinishing());
        WXEntryActivity entry = answerFromWeChat(launch, "wx-openid-7", "pubg_app_wxLogin");
        assertTrue(entry.isFinishing());
        waitFor(AppApplication::isLoggedIn);
        idleFor(1500);
        assertEquals("1", AppApplication.getLoginUser().getIs_bind_wx());
        started(MainActivity.class);
    }

    /**
     * The landing pager turns by itself, all three login buttons are blocked until the agreement
     * is ticked, the agreement link opens its page, and Weibo login ends in a failure dialog.
     */
    @Test
    public void landingPagesTurnAgreementGatesLoginAndWeiboFails() throws Exception {
        LaunchActivity launch = AppStartTest.startFreshInstall();
        ViewPager pager = launch.findViewById(R.id.launch_viewpager);
        ViewGroup dots = launch.findViewById(R.id.ll_point);
        int page = pager.getCurrentItem();
        idleFor(3000);
        // After 3 s, the pager has advanced by one page.
        assertEquals(page + 1, pager.getCurrentItem());
        // The dot index wraps with the dot count. With 3 dots and page 2, for example, the next
        // dot is 3 % 3 = 0.
        assertTrue(dots.getChildAt((page + 1) % dots.getChildCount()).isEnabled());
        assertFalse(dots.getChildAt(page % dots.getChildCount()).isEnabled());

        // Drops earlier starts, so that the null checks below see only what these clicks start.
        shadowOf(launch).clearNextStartedActivities();
        for (int id : new int[]{R.id.rb_phone_login, R.id.rb_weixin_login, R.id.rb_weibo_login}) {
            launch.findViewById(id).performClick();
            assertEquals(launch.getString(R.string.xingXingServiceClause), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(launch).getNextStartedActivity());
        }
        launch.findViewById(R.id.tv_register_apply).performClick();
        Intent wap = started(WapActivity.class);
        // The agreement opens in the in-app web screen, with a URL that ends in the user protocol
        // page.
        assertTrue(wap.getStringExtra("url").endsWith("userprotocol.html"));

        ((CheckBox) launch.findViewById(R.id.isSelected)).setChecked(true);
        launch.findViewById(R.id.rb_weibo_login).performClick();
        idle();
        // The failure text sits inside the dialog's own view tree, so `shown` gathers every text
        // in it.
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(launch.getString(R.string.License_fail)));
        assertFalse(AppApplication.isLoggedIn());
    }

    /**
     * Phone binding from settings hands a result back to its caller. When it is opened with the
     * "mine_fragment" origin, it goes on to certification instead.
     */
    @Test
    public void bindPhoneReturnsAsItsCallerExpects() throws Exception {
        // The user is logged in with no phone, which is why the settings row reads "unbind".
        loginAs(null, "玩家");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView phoneLabel = settings.findViewById(R.id.tv_setting_bind_phone);
        assertEquals(settings.getString(R.string.unbind), phoneLabel.getText().toString());
        settings.findViewById(R.id.rl_setting_phone).performClick();
        // Settings starts the binding screen for a result. That intent is reused to build the
        // screen, so the screen sees the caller's extras.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, asked).setup().get();
        bind(bind, "13900000002", "000000".equals(backend.smsCode("13900000002")) ? "111111" : "000000");
        assertEquals("验证码错误或已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // A null code makes `bind` send the code that the first call already requested, so no
        // second code is asked for.
        bind(bind, "13900000002", null);
        assertEquals(222, shadowOf(bind).getResultCode());
        // Robolectric does not carry results between separate controllers, so the result is handed
        // back to settings by hand.
        shadowOf(settings).receiveResult(asked, 222, shadowOf(bind).getResultIntent());
        // Settings masks the bound phone, keeping the first three and the last four digits.
        assertEquals("139****0002", phoneLabel.getText().toString());
        assertEquals("1", AppApplication.getLoginUser().getIs_bind_phone());

        UiRouter.getInstance().openUri(settings, "pubg://bind_phone", null);
        // Opened through the router, the binding screen is tagged with the "normal" origin.
        assertEquals("normal", shadowOf(settings).getNextStartedActivityForResult().intent.getStringExtra("activity_from"));
        bind = Robolectric.buildActivity(BindingPhoneActivity.class,
                BindingPhoneActivity.createIntent(settings, "mine_fragment")).setup().get();
        bind(bind, "13900000003", null);
        started(CertificationActivity.class);
        assertEquals("13900000003", AppApplication.getLoginUser().getPhone());
    }

    /** Asks a code for the phone and sends it (or the given wrong one); waits for the answer. */
    static void bind(BindingPhoneActivity bind, String phone, String wrongCode) throws Exception {
        // Clears the toast record, so that the wait at the end ends only on this attempt's answer.
        ShadowToast.reset();
        ((EditText) bind.findViewById(R.id.et_register_phone)).setText(phone);
        // A code is requested only if the backend holds none for this phone yet. Later calls for
        // the same phone reuse the code already sent.
        if (backend.smsCode(phone) == null) {
            bind.findViewById(R.id.btn_register_code).performClick();
            idle(); // ButterKnife takes the next click only after the main looper ran
            // The code request is asynchronous, so the wait lasts until the backend has recorded a
            // code.
            waitFor(() -> backend.smsCode(phone) != null);
        }
        ((EditText) bind.findViewById(R.id.et_register_code)).setText(wrongCode != null ? wrongCode : backend.smsCode(phone));
        bind.findViewById(R.id.btn_register_step).performClick();
        // Every answer to the step shows a toast, whether it reports success or an error, and the
        // wait ends on the first one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Settings shows the version, clears the cache, binds WeChat, sends feedback and logs out.
     * After logout, the old session is rejected by the server.
     */
    @Test
    public void settingsShowVersionClearCacheBindWeChatContactUsAndLogOut() throws Exception {
        installWeChat();
        loginAs("13900000004", "玩家");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        // Writes 300 KB into the cache dir, so that the cache size shown starts with "3".
        Files.write(junk.toPath(), new byte[300 * 1024]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) settings.findViewById(R.id.version_code_text)).getText().toString());
        TextView cache = settings.findViewById(R.id.tv_setting_memory_cache);
        assertTrue(cache.getText().toString().startsWith("3"));
        settings.findViewById(R.id.ll_setting_clear).performClick();
        waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());
        // After clearing, the label reads "0.00KB" and the junk file is deleted.
        assertEquals("0.00KB", cache.getText().toString());
        assertEquals("139****0004", ((TextView) settings.findViewById(R.id.tv_setting_bind_phone)).getText().toString());

        TextView weChat = settings.findViewById(R.id.tv_setting_bind_weChat), weibo = settings.findViewById(R.id.tv_setting_bind_microBlog);
        settings.findViewById(R.id.rl_setting_weChat).performClick();
        Intent toWx = started(WX);
        // WeChat binding from settings uses a different SDK state than login does.
        assertEquals("pubg_app_weChat", toWx.getStringExtra("_wxapi_sendauth_req_state"));
        // what WXEntryActivity posts on WeChat's answer to that state (it also asks WeChat's server for a token)
        EventBus.getDefault().post(new WXBind("wx-openid-9"));
        waitFor(() -> settings.getString(R.string.binded).equals(weChat.getText().toString()));
        assertEquals("1", AppApplication.getLoginUser().getIs_bind_wx());
        settings.findViewById(R.id.rl_setting_microBlog).performClick();
        idle();
        // The Weibo row stays unbound after the click.
        assertEquals(settings.getString(R.string.unbind), weibo.getText().toString());

        settings.findViewById(R.id.tv_setting_call_me).performClick();
        ContactUsActivity contact = open(ContactUsActivity.class);
        contact.findViewById(R.id.btn_feedback_submit).performClick();
        // Empty feedback is refused locally and nothing is sent.
        assertEquals(contact.getString(R.string.feedback_empty_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.et_feedback_content)).setText("希望多开几个车队");
        contact.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(contact::isFinishing);
        assertEquals(contact.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

        // Keeps the session cookie from before logout, to replay it against the server afterwards.
        String session = (String) PrefUtil.get(settings, "cookie", "");
        settings.findViewById(R.id.tv_setting_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.Your_Sure_Back), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppApplication.isLoggedIn());
        // After logout, the app returns to the landing screen.
        started(LaunchActivity.class);
        // the logout request carried the session it ends: the server no longer knows it
        settle();
        HttpURLConnection old = (HttpURLConnection) new URL(backend.baseUrl() + "api/v1/user/info").openConnection();
        old.setRequestProperty("cookie", session);
        // A request with the old cookie is answered with the backend's to-login code.
        assertTrue(new String(old.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":" + LocalBackend.TO_LOGIN));
    }

    /**
     * Registers a package named like WeChat's, signed with the signature the SDK itself checks.
     * The signature is read by reflection from the SDK's WXApiImplComm, so the SDK treats the
     * client as installed and matching.
     */
    static void installWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /**
     * Account states set on the server reach the app through its next request: frozen shows a
     * toast, banned logs out with a tip, and a login elsewhere logs out with a dialog.
     */
    @Test
    public void frozenBannedAndKickedAccountsFromTheServer() throws Exception {
        String id = loginAs("13900000005", "玩家");
        // The first screen sends the feedback, while the second stays on top of it.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        Robolectric.buildActivity(ContactUsActivity.class).setup(); // a second screen above it
        // Status "2" is frozen: the user stays logged in, and its stored status is updated to "2".
        backend.setUserStatus(id, "2");
        feedback(screen);
        waitFor(() -> "2".equals(AppApplication.getLoginUser().getStatus()));
        assertEquals("您的账号已被冻结，暂时无法进行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount()); // the request's own answer, and the top screen's

        // Status "5" is banned: the user is logged out, and the landing screen carries the ban
        // text in "kickout_tip".
        backend.setUserStatus(id, "5");
        feedback(screen);
        waitFor(() -> !AppApplication.isLoggedIn());
        assertEquals("您的账号已被封禁", started(LaunchActivity.class).getStringExtra("kickout_tip"));

        String other = loginAs("13900000006", "玩家");
        screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // A second server login for the same user ends the app's session, so its next request logs
        // it out.
        backend.login(other);
        feedback(screen);
        waitFor(() -> !AppApplication.isLoggedIn());
        Intent launch = started(LaunchActivity.class);
        // The landing screen has to be built from the started intent, because it is this screen
        // that shows the tip as an alert.
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        assertEquals("您的账号已在其他设备登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * A "reLogin" broadcast keeps a valid session and logs out an unknown one, and a forced-update
     * answer shows a dialog that opens the download link.
     */
    @Test
    public void stolenLoginCheckExpiredSessionAndForcedUpdate() throws Exception {
        loginAs("13900000007", "玩家");
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // With a valid cookie, the broadcast logs IM in again and the app stays logged in.
        screen.sendBroadcast(new Intent("reLogin"));
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertTrue(AppApplication.isLoggedIn());

        // Swaps in a cookie the server does not know. The following "reLogin" then logs out
        // without a kick-out tip.
        PrefUtil.put(screen, "cookie", "sid=gone;");
        screen.sendBroadcast(new Intent("reLogin"));
        waitFor(() -> !AppApplication.isLoggedIn());
        assertNull(started(LaunchActivity.class).getStringExtra("kickout_tip"));

        // Clears earlier starts, so that the next started intent read below is the one from the
        // update button.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        loginAs("13900000008", "玩家");
        screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        backend.setForcedUpdate("https://download.example/pubg.apk");
        feedback(screen);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        backend.setForcedUpdate(null);
        // The dialog's positive button opens the download URL with ACTION_VIEW.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://download.example/pubg.apk", open.getDataString());
    }

    /**
     * Sends a short feedback from the given screen and waits for its toast. The tests use it to
     * trigger any server request and to see its answer come back.
     */
    static void feedback(ContactUsActivity screen) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("反馈");
        screen.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The app's process starting again with the login it kept (user and cookie in its preferences). */
    public static class KeptLoginApp extends AppApplication {
        /**
         * Set during the application's onCreate and read by the test, which cannot reach the
         * application instance's locals.
         */
        static String id;

        /**
         * Creates a user and a server session, then stores both in preferences before
         * super.onCreate. The app therefore starts as if a login had been kept from an earlier
         * run.
         */
        @Override
        public void onCreate() {
            id = backend.createUser("13900000009", "老玩家");
            PrefUtil.put(this, "cookie", backend.login(id));
            PrefUtil.put(this, "CURRENT_LOGIN_USER", backend.userJson(id));
            super.onCreate();
        }
    }

    /**
     * With a kept login, the app logs in to IM at start. An IM kick-out then logs it out and hands
     * the landing screen the "robbed login" tip.
     */
    @Test
    @Config(application = KeptLoginApp.class)
    public void imKickOutAfterAStartWithAKeptLoginLogsOutWithTheTip() throws Exception {
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen moves on to the main screen after its delay.
        idleFor(3000);
        Intent main = started(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The main screen's loads are answered first: an answer after the logout stores the user it read again.
        settle();

        // The local IM server reports a kick-out for the kept user, and the app reacts to it while
        // the main looper runs.
        LocalImServer.kickOut(KeptLoginApp.id);
        idle();
        assertFalse(AppApplication.isLoggedIn());
        Intent launch = started(LaunchActivity.class);
        assertEquals(launch.getStringExtra("kickout_tip"), RuntimeEnvironment.getApplication().getString(R.string.RET_CODE_ROBBED_LOGIN));
    }

    /** WeChat's part: its answer to a SendAuth request, sent back to the app's WXEntryActivity. */
    static WXEntryActivity answerFromWeChat(Activity app, String code, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        return open(WXEntryActivity.class);
    }

    /**
     * Joins the text of every TextView under the view, depth first, one per line. A view that is
     * neither a TextView nor a ViewGroup adds nothing, and the walk does not go inside a TextView.
     */
    static String shown(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}

/*
 * Checks the share component's portrait dialog and the share screens it starts, under Robolectric
 * with App as the application. setUp registers the share component in ServiceRegistry and takes
 * its ShareService. Each test opens the dialog on a bare Activity through tap, which clicks one of
 * the five targets and returns the intent the dialog started; the test then builds that share
 * screen from the intent. installPackage puts a package with one signature into the shadow package
 * manager, which decides whether the WeChat and QQ screens find their apps. The share screens
 * answer through toasts, so App must initialise ToastUtil.
 */
package com.bratato.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.ToastUtil;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.share.ShareService;
import com.bratato.pubg.AppTestCase;
import com.bratato.share.activity.SharedQQActivity;
import com.bratato.share.activity.SharedWXActivity;
import com.bratato.share.activity.SharedWeiBoActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Against the backend replacement (AppTestCase starts it): it serves the share logo the dialog falls back to. */
@Config(application = ShareServiceTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareServiceTest extends AppTestCase {

    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            super.onCreate();
            // Initialised with this application so the share screens can show their result toasts,
            // which the tests read through ShadowToast.
            ToastUtil.init(this);
        }
    }

    private Activity activity;
    private ShareService shareService;

    @Before
    public void setUp() {
        // Loaded first, so that the next line's lookup of the service named ShareService finds the
        // share component's service.
        ServiceRegistry.loadApplicationLike("com.bratato.share.applike.ShareApplike");
        shareService = ServiceRegistry.getInstance().getService("ShareService");
        // The dialog is shown on this activity, and the activity's shadow records which share
        // screen a tap starts.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Opens the portrait dialog, taps target i and returns the intent of the share screen it starts. */
    private Intent tap(int i) {
        Bundle bundle = new Bundle();
        bundle.putString("shareTitle", "一起来开黑");
        bundle.putString("shareUrl", "https://game.example/s/1");
        bundle.putString("description", "车队直播");
        shareService.showPortraitShareDialog(activity, bundle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds one container whose children are the targets, in the
        // order the first test checks: 0 WeChat, 1 Moments, 2 QQ, 3 QQ zone, 4 Weibo.
        ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(i).performClick();
        // A tap must also dismiss the dialog.
        assertFalse(dialog.isShowing());
        // getNextStartedActivity also takes the intent off the shadow's queue, so each tap's
        // intent is read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void installPackage(String name, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[]{signature};
        // Once the package is in the shadow package manager, code that looks it up or checks its
        // signature finds it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void portraitDialogShowsFiveTargetsAndWeChatNeedsTheApp() {
        shareService.showPortraitShareDialog(activity, new Bundle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String[] targets = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
        // Each of the five children is a TextView whose text is the target's label.
        assertEquals(targets.length, items.getChildCount());
        for (int i = 0; i < targets.length; i++) {
            assertEquals(targets[i], ((TextView) items.getChildAt(i)).getText().toString());
        }

        Intent wx = tap(0);
        assertEquals(SharedWXActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("一起来开黑", wx.getStringExtra("shareTitle"));
        // No com.tencent.mm package is installed in this test, so creating the screen shows the
        // WeChat-not-installed toast and finishes the screen at once.
        SharedWXActivity screen = Robolectric.buildActivity(SharedWXActivity.class, wx).create().get();
        assertEquals("未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatPresentGetsTheRequest() throws Exception {
        // the SDK checks WeChat's signature: the test gives the package the one the SDK holds
        Field known = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        known.setAccessible(true);
        // Installs the package with the signature that reflection read from the SDK's
        // WX_APP_SIGNATURE field, so the SDK's signature check passes.
        installPackage("com.tencent.mm", new Signature((String) known.get(null)));

        // Target 1 is Moments. It also starts SharedWXActivity, and the scene in the request below
        // is what tells it apart from target 0.
        SharedWXActivity screen = Robolectric.buildActivity(SharedWXActivity.class, tap(1)).create().get();
        // the logo is loaded first, then WeChat is asked
        waitStill(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("一起来开黑", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("https://game.example/s/1", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        // WXSceneTimeline shows that target 1 sends to Moments. The default of -1 makes a missing
        // extra fail the assertion.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qqAndWeiboAnswerWithAnEventAndAToast() throws Exception {
        // QQ is installed with a signature of "00". The test only checks that the screen ends with
        // the failure toast and finishes.
        installPackage("com.tencent.mobileqq", new Signature("00"));
        SharedQQActivity qq = Robolectric.buildActivity(SharedQQActivity.class, tap(2)).create().get();
        // Idling the main looper runs what the QQ screen posted, so its result toast is shown
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());

        // Cleared so that the Weibo share's toast count starts from zero.
        ShadowToast.reset();
        // Target 4 is Weibo, and this test installs no Weibo package.
        SharedWeiBoActivity weibo = Robolectric.buildActivity(SharedWeiBoActivity.class, tap(4)).create().get();
        // the logo is loaded first, then the share is sent
        waitStill(() -> ShadowToast.shownToastCount() > 0);
        // the second dialog's result is toasted once, not once for every dialog opened before
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        // a second Weibo share gets the same logo from Glide's cache: the first share must leave it whole
        ShadowToast.reset();
        // Target 4 again, from a third dialog. Its result is awaited the same way as the first
        // Weibo share's.
        Robolectric.buildActivity(SharedWeiBoActivity.class, tap(4)).create();
        waitStill(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}

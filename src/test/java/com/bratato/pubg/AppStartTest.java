/*
 * Checks the app's first start with no login: which Application class is used, the logged-out
 * state, the splash screen handing over to LaunchActivity, and what the landing page offers.
 * startFreshInstall is public and static so other tests can follow the same path. It sets up
 * SplashActivity, moves the main looper's clock three seconds, takes the one started Intent and
 * builds LaunchActivity from it. A second test logs in, opens two screens, sends the "logOut"
 * broadcast once, and checks that the login is cleared and exactly one landing start carries the
 * hint.
 */
package com.bratato.pubg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.util.PrefUtil;
import com.bratato.pubg.activity.CheckImageActivity;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;
import com.bratato.pubg.spread.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/** The app's start on a fresh install: AppApplication, the splash screen, then the login landing. */
public class AppStartTest extends AppTestCase {

    /** Starts the launcher and follows it to the first screen that waits for the user. */
    public static LaunchActivity startFreshInstall() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the looper's clock three seconds so the splash's delayed handover runs without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("splash opened nothing", next);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so it is not left behind the landing page.
        assertTrue(splash.get().isFinishing());
        // The landing is built from the splash's own intent, so it receives any extras that intent
        // carries.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    @Test
    public void freshInstallOpensLoginLandingWithPagesChoicesAndAgreement() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertFalse(AppApplication.isLoggedIn());
        // The personal API instance must already exist before any screen has been opened.
        assertNotNull(PersonalApi.requireInstance());

        LaunchActivity launch = startFreshInstall();

        // The point row holds at least one dot, one per page of the landing pager.
        assertTrue(((LinearLayout) launch.findViewById(R.id.ll_point)).getChildCount() > 0);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.rb_phone_login).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.rb_weixin_login).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.rb_weibo_login).getVisibility());
        CheckBox agreement = launch.findViewById(R.id.isSelected);
        assertEquals(View.VISIBLE, agreement.getVisibility());
        assertTrue(((TextView) launch.findViewById(R.id.tv_register_apply)).getText().length() > 0);
    }

    @Test
    public void kickOutClearsTheLoginAndOpensTheLandingOnceWithTheHint() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        loginAs(null, "玩家");
        assertTrue(AppApplication.isLoggedIn());
        // Two screens are open when the broadcast arrives, so a repeated start would show up in
        // the last check.
        Robolectric.buildActivity(CheckImageActivity.class).setup();
        Robolectric.buildActivity(CheckImageActivity.class).setup();

        // Every open screen hears the broadcast; only the first opens the landing.
        app.sendBroadcast(new Intent("logOut").putExtra("hint", "账号在其他设备登录"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppApplication.isLoggedIn());
        // Logging out empties the stored session cookie.
        assertEquals("", PrefUtil.get(app, "cookie", ""));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("账号在其他设备登录", opened.getStringExtra("kickout_tip"));
        // Nothing else was started, so only one of the two screens opened the landing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

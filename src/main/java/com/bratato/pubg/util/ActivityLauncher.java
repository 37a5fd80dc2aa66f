/*
 * Static helpers for navigation and login state. start() opens an activity behind a one-second
 * repeat guard, kept in two static fields shared by all callers. goLogin and openLogin both run
 * logout(), which sets the login-required flag, clears the stored user, logs out of chat and asks
 * ActivityStackManager to pop activities. The two methods then differ in how the login screen is
 * opened. isLoginShowing reads the same flag back.
 */
package com.bratato.pubg.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.base.BaseApplication;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.PrefUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.ui.activity.LaunchActivity;

import java.util.List;

/**
 * 应用内页面跳转：打开页面（防止重复打开）、回到登录页、前后台判断
 */
public class ActivityLauncher {

    private static final long LAUNCH_GUARD_MS = 1000;
    private static String launching;
    private static long launchTime;

    /**
     * 打开页面：同一页面在上一次打开后的 1 秒内不重复打开（reset 解除）
     */
    public static void start(Context context, Intent intent) {
        String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        long now = SystemClock.uptimeMillis();
        // Only an explicit component is guarded, and the window counts from the last launch that
        // went through. If X opens at uptime 5000, a request for X at 5600 is dropped and one at
        // 6100 opens it. A different class at 5600 opens at once and becomes the guarded target.
        if (target != null && target.equals(launching) && now - launchTime < LAUNCH_GUARD_MS) {
            return;
        }
        launching = target;
        launchTime = now;
        // An Activity gets the slide-in transition. Any other context has no task of its own, so
        // NEW_TASK is added to let startActivity work from it.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.translate_to_left_in, R.anim.translate_to_left_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void reset() {
        launching = null;
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * 登录页已因登录失效打开，且还没有重新登录
     */
    public static boolean isLoginShowing() {
        // True only while the flag set by logout() is on and BaseApplication reports no login;
        // shouldGoLogin is simply its negation.
        return AppApplication.getInstance().isLoginRequired() && !BaseApplication.isLoggedIn();
    }

    public static boolean shouldGoLogin() {
        return !isLoginShowing();
    }

    /**
     * 登录失效或退出登录：清除本地登录信息，关闭所有页面，打开登录页。
     * 会话cookie留给退出登录的请求带上，由它的应答清除
     */
    public static void goLogin(Context context) {
        logout();
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openLogin(Activity activity) {
        openLogin(activity, true);
    }

    /**
     * @param showLogin false 时只退出登录、关闭页面，由调用方自己打开登录页（如带被踢提示）
     */
    public static void openLogin(Activity activity, boolean showLogin) {
        logout();
        // Unlike goLogin, this clears the stored cookie right away.
        PrefUtil.put(AppApplication.getInstance(), "cookie", "");
        if (showLogin) {
            activity.startActivity(new Intent(activity, LaunchActivity.class));
        }
    }

    private static void logout() {
        AppApplication.getInstance().setLoginRequired(true);
        BaseApplication.setLoginUser(null);
        BaseApplication.setLoginUserInfo(null);
        ChatUtil.logout();
        ActivityStackManager.getInstance().popActivitiesUntil(null);
    }

    /**
     * 订单结束时页面已关闭（或正在关闭），不再跳转评价页
     */
    public static boolean shouldFinishDirectly(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 应用是否在后台（没有在前台显示的页面）
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // With no ActivityManager or no process list, the app counts as in the background, just as
        // when its own process is not in the list.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}

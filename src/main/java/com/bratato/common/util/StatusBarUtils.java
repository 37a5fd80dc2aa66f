/*
 * Sets the status bar layout and icon color on an Activity's window. Also offers small helpers for
 * bar height, dates and dp conversion, which forward to DensityUtil or wrap platform calls.
 * setTranslucent and setLightMode both edit the decor view's system UI flags with OR and AND-NOT,
 * so each keeps the flags the other set.
 */
package com.bratato.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 状态栏设置，以及几处界面上用到的换算
 */
public class StatusBarUtils {

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏透明
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucent) {
            // The translucent flag draws its own scrim and overrides setStatusBarColor, so it is
            // cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window honors setStatusBarColor only with this flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the
            // insets from changing when bars hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only the layout flags are removed; the window flags and transparent color set by the
            // other branch stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    /**
     * 状态栏文字为深色（light 为 true）或浅色
     */
    public static void setLightMode(Activity activity, boolean light) {
        // Dark status bar icons need Android M; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        ui = light ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(ui);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }

    public static String formatDate(String pattern, long millis) {
        // Takes milliseconds, unlike DateUtil.format, which takes seconds.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static int dp2px(Context context, int dp) {
        return DensityUtil.dp2px(dp, context);
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dp2px(dp, context);
    }

    public static float toPx(Context context, int dp) {
        // Unrounded, e.g. 3 dp at density 2.75 gives 8.25.
        return dp * DensityUtil.getDensity(context);
    }

    public static boolean hasSdkVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}

/*
 * Converts between dp and px and reads screen and system bar sizes. Overloads that take a Context
 * use that context's resources; the others use Resources.getSystem(), the system-wide display
 * metrics. dpToPx, getScale and isNetworkAvailable only forward to other methods.
 */
package com.bratato.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px 换算与屏幕尺寸；不带 Context 的方法使用系统显示参数
 */
public class DensityUtil {

    public static int dp2px(float dp, Context context) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(int px) {
        // The same rounding in reverse, e.g. 100 px at density 3.0 gives 33.33 + 0.5, so 33 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设计稿上 dp 值在本机的像素数
     */
    public static int getScale(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 当前方向下的屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前方向下的屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks up the platform's own dimension by name. getIdentifier returns 0 for an unknown
        // name, so the size falls back to 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}

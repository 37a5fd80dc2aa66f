/*
 * Holds screen width, height and density in static fields that init fills from an Activity's
 * display metrics. Before init they read 0, 0 and 1.
 */
package com.bratato.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 缓存屏幕尺寸，init 后可读
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics through DensityUtil, not the cached density.
        return DensityUtil.dp2px(dp);
    }
}

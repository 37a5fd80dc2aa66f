/*
 * Reports screen size and converts dp to pixels using the display metrics from the system
 * Resources.
 */
package com.bratato.common.support.pictureselector.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dp换算，使用系统的显示参数，无需Context
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, which casts
        // to 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}

/*
 * Tints the status bar on API 21 and up; on older versions it does nothing.
 */
package com.bratato.common.support.pictureselector.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 图片选择器的状态栏着色
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This flag must be set for setStatusBarColor to draw.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}

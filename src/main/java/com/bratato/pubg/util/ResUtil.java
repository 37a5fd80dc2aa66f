/*
 * Loads drawables and colors by resource ID through ContextCompat, using the application instance
 * as the context so callers need no Context of their own.
 */
package com.bratato.pubg.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bratato.pubg.application.AppApplication;

public class ResUtil {
    public static Drawable getDrawable(int resID) {
        return ContextCompat.getDrawable(AppApplication.getInstance(), resID);
    }

    public static int getColor(int resID) {
        return ContextCompat.getColor(AppApplication.getInstance(), resID);
    }
}

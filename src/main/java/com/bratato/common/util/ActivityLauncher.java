/*
 * Starts an activity from any Context. start chooses the behavior from the context type, and
 * startActivity and launch both forward to it unchanged.
 */
package com.bratato.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratato.component.basiclib.R;

/**
 * 打开页面：从Activity打开时带页面切换动画，否则以新任务打开
 */
public class ActivityLauncher {

    public static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            // The transition override has to follow startActivity directly to apply to this
            // launch.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.translate_to_left_in, R.anim.translate_to_left_out);
        } else {
            // A non-Activity context has no task to join, so it must ask for a new one. This adds
            // the flag to the caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    public static void launch(Context context, Intent intent) {
        start(context, intent);
    }
}

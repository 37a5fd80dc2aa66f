// Stand-in for the LemonBubble tip bubble (obfuscated name a_2, as the callers use it): one global
// modal bubble showing a spinner or a right/error mark with a message; a new bubble replaces the
// shown one, and an auto-close time hides it after that many milliseconds.
package net.lemonsoft.lemonbubble;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Every call runs on the main thread, where it first dismisses the current bubble and then builds
 * a non-cancelable Dialog on the given Activity. A context that is not an Activity, or an Activity
 * that is finishing, shows nothing. The delayed close dismisses only its own dialog, so it never
 * closes a newer bubble. A lifecycle watcher, registered only once, clears the bubble when its
 * activity finishes or is destroyed.
 */
public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog bubble;
    private static boolean watching;

    /** Progress bubble, kept until replaced or hidden. */
    public static void c(Context context, String msg) {
        show(context, msg, 0, 0);
    }

    /** Success bubble, kept until replaced or hidden. */
    public static void a(Context context, String msg) {
        show(context, msg, 1, 0);
    }

    /** Success bubble that hides itself after millis. */
    public static void a(Context context, String msg, int millis) {
        show(context, msg, 1, millis);
    }

    /** Error bubble, kept until replaced or hidden. */
    public static void b(Context context, String msg) {
        show(context, msg, 2, 0);
    }

    /** Error bubble that hides itself after millis. */
    public static void b(Context context, String msg, int millis) {
        show(context, msg, 2, millis);
    }

    /** Hides the shown bubble, if any. */
    public static void d() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss(bubble);
            }
        });
    }

    private static void show(final Context context, final String msg, final int kind, final int millis) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss(bubble);
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                final Activity activity = (Activity) context;
                watch(activity);
                final Dialog dialog = new Dialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
                box.setPadding(pad, pad, pad, pad);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xCC000000);
                bg.setCornerRadius(pad / 2f);
                box.setBackground(bg);
                if (kind == 0) {
                    box.addView(new ProgressBar(context));
                } else {
                    TextView mark = new TextView(context);
                    mark.setText(kind == 1 ? "\u2713" : "\u2715");
                    mark.setTextSize(32);
                    mark.setTextColor(kind == 1 ? 0xFF4CD964 : 0xFFFF3B30);
                    mark.setGravity(Gravity.CENTER);
                    box.addView(mark);
                }
                TextView text = new TextView(context);
                text.setText(msg);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                box.addView(text);
                dialog.setContentView(box);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                bubble = dialog;
                if (millis > 0) {
                    MAIN.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss(dialog);
                        }
                    }, millis);
                }
            }
        });
    }

    private static void dismiss(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog == bubble) {
            bubble = null;
        }
        if (dialog.isShowing() && !dialog.getOwnerActivity().isDestroyed()) {
            dialog.dismiss();
        }
    }

    /** Hides the bubble when its activity goes away, so no window outlives it. */
    private static void watch(Activity activity) {
        if (watching) {
            return;
        }
        watching = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) {
                if (a.isFinishing() && bubble != null && bubble.getOwnerActivity() == a) {
                    dismiss(bubble);
                }
            }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (bubble != null && bubble.getOwnerActivity() == a) {
                    bubble = null;
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}

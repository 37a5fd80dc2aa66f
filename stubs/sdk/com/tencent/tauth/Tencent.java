// Stand-in for the QQ SDK's entry point (share that can't be had here; a and b are the obfuscated
// share-to-QQ and share-to-QZone calls the caller makes): every share is answered, on the main
// thread, through the caller's listener with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Share to a QQ chat. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** Share to QZone. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** No QQ screen is ever opened, so no result comes back to handle. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void fail(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "QQ SDK不可用，无法分享", null));
            }
        });
    }
}

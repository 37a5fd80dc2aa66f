// Stand-in for the Weibo SDK's sign-in handler (sign-in that can't be had here): authorize(...)
// always answers, on the main thread, that Weibo sign-in failed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("微博SDK不可用，无法授权"));
            }
        });
    }

    /** No Weibo screen is ever opened, so no result comes back to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

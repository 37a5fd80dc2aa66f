// Stand-in for the Weibo SDK's app credentials (sign-in/share that can't be had here): nothing can
// be signed in with them here, so they are not kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

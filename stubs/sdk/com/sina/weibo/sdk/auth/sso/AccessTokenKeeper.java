// Stand-in for the Weibo SDK's token store: keeps the last access token in shared preferences.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

    private static final String PREFS = "weibo_access_token";

    /** The stored token; its text is empty when none was stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Bundle values = new Bundle();
        values.putString("access_token", prefs(context).getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }

    /** Stores the token; a null token is ignored. */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit().putString("access_token", token.getToken()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

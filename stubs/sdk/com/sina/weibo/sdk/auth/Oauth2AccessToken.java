// Stand-in for the Weibo SDK's access token: read from an authorisation result bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** The token in the bundle's "access_token", or null when the bundle holds none. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null || !values.containsKey("access_token")) {
            return null;
        }
        return new Oauth2AccessToken(values.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}

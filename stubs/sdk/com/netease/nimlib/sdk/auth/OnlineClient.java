// Stand-in for the NetEase NIM IM SDK (not served): another client logged in with the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}

// Stand-in for the NetEase NIM IM SDK (not served): logging this client in and out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Fails with 302 when the account is unknown or the token wrong. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}

// Stand-in for the NetEase NIM IM SDK (not served): the IM connection status of this client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    /** the server kicked this account out */
    KICKOUT;

    /** The client is logged out without a reason that forbids logging in again. */
    public boolean shouldReLogin() {
        return this == UNLOGIN;
    }

    /** The server ended the session; logging in again needs the user. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}

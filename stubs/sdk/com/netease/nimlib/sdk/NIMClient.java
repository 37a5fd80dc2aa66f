// Stand-in for the NetEase NIM IM SDK (not served): the entry point: init, services, status. The IM work is done in-process by
// com.netease.nimlib.local.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /**
     * Starts the client; with valid login info it logs that account in at once (auto-login). The
     * stand-in shows no status-bar notifications, so the options' notification settings go unused.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalIm.init(info);
    }

    public static <T> T getService(Class<T> clazz) {
        return LocalIm.service(clazz);
    }

    public static StatusCode getStatus() {
        return LocalIm.status();
    }

    /** The logged-in account, or null. */
    public static String getCurrentAccount() {
        return LocalIm.account();
    }

    /** The texts of status-bar notifications, which this stand-in does not show. */
    public static void updateStrings(NimStrings strings) {
    }
}

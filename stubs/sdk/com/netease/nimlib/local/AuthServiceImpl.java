// Stand-in for the NetEase NIM IM cloud (not available): login, logout and the status events.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;

final class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final ObserverSet<StatusCode> statusObservers = new ObserverSet<>();
    // No other client of an account ever logs in here, so this registry gets no events.
    private final ObserverSet<List<OnlineClient>> otherClientObservers = new ObserverSet<>();

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        synchronized (LocalIm.LOCK) {
            final String acc = info == null ? null : info.getAccount();
            if (info == null || !LocalIm.tokenMatches(acc, info.getToken())) {
                // A failed login tells no status observer: UNLOGIN would make the app retry at once.
                if (LocalIm.status != StatusCode.LOGINED) {
                    LocalIm.status = StatusCode.UNLOGIN;
                }
                return SimpleFuture.failed(LocalIm.AUTH_FAILED);
            }
            if (!LocalIm.online(acc)) {
                LocalIm.endSession(StatusCode.LOGINING);
                statusObservers.post(StatusCode.LOGINING);
                LocalIm.beginSession(acc);
                // As the SDK syncs after answering the login, LOGINED and what waited for the account
                // come after the success callback, so observers registered there hear them.
                return SimpleFuture.success(info, new Runnable() {
                    @Override
                    public void run() {
                        synced(acc);
                    }
                });
            }
            return SimpleFuture.success(info);
        }
    }

    private void synced(String acc) {
        synchronized (LocalIm.LOCK) {
            if (LocalIm.online(acc)) {
                statusObservers.post(StatusCode.LOGINED);
                LocalIm.MSG.deliverPending(acc);
            }
        }
    }

    /** Logs out without a status event: UNLOGIN would make the app log in again. */
    @Override
    public void logout() {
        synchronized (LocalIm.LOCK) {
            LocalIm.endSession(StatusCode.UNLOGIN);
        }
    }

    /** The server ends this account's session. */
    void kickOut(String acc) {
        synchronized (LocalIm.LOCK) {
            if (LocalIm.online(acc)) {
                LocalIm.endSession(StatusCode.KICKOUT);
                statusObservers.post(StatusCode.KICKOUT);
            }
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        otherClientObservers.register(observer, register);
    }

    void clearClient() {
        statusObservers.clear();
        otherClientObservers.clear();
    }
}

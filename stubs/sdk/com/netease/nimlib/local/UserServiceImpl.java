// Stand-in for the NetEase NIM IM cloud (not available): the profile store.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps profiles in an in-process map and hands out copies; fetchUserInfo answers from that map at
 * once rather than asking a server as NIM does, and leaves out accounts it never stored.
 */
final class UserServiceImpl implements UserService, UserServiceObserve {
    private final Map<String, UserInfoImpl> users = new HashMap<>();
    private final ObserverSet<List<NimUserInfo>> updateObservers = new ObserverSet<>();

    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (LocalIm.LOCK) {
            UserInfoImpl info = users.get(account);
            return info == null ? null : info.copy();
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        synchronized (LocalIm.LOCK) {
            List<NimUserInfo> result = new ArrayList<>();
            for (String account : accounts) {
                UserInfoImpl info = users.get(account);
                if (info != null) {
                    result.add(info.copy());
                }
            }
            return SimpleFuture.success(result);
        }
    }

    /** Name and avatar are kept; birthday and gender are not read back by anyone. */
    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        synchronized (LocalIm.LOCK) {
            if (!LocalIm.online(LocalIm.account)) {
                return SimpleFuture.failed(LocalIm.LOCAL_ERROR);
            }
            UserInfoImpl info = ensure(LocalIm.account);
            if (fields.containsKey(UserInfoFieldEnum.Name)) {
                info.name = (String) fields.get(UserInfoFieldEnum.Name);
            }
            if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
                info.avatar = (String) fields.get(UserInfoFieldEnum.AVATAR);
            }
            changed(info);
            return SimpleFuture.success(null);
        }
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        updateObservers.register(observer, register);
    }

    UserInfoImpl ensure(String account) {
        UserInfoImpl info = users.get(account);
        if (info == null) {
            info = new UserInfoImpl(account, null, null);
            users.put(account, info);
        }
        return info;
    }

    /** Sets a profile (the server's part). */
    void put(String account, String name, String avatar) {
        synchronized (LocalIm.LOCK) {
            UserInfoImpl info = ensure(account);
            info.name = name;
            info.avatar = avatar;
            changed(info);
        }
    }

    /** A nick and avatar given on entering a chat room name an account that has no name yet. */
    void nameIfUnnamed(String account, String nick, String avatar) {
        UserInfoImpl info = ensure(account);
        if (info.name == null && nick != null) {
            info.name = nick;
            info.avatar = avatar;
            changed(info);
        }
    }

    private void changed(UserInfoImpl info) {
        updateObservers.post(Collections.<NimUserInfo>singletonList(info.copy()));
    }

    void clearClient() {
        updateObservers.clear();
    }

    void clearServer() {
        users.clear();
    }
}

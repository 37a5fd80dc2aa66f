/*
 * Wraps the NIM SDK user service. Local lookups return whatever profile the SDK already holds, and
 * the remote fetch asks for a single account and unwraps the single result. No state is kept apart
 * from the singleton created at class load.
 */
package com.bratato.chat.im.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 用户资料：本地取云信已有的资料，需要时从服务器获取
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /**
     * 本地资料，没有时为null
     */
    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * 显示名称：昵称，没有昵称时用账号
     */
    public String getUserDisplayName(String account) {
        NimUserInfo userInfo = getUserInfo(account);
        // With no profile or an empty nickname the account string itself is returned; for example,
        // an account whose profile name is "" displays as the account.
        return userInfo == null || TextUtils.isEmpty(userInfo.getName()) ? account : userInfo.getName();
    }

    /**
     * 从服务器获取资料；服务器没有该用户时回调onFailed
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        // Requests a list of one account, so at most the first element of the reply is passed on.
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> users) {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback == null) {
                            return;
                        }
                        if (users == null || users.isEmpty()) {
                            // An empty reply is reported as code 404, so callers handle an unknown
                            // user the same way as a server failure.
                            callback.onFailed(404);
                        } else {
                            callback.onSuccess(users.get(0));
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}

/*
 * Answers the SDK's user-info requests from the local NIM profile store via NimUserInfoCache,
 * returning null when no profile is held locally.
 */
package com.bratato.chat.im.uikit.custom;

import android.content.Context;

import com.bratato.chat.im.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 为云信通知栏提供用户资料（昵称、头像）
 */
public class DefaultUserInfoProvider implements UserInfoProvider {

    public DefaultUserInfoProvider(Context context) {
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return NimUserInfoCache.getInstance().getUserInfo(account);
    }
}

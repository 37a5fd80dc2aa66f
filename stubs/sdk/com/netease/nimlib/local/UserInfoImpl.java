// Stand-in for the NetEase NIM IM cloud (not available): a user's profile as the IM stores it.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

final class UserInfoImpl implements NimUserInfo {
    private final String account;
    String name;
    String avatar;

    UserInfoImpl(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    UserInfoImpl copy() {
        return new UserInfoImpl(account, name, avatar);
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}

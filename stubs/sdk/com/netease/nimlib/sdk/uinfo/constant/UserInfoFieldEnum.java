// Stand-in for the NetEase NIM IM SDK (not served): the profile fields updateUserInfo takes.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    /** String "yyyy-MM-dd" */
    BIRTHDAY,
    /** Integer */
    GENDER
}

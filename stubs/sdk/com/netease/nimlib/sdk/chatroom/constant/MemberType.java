// Stand-in for the NetEase NIM IM SDK (not served): a chat-room member's role.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    CREATOR,
    ADMIN,
    NORMAL,
    GUEST,
    ANONYMOUS
}

// Stand-in for the NetEase NIM IM SDK (not served): kinds of chat-room notification; getValue gives a distinct code.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn(1),
    ChatRoomMemberExit(2),
    ChatRoomMemberKicked(3),
    ChatRoomMemberMuteAdd(4),
    ChatRoomMemberTempMuteAdd(5),
    ChatRoomQueueChange(6);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the NetEase NIM IM SDK (not served): message types; getValue gives a distinct, non-negative code.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text(0),
    image(1),
    notification(2),
    tip(3),
    robot(4),
    custom(5);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

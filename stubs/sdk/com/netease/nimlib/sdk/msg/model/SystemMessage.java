// Stand-in for the NetEase NIM IM SDK (not served): a system message (team requests).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class SystemMessage {
    private final SystemMessageType type;

    public SystemMessage(SystemMessageType type) {
        this.type = type;
    }

    public SystemMessageType getType() {
        return type;
    }
}

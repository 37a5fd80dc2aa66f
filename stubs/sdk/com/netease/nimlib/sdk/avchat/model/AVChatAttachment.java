// Stand-in for the NetEase NIM IM SDK (not served): the attachment of an audio/video call record (this stand-in makes no calls).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return "{}";
    }
}

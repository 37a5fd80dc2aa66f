// Stand-in for the NetEase NIM IM SDK (not served): the app's parser that rebuilds a custom attachment from its JSON text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}

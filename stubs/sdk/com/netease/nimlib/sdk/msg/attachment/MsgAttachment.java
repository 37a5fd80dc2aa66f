// Stand-in for the NetEase NIM IM SDK (not served): a message attachment; custom ones travel as their toJson text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}

// Stand-in for the NetEase NIM IM SDK (not served): a message of a conversation (one-to-one or chat room).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface IMMessage {
    String getUuid();

    /** The peer's account for P2P, the room id for a chat room; never null. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    MsgStatusEnum getStatus();

    /** Never null. */
    String getFromAccount();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    long getTime();
}

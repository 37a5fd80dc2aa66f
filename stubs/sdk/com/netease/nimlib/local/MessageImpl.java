// Stand-in for the NetEase NIM IM cloud (not available): a message, one-to-one or chat room. The
// copy the server stores is a record; each client gets its own view of it.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

final class MessageImpl implements ChatRoomMessage {
    String uuid;
    String sessionId;
    /** In a P2P record: the receiver. */
    String toAccount;
    SessionTypeEnum sessionType;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    MsgStatusEnum status = MsgStatusEnum.sending;
    String fromAccount = "";
    String content;
    MsgAttachment attachment;
    /** A custom attachment as it travels: its JSON, rebuilt by the app's parser for each view. */
    String attachJson;
    long time;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;

    /** The server's copy of a message a client sent; custom attachments go as their toJson. */
    MessageImpl record() {
        MessageImpl r = copy();
        r.status = MsgStatusEnum.success;
        if (msgType == MsgTypeEnum.custom && attachment != null) {
            r.attachJson = attachment.toJson(true);
            r.attachment = null;
        }
        return r;
    }

    /** What the viewer's client holds of this record: its direction, the peer as session. */
    MessageImpl viewFor(String viewer, MsgAttachmentParser parser) {
        MessageImpl v = copy();
        boolean mine = fromAccount.equals(viewer);
        v.direct = mine ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        if (sessionType == SessionTypeEnum.P2P) {
            v.sessionId = mine ? toAccount : fromAccount;
        }
        v.toAccount = null;
        if (attachJson != null) {
            v.attachment = parser == null ? null : parser.parse(attachJson);
            v.attachJson = null;
        }
        return v;
    }

    private MessageImpl copy() {
        MessageImpl m = new MessageImpl();
        m.uuid = uuid;
        m.sessionId = sessionId;
        m.toAccount = toAccount;
        m.sessionType = sessionType;
        m.msgType = msgType;
        m.direct = direct;
        m.status = status;
        m.fromAccount = fromAccount;
        m.content = content;
        m.attachment = attachment;
        m.attachJson = attachJson;
        m.time = time;
        m.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        return m;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        fromAccount = account == null ? "" : account;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExtension = extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        localExtension = extension;
    }
}

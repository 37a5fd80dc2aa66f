// Stand-in for the NetEase NIM IM cloud (not available): a snapshot of one conversation for the recent-contact list
// (plain data: the app serialises it with Gson).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Copies the last message's fields and the unread count into fixed values; getSessionType always
 * reports P2P, whereas NIM's recent contact reports the conversation's own type, such as Team.
 */
final class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final String fromAccount;
    private final String recentMessageId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private final int unreadCount;

    RecentContactImpl(String contactId, MessageImpl last, int unreadCount) {
        this.contactId = contactId;
        this.fromAccount = last.getFromAccount();
        this.recentMessageId = last.getUuid();
        this.msgType = last.getMsgType();
        this.content = last.getContent();
        this.attachment = last.getAttachment();
        this.time = last.getTime();
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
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
    public int getUnreadCount() {
        return unreadCount;
    }
}

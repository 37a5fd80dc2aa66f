// Stand-in for the NetEase NIM IM SDK (not served): one-to-one messages, recent contacts, custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public interface MsgService {
    /** For setChattingAccount: the user reads every conversation, so none gains unread. */
    String MSG_CHATTING_ACCOUNT_ALL = "#all";
    /** For setChattingAccount: the user reads no conversation. */
    String MSG_CHATTING_ACCOUNT_NONE = "#none";

    void registerIMMessageFilter(IMMessageFilter filter);

    /** Rebuilds received custom attachments from their JSON. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Sends a P2P message built by MessageBuilder; fails with 1000 when not logged in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    void sendCustomNotification(CustomNotification notification);

    /** The logged-in account's conversations, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /**
     * Up to limit messages of the anchor's conversation, older (QUERY_OLD) or newer (QUERY_NEW) than
     * the anchor, oldest first when asc.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** The conversation on screen: its messages arrive read (its unread is cleared and stays 0). */
    void setChattingAccount(String account, SessionTypeEnum sessionType);
}

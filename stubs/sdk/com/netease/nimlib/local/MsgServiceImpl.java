// Stand-in for the NetEase NIM IM cloud (not available): one-to-one messages, recent contacts
// with unread counts, custom notifications and system messages.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every account's one-to-one conversations, recent contacts with unread counts, and
 * notifications waiting for a logged-out account in memory under LocalIm.LOCK. Changes reach the
 * logged-in client's observers through ObserverSet. Nothing outlives LocalIm.resetServer, unlike
 * NIM, which keeps message history in a local database on the device.
 */
final class MsgServiceImpl implements MsgService, MsgServiceObserve, SystemMessageObserver {
    /** One conversation's state for one account: its last message and what is unread. */
    private static final class Contact {
        MessageImpl last;
        /** Orders contacts by their last message: higher is newer. */
        long seq;
        int unread;
    }

    private long seq;

    // The server: conversations by account pair, each account's contacts by peer, and what waits
    // for an account to log in.
    private final Map<String, List<MessageImpl>> conversations = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Contact>> contacts = new HashMap<>();
    private final Map<String, List<CustomNotification>> pendingNotifications = new HashMap<>();
    private final Map<String, List<SystemMessage>> pendingSystemMessages = new HashMap<>();

    // This client.
    private IMMessageFilter filter;
    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private final ObserverSet<List<IMMessage>> receiveObservers = new ObserverSet<>();
    private final ObserverSet<List<RecentContact>> contactObservers = new ObserverSet<>();
    private final ObserverSet<CustomNotification> notificationObservers = new ObserverSet<>();
    private final ObserverSet<SystemMessage> systemObservers = new ObserverSet<>();

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        synchronized (LocalIm.LOCK) {
            this.filter = filter;
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        synchronized (LocalIm.LOCK) {
            this.parser = parser;
        }
    }

    MsgAttachmentParser parser() {
        return parser;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (LocalIm.LOCK) {
            MessageImpl m = (MessageImpl) message;
            String self = LocalIm.account;
            // Any session type but P2P fails here with status fail and code 1000, unlike NIM,
            // whose sendMessage also sends team messages.
            if (!LocalIm.online(self) || m.sessionType != SessionTypeEnum.P2P || m.sessionId.isEmpty()) {
                m.status = MsgStatusEnum.fail;
                return SimpleFuture.failed(LocalIm.LOCAL_ERROR);
            }
            m.fromAccount = self;
            m.status = MsgStatusEnum.success;
            MessageImpl record = m.record();
            record.toAccount = m.sessionId;
            store(record);
            return SimpleFuture.success(null);
        }
    }

    /**
     * Stores a P2P record and tells the logged-in client: a message to it arrives (unless it sent
     * it to itself), its changed contact is reported. The receiver's unread grows unless it is
     * reading that conversation or its filter ignores the message.
     */
    void store(MessageImpl record) {
        String from = record.fromAccount;
        String to = record.toAccount;
        List<MessageImpl> conversation = conversations.get(pairKey(from, to));
        if (conversation == null) {
            conversation = new ArrayList<>();
            conversations.put(pairKey(from, to), conversation);
        }
        conversation.add(record);
        Contact sent = contact(from, to);
        sent.last = record;
        sent.seq = ++seq;
        Contact received = contact(to, from);
        received.last = record;
        received.seq = seq;
        boolean toHere = LocalIm.online(to);
        if (!from.equals(to)) {
            MessageImpl view = record.viewFor(to, parser);
            boolean read = toHere && (from.equals(chattingAccount) || MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount));
            boolean ignored = toHere && filter != null && filter.shouldIgnore(view);
            if (!read && !ignored) {
                received.unread++;
            }
            if (toHere) {
                receiveObservers.post(new ArrayList<IMMessage>(Collections.singletonList(view)));
                contactChanged(to, from);
            }
        }
        if (LocalIm.online(from)) {
            contactChanged(from, to);
        }
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + '\n' + b : b + '\n' + a;
    }

    private Contact contact(String owner, String peer) {
        LinkedHashMap<String, Contact> own = contacts.get(owner);
        if (own == null) {
            own = new LinkedHashMap<>();
            contacts.put(owner, own);
        }
        Contact contact = own.get(peer);
        if (contact == null) {
            contact = new Contact();
            own.put(peer, contact);
        }
        return contact;
    }

    private RecentContact snapshot(String owner, String peer, Contact contact) {
        return new RecentContactImpl(peer, contact.last.viewFor(owner, parser), contact.unread);
    }

    private void contactChanged(String owner, String peer) {
        Contact contact = contacts.get(owner).get(peer);
        contactObservers.post(new ArrayList<>(Collections.singletonList(snapshot(owner, peer, contact))));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (LocalIm.LOCK) {
            List<RecentContact> result = new ArrayList<>();
            String self = LocalIm.account;
            LinkedHashMap<String, Contact> own = LocalIm.online(self) ? contacts.get(self) : null;
            if (own != null) {
                List<Map.Entry<String, Contact>> entries = new ArrayList<>(own.entrySet());
                Collections.sort(entries, (a, b) -> Long.compare(b.getValue().seq, a.getValue().seq));
                for (Map.Entry<String, Contact> entry : entries) {
                    result.add(snapshot(self, entry.getKey(), entry.getValue()));
                }
            }
            return SimpleFuture.success(result);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        synchronized (LocalIm.LOCK) {
            String self = LocalIm.account;
            List<MessageImpl> conversation = LocalIm.online(self)
                    ? conversations.get(pairKey(self, anchor.getSessionId())) : null;
            List<IMMessage> result = new ArrayList<>();
            if (conversation != null) {
                // Older messages are [0, before), newer ones [after, size): around the anchor when
                // stored, else split at its time.
                int before = 0;
                while (before < conversation.size() && conversation.get(before).time <= anchor.getTime()) {
                    before++;
                }
                int after = before;
                for (int i = 0; i < conversation.size(); i++) {
                    if (conversation.get(i).uuid.equals(anchor.getUuid())) {
                        before = i;
                        after = i + 1;
                    }
                }
                int from;
                int to;
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    to = before;
                    from = Math.max(0, to - limit);
                } else {
                    from = after;
                    to = Math.min(conversation.size(), from + limit);
                }
                for (int i = from; i < to; i++) {
                    result.add(conversation.get(i).viewFor(self, parser));
                }
                if (!asc) {
                    Collections.reverse(result);
                }
            }
            return SimpleFuture.success(result);
        }
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (LocalIm.LOCK) {
            int total = 0;
            LinkedHashMap<String, Contact> own = LocalIm.online(LocalIm.account) ? contacts.get(LocalIm.account) : null;
            if (own != null) {
                for (Contact contact : own.values()) {
                    total += contact.unread;
                }
            }
            return total;
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (LocalIm.LOCK) {
            String self = LocalIm.account;
            LinkedHashMap<String, Contact> own = LocalIm.online(self) ? contacts.get(self) : null;
            Contact contact = own == null ? null : own.get(account);
            // Only P2P unread counts are cleared here; NIM's clearUnreadCount also clears team
            // sessions.
            if (sessionType == SessionTypeEnum.P2P && contact != null && contact.unread > 0) {
                contact.unread = 0;
                contactChanged(self, account);
            }
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (LocalIm.LOCK) {
            chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
            clearUnreadCount(account, sessionType);
        }
    }

    void stopChatting() {
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    }

    /** Stamps the sender; reaches the receiver if online, else waits unless for online users only. */
    @Override
    public void sendCustomNotification(CustomNotification notification) {
        synchronized (LocalIm.LOCK) {
            if (!LocalIm.online(LocalIm.account)) {
                return;
            }
            notification.setFromAccount(LocalIm.account);
            deliver(notification.getSessionId(), notification);
        }
    }

    void deliver(String to, CustomNotification notification) {
        if (LocalIm.online(to)) {
            notificationObservers.post(notification);
        } else if (!notification.isSendToOnlineUserOnly()) {
            pending(pendingNotifications, to).add(notification);
        }
    }

    void deliver(String to, SystemMessage message) {
        if (LocalIm.online(to)) {
            systemObservers.post(message);
        } else {
            pending(pendingSystemMessages, to).add(message);
        }
    }

    private static <T> List<T> pending(Map<String, List<T>> pending, String account) {
        List<T> list = pending.get(account);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(account, list);
        }
        return list;
    }

    /** What waited for the account, delivered now that it logged in. */
    void deliverPending(String account) {
        List<CustomNotification> notifications = pendingNotifications.remove(account);
        if (notifications != null) {
            for (CustomNotification notification : notifications) {
                notificationObservers.post(notification);
            }
        }
        List<SystemMessage> messages = pendingSystemMessages.remove(account);
        if (messages != null) {
            for (SystemMessage message : messages) {
                systemObservers.post(message);
            }
        }
    }

    /** The records between two accounts as the first one's client holds them. */
    List<IMMessage> conversation(String account, String peer) {
        List<IMMessage> result = new ArrayList<>();
        List<MessageImpl> conversation = conversations.get(pairKey(account, peer));
        if (conversation != null) {
            for (MessageImpl record : conversation) {
                result.add(record.viewFor(account, parser));
            }
        }
        return result;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        contactObservers.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notificationObservers.register(observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        systemObservers.register(observer, register);
    }

    void clearClient() {
        filter = null;
        parser = null;
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        receiveObservers.clear();
        contactObservers.clear();
        notificationObservers.clear();
        systemObservers.clear();
    }

    void clearServer() {
        conversations.clear();
        contacts.clear();
        pendingNotifications.clear();
        pendingSystemMessages.clear();
    }
}

// Stand-in for the NetEase NIM IM cloud (not available): chat rooms with members, mutes, a
// blacklist and history. A client gets other members' messages and room notifications, one per
// list, never its own sends back.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps every room, with its members, mutes, blacklist and history, in memory, making a room the
 * first time its id is named. The package-private methods act as the server: they change a room
 * and record a message or notice, and deliver hands that record only to this one logged-in client,
 * and only while it is in the room.
 */
final class ChatRoomServiceImpl implements ChatRoomService, ChatRoomServiceObserver {
    private static final class Room {
        final String id;
        String creator = "";
        String announcement = "";
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> muted = new HashSet<>();
        final Set<String> blacklist = new HashSet<>();
        final List<MessageImpl> history = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }

        ChatRoomInfo info() {
            return new ChatRoomInfo(id, creator, announcement);
        }

        ChatRoomMember member(String account) {
            return new ChatRoomMember(id, account.equals(creator) ? MemberType.CREATOR : MemberType.NORMAL,
                    muted.contains(account));
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final ObserverSet<List<ChatRoomMessage>> messageObservers = new ObserverSet<>();
    private final ObserverSet<ChatRoomKickOutEvent> kickOutObservers = new ObserverSet<>();

    /** The room, made when first named (rooms belong to the app server; the IM just opens them). */
    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        synchronized (LocalIm.LOCK) {
            String self = LocalIm.account;
            if (!LocalIm.online(self) || data.getRoomId() == null || data.getRoomId().isEmpty()) {
                return SimpleFuture.failed(LocalIm.LOCAL_ERROR);
            }
            Room room = room(data.getRoomId());
            if (room.blacklist.contains(self)) {
                return SimpleFuture.failed(LocalIm.ROOM_BLACKLISTED);
            }
            room.members.add(self);
            LocalIm.USER.nameIfUnnamed(self, data.getNick(), data.getAvatar());
            return SimpleFuture.success(new EnterChatRoomResultData(room.info(), room.member(self)));
        }
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // retryCount is ignored: this makes a single attempt, where the NIM SDK's enterChatRoomEx
        // retries entering up to that many times.
        return enterChatRoom(data);
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (LocalIm.LOCK) {
            Room room = roomId == null ? null : rooms.get(roomId);
            if (room != null && LocalIm.account != null) {
                room.members.remove(LocalIm.account);
            }
        }
    }

    void leaveAll(String account) {
        for (Room room : rooms.values()) {
            room.members.remove(account);
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        synchronized (LocalIm.LOCK) {
            MessageImpl m = (MessageImpl) message;
            String self = LocalIm.account;
            Room room = rooms.get(m.sessionId);
            int refusal = 0;
            if (!LocalIm.online(self)) {
                refusal = LocalIm.LOCAL_ERROR;
            } else if (room != null && room.blacklist.contains(self)) {
                refusal = LocalIm.ROOM_BLACKLISTED;
            } else if (room == null || !room.members.contains(self)) {
                refusal = LocalIm.LOCAL_ERROR;
            } else if (room.muted.contains(self)) {
                refusal = LocalIm.ROOM_MUTED;
            }
            if (refusal != 0) {
                m.status = MsgStatusEnum.fail;
                return SimpleFuture.failed(refusal);
            }
            m.fromAccount = self;
            m.status = MsgStatusEnum.success;
            room.history.add(m.record());
            return SimpleFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        synchronized (LocalIm.LOCK) {
            List<ChatRoomMember> result = new ArrayList<>();
            Room room = rooms.get(roomId);
            if (room != null) {
                for (String account : accounts) {
                    if (room.members.contains(account)) {
                        result.add(room.member(account));
                    }
                }
            }
            return SimpleFuture.success(result);
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        messageObservers.register(observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOutObservers.register(observer, register);
    }

    // The server's part, driven by LocalImServer.

    void setInfo(String roomId, String creator, String announcement) {
        Room room = room(roomId);
        room.creator = creator == null ? "" : creator;
        room.announcement = announcement == null ? "" : announcement;
    }

    void memberEnter(String roomId, String account, String nick, String avatar) {
        Room room = room(roomId);
        if (!room.blacklist.contains(account) && room.members.add(account)) {
            LocalIm.USER.nameIfUnnamed(account, nick, avatar);
            notify(room, NotificationType.ChatRoomMemberIn, account);
        }
    }

    void memberExit(String roomId, String account) {
        Room room = room(roomId);
        if (room.members.remove(account)) {
            notify(room, NotificationType.ChatRoomMemberExit, account);
        }
    }

    /** Another member's message; a muted or blacklisted member's is refused. */
    void memberSend(String roomId, String account, MsgTypeEnum type, String text, String attachmentJson,
                    Map<String, Object> remoteExtension) {
        Room room = room(roomId);
        if (room.muted.contains(account) || room.blacklist.contains(account)) {
            return;
        }
        MessageImpl record = record(room, account, type);
        record.content = text;
        record.attachJson = attachmentJson;
        record.remoteExtension = remoteExtension;
        deliver(room, record);
    }

    void mute(String roomId, String account, boolean mute) {
        Room room = room(roomId);
        if (!mute) {
            room.muted.remove(account);
        } else if (room.muted.add(account) && room.members.contains(account)) {
            notify(room, NotificationType.ChatRoomMemberMuteAdd, account);
        }
    }

    void blacklist(String roomId, String account, boolean black) {
        Room room = room(roomId);
        if (!black) {
            room.blacklist.remove(account);
        } else if (room.blacklist.add(account)) {
            kick(roomId, account);
        }
    }

    /** Removes a member: the kicked client is told by a kick-out event, the others by a notice. */
    void kick(String roomId, String account) {
        Room room = room(roomId);
        if (!room.members.remove(account)) {
            return;
        }
        if (LocalIm.online(account)) {
            kickOutObservers.post(new ChatRoomKickOutEvent(roomId));
        } else {
            notify(room, NotificationType.ChatRoomMemberKicked, account);
        }
    }

    List<ChatRoomMessage> history(String roomId) {
        List<ChatRoomMessage> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (MessageImpl record : room.history) {
                result.add(record.viewFor(LocalIm.account, LocalIm.MSG.parser()));
            }
        }
        return result;
    }

    private void notify(Room room, NotificationType type, String account) {
        MessageImpl record = record(room, account, MsgTypeEnum.notification);
        record.content = "";
        record.attachment = new ChatRoomNotificationAttachment(type, Collections.singletonList(account));
        deliver(room, record);
    }

    private static MessageImpl record(Room room, String from, MsgTypeEnum type) {
        MessageImpl record = new MessageImpl();
        record.uuid = UUID.randomUUID().toString();
        record.sessionId = room.id;
        record.sessionType = SessionTypeEnum.ChatRoom;
        record.msgType = type;
        record.status = MsgStatusEnum.success;
        record.fromAccount = from;
        record.time = System.currentTimeMillis();
        return record;
    }

    /** Keeps the record and passes it to this client if it is in the room, its own sends excepted. */
    private void deliver(Room room, MessageImpl record) {
        room.history.add(record);
        String self = LocalIm.account;
        boolean ownSend = record.msgType != MsgTypeEnum.notification && record.fromAccount.equals(self);
        if (LocalIm.online(self) && room.members.contains(self) && !ownSend) {
            List<ChatRoomMessage> one = new ArrayList<>();
            one.add(record.viewFor(self, LocalIm.MSG.parser()));
            messageObservers.post(one);
        }
    }

    void clearClient() {
        messageObservers.clear();
        kickOutObservers.clear();
    }

    void clearServer() {
        rooms.clear();
    }
}

// Stand-in for the NetEase NIM IM cloud (not available): the hook through which the backend
// replacement and tests play the IM server's part (accounts, other accounts' messages, pushes,
// kick-outs, chat-room events). Safe from any thread; the app hears of each event on the main
// thread (Robolectric: once the main looper runs).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalImServer {
    private LocalImServer() {
    }

    /** Creates (or re-keys) an IM account; login checks the token. */
    public static void registerAccount(String account, String token) {
        synchronized (LocalIm.LOCK) {
            LocalIm.TOKENS.put(account, token);
            LocalIm.USER.ensure(account);
        }
    }

    /** Sets an account's profile (name and avatar), as the app's server does for its users. */
    public static void putUserInfo(String account, String name, String avatar) {
        LocalIm.USER.put(account, name, avatar);
    }

    /** A P2P text from another account. */
    public static void receiveText(String fromAccount, String toAccount, String text) {
        synchronized (LocalIm.LOCK) {
            MessageImpl record = new MessageImpl();
            record.uuid = UUID.randomUUID().toString();
            record.sessionId = toAccount;
            record.toAccount = toAccount;
            record.sessionType = SessionTypeEnum.P2P;
            record.msgType = MsgTypeEnum.text;
            record.fromAccount = fromAccount;
            record.content = text;
            record.time = System.currentTimeMillis();
            record.status = MsgStatusEnum.success;
            LocalIm.MSG.store(record);
        }
    }

    /** A custom notification (content is the JSON the app parses); kept until toAccount logs in. */
    public static void pushCustomNotification(String fromAccount, String toAccount, String content) {
        synchronized (LocalIm.LOCK) {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(fromAccount);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setFromAccount(fromAccount);
            notification.setContent(content);
            LocalIm.MSG.deliver(toAccount, notification);
        }
    }

    /** A system message; kept until toAccount logs in. */
    public static void pushSystemMessage(String toAccount, SystemMessageType type) {
        synchronized (LocalIm.LOCK) {
            LocalIm.MSG.deliver(toAccount, new SystemMessage(type));
        }
    }

    /** The server kicks the account out (StatusCode.KICKOUT) if it is the one logged in here. */
    public static void kickOut(String account) {
        LocalIm.AUTH.kickOut(account);
    }

    /** Sets a room's creator and announcement (rooms are otherwise made when first named). */
    public static void chatRoomInfo(String roomId, String creator, String announcement) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.setInfo(roomId, creator, announcement);
        }
    }

    /** Another member enters; a blacklisted account is refused. */
    public static void chatRoomEnter(String roomId, String account, String nick, String avatar) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.memberEnter(roomId, account, nick, avatar);
        }
    }

    public static void chatRoomExit(String roomId, String account) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.memberExit(roomId, account);
        }
    }

    /** Another member's text; it carries the nick as the app's own sends do ("nick_name"). */
    public static void chatRoomText(String roomId, String fromAccount, String nick, String avatar, String text) {
        synchronized (LocalIm.LOCK) {
            LocalIm.USER.nameIfUnnamed(fromAccount, nick, avatar);
            Map<String, Object> extension = new HashMap<>();
            extension.put("nick_name", nick);
            LocalIm.CHAT_ROOM.memberSend(roomId, fromAccount, MsgTypeEnum.text, text, null, extension);
        }
    }

    /** A custom message; the app's registered parser rebuilds the attachment from this JSON. */
    public static void chatRoomCustom(String roomId, String fromAccount, String attachmentJson) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.memberSend(roomId, fromAccount, MsgTypeEnum.custom, "", attachmentJson, null);
        }
    }

    /** A muted member's sends fail with 13004. */
    public static void chatRoomMute(String roomId, String account, boolean muted) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.mute(roomId, account, muted);
        }
    }

    /** A blacklisted account is put out of the room; entering and sending fail with 13003. */
    public static void chatRoomBlacklist(String roomId, String account, boolean black) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.blacklist(roomId, account, black);
        }
    }

    /** Puts a member out of the room; this app's account gets a ChatRoomKickOutEvent. */
    public static void chatRoomKick(String roomId, String account) {
        synchronized (LocalIm.LOCK) {
            LocalIm.CHAT_ROOM.kick(roomId, account);
        }
    }

    /** The P2P messages between two accounts, as account's client sees them, oldest first. */
    public static List<IMMessage> p2pMessages(String account, String peer) {
        synchronized (LocalIm.LOCK) {
            return LocalIm.MSG.conversation(account, peer);
        }
    }

    /** Everything said and noticed in a room (sends of every member, notifications), oldest first. */
    public static List<ChatRoomMessage> chatRoomHistory(String roomId) {
        synchronized (LocalIm.LOCK) {
            return LocalIm.CHAT_ROOM.history(roomId);
        }
    }

    /** Forgets all server state and logs this client out silently; its registered observers stay. */
    public static void reset() {
        LocalIm.resetServer();
    }
}

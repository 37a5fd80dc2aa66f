// Stand-in for the NetEase NIM IM cloud (not available): the in-process engine behind NIMClient.
// It holds the server's state (accounts, profiles, messages, rooms) and this app's client session.
// State changes at once under LOCK; results and events reach the app on the main thread.
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class LocalIm {
    static final Object LOCK = new Object();

    static final int OK = 200;
    static final int AUTH_FAILED = 302;
    /** A call the stand-in refuses locally: not logged in, not in the room. */
    static final int LOCAL_ERROR = 1000;
    static final int ROOM_BLACKLISTED = 13003;
    static final int ROOM_MUTED = 13004;

    static final AuthServiceImpl AUTH = new AuthServiceImpl();
    static final MsgServiceImpl MSG = new MsgServiceImpl();
    static final UserServiceImpl USER = new UserServiceImpl();
    static final ChatRoomServiceImpl CHAT_ROOM = new ChatRoomServiceImpl();

    /** The server's accounts and their tokens. */
    static final Map<String, String> TOKENS = new HashMap<>();

    // This app's client session.
    static StatusCode status = StatusCode.UNLOGIN;
    static String account;

    private LocalIm() {
    }

    /** A new client process: registrations of an earlier one are gone; logs info in if valid. */
    public static void init(LoginInfo info) {
        synchronized (LOCK) {
            AUTH.clearClient();
            MSG.clearClient();
            USER.clearClient();
            CHAT_ROOM.clearClient();
            endSession(StatusCode.UNLOGIN);
            if (info != null && tokenMatches(info.getAccount(), info.getToken())) {
                beginSession(info.getAccount());
                MSG.deliverPending(info.getAccount());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        Object service;
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            service = AUTH;
        } else if (clazz == MsgService.class || clazz == MsgServiceObserve.class || clazz == SystemMessageObserver.class) {
            service = MSG;
        } else if (clazz == UserService.class || clazz == UserServiceObserve.class) {
            service = USER;
        } else if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            service = CHAT_ROOM;
        } else {
            throw new IllegalArgumentException("no such service in the local IM: " + clazz);
        }
        return (T) service;
    }

    public static StatusCode status() {
        synchronized (LOCK) {
            return status;
        }
    }

    public static String account() {
        synchronized (LOCK) {
            return account;
        }
    }

    /** A message this client is about to send (or shows locally), from the logged-in account. */
    public static ChatRoomMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                             String content, MsgAttachment attachment) {
        MessageImpl m = new MessageImpl();
        m.uuid = UUID.randomUUID().toString();
        m.sessionId = sessionId == null ? "" : sessionId;
        m.sessionType = sessionType;
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        m.time = System.currentTimeMillis();
        m.setFromAccount(account());
        return m;
    }

    /** A message that stands only for a point in a conversation's time. */
    public static IMMessage newAnchor(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl m = (MessageImpl) newMessage(sessionId, sessionType, MsgTypeEnum.text, "", null);
        m.time = time;
        return m;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean tokenMatches(String acc, String token) {
        return acc != null && token != null && token.equals(TOKENS.get(acc));
    }

    /** True when acc is this client's logged-in account. */
    static boolean online(String acc) {
        return status == StatusCode.LOGINED && acc != null && acc.equals(account);
    }

    static void beginSession(String acc) {
        account = acc;
        status = StatusCode.LOGINED;
        USER.ensure(acc);
    }

    /** Ends the session (logout, kick-out, another login): the client leaves its rooms. */
    static void endSession(StatusCode newStatus) {
        if (account != null) {
            CHAT_ROOM.leaveAll(account);
        }
        MSG.stopChatting();
        account = null;
        status = newStatus;
    }

    /** Forgets the server's state and ends the session; the client's registrations stay. */
    static void resetServer() {
        synchronized (LOCK) {
            endSession(StatusCode.UNLOGIN);
            TOKENS.clear();
            MSG.clearServer();
            USER.clearServer();
            CHAT_ROOM.clearServer();
        }
    }
}

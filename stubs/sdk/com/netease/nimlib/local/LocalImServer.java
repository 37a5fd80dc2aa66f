// Stand-in for the NetEase NIM IM cloud: the hook through which the backend replacement and tests
// play the IM server's part (other accounts' messages, pushes, kick-outs, chat-room events).
package com.netease.nimlib.local;

public final class LocalImServer {
    private LocalImServer() {
    }

    public static void registerAccount(String account, String token) {
    }

    public static void receiveText(String fromAccount, String toAccount, String text) {
    }

    public static void pushCustomNotification(String fromAccount, String toAccount, String content) {
    }

    public static void kickOut(String account) {
    }

    public static void chatRoomEnter(String roomId, String account, String nick, String avatar) {
    }

    public static void chatRoomExit(String roomId, String account) {
    }

    public static void chatRoomText(String roomId, String fromAccount, String nick, String avatar, String text) {
    }

    public static void chatRoomCustom(String roomId, String fromAccount, String attachmentJson) {
    }

    public static void chatRoomMute(String roomId, String account, boolean muted) {
    }

    public static void chatRoomBlacklist(String roomId, String account, boolean black) {
    }

    public static void reset() {
    }
}

/*
 * Holds static state shared by the chat UI: the application context, the session event listener
 * and the recent-contacts callback. Readers fetch the listener and callback at the moment they use
 * them, so the setters take effect at any time, including after screens are open. init must run
 * before anything calls getContext. doLogin and getAccount pass straight through to the NIM SDK.
 */
package com.bratato.chat.im.uikit;

import android.content.Context;

import com.bratato.chat.im.uikit.recent.RecentContactsCallback;
import com.bratato.chat.im.uikit.session.SessionEventListener;
import com.bratato.componentservice.chat.attachment.CustomAttachParser;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 云信UIKit入口：保存应用上下文、会话事件监听和最近联系人回调
 */
public final class NimUIKit {

    private static Context context;
    private static SessionEventListener sessionListener;
    private static RecentContactsCallback recentContactsCallback;

    private NimUIKit() {
    }

    /**
     * 初始化，需在NIMClient.init之后调用；注册自定义消息附件解析器
     */
    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not kept alive by this static field.
        NimUIKit.context = context.getApplicationContext();
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    /**
     * 登录云信，结果交给callback
     */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        // The callback is attached after login starts, and the same future is returned so the
        // caller can abort the login.
        future.setCallback(callback);
        return future;
    }

    /**
     * 当前登录的云信账号（包括自动登录），未登录时为null
     */
    public static String getAccount() {
        return NIMClient.getCurrentAccount();
    }

    public static Context getContext() {
        return context;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener sessionListener) {
        NimUIKit.sessionListener = sessionListener;
    }

    public static RecentContactsCallback getRecentContactsCallback() {
        return recentContactsCallback;
    }

    public static void setRecentContactsCallback(RecentContactsCallback recentContactsCallback) {
        NimUIKit.recentContactsCallback = recentContactsCallback;
    }
}

/*
 * Forwards chat setup, login, logout, profile sync and the conversation list to a ChatService that
 * is looked up by simple class name in ServiceRegistry, and skips each service call when none is
 * registered; openChatPage goes through UiRouter instead. login keeps duplicate attempts apart
 * with the shared counter AppConfig.taskCount: 0 means idle or failed, 1 means a login is in
 * flight, and 2 is set after success or logout. The login callback moves the counter on. On
 * success it pushes the stored user's nickname, avatar, gender and birth value, which syncUserInfo
 * also does on demand.
 */
package com.bratato.pubg.message.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bratato.common.config.AppConfig;
import com.bratato.common.model.User;
import com.bratato.common.util.Logger;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.chat.ChatService;
import com.bratato.componentservice.chat.callback.ChatUnreadMsgListener;
import com.bratato.componentservice.chat.callback.CommonCallBack;
import com.bratato.pubg.application.AppApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class ChatUtil {
    public static void init(Context context, String appKey, String appSecret, int avChatNotifyId, Class defaultIntentClass, ChatUnreadMsgListener listener, Observer<CustomNotification> customNotificationObserver) {
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(ChatService.class.getSimpleName()) != null) {
            ChatService service = (ChatService) router.getService(ChatService.class.getSimpleName());
            service.init(context, appKey, appSecret, avChatNotifyId, defaultIntentClass, listener, customNotificationObserver);
        }
    }

    /**
     * 用户登录
     */
    public static void login(final Context context, boolean retry) {
        AppApplication.getInstance();
        // A seized session blocks every login here, retry included, because this check runs before
        // retry resets the counter.
        if (AppApplication.isSeized()) {
            Logger.log("ChatUtil", "===============网易云无法登录，被抢登不自动重登===================" + context.getClass());
            return;
        }
        // The credentials come from the stored login user's wy account fields, so with no user
        // there is nothing to send and the counter is left untouched.
        User user = AppApplication.getLoginUser();
        if (user == null) {
            Logger.log("ChatUtil", "===============网易云无法登录，没有账号信息===================" + context.getClass());
            return;
        }
        // retry forces a fresh attempt: with the counter reset to 0, the second branch below is
        // taken even while the SDK reports LOGINED.
        if (retry) {
            AppConfig.taskCount = 0;
        }
        // Worked cases: counter 1 only logs; counter 2 with status LOGINED does nothing; counter 2
        // with any other status logs in again.
        if (AppConfig.taskCount == 1) {
            Logger.log("ChatUtil", "===============网易云登录中===================" + user.getWyUser());
        } else if (NIMClient.getStatus() != StatusCode.LOGINED || AppConfig.taskCount == 0) {
            // taskCount 0 with LOGINED: the SDK logged in by itself at init, and the status
            // observer is only registered by a login made here.
            // This is set before the service lookup. If no service is registered it stays 1, and
            // later calls without retry only log.
            AppConfig.taskCount = 1;
            ServiceRegistry router = ServiceRegistry.getInstance();
            if (router.getService(ChatService.class.getSimpleName()) != null) {
                final ChatService service = (ChatService) router.getService(ChatService.class.getSimpleName());
                // The status observer from AppApplication goes to the service together with the
                // callback, and the callback is the only place where the counter leaves state 1.
                service.login(context, user.getWyUser(), user.getWyPassword(),

                        new CommonCallBack() {
                            @Override
                            public void onSuccess() {
                                AppConfig.taskCount = 2;
                                // The user is read again because the callback runs after the
                                // request, and the stored user may have been cleared in between;
                                // in that case the counter stays 2 but no profile is sent.
                                User user = AppApplication.getLoginUser();
                                if (user == null) {
                                    Logger.log("ChatUtil", "===============网易云无法更新用户信息，没有账号信息===================" + context.getClass());
                                    return;
                                }
                                // Empty gender is sent as 1 and empty born as 0; otherwise both
                                // strings are parsed, so gender "2" gives 2 and born "946684800"
                                // gives 946684800L.
                                service.updateUserInfo(AppApplication.getLoginUser().getNickName(), AppApplication.getLoginUser().getAvatar(), TextUtils.isEmpty(AppApplication.getLoginUser().getGender()) ? 1 : Integer.valueOf(AppApplication.getLoginUser().getGender()), TextUtils.isEmpty(AppApplication.getLoginUser().getBorn()) ? 0 : Long.valueOf(AppApplication.getLoginUser().getBorn()));
                            }

                            @Override
                            public void onFailed() {
                                // Resetting to 0 lets the next login call try again without
                                // needing retry.
                                AppConfig.taskCount = 0;
                            }
                        },
                        AppApplication.getInstance().getStatusObserver());
            }
        }
    }

    /**
     * Sends the same profile fields with the same empty-value defaults as a successful login, but
     * leaves the login counter alone and does not check the SDK status.
     */
    public static void syncUserInfo() {
        User user = AppApplication.getLoginUser();
        if (user == null) {
            return;
        }
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(ChatService.class.getSimpleName()) != null) {
            ChatService service = (ChatService) router.getService(ChatService.class.getSimpleName());
            service.updateUserInfo(AppApplication.getLoginUser().getNickName(), AppApplication.getLoginUser().getAvatar(), TextUtils.isEmpty(AppApplication.getLoginUser().getGender()) ? 1 : Integer.valueOf(AppApplication.getLoginUser().getGender()), TextUtils.isEmpty(AppApplication.getLoginUser().getBorn()) ? 0 : Long.valueOf(AppApplication.getLoginUser().getBorn()));
        }
    }

    /**
     * 用户登出
     */
    public static void logout() {
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(ChatService.class.getSimpleName()) != null) {
            ChatService service = (ChatService) router.getService(ChatService.class.getSimpleName());
            service.logout();
            // With the counter at 2, a later login without retry proceeds only when the SDK status
            // is no longer LOGINED; with no service the counter is left unchanged.
            AppConfig.taskCount = 2;
        }

    }

    public static Fragment getChatListFragment() {
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(ChatService.class.getSimpleName()) != null) {
            ChatService service = (ChatService) router.getService(ChatService.class.getSimpleName());
            return service.getChatListFragment();
        }
        // Callers get null when no chat service is registered.
        return null;
    }

    /**
     * 打开聊天页
     *
     * @param context
     * @param id      目标用户id
     * @param from    来源，只有 0 会打开单聊页
     */
    public static void openChatPage(Context context, String id, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("account", id);
        switch (from) {
            case 0:
                UiRouter.getInstance().openUri(context, "chat://p2p", bundle);
                break;

            default:
                break;
        }
    }
}

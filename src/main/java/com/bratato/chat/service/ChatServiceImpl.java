/*
 * Implements the chat module's ChatService on top of the NIM SDK. init must run first: it stores
 * credentials and initialises NIMClient, then, in the main process only, observes custom
 * notifications and system messages, sets up UIKit callbacks, registers an unread-count filter and
 * a locale receiver. login signs in through NimUIKit and, on success, adds online-status,
 * other-client, custom-notification and system-message observers, and logout removes those four.
 * Observers are built lazily and kept in fields so the same instance is used to register and
 * unregister.
 */
package com.bratato.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bratato.chat.R;
import com.bratato.chat.im.activity.ChatActivity;
import com.bratato.chat.im.message.MessageFilter;
import com.bratato.chat.im.message.NimNotifications;
import com.bratato.chat.im.uikit.NimUIKit;
import com.bratato.chat.im.uikit.cache.NimUserInfoCache;
import com.bratato.chat.im.uikit.custom.DefaultUserInfoProvider;
import com.bratato.chat.im.uikit.recent.RecentContactsCallback;
import com.bratato.chat.im.uikit.recent.RecentContactsFragment;
import com.bratato.chat.im.uikit.session.SessionEventListener;
import com.bratato.chat.notify.NotificationHelper;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ProcessUtils;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.chat.ChatService;
import com.bratato.componentservice.chat.callback.ChatUnreadMsgListener;
import com.bratato.componentservice.chat.callback.CommonCallBack;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServiceImpl implements ChatService {
    /**
     * Static, so every instance shares them; init and login overwrite them only with non-empty
     * values.
     */
    private static String account;
    private static String token;
    private final String tag = "DataService";
    /**
     * The caller's callback from init; the SDK never sees it directly, because
     * customNotificationDispatcher is what gets registered and forwards to it.
     */
    private Observer<CustomNotification> customNotificationObserver;
    private Observer<CustomNotification> customNotificationDispatcher;
    private Observer<SystemMessage> systemMessageObserver;
    private Observer<List<OnlineClient>> otherClientsObserver;
    /**
     * The observer most recently passed to login, kept so it can be unregistered on logout or when
     * login gets a different one.
     */
    private Observer<StatusCode> statusObserver;

    /**
     * 网易云信SDK初始化
     *
     * @param context                     上下文
     * @param account                     用户账号
     * @param token                       用户密码
     * @param notifiIconId                通知合图标资源id
     * @param defaultIntentClass          默认跳转的activity
     * @param unreadMsgCount              未读消息数量回调
     * @param customNotificationObserver 自定义通知消息回调
     */
    @Override
    public void init(Context context, String account, String token, int notifiIconId, final Class defaultIntentClass, final ChatUnreadMsgListener unreadMsgCount, Observer<CustomNotification> customNotificationObserver) {
        // An empty account or token keeps the previously stored value.
        if (!TextUtils.isEmpty(account)) {
            this.account = account;
        }
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
        }
        this.customNotificationObserver = customNotificationObserver;
        // Called before NIMClient.init; its return value is not kept.
        NotificationHelper.getInstance(context, defaultIntentClass);
        // buildLoginInfo yields null when either credential is empty, so the SDK is then
        // initialised without login info.
        NIMClient.init(context, buildLoginInfo(account, token), buildSdkOptions(context, notifiIconId, defaultIntentClass));
        // The SDK is initialised in every process, but observers, UIKit and receivers are set up
        // only in the main one.
        if (isMainProcess(context)) {
            NimNotifications.resetNimNotifications();
            // These two observers are active from init onward even before login; login re-adds
            // them after a logout removed them.
            observeCustomNotifications(true);
            observeSystemMessages(true);
            // 初始化UIKit
            setupUiKit(context, unreadMsgCount);
            // 注册未读消息过滤器
            registerMessageFilter();
            registerLocaleReceiver(context, true);
        }

    }


    /**
     * True when the current process name equals the package name; a secondary process such as
     * "pkg:push" gives false.
     */
    public static boolean isMainProcess(Context context) {
        String pkgName = context.getPackageName();
        String processName = ProcessUtils.getProcessName(context);
        return pkgName.equals(processName);
    }

    /**
     * 网易云信登录
     *
     * @param context        上下文
     * @param account        账号
     * @param token          密码
     * @param commonCallBack 回调
     */
    @Override
    public void login(Context context, String account, String token, final CommonCallBack commonCallBack, final Observer<StatusCode> observer) {
        // Missing credentials return without calling commonCallBack, so the caller gets neither
        // success nor failure.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return;
        }
        if (!TextUtils.isEmpty(account)) {
            this.account = account;
        }
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
        }
        // A different earlier observer is unregistered before being replaced, leaving only the
        // newest; passing the same instance again leaves it registered. The new one is only
        // registered after a successful login.
        if (statusObserver != null && statusObserver != observer)
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        statusObserver = observer;
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        // Reads the field at success time, so if login was called again meanwhile,
                        // the newer observer is the one registered.
                        observeOnlineStatus(statusObserver);
                        //多处登录
                        observeOtherClients(true);
                        // logout removed these; a later login in the same process needs them back
                        observeCustomNotifications(true);
                        observeSystemMessages(true);
                        if (commonCallBack != null) {
                            commonCallBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailed();
                        }
                        // The failure code is logged after the callback is notified.
                        Logger.log(tag, "---网易云账号登录失败---" + code);
                    }

                    // Logs and reports the exception to commonCallBack as a failure.
                    @Override
                    public void onException(Throwable exception) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailed();
                        }
                        Logger.log(tag, "----无效输入----");
                    }
                };
        // Login goes through NimUIKit rather than AuthService directly.
        NimUIKit.doLogin(info, callback);

    }

    /**
     * 修改个人信息
     *
     * @param name      用户名称
     * @param avatar    头像
     * @param genderCode 性别
     */
    @Override
    public void updateUserInfo(String name, final String avatar, int genderCode, long birthDayTime) {
        final Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, name);
        fields.put(UserInfoFieldEnum.AVATAR, avatar);
        // The birthday is sent only for a positive timestamp, formatted as yyyy-MM-dd; otherwise
        // that field is left untouched.
        if (birthDayTime > 0) {
            String birthday = StatusBarUtils.formatDate("yyyy-MM-dd", birthDayTime);
            fields.put(UserInfoFieldEnum.BIRTHDAY, birthday);
        }
        fields.put(UserInfoFieldEnum.GENDER, genderCode);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                onUpdateInfoResult(code, result, exception);
            }

            public void onUpdateInfoResult(int code, Void result, Throwable exception) {

            }
        });
    }

    //*************************************登录、注销******************************//

    private LoginInfo buildLoginInfo(String userId, String token) {
        // Returns null when either value is empty, which init passes on to NIMClient.init.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(userId, token);
    }

    /**
     * 启动聊天界面
     *
     * @param context   上下文
     * @param sessionId 会话id
     * @param sessionType 会话类型
     */
    @Override
    public void startChat(Context context, String sessionId, int sessionType) {
        // Only type 0, a one-to-one session, opens ChatActivity; every other value does nothing.
        switch (sessionType) {
            case 0://单聊
                Logger.log(tag, "私聊" + sessionId);
                ChatActivity.start(context, sessionId);
                break;
        }
    }

    /**
     * 获取会话列表
     *
     * @return fragment
     */
    @Override
    public Fragment getChatListFragment() {
        // Each call creates a new fragment.
        return new RecentContactsFragment();
    }

    @Override
    public void logout() {
        // Logs out, then unregisters the same observer instances login registered. The
        // statusObserver field is kept, so a later login with the same observer skips the
        // unregister step.
        NIMClient.getService(AuthService.class).logout();
        observeCustomNotifications(false);
        observeSystemMessages(false);
        observeOtherClients(false);
        if (statusObserver != null)
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    /**
     * IM SDK配置
     */
    private SDKOptions buildSdkOptions(Context context, int notifiIconId, Class defaultIntentClassName) {
        // Builds the options NIMClient.init uses: notification appearance, storage root,
        // preloading and notification text.
        SDKOptions options = new SDKOptions();
        // 配置通知栏参数
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = defaultIntentClassName; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = notifiIconId;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks green, on for 1000 ms and off for 1500 ms.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        //通知铃声的uri字符串
        config.notificationSound = "android.resource://" + context.getPackageName() + "/raw/msg";
        options.statusBarNotificationConfig = config; //通知栏样式配置
        //配置数据根目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath; // 配置数据库、文件、日志等路径。
        options.preloadAttach = true;
        // 配置消息提醒内容定制
        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            @Override
            public String makeNotifyContent(String nick, IMMessage message) {
                return resolveMessageContent(message).getContent();
            }

            @Override
            public String makeTicker(String nick, IMMessage message) {
                return null;
            }
        };
        options.userInfoProvider = new DefaultUserInfoProvider(context);
        return options;
    }

    /**
     * Replaces the message's own content with the filtered text and returns the same object, so
     * the SDK's message is changed in place.
     */
    private IMMessage resolveMessageContent(IMMessage message) {
        message.setContent(MessageFilter.filterContent(message, ""));
        return message;
    }

    /*************************UIKit**********************/

    private void setupUiKit(Context context, final ChatUnreadMsgListener unreadListener) {
        // 初始化
        NimUIKit.init(context);
        // Avatar taps in a P2P conversation open the sender's detail page through UiRouter; team
        // and chat-room branches do nothing.
        SessionEventListener sessionListener = new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 一般用于开组件化页面
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In) {
                    RobotAttachment attachment = (RobotAttachment) message.getAttachment();
                    if (attachment.isRobotSend()) {
                        return;
                    }
                }
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    if (!message.getFromAccount().equals(NimUIKit.getAccount())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", message.getFromAccount());
                        UiRouter.getInstance().openUri(context, "pubg://detail", bundle);
                    }
                } else if (message.getSessionType() == SessionTypeEnum.Team) {

                } else if (message.getSessionType() == SessionTypeEnum.ChatRoom) {

                }

            }

            @Override
            public void onContactListAvatarClicked(Context context, RecentContact recentContact) {
                // Same rule as onAvatarClicked, keyed on the contact id, and the contact is logged
                // as JSON first.
                if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                    Logger.log(tag, "联系人点击" + GsonHelper.getInstance().toJson(recentContact));
                    if (!recentContact.getContactId().equals(NimUIKit.getAccount())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", recentContact.getContactId());
                        UiRouter.getInstance().openUri(context, "pubg://detail", bundle);
                    }
                } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {

                } else if (recentContact.getSessionType() == SessionTypeEnum.ChatRoom) {

                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

        };
        NimUIKit.setSessionListener(sessionListener);
        NimUIKit.setRecentContactsCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int count) {
                // Forwards UIKit's unread total to the listener given to init, if any.
                if (unreadListener != null) {
                    unreadListener.updateUnreadNum(count);
                }
            }

            @Override
            public void onItemClick(RecentContact recent) {
                switch (recent.getSessionType()) {
                    case P2P:
                        Bundle bundle = new Bundle();
                        bundle.putString("account", recent.getContactId());
                        UiRouter.getInstance().openUri(context, "chat://p2p", bundle);
                        break;
                    case Team:
                        break;
                    default:

                }
            }

            // Both digest hooks return null.
            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                return null;
            }
        });
    }

    /**
     * 未读消息过滤器
     */
    private void registerMessageFilter() {
        // Messages this filter ignores are left out of the unread count.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Ignored: team updates whose changed fields include ICON, and AV chat
                // attachments. A team update changing name and icon is ignored; one changing only
                // the name is counted.
                if (message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        return true;
                    }
                }
                return false;

            }
        });
    }

    /**
     * 地区变化广播接收者
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the locale-changed action refreshes the SDK strings.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateStatusBarStrings(context);
            }
        }
    };

    /**
     * 地区改变后重新多语言化
     */
    private void registerLocaleReceiver(Context context, boolean register) {
        // Registering first pushes the current strings once, so the SDK has localized text before
        // any locale change arrives.
        if (register) {
            updateStatusBarStrings(context);
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            context.registerReceiver(localeReceiver, filter);
        } else {
            context.unregisterReceiver(localeReceiver);
        }
    }

    /**
     * 语言改变后重新更新语言
     */
    private void updateStatusBarStrings(Context context) {
        // Fills every status-bar string from this module's resources for the current locale and
        // hands the set to the SDK.
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = context.getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = context.getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = context.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = context.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = context.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = context.getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = context.getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = context.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = context.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = context.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = context.getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    /**
     * 自定义通知消息
     * <p/>
     * 收到的自定义通知转交给外部传入的回调处理
     */
    private void observeCustomNotifications(boolean register) {
        // Created once and reused, so a register=false call removes the exact instance registered
        // earlier.
        if (customNotificationDispatcher == null) customNotificationDispatcher = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                dispatchCustomNotification(message);
            }

            public void dispatchCustomNotification(CustomNotification message) {
                // Null notifications are dropped; others go to whatever customNotificationObserver
                // holds at event time, so a later init's callback takes over.
                if (message == null) {
                    return;
                }
                //处理推送消息
                if (customNotificationObserver != null) {
                    customNotificationObserver.onEvent(message);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationDispatcher, register);
    }


    /**
     * 系统消息
     * <p/>
     * 监听是否有新的系统通知
     */
    private void observeSystemMessages(boolean register) {
        // Built once and reused across register and unregister calls.
        if (systemMessageObserver == null) {
            systemMessageObserver = new Observer<SystemMessage>() {
                @Override
                public void onEvent(SystemMessage systemMessage) {
                    handleSystemMessage(systemMessage);
                }

                public void handleSystemMessage(SystemMessage systemMessage) {
                    if (SystemMessageType.ApplyJoinTeam.equals(systemMessage.getType())) {
                    } else if (SystemMessageType.RejectTeamApply.equals(systemMessage.getType())) {
                    } else if (SystemMessageType.TeamInvite.equals(systemMessage.getType())) {
                    } else if (SystemMessageType.DeclineTeamInvite.equals(systemMessage.getType())) {
                    }
                }
            };
        }
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    /**
     * 用户登录状态监听
     */
    private void observeOnlineStatus(Observer<StatusCode> stateListener) {
        // A null listener leaves online status unobserved.
        if (stateListener != null) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(stateListener, true);
        }
    }

    /**
     * 发送自定义消息
     *
     * @param content   消息内容
     * @param sessionId id
     */
    @Override
    public void pushCustomSysMessage(String sessionId, String content) {
        // Sends a P2P custom notification marked for online recipients only; no callback is
        // attached to the send.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * 多端登陆提醒
     */
    private void observeOtherClients(boolean register) {
        if (otherClientsObserver == null) {
            otherClientsObserver = new Observer<List<OnlineClient>>() {
                @Override
                public void onEvent(List<OnlineClient> onlineClients) {
                    handleOnlineClients(onlineClients);
                }

                public void handleOnlineClients(List<OnlineClient> onlineClients) {
                    // Null or empty lists are skipped; only the first client is logged.
                    if (onlineClients == null || onlineClients.size() == 0) {
                        return;
                    }
                    OnlineClient client = onlineClients.get(0);
                    Logger.log(tag, "多端登录" + GsonHelper.getInstance().toJson(client));
                    switch (client.getClientType()) {
                        default:
                            break;
                    }
                }
            };
        }
        // The same stored instance is used for both registering and unregistering.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(otherClientsObserver, register);
    }

    @Override
    public void getUserInfoFromRemote(String account, RequestCallback<NimUserInfo> callback) {
        // Delegates to NimUserInfoCache, which reports through the given callback.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account,callback);
    }


}

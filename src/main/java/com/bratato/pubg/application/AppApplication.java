/*
 * Application object for every process of the app: it loads the component AppLike classes and
 * starts the chat SDK everywhere, and in the main process only it also sets up the cache folder,
 * network monitoring, crash handling, screen metrics, the data service with its account-status
 * callbacks, the database and the live service. Incoming custom chat notifications go from
 * customNotifyObserver to handleCustomNotification. There each one becomes EventBus events, cached
 * MessageEvent state, entries in the pending-order map, an activity launch, or a system
 * notification when the app is in the background. getInstance returns the object stored at the
 * start of onCreate, so it is null before that. The public static fields are shared state that
 * other code reads.
 */
package com.bratato.pubg.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.base.BaseApplication;
import com.bratato.common.config.CacheConstant;
import com.bratato.common.util.CrashHandler;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.JsonUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.NotificationHelper;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.ProcessUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.chat.callback.ChatUnreadMsgListener;
import com.bratato.componentservice.data.callback.OnStatusListener;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.api.DataServiceHelper;
import com.bratato.pubg.database.DatabaseHelper;
import com.bratato.pubg.event.NetConnectedEvent;
import com.bratato.pubg.event.OrderNoifyEvent;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.message.model.CustomNotifyMessage;
import com.bratato.pubg.message.model.SysMessage;
import com.bratato.pubg.mode.NotifyOrderInfo;
import com.bratato.pubg.module.live.LiveServiceInitializer;
import com.bratato.pubg.order.activity.AnchorGetRequestActivity;
import com.bratato.pubg.order.bean.AnchorAcceptMsg;
import com.bratato.pubg.order.bean.OrderCarFreshEvent;
import com.bratato.pubg.receiver.NetStatusReceiver;
import com.bratato.pubg.spread.ui.activity.SplashActivity;
import com.bratato.pubg.util.ActivityLauncher;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * AppApplication 应用的上下文
 */
public class AppApplication extends BaseApplication {
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static AppApplication instance2;
    /**
     * The -1 values mean initSophix has not run yet, which is the case in every non-main process.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static float density = -1;
    public static int densityDpi = -1;
    public static boolean globalFlag = true;
    /**
     * The three main-thread fields are filled only in the main process; elsewhere they stay null
     * or 0.
     */
    private static Looper mainLooper;//主线程Looper对象
    private static int mainThreadId;//主线程id
    private static Thread mainThread;//主线程

    private final String TAG = "AppApplication";

    /**
     * Read in the 1022 case; when false, new order notices are neither stored nor posted.
     */
    public static boolean orderNotifyEnabled = true; // 是否接受订单消息， true 接受，false 不接受
    public static boolean netDisconnected = false; // 网络是否已断开
    private boolean loginRequired = false; // 登录失效后已打开登录页，重新登录前为 true
    /**
     * A LinkedHashMap keeps arrival order; a new notice for an owner id already present replaces
     * the value but keeps the old position.
     */
    private Map<String, NotifyOrderInfo> orderInfoMap = new LinkedHashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() already works for the registrations and ChatUtil.init
        // below. The AppLike classes are loaded by name in every process, and the chat SDK then
        // starts with empty credentials when no user is logged in.
        instance2 = this;

        //底层服务注册
        ServiceRegistry.loadApplicationLike("com.bratato.live.applike.LiveAppLike");//直播组件AppLike类
        ServiceRegistry.loadApplicationLike("com.bratato.playercomponent.applike.PlayerAppLike");//播放器组件AppLike类
        ServiceRegistry.loadApplicationLike("com.bratato.chat.applike.ChatAppLike");//聊天组件AppLike类
        ServiceRegistry.loadApplicationLike("com.bratato.data.applike.DataAppLike");//数据组件AppLike类
        ServiceRegistry.loadApplicationLike("com.bratato.pubg.applike.AppLike");//应用AppLike类
        ServiceRegistry.loadApplicationLike("com.bratato.share.applike.ShareApplike");//分享


        // 网易云信初始化
        ChatUtil.init(AppApplication.getInstance(), null != getLoginUser() ? getLoginUser().getWyUser() : "", null != getLoginUser() ? getLoginUser().getWyPassword() : "",
                R.mipmap.ic_logo, MainActivity.class, chatUnreadListener, customNotifyObserver);

        // A process counts as main only when its name equals the package name, so the rest of this
        // block is skipped in any sub-process.
        if (isMainProcess(getInstance())) {//在主进程中执行
            createCacheDir();
            registerNetworkListener();

            CrashHandler.getInstance().init(this, SplashActivity.class);
            //主线程Looper
            mainLooper = getMainLooper();
            //获取到主线程
            mainThread = Thread.currentThread();
            //获取到主线程id
            mainThreadId = android.os.Process.myTid();

            // Despite its name, this call only fills the static screen fields.
            initSophix();//初始化屏幕尺寸

            ToastUtil.init(getApplicationContext());
            NotificationHelper.init(getInstance(), MainActivity.class);

            // The base URL comes from the system property app.base_url and falls back to the
            // literal when the property is not set.
            DataServiceHelper.initService(getInstance(), System.getProperty("app.base_url", "https://game.example/"));
            DataServiceHelper.setStatusListener(new OnStatusListener() {
                @Override
                public void toLogin(String msg) {
                    //没有登录，session失效
                    Logger.d(TAG, "没有登录，session失效");
                    // Navigation is gated by ActivityLauncher.shouldGoLogin, so a session-expiry
                    // callback may do nothing beyond logging.
                    if (ActivityLauncher.shouldGoLogin()) {
                        ActivityLauncher.goLogin(AppApplication.getInstance());
                    }
                }

                @Override
                public void kickAccount(String msg) {
                    //提示被踢出账号
                    Logger.d(TAG, "");
                    // The action strings and the "hint" extra are matched by receivers elsewhere;
                    // renaming either stops delivery.
                    Intent intent = new Intent("killAccount_dialog");
                    intent.putExtra("hint", msg);
                    sendBroadcast(intent);
                }

                @Override
                public void frozenAccount(String msg) {
                    Intent intent = new Intent("suspendAccount");
                    intent.putExtra("hint", msg);
                    sendBroadcast(intent);
                }

                @Override
                public void dismissAccount(String msg) {
                    Intent intent = new Intent("dismissAccount");
                    intent.putExtra("hint", msg);
                    sendBroadcast(intent);
                }

                @Override
                public void forcedUpdate(String msg, String apk) {
                    // The APK URL is saved to preferences before the broadcast, so it can still be
                    // read later even if no receiver handles the extra.
                    PrefUtil.putString(AppApplication.getInstance(), "apk_update_url", apk);

                    Intent intent = new Intent("forcedUpdate");
                    intent.putExtra("hint", msg);
                    intent.putExtra("apk", apk);
                    sendBroadcast(intent);
                }

            });
            // Called only for its setup side effect; the returned helper is discarded.
            DatabaseHelper.getInstance(AppApplication.getInstance(), 1, "pubg.db");
            //注册直播服务
            LiveServiceInitializer.initLiveService(this);
        }

        // U-App
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        // These analytics settings run in every process, outside the main-process check.
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    }

    //初始化一些第三方设备的屏幕尺寸信息
    public void initSophix() {
        WindowManager windowManager = (WindowManager) AppApplication.this.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        density = dm.density / 1f;
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Makes the values independent of orientation: a landscape 1920x1080 display gives
        // screenWidth 1080 and screenHeight 1920.
        if (screenWidth > screenHeight) {
            int t = screenHeight;
            screenHeight = screenWidth;
            screenWidth = t;
        }
    }

    // 随时获取全局上下文
    public static AppApplication getInstance() {
        return instance2;
    }

    /**
     * 判断程序当前进程是否主进程
     * 通过进程名来判断
     */
    public static boolean isMainProcess(Context context) {
        //获取包名
        String packageName = context.getPackageName();
        //获取进程名
        String processName = ProcessUtils.getProcessName(context);
        // For example, with package com.x the main process is named com.x and returns true, while
        // a process com.x:remote returns false; a null process name also gives false.
        return packageName.equals(processName);
    }

    private void createCacheDir() {
        // initRootPath must run before rootPath is read; the result of mkdirs is not checked.
        CacheConstant.initRootPath("PUBG");
        File rootDirectory = new File(CacheConstant.rootPath);
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
    }

    public void addActivity(AppCompatActivity activity) {
        ActivityStackManager.getInstance().pushActivity(activity);
    }

    public void removeActivity(AppCompatActivity activity) {
        ActivityStackManager.getInstance().finishActivity(activity);
    }

    /**
     * Opens the login screen every time, without checking any state.
     */
    public static void checkLoginState(Activity context) {
        ActivityLauncher.goLogin(context);
    }

    private void registerNetworkListener() {
        // Below API 24 the CONNECTIVITY_ACTION broadcast is handled by NetStatusReceiver; from API
        // 24 a NetworkCallback posts NetConnectedEvent directly. Neither is unregistered here, so
        // both stay for the life of the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            NetStatusReceiver receiver = new NetStatusReceiver();
            registerReceiver(receiver, filter);
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                /**
                 * 网络可用的回调
                 */
                @Override
                public void onAvailable(Network network) {
                    Logger.d("===>onAvailable", "");
                    // true when a matching network becomes available and false when it is lost;
                    // subscribers receive these on the EventBus default instance.
                    EventBus.getDefault().post(new NetConnectedEvent(true));

                }

                /**
                 * 网络丢失的回调
                 */
                @Override
                public void onLost(Network network) {
                    Logger.d("===>onLost", "");
                    EventBus.getDefault().post(new NetConnectedEvent(false));
                }
            });
        }
    }

    private ChatUnreadMsgListener chatUnreadListener = new ChatUnreadMsgListener() {
        @Override
        public void updateUnreadNum(int unreadNum) {
            // Loads the cached event first so its other flags survive, overwrites only hasChat,
            // then saves and posts it.
            MessageEvent event = new MessageEvent();
            event.getDataFromCache();
            if (unreadNum > 0) {
                event.setHasChat(true);
            } else {
                event.setHasChat(false);
            }
            event.saveDataToCache();
            EventBus.getDefault().post(event);
        }
    };

    private Observer<CustomNotification> customNotifyObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            handleCustomNotification(customNotification);
        }
    };

    private void handleCustomNotification(CustomNotification customNotification) {
        Logger.d(TAG, "");
        // The notification content is JSON whose "msg" field holds another JSON string, parsed
        // below into CustomNotifyMessage; when that field is empty the notification is ignored.
        String temp = JsonUtils.getJsonString(customNotification.getContent(), "msg");
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        CustomNotifyMessage notifyMessage = GsonHelper.getInstance().fromJson(temp, CustomNotifyMessage.class);
        if (null != customNotification) {
            Logger.d(TAG, "" + GsonHelper.getInstance().toJson(customNotification));

            // Both flags start true. A type not listed in the switch keeps both, so it still gets
            // a system message and, in the background, a notification that opens MainActivity with
            // no extras.
            boolean isNeedNotify = true;
            boolean isNeedShowMsg = true;
            Intent intent = new Intent(AppApplication.getInstance(), MainActivity.class);
            // Types 1 to 9 are system messages whose notification opens MainActivity with the
            // message and position 2; type 9 is still added to the message state but never raises
            // a notification.
            switch (notifyMessage.type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    isNeedShowMsg = true;
                    NotificationHelper.getInstance().setTitle(getString(R.string.message_sys));
                    intent.putExtra("data", notifyMessage);
                    intent.putExtra("position", 2);

                    if (notifyMessage.type == 9) {
                        isNeedNotify = false;
                    }
                    break;
                // Returns early when order_info is null, which also skips the message and the
                // notification; otherwise both flags stay true after storing and posting.
                case 1022:
                    NotifyOrderInfo orderInfo = notifyMessage.order_info;
                    if (null == orderInfo) return;
                    if (orderNotifyEnabled) {
                        addOrderInfo(orderInfo);
                        EventBus.getDefault().post(new OrderNoifyEvent(1));
                    }

                    break;
                case 1051:
                    // Here the order comes from the plain content string, not order_info, and is
                    // posted as OrderNoifyEvent(2, info).
                    NotifyOrderInfo orderInfo2 = GsonHelper.getInstance().fromJson(notifyMessage.content, NotifyOrderInfo.class);
                    if (null == orderInfo2) return;
                    EventBus.getDefault().post(new OrderNoifyEvent(2, orderInfo2));
                    break;
                // Starts the accept screen at once, whether the app is in the foreground or not.
                case 1050:
                    isNeedShowMsg = true;
                    String ct = notifyMessage.content_json;
                    AnchorAcceptMsg anchorAcceptMsg = parseAnchorAcceptMsg(ct);
                    AnchorGetRequestActivity.start(getInstance(), anchorAcceptMsg, notifyMessage.content);
                    break;
                // These types add no message entry. In the foreground a refresh event is posted;
                // in the background only the notification below fires, so only one of the two
                // happens.
                case 1052:
                case 1053:
                    isNeedNotify = true;
                    isNeedShowMsg = false;
                    if (!ActivityLauncher.isBackground(getInstance())) {
                        EventBus.getDefault().post(new OrderCarFreshEvent(1));
                    }

                    break;
            }

            if (isNeedShowMsg) {
                // Same read-modify-write of the cached MessageEvent as in chatUnreadListener,
                // keeping hasChat and setting the latest system message.
                MessageEvent event = new MessageEvent();
                event.getDataFromCache();
                event.setHasSys(true);
                SysMessage msgSys = new SysMessage();
                msgSys.setType(notifyMessage.type);
                msgSys.setCreated(notifyMessage.created);
                msgSys.setContent(notifyMessage.content);
                event.setMsgSys(msgSys);
                event.saveDataToCache();
                EventBus.getDefault().post(event);
            }

            // The intent shown is the one prepared for the type above; for types not given extras
            // it opens MainActivity plainly.
            if (isNeedNotify && ActivityLauncher.isBackground(getInstance())) {
                NotificationHelper.getInstance().setIcon(R.mipmap.ic_logo);
                NotificationHelper.getInstance().setContent(notifyMessage.content);
                NotificationHelper.getInstance().setIntent(intent);
                NotificationHelper.getInstance().show("");
            }
        }
    }

    private AnchorAcceptMsg parseAnchorAcceptMsg(String json) {
        AnchorAcceptMsg anchorAcceptMsg = GsonHelper.getInstance().fromJson(json, AnchorAcceptMsg.class);
        return anchorAcceptMsg;
    }

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            handleStatusCode(statusCode);
        }
    };

    private void handleStatusCode(StatusCode statusCode) {
        Logger.d(TAG, "" + GsonHelper.getInstance().toJson(statusCode));
        // Logs in to chat again with the flag true whenever the SDK reports that a re-login is
        // needed.
        if (statusCode.shouldReLogin()) {
            ChatUtil.login(getApplicationContext(), true);
        }
        // The broadcast is sent only when the SDK will not log in by itself and the app still has
        // a logged-in user, which is the case when another device has taken the login.
        if (statusCode.wontAutoLogin() && isLoggedIn()) {//被抢登时发送广播
            Intent intent = new Intent("killAccount_tologin");
            intent.putExtra("hint", getString(R.string.RET_CODE_ROBBED_LOGIN));
            AppApplication.this.sendBroadcast(intent);
        }
    }

    public Observer<StatusCode> getStatusObserver() {
        // Returns the same instance each time, so registering and unregistering with it match.
        return statusObserver;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void addOrderInfo(NotifyOrderInfo info) {
        // Keyed by owner id, so a second notice from the same owner replaces the first.
        orderInfoMap.put(info.getOwner_id(), info);
    }

    public void removeOrderInfo(NotifyOrderInfo info) {
        // Removes by owner id, so it drops whatever notice is stored for that owner, even if it is
        // a different object.
        orderInfoMap.remove(info.getOwner_id());
    }

    public Map<String, NotifyOrderInfo> getOrderInfoMap() {
        // Returns the live map itself, not a copy; changes made by callers change the stored
        // state.
        return orderInfoMap;
    }

    public void clearOrderInfo() {
        orderInfoMap.clear();
    }

}

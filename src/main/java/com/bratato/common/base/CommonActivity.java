/*
 * Base activity that builds the screen, tracks it in ActivityStackManager, reports page views to
 * analytics and reacts to account and update broadcasts. onCreate registers the activity, calls
 * the subclass hooks, and either inflates the subclass layout directly or nests it inside a shared
 * frame with status bar spacer, loading view and hidden title bar. Each activity it starts
 * receives its start time as an extra, read back as eventbusId in the child. A receiver kept for
 * the activity's lifetime handles forced logout, account status changes and forced updates, only
 * on the top activity.
 */
package com.bratato.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bratato.common.model.User;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.ApkUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.common.views.StatusMarginBar;
import com.bratato.common.views.TitleBarView;
import com.bratato.component.basiclib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 自定义的Activity 提供以下功能:
 * 1.获取Activity Context,保存当前Activity
 * 2.获取视图
 * 3.绑定视图 ButterKnife
 * 4.控制状态栏占位布局的显示隐藏
 * 5.获取Intent数据
 */
public abstract class CommonActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * These frame views are only looked up when isCustomLayout returns false; otherwise they stay
     * null, which the null checks in showStatusMarginBar and setLayoutFitsSystemWindows allow for.
     */
    private StatusMarginBar statusBar;

    protected Activity activity;
    protected TitleBarView titleBarView;
    protected FragmentManager fragmentManager;
    /**
     * Creation time of this activity, sent to every activity it starts under eventbusIdKey;
     * eventbusId holds the value the parent sent, or 0 when the intent carries none.
     */
    protected long startTime;
    protected long eventbusId;
    private LinearLayout baseLayout;
    private LinearLayout contentLayout;
    private CustomLoadingView loadingView;
    private String pageName;
    private final String eventbusIdKey = "last_eventbus_id";
    private DialogHelper updateDialog;
    /** Signature permission of the app's account broadcasts, so that no other app can send them. */
    protected static final String ACCOUNT_PERMISSION = "com.bratato.pubg.permission.ACCOUNT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Passing null instead of the saved state means the base class restores nothing, such as
        // saved fragments; the real bundle still reaches initViews.
        super.onCreate(null);

        ActivityStackManager.getInstance().pushActivity(this);

        fragmentManager = getSupportFragmentManager();
        activity = this;
        // initViews runs before setContentView and ButterKnife.bind, so the layout's views are not
        // yet available in it; initListeners runs last, after binding.
        initIntentData();
        initViews(savedInstanceState);
        if (isCustomLayout()) {//自定view
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.base_activity);
            baseLayout = (LinearLayout) findViewById(R.id.layout_base);
            loadingView = (CustomLoadingView) findViewById(R.id.loadingView);
            statusBar = (StatusMarginBar) findViewById(R.id.common_statusBar);
            contentLayout = (LinearLayout) findViewById(R.id.common_layout_content);
            titleBarView = (TitleBarView) findViewById(R.id.common_titlebarview);
            titleBarView.setVisibility(View.GONE);

            // The subclass layout is inflated without a parent and added with the content
            // container's own layout params.
            View view = View.inflate(activity, getLayoutId(), null);
            contentLayout.addView(view, contentLayout.getLayoutParams());
            // 默认不允许显示 状态栏占位布局
            showStatusMarginBar(false);
        }
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucent(this, true);
        StatusBarUtils.setLightMode(this,true);
        AppUtils.setupActivity(activity);
        // Created per activity and dismissed in onStop whenever the activity stops.
        updateDialog = new DialogHelper(activity);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceivers();

        initListeners();
    }

    /**
     * 状态栏字体颜色配置 (isNeedLight为true时状态栏字体为黑色)
     * @param isNeedLight
     */
    public void setLightStatusBar(boolean isNeedLight){
        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        // Sets or clears only that one flag bit, keeping all other visibility flags.
        if(isNeedLight) {
            ui |= 0x00002000;
        } else {
            ui &= ~0x00002000;
        }
        decor.setSystemUiVisibility(ui);
    }

    public CustomLoadingView getLoadingView() {
        return loadingView;
    }

    public abstract int getLayoutId();

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract void initListeners();


    /**
     * 是否自定义布局，如果设置false，则使用默认的布局文件
     */
    protected boolean isCustomLayout() {
        return false;
    }

    /**
     * 设置是否为此Activity的内层添加 状态栏占位布局
     *
     * @param flag
     */
    protected void showStatusMarginBar(boolean flag) {
        if (statusBar != null) {
            Logger.d("CommonActivity", "设置showStatusMarginBar=" + flag);
            statusBar.enableStatusBar(flag);
        }
    }

    /**
     * 设置基布局是否留白(状态栏下增加间距)
     *
     * @param flag
     */
    public void setLayoutFitsSystemWindows(boolean flag) {
        if (baseLayout != null) {
            baseLayout.setFitsSystemWindows(flag);
        }
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void setPageNameRes(@StringRes int resId) {
        this.setPageName(this.getString(resId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Falls back to the class's simple name when no page name was set; onPause uses the same
        // rule so start and end events match.
        MobclickAgent.onPageStart(TextUtils.isEmpty(pageName) ? this.getClass().getSimpleName() : pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TextUtils.isEmpty(pageName) ? this.getClass().getSimpleName() : pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateDialog.dismiss();
    }

    protected void showTitleBar() {
        titleBarView.setVisibility(View.VISIBLE);
    }

    protected TitleBarView getTitleBar() {
        return titleBarView;
    }

    private void initIntentData() {
        startTime = System.currentTimeMillis();
        eventbusId = getIntent().getLongExtra(eventbusIdKey, 0);
    }

    /**
     * 6.0权限申请的监听
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial opens the settings dialog listing the denied permissions.
        EasyPermissions.showSettingsDialog(this, "当前应用缺少必要权限。\n请点击\"设置\"-\"权限\"-打开所需权限。", "设置", "取消",
                null, perms);
    }

    @Override
    public void onPermissionsAllGranted() {
        if (permListener != null) {
            permListener.agreeAllPermission();
        }
    }

    /**
     * Only one listener is kept; each checkAndRequestPermissions call replaces the previous one.
     */
    private CheckPermListener permListener;
    public interface CheckPermListener {

        void agreeAllPermission();
    }

    /**
     * 动态权限判断与申请
     * @param permCheckCallback 是否允许使用所有权限
     * @param rationle 权限说明
     * @param mPerms 批量申请
     */
    public void checkAndRequestPermissions(CheckPermListener permCheckCallback, String rationle, String... mPerms){
        permListener = permCheckCallback;

        // When every permission is already held, the listener runs at once; otherwise the request
        // uses code 123 and the listener runs later through onPermissionsAllGranted.
        if (!EasyPermissions.hasPermissions(CommonActivity.this,
                mPerms)) {
            EasyPermissions.requestPermissions(this, rationle, 123,
                    mPerms);
        } else {
            if(permListener != null){
                permListener.agreeAllPermission();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent started through this method, including ones from subclasses and the update
        // dialog, carries this activity's start time and uses the slide-left transition.
        intent.putExtra(eventbusIdKey, startTime);
        super.startActivity(intent);
        overridePendingTransition(R.anim.translate_to_left_in,
                R.anim.translate_to_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Pairs with the push in onCreate, removing this activity from the stack.
        ActivityStackManager.getInstance().finishActivity(this);
    }

    /**
     * 注册BroadcastReceiver
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("killAccount_tologin");
        filter.addAction("killAccount_dialog");
        filter.addAction("suspendAccount");
        filter.addAction("dismissAccount");
        filter.addAction("forcedUpdate");
        registerReceiver(receiver, filter, ACCOUNT_PERMISSION, null);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the screen on top answers, so one broadcast gives one toast, logout or dialog.
            if (ActivityStackManager.getInstance().currentActivity() != activity) {
                return;
            }
            switch (intent.getAction()) {
                case "killAccount_tologin"://网易云抢登---被踢下线
                    Logger.d(LOG_TAG, "网易云抢登");
                    MobclickAgent.onProfileSignOff();
                    ToastUtil.getInstance().showShortToast(intent.getStringExtra("hint"));
                    // The received intent is reused, so its extras such as hint go out with the
                    // logOut broadcast.
                    intent.setAction("logOut");
                    sendBroadcast(intent);
                    break;
                case "killAccount_dialog"://http返回抢登---被踢下线
                    Logger.d(LOG_TAG, "http返回被抢登");
                    MobclickAgent.onProfileSignOff();
                    ToastUtil.getInstance().showShortToast(intent.getStringExtra("hint"));
                    intent.setAction("logOut");
                    sendBroadcast(intent);
                    break;
                case "suspendAccount"://冻结
                    Logger.d(LOG_TAG, "冻结(直接吐司，存储状态)");
                    ToastUtil.getInstance().showShortToast(intent.getStringExtra("hint"));
                    // A frozen account is not logged out; only the stored user's status is
                    // changed.
                    User user = BaseApplication.getLoginUser();
                    if (user != null) {
                        user.setStatus("2");
                        BaseApplication.setLoginUser(user);
                    }
                    break;
                case "dismissAccount"://封号
                    Logger.d(LOG_TAG, "封号(退出登录)");
                    User user1 = BaseApplication.getLoginUser();
                    if (user1 != null) {
                        user1.setStatus("5");
                        BaseApplication.setLoginUser(user1);
                    }
                    ToastUtil.getInstance().showShortToast(intent.getStringExtra("hint"));
                    intent.setAction("logOut");
                    sendBroadcast(intent);
                    break;
                case "forcedUpdate"://强制升级
                    // Splash and launch screens ignore the forced update.
                    if (activity.getClass().getSimpleName().contains("SplashActivity")
                            || activity.getClass().getSimpleName().contains("LaunchActivity")) {
                    } else {

                        String hint = intent.getStringExtra("hint");
                        final String downLoadUrl = intent.getStringExtra("apk");
                        Logger.d(LOG_TAG, "-----渠道=" + AppUtils.getChannel(activity) + "  下载地址" + downLoadUrl);
                        Logger.d(LOG_TAG, "-----当前类=" + getClass().getSimpleName());
                        if (TextUtils.isEmpty(hint)) {
                            hint = "发现新版本，立即更新!";
                        }

                        // The _360 channel uses ApkUtils.checkUpdate instead of the confirm
                        // dialog.
                        if ("_360".equals(AppUtils.getChannel(activity))) {
                            ApkUtils.checkUpdate(activity, true);
                        } else {
                            updateDialog.showConfirmDialog(hint, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // This calls the activity's own startActivity, so the link
                                        // intent also gets the start-time extra and transition;
                                        // any exception, such as no app able to open the link,
                                        // ends in a toast.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri
                                                .parse(downLoadUrl));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastUtil.getInstance().showShortToast("无法为您提供更新");
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };


    private static final String LOG_TAG = "CommonActivity";
}

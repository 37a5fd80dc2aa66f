package com.bratato.pubg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.config.AppConfig;
import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.model.MainTabChangeEvent;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.Logger;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.LiveService;
import com.bratato.pubg.R;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.event.NetConnectedEvent;
import com.bratato.pubg.fragment.HomeFragment;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.message.eventbus.MessageEvent;
import com.bratato.pubg.message.model.CustomNotifyMessage;
import com.bratato.pubg.message.view.activity.MessageSysActivity;
import com.bratato.pubg.message.view.fragment.MessageFragment;
import com.bratato.pubg.mode.UpdatePrompt;
import com.bratato.pubg.order.activity.OrderWatingActivity;
import com.bratato.pubg.order.activity.OrderWatingPlayerActivity;
import com.bratato.pubg.personal.ui.fragment.MineFragment;
import com.bratato.pubg.service.GetAdService;
import com.bratato.pubg.service.HeartBeatService;
import com.bratato.pubg.widget.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the four bottom tabs (home, live, messages, mine). Each tab's fragment sits at the same
 * index in fragments as its button in selectTab.
 */
public class MainActivity extends BaseActivity implements UpdateDialog.HintListener {

    @BindView(R.id.main_nv_home)
    View main_nv_home;
    @BindView(R.id.main_nv_live)
    View main_nv_live;
    @BindView(R.id.main_nv_im)
    View main_nv_im;
    @BindView(R.id.main_nv_mine)
    View main_nv_mine;
    @BindView(R.id.main_nv_home_icon)
    ImageView main_nv_home_icon;
    @BindView(R.id.main_nv_live_icon)
    ImageView main_nv_live_icon;
    @BindView(R.id.main_nv_im_icon)
    ImageView main_nv_im_icon;
    @BindView(R.id.main_nv_mine_icon)
    ImageView main_nv_mine_icon;
    @BindView(R.id.tv_sys_msg_view)
    TextView mTvSysMsgView;

    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private List<Fragment> fragments;
    private Fragment messageFragment;
    Fragment liveFragment;

    private long lastBackPressTime;
    private UpdateDialog updateDialog2;
    private int currentTab = -1;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The same object is passed to b(this) in onDestroy, so these two calls come as a pair.
        EventBus.getDefault().register(this);
        updateDialog2 = new UpdateDialog(activity, this);
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        messageFragment = new MessageFragment();
        // liveFragment is filled only when the router returns a LiveService. Otherwise it stays
        // null but still takes index 1, so the later tabs keep indices 2 and 3.
        ServiceRegistry router = ServiceRegistry.getInstance();
        if (router.getService(LiveService.class.getSimpleName()) != null) {
            LiveService service = (LiveService) router.getService(LiveService.class.getSimpleName());
            liveFragment = service.getLiveFragment();
        }
        // This add order fixes the tab indices used by selectTab, onTabClick and the "position" extra: 0
        // home, 1 live, 2 message, 3 mine.
        fragments.add(homeFragment);
        fragments.add(liveFragment);
        fragments.add(messageFragment);
        fragments.add(mineFragment);
        GetAdService.start(this);
        registerReceivers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatUtil.login(activity, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetwordFeild(NetConnectedEvent event) {
        if (event.isConnected()) {
            ChatUtil.login(activity, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any open order screen is looked up again on each new intent, as well as on first
        // creation.
        handleIntent(intent);
        registerReceivers();
    }

    /**
     * app 在后台运行时，有系统消息时，跳到系统消息列表，否则跳到选中的位置
     */
    private void handleIntent(Intent intent) {
        // A notification message whose type is 7 or lower opens the system message list. The
        // "position" check below still runs, so the tab can change too.
        if (intent.hasExtra("data")) {
            CustomNotifyMessage message = (CustomNotifyMessage) intent.getSerializableExtra("data");
            if (message != null && message.type <= 7) {
                ActivityLauncher.start(activity, new Intent(activity, MessageSysActivity.class));
            }
        }
        if (intent.hasExtra("position")) {
            selectTab(intent.getIntExtra("position", 0));
        }
    }

    @Override
    public void initListeners() {
        // This runs while currentTab is still -1, so it only marks the home button selected and
        // does no fragment switch.
        selectTab(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, fragments.get(0), "main");
        transaction.add(R.id.content, fragments.get(1), "live").hide(fragments.get(1));
        transaction.add(R.id.content, fragments.get(2), "message").hide(fragments.get(2));
        transaction.add(R.id.content, fragments.get(3), "mine").hide(fragments.get(3)).commit();
        com.bratato.pubg.util.StartupHelper.initWithActivity(this, false);
        com.bratato.pubg.util.StartupHelper.initWithContext(activity, false);
        // Only response code 58 with a non-null update_prompt opens the update dialog. Other codes
        // and errors are ignored.
        PersonalApi.requireInstance().checkUpdate(new RequestCallBack<UpdatePrompt>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<UpdatePrompt> netResonse) {
                if (58 == netResonse.netMessage.code) {
                    UpdatePrompt prompt = netResonse.data;
                    if (prompt == null || prompt.update_prompt == null) {
                        return;
                    }
                    Logger.log("BaseActivity", "显示更新弹出框");
                    updateDialog2.showUpdate(prompt);
                    updateDialog2.show();
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });

        AppConfig.enabled = true;
        // Location is switched on here and switched off again in onDestroy.
        Intent intentBeat = new Intent(activity, HeartBeatService.class);
        startService(intentBeat);

        //开启定位服务
        PersonalApi.requireInstance().toggleLocationService(true);

        //小红点初始化
        MessageEvent event = new MessageEvent();
        event.getDataFromCache();
        updateRedDot(event);
        // A cold start (from a notification) brings its extras here rather than to onNewIntent.
        handleIntent(getIntent());
    }

    @OnClick({R.id.main_nv_home, R.id.main_nv_live, R.id.main_nv_im, R.id.main_nv_mine})
    void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.main_nv_home:
                UiUtils.recordEvent(this, "1000001");
                selectTab(0);
                break;
            case R.id.main_nv_live:
                UiUtils.recordEvent(this, "1000002");
                selectTab(1);
                break;
            case R.id.main_nv_im:
                UiUtils.recordEvent(this, "1000003");
                selectTab(2);
                break;
            case R.id.main_nv_mine:   // 主界面底部tab监听事件
                UiUtils.recordEvent(this, "1000004");
                // The mine page is refreshed on every tap of its tab, even when it is already
                // showing.
                mineFragment.refreshData(1);
                selectTab(3);
                break;

            default:
                break;
        }
    }

    /**
     * position must be 0–3, because it indexes fragments. Button selection always updates. The
     * fragments swap only after the first call and only when the tab actually changes.
     */
    public void selectTab(int position) {
        int[] id = new int[]{R.id.main_nv_home, R.id.main_nv_live, R.id.main_nv_im, R.id.main_nv_mine};
        for (int i = 0; i < id.length; i++) {
            findViewById(id[i]).setSelected(i == position);
        }
        if (currentTab != -1 && currentTab != position) {
            switchFragment(currentTab, position);
        }
        currentTab = position;
    }

    private void switchFragment(int old, int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run from events or onNewIntent after the state is
        // saved, where commit() would throw.
        transaction.hide(fragments.get(old)).show(fragments.get(position)).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //关闭定位服务
        PersonalApi.requireInstance().toggleLocationService(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 主界面底部tab点击
    public void keepTimeEvent(MainTabChangeEvent e) {
        selectTab(e.getPageNum());
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. A press at t=0
        // and another at t=1500 ms exit. A second press at t=2500 ms only shows the toast again
        // and restarts the 2 s window.
        long backPressTime = System.currentTimeMillis();
        if (backPressTime - lastBackPressTime > 2000) {
            showToast("再按一次退出云帆竞技");
            lastBackPressTime = backPressTime;
        } else {
            // Every stacked activity is closed before this one, so exiting leaves none behind.
            ActivityStackManager.getInstance().finishAllActivities();
            finish();
            EventBus.getDefault().removeAllStickyEvents();
            super.onBackPressed();
        }
    }

    @Override
    public void sureListener(UpdateDialog dialog, UpdatePrompt updatePrompt) {
        if (updatePrompt != null) {
            if (TextUtils.isEmpty(updatePrompt.update_prompt.upgrade_url)) {
                updatePrompt.update_prompt.upgrade_url = (String) PrefUtil.get(activity, "apk_update_url", "");
            }
            if (!TextUtils.isEmpty(updatePrompt.update_prompt.upgrade_url)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(updatePrompt.update_prompt.upgrade_url));
                activity.startActivity(intent);
            }
            updateDialog2.dismiss();
        }
    }


    /**
     * 接单啊、下单成功时跳转页面
     */
    private void registerReceivers() {
        OrderApi.getInstance().enterCar(new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                try {
                    JSONObject object = new JSONObject(netResonse.data);
                    String orderId = object.optString("anchor");
                    if (orderId == null || orderId.length() == 0 || "0".equals(orderId)) {
                        return;
                    }
                    if (orderId.equals(AppApplication.getLoginUser().getId())) {
                        OrderWatingActivity.start(activity);
                    } else {
                        OrderWatingPlayerActivity.start(activity, orderId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }


    /**
     * 判断是否显示小红点，有未读消息时，小红点显示；否则，不显示
     */
    private void updateRedDot(MessageEvent event) {
        boolean isShowRed = false;
        if (event.isHasSys()) {
            isShowRed = true;
        }
        if (event.isHasChat()) {
            isShowRed = true;
        }
        mTvSysMsgView.setVisibility(isShowRed ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A null event leaves the dot unchanged.
        if (event != null) {
            updateRedDot(event);
        }
    }

}

/*
 * Runs the team waiting area for one car, identified by the owner id passed in the intent.
 * initViews registers for events and reads ids. initListeners builds a four-column grid, sets a
 * countdown deadline in the shared static OrderClock.lastTick, and starts loadWaitCar. Each
 * successful load stores waitCar, car and players, then calls registerReceivers, which works out
 * the live and driving flags, refreshes the adapter and title bar, may open the order dialog and
 * attaches the chat room. Reloads come from onResume, chat callbacks and OrderCarFreshEvent, and
 * the way the user can leave depends on the driving flag and the countdown.
 */
package com.bratato.pubg.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.OrderCompleteActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.mode.AnchorInfo;
import com.bratato.pubg.mode.PlayerOrder;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.Fragment.ChatRoomBaseFragment;
import com.bratato.pubg.order.Fragment.ChatRoomFragment;
import com.bratato.pubg.order.adapter.WaitPlayerAdapter;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.ChatRoomMsg;
import com.bratato.pubg.order.bean.OrderCarFreshEvent;
import com.bratato.pubg.order.bean.OrderDialogFinishEvent;
import com.bratato.pubg.order.bean.WaitCarBean;
import com.bratato.pubg.order.state.OrderClock;
import com.bratato.pubg.util.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:开车等待区
 */

public class OrderWatingPlayerActivity extends BaseWaitingActivity {

    /**
     * Grid of seats for the car members, filled from players after each load.
     */
    @BindView(R.id.rcl_player)
    RecyclerView rcl_player;
    /**
     * Container that receives the ChatRoomFragment.
     */
    @BindView(R.id.fl_content)
    FrameLayout fl_content;

    private CarBean car;
    private String ownerId;
    private String selfId;
    /**
     * Last successful getCarInfo result; its getNext value decides whether the order dialog opens.
     */
    private WaitCarBean waitCar;
    private GridLayoutManager layoutManager;
    private String imId;
    /**
     * Set to the first non-null imId so the chat fragment is created once per activity instance;
     * later imId changes are not re-attached.
     */
    private String loadedImId;
    private ChatRoomFragment chatRoomFragment;
    /**
     * Replaced with ten minutes (600000 ms) in initViews before resetCountdown reads it.
     */
    protected int countdownMillis = 9;
    /**
     * True when the car status is "2" or "0", or after onAnchorGo; switches the title bar, the
     * exit behaviour and the quit result.
     */
    private boolean isDriving = false;
    private boolean isLive = false;

    /**
     * Also stops registerReceivers from reopening the order dialog once the order is finished.
     */
    private boolean orderFinished = false;//避免多次跳转订单完成页面

    /**
     * The extra key "ownerID" must match the one read in initViews.
     */
    public static void start(Context activity, String ownerID) {
        Intent intent = new Intent(activity, OrderWatingPlayerActivity.class);
        intent.putExtra("ownerID", ownerID);
        activity.startActivity(intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; needed for getFreshMsg to receive events.
        EventBus.getDefault().register(this);
        selfId = AppApplication.getLoginUser().getId();
        ownerId = getIntent().getStringExtra("ownerID");
        countdownMillis = 10 * 60 * 1000;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        titleBarView.setTitle("开车等候区");
        initIntentData();
        waitAdapter = new WaitPlayerAdapter(activity);
        waitAdapter.setPlayerInfo(selfId, ownerId, false, false);
        // Four seats per row.
        layoutManager = new GridLayoutManager(activity, 4);
        rcl_player.setLayoutManager(layoutManager);
        rcl_player.setAdapter(waitAdapter);
        // 设置倒计时截止时间
        resetCountdown();
        setPlayerClickListener();
        loadWaitCar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the car each time the screen returns to the foreground, so a first start loads
        // twice (initListeners and onResume).
        loadWaitCar();
    }

    /**
     * Builds the title bar for the current isDriving state; it runs once before any data arrives
     * and again after each load.
     */
    private void initIntentData() {
        //开车中
        if (isDriving) {
            AppRuntimeConfigData configData = BaseApplication.getRuntimeConfig();
            // A configured live-room label takes priority, and "进入房间" is the fallback when the
            // config, its inner object or the title is missing or empty.
            if (configData != null && configData.app_runtime_config != null && !TextUtils.isEmpty(configData.app_runtime_config.getDrving_car_live_root_title())) {
                titleBarView.setLeftView(isLive, configData.app_runtime_config.getDrving_car_live_root_title(), UiUtils.getColor(R.color.white));
            } else {
                titleBarView.setLeftView(isLive, "进入房间", UiUtils.getColor(R.color.white));
            }
            titleBarView.setRightLabel(false, "");
            titleBarView.setTitle("开车中");
        } else {
            titleBarView.setLeftLabel(false, "");
            titleBarView.setRightView(true, "帮助", UiUtils.getColor(R.color.white));
            titleBarView.setTitle("开车等候区");
        }
    }

    /**
     * Applies the freshly loaded car to the screen; only loadWaitCar calls it, after car, waitCar
     * and players are set.
     */
    @Override
    protected void registerReceivers() {
        isLive = "1".equals(car.getIs_live());
        imId = car.getIm_id();
        if ("2".equals(car.getStatus()) || "0".equals(car.getStatus())) {
            isDriving = true;
        } else {
            isDriving = false;
        }
        waitAdapter.setGoSelectVisible(false);
        // The position field must be a numeric string, otherwise parseInt throws
        // NumberFormatException.
        waitAdapter.setMaxPlayers(Integer.parseInt(car.getPosition()));
        if (isLive) {
            waitAdapter.setLiving(true);
        } else {
            waitAdapter.setLiving(false);
        }
        // Opens the order dialog only when the server flags next as "1", the car is driving and no
        // completion page has been opened.
        if (waitCar != null && "1".equals(waitCar.getNext()) && isDriving && !orderFinished) {
            GameOrderDialogActivity.startFromCar(activity, car);
        }

        waitAdapter.setPlayers(players);
        waitAdapter.notifyDataSetChanged();
        initIntentData();
        initChatRoom();
    }

    private void initChatRoom() {
        // An empty loadedImId counts as not loaded, the same as null.
        if (imId != null && (loadedImId == null || loadedImId.length() == 0)) {
            loadedImId = imId;
            chatRoomFragment = ChatRoomFragment.newInstance(selfId, imId); // 创建ChatRoomFragment实例
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, chatRoomFragment)
                    .commitAllowingStateLoss();
            chatRoomFragment.setOnFragmentClickListener(fragmentClickListener);
        }
    }

    private ChatRoomBaseFragment.OnFragmentClickListener fragmentClickListener = new ChatRoomBaseFragment.OnFragmentClickListener() {
        @Override
        public void onShowImage(String url) {
            showImage(url);
        }

        @Override
        public void onShowUser(String userId) {
            // Looks up the chat user among the loaded players; the first entry is shown with true
            // and the others with false, and unknown ids are ignored.
            if (userId == null || players == null || players.size() == 0) {
                return;
            }
            for (int i = 0; i < players.size(); i++) {
                if (userId.equals(players.get(i).getUserid())) {
                    if (i == 0) {
                        showUserInfo(players.get(i), true);
                    } else {
                        showUserInfo(players.get(i), false);
                    }
                    return;
                }
            }
        }

        @Override
        public void onPerpleChanged() {
            loadWaitCar();//如果有乘客加入或退出，重新加载车的相关信息和人员信息
        }

        @Override
        public void onShowContune() {

        }

        @Override
        public void onGetContuneRequest(ChatRoomMsg msg) {

        }

        @Override
        public void onRoomRemove() {
            ToastUtil.getInstance().showShortToast("车队已解散");
            EventBus.getDefault().post(new OrderDialogFinishEvent(1));
            finish();
        }

        @Override
        public void onOrderFinish() {
            EventBus.getDefault().post(new OrderDialogFinishEvent(1));
            // The orderFinished guard stops repeated finish messages from opening the completion
            // page more than once.
            if (ActivityLauncher.shouldFinishDirectly(activity)) {
                finish();
            } else {
                if (!orderFinished) {
                    gotoOrderComplete();
                    orderFinished = true;
                }
            }
        }

        @Override
        public void onAnchorGo() {
            // Marks the car as driving right away, before the reload confirms it from the server
            // status.
            isDriving = true;
            loadWaitCar();
        }
    };

    private void setPlayerClickListener() {
        waitAdapter.setOnPlayerClickListener(new WaitPlayerAdapter.OnPlayerClickListener() {
            @Override
            public void goSelect() {
            }

            @Override
            public void onFocus(int position) {
                focusPlayer(position);
            }

            @Override
            public void onShowUser(int position) {
                UiUtils.recordEvent(activity, "3000011");
                // Seat 0 gets the true flag, matching onShowUser in the chat listener.
                if (position == 0) {
                    showUserInfo(players.get(position), true);
                } else {
                    showUserInfo(players.get(position), false);
                }
            }

            @Override
            public void onBack(int position) {
                // Records a different analytics event id depending on whether the car is already
                // driving.
                if (isDriving) {
                    UiUtils.recordEvent(activity, "4000002");
                } else {
                    UiUtils.recordEvent(activity, "3000010");
                }
                exitRoom();
            }
        });
    }

    /**
     * The left view opens the live room using the car id as roomid; the right view opens the team
     * rules web page.
     */
    @OnClick({R.id.layout_left, R.id.layout_right})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                Bundle data = new Bundle();
                data.putString("roomid", car.getCarid());
                UiRouter.getInstance().openUri(activity, "live://live", data);
                break;
            case R.id.layout_right:
                UiUtils.recordEvent(activity, "3000009");
                WapActivity.start(activity, "http://share.example/protocol/zh/drive_rule.html", "车队规则");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed, so the default back behaviour never runs and exitRoom decides
        // whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回，离开房间
            exitRoom();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * There are three cases. While waiting with time left, it only shows a tip with the remaining
     * time. While driving, it asks for confirmation that the fee is not refunded. When waiting and
     * the time is up, it quits at once.
     */
    private void exitRoom() {
        if (!isDriving && !isTimeUp()) {
            String dialogMessage = "您的队友正火速赶来支援，若" + getRemainTimeText() + "未抵达，方可退出．";
            DialogHelper.showTip(dialogMessage, (Context) activity);
        } else if (isDriving) {
            DialogHelper helper = new DialogHelper(activity);
            helper.showConfirm("退出后费用不退还哟", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    quitQueue();
                }
            });

        } else {
            //退出队列
            quitQueue();
        }

    }

    /**
     * Asks the server to remove this user from the owner's car; on code 1 a driving user goes to
     * the completion page, otherwise the activity closes.
     */
    private void quitQueue() {
        OrderApi.getInstance().exitCar(ownerId, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    if (isDriving) {
                        gotoOrderComplete();
                    } else {
                        finish();
                    }
                } else {
                    // Any non-1 code keeps the user in the room and shows the server message.
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showLongToast("退出失败");
            }
        });
    }

    /**
     * Fetches the car by owner id; only code 1 updates state, while failures are logged and keep
     * the previous data.
     */
    private void loadWaitCar() {
        OrderApi.getInstance().getCarInfo(ownerId, new RequestCallBack<WaitCarBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<WaitCarBean> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    waitCar = netResonse.data;
                    car = waitCar.getCar();
                    players = car.getMembers();
                    registerReceivers();
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.log("BaseActivity", "====" + errMsg);
            }
        });
    }

    /**
     * Fetches the comment data and, on success, opens OrderCompleteActivity with the player order
     * and anchor info; the activity finishes whatever the result.
     */
    private void gotoOrderComplete() {
        OrderApi.getInstance().getCarComment(new RequestCallBack<Server>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    PlayerOrder order = netResonse.data.getPlayer_order();
                    AnchorInfo anchorInfo = netResonse.data.getAnchorInfo();
                    OrderCompleteActivity.start(activity, order, anchorInfo);
                    activity.finish();
                }
                activity.finish();
            }

            @Override
            public void onError(String errMsg) {
                Logger.log("BaseActivity", "====" + errMsg);
                activity.finish();
            }
        });
    }

    /**
     * remain is the deadline minus now; any value of 1 ms or less, including negatives, counts as
     * time up.
     */
    private boolean isTimeUp() {
        long remain = OrderClock.lastTick - System.currentTimeMillis();
        return remain <= 1;
    }

    /**
     * Whole minutes above 60 s and seconds otherwise, rounded down: 150000 ms gives "2分钟", 45000
     * ms gives "45秒", and exactly 60000 ms gives "60秒".
     */
    private String getRemainTimeText() {
        String text;
        long remain = OrderClock.lastTick - System.currentTimeMillis();
        if (remain > 60 * 1000) {
            text = remain / (60 * 1000) + "分钟";
        } else {
            text = (remain / 1000) + "秒";
        }
        return text;
    }

    /**
     * OrderClock.lastTick is static, so the deadline is shared with other code that reads
     * OrderClock.
     */
    private void resetCountdown() {
        OrderClock.lastTick = System.currentTimeMillis() + countdownMillis;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFreshMsg(OrderCarFreshEvent odfe) {
        loadWaitCar();
    }
}

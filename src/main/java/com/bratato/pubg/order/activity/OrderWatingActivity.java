/*
 * Runs the host's waiting screen for a team. It shows seated players in a four-column grid, a chat
 * room fragment, and title-bar buttons that start the drive, finish it or leave. Every refresh
 * goes through requestCarInfo. On code 1 it stores the response, takes the car and its members,
 * and calls registerReceivers, which pushes seat count, live flag and status into the adapter,
 * title bar and chat room. Refreshes start in initListeners, on each resume, from chat room
 * callbacks and from OrderCarFreshEvent, which the activity hears between its EventBus register in
 * initViews and unregister in onDestroy. The isDriving and isFinished flags decide what both
 * buttons and the back key do.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.AppRuntimeConfigData;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.order.Fragment.ChatRoomBaseFragment;
import com.bratato.pubg.order.Fragment.ChatRoomFragment;
import com.bratato.pubg.order.adapter.WaitPlayerAdapter;
import com.bratato.pubg.order.bean.AnchorGetContunePlayer;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.ChatRoomMsg;
import com.bratato.pubg.order.bean.OrderCarFreshEvent;
import com.bratato.pubg.order.bean.OrderDialogFinishEvent;
import com.bratato.pubg.order.bean.WaitCarBean;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车队等待页：聊天界面，车队成员列表，开车
 */
public class OrderWatingActivity extends BaseWaitingActivity {

    /**
     * 车位数量
     */
    private int position;

    /**
     * 时长
     */
    private int duration;

    /**
     * 是否在开车
     */
    private boolean isDriving = false;

    /**
     * 是否游戏结束
     */
    private boolean isFinished = false;

    /**
     * 是否在直播
     */
    private boolean isLive = false;

    /**
     * Starts this screen with an Intent that has no extras; all of its state comes from the
     * network refresh afterwards.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderWatingActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.rcl_player)
    RecyclerView rcl_player;

    @BindView(R.id.fl_content)
    FrameLayout fl_content;

    private GridLayoutManager gridLayoutManager;

    /**
     * Size of carBean.getIdmembers(); registerReceivers passes true to setPrivate when this plus
     * one equals the seat count.
     */
    private int memberCount;
    private String imId;
    private String userId;
    private WaitCarBean waitCarBean;

    /**
     * Remembers the chat id that already has a fragment, so initChatRoom attaches the chat only
     * once even though every refresh calls it.
     */
    private String loadedImId;
    private ChatRoomFragment chatRoomFragment;
    /**
     * Set equal to userId in initViews; it is the id passed to setPlayerInfo and sent to exitCar.
     */
    private String carUserId;
    private CarBean carBean;
    /**
     * Anchor user id whose dialog was opened last; null lets the next matching refresh open the
     * dialog again.
     */
    private String shownAnchorId;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; getFreshMsg receives events only between the two
        // calls.
        EventBus.getDefault().register(this);
        // The logged-in user's id is read once here; nothing in this class reassigns userId or
        // carUserId afterwards.
        userId = AppApplication.getLoginUser().getId();
        carUserId = userId;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        titleBarView.setTitle("开车等候区");
        // Both flags still hold their defaults, so this sets the waiting-state title bar: 退出 on
        // the left and 开车 on the right.
        initIntentData();
        waitAdapter = new WaitPlayerAdapter(activity);
        waitAdapter.setPlayerInfo(userId, carUserId, true, true);
        // Lays the players out four to a row.
        gridLayoutManager = new GridLayoutManager(activity, 4);
        rcl_player.setLayoutManager(gridLayoutManager);
        rcl_player.setAdapter(waitAdapter);
        setPlayerListener();
        // First refresh; the grid stays empty until this request comes back with code 1.
        requestCarInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestCarInfo(); //更新车的状态
    }

    /**
     * In this class only the success path of requestCarInfo calls this, after it has set carBean
     * and players; it turns the latest car data into screen state.
     */
    @Override
    protected void registerReceivers() {
        //获取车位数，时长，是否直播中，车人数
        position = Integer.parseInt(carBean.getPosition());
        // Kept as an int and turned back into a string when it is passed to
        // SelectOrderActivity.launch.
        duration = Integer.parseInt(carBean.getDuration());
        isLive = "1".equals(carBean.getIs_live());
        memberCount = carBean.getIdmembers().size();
        imId = carBean.getIm_id();
        // Status "2" and "0" both count as driving, and "0" also marks the game finished, which
        // enables 完成; any other value is the waiting state.
        if ("2".equals(carBean.getStatus()) || "0".equals(carBean.getStatus())) {
            isDriving = true;
            waitAdapter.setGoSelectVisible(false);
            waitAdapter.setMaxPlayers(position);
            if ("0".equals(carBean.getStatus())) {
                isFinished = true;
            }
        } else {
            isDriving = false;
            waitAdapter.setMaxPlayers(position);
            // Example: with 4 seats and 3 players the select cell is shown; with 4 players it is
            // hidden.
            waitAdapter.setGoSelectVisible(players.size() < position);//小于固定车位数时才显示选择
            // True only when the member id list is exactly one short of the seat count, e.g. 3 ids
            // with 4 seats.
            waitAdapter.setPrivate(memberCount + 1 == position);
        }
        if (isLive) {
            waitAdapter.setLiving(true);
        } else {
            waitAdapter.setLiving(false);
        }
        // This runs on every refresh. An anchor id that is non-empty and not "0" opens the anchor
        // dialog once per anchor id, but only while driving; otherwise OrderDialogFinishEvent(1) is posted.
        if (waitCarBean != null) {
            AnchorGetContunePlayer agp = waitCarBean.getAnchor();
            if (agp != null && agp.getUser_id() != null && agp.getUser_id().length() != 0
                    && !agp.getUser_id().equals("0") && isDriving) {
                if (!agp.getUser_id().equals(shownAnchorId)) {
                    shownAnchorId = agp.getUser_id();
                    GameOrderDialogActivity.startFromAnchor(activity, agp);
                }
            } else {
                // Clearing this means the same anchor id can open the dialog again if it shows up
                // on a later refresh.
                shownAnchorId = null;
                EventBus.getDefault().post(new OrderDialogFinishEvent(1));
            }
        }
        // The adapter gets the same list reference as players and redraws every cell.
        waitAdapter.setPlayers(players);
        waitAdapter.notifyDataSetChanged();
        // The title bar is synced again after the flags change; initChatRoom then attaches the
        // chat once imId is known.
        initIntentData();
        initChatRoom();
    }

    /**
     * 状态显示
     */
    private void initIntentData() {
        // Waiting shows 退出 and 开车. Driving shows 完成, white once finished and colour C12 before
        // that, and shows the left button only while live.
        if (isDriving) {
            if (isFinished) {
                titleBarView.setRightButton(true, "完成", UiUtils.getColor(R.color.white));
            } else {
                titleBarView.setRightButton(true, "完成", UiUtils.getColor(R.color.C12));
            }
            // The left label comes from runtime config when every level is non-null and the title
            // is non-empty; otherwise the fixed 进入房间 text is used.
            AppRuntimeConfigData appRuntimeConfig = BaseApplication.getRuntimeConfig();
            if (appRuntimeConfig != null
                    && appRuntimeConfig.app_runtime_config != null
                    && !TextUtils.isEmpty(appRuntimeConfig.app_runtime_config.getDrving_car_live_root_title())) {
                titleBarView.setLeftButton(isLive, appRuntimeConfig.app_runtime_config.getDrving_car_live_root_title(), UiUtils.getColor(R.color.white));
            } else {
                titleBarView.setLeftButton(isLive, "进入房间 ", UiUtils.getColor(R.color.white));
            }
            titleBarView.setTitle("开车中");
        } else {
            titleBarView.setRightButton(true, "开车", UiUtils.getColor(R.color.white));
            titleBarView.setLeftButton(true, "退出", UiUtils.getColor(R.color.white));
            titleBarView.setTitle("开车等候区");
        }
    }

    private void initChatRoom() {
        // Runs only when imId is known and no chat is attached yet; a later change of imId leaves
        // the existing fragment in place.
        if (imId != null && (loadedImId == null || loadedImId.length() == 0)) {
            loadedImId = imId;
            chatRoomFragment = ChatRoomFragment.newInstance(userId, imId);
            // commitAllowingStateLoss lets the transaction go through even if the response arrives
            // after the activity has saved its state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, chatRoomFragment).commitAllowingStateLoss();
            // Clicks and room events from the chat are routed to fragmentClickListener.
            chatRoomFragment.setOnFragmentClickListener(fragmentClickListener);
        }
    }

    /**
     * Bridges chat room events to this screen; most of them call requestCarInfo so the grid and
     * buttons follow what happened in the room.
     */
    private ChatRoomBaseFragment.OnFragmentClickListener fragmentClickListener = new ChatRoomBaseFragment.OnFragmentClickListener() {

        @Override
        public void onShowImage(String url) {
            showImage(url);
        }

        @Override
        public void onShowUser(String userId) {
            // Looks for the chat sender among the players; a user who is not found leaves the
            // screen unchanged.
            if (userId == null || players == null || players.size() == 0) return;
            for (int i = 0; i < players.size(); i++) {
                if (userId.equals(players.get(i).getUserid())) {
                    // Index 0 is passed as true, the same rule the grid uses in its own
                    // onShowUser.
                    if (i == 0) {
                        showUserInfo(players.get(i), true);
                    } else {
                        showUserInfo(players.get(i), false);
                    }
                    break;
                }
            }
        }

        @Override
        public void onAnchorGo() {
            // The flags are set before the request so the title switches to 开车中 at once; the
            // refresh then brings them in line with the server status.
            isDriving = true;
            isFinished = false;
            initIntentData();
            requestCarInfo();
        }

        @Override
        public void onPerpleChanged() {
            requestCarInfo();
        }

        @Override
        public void onShowContune() {

        }

        @Override
        public void onGetContuneRequest(ChatRoomMsg message) {

        }

        @Override
        public void onOrderFinish() {
            EventBus.getDefault().post(new OrderDialogFinishEvent(1));
            // The dialog closed unanswered, so the refresh may open it again.
            shownAnchorId = null;
            // Enables 完成 at once. No refresh sets isFinished back to false; only onAnchorGo does.
            isFinished = true;
            requestCarInfo();
        }

        @Override
        public void onRoomRemove() {
            // Room removal ends the team the same way the exit dialog does, and the screen closes.
            disbandTeam();
        }

    };

    private void setPlayerListener() {
        waitAdapter.setOnPlayerClickListener(new WaitPlayerAdapter.OnPlayerClickListener() {
            @Override
            public void goSelect() {
                // Passes the duration as a string and the tag "wait"; the select cell is shown
                // only while seats are free.
                SelectOrderActivity.launch(activity, duration + "", "wait", carBean);
                HashMap<String, String> map = new HashMap<>();
                map.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(activity, "3000005", map);
            }

            @Override
            public void onFocus(int pos) {
                focusPlayer(pos);
            }

            @Override
            public void onShowUser(int pos) {
                UiUtils.recordEvent(activity, "3000011");
                // The first grid cell is passed as true to showUserInfo, and every other cell as
                // false.
                if (pos == 0) {
                    showUserInfo(players.get(pos), true);
                } else {
                    showUserInfo(players.get(pos), false);
                }
            }

            @Override
            public void onBack(int pos) {
                // Only shows a toast; nothing is sent to the server.
                Toast.makeText(activity, "退出", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.layout_right, R.id.layout_left})
    public void click(View view) {
        // Right button: while waiting, confirm and then startDriving; while driving, open the end
        // dialog only once finished. Left button: while waiting, confirm disbanding; while
        // driving, open the live room.
        switch (view.getId()) {
            case R.id.layout_right://开车/完成
                if (isDriving) {
                    if (isFinished) {
                        showEndOfDriveDialog(carBean);
                    } else {
                        ToastUtil.getInstance().showShortToast("游戏尚未结束");
                    }
                } else {
                    new DialogHelper(activity).showConfirmDialog(getResources().getString(R.string.msg_anchor_go), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDriving();
                        }
                    });
                }
                break;
            case R.id.layout_left://解散车队/进入房间
                if (!isDriving) {
                    showExitDialog();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("roomid", carBean.getCarid());
                    UiRouter.getInstance().openUri(activity, "live://live", bundle);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("用户昵称", AppApplication.getLoginUser().getNickName());
                    map.put("用户id", AppApplication.getLoginUser().getId());
                    UiUtils.recordEvent(activity, "4000001", map);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to showExitDialog, so the back key alone never closes
        // the screen; other keys fall through to the default handling.
        boolean isDown = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isDown = true;
                showExitDialog();
                break;
            default:
                isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    private void showExitDialog() {
        // Only a waiting team can be disbanded; while driving, the host gets a toast instead.
        if (!isDriving) {
            DialogHelper dialog = new DialogHelper(activity);
            dialog.showConfirmDialog("确认要解散车队吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disbandTeam();
                }
            });
        } else {
            Toast.makeText(activity, "主播暂时不能退出", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拉取车信息（车队信息），设置车的信息
     */
    private void requestCarInfo() {
        // Asks for the car of the logged-in user. Only code 1 changes state; any other code or an
        // error leaves the screen as it was, apart from a log line.
        OrderApi.getInstance().getCarInfo(userId, new RequestCallBack<WaitCarBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<WaitCarBean> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    waitCarBean = netResonse.data;
                    carBean = waitCarBean.getCar();
                    // The inherited players list is replaced by the car's members before
                    // registerReceivers reads players.size().
                    players = carBean.getMembers();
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
     * 退出车队
     */
    private void disbandTeam() {
        // Every outcome ends in finish(), so the user leaves the screen whether the server
        // accepts, refuses or the call fails.
        OrderApi.getInstance().exitCar(carUserId, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("时间", AppUtils.getCurrentTime());
                    UiUtils.recordEvent(activity, "3000004", map);
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
                finish();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showLongToast("退出失败");
                finish();
            }
        });
    }

    /**
     * 点击开车，发送开车消息
     */
    private void startDriving() {
        HashMap<String, String> map = new HashMap<>();
        map.put("时间", AppUtils.getCurrentTime());
        UiUtils.recordEvent(activity, "3000008", map);
        // A successful start changes nothing here; the new status appears only on a later refresh,
        // such as from OrderCarFreshEvent or onAnchorGo.
        OrderApi.getInstance().getDriving(new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<String> netResonse) {
                if (netResonse.netMessage.code != 1) {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showLongToast("开车失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initViews so that events stop reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so the refresh this starts and the UI updates it leads to
     * begin there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFreshMsg(OrderCarFreshEvent odfe) {//车信息更新
        requestCarInfo();
    }
}

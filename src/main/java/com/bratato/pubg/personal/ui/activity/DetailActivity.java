/*
 * Shows another user's profile page and lets the viewer follow them, message them, open their live
 * room or records, or request a ride. The static start method never opens the page for the
 * logged-in user's own id. The screen fetches the profile by id. Only a successful response fills
 * the header, stats, labels and follow state, and asks the presenter for the menu rows that
 * onGetItemDataResult turns into a fixed-height list. The click handler reads userInfoEntity,
 * isCar and isLive, so the branches that depend on them assume that load has finished.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.model.FocusEvent;
import com.bratato.common.model.UserInfo;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.CircleImageView;
import com.bratato.component.componentlib.router.ServiceRegistry;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.componentservice.live.LiveService;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.api.RankingListApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.MineItemBean;
import com.bratato.pubg.personal.presenter.PersonalDetailPresenter;
import com.bratato.pubg.personal.ui.adapter.DetailItemAdapter;
import com.bratato.pubg.personal.ui.iview.IPersonalDetail;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 用户详情页
 */
public class DetailActivity extends BaseActivity implements IPersonalDetail {

    @BindView(R.id.detail_header_iv)
    CircleImageView detailHeaderIv;
    @BindView(R.id.detail_nickName_tv)
    TextView detailNickNameTv;
    @BindView(R.id.detail_sex_iv)
    ImageView detailSexIv;
    @BindView(R.id.detail_uuid_tv)
    TextView detailUuidTv;
    @BindView(R.id.detail_takeBusDuration_tv)
    TextView detailTakeBusDurationTv;
    @BindView(R.id.detail_takeBusTime_tv)
    TextView detailTakeBusTimeTv;
    @BindView(R.id.detail_score_tv)
    TextView detailScoreTv;
    @BindView(R.id.detail_fans)
    TextView fansTV;
    @BindView(R.id.detail_city)
    TextView cityTV;
    @BindView(R.id.detail_displace)
    TextView disPlaceTV;

    @BindView(R.id.rv_detail)
    RecyclerView detailRv;

    /**
     * Rebuilt each time onGetItemDataResult delivers a new list of rows.
     */
    private DetailItemAdapter itemAdapter;

    private String userId;
    private PersonalDetailPresenter presenter;
    @BindView(R.id.ll_record)
    LinearLayout recordLL;
    @BindView(R.id.ll_driving)
    LinearLayout drivingLL;

    @BindView(R.id.detail_label_ll)
    LinearLayout labelLL;
    @BindView(R.id.iv_driving_icon)
    ImageView drivingIv;
    /**
     * Set only when the user is live, so onDestroy stops it only in that case.
     */
    private AnimationDrawable drivingAnimation;
    @BindView(R.id.tv_message)
    TextView messageTV;
    @BindView(R.id.tv_please_drive)
    TextView pleaseDrive;
    @BindView(R.id.detail_attention)
    TextView addFollow;
    /**
     * True only when the profile's is_car value is exactly "1". It switches the labels, the score,
     * the menu variant and which buttons show.
     */
    private boolean isCar = false;
    private String gender = "0";
    private UserInfo userInfo;
    /**
     * True while the viewer does not follow this user. It is sent as-is to setFocus and flipped
     * after each successful request.
     */
    private boolean notFocused = false;
    private boolean isLive;
    private UserInfo.UserInfoEntity userInfoEntity;
    /**
     * Shown and passed to RecordActivity as "0" unless the profile carries a non-zero duration.
     */
    private String carDuration = "0";

    public static void start(Activity context, String userId) {
        Logger.log("DetailActivity", "userId===>" + userId);
        // Passing the logged-in user's own id returns at once without starting anything.
        if (userId.equals(BaseApplication.getLoginUser().getId())) {
            return;
        }
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("userId", userId);
        // NEW_TASK lets the page start from any context, and EXCLUDE_FROM_RECENTS keeps its task
        // out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        // Created before any request is made. onDestroy detaches it and clears the reference.
        presenter = new PersonalDetailPresenter(this, this, userId);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initListeners() {
        initToolbar();
        // The toolbar is set up first so the page can be closed while the profile request is still
        // pending.
        loadUserInfo();
    }

    /**
     * Applies a loaded profile to the screen. It is called only from a successful loadUserInfo
     * response, after userInfoEntity has been set, so every read below assumes it is non-null.
     */
    private void registerReceivers() {
        addFollow.setVisibility(View.VISIBLE);
        //是否未关注
        notFocused = DistanceUtil.nullToEmpty(userInfoEntity.getIs_focus()).equals("0");
        updateFollowButton();
        isCar = "1".equals(userInfoEntity.getIs_car());

        // Must run after isCar is set, because the menu request and the button styling both branch
        // on it.
        initIntentData();

        Glide.with(this).load(userInfoEntity.getAvatar())
                .asBitmap()
                .placeholder(R.drawable.order_item_bg)
                .into(detailHeaderIv);
        // None counts as "0", as the field starts.
        gender = TextUtils.isEmpty(userInfoEntity.getGender()) ? "0" : userInfoEntity.getGender();//// 0未知  1男 2女
        detailSexIv.setVisibility(gender.equals("0") ? View.GONE : View.VISIBLE);
        // "1" picks the boy icon and any other value picks the girl icon. For "0" the icon is
        // already hidden, so for example "2" and an unexpected "3" both show label_girl.
        detailSexIv.setImageResource((!gender.equals("0") && gender.equals("1")) ? R.drawable.label_boy : R.drawable.label_girl);

        detailNickNameTv.setText(DistanceUtil.nullToEmpty(userInfoEntity.getNick_name()));
        detailUuidTv.setText(String.format("UID:%s", DistanceUtil.nullToEmpty(userInfoEntity.getUid())));

        //时长需精确到整数
        if (!TextUtils.isEmpty(userInfoEntity.getCar_duration()) && !userInfoEntity.getCar_duration().equals("0")) {
            // Parsing happens only for non-empty values other than "0". Double.parseDouble throws
            // NumberFormatException on non-numeric text.
            carDuration = DistanceUtil.formatNumber("%.0f", Double.parseDouble(userInfoEntity.getCar_duration()));
        }
        detailTakeBusDurationTv.setText(String.format(isCar ? "开车时长: %s小时" : "上车时长: %s小时", carDuration));
        // Same format for both roles, only the wording changes. A null count prints as an empty
        // number.
        detailTakeBusTimeTv.setText(String.format(isCar ? "开车数: %s次" : "上车数: %s次", DistanceUtil.nullToEmpty(userInfoEntity.getCar_num())));
        String starNum = userInfoEntity.getStar_num();
        // Non-car users get blank text here, and initIntentData also makes the view INVISIBLE. A
        // car user with no rating shows "0.0".
        detailScoreTv.setText(isCar ? String.format("评价: %s", TextUtils.isEmpty(starNum) ? "0.0" : starNum) : "");

        //粉丝
        fansTV.setText(String.format("粉丝:%s", DistanceUtil.formatCount(DistanceUtil.nullToEmpty(userInfoEntity.getFans_num()))));

        //城市
        cityTV.setText(DistanceUtil.nullToEmpty(userInfoEntity.getCity()));
        String distance = userInfoEntity.getDistance();
        //距离
        disPlaceTV.setText("0".equals(distance) ? "" : DistanceUtil.formatDistance(DistanceUtil.nullToEmpty(distance)));

        //标签填充
        fillLabels(labelLL, userInfoEntity.getLabels());
    }

    /**
     * Requests the menu rows for the car or non-car variant and styles the action buttons from the
     * already-loaded profile.
     */
    private void initIntentData() {
        //请求Item数据
        presenter.loadMenuItems(isCar);

        //请TA开车
        TextDrawableUtil.setStyle(this, pleaseDrive, getString(R.string.please_drive), R.color.white, R.color.label_bg, 4);
        //私信
        if (isCar) {
            // Car users get the message button in a different style, with extra style arguments,
            // from the one used for other users.
            TextDrawableUtil.setStyle(this, messageTV, getString(R.string.Message_btn), R.color.color_label_tv, R.color.white, 4, 1, R.color.color_b7bc72);
        } else {
            TextDrawableUtil.setStyle(this, messageTV, getString(R.string.Message_btn), R.color.white, R.color.label_bg, 4);
        }

        //  是否为主播
        pleaseDrive.setVisibility(isCar ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the score's space in the layout stays reserved.
        detailScoreTv.setVisibility(isCar ? View.VISIBLE : View.INVISIBLE);

        //2=行程中
        boolean isDriver = "2".equals(DistanceUtil.nullToEmpty(userInfoEntity.getIs_driving()));
        //是否在直播
        isLive = "1".equals(DistanceUtil.nullToEmpty(userInfoEntity.getIs_live()));
        drivingLL.setVisibility(isCar && (isLive || isDriver) ? View.VISIBLE : View.INVISIBLE);//INVISIBLE可以保留原有的占位
        // The animation starts whenever the user is live, even when drivingLL was left invisible
        // because isCar is false.
        if (isLive) {
            drivingIv.setImageResource(R.drawable.live_anim);
            // The cast relies on live_anim being an animation-list drawable. It is kept so
            // onDestroy can stop it.
            drivingAnimation = (AnimationDrawable) drivingIv.getDrawable();
            drivingAnimation.start();
        }
    }

    /**
     * 请求主播个人详情数据
     */
    private void loadUserInfo() {
        // The page closes on a non-1 result code or on a transport error. A success with no
        // user_info leaves the page open with layout defaults and no menu request.
        PersonalApi.getInstance().getUserInfo(userId, new RequestCallBack<UserInfo>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<UserInfo> netResponse) {
                UserInfo data = netResponse.data;
                // Any code other than 1 is logged and the page closes without a toast.
                if (netResponse.netMessage.code != 1) {
                    NetMessage netMessage = netResponse.netMessage;
                    Logger.log("DetailActivity", "errMsg==>" + netMessage.err_msg + " ,code" + netMessage.code + " ,msg" + netMessage.msg);
                    finish();
                    return;
                }
                if (data == null || data.getUser_info() == null) {
                    return;
                }

                // Kept whole for PleaseDriveActivity. The nested entity drives all the views and
                // clicks.
                userInfo = data;
                userInfoEntity = data.getUser_info();
                registerReceivers();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance().showShortToast(msg);
                finish();
            }
        });
    }

    /**
     * init ToolBar
     */
    private void initToolbar() {
        showTitleBar();
        getTitleBar().setOnBackListener(v -> finish());
    }

    @Override
    public void onGetItemDataResult(List<MineItemBean> mineItemBeans) {
        // Each row is assumed to be 50 dp tall. For example, 4 rows give 200 dp, converted to
        // pixels below.
        int rvHeight = mineItemBeans.size() * 50;
        itemAdapter = new DetailItemAdapter(this, mineItemBeans, new DetailItemAdapter.OnItemClickListener() {
            @Override
            public void normalItemClick(String item, Intent intent) {
                // Rows are matched by their display string. Playback goes through the LiveService
                // found in the service registry under its simple class name.
                if (getString(R.string.play_back).equals(item)) {
                    ServiceRegistry router = ServiceRegistry.getInstance();
                    UiUtils.recordEvent(DetailActivity.this, "7000007");
                    LiveService service = (LiveService) router.getService(LiveService.class.getSimpleName());
                    service.startPlayBack(DetailActivity.this, userId);
                } else {
                    if (activity.getString(R.string.mine_receive_gift).equals(item)) {//收到的礼物
                        UiUtils.recordEvent(DetailActivity.this, "7000005");
                    } else if (activity.getString(R.string.mine_send_gift).equals(item)) {//送出的礼物
                        UiUtils.recordEvent(DetailActivity.this, "7000006");
                    } else if (activity.getString(R.string.complaint).equals(item)) {//投诉
                        UiUtils.recordEvent(DetailActivity.this, "7000001");
                    }
                    // Every other row, including the ones that only log an event, starts the
                    // intent the adapter supplies.
                    startActivity(intent);
                }

            }
        });
        detailRv.setLayoutManager(new LinearLayoutManager(this));
        detailRv.setAdapter(itemAdapter);
        //根据返回动态计算高度
        ViewGroup.LayoutParams layoutParams = detailRv.getLayoutParams();
        // The explicit height fixes the list's size to the row count, independent of how the
        // RecyclerView measures its content.
        layoutParams.height = DensityUtil.dp2px(rvHeight, this);
        detailRv.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.ll_record, R.id.ll_driving, R.id.tv_message, R.id.tv_please_drive, R.id.detail_attention})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.detail_attention://是否关注
                // Disabled until the request ends, so a second tap cannot send an overlapping
                // follow request. Both onFinish and onError enable it again.
                addFollow.setClickable(false);
                UiUtils.recordEvent(DetailActivity.this, "7000002");
                RankingListApi.getInstance().setFocus(notFocused, userId, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(NetResponse<String> netResponse) {
                        if (netResponse.netMessage.code == 1) {
                            // Reads notFocused before it is flipped. If it was true, a follow just
                            // succeeded and the text becomes already_follow, otherwise add_follow.
                            // setText keeps the style from updateFollowButton.
                            addFollow.setText(notFocused ? activity.getString(R.string.already_follow) : activity.getString(R.string.add_follow));
                            // Given the same pre-flip value, so true is passed for a new follow
                            // and false for an unfollow.
                            BaseApplication.updateFocusNum(notFocused);
                            EventBus.getDefault().post(new FocusEvent(true));
                            ToastUtil.getInstance().showShortToast(notFocused ? "关注成功" : "已取消");
                            // Flipped last, so the next tap sends the opposite request.
                            notFocused = !notFocused;
                        } else {
                            NetMessage netMessage = netResponse.netMessage;
                            Logger.log("DetailActivity", "errMsg==>" + netMessage.err_msg + " ,code" + netMessage.code + " ,msg" + netMessage.msg);
                        }
                        addFollow.setClickable(true);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.getInstance().showShortToast(msg);
                        addFollow.setClickable(true);
                    }
                });
                break;
            case R.id.ll_record:
                // The event is logged on every tap, but RecordActivity opens only for car users.
                UiUtils.recordEvent(DetailActivity.this, "7000008");
                if (isCar)//成为主播后才可点击
                    RecordActivity.start(this, userId, carDuration, DistanceUtil.nullToEmpty(userInfoEntity.getCar_num()), DistanceUtil.nullToEmpty(userInfoEntity.getStar_num()));
                break;
            case R.id.ll_driving://直播间
                if (isLive && userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getRoom_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("roomid", userInfoEntity.getRoom_id());
                    UiRouter.getInstance().openUri(this, "live://live", bundle);
                }
                break;
            case R.id.tv_message://私信
                if (userInfoEntity != null) {
                    UiUtils.recordEvent(DetailActivity.this, "7000003");
                    ChatUtil.openChatPage(this, userId, 0);
                }
                break;
            case R.id.tv_please_drive://请TA开车
                // Ride requests go ahead only when is_accept_car is "1". Any other value,
                // including null, shows the closed-request toast.
                String isAcceptCar = DistanceUtil.nullToEmpty(userInfoEntity.getIs_accept_car());
                if ("1".equals(isAcceptCar)) {
                    if (userInfo != null && userInfoEntity != null) {
                        UiUtils.recordEvent(DetailActivity.this, "7000004");
                        PleaseDriveActivity.start(this, userInfo, userId);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(getString(R.string.close_drive_request));
                }
                break;
        }
    }

    /**
     * Clears old labels first, so a repeat call replaces the labels rather than adding to them. A
     * null or empty list therefore leaves the row empty. One LayoutParams object with an 8 dp end
     * margin is shared by every label.
     */
    private void fillLabels(LinearLayout labelLL, List<UserInfo.Label> labels) {
        labelLL.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(StatusBarUtils.dpToPx(this, 8));
        if (labels == null || labels.size() <= 0) return;
        for (int i = 0; i < labels.size(); i++) {
            TextView tempView = (TextView) View.inflate(this, R.layout.item_search_label_text, null);
            TextDrawableUtil.setStyle(this, tempView, labels.get(i).getName(), R.color.color_2A2A2A, R.color.color_bba361, 2);
            labelLL.addView(tempView, layoutParams);
        }
    }

    /**
     * 更新关注按钮
     */
    private void updateFollowButton() {
        // notFocused true shows add_follow and false shows already_follow, both in the same
        // colours.
        TextDrawableUtil.setStyle(this, addFollow, notFocused ? getString(R.string.add_follow) : getString(R.string.already_follow), R.color.white, R.color.label_bg, 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (drivingAnimation != null) {
            drivingAnimation.stop();
            drivingAnimation = null;
        }
    }
}

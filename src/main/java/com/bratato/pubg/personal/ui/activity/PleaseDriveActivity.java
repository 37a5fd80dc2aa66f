/*
 * Shows another player's profile with their hourly price, loads a server list for a fixed game,
 * lets the user pick one server and one of three durations, and then creates an order that is
 * handed to the payment screen. Data enters through start(), whose extras initViews stores, and
 * initListeners then fills the profile views and requests servers. The server reply fills
 * serverNames and builds serverPicker, whose selection sets gameId and serverName. The hour boxes
 * set duration and the shown total. The submit button needs both gameId and duration before
 * placeOrder sends them.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.model.UserInfo;
import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.Logger;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.StatusBarUtils;
import com.bratato.common.util.TextDrawableUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CircleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.GameServer;
import com.bratato.pubg.mode.OrderProfile;
import com.bratato.pubg.mode.PlayerOrder;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.util.ResUtil;
import com.bigkoo.pickerview.a_2;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 请我坐车页面
 */
public class PleaseDriveActivity extends BaseActivity {

    @BindView(R.id.cb_one_hour)
    CheckBox cbOneHour;

    @BindView(R.id.cb_two_hour)
    CheckBox cbTwoHour;

    @BindView(R.id.header_iv)
    CircleImageView headerIv;

    @BindView(R.id.nickName_tv)
    TextView nickNameTv;

    @BindView(R.id.sex_iv)
    ImageView sexIv;

    @BindView(R.id.uuid_tv)
    TextView uidTv;

    @BindView(R.id.takeBusDuration_tv)
    TextView takeBusDurationTv;

    @BindView(R.id.takeBusTime_tv)
    TextView takeBusTimeTv;

    @BindView(R.id.score_tv)
    TextView scoreTv;

    @BindView(R.id.tv_total_price)
    TextView totalPriceTV;

    @BindView(R.id.tv_price)
    TextView priceTV;

    @BindView(R.id.fans)
    TextView fansTV;

    @BindView(R.id.city)
    TextView cityTV;

    @BindView(R.id.label_ll)
    LinearLayout labelLL;

    @BindView(R.id.displace)
    TextView disPlaceTV;

    @BindView(R.id.cb_three_hour)
    CheckBox cbThreeHour;

    private UserInfo userInfo;

    /**
     * Set from a successful order reply and passed on to the payment screen.
     */
    private OrderProfile orderProfile;

    private PlayerOrder playerOrder;

    /**
     * Fixed game type sent unchanged with every order.
     */
    private String gameType = "2";
    //选择服务器
    private String gameId, serverName;
    //选择游戏时长
    private String duration;

    /**
     * Raw per-hour price text from getPrice2(). updateTotalPrice reads it as a decimal number, and
     * none as 0.
     */
    private String price;

    //服务器列表
    private List<String> serverNames = new ArrayList<>();

    /**
     * Rebuilt on each server load that returns servers, and null until the first one does.
     */
    private a_2 serverPicker;

    @BindView(R.id.tv_server)
    TextView tvServer;

    /**
     * Id of the profile owner from the intent, sent as the target of the order.
     */
    private String userId;

    /**
     * Carries userInfo as a serializable extra and userId as text; the flags start the screen as a
     * new task and keep it off the recent-apps list.
     */
    public static void start(Activity context, UserInfo userInfo, String userId) {
        Intent intent = new Intent(context, PleaseDriveActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("userId", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // initListeners reads userInfo after this, so it must be stored first; a missing extra
        // leaves it null and the profile block unfilled.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_please_drive;
    }

    @Override
    public void initListeners() {

        setupTitleBar();

        // Profile views are filled only when both the outer object and its user_info entry exist,
        // but the server list is requested either way.
        if (userInfo != null && userInfo.getUser_info() != null) {
            bindUserInfo(userInfo.getUser_info());
        }

        // The game id passed here is fixed, while the id the order sends comes from the server
        // picked later.
        loadServers("1");
    }

    /**
     * Copies one profile entry into the header views and stores its per-hour price for
     * updateTotalPrice; the avatar load is skipped when its URL is empty.
     */
    private void bindUserInfo(UserInfo.UserInfoEntity userDetail) {
        if (!TextUtils.isEmpty(userDetail.getAvatar())) {
            Glide.with(this).load(userDetail.getAvatar()).asBitmap().placeholder(R.drawable.order_item_bg).into(headerIv);
        }

        // If the profile is never bound, price stays null and every total reads 0.
        this.price = DistanceUtil.orEmpty(userDetail.getPrice2());
        priceTV.setText(String.format("%s香蕉/小时", price));


        nickNameTv.setText(DistanceUtil.orEmpty(userDetail.getNick_name()));
        String gender = TextUtils.isEmpty(userDetail.getGender()) ? "0" : userDetail.getGender();
        // "0" or none hides the gender icon, "1" shows the boy label, and any other value shows the
        // girl label.
        if (gender.equals("0")) {
            sexIv.setVisibility(View.GONE);
        } else {
            sexIv.setVisibility(View.VISIBLE);
            sexIv.setImageResource(gender.equals("1") ? R.drawable.label_boy : R.drawable.label_girl);
        }

        uidTv.setText(String.format("UID:%s", DistanceUtil.orEmpty(userDetail.getUid())));

        // Empty or "0" durations show "0" without parsing; any other value is parsed as a double
        // and printed with the "%.0f" pattern.
        String carDurationStr = "0";
        if (!TextUtils.isEmpty(userDetail.getCar_duration()) && !userDetail.getCar_duration().equals("0")) {
            carDurationStr = DistanceUtil.format("%.0f", Double.parseDouble(userDetail.getCar_duration()));
        }
        takeBusDurationTv.setText(String.format("开车时长: %s小时", carDurationStr));

        takeBusTimeTv.setText(String.format("开车数: %s次", DistanceUtil.orEmpty(userDetail.getCar_num())));
        String value = userDetail.getStar_num();
        // An empty rating shows 0.0; otherwise the text is parsed as a float, so "4" is displayed
        // as "4.0" and "4.5" as "4.5".
        float number = TextUtils.isEmpty(value) ? 0.0f : Float.valueOf(value);
        scoreTv.setText(String.format("评价: %s", String.valueOf(number)));

        fansTV.setText(String.format("粉丝:%s", DistanceUtil.formatCount(DistanceUtil.orEmpty(userDetail.getFans_num()))));
        cityTV.setText(DistanceUtil.orEmpty(userDetail.getCity()));

        String dis = userDetail.getDistance();
        // A distance of exactly "0" leaves the text blank rather than formatting it.
        String disStr = "0".equals(dis) ? "" : DistanceUtil.formatDistance(DistanceUtil.orEmpty(dis));
        disPlaceTV.setText(disStr);

        showLabels(labelLL, userDetail.getLabels());
    }

    private void setupTitleBar() {
        showTitleBar();
        getTitleBar().setOnBackListener(v -> finish());
    }

    /**
     * removeAllViews drops labels from any earlier bind; then each label name is inflated into a
     * text view and added with one shared layout that puts 8dp of end margin after every label.
     */
    private void showLabels(LinearLayout labelLL, List<UserInfo.Label> labels) {
        labelLL.removeAllViews();
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setMarginEnd(StatusBarUtils.dpToPx(this, 8));
        for (int i = 0; i < labels.size(); i++) {
            TextView tv = (TextView) View.inflate(this, R.layout.item_search_label_text, null);
            TextDrawableUtil.setTextDrawable(this, tv, labels.get(i).getName(), R.color.color_2A2A2A, R.color.color_bba361, 2);
            labelLL.addView(tv, ll);
        }
    }


    /**
     * 请求服务器数据
     */
    private void loadServers(String game_id) {
        // Asynchronous: until a successful reply with servers arrives, serverNames stays empty and
        // the select-server row only shows a wait toast.
        OrderApi.getInstance().getServers(game_id, new RequestCallBack<Server>() {
            @Override
            public void onStart() {
                Logger.debug("BaseActivity", "====onStart");
            }

            @Override
            public void onFinish(NetResponse<Server> data) {
                Logger.debug("BaseActivity", "====" + data.netMessage.code + "====" + data.netMessage.msg);
                // Code 1 is the success case; any other code shows the server's message, and
                // onError only logs, leaving the list as it was.
                if (data.netMessage.code == 1) {
                    // Clearing first keeps a repeated load from adding duplicate names; an empty
                    // or missing list leaves the names empty and builds no new picker.
                    serverNames.clear();
                    List<GameServer> tempList = data.data.getGameServers();
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            serverNames.add(tempList.get(i).getServer_name());
                        }
                        showServerPicker(tempList);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(data.netMessage.msg);
                }
            }

            @Override
            public void onError(String error) {
                Logger.debug("BaseActivity", "====" + error);
            }
        });
    }

    /**
     * The selection callback copies the chosen server's name and game id into the fields
     * placeOrder sends, shows the name in tvServer and recolours it; the custom layout's ll
     * container gets a click handler that calls a() on the picker.
     */
    private void showServerPicker(List<GameServer> tempList) {
        serverPicker = new a_2.a_3(this, (options1, option2, options3, optionView) -> {
            serverPicker.g();
            // options1 indexes tempList directly, which holds because serverNames was built in the
            // same order; picking the third name reads tempList.get(2).
            serverName = tempList.get(options1).getServer_name();
            gameId = tempList.get(options1).getGame_id();
            tvServer.setText(tempList.get(options1).getServer_name());
            tvServer.setTextColor(ResUtil.getColor(R.color.color_181927));
        }).a(R.layout.popwindow_constellation_choosing, v -> {
            final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
            ll.setOnClickListener(clickedView -> serverPicker.a());
        }).a();
        serverPicker.a(serverNames);
    }

    /**
     * One handler for the server row, the three hour boxes and the submit button; the hour boxes
     * act as a radio group in which exactly one stays ticked once any has been chosen.
     */
    @OnClick({R.id.rl_select_server, R.id.cb_one_hour, R.id.cb_two_hour, R.id.cb_three_hour, R.id.driver_skip})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.rl_select_server:
                // A non-empty serverNames means showServerPicker already ran in the same callback
                // that filled it, so serverPicker is set here.
                if (serverNames != null && serverNames.size() > 0) {
                    serverPicker.e();
                } else {
                    ToastUtil.getInstance().showShortToast("请稍候再试");
                }
                break;
            case R.id.cb_one_hour:
                // A CheckBox toggles itself before this runs, so isChecked() is the new state:
                // ticking sets one hour and clears the other two, while tapping the box that is
                // already ticked unticks it and the else branch ticks it back.
                if (cbOneHour.isChecked()) {
                    updateTotalPrice(1);
                    // duration is sent in minutes: 60, 120 or 180 for the one-, two- and
                    // three-hour boxes.
                    duration = "60";
                    cbTwoHour.setChecked(false);
                    cbThreeHour.setChecked(false);
                    cbOneHour.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbTwoHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                    cbThreeHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbOneHour.setChecked(true);
                }
                break;
            case R.id.cb_two_hour:
                if (cbTwoHour.isChecked()) {
                    updateTotalPrice(2);
                    duration = "120";
                    cbOneHour.setChecked(false);
                    cbThreeHour.setChecked(false);
                    cbTwoHour.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbOneHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                    cbThreeHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbTwoHour.setChecked(true);
                }
                break;
            case R.id.cb_three_hour:
                if (cbThreeHour.isChecked()) {
                    duration = "180";
                    updateTotalPrice(3);
                    cbTwoHour.setChecked(false);
                    cbOneHour.setChecked(false);
                    cbThreeHour.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbTwoHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                    cbOneHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbThreeHour.setChecked(true);
                }
                break;
            case R.id.driver_skip:
                // gameId is set only by the picker callback, so this fails until a server is
                // picked; duration is checked next, and the phone binding last.
                if (TextUtils.isEmpty(gameId)) {
                    ToastUtil.getInstance().showShortToast("请选择服务器");
                    return;
                }
                if (TextUtils.isEmpty(duration)) {
                    ToastUtil.getInstance().showShortToast("请选择游戏时间");
                    return;
                }

                // An order is placed only when the login user's bind flag equals "1"; otherwise
                // the binding screen opens, and nothing here retries the order afterwards.
                if (AppApplication.getLoginUser().getIs_bind_phone().equals("1")) {
                    placeOrder();
                } else {
                    BindingPhoneActivity.start(PleaseDriveActivity.this, "normal");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Total is the stored per-hour price times hour, in BigDecimal so decimal prices stay exact:
     * "12.5" for 3 hours gives 37.5, shown as "37.5香蕉", and "20" for 2 hours gives 40, which
     * stripTrailingZeros makes 4E+1 and toPlainString prints back as "40".
     */
    private void updateTotalPrice(int hour) {

        BigDecimal price = new BigDecimal(TextUtils.isEmpty(this.price) ? "0" : this.price).multiply(BigDecimal.valueOf(hour));

        totalPriceTV.setText(String.format("%s香蕉", price.stripTrailingZeros().toPlainString()));

    }

    /**
     * 下单
     */
    private void placeOrder() {

        Logger.debug("BaseActivity", "==" + gameId + "==" + serverName + "===" + gameType + "==" + duration + "==" + getTitle() + "==");

        // Sends the chosen gameId and serverName, the fixed gameType, duration in minutes, two
        // empty strings and the profile owner's userId.
        OrderApi.getInstance().createOrder(gameId, serverName, gameType, duration, "", "", userId, new RequestCallBack<Server>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<Server> data) {
                Logger.debug("BaseActivity", "====" + data.netMessage.code + "===" + data.netMessage.msg);
                // On code 1 the returned order and profile are kept in fields and passed with the
                // fixed type "3" to the payment screen; other codes show the server message, and
                // errors are only logged.
                if (data.netMessage.code == 1) {
                    playerOrder = data.data.getPlayer_order();
                    orderProfile = data.data.getOrder_profile();

                    PaymentOrderActivity.startForOrder(PleaseDriveActivity.this, "3", playerOrder, orderProfile);
                } else {
                    ToastUtil.getInstance().showShortToast(data.netMessage.msg);
                }
            }

            @Override
            public void onError(String error) {
                Logger.debug("BaseActivity", "====" + error);
            }
        });
    }
}

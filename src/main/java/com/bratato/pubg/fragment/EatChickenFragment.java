/*
 * Builds a form for posting a game order: the user picks a server, a two- or four-player type, a
 * duration, a title and a requirement, and the fragment submits them to create an order. On start
 * it loads the server list into a picker and loads ad screens, showing one chosen at random.
 * Checkbox pairs and triples act like radio groups and store the choice in string fields, which
 * the submit click validates in a fixed order. A successful submit opens the payment screen, and a
 * flag with a two-second reset blocks repeated submits. EventBus network events swap the form for
 * an error layout.
 */
package com.bratato.pubg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratato.common.util.AppUtils;
import com.bratato.common.util.UiUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.api.SpreadApi;
import com.bratato.pubg.base.BaseFragment;
import com.bratato.pubg.event.NetConnectedEvent;
import com.bratato.pubg.mode.GameServer;
import com.bratato.pubg.mode.OrderProfile;
import com.bratato.pubg.mode.PlayerOrder;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bratato.pubg.util.ResUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields bound with ButterKnife are filled in initView and set to null again by unbind in
 * onDestroyView, so async callbacks must null-check them before use.
 */
public class EatChickenFragment extends BaseFragment {
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_require)
    EditText etRequire;
    @BindView(R.id.cb_game_double)
    CheckBox cbDouble;
    @BindView(R.id.cb_game_four)
    CheckBox cbFour;
    @BindView(R.id.cb_one_hour)
    CheckBox cbOneHour;
    @BindView(R.id.cb_two_hour)
    CheckBox cbTwoHour;
    @BindView(R.id.cb_three_hour)
    CheckBox cbThreeHour;
    @BindView(R.id.root_view)
    RelativeLayout rootLayout;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.iv_not_data_icon)
    ImageView ivNoData;
    @BindView(R.id.tv_not_data_tip)
    TextView tvNoData;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.iv_ad)
    RoundAngleImageView ivAd;
    @BindView(R.id.iv_ad_close)
    ImageView ivAdClose;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;

    /**
     * Rebuilt on each successful server load. It stays null until the first load succeeds, which
     * is why the select-server click checks serverNames first.
     */
    private OptionsPickerView pickerView;

    Unbinder unbinder;
    /**
     * gameId and serverName are set only by the picker's select callback, from the same GameServer
     * entry.
     */
    private String gameId;
    private String serverName;
    /**
     * gameType is "2" or "4" and duration is "60", "120" or "180". Each stays null until its
     * checkbox is first checked, which the submit validation relies on.
     */
    private String gameType;
    private String duration;
    private PlayerOrder playerOrder;
    private OrderProfile orderProfile;

    /**
     * Filled in the same order as the GameServer list given to the picker, so a picker index
     * selects the matching entry in both.
     */
    private List<String> serverNames = new ArrayList<>();
    private List<AdScreen> adList = new ArrayList<>();
    private AdScreen currentAd;
    private boolean submitting = false;//标识是否在提交订单

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so network events reach
        // this fragment only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_eat_chicken;
    }

    @Override
    public void initView() {
        // Must run before any bound view is touched; every later step in this method uses bound
        // views.
        unbinder = ButterKnife.bind(this, rootView);
        //进度条旋转颜色
        refreshLayout.setColorSchemeResources(R.color.color_bba361);
        // Stays hidden until a disconnected NetConnectedEvent arrives.
        emptyLayout.setVisibility(View.GONE);
        // Uses the same argument as the pull-to-refresh listener, so a refresh rebuilds exactly
        // this list.
        loadServers("1");
        loadAd("2");
        bindListeners();
    }

    /**
     * Requests ads of the given type. On a success code it shows the ad area with one random
     * entry, or hides the area when the list is empty.
     */
    private void loadAd(String ad_type) {
        SpreadApi.requireInstance().requestAdScreens(ad_type, new RequestCallBack<List<AdScreen>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<List<AdScreen>> netResonse) {
                Logger.log("EatChickenFragment", "==ad==" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);
                // rlAd and getActivity are checked because the response can arrive after the view
                // is unbound or the fragment is detached. A non-success code leaves the ad area as
                // it was.
                if (netResonse.netMessage.code == 1 && rlAd != null && getActivity() != null) {
                    adList = netResonse.data;
                    if (adList != null && adList.size() > 0) {
                        rlAd.setVisibility(View.VISIBLE);
                        // 实例化随机类
                        Random rand = new Random();
                        //生成一个随机数，随机数范围小于集合长度
                        int i = rand.nextInt(adList.size());
                        currentAd = adList.get(i);
                        initArguments();
                    } else {
                        rlAd.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.log("EatChickenFragment", "==ad==" + errMsg);
            }
        });
    }

    /**
     * Needs currentAd to be set, so it is only called after a random ad is picked. It loads the ad
     * image and replaces ivAd's click listener with one that opens the ad page and records an
     * analytics event.
     */
    private void initArguments() {
        Glide.with(getActivity())
                .load(currentAd.getSource_url())
                .centerCrop()
                .dontAnimate()
                .into(ivAd);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_share "1" opens the page with sharing data; any other value opens a plain
                // page.
                if (currentAd.getIs_share().equals("1")) {
                    WapActivity.startWapWithShare(getActivity(), currentAd.getSkip_link(), currentAd.getTitle(), currentAd.getShare_url(), currentAd.getTitle(), currentAd.getInfo(), null);
                } else {
                    WapActivity.startWap(getActivity(), currentAd.getSkip_link(), currentAd.getTitle());
                }

                // Analytics payload holding the ad title and the current time, sent with a fixed
                // event id.
                Map<String, String> rewardTypeCount = new HashMap<String, String>();
                rewardTypeCount.put("广告内容", currentAd.getTitle());
                rewardTypeCount.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(getActivity(), "2000001", rewardTypeCount);
            }
        });
    }

    /**
     * Fetches servers, rebuilds serverNames and the picker on success, and stops the refresh
     * spinner on both the success and error paths.
     */
    private void loadServers(String game_id) {
        OrderApi.getInstance().getServers(game_id, new RequestCallBack<Server>() {

            @Override
            public void onStart() {
                Logger.log("EatChickenFragment", "====onStart");
            }

            @Override
            public void onFinish(NetResponse<Server> orderServerResponse) {
                Logger.log("EatChickenFragment", "====" + orderServerResponse.netMessage.code + "====" + orderServerResponse.netMessage.msg);
                // Checked for null because the callback can arrive after onDestroyView has unbound
                // the views.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (orderServerResponse.netMessage.code == 1) {
                    // Cleared before refilling so a pull-to-refresh does not add the names twice.
                    // If the new list is empty, the names stay empty and the select-server click
                    // shows the retry toast.
                    serverNames.clear();
                    List<GameServer> tempList = orderServerResponse.data.getGameServers();
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            serverNames.add(tempList.get(i).getServer_name());
                        }
                        // The lambda captures tempList, so each picker resolves selections against
                        // the list it was built from.
                        showServerPicker(tempList);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                Logger.log("EatChickenFragment", "====" + errMsg);
            }
        });
    }

    /**
     * 初始化选择服务器的Pickview
     */
    private void showServerPicker(List<GameServer> tempList) {
        //条件选择器初始化
        pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            // options1 indexes both tempList and serverNames, which were filled in the same order.
            // For example, picking the third row reads tempList.get(2) for the name and the game
            // id.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickerView.g();
                serverName = tempList.get(options1).getServer_name();
                gameId = tempList.get(options1).getGame_id();
                tvServer.setText(tempList.get(options1).getServer_name());
                // Switches the server label to the selected text color once a server is chosen.
                tvServer.setTextColor(ResUtil.getColor(R.color.color_181927));
            }
        }).setLayoutRes(R.layout.popwindow_constellation_choosing, new com.bigkoo.pickerview.b.a_2() {
            // Wires a click handler on the ll view inside the custom
            // popwindow_constellation_choosing layout.
            @Override
            public void a(View v) {
                //给选择器PickView返回的View添加监听事件
                LinearLayout llConfirm = (LinearLayout) v.findViewById(R.id.ll);
                llConfirm.setOnClickListener(v1 -> {
                    pickerView.a();
                });
            }
        }).a();
        // Only one level of options is given, so options2 and options3 in the select callback are
        // not read.
        pickerView.setPicker(serverNames);
    }

    private void bindListeners() {
        // The spinner started by the swipe is stopped inside loadServers' callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServers("1");
            }
        });
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every edit while the text is longer than 9 characters. For example,
                // typing the 10th and then the 11th character shows the toast twice.
                if (editable.length() > 9) {
                    ToastUtil.getInstance().showShortToast("最多可输入10个字哦~");
                }
            }
        });
        etRequire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the title, with a toast for each edit past 24 characters.
                if (editable.length() > 24) {
                    ToastUtil.getInstance().showShortToast("最多可输入25个字哦~");
                }
            }
        });
    }

    /**
     * One handler for every bound click. Each case reads the checkbox state after Android has
     * already toggled it.
     */
    @OnClick({R.id.llayout, R.id.rl_select_server, R.id.cb_one_hour, R.id.cb_two_hour, R.id.cb_three_hour, R.id.tv_eat_chicken, R.id.cb_game_double, R.id.cb_game_four, R.id.iv_ad, R.id.iv_ad_close})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.llayout:
                //view.getWindowToken()和控件本身的getWindowToken()是一码事
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the outer layout hides the soft keyboard; flag 0 means no special hide
                // options.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.rl_select_server:
                // A non-empty serverNames implies a successful load, and that load also built
                // pickerView.
                if (serverNames != null && serverNames.size() > 0) {
                    pickerView.e();
                } else {
                    ToastUtil.getInstance().showShortToast("请稍候再试");
                }
                break;
            // Tapping a checked box unchecks it first, so the else branch re-checks it. One
            // duration box therefore stays selected and duration keeps its value.
            case R.id.cb_one_hour:
                if (cbOneHour.isChecked()) {
                    // Selecting one duration clears the other two boxes and recolors all three,
                    // keeping exactly one highlighted.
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
                    cbTwoHour.setChecked(false);
                    cbOneHour.setChecked(false);
                    cbThreeHour.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbTwoHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                    cbOneHour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbThreeHour.setChecked(true);
                }
                break;
            // Unlike the ad-page branch in initArguments, the share branch here also passes the ad
            // image URL.
            case R.id.iv_ad:
                if (currentAd.getIs_share().equals("1")) {
                    WapActivity.startWapWithShare(getActivity(), currentAd.getSkip_link(), currentAd.getTitle(), currentAd.getShare_url(), currentAd.getTitle(), currentAd.getInfo(), currentAd.getSource_url());
                } else {
                    WapActivity.startWap(getActivity(), currentAd.getSkip_link(), currentAd.getTitle());
                }
                break;
            case R.id.iv_ad_close:
                // Hides the ad area until the next ad load shows it again.
                rlAd.setVisibility(View.GONE);
                break;
            // Works like the duration boxes, but as a pair: "2" for double and "4" for four.
            case R.id.cb_game_double:
                if (cbDouble.isChecked()) {
                    gameType = "2";
                    cbFour.setChecked(false);
                    cbDouble.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbFour.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbDouble.setChecked(true);
                }
                break;
            case R.id.cb_game_four:
                if (cbFour.isChecked()) {
                    gameType = "4";
                    cbDouble.setChecked(false);
                    cbFour.setTextColor(ResUtil.getColor(R.color.color_bba361));
                    cbDouble.setTextColor(ResUtil.getColor(R.color.color_afafaf));
                } else {
                    cbFour.setChecked(true);
                }
                break;
            case R.id.tv_eat_chicken:
                // Checks run in this order: server, type, duration, title, requirement. The first
                // missing value shows its toast and stops the click.
                if (TextUtils.isEmpty(gameId)) {
                    ToastUtil.getInstance().showShortToast("请选择服务器");
                    return;
                }
                if (TextUtils.isEmpty(gameType)) {
                    ToastUtil.getInstance().showShortToast("请选择游戏类型");
                    return;
                }
                if (TextUtils.isEmpty(duration)) {
                    ToastUtil.getInstance().showShortToast("请选择游戏时间");
                    return;
                }
                if (TextUtils.isEmpty(getTitleInput())) {
                    ToastUtil.getInstance().showShortToast("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(getRequireInput())) {
                    ToastUtil.getInstance().showShortToast("请输入订单要求");
                    return;
                }
                //判断是否绑定了手机号，若没有则跳转手机绑定页面，绑定了则提交订单
                if (AppApplication.getLoginUser().getIs_bind_phone().equals("1")) {
                    // The flag is set right after the request starts. It is cleared two seconds
                    // after a response or at once on error, so taps in between send no second
                    // order.
                    if (!submitting) {
                        submitOrder();
                        submitting = true;
                    }
                    // This event is recorded on every tap that passes validation, including taps
                    // blocked by the submitting flag.
                    Map<String, String> rewardTypeCount = new HashMap<String, String>();
                    rewardTypeCount.put("时间", AppUtils.getCurrentTime());
                    rewardTypeCount.put("游戏类型", gameType);
                    rewardTypeCount.put("游戏时间", duration);
                    UiUtils.recordEvent(getActivity(), "2000003", rewardTypeCount);
                } else {
                    BindingPhoneActivity.start(getActivity(), "normal");
                }
                break;
        }
    }

    /**
     * Sends the validated fields plus an empty string as the seventh argument. On success it hands
     * the returned order and profile to the payment screen.
     */
    private void submitOrder() {
        Logger.log("EatChickenFragment", "==" + gameId + "==" + serverName + "===" + gameType + "==" + duration + "==" + getTitleInput() + "==" + getRequireInput());
        OrderApi.getInstance().createOrder(gameId, serverName, gameType, duration, getTitleInput(), getRequireInput(), "", new RequestCallBack<Server>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> response) {
                Logger.log("EatChickenFragment", "====" + response.netMessage.code + "===" + response.netMessage.msg);
                // Any code other than 1 shows the server's message as a toast and stays on the
                // form.
                if (response.netMessage.code == 1) {
                    playerOrder = response.data.getPlayer_order();
                    orderProfile = response.data.getOrder_profile();
                    PaymentOrderActivity.startForOrder(getActivity(), "1", playerOrder, orderProfile);
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                }
                //解决多次重复点击
                final Handler handler = new Handler();
                // Clears the flag 2000 ms after any finished response, successful or not, so the
                // next submit needs both a response and that delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                }, 2000);
            }

            @Override
            public void onError(String errMsg) {
                // After a failed request the user can retry at once, with no delay.
                submitting = false;
                Logger.log("EatChickenFragment", "====" + errMsg);
            }
        });
    }

    private String getTitleInput() {
        // Trimmed, so input that is only spaces counts as empty in the submit checks and is sent
        // without surrounding spaces.
        return etTitle.getText().toString().trim();
    }

    private String getRequireInput() {
        return etRequire.getText().toString().trim();
    }

    /**
     * Runs on the main thread, so it can change views directly. It also records the state in the
     * app-wide netDisconnected flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetwordFeild(NetConnectedEvent event) {
        if (event.isConnected()) {
            AppApplication.netDisconnected = false;
            rootLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            AppApplication.netDisconnected = true;
            rootLayout.setVisibility(View.GONE);
            // On disconnect the form is hidden and the empty layout shows the no-network image and
            // message.
            emptyLayout.setVisibility(View.VISIBLE);
            ivNoData.setImageResource(R.drawable.fleet_no_network);
            tvNoData.setText("网络繁忙,请稍后再试");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which the null checks in the network callbacks
        // guard against. The EventBus registration is removed in the same step.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a paged, pull-to-refresh list of game orders for a car team, plus one randomly picked ad,
 * and lets the user pick an order to send to its user as a chat message. initViews reads the
 * duration, team and origin from the launch intent. initListeners wires the list, loads the first
 * page and the ad, then sets navigation by origin. onRefresh, loadMoreData and the filter dialog
 * all go through loadOrders, whose callbacks share pageIndex, lastUpdated, isFirstPage, noMoreData
 * and loading with them. A row tap reaches selectOrder, which checks durations, builds the
 * message, sends it and leaves the screen.
 */
package com.bratato.pubg.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.AppUtils;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.common.util.UiUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.RclItemDecoration;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.api.SpreadApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.order.adapter.SelectOrderAdapter;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.GameOrder;
import com.bratato.pubg.order.bean.GameOrderRows;
import com.bratato.pubg.order.bean.GamePlayer;
import com.bratato.pubg.order.bean.PushSelectOrderBean;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bumptech.glide.Glide;
import com.flyco.dialog.d.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SelectOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerView.LoadMoreDataListener {
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    @BindView(R.id.iv_ad)
    RoundAngleImageView iv_ad;
    @BindView(R.id.iv_ad_close)
    ImageView iv_ad_close;
    @BindView(R.id.rcl_order)
    BaseRecyclerView rcl_order;
    @BindView(R.id.srf_refresh)
    SwipeRefreshLayout srf_refresh;

    @BindView(R.id.tv_skip)
    TextView tv_skip;

    private SelectOrderAdapter orderAdapter;
    /**
     * One list for every page, handed to the adapter by setOrders; onSelect indexes into it, so it
     * must match the rows shown, in the same order.
     */
    private List<GameOrder> orders;
    private List<AdScreen> adList;
    private AdScreen currentAd;
    /**
     * Built on the first tap of the filter icon and kept, so later taps only show or dismiss it.
     */
    private a_2 filterDialog;

    private CarBean carBean;
    /**
     * Team duration from the intent, parsed as an int in selectOrder; the toast there divides it
     * by 60 to show hours.
     */
    private String duration = "";
    /**
     * Copied from carBean and sent with every order request.
     */
    private String position = "";

    private String waitType;//wait:来自等待页面

    /**
     * Zero-based page number: raised before each load-more request and lowered again when that
     * request fails.
     */
    private int pageIndex = 0;
    private int pageSize = 6;
    /**
     * Sent with every order request; starts as "N", and the filter dialog replaces it with "", "1"
     * or "2".
     */
    private String orderFilter = "N";

    /**
     * Updated value of the first row of the first page, sent with each later page request until
     * onRefresh resets it to empty.
     */
    private String lastUpdated = "";
    /**
     * Tells the order callbacks whether to clear the list and capture lastUpdated, and whether a
     * failure should lower pageIndex.
     */
    private boolean isFirstPage = true;
    /**
     * Set when a page comes back empty; from then on loadMoreData only shows a toast until
     * onRefresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Set in onStart and cleared in onFinish or onError. While it is true, loadOrders drops new
     * load-more calls.
     */
    private boolean loading = false;
    /**
     * Raised by every loadOrders call; each callback compares its own number with it and returns
     * early if a newer request has started, so a slow older page cannot overwrite a refreshed
     * list.
     */
    private int orderRequestNo = 0;

    /**
     * The extra keys must match those read in initViews; passing "wait" hides the skip label and
     * lets back close the screen.
     */
    public static void launch(Activity mContext, String duration, String wait, CarBean carBean) {
        Intent intent = new Intent(mContext, SelectOrderActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("carBean", carBean);
        intent.putExtra("wait", wait);
        ActivityLauncher.start(mContext, intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        activity = this;

        duration = getIntent().getStringExtra("duration");
        carBean = (CarBean) getIntent().getSerializableExtra("carBean");
        waitType = getIntent().getStringExtra("wait");

        // carBean must be present in the intent, since its position is read here before the first
        // request.
        position = carBean.getPosition();

        orders = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_activity_select;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        titleBarView.setTitle("选择订单");
        titleBarView.showRightIcon(true, R.drawable.order_filter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
                UiUtils.recordEvent(activity, "3000006");
            }
        });
        srf_refresh.setColorSchemeColors(ContextCompat.getColor(activity, R.color.color_f3d47d));
        srf_refresh.setOnRefreshListener(this);

        orderAdapter = new SelectOrderAdapter(activity);
        // The list calls loadMoreData when it wants another page.
        rcl_order.setLoadMoreDataListener(this);
        rcl_order.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcl_order.addItemDecoration(new RclItemDecoration(LinearLayoutManager.VERTICAL, DensityUtil.dp2px(6.0F)));
        rcl_order.setAdapter(orderAdapter);

        initIntentData();
        // true shows the spinner and bypasses the loading guard in loadOrders.
        loadOrders(true);
        // Runs alongside the first page request; its result only changes rl_ad and currentAd.
        loadAd("4");

        registerReceivers();
    }

    /**
     * Only the "wait" origin gets a back button that finishes; any other value shows the skip
     * label and calls setLeftTitle(false).
     */
    private void registerReceivers() {
        switch (waitType) {
            case "wait":
                tv_skip.setVisibility(View.GONE);
                titleBarView.showBackButton(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                tv_skip.setVisibility(View.VISIBLE);
                titleBarView.setLeftTitle(false);
                break;
        }
    }

    /**
     * Back is passed on only when waitType is "wait"; for any other origin it breaks out and
     * returns true, consuming the key, so the user leaves by skip or by choosing an order. Other
     * keys always go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("wait".equals(waitType)) {
                    return super.onKeyDown(keyCode, event);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Only wires row taps: the tapped position indexes orders directly, and the noData callback
     * does nothing.
     */
    private void initIntentData() {
        orderAdapter.setOnOrderClickListener(new SelectOrderAdapter.OnOrderClickListener() {
            @Override
            public void noData(boolean flag) {

            }

            @Override
            public void onSelect(int position) {
                selectOrder(orders.get(position));
            }
        });
    }

    /**
     * Resets paging so the next response clears the list and captures a fresh lastUpdated; the
     * filter dialog also calls this after changing orderFilter.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        lastUpdated = "";

        isFirstPage = true;
        noMoreData = false;

        loadOrders(true);
    }

    /**
     * Skipped while a request is in flight; otherwise the page moves on before the request, e.g. 0
     * to 1.
     */
    @Override
    public void loadMoreData() {
        if (noMoreData) {
            ToastUtil.getInstance().showShortToast("没有更多数据了~");
        } else if (!loading) {
            isFirstPage = false;
            pageIndex++;

            loadOrders(false);
        }
    }

    /**
     * Closing hides the ad block for this screen only. Skip leaves the same way as a sent
     * selection: finish when opened from the waiting screen, otherwise open OrderWatingActivity
     * first.
     */
    @OnClick({R.id.iv_ad_close, R.id.tv_skip})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_ad_close:
                rl_ad.setVisibility(View.GONE);
                break;
            case R.id.tv_skip:
                if ("wait".equals(waitType)) {
                    finish();
                } else {
                    OrderWatingActivity.start(activity);
                    activity.finish();
                }

                break;
        }
    }

    private void loadOrders(boolean isRefresh) {
        // Load-more is dropped during a load, but a refresh always goes through; the request
        // number then makes the older callback stale.
        if (loading && !isRefresh) return;
        final int requestNo = ++orderRequestNo;
        if (isRefresh) srf_refresh.setRefreshing(true);

        // Page index and size go as strings; lastUpdated is empty for the first page.
        OrderApi.getInstance().getOrders("" + pageIndex, "" + pageSize, lastUpdated,
                position, orderFilter, new RequestCallBack<GameOrderRows>() {
                    @Override
                    public void onStart() {
                        loading = true;
                    }

                    @Override
                    public void onFinish(NetResponse<GameOrderRows> netResonse) {
                        if (requestNo != orderRequestNo) return;
                        Logger.d("BaseActivity", "====" + netResonse.netMessage.code + "====" +
                                netResonse.netMessage.err_msg + "===" + netResonse.netMessage.msg);

                        // Views are null-checked because unbind sets these fields to null.
                        if (srf_refresh != null) srf_refresh.setRefreshing(false);
                        loading = false;

                        // Only code 1 touches the list. Other codes stop the refresh spinner, end
                        // load-more and step a load-more page back.
                        if (netResonse.netMessage.code == 1) {
                            GameOrderRows gors = netResonse.data;

                            List<GameOrder> tempList = gors.getU_order_rows();

                            // The list is cleared only after a first page succeeds, so a failed
                            // refresh leaves the old rows in place.
                            if (isFirstPage) {
                                orders.clear();
                            }

                            // A missing or empty page marks the end; the adapter is still updated,
                            // so a first page with no rows shows an empty list.
                            if (tempList == null || tempList.size() == 0) {
                                noMoreData = true;
                            } else {
                                if (isFirstPage) {
                                    // Taken from the first row only on the first page; later pages
                                    // keep it.
                                    lastUpdated = tempList.get(0).getUpdated();
                                }

                                orders.addAll(tempList);
                            }
                            orderAdapter.setOrders(orders);
                            orderAdapter.notifyDataSetChanged();

                            if (rcl_order != null) rcl_order.finishLoadMore();
                        } else {
                            if (!isFirstPage) pageIndex--;
                            if (rcl_order != null) rcl_order.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Logged before the stale check, so errors from superseded requests still
                        // appear in the log.
                        Logger.d("BaseActivity", "====" + errMsg);
                        if (requestNo != orderRequestNo) return;
                        loading = false;
                        srf_refresh.setRefreshing(false);

                        // A failed load-more gives its page back, e.g. 3 to 2, so the next scroll
                        // asks for page 3 again.
                        if (!isFirstPage) pageIndex--;
                        if (rcl_order != null) rcl_order.finishLoadMore();
                    }
                });
    }

    /**
     * A success with rows picks one ad uniformly at random, e.g. 3 ads give index 0, 1 or 2; an
     * empty list hides the block, and other codes or errors leave its visibility as it was.
     */
    private void loadAd(String ad_type) {
        SpreadApi.requireInstance().requestAdScreens(ad_type, new RequestCallBack<List<AdScreen>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<List<AdScreen>> netResonse) {
                Logger.d("BaseActivity", "==ad==" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);

                if (netResonse.netMessage.code == 1) {
                    adList = netResonse.data;
                    if (adList != null && adList.size() > 0) {
                        rl_ad.setVisibility(View.VISIBLE);

                        Random random = new Random();
                        int randomIndex = random.nextInt(adList.size());
                        currentAd = adList.get(randomIndex);

                        showAd();
                    } else {
                        rl_ad.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.d("BaseActivity", "==ad==" + errMsg);
            }
        });
    }

    /**
     * Loads the image center-cropped without animation; a tap reads currentAd at that moment,
     * opens its link titled with its title in WapActivity, then logs an event with the current
     * time and the ad title.
     */
    private void showAd() {
        if (currentAd != null) {
            Glide.with(activity).load(currentAd.getSource_url()).centerCrop().dontAnimate().into(iv_ad);
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WapActivity.startWap(activity, currentAd.getSkip_link(), currentAd.getTitle());

                    //数据统计
                    HashMap map = new HashMap<>();
                    map.put("时间", AppUtils.getCurrentTime());
                    map.put("广告内容", currentAd.getTitle());
                    UiUtils.recordEvent(activity, "3000007", map);
                }
            });
        }
    }

    /**
     * 选择订单
     *
     * @param order
     */
    private void selectOrder(GameOrder order) {
        // A null order or team ends the selection without any message.
        if (order == null || carBean == null) return;
        //用户登录自己信息
        final String ownerId = AppApplication.getLoginUser().getId();

        String strMsg = "";
        // Any exception while parsing or building, e.g. a non-numeric duration, prints its trace
        // and drops the selection silently.
        try {
            int orderTime = Integer.parseInt(order.getDuration());
            int carTime = Integer.parseInt(duration);

            // Both durations are compared as ints; team 120 against order 180 shows "您的车队时长为2小时"
            // and sends nothing, while equal durations pass.
            if (carTime < orderTime) {
                showToast("您的车队时长为" + carTime / 60 + "小时，请选择相应订单");
                return;
            }

            // The first team member supplies the name, avatar, gender, city and counts, while the
            // owner id comes from the logged-in user.
            GamePlayer owner = carBean.getMembers().get(0);
            PushSelectOrderBean psob = new PushSelectOrderBean();
            PushSelectOrderBean.SelectOrderMsg som = new PushSelectOrderBean.SelectOrderMsg();

            som.setOrder_id(order.getId());
            som.setOwner_id(ownerId);                            //车主id
            som.setOwner_name(owner.getName());                        //车主名字
            som.setOwner_avatar(owner.getAvatar());                    //车主头像
            som.setCar_gender(owner.getGender());                        //车队性别
            som.setCity(owner.getCity());                            //车主地址
            som.setDist(order.getUser().getDist());                    //距离
            som.setFans(AppApplication.getLoginUser().getFans_num());                            //粉丝数
            som.setCar_duration(owner.getCar_duration());                    //车时长
            som.setOwner_count(owner.getCount());                        //车主车队数
            som.setStars(owner.getStars());
            psob.setContent(som);
            psob.setType(1022);

            strMsg = GsonHelper.getInstance().toJson(psob);
            // The serialized bean becomes the value of a msg key, giving {"msg":{...}}.
            strMsg = "{\"msg\":" + strMsg + "}";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Sent from the logged-in user to the order's user; strMsg is always filled here, since
        // the catch block returns.
        OrderApi.getInstance().sendMessage(ownerId,order.getUser_id(), strMsg, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            // Leaves the screen whenever a response arrives, whatever its code; onError only logs,
            // so the user stays to try again.
            @Override
            public void onFinish(NetResponse<String> netResonse) {
                Logger.d("BaseActivity", "发送消息onFinish: " + netResonse);
                if ("wait".equals(waitType)) {
                    finish();
                } else {
                    OrderWatingActivity.start(activity);
                    activity.finish();
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.d("BaseActivity", "发送消息onError: " + errMsg);
            }
        });
    }

    private void showFilterDialog() {
        if (filterDialog != null) {
            if (filterDialog.isShowing()) {
                filterDialog.dismiss();
            } else {
                filterDialog.show();
            }
        } else {
            // Labels read all, men only and women only; their positions drive the filter below.
            String stringItems[] = new String[]{"全部", "只看男", "只看女"};

            filterDialog = new a_2(activity, stringItems, null);
            filterDialog.a(ContextCompat.getColor(activity, R.color.color_bba361));
            filterDialog.b(ContextCompat.getColor(activity,R.color.color_181927));
            filterDialog.b(18.0F);
            filterDialog.c(48.0F);
            filterDialog.d(18.0F);
            filterDialog.a(10.0F);

            filterDialog.a(false).show();

            // Positions map to orderFilter: 0 to "", 1 to "1", 2 to "2". Each choice refreshes
            // from the first page and dismisses the dialog. The listener is attached after the
            // first show.
            filterDialog.a(new com.flyco.dialog.b.a_2() {
                @Override
                public void a(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            orderFilter = "";
                            onRefresh();
                            filterDialog.dismiss();
                            break;
                        case 1:
                            orderFilter = "1";
                            onRefresh();
                            filterDialog.dismiss();
                            break;
                        case 2:
                            orderFilter = "2";
                            onRefresh();
                            filterDialog.dismiss();
                            break;
                    }
                }
            });
        }
    }
}

/*
 * Shows a pull-to-refresh, paged list of cars under a closable banner ad, and turns taps on a row
 * into a car lookup that ends in a payment screen or an OK-only notice dialog. initView binds the
 * views, starts the ad and first car requests, and wires the listeners. Network callbacks then
 * fill the shared cars list and notify the adapter. The flags carRequesting, loadingMore and
 * adClosed carry state between callbacks. A main-thread EventBus subscription, registered in
 * initData and removed in onDestroyView, clears or reloads the list when connectivity changes.
 */
package com.bratato.pubg.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratato.common.util.AppUtils;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.PaymentOrderActivity;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.adapter.FleetAdapter;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.api.SpreadApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseFragment;
import com.bratato.pubg.event.NetConnectedEvent;
import com.bratato.pubg.mode.HomeCarBean;
import com.bratato.pubg.mode.Server;
import com.bratato.pubg.order.bean.CarBean;
import com.bratato.pubg.order.bean.WaitCarBean;
import com.bratato.pubg.personal.ui.activity.BindingPhoneActivity;
import com.bratato.pubg.personal.ui.activity.DetailActivity;
import com.bratato.pubg.spread.mode.AdScreen;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车队
 **/
public class FleetFragment extends BaseFragment {
    /**
     * Handle returned by ButterKnife.bind; unbinding it in onDestroyView nulls the bound view
     * fields, which is why the callbacks null-check refreshLayout, recyclerView and rlAd.
     */
    Unbinder binder;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    BaseRecyclerView recyclerView;
    @BindView(R.id.iv_ad)
    RoundAngleImageView ivAd;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;

    private LinearLayoutManager layoutManager;

    /**
     * Backing list handed to the adapter in initView; it is cleared and appended in place, then
     * the adapter is notified, and row positions from adapter callbacks index into it.
     */
    private List<HomeCarBean> cars = new ArrayList<>();

    private FleetAdapter adapter;

    /**
     * Set when the close icon is tapped; keeps a reconnect event from showing the banner again.
     */
    private boolean adClosed = false;
    /**
     * Set on the first load-more request; from then on an empty successful page shows the "no more
     * data" toast.
     */
    private boolean loadingMore = false;

    /**
     * Ads from the last successful ad response; one of them is picked at random into currentAd.
     */
    private List<AdScreen> adList = new ArrayList<>();
    private AdScreen currentAd;

    /**
     * Guards charteredBusListener against repeat lookups; cleared 2 seconds after a finished
     * response, or at once on error.
     */
    private boolean carRequesting = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onNetwordFeild receives
        // connectivity events during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chicken_fleet;
    }

    @Override
    public void initView() {
        // Must run before any use of the annotated views below, which stay null until bound.
        binder = ButterKnife.bind(this, rootView);
        refreshLayout.setColorSchemeResources(R.color.color_bba361);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadAds("3");
        // The adapter must exist before setListeners, which attaches the row callbacks to it.
        adapter = new FleetAdapter(getActivity(), cars);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setListeners();

        // First page load; "refresh" clears the list before the result is appended.
        loadCars("refresh");
    }


    private void loadAds(String adType) {
        SpreadApi.requireInstance().requestAdScreens(adType, new RequestCallBack<List<AdScreen>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<List<AdScreen>> netResonse) {
                Logger.log("FleetFragment", "=ff=ad==" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);
                // Only code 1 changes the banner; other codes and errors leave its visibility as
                // it was. rlAd is null after unbinding, so a late response is ignored.
                if (netResonse.netMessage.code == 1 && rlAd != null) {
                    adList = netResonse.data;
                    if (adList != null && adList.size() > 0) {
                        rlAd.setVisibility(View.VISIBLE);
                        Random random = new Random();
                        // nextInt(size) yields 0..size-1; with 3 ads the index is 0, 1 or 2. Size
                        // is known to be positive here.
                        int adIndex = random.nextInt(adList.size());
                        currentAd = adList.get(adIndex);
                        showAd(currentAd);
                    } else {
                        rlAd.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                Logger.log("FleetFragment", "==ad==" + errMsg);
            }
        });
    }

    private void showAd(final AdScreen adData) {
        Glide.with(getActivity())
                .load(adData.getSource_url())
                .dontAnimate()
                .into(ivAd);
        // This listener replaces the one set on iv_ad in the binding constructor, so once an ad is
        // shown a tap runs this handler rather than click().
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_share "1" opens the page with share data; any other value opens a plain page.
                if (adData.getIs_share().equals("1")) {
                    WapActivity.startWapWithShare(getActivity(), adData.getSkip_link(), adData.getTitle(), adData.getShare_url(), adData.getTitle(), adData.getInfo(), null);
                } else {
                    WapActivity.startWap(getActivity(), adData.getSkip_link(), adData.getTitle());
                }
                // Records the tap with the ad title and current time under event id "2000001".
                HashMap map = new HashMap<>();
                map.put("广告内容", adData.getTitle());
                map.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(getActivity(), "2000001", map);
            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page and replaces the list contents.
                loadCars("refresh");
            }
        });
        recyclerView.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // "next" appends the following page to cars.
                loadCars("next");
                loadingMore = true;
            }
        });

        adapter.setListener(new FleetAdapter.OnListener() {
            @Override
            public void avatorListener(View view, int position) {
                // position indexes cars directly, so it relies on adapter rows matching list
                // order.
                DetailActivity.start(getActivity(), cars.get(position).getOwer_id());
            }

            @Override
            public void charteredBusListener(View view, int position) {
                // Requires is_bind_phone "1"; otherwise the phone-binding screen opens and no
                // lookup is made.
                if (AppApplication.getLoginUser().getIs_bind_phone().equals("1")) {
                    // Drops repeat taps while a lookup is in flight or inside its 2-second
                    // cooldown; mode "2" is passed on to handleCarStatus and the payment screen.
                    if (!carRequesting) {
                        requestWaitCar(cars.get(position).getOwer_id(), "2");
                        carRequesting = true;
                    }
                } else {
                    BindingPhoneActivity.start(getActivity(), "normal");
                }
                // The event is recorded whether or not the lookup ran.
                HashMap map = new HashMap<>();
                map.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(getActivity(), "3000002", map);
            }

            @Override
            public void aboardListener(View view, int position) {
                if (AppApplication.getLoginUser().getIs_bind_phone().equals("1")) {
                    // Same lookup with mode "1"; this path neither checks nor sets carRequesting.
                    requestWaitCar(cars.get(position).getOwer_id(), "1");
                } else {
                    BindingPhoneActivity.start(getActivity(), "normal");
                }
                HashMap map = new HashMap<>();
                map.put("时间", AppUtils.getCurrentTime());
                UiUtils.recordEvent(getActivity(), "3000003", map);
            }
        });
    }

    /**
     * action goes to the server unchanged and also decides locally whether cars is cleared first.
     */
    private void loadCars(final String action) {
        OrderApi.getInstance().sendCarAction(action, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                // The spinner stops on success and on failure; the null check covers responses
                // that arrive after onDestroyView has unbound the views.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                Logger.log("FleetFragment", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                if (netResonse.netMessage.code == 1) {
                    // Only a successful "refresh" clears the list, so a failed refresh keeps the
                    // old rows.
                    if (action.equals("refresh")) {
                        cars.clear();
                    }
                    List<HomeCarBean> tempList = netResonse.data.getCars();
                    if (tempList != null && tempList.size() > 0) {
                        cars.addAll(tempList);
                    } else {
                        // Reached when the page is null or empty.
                        if (loadingMore) {
                            ToastUtil.getInstance().showShortToast("没有更多数据了~");
                        }
                    }
                }
                // Runs for every finished response, including codes other than 1, so the adapter
                // is refreshed against cars each time.
                adapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    // Called on both success and error so the load-more state always ends.
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
                Logger.log("FleetFragment", "====" + errMsg);
            }
        });
    }

    private void requestWaitCar(String anchor_id, final String mode) {
        OrderApi.getInstance().getCarInfo(anchor_id, new RequestCallBack<WaitCarBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<WaitCarBean> netResonse) {
                Logger.log("FleetFragment", "====" + netResonse.netMessage.code + "===" + netResonse.netMessage.msg);
                // getActivity() is null once the fragment is detached, so no dialog or screen is
                // opened then.
                if (getActivity() != null && netResonse.netMessage.code == 1) {
                    WaitCarBean wcb = netResonse.data;
                    handleCarStatus(wcb.getCar(), mode);
                } else if (getActivity() != null && netResonse.netMessage.code == -20001) {
                    showFullDialog();//车辆已满
                }

                // 开启一个Handler，2秒后方可再次请求车辆信息
                Handler handler = new Handler();
                // Handler() binds to the calling thread's looper; the guard is released 2 seconds
                // after any finished response, whatever its code.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        carRequesting = false;
                    }
                }, 2000L);
            }

            @Override
            public void onError(String errMsg) {
                // An error releases the guard at once, so the user can retry immediately.
                carRequesting = false;
                Logger.log("FleetFragment", "====" + errMsg);
            }
        });
    }

    /**
     * Status "2" shows the departed notice. Otherwise the limit depends on position: "2" is full
     * at 1 member, "4" at 3. Example: position "4" with 2 entries in idmembers opens the payment
     * screen, with 3 it shows the full dialog. Any other position does nothing.
     */
    private void handleCarStatus(CarBean car, String mode) {
        if (car.getStatus().equals("2")) {
            // 车队已开车，弹出提示
            initArguments();
        } else {
            if (car.getPosition().equals("2")) {
                if (car.getIdmembers().size() == 1) {
                    showFullDialog();
                } else {
                    PaymentOrderActivity.startForCar(getActivity(), "2", mode, car);
                }
            } else if (car.getPosition().equals("4")) {
                if (car.getIdmembers().size() == 3) {
                    showFullDialog();
                } else {
                    PaymentOrderActivity.startForCar(getActivity(), "2", mode, car);
                }
            }
        }
    }

    /**
     * Wired by the binding class to iv_ad and iv_ad_close.
     */
    @OnClick(value = {R.id.iv_ad, R.id.iv_ad_close})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_ad:
                if (currentAd.getIs_share().equals("1")) {
                    // Unlike the handler in showAd, this one passes the image URL as the last
                    // argument.
                    WapActivity.startWapWithShare(getActivity(), currentAd.getSkip_link(), currentAd.getTitle(), currentAd.getShare_url(), currentAd.getTitle(), currentAd.getInfo(), currentAd.getSource_url());
                } else {
                    WapActivity.startWap(getActivity(), currentAd.getSkip_link(), currentAd.getTitle());
                }
                break;
            case R.id.iv_ad_close:
                // adClosed stops onNetwordFeild from showing the banner again.
                adClosed = true;
                rlAd.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * OK-only notice that the fleet has departed; same layout and setup as showFullDialog with a
     * different message.
     */
    void initArguments() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogAlert);
        // Outside taps don't dismiss it; setCancelable is untouched, so the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_credit_low_layout, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        View line = view.findViewById(R.id.view_line);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // INVISIBLE hides the title but keeps its space; cancel and divider are GONE so only the
        // OK button remains.
        tvTitle.setVisibility(View.INVISIBLE);
        tvCancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        tvEnter.setText("OK");
        tvContent.setText("车队已开车");
        dialog.setContentView(view);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Full-fleet notice, used by handleCarStatus and for response code -20001.
     */
    void showFullDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogAlert);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_credit_low_layout, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        View line = view.findViewById(R.id.view_line);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.INVISIBLE);
        tvCancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        tvEnter.setText("OK");
        tvContent.setText("车队已满");
        dialog.setContentView(view);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Runs on the main thread, so views are touched directly. Connected: clears the shared
     * disconnected flag, restores the banner unless closed or no ad loaded, and reloads page one.
     * Disconnected: sets the flag, hides the banner and empties the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetwordFeild(NetConnectedEvent event) {
        if (event.isConnected()) {
            AppApplication.netDisconnected = false;
            if (!adClosed && currentAd != null) {
                rlAd.setVisibility(View.VISIBLE);
            }
            loadCars("refresh");
        } else {
            AppApplication.netDisconnected = true;
            rlAd.setVisibility(View.GONE);
            // Clears and notifies only when there are rows to remove.
            if (cars != null && cars.size() > 0) {
                cars.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; pending network callbacks check them for null.
        binder.unbind();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}

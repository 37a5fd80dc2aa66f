/*
 * Shows a user's driving statistics, passed in by the caller, above a paged list of order comments
 * fetched from PersonalApi.getCarRecords. Each request sends the current page number, a fixed page
 * size of 10 and the lastUpdated marker. Each non-empty response goes into the shared
 * orderComments list that the adapter renders, and then page advances. Pull-to-refresh resets page
 * and marker, and the list's load-more hook sets isLoadingMore before it fetches the next page.
 * finishLoading ends the refresh and load-more indicators after every success, server error or
 * network failure.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bratato.common.util.ActivityLauncher;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.CarRecordData;
import com.bratato.pubg.personal.ui.adapter.RecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity {

    // "updated" value of the first comment loaded, sent with every page request
    private String lastUpdated = "";
    /**
     * Next page to request, starting at 1. It advances only after a page with at least one comment
     * arrives, and pull-to-refresh resets it to 1 so the next response replaces the list instead
     * of extending it.
     */
    private int page = 1;
    private String pageSize = "10";
    private String userId;
    /**
     * Only busDuration gets the "0" initializer; star and busTime start as null. readIntentExtras
     * overwrites all three from the intent before they are shown.
     */
    private String star,busTime,busDuration = "0";

    @BindView(R.id.record_takeBusDuration_tv)
    TextView takeBusDurationTv;
    @BindView(R.id.record_takeBusTime_tv)
    TextView takeBusTimeTv;
    @BindView(R.id.record_grade)
    TextView grade;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layoutSwipeRefresh;
    @BindView(R.id.record_rv)
    BaseRecyclerView recordRV;

    private LinearLayoutManager layoutManager;
    private CarRecordData recordData;
    private RecordAdapter adapter;
    /**
     * The same list instance is handed to RecordAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CarRecordData.OrderCommentsEntity> orderComments = new ArrayList<>();
    /**
     * True only between a load-more trigger and finishLoading. It decides whether an empty page
     * shows the no-more-data toast, so an empty first load or refresh shows no toast.
     */
    private boolean isLoadingMore = false;

    /**
     * The extra keys here must match the ones read in readIntentExtras. The flags start the screen
     * in a new task and keep it out of the recents list.
     */
    public static void start(Activity context, String userId,String busDuration,String busTime,String star) {
        Logger.log("BaseActivity", "userId===>" + userId);
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("busDuration",busDuration);
        intent.putExtra("busTime",busTime);
        intent.putExtra("star",star);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override public void initViews(@Nullable Bundle savedInstanceState) {

    }

    /**
     * The order matters: the extras supply userId before loadComments uses it, and
     * setupRecyclerView creates the adapter before setListeners attaches its click listener.
     */
    @Override public void initListeners() {
        readIntentExtras();
        setupToolbar();
        setupRecyclerView();
        loadComments();
    }

    private void readIntentExtras() {
        userId = getIntent().getStringExtra("userId");
        busDuration = getIntent().getStringExtra("busDuration");
        busTime = getIntent().getStringExtra("busTime");
        star = getIntent().getStringExtra("star");
        takeBusDurationTv.setText(String.format("开车时长: %s小时",busDuration));
        takeBusTimeTv.setText(String.format("开车数: %s次", DistanceUtil.formatNumber(busTime)));
        // A null or empty star shows "评价: 0.0", while a star of "4.5" shows "评价: 4.5".
        grade.setText(String.format("评价: %s",TextUtils.isEmpty(star) ? "0.0" : star));
    }

    private void setupRecyclerView() {
        layoutSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_bba361));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRV.setLayoutManager(layoutManager);
        recordRV.setItemAnimator(new DefaultItemAnimator());
        recordRV.setHasFixedSize(true);
        adapter = new RecordAdapter(this, orderComments);
        recordRV.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        // Clearing the marker lets the first comment of the new page 1 become the next
        // lastUpdated.
        layoutSwipeRefresh.setOnRefreshListener(() -> {
            lastUpdated = "";
            page = 1;
            loadComments();
        });
        recordRV.setLoadMoreDataListener(() -> {
            isLoadingMore = true;
            loadComments();
        });
        adapter.setItemClickListener((item) -> {
            // The listener's item is type-checked before the cast. Only order comments open
            // DetailActivity, which receives the commenter's user id.
            if (item instanceof CarRecordData.OrderCommentsEntity) {
                DetailActivity.start(this,((CarRecordData.OrderCommentsEntity) item).getUser_id());
            }
        });
    }

    private void setupToolbar() {
        showTitleBar();
        getTitleBar().setOnBackListener((v) -> finish());
        getTitleBar().setTitle(getString(R.string.record));
    }

    private void loadComments() {
        PersonalApi.getInstance()
            .getCarRecords(userId,
                String.valueOf(page),
                pageSize,
                lastUpdated,
                new RequestCallBack<CarRecordData>() {
                    @Override public void onStart() {
                        // The swipe layout is hidden only while the list is still empty, as on the
                        // first load. finishLoading makes it visible again.
                        if (orderComments != null && orderComments.size() <= 0) {
                            layoutSwipeRefresh.setVisibility(View.GONE);
                        }
                    }

                    @Override public void onFinish(NetResponse<CarRecordData> response) {
                        if (response.netMessage.code == 1) {
                            recordData = response.data;
                            if (recordData != null && recordData.getOrder_comments().size() > 0) {
                                // Page 1 replaces the old entries and later pages are appended.
                                // For example, after pages 1 and 2 of ten items each, page is 3
                                // and the list holds 20; a refresh sets page back to 1, so the
                                // next non-empty result clears those 20 first.
                                if (page == 1) {
                                    orderComments.clear();
                                }
                                orderComments.addAll(recordData.getOrder_comments());
                                page++;
                                if (TextUtils.isEmpty(lastUpdated)) {
                                    lastUpdated = recordData.getOrder_comments().get(0).getUpdated();
                                }
                                adapter.notifyDataSetChanged();
                            } else if (isLoadingMore) {
                                ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
                            }
                        } else {
                            // A non-1 code from the server is only logged, and the list stays as
                            // it was.
                            NetMessage netMessage = response.netMessage;
                            Logger.log("BaseActivity", "errMsg==>"+netMessage.err_msg+" ,code"+netMessage.code+" ,msg"+netMessage.msg);
                        }
                        finishLoading();
                    }

                    @Override public void onError(String errMsg) {
                        finishLoading();
                        Logger.log("BaseActivity",
                            "errMsg==>" + errMsg);
                    }
                });
    }

    /**
     * Every outcome calls this, so the load-more footer and the refresh spinner always stop. The
     * null check skips the view calls once RecordActivity_ViewBinding.unbind has cleared the bound
     * views.
     */
    private void finishLoading() {
        isLoadingMore = false;
        if (layoutSwipeRefresh != null) {
            recordRV.loadMoreComplete();
            layoutSwipeRefresh.setVisibility(View.VISIBLE);
            layoutSwipeRefresh.setRefreshing(false);
        }
    }
}

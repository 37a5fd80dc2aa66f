/*
 * Lists the individual transfers of one gift for a user and direction, ten per page, through
 * PersonalApi.getGiftDetailList. Paging is driven by page, cursor and loadingMore. A
 * pull-to-refresh resets page to 1 and cursor to empty. A load-more sets loadingMore and asks for
 * the current page. Each non-empty response advances page, and the first non-empty response after
 * a reset stores its first item's updated value as the cursor sent with the following requests.
 * Tapping a row opens DetailActivity for the other party: the sender when type is "in", otherwise
 * the recipient.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.GiftDetailBean;
import com.bratato.pubg.personal.ui.adapter.GiftDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物详情页面
 */

public class GiftDetailActivity extends BaseActivity {

    private String giftName;// 礼物名字
    private String giftId;// 礼物id
    private String userId;
    private String type;// 方向

    /**
     * The next page to request; it advances only when a response brings items.
     */
    private int page = 1;
    /**
     * An empty value means no cursor has been taken yet for the current sequence of pages.
     */
    private String cursor = "";// 游标
    private List<GiftDetailBean.GiftMovesEntity> giftMoves = new ArrayList<>();
    private GiftDetailAdapter adapter;
    /**
     * Set only by load-more and cleared in stopRefresh; it decides whether an empty page shows the
     * no-more-data toast.
     */
    private boolean loadingMore = false;

    @BindView(R.id.gift_detail_rv)
    BaseRecyclerView giftRv;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layoutSwipeRefresh;

    /**
     * The extra keys written here are the ones initViews reads back.
     */
    public static void start(Activity context,
                             String giftName,
                             String giftId,
                             String userId,
                             String type) {
        Intent giftIntent = new Intent(context, GiftDetailActivity.class);
        giftIntent.putExtra("giftName", giftName);
        giftIntent.putExtra("giftId", giftId);
        giftIntent.putExtra("userId", userId);
        giftIntent.putExtra("type", type);
        context.startActivity(giftIntent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        giftName = getIntent().getStringExtra("giftName");
        giftId = getIntent().getStringExtra("giftId");
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setOnBackListener((v) -> finish());
        getTitleBar().setTitle(giftName);

        initRecyclerView();
        registerReceivers();
    }

    private void initRecyclerView() {
        layoutSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_bba361));
        giftRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // type must be non-null here, since equals is called on it; "in" marks the received view.
        adapter = new GiftDetailAdapter(this, giftMoves, type.equals("in"));
        giftRv.setAdapter(adapter);
        initRefreshListeners();
    }

    private void initRefreshListeners() {
        layoutSwipeRefresh.setOnRefreshListener(() -> {
            // Resetting both values makes the next response clear the list and take a fresh
            // cursor.
            cursor = "";
            page = 1;
            registerReceivers();
        });
        giftRv.setLoadMoreDataListener(() -> {
            loadingMore = true;
            registerReceivers();
        });
        adapter.setItemListener((data) -> {
            String from_user_id = ((GiftDetailBean.GiftMovesEntity) data).getFrom_user_id();
            String to_user_id = ((GiftDetailBean.GiftMovesEntity) data).getTo_user_id();
            Logger.log("GiftDetailActivity", "from_user_id==>" + from_user_id + " ,to_user_id==>" + to_user_id);
            String uid;
            if (type.equals("in")) {
                uid = from_user_id;
            } else {
                uid = to_user_id;
            }
            DetailActivity.start(this, uid);
        });
    }

    public void registerReceivers() {
        Logger.log("GiftDetailActivity", "type===>" + type);
        // page is sent as a string with a fixed page size of "10". For example, a refresh requests
        // page 1 with an empty cursor, and a load-more after ten items requests page 2 with the
        // stored cursor.
        PersonalApi.getInstance().getGiftDetailList(userId, type, giftId, String.valueOf(page), "10", cursor,
                new RequestCallBack<GiftDetailBean>() {
                    @Override
                    public void onStart() {
                        if (giftMoves != null && giftMoves.size() <= 0) {
                            layoutSwipeRefresh.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(NetResponse<GiftDetailBean> result) {
                        if (result.netMessage.code == 1) {
                            if (result.data != null) {
                                List<GiftDetailBean.GiftMovesEntity> gift_moves = result.data.getGift_moves();
                                // Only the first page clears the list, so later pages append. For
                                // example, after a refresh returns ten items, page becomes 2, and
                                // the next load-more appends to those ten.
                                if (page == 1) {
                                    giftMoves.clear();
                                }
                                if (gift_moves != null && gift_moves.size() > 0) {
                                    page++;
                                    // Set once per reset, so later pages keep the cursor taken
                                    // from the first page's first item.
                                    if (TextUtils.isEmpty(cursor)) {
                                        cursor = gift_moves.get(0).getUpdated();
                                    }

                                    giftMoves.addAll(gift_moves);
                                } else {
                                    // An empty page from a refresh just leaves the list cleared,
                                    // while an empty load-more tells the user there is no more
                                    // data.
                                    if (loadingMore) {
                                        ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            NetMessage netMessage = result.netMessage;
                            Logger.log("GiftDetailActivity", "errMsg==>" + netMessage.err_msg
                                    + " ,code" + netMessage.code
                                    + " ,msg" + netMessage.msg);
                        }
                        stopRefresh();
                    }

                    @Override
                    public void onError(String error) {
                        stopRefresh();
                        Logger.log("GiftDetailActivity", "error==>" + error);
                    }
                });
    }

    /**
     * Ends both the pull spinner and the load-more state, and restores the layout hidden in
     * onStart. It runs after every finish or error.
     */
    private void stopRefresh() {
        loadingMore = false;
        if (layoutSwipeRefresh != null) {
            layoutSwipeRefresh.setVisibility(View.VISIBLE);
            layoutSwipeRefresh.setRefreshing(false);
            giftRv.loadMoreComplete();
        }
    }
}

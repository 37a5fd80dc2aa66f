/*
 * Shows a four-column grid of gifts for the user in the "userId" extra. A PAGE_TYPE extra of 1
 * shows gifts received (direction "in"); any other value shows gifts sent ("out"). The gifts come
 * from PersonalApi.getGiftList. registerReceivers performs the request and is also the
 * pull-to-refresh action, and each successful response replaces the whole list. Tapping a gift
 * opens GiftDetailActivity with that gift's name and id plus the same userId and direction. The
 * swipe layout is hidden while a load starts with an empty list, and stopRefresh shows it again
 * after every finish or error.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.util.Logger;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetMessage;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.GiftBean;
import com.bratato.pubg.personal.ui.adapter.GiftAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页面
 */

public class GiftActivity extends BaseActivity {
    /**
     * A value of 1 selects received gifts; 0 (the default when the extra is absent) or any other
     * value selects sent gifts.
     */
    private int pageType;
    private String userId;
    private String direction;// 方向

    private GiftAdapter adapter;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layoutSwipeRefresh;
    @BindView(R.id.gift_rv)
    RecyclerView giftRv;
    private List<GiftBean.GiftDistinctEntity> giftList = new ArrayList<>();


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift;
    }

    @Override
    public void initListeners() {
        String title;
        if (pageType == 1) {
            title = "收到的礼物";
        } else {
            title = "送出的礼物";
        }
        // The direction string is sent to the API and passed on to the detail screen.
        direction = pageType == 1 ? "in" : "out";
        showTitleBar();
        getTitleBar().setOnBackListener((v) -> finish());
        getTitleBar().setTitle(title);

        initRecyclerView();
        registerReceivers();
    }

    private void initRecyclerView() {
        adapter = new GiftAdapter(this, giftList);
        layoutSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_bba361));
        giftRv.setLayoutManager(new GridLayoutManager(this, 4));
        giftRv.setAdapter(adapter);

        // A refresh reruns the same request; there is no paging state to reset.
        layoutSwipeRefresh.setOnRefreshListener(() -> registerReceivers());
        // Items are GiftDistinctEntity instances, so the untyped callback data is cast back before
        // reading name and id.
        adapter.setItemListener((data) -> {
            GiftDetailActivity.start(this,
                    ((GiftBean.GiftDistinctEntity) data).getGift_name(),
                    ((GiftBean.GiftDistinctEntity) data).getGift_id(),
                    userId,
                    direction);
        });
    }

    public void registerReceivers() {
        PersonalApi.getInstance().getGiftList(userId, direction, new RequestCallBack<GiftBean>() {
            @Override
            public void onStart() {
                // Hides the layout only when nothing is shown yet, so a refresh keeps the current
                // grid visible.
                if (giftList != null && giftList.size() <= 0) {
                    layoutSwipeRefresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish(NetResponse<GiftBean> result) {
                // Only code 1 counts as success. The list is cleared first, so a success with null
                // data or an empty list leaves the grid empty.
                if (result.netMessage.code == 1) {
                    GiftBean data = result.data;
                    giftList.clear();
                    if (data != null
                            && data.getGift_distinct() != null
                            && data.getGift_distinct().size() > 0) {
                        giftList.addAll(data.getGift_distinct());
                        Logger.log("GiftActivity", "gift_list.size()===>" + giftList.size());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Other codes are only logged, and the previous list stays on screen.
                    NetMessage netMessage = result.netMessage;
                    Logger.log("GiftActivity", "errMsg==>" + netMessage.err_msg
                            + " ,code" + netMessage.code
                            + " ,msg" + netMessage.msg);
                }
                stopRefresh();
            }

            @Override
            public void onError(String error) {
                Logger.log("GiftActivity", "error==>" + error);
                stopRefresh();
            }
        });
    }

    /**
     * Called from both onFinish and onError, so the layout hidden in onStart always comes back and
     * the spinner stops.
     */
    private void stopRefresh() {
        if (layoutSwipeRefresh != null) {
            layoutSwipeRefresh.setVisibility(View.VISIBLE);
            layoutSwipeRefresh.setRefreshing(false);
        }
    }
}

/*
 * Shows the user's cards page by page in a list with pull-to-refresh and load-more. initListeners
 * builds the adapter and both listeners, then requests page 1. Refresh resets to page 1, and
 * load-more increments pageNum. Both do nothing while isRequesting is true, so only one request
 * runs at a time. Page 1 responses replace the list and later pages append, and both outcomes end
 * with the same UI reset. Tapping a card with status "0" posts a switch to the home tab and closes
 * the screen, while other cards toast hasBeenUsed.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.model.MainTabChangeEvent;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.CardBean;
import com.bratato.pubg.personal.mode.DataCard;
import com.bratato.pubg.personal.ui.adapter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardActivity extends BaseActivity {
  @BindView(R.id.baseRecyclerView)
  BaseRecyclerView cardRv;
  @BindView(R.id.swipeRefresh)
  SwipeRefreshLayout layoutSwipeRefresh;

  @BindView(R.id.loading_view)
  CustomLoadingView mLoadingView;

  private CardAdapter adapter;
  private List<CardBean> cards;

  /**
   * Sent with every request. It is set to "0" at start and again on refresh.
   */
  private String status = "0";//卡券状态
  /**
   * 1-based. Load-more increments it before sending the request.
   */
  private int pageNum = 1;//页码
  private String pageSize = "10";//每页条数
  /**
   * Marks load-more requests, so an empty page toasts "no more data" only when paging, never on
   * refresh.
   */
  private boolean loadingMore = false;//是否是上拉
  /**
   * Starts true, so refresh and load-more are ignored until the first request ends. It is cleared
   * in both onFinish and onError.
   */
  private boolean isRequesting = true;//是否在请求网络


  @Override
  public void initViews(@Nullable Bundle savedInstanceState) {
    cards = new ArrayList<>();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_card;
  }

  @Override
  public void initListeners() {
    showTitleBar();
    getTitleBar().setTitle("我的卡包");
    registerReceivers();
    // First request, page 1.
    initIntentData();
  }

  private void registerReceivers() {
    adapter = new CardAdapter(CardActivity.this, cards, new CardAdapter.ItemClickListener() {
      @Override
      public void onItemClick(CardBean bean) {
        // Only status "0" is actionable. It posts a MainTabChangeEvent titled with main_home and
        // finishes this screen.
        if (bean.getStatus().equals("0")) {
          MainTabChangeEvent event = new MainTabChangeEvent(getResources().getString(R.string.main_home), 0, 1);
          EventBus.getDefault().post(event);
          finish();
        } else {
          ToastUtil.getInstance().showShortToast(getResources().getString(R.string.hasBeenUsed));
        }
      }
    });

    layoutSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_bba361));
    layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (!isRequesting) {
          isRequesting = true;
          loadingMore = false;
          status = "0";
          pageNum = 1;
          initIntentData();
        }
      }
    });

    cardRv.setLayoutManager(new LinearLayoutManager(this));
    cardRv.setAdapter(adapter);
    cardRv.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
      @Override
      public void loadMoreData() {
        if (!isRequesting) {
          isRequesting = true;
          loadingMore = true;
          pageNum++;
          initIntentData();
        }
      }
    });
    // Hidden until the first response. onFinish and onError make it visible again.
    layoutSwipeRefresh.setVisibility(View.GONE);
  }

  private void initIntentData() {
    PersonalApi.getInstance().getCardList("" + pageNum, pageSize, status, new RequestCallBack<DataCard>() {
      @Override
      public void onStart() {
        // The full-screen loader appears only while no cards are shown, so refreshing a filled
        // list relies on the swipe spinner instead.
        if (cards != null && cards.size() <= 0) {
          mLoadingView.show();
          layoutSwipeRefresh.setVisibility(View.GONE);
        }
      }

      @Override
      public void onFinish(NetResponse<DataCard> netResonse) {
        if (netResonse.netMessage.code == 1) {
          // Page 1 replaces the list instead of appending. A non-success code leaves the list
          // untouched but still runs the cleanup below.
          if (pageNum == 1) {
            cards.clear();
          }
          // An empty page adds nothing and leaves the adapter unrefreshed.
          if (netResonse.data.discounts_cards != null && netResonse.data.discounts_cards.size() > 0) {
            cards.addAll(netResonse.data.discounts_cards);
            adapter.notifyDataSetChanged();
          } else {
            if (loadingMore) {
              ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
            }
          }
        }

        // This cleanup matches onError, so the loader, spinner, load-more state and isRequesting
        // recover whatever the outcome.
        if (mLoadingView.getVisibility() == View.VISIBLE)
          mLoadingView.hide();
        if (layoutSwipeRefresh != null) {
          layoutSwipeRefresh.setVisibility(View.VISIBLE);
          layoutSwipeRefresh.setRefreshing(false);
        }
        if (cardRv != null) {
          cardRv.loadMoreComplete();
        }
        isRequesting = false;
      }

      @Override
      public void onError(String errMsg) {
        if (mLoadingView.getVisibility() == View.VISIBLE)
          mLoadingView.hide();
        if (layoutSwipeRefresh != null) {
          layoutSwipeRefresh.setVisibility(View.VISIBLE);
          layoutSwipeRefresh.setRefreshing(false);
        }
        if (cardRv != null) {
          cardRv.loadMoreComplete();
        }
        isRequesting = false;

      }
    });
  }
}

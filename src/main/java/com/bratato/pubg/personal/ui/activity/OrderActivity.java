/*
 * Shows the user's order list with pull-to-refresh and paged loading of ten rows at a time.
 * requestOrders fetches the page held in page through PersonalApi; page 1 replaces the list and
 * later pages are appended. The requesting flag lets only one request run at a time, and
 * isLoadingMore tells the callbacks whether to roll page back or report that there is no more
 * data. A full-screen loading view covers the empty list on the first load, and the list appears
 * when any request ends.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.DataOrder;
import com.bratato.pubg.personal.ui.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

  @BindView(R.id.baseRecyclerView) BaseRecyclerView orderRv;
  @BindView(R.id.swipeRefresh) SwipeRefreshLayout layoutSwipeRefresh;
  @BindView(R.id.loading_view) CustomLoadingView mLoadingView;

  private OrderAdapter adapter;
  /**
   * Changed in place by the request callbacks, which then notify adapter.
   */
  private List<DataOrder.MyOrderRowsEntity> orders;
  private int page = 1;
  private String pageSize = "10";
  /**
   * requesting starts true and is set false whenever a request finishes or fails. Refresh and
   * load-more act only while it is false, so the first request always comes from initListeners.
   */
  private boolean isLoadingMore = false;
  private boolean requesting = true;

  /**
   * orders must exist before setupRecyclerView hands it to the adapter, so this has to run before
   * initListeners.
   */
  @Override public void initViews(@Nullable Bundle savedInstanceState) {
    orders = new ArrayList<>();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_order;
  }

  @Override public void initListeners() {
    showTitleBar();
    getTitleBar().setTitle(getString(R.string.mine_order));
    setupRecyclerView();
    requestOrders();
  }

  private void setupRecyclerView() {
    adapter = new OrderAdapter(this, orders,0);
    orderRv.setLayoutManager(new LinearLayoutManager(this));
    orderRv.setAdapter(adapter);
    layoutSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_bba361));
    layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Ignored while a request is running; otherwise it restarts at page 1, and the old rows
        // are cleared only when that request succeeds.
        if (!requesting) {
          isLoadingMore = false;
          requesting = true;
          page = 1;
          requestOrders();
        }
      }
    });
    orderRv.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
      @Override public void loadMoreData() {
        if (!requesting) {
          requesting = true;
          isLoadingMore = true;
          // Example: with page 2 loaded this requests page 3; if it fails or returns a code other
          // than 1, page drops back to 2 so the next attempt asks for page 3 again.
          page++;
          requestOrders();
        }
      }
    });
    // Hidden until the first request ends; onStart shows the loading view in its place while the
    // list is empty.
    layoutSwipeRefresh.setVisibility(View.GONE);
  }

  private void requestOrders() {
    PersonalApi.getInstance().getOrderList("", page + "", pageSize,
        new RequestCallBack<DataOrder>() {
          @Override public void onStart() {
            // Only an empty list shows the loading view, so a refresh or load-more over existing
            // rows keeps them on screen.
            if (orders != null && orders.size() <= 0) {
              mLoadingView.show();
              layoutSwipeRefresh.setVisibility(View.GONE);
            }
          }

          @Override public void onFinish(NetResponse<DataOrder> response) {
            // Code 1 means success; any other code leaves the list unchanged.
            if (response.netMessage.code == 1) {
              if (page == 1) {
                orders.clear();
                adapter.notifyDataSetChanged();
              }
              if (response.data.getMy_order_rows() != null
                  && response.data.getMy_order_rows().size() > 0) {
                orders.addAll(response.data.getMy_order_rows());
                adapter.notifyDataSetChanged();
              } else {
                // An empty page is reported only while loading more; an empty first page just
                // leaves the list empty.
                if (isLoadingMore) {
                  ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
                }
              }
            } else if (isLoadingMore) {
              page--;
            }
            if (mLoadingView.getVisibility() == View.VISIBLE) {
              mLoadingView.hide();
            }
            if (layoutSwipeRefresh != null) {
              layoutSwipeRefresh.setVisibility(View.VISIBLE);
              layoutSwipeRefresh.setRefreshing(false);
            }
            if (orderRv != null) {
              orderRv.loadMoreComplete();
            }
            // Cleared last, so refresh and load-more can start again only after the views are
            // reset.
            requesting = false;
          }

          // Same cleanup as onFinish without touching the list; page is rolled back only for a
          // load-more.
          @Override public void onError(String errMsg) {
            if (isLoadingMore) {
              page--;
            }
            if (mLoadingView.getVisibility() == View.VISIBLE) {
              mLoadingView.hide();
            }
            if (layoutSwipeRefresh != null) {
              layoutSwipeRefresh.setVisibility(View.VISIBLE);
              layoutSwipeRefresh.setRefreshing(false);
            }
            if (orderRv != null) {
              orderRv.loadMoreComplete();
            }
            requesting = false;
          }
        });
  }
}

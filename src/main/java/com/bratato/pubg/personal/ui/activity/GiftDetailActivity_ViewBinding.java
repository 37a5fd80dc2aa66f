/*
 * ButterKnife binding for GiftDetailActivity. The constructor finds the gift_detail_rv
 * BaseRecyclerView and the swipe-refresh layout and assigns them to the activity's fields, failing
 * if either is missing or of another type. unbind nulls both fields and clears the target, so a
 * repeated unbind throws IllegalStateException.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.R;

public class GiftDetailActivity_ViewBinding implements Unbinder {
  private GiftDetailActivity target;

  @UiThread
  public GiftDetailActivity_ViewBinding(GiftDetailActivity target, View source) {
    this.target = target;

    target.giftRv = Utils.findRequiredViewAsType(source, R.id.gift_detail_rv, "field 'giftRv'", BaseRecyclerView.class);
    target.layoutSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'layoutSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftRv = null;
    target.layoutSwipeRefresh = null;
  }
}

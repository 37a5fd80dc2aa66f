/*
 * Assigns the card screen's recycler view, swipe layout and loading view from the layout to
 * CardActivity's fields. unbind nulls them again and may run only once.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.pubg.R;

public class CardActivity_ViewBinding implements Unbinder {
  private CardActivity target;

  @UiThread
  public CardActivity_ViewBinding(CardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, naming the field it was meant
    // for.
    target.cardRv = Utils.findRequiredViewAsType(source, R.id.baseRecyclerView, "field 'cardRv'", BaseRecyclerView.class);
    target.layoutSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'layoutSwipeRefresh'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", CustomLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardRv = null;
    target.layoutSwipeRefresh = null;
    target.mLoadingView = null;
  }
}

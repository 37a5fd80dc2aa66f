/*
 * Connects SelectOrderActivity's @BindView fields to views found under a source view, and sends
 * taps on the close icon and the skip label to its click method through debouncing listeners. The
 * constructor does every lookup and fails if a required view is missing or has the wrong type.
 * unbind nulls those fields and removes the listeners, and may run only once.
 */
package com.bratato.pubg.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.pubg.R;

public class SelectOrderActivity_ViewBinding implements Unbinder {
  private SelectOrderActivity target;

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View view2131755488;

  private View view2131756093;

  @UiThread
  public SelectOrderActivity_ViewBinding(final SelectOrderActivity target, View source) {
    this.target = target;

    View view;
    target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
    target.iv_ad = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'iv_ad'", RoundAngleImageView.class);
    // One lookup serves both the field and the click listener, so the view is found first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_ad_close, "field 'iv_ad_close' and method 'click'");
    target.iv_ad_close = Utils.castView(view, R.id.iv_ad_close, "field 'iv_ad_close'", ImageView.class);
    view2131755488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rcl_order = Utils.findRequiredViewAsType(source, R.id.rcl_order, "field 'rcl_order'", BaseRecyclerView.class);
    target.srf_refresh = Utils.findRequiredViewAsType(source, R.id.srf_refresh, "field 'srf_refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tv_skip' and method 'click'");
    target.tv_skip = Utils.castView(view, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    view2131756093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOrderActivity target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_ad = null;
    target.iv_ad = null;
    target.iv_ad_close = null;
    target.rcl_order = null;
    target.srf_refresh = null;
    target.tv_skip = null;

    // Removing the listeners drops their reference to the activity.
    view2131755488.setOnClickListener(null);
    view2131755488 = null;
    view2131756093.setOnClickListener(null);
    view2131756093 = null;
  }
}

/*
 * The ad area and its skip button both call the same SplashActivity.onViewClicked, so that method
 * tells them apart by view id. No fields of the target are set here; each view is held only so
 * unbind() can remove its listener.
 */
package com.bratato.pubg.spread.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

/**
 * Binds SplashActivity's views and click handlers to the inflated layout; unbind() undoes it.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View viewAdLayout;

  private View viewAdSkipBtn;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ad_layout, "method 'onViewClicked'");
    viewAdLayout = view;
    // The debounced listener lets one click through until the main thread runs the reset it posts,
    // so a quick double tap on the ad or the skip button calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_skip_btn, "method 'onViewClicked'");
    viewAdSkipBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewAdLayout.setOnClickListener(null);
    viewAdLayout = null;
    viewAdSkipBtn.setOnClickListener(null);
    viewAdSkipBtn = null;
  }
}

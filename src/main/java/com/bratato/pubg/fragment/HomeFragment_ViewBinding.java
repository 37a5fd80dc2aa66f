/*
 * Connects HomeFragment's view fields and its click handler to the views in its layout, and undoes
 * that link on unbind. The constructor finds each required view by id and casts it to the field's
 * type. The three header icons get a debouncing click listener that forwards to target.click. Each
 * clicked view is kept in its own field so unbind can detach the listener.
 */
package com.bratato.pubg.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Held only so unbind can clear the click listener set on this view.
   */
  private View view2131755501;

  private View view2131755503;

  private View view2131755502;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws when the id is not found in source, naming the quoted field in its
    // message.
    target.vpMainPager = Utils.findRequiredViewAsType(source, R.id.vp_main_pager_fragment, "field 'vpMainPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_main_search, "field 'ivSearch' and method 'click'");
    target.ivSearch = Utils.castView(view, R.id.iv_main_search, "field 'ivSearch'", ImageView.class);
    view2131755501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_order, "field 'ivOrder' and method 'click'");
    target.ivOrder = Utils.castView(view, R.id.iv_main_order, "field 'ivOrder'", ImageView.class);
    view2131755503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.home_radio = Utils.findRequiredViewAsType(source, R.id.home_radio, "field 'home_radio'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_drive_car, "field 'ivDriveCar' and method 'click'");
    target.ivDriveCar = Utils.castView(view, R.id.iv_drive_car, "field 'ivDriveCar'", ImageView.class);
    view2131755502 = view;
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
    HomeFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpMainPager = null;
    target.ivSearch = null;
    target.ivOrder = null;
    target.home_radio = null;
    target.ivDriveCar = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment.
    view2131755501.setOnClickListener(null);
    view2131755501 = null;
    view2131755503.setOnClickListener(null);
    view2131755503 = null;
    view2131755502.setOnClickListener(null);
    view2131755502 = null;
  }
}

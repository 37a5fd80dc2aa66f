/*
 * Connects MyWalletActivity's bound fields to views found in the source view and sends clicks on
 * the two channel tabs to its onClick. The constructor looks up each view by id and fails if one
 * is missing or has the wrong type. It keeps the two clickable views so unbind can detach their
 * listeners. unbind clears every field and throws if it is called again.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CustomLoadingView;
import com.bratato.pubg.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  /**
   * Held only so unbind can remove the click listeners set in the constructor.
   */
  private View aliClickView;
  private View wxClickView;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target, View source) {
    this.target = target;

    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_account_content, "field 'rvProduct'", RecyclerView.class);
    target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_account_count_gold, "field 'tvGold'", TextView.class);
    View view;
    // One lookup serves both the field and the click listener, so the description names both uses
    // in any missing-view error.
    view = Utils.findRequiredView(source, R.id.tv_account_ali, "field 'tvAccountAli' and method 'onClick'");
    target.tvAccountAli = Utils.castView(view, R.id.tv_account_ali, "field 'tvAccountAli'", TextView.class);
    aliClickView = view;
    // ButterKnife's debouncing listener drops a rapid repeat click, so a quick double tap does not
    // rebuild the list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lineAccountAli = Utils.findRequiredViewAsType(source, R.id.line_account_ali, "field 'lineAccountAli'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_account_wx, "field 'tvAccountWx' and method 'onClick'");
    target.tvAccountWx = Utils.castView(view, R.id.tv_account_wx, "field 'tvAccountWx'", TextView.class);
    wxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lineAccountWx = Utils.findRequiredViewAsType(source, R.id.line_account_wx, "field 'lineAccountWx'", ImageView.class);
    target.scrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollRecyclerView'", ScrollView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", CustomLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProduct = null;
    target.tvGold = null;
    target.tvAccountAli = null;
    target.lineAccountAli = null;
    target.tvAccountWx = null;
    target.lineAccountWx = null;
    target.scrollRecyclerView = null;
    target.loadingView = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    aliClickView.setOnClickListener(null);
    aliClickView = null;
    wxClickView.setOnClickListener(null);
    wxClickView = null;
  }
}

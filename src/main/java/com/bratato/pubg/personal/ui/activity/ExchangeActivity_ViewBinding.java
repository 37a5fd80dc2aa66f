/*
 * ButterKnife binding for ExchangeActivity. The constructor finds the two balance labels, the
 * exchange RecyclerView and the wrapping ScrollViewForRecyclerview in the source view and assigns
 * them to the activity's fields. Each lookup fails if its id is absent or has another type. unbind
 * nulls all four fields and drops the target, so calling it twice throws IllegalStateException.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.ScrollViewForRecyclerview;
import com.bratato.pubg.R;

public class ExchangeActivity_ViewBinding implements Unbinder {
  private ExchangeActivity target;

  @UiThread
  public ExchangeActivity_ViewBinding(ExchangeActivity target, View source) {
    this.target = target;

    target.moodNumberTv = Utils.findRequiredViewAsType(source, R.id.moodNumber_tv, "field 'moodNumberTv'", TextView.class);
    target.bananaNumberTv = Utils.findRequiredViewAsType(source, R.id.bananaNumber_tv, "field 'bananaNumberTv'", TextView.class);
    target.exchangeRv = Utils.findRequiredViewAsType(source, R.id.exchange_rv, "field 'exchangeRv'", RecyclerView.class);
    target.scrollRecyclerview = Utils.findRequiredViewAsType(source, R.id.scrollviewForRecyclerview, "field 'scrollRecyclerview'", ScrollViewForRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moodNumberTv = null;
    target.bananaNumberTv = null;
    target.exchangeRv = null;
    target.scrollRecyclerview = null;
  }
}

/*
 * Finds the title bar, the cancel-order text and the point layout in the inflated source and
 * stores all three on OrderPublishActivity. Clicks on the cancel-order view go to the activity's
 * click method. unbind clears those three fields and detaches the one listener.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

public class OrderPublishActivity_ViewBinding implements Unbinder {
  private OrderPublishActivity target;

  private View viewTvCancelOrder;

  @UiThread
  public OrderPublishActivity_ViewBinding(final OrderPublishActivity target, View source) {
    this.target = target;

    View view;
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar_view, "field 'titleBarView'", TitleBarView.class);
    // tvCancelOrder is both a field and a click source. The view is found once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'tvCancelOrder' and method 'click'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_cancel_order, "field 'tvCancelOrder'", TextView.class);
    viewTvCancelOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // llPoint has no listener, so no view is kept for it.
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPublishActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.tvCancelOrder = null;
    target.llPoint = null;

    viewTvCancelOrder.setOnClickListener(null);
    viewTvCancelOrder = null;
  }
}

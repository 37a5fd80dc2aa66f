/*
 * Finds the title bar, eight order text views, the card row and the pay view in the inflated
 * source. The title bar and text views are stored on PaymentOrderActivity. The card row and pay
 * view only send clicks to its click method. unbind clears the activity's nine fields and detaches
 * both listeners.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

public class PaymentOrderActivity_ViewBinding implements Unbinder {
  private PaymentOrderActivity target;

  private View viewRlCard;
  private View viewTvPay;

  @UiThread
  public PaymentOrderActivity_ViewBinding(final PaymentOrderActivity target, View source) {
    this.target = target;

    View view;
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar_view, "field 'titleBarView'", TitleBarView.class);
    // The field tvOrderCard is bound to the id tv_card; renaming that id in the layout means
    // changing it here.
    target.tvOrderCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'tvOrderCard'", TextView.class);
    target.tvOrderDuration = Utils.findRequiredViewAsType(source, R.id.tv_order_duration, "field 'tvOrderDuration'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // rl_card and tv_pay get no activity field, so click must identify them by the view it is
    // passed.
    view = Utils.findRequiredView(source, R.id.rl_card, "method 'click'");
    viewRlCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The debouncing listener ignores taps on pay that come right after an accepted one.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'click'");
    viewTvPay = view;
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
    PaymentOrderActivity target = this.target;
    // This check runs before anything is cleared, so a second call throws and leaves nothing half
    // done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.tvOrderCard = null;
    target.tvOrderDuration = null;
    target.tvOrderType = null;
    target.tvOrderPrice = null;
    target.tvBalance = null;
    target.tvOrderTime = null;
    target.tvOrderMoney = null;
    target.tvTip = null;

    // Only the two click views are kept here, so they are the only listeners to remove.
    viewRlCard.setOnClickListener(null);
    viewRlCard = null;
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
  }
}

/*
 * Wires CarLabelActivity's four bound views by id and routes clicks on the close button to
 * onClickListener through a debouncing listener. unbind reverses that wiring and may run only
 * once.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;

public class CarLabelActivity_ViewBinding implements Unbinder {
  private CarLabelActivity target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View closeView;

  @UiThread
  public CarLabelActivity_ViewBinding(final CarLabelActivity target, View source) {
    this.target = target;

    View view;
    target.carRL = Utils.findRequiredViewAsType(source, R.id.car_label_rl, "field 'carRL'", RelativeLayout.class);
    target.headRL = Utils.findRequiredViewAsType(source, R.id.detail_detailInfo_rl, "field 'headRL'", RelativeLayout.class);
    target.headBg = Utils.findRequiredViewAsType(source, R.id.car_header_bg, "field 'headBg'", CircleImageView.class);
    target.headIV = Utils.findRequiredViewAsType(source, R.id.car_header_iv, "field 'headIV'", CircleImageView.class);
    // Throws if the layout has no close view, naming the method that needs it.
    view = Utils.findRequiredView(source, R.id.car_label_close, "method 'onClickListener'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarLabelActivity target = this.target;
    // target is cleared right after this check, so a second unbind fails here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carRL = null;
    target.headRL = null;
    target.headBg = null;
    target.headIV = null;

    // Removing the listener stops a late click from reaching the released activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

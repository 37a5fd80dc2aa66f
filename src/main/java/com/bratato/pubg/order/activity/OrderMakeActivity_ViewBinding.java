/*
 * Connects OrderMakeActivity to its layout with Butter Knife: the constructor finds each required
 * view by id in the source view, casts it to the field's type and stores it in the activity, and
 * routes clicks on layout_left to the activity's click method. unbind reverses this by clearing
 * those fields and the listener, and may run only once per binding.
 */
package com.bratato.pubg.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.FlowLayoutV2;
import com.bratato.pubg.R;

public class OrderMakeActivity_ViewBinding implements Unbinder {
  private OrderMakeActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View layoutLeftView;

  @UiThread
  public OrderMakeActivity_ViewBinding(final OrderMakeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
    // layout or the view has another type.
    target.civ_anchor_icon = Utils.findRequiredViewAsType(source, R.id.civ_anchor_icon, "field 'civ_anchor_icon'", CircleImageView.class);
    target.tv_anchor_name = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'tv_anchor_name'", TextView.class);
    target.tv_car_queue = Utils.findRequiredViewAsType(source, R.id.tv_car_queue, "field 'tv_car_queue'", TextView.class);
    target.tv_room_id = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tv_room_id'", TextView.class);
    target.tv_push_url = Utils.findRequiredViewAsType(source, R.id.tv_push_url, "field 'tv_push_url'", TextView.class);
    target.tv_copy_url = Utils.findRequiredViewAsType(source, R.id.tv_copy_url, "field 'tv_copy_url'", TextView.class);
    target.tv_push_name = Utils.findRequiredViewAsType(source, R.id.tv_push_name, "field 'tv_push_name'", TextView.class);
    target.tv_copy_name = Utils.findRequiredViewAsType(source, R.id.tv_copy_name, "field 'tv_copy_name'", TextView.class);
    target.cb_living = Utils.findRequiredViewAsType(source, R.id.cb_living, "field 'cb_living'", CheckBox.class);
    target.cb_game_two = Utils.findRequiredViewAsType(source, R.id.cb_game_two, "field 'cb_game_two'", CheckBox.class);
    target.cb_game_four = Utils.findRequiredViewAsType(source, R.id.cb_game_four, "field 'cb_game_four'", CheckBox.class);
    target.cb_time_one = Utils.findRequiredViewAsType(source, R.id.cb_time_one, "field 'cb_time_one'", CheckBox.class);
    target.cb_time_two = Utils.findRequiredViewAsType(source, R.id.cb_time_two, "field 'cb_time_two'", CheckBox.class);
    target.cb_time_three = Utils.findRequiredViewAsType(source, R.id.cb_time_three, "field 'cb_time_three'", CheckBox.class);
    target.tv_go_select = Utils.findRequiredViewAsType(source, R.id.tv_go_select, "field 'tv_go_select'", TextView.class);
    target.et_order_desc = Utils.findRequiredViewAsType(source, R.id.et_order_desc, "field 'et_order_desc'", EditText.class);
    target.fv_label = Utils.findRequiredViewAsType(source, R.id.fv_label, "field 'fv_label'", FlowLayoutV2.class);
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'click'");
    layoutLeftView = view;
    // DebouncingOnClickListener drops clicks that follow each other too closely, so a quick double
    // tap calls click only once.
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
    OrderMakeActivity target = this.target;
    // A second unbind throws, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_anchor_icon = null;
    target.tv_anchor_name = null;
    target.tv_car_queue = null;
    target.tv_room_id = null;
    target.tv_push_url = null;
    target.tv_copy_url = null;
    target.tv_push_name = null;
    target.tv_copy_name = null;
    target.cb_living = null;
    target.cb_game_two = null;
    target.cb_game_four = null;
    target.cb_time_one = null;
    target.cb_time_two = null;
    target.cb_time_three = null;
    target.tv_go_select = null;
    target.et_order_desc = null;
    target.fv_label = null;

    // Removing the listener releases the anonymous callback, which holds a reference to target.
    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;
  }
}

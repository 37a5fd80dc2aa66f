/*
 * Finds the title bar, four check boxes, the info list and the submit view in the inflated source.
 * Every one of these except the submit view is stored on ComplaintActivity. Clicks on the check
 * boxes and on submit all go to the same click method. The five clickable views are kept in fields
 * so unbind can detach their listeners after it clears the activity's six fields. Any required id
 * missing from the layout makes the constructor throw.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

/**
 * Binds ComplaintActivity's views and click handlers to the inflated layout; unbind() undoes it.
 */
public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  private View viewCbSkill;

  private View viewCbAttitude;

  private View viewCbWaiter;

  private View viewCbOther;

  private View viewTvSubmit;

  @UiThread
  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; it is used for views that need a field
    // but no click.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar_view, "field 'titleBarView'", TitleBarView.class);
    view = Utils.findRequiredView(source, R.id.cb_skill, "field 'cbSkill' and method 'click'");
    target.cbSkill = Utils.castView(view, R.id.cb_skill, "field 'cbSkill'", CheckBox.class);
    viewCbSkill = view;
    // A CheckBox toggles its checked state before calling its click listener, so click already
    // sees the new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_attitude, "field 'cbAttitude' and method 'click'");
    target.cbAttitude = Utils.castView(view, R.id.cb_attitude, "field 'cbAttitude'", CheckBox.class);
    viewCbAttitude = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_waiter, "field 'cbWaiter' and method 'click'");
    target.cbWaiter = Utils.castView(view, R.id.cb_waiter, "field 'cbWaiter'", CheckBox.class);
    viewCbWaiter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_other, "field 'cbOther' and method 'click'");
    target.cbOther = Utils.castView(view, R.id.cb_other, "field 'cbOther'", CheckBox.class);
    viewCbOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // rvInfo gets no listener, so no view is kept for it and unbind only clears the activity
    // field.
    target.rvInfo = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rvInfo'", RecyclerView.class);
    // The submit view only takes clicks, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'click'");
    viewTvSubmit = view;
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
    ComplaintActivity target = this.target;
    // A second unbind throws here, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, all six that the constructor set.
    target.titleBarView = null;
    target.cbSkill = null;
    target.cbAttitude = null;
    target.cbWaiter = null;
    target.cbOther = null;
    target.rvInfo = null;

    // Each of the five listeners set in the constructor is removed and its view reference dropped.
    viewCbSkill.setOnClickListener(null);
    viewCbSkill = null;
    viewCbAttitude.setOnClickListener(null);
    viewCbAttitude = null;
    viewCbWaiter.setOnClickListener(null);
    viewCbWaiter = null;
    viewCbOther.setOnClickListener(null);
    viewCbOther = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
  }
}

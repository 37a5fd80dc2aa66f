/*
 * Connects BindingPhoneActivity's fields and click handlers to views in its layout, and detaches
 * them again. The constructor looks up the two edit fields, the get-code control, the submit
 * button and the back icon in source. It assigns them to the activity and wires their clicks to
 * myClick, stepClick and onViewClicked through debouncing listeners. unbind reverses that and may
 * run only once.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class BindingPhoneActivity_ViewBinding implements Unbinder {
  private BindingPhoneActivity target;

  private View getCodeView;

  private View stepView;

  private View backView;

  @UiThread
  public BindingPhoneActivity_ViewBinding(final BindingPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type, so layout edits must
    // keep these ids and widget classes.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etPhone'", EditText.class);
    target.shortCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'shortCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register_code, "field 'getCode' and method 'myClick'");
    target.getCode = Utils.castView(view, R.id.btn_register_code, "field 'getCode'", TextView.class);
    // Clickable views are kept in fields so unbind can remove their listeners later.
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_step, "field 'step' and method 'stepClick'");
    target.step = Utils.castView(view, R.id.btn_register_step, "field 'step'", Button.class);
    stepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stepClick(p0);
      }
    });
    // The back icon only gets a click handler; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingPhoneActivity target = this.target;
    // Nulling target right after this check makes a second unbind fail here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.shortCode = null;
    target.getCode = null;
    target.step = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    stepView.setOnClickListener(null);
    stepView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

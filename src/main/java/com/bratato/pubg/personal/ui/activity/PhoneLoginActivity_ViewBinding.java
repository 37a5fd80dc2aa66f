/*
 * Binds the login screen's views into PhoneLoginActivity's fields and wires its click handlers,
 * and undoes both on unbind. The constructor looks up each required view by id and casts it where
 * a field needs a specific type. It attaches debouncing listeners that forward clicks on the code
 * and login buttons to onViewClicked(View), and clicks on iv_back to onViewClicked(). The three
 * clickable views are kept so that unbind can detach their listeners.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bindings; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private PhoneLoginActivity target;

  private View viewRegisterCode;

  private View viewRegisterStep;

  private View viewBack;

  @UiThread
  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etPhone'", EditText.class);
    target.shortCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'shortCode'", EditText.class);
    // The description names the field and method and appears in the error raised when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_register_code, "field 'getCode' and method 'onViewClicked'");
    target.getCode = Utils.castView(view, R.id.btn_register_code, "field 'getCode'", TextView.class);
    viewRegisterCode = view;
    // The debouncing listener drops a rapid repeat click; both buttons pass the clicked view, so
    // the activity switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_step, "field 'step' and method 'onViewClicked'");
    target.step = Utils.castView(view, R.id.btn_register_step, "field 'step'", Button.class);
    viewRegisterStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backBtn'", LinearLayout.class);
    target.clearPhoneBtn = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'clearPhoneBtn'", ImageView.class);
    // iv_back gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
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
    PhoneLoginActivity target = this.target;
    // A second call to unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.shortCode = null;
    target.getCode = null;
    target.step = null;
    target.backBtn = null;
    target.clearPhoneBtn = null;

    // Each listener is removed so the view no longer references the activity.
    viewRegisterCode.setOnClickListener(null);
    viewRegisterCode = null;
    viewRegisterStep.setOnClickListener(null);
    viewRegisterStep = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

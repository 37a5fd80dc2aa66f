/*
 * Connects SettingActivity's fields and clicks to its inflated layout, and undoes this in
 * unbind(). The constructor fills seven view fields on the target. Clicks from six views,
 * including the contact-us view that is also stored as a field, all go to the single
 * target.onClick, which has to tell them apart by view id. Each clickable view is also kept here
 * so unbind() can detach its listener.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View phoneView;

  private View weChatView;

  private View microBlogView;

  private View clearView;

  private View callMeView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from the layout or, in the typed form, if
    // the view has another class. The text passed in names the field or method for that error.
    target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.titleBarView, "field 'mTitleBarView'", TitleBarView.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.version_code_text, "field 'versionCode'", TextView.class);
    target.tvSettingMemoryCache = Utils.findRequiredViewAsType(source, R.id.tv_setting_memory_cache, "field 'tvSettingMemoryCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_call_me, "field 'contactUsBtn' and method 'onClick'");
    target.contactUsBtn = view;
    callMeView = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until the main
    // thread runs the reset it posts, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.weChatTV = Utils.findRequiredViewAsType(source, R.id.tv_setting_bind_weChat, "field 'weChatTV'", TextView.class);
    target.microBlogTV = Utils.findRequiredViewAsType(source, R.id.tv_setting_bind_microBlog, "field 'microBlogTV'", TextView.class);
    target.phoneTV = Utils.findRequiredViewAsType(source, R.id.tv_setting_bind_phone, "field 'phoneTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_phone, "method 'onClick'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_weChat, "method 'onClick'");
    weChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_microBlog, "method 'onClick'");
    microBlogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_clear, "method 'onClick'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind() fails here instead of touching fields that are already cleared, so it must
    // be called exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are cleared so that code running after unbind sees null instead of views
    // from the torn-down layout.
    target.mTitleBarView = null;
    target.versionCode = null;
    target.tvSettingMemoryCache = null;
    target.contactUsBtn = null;
    target.weChatTV = null;
    target.microBlogTV = null;
    target.phoneTV = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer keep the activity reachable.
    callMeView.setOnClickListener(null);
    callMeView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
    microBlogView.setOnClickListener(null);
    microBlogView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}

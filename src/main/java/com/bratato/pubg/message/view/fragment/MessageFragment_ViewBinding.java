/*
 * Binds MessageFragment's views from an inflated layout and wires the system-message row's clicks
 * to its click method; unbind reverses both. Each required view is looked up by id and cast to its
 * field type, failing with the quoted field name when it is missing or of the wrong type.
 */
package com.bratato.pubg.message.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment mTarget;

  private View mClickView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    mTarget = target;

    View view;
    // The row view is stored both in mLlSys and in mClickView so unbind can remove the listener.
    // DebouncingOnClickListener drops a click that follows too closely on another.
    view = Utils.findRequiredView(source, R.id.ll_message_sys, "field 'mLlSys' and method 'click'");
    target.mLlSys = Utils.castView(view, R.id.ll_message_sys, "field 'mLlSys'", LinearLayout.class);
    mClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mIvSysNum = Utils.findRequiredViewAsType(source, R.id.tv_sys_number, "field 'mIvSysNum'", ImageView.class);
    target.mTvSysContent = Utils.findRequiredViewAsType(source, R.id.tv_sys_content, "field 'mTvSysContent'", TextView.class);
    target.mTvSysTime = Utils.findRequiredViewAsType(source, R.id.tv_sys_time, "field 'mTvSysTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = mTarget;
    // A second unbind throws because mTarget is already null; the fields are nulled so the
    // fragment holds no views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mLlSys = null;
    target.mIvSysNum = null;
    target.mTvSysContent = null;
    target.mTvSysTime = null;

    mClickView.setOnClickListener(null);
    mClickView = null;
  }
}

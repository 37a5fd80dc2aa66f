/*
 * Fills the fragment's view fields from an inflated layout and clears them again. The constructor
 * looks up each required view by id and casts it to the field's type. unbind nulls the same nine
 * fields and drops the target, so the fragment must not touch these views afterwards.
 */
package com.bratato.pubg.order.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  @UiThread
  public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.input_container = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'input_container'", RelativeLayout.class);
    target.rcl_chat = Utils.findRequiredViewAsType(source, R.id.rcl_chat, "field 'rcl_chat'", RecyclerView.class);
    target.tv_chat_msg_notice = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg_notice, "field 'tv_chat_msg_notice'", TextView.class);
    target.tv_error_text = Utils.findRequiredViewAsType(source, R.id.tv_error_text, "field 'tv_error_text'", TextView.class);
    target.iv_chat_send_img = Utils.findRequiredViewAsType(source, R.id.iv_chat_send_img, "field 'iv_chat_send_img'", ImageView.class);
    target.iv_chat_send_img_true = Utils.findRequiredViewAsType(source, R.id.iv_chat_send_img_true, "field 'iv_chat_send_img_true'", ImageView.class);
    // The field et_chat_msg is bound to the view with id et_chat_msg_true, matching the @BindView
    // on the fragment.
    target.et_chat_msg = Utils.findRequiredViewAsType(source, R.id.et_chat_msg_true, "field 'et_chat_msg'", EditText.class);
    target.tv_chat_msg = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg, "field 'tv_chat_msg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.input_container = null;
    target.rcl_chat = null;
    target.tv_chat_msg_notice = null;
    target.tv_error_text = null;
    target.iv_chat_send_img = null;
    target.iv_chat_send_img_true = null;
    target.et_chat_msg = null;
    target.tv_chat_msg = null;
  }
}

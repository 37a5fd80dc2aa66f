/*
 * ButterKnife binding for EditNicknameActivity. It looks up et_nick and iv_delete in the source
 * view and assigns them to the activity's fields. unbind nulls both fields and clears the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class EditNicknameActivity_ViewBinding implements Unbinder {
  private EditNicknameActivity target;

  @UiThread
  public EditNicknameActivity_ViewBinding(EditNicknameActivity target, View source) {
    this.target = target;

    // Fails with an exception if the id is missing or the view has a different type, naming the
    // field in the message.
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNick = null;
    target.ivDelete = null;
  }
}

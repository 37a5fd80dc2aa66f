/*
 * Binds the views of the InformationEditActivity layout to the activity's fields and sends taps on
 * seven edit rows to the activity's onClickListener. The constructor looks up each required view
 * in the source view. It keeps each clickable row in a private field so that unbind can detach its
 * listener later, and it wraps every handler in a DebouncingOnClickListener. unbind may be called
 * once after construction. It nulls the target's view fields and the row listeners, and a second
 * call throws IllegalStateException.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.RoundAngleImageView;
import com.bratato.pubg.R;

public class InformationEditActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity that receives the bindings. unbind sets it to null, and a null value is
   * how a repeated unbind is detected.
   */
  private InformationEditActivity target;

  /**
   * This row view and the six row fields below it are kept only so that unbind can clear their
   * click listeners and drop the references.
   */
  private View avatarView;

  private View nicknameView;

  private View cityView;

  private View sexView;

  private View gameIdView;

  private View printScreenView;

  private View gameLabelView;

  /**
   * Each findRequiredViewAsType call throws, naming the field, when its id is missing or the view
   * has the wrong class. The layout must therefore hold all twelve bound ids with matching types.
   * All seven rows call the same onClickListener, so the activity tells them apart by the id of
   * the view it receives.
   */
  @UiThread
  public InformationEditActivity_ViewBinding(final InformationEditActivity target, View source) {
    this.target = target;

    // This variable is reused for each clickable row: the row is looked up, saved in its own
    // field, and then given a listener.
    View view;
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarIV'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.isCarLL = Utils.findRequiredViewAsType(source, R.id.is_car_ll, "field 'isCarLL'", LinearLayout.class);
    target.tvRoomNum = Utils.findRequiredViewAsType(source, R.id.tv_room_number, "field 'tvRoomNum'", TextView.class);
    target.tvPushAddress = Utils.findRequiredViewAsType(source, R.id.tv_push_address, "field 'tvPushAddress'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvCity'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.edit_gender, "field 'tvGender'", TextView.class);
    target.tvGameId = Utils.findRequiredViewAsType(source, R.id.tv_game_id, "field 'tvGameId'", TextView.class);
    target.psIV = Utils.findRequiredViewAsType(source, R.id.iv_printScreen, "field 'psIV'", RoundAngleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", LinearLayout.class);
    target.tvProgressBarText = Utils.findRequiredViewAsType(source, R.id.tv_progressBar_tip, "field 'tvProgressBarText'", TextView.class);
    target.editLL = Utils.findRequiredViewAsType(source, R.id.ll_edit_game_label, "field 'editLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_edit_avatar, "method 'onClickListener'");
    avatarView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // debounced click has been released on the main looper. Fast repeated taps therefore reach
    // target.onClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_nickname, "method 'onClickListener'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_city, "method 'onClickListener'");
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_sex, "method 'onClickListener'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_game_id, "method 'onClickListener'");
    gameIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_printScreen, "method 'onClickListener'");
    printScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_game_label, "method 'onClickListener'");
    gameLabelView = view;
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
    InformationEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so the activity must not use them
    // until it binds again.
    target.avatarIV = null;
    target.tvNickname = null;
    target.isCarLL = null;
    target.tvRoomNum = null;
    target.tvPushAddress = null;
    target.tvCity = null;
    target.tvGender = null;
    target.tvGameId = null;
    target.psIV = null;
    target.progressBar = null;
    target.tvProgressBarText = null;
    target.editLL = null;

    // Each row's listener is removed before its field is cleared, because the anonymous listener
    // holds target and this field is the only handle on the row view.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    gameIdView.setOnClickListener(null);
    gameIdView = null;
    printScreenView.setOnClickListener(null);
    printScreenView = null;
    gameLabelView.setOnClickListener(null);
    gameLabelView = null;
  }
}

/*
 * Binds the views of a MineFragment layout to the fragment's fields by resource id, and wires five
 * clickable containers to the fragment's single onViewClicked handler. The constructor does all
 * lookups and listener setup at once, and unbind reverses it by clearing every fragment field and
 * each listener. The binding keeps its own references to the five clickable views so their
 * listeners can still be detached after the fragment's fields are nulled. Construction must come
 * before unbind, and unbind may run only once.
 */
package com.bratato.pubg.personal.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Target fragment; it becomes null after unbind, which is how a second unbind call is detected.
   */
  private MineFragment fragment;

  /**
   * Kept apart from the fragment's fields so unbind can remove this click listener; the four view
   * fields below serve the same purpose.
   */
  private View signInView;

  private View mineInfoView;

  private View friendsView;

  private View focusView;

  private View fansView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.fragment = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method from
    // the description string, so a layout missing any bound id stops binding here.
    view = Utils.findRequiredView(source, R.id.mine_signIn_Btn, "field 'mineSignInBtn' and method 'onViewClicked'");
    // castView throws if the found view is not a LinearLayout; the id is passed only to build the
    // error message.
    target.mineSignInBtn = Utils.castView(view, R.id.mine_signIn_Btn, "field 'mineSignInBtn'", LinearLayout.class);
    signInView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same handler, so the passed view p0 is the only thing that
        // tells the sources apart.
        target.onViewClicked(p0);
      }
    });
    // These views get no listener, so a combined find-and-cast is enough and the binding keeps
    // nothing for unbind.
    target.mineHeaderIv = Utils.findRequiredViewAsType(source, R.id.mine_header_iv, "field 'mineHeaderIv'", CircleImageView.class);
    target.mineNickNameTv = Utils.findRequiredViewAsType(source, R.id.mine_nickName_tv, "field 'mineNickNameTv'", TextView.class);
    target.mineSexIv = Utils.findRequiredViewAsType(source, R.id.mine_sex_iv, "field 'mineSexIv'", ImageView.class);
    target.mineUuidTv = Utils.findRequiredViewAsType(source, R.id.mine_uuid_tv, "field 'mineUuidTv'", TextView.class);
    target.mineTakeBusDurationTv = Utils.findRequiredViewAsType(source, R.id.mine_takeBusDuration_tv, "field 'mineTakeBusDurationTv'", TextView.class);
    target.mineTakeBusTimeTv = Utils.findRequiredViewAsType(source, R.id.mine_takeBusTime_tv, "field 'mineTakeBusTimeTv'", TextView.class);
    target.mineScoreTv = Utils.findRequiredViewAsType(source, R.id.mine_score_tv, "field 'mineScoreTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_mineInfo_btn, "field 'mineMineInfoBtn' and method 'onViewClicked'");
    target.mineMineInfoBtn = Utils.castView(view, R.id.mine_mineInfo_btn, "field 'mineMineInfoBtn'", RelativeLayout.class);
    mineInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mineFriendsTv = Utils.findRequiredViewAsType(source, R.id.mine_friends_tv, "field 'mineFriendsTv'", TextView.class);
    target.mineAttentionTv = Utils.findRequiredViewAsType(source, R.id.mine_attention_tv, "field 'mineAttentionTv'", TextView.class);
    target.mineFansTv = Utils.findRequiredViewAsType(source, R.id.mine_fans_tv, "field 'mineFansTv'", TextView.class);
    target.mineContactsBtn = Utils.findRequiredViewAsType(source, R.id.mine_contacts_btn, "field 'mineContactsBtn'", LinearLayout.class);
    target.mineItemRv = Utils.findRequiredViewAsType(source, R.id.mine_item_rv, "field 'mineItemRv'", RecyclerView.class);
    target.labelListLl = Utils.findRequiredViewAsType(source, R.id.labelList_ll, "field 'labelListLl'", LinearLayout.class);
    target.acceptSwitch = Utils.findRequiredViewAsType(source, R.id.mine_label_switch, "field 'acceptSwitch'", ToggleButton.class);
    target.acceptLl = Utils.findRequiredViewAsType(source, R.id.mine_labelIcon_ll, "field 'acceptLl'", LinearLayout.class);

    view = Utils.findRequiredView(source, R.id.mine_friends_btn, "field 'mineFriendsBtn' and method 'onViewClicked'");
    target.mineFriendsBtn = Utils.castView(view, R.id.mine_friends_btn, "field 'mineFriendsBtn'", LinearLayout.class);
    friendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_focus_btn, "field 'mineFocusBtn' and method 'onViewClicked'");
    target.mineFocusBtn = Utils.castView(view, R.id.mine_focus_btn, "field 'mineFocusBtn'", LinearLayout.class);
    focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_fans_btn, "field 'mineFansBtn' and method 'onViewClicked'");
    target.mineFansBtn = Utils.castView(view, R.id.mine_fans_btn, "field 'mineFansBtn'", LinearLayout.class);
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Read into a local first, because the field is cleared before the target's fields are.
    MineFragment target = this.fragment;
    // A second unbind call finds the field already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulling each bound field releases the fragment's references to the views.
    target.mineSignInBtn = null;
    target.mineHeaderIv = null;
    target.mineNickNameTv = null;
    target.mineSexIv = null;
    target.mineUuidTv = null;
    target.mineTakeBusDurationTv = null;
    target.mineTakeBusTimeTv = null;
    target.mineScoreTv = null;
    target.mineMineInfoBtn = null;
    target.mineFriendsTv = null;
    target.mineAttentionTv = null;
    target.mineFansTv = null;
    target.mineContactsBtn = null;
    target.mineItemRv = null;
    target.labelListLl = null;
    target.acceptSwitch = null;
    target.acceptLl = null;
    target.mineFriendsBtn = null;
    target.mineFocusBtn = null;
    target.mineFansBtn = null;

    // Listeners are cleared through the binding's own copies because the fragment fields were
    // nulled above; removing them also drops each anonymous listener's hold on target.
    signInView.setOnClickListener(null);
    signInView = null;
    mineInfoView.setOnClickListener(null);
    mineInfoView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
    focusView.setOnClickListener(null);
    focusView = null;
    fansView.setOnClickListener(null);
    fansView = null;
  }
}

/*
 * Binds views from a layout root to fields of an OrderCompleteActivity and sends clicks on five
 * star images and a submit view to the activity's click method. The constructor finds each view by
 * id and casts it to the field's type, and it fails at once if a view is missing or has the wrong
 * type. Each clickable view is also kept in a private field, so unbind can later take its listener
 * off. unbind may run once: it clears every bound field and listener, and a second call throws.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.common.views.TitleBarView;
import com.bratato.pubg.R;

public class OrderCompleteActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound fields; unbind sets it to null, which marks the bindings
   * as released and makes a repeated unbind detectable.
   */
  private OrderCompleteActivity target;

  /**
   * This and the five fields below hold the clickable views only so that unbind can remove their
   * listeners; the activity has no field for the submit view at all.
   */
  private View starOneView;

  private View starTwoView;

  private View starThreeView;

  private View starFourView;

  private View starFiveView;

  private View submitView;

  /**
   * Must run on the UI thread; source is the root view that contains every id below, and the
   * quoted description in each lookup names the field in the exception thrown when a view is
   * missing.
   */
  @UiThread
  public OrderCompleteActivity_ViewBinding(final OrderCompleteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one step; a view of the wrong class
    // throws instead of leaving a bad field.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titleBar_view, "field 'titleBarView'", TitleBarView.class);
    target.ivAvator = Utils.findRequiredViewAsType(source, R.id.iv_avator, "field 'ivAvator'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvDist = Utils.findRequiredViewAsType(source, R.id.tv_dist, "field 'tvDist'", TextView.class);
    target.llSkill = Utils.findRequiredViewAsType(source, R.id.ll_skill, "field 'llSkill'", LinearLayout.class);
    target.tvSkillOne = Utils.findRequiredViewAsType(source, R.id.tv_skill_one, "field 'tvSkillOne'", TextView.class);
    target.tvSkillTwo = Utils.findRequiredViewAsType(source, R.id.tv_skill_two, "field 'tvSkillTwo'", TextView.class);
    target.tvSkillThree = Utils.findRequiredViewAsType(source, R.id.tv_skill_three, "field 'tvSkillThree'", TextView.class);
    target.tvOrdersDuration = Utils.findRequiredViewAsType(source, R.id.orders_duration, "field 'tvOrdersDuration'", TextView.class);
    target.tvOrdersNum = Utils.findRequiredViewAsType(source, R.id.orders_num, "field 'tvOrdersNum'", TextView.class);
    target.tvOrdersEvaluateNum = Utils.findRequiredViewAsType(source, R.id.orders_evaluate_num, "field 'tvOrdersEvaluateNum'", TextView.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvTime'", TextView.class);
    target.tvBanana = Utils.findRequiredViewAsType(source, R.id.tv_order_banana, "field 'tvBanana'", TextView.class);
    // A view that is both a field and a click target is found once without a type, then castView
    // types it for the field, and the untyped reference is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.star_one, "field 'ivStarOne' and method 'click'");
    target.ivStarOne = Utils.castView(view, R.id.star_one, "field 'ivStarOne'", ImageView.class);
    starOneView = view;
    // Each of the five stars and the submit view calls the same target.click, so that method must
    // tell them apart by the id of p0. The debouncing listener drops a repeat click that arrives
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.star_two, "field 'ivStarTwo' and method 'click'");
    target.ivStarTwo = Utils.castView(view, R.id.star_two, "field 'ivStarTwo'", ImageView.class);
    starTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.star_three, "field 'ivStarThree' and method 'click'");
    target.ivStarThree = Utils.castView(view, R.id.star_three, "field 'ivStarThree'", ImageView.class);
    starThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.star_four, "field 'ivStarFour' and method 'click'");
    target.ivStarFour = Utils.castView(view, R.id.star_four, "field 'ivStarFour'", ImageView.class);
    starFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.star_five, "field 'ivStarFive' and method 'click'");
    target.ivStarFive = Utils.castView(view, R.id.star_five, "field 'ivStarFive'", ImageView.class);
    starFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The evaluation text box is only bound to a field; it gets no listener.
    target.etEvaluate = Utils.findRequiredViewAsType(source, R.id.et_evaluate, "field 'etEvaluate'", EditText.class);
    // Submit is bound only for its click, so its one reference is submitView.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'click'");
    submitView = view;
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
    // The target is read once into a local, so the null check and the clearing use the same value.
    OrderCompleteActivity target = this.target;
    // A second unbind, or an unbind after the target is gone, ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field on the activity is null, so activity code that runs after
    // unbind must not touch them.
    target.titleBarView = null;
    target.ivAvator = null;
    target.tvNick = null;
    target.ivSex = null;
    target.tvCity = null;
    target.tvDist = null;
    target.llSkill = null;
    target.tvSkillOne = null;
    target.tvSkillTwo = null;
    target.tvSkillThree = null;
    target.tvOrdersDuration = null;
    target.tvOrdersNum = null;
    target.tvOrdersEvaluateNum = null;
    target.tvServer = null;
    target.tvTime = null;
    target.tvBanana = null;
    target.ivStarOne = null;
    target.ivStarTwo = null;
    target.ivStarThree = null;
    target.ivStarFour = null;
    target.ivStarFive = null;
    target.etEvaluate = null;

    // The anonymous listeners capture the final target, so removing them cuts the last link from
    // the views back to the activity.
    starOneView.setOnClickListener(null);
    starOneView = null;
    starTwoView.setOnClickListener(null);
    starTwoView = null;
    starThreeView.setOnClickListener(null);
    starThreeView = null;
    starFourView.setOnClickListener(null);
    starFourView = null;
    starFiveView.setOnClickListener(null);
    starFiveView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}

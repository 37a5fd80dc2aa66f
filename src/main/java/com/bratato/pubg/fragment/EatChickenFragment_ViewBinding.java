/*
 * Connects an EatChickenFragment to its inflated layout. The constructor looks up each required
 * view in source and stores it in the fragment's fields. It also hooks ten clickable views to the
 * fragment's single click(View) method through debouncing listeners. It keeps those ten views in
 * its own view* fields so that unbind() can later detach their listeners. The constructor runs
 * once per inflated layout on the UI thread, and unbind() must follow exactly once, because a
 * second call throws once target is cleared.
 */
package com.bratato.pubg.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.RoundAngleImageView;
import com.bratato.pubg.R;

/**
 * Binds EatChickenFragment's views and click handlers to the inflated layout; unbind() undoes it.
 */
public class EatChickenFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind() sets it to null and uses that null to detect a repeated
   * call.
   */
  private EatChickenFragment target;

  /**
   * Each view* field keeps a clickable view so unbind() can remove its listener. Three of them
   * (llayout, rl_select_server and tv_eat_chicken) have no matching fragment field, so this is the
   * only reference to them.
   */
  private View viewCbGameDouble;

  private View viewCbGameFour;

  private View viewCbOneHour;

  private View viewCbTwoHour;

  private View viewCbThreeHour;

  private View viewIvAd;

  private View viewIvAdClose;

  private View viewLlayout;

  private View viewRlSelectServer;

  private View viewTvEatChicken;

  @UiThread
  public EatChickenFragment_ViewBinding(final EatChickenFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It is first fetched as a plain View so the listener can be
    // attached, then cast to the field's type where the fragment keeps one.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout. A layout edit that drops one of these ids therefore fails here at bind
    // time, not later as a NullPointerException.
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etRequire = Utils.findRequiredViewAsType(source, R.id.et_require, "field 'etRequire'", EditText.class);
    // The description names both the field and the method, so the error for a missing view says
    // which bindings depend on it.
    view = Utils.findRequiredView(source, R.id.cb_game_double, "field 'cbDouble' and method 'click'");
    // castView throws if the view is not a CheckBox, for example if cb_game_double were changed to
    // a plain TextView in the layout.
    target.cbDouble = Utils.castView(view, R.id.cb_game_double, "field 'cbDouble'", CheckBox.class);
    viewCbGameDouble = view;
    // DebouncingOnClickListener drops further taps on any debounced view until the re-enable
    // posted by the current click runs, so a quick double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call the same click(View) with the tapped view, so one method receives
        // every tap from this layout.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_game_four, "field 'cbFour' and method 'click'");
    target.cbFour = Utils.castView(view, R.id.cb_game_four, "field 'cbFour'", CheckBox.class);
    viewCbGameFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_one_hour, "field 'cbOneHour' and method 'click'");
    target.cbOneHour = Utils.castView(view, R.id.cb_one_hour, "field 'cbOneHour'", CheckBox.class);
    viewCbOneHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_two_hour, "field 'cbTwoHour' and method 'click'");
    target.cbTwoHour = Utils.castView(view, R.id.cb_two_hour, "field 'cbTwoHour'", CheckBox.class);
    viewCbTwoHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_three_hour, "field 'cbThreeHour' and method 'click'");
    target.cbThreeHour = Utils.castView(view, R.id.cb_three_hour, "field 'cbThreeHour'", CheckBox.class);
    viewCbThreeHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views without listeners are bound by type alone and get no view* field, since unbind() has
    // nothing to detach from them.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootLayout'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_not_data_icon, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_not_data_tip, "field 'tvNoData'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'click'");
    // ivAd is cast to RoundAngleImageView, so the layout must use that class for iv_ad.
    target.ivAd = Utils.castView(view, R.id.iv_ad, "field 'ivAd'", RoundAngleImageView.class);
    viewIvAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ad_close, "field 'ivAdClose' and method 'click'");
    target.ivAdClose = Utils.castView(view, R.id.iv_ad_close, "field 'ivAdClose'", ImageView.class);
    viewIvAdClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAd'", RelativeLayout.class);
    // These last three views bind only the click method; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.llayout, "method 'click'");
    viewLlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_server, "method 'click'");
    viewRlSelectServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eat_chicken, "method 'click'");
    viewTvEatChicken = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Must be called once. Afterwards every bound field of the fragment is null, and calling it
   * again throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    EatChickenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call fails at the null check even if an earlier call stopped
    // partway through.
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer references the old view
    // tree; fragment code that runs after this sees nulls.
    target.ivTop = null;
    target.tvServer = null;
    target.etTitle = null;
    target.etRequire = null;
    target.cbDouble = null;
    target.cbFour = null;
    target.cbOneHour = null;
    target.cbTwoHour = null;
    target.cbThreeHour = null;
    target.rootLayout = null;
    target.refreshLayout = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.emptyLayout = null;
    target.ivAd = null;
    target.ivAdClose = null;
    target.rlAd = null;

    // Listeners are removed before the references are dropped. Each anonymous listener captures
    // target, so a listener left attached would keep the fragment reachable from its view.
    viewCbGameDouble.setOnClickListener(null);
    viewCbGameDouble = null;
    viewCbGameFour.setOnClickListener(null);
    viewCbGameFour = null;
    viewCbOneHour.setOnClickListener(null);
    viewCbOneHour = null;
    viewCbTwoHour.setOnClickListener(null);
    viewCbTwoHour = null;
    viewCbThreeHour.setOnClickListener(null);
    viewCbThreeHour = null;
    viewIvAd.setOnClickListener(null);
    viewIvAd = null;
    viewIvAdClose.setOnClickListener(null);
    viewIvAdClose = null;
    viewLlayout.setOnClickListener(null);
    viewLlayout = null;
    viewRlSelectServer.setOnClickListener(null);
    viewRlSelectServer = null;
    viewTvEatChicken.setOnClickListener(null);
    viewTvEatChicken = null;
  }
}

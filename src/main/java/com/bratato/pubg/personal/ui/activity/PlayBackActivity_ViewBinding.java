/*
 * Assigns PlayBackActivity's grid and swipe-refresh views from the source view at construction and
 * sets them back to null on unbind. Both lookups are required, so a missing id makes the binding
 * fail. Calling unbind a second time throws.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class PlayBackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private PlayBackActivity target;

  @UiThread
  public PlayBackActivity_ViewBinding(PlayBackActivity target, View source) {
    this.target = target;

    target.playbackRv = Utils.findRequiredViewAsType(source, R.id.playback_rv, "field 'playbackRv'", RecyclerView.class);
    target.layoutSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'layoutSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playbackRv = null;
    target.layoutSwipeRefresh = null;
  }
}

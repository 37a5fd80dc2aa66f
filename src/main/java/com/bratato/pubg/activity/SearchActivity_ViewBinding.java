/*
 * Binds SearchActivity's two @BindView fields to the views with matching ids, failing with a
 * message naming the field if one is missing. unbind clears both fields and drops the target, so a
 * second call throws.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.SearchView;
import com.bratato.pubg.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.baseRecyclerView = Utils.findRequiredViewAsType(source, R.id.baseRecyclerView, "field 'baseRecyclerView'", BaseRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.baseRecyclerView = null;
  }
}

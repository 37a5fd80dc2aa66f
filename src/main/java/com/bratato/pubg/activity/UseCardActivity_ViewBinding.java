/*
 * Binds UseCardActivity's card list and refresh layout from the inflated view tree and clears them
 * again on unbind. The constructor looks each view up by id and fails if it is missing or of
 * another type; unbind works once and drops the target.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.R;

public class UseCardActivity_ViewBinding implements Unbinder {
    private UseCardActivity target; // 使用卡片页面

    @UiThread
    public UseCardActivity_ViewBinding(UseCardActivity target, View source) {
        this.target = target;
        target.cardRv = Utils.findRequiredViewAsType(source, R.id.baseRecyclerView,
                "field 'cardRv'", BaseRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source,R.id.swipeRefresh,
                "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UseCardActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.cardRv = null;
        target.refreshLayout = null;
    }
}

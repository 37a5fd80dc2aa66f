/*
 * Looks up the activity's two list views by id in the given root view, stores them in its fields,
 * and clears them on unbind, which may run only once.
 */
package com.bratato.pubg.message.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.R;

public class MessageSysActivity_ViewBinding implements Unbinder {
    private MessageSysActivity target;

    @UiThread
    public MessageSysActivity_ViewBinding(MessageSysActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when a view with that id is missing or has another type,
        // so the layout must provide both.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.baseRecyclerView, "field 'mRecyclerView'", BaseRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSysActivity target = this.target;
        // A second unbind throws, since target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}

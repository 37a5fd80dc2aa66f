/*
 * Adapts RefreshRecyclerView's own refresh callback to SwipeRefreshLayout's listener, so a swipe
 * gesture goes straight to onRefreshListener. Instances come only from of(), because the
 * constructor is private.
 */
package com.bratato.common.views.refreshRecyclerView;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListenerWrapper implements SwipeRefreshLayout.OnRefreshListener {

    private final RefreshRecyclerView.OnRefreshListener listener;

    private RefreshListenerWrapper(RefreshRecyclerView.OnRefreshListener listener) {
        this.listener = listener;
    }

    static SwipeRefreshLayout.OnRefreshListener of(RefreshRecyclerView.OnRefreshListener listener) {
        return new RefreshListenerWrapper(listener);
    }

    @Override
    public void onRefresh() {
        listener.onRefreshListener();
    }
}

/*
 * Binds the activity's views and click handlers for the view-binding library. The constructor
 * finds the player grid and content container by id and sends taps on both title-bar layouts to
 * target.click; unbind undoes each of these.
 */
package com.bratato.pubg.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class OrderWatingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null target marks this binding as already released.
     */
    private OrderWatingActivity target;

    /**
     * Kept so that unbind can detach the click listeners from these two views.
     */
    private View layoutRightView;
    private View layoutLeftView;

    @UiThread
    public OrderWatingActivity_ViewBinding(final OrderWatingActivity target, View source) {
        this.target = target;

        target.rcl_player = Utils.findRequiredViewAsType(source, R.id.rcl_player, "field 'rcl_player'", RecyclerView.class);
        target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_right, "method 'click'");
        layoutRightView = view;
        // The debouncing listener suppresses rapid repeated taps, so a double tap calls click only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_left, "method 'click'");
        layoutLeftView = view;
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
        OrderWatingActivity target = this.target;
        // A second call to unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcl_player = null;
        target.fl_content = null;

        // Removing the listeners stops taps from reaching an activity whose bound fields were just
        // cleared.
        layoutRightView.setOnClickListener(null);
        layoutRightView = null;
        layoutLeftView.setOnClickListener(null);
        layoutLeftView = null;
    }
}

/*
 * Binds OrderWatingPlayerActivity to its layout. The constructor looks up the two required views
 * by id into the target's fields and attaches click listeners on layout_right and layout_left,
 * which both forward to target.click. unbind reverses this and may run only once.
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

public class OrderWatingPlayerActivity_ViewBinding implements Unbinder {
    private OrderWatingPlayerActivity target;

    private View viewLayoutRight;
    private View viewLayoutLeft;

    @UiThread
    public OrderWatingPlayerActivity_ViewBinding(final OrderWatingPlayerActivity target, View source) {
        this.target = target;
        target.rcl_player = Utils.findRequiredViewAsType(source, R.id.rcl_player, "field 'rcl_player'", RecyclerView.class);
        target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_right, "method 'click'");
        viewLayoutRight = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap reaches click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_left, "method 'click'");
        viewLayoutLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        OrderWatingPlayerActivity target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rcl_player = null;
        target.fl_content = null;
        // Removing the listeners stops later taps from reaching an activity whose fields are
        // already cleared.
        viewLayoutRight.setOnClickListener(null);
        viewLayoutRight = null;
        viewLayoutLeft.setOnClickListener(null);
        viewLayoutLeft = null;
    }
}

/*
 * Binds ProfitActivity's two buttons and balance text from source and routes both buttons' clicks
 * through a debouncing listener to onViewClicked. The buttons are also kept here so unbind can
 * remove their listeners after clearing the activity's fields. A second unbind throws
 * IllegalStateException.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class ProfitActivity_ViewBinding implements Unbinder {
    private ProfitActivity target;

    private View exchangeBtnView;
    private View withdrawBtnView;

    @UiThread
    public ProfitActivity_ViewBinding(ProfitActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onViewClicked'");
        target.exchangeBtn = Utils.castView(view, R.id.exchange_btn, "field 'exchangeBtn'", TextView.class);
        exchangeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.withdraw_btn, "field 'withdrawBtn' and method 'onViewClicked'");
        target.withdrawBtn = Utils.castView(view, R.id.withdraw_btn, "field 'withdrawBtn'", TextView.class);
        withdrawBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The balance text only displays values, so it gets a field but no listener and no saved
        // view.
        target.moodNumberTv = Utils.findRequiredViewAsType(source, R.id.moodNumber_tv, "field 'moodNumberTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfitActivity target = this.target;
        // Clearing target before anything else marks the binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exchangeBtn = null;
        target.withdrawBtn = null;
        target.moodNumberTv = null;

        // Both saved buttons lose their listeners so they no longer hold references to the
        // activity.
        exchangeBtnView.setOnClickListener(null);
        exchangeBtnView = null;
        withdrawBtnView.setOnClickListener(null);
        withdrawBtnView = null;
    }
}

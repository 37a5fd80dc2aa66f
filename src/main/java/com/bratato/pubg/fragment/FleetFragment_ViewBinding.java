/*
 * Connects FleetFragment to its layout: each required view is found by id, cast and stored in the
 * fragment's annotated fields, and taps on iv_ad and iv_ad_close are routed to the fragment's
 * click method. unbind reverses this by nulling the fields and removing both listeners; a second
 * call throws.
 */
package com.bratato.pubg.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.RoundAngleImageView;
import com.bratato.pubg.R;

public class FleetFragment_ViewBinding implements Unbinder {
    /**
     * Target fragment; set to null by unbind, which is how a repeated unbind is detected.
     */
    private FleetFragment fragment;

    /**
     * Kept so unbind can remove the click listeners.
     */
    private View adView;
    private View closeView;

    @UiThread
    public FleetFragment_ViewBinding(final FleetFragment target, View source) {
        fragment = target;
        // Fails with the quoted field description if the id is missing or the view has another
        // type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.iv_ad, "field 'ivAd' and method 'click'");
        target.ivAd = Utils.castView(view, R.id.iv_ad, "field 'ivAd'", RoundAngleImageView.class);
        adView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach click().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
            }
        });
        target.rlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAd'", RelativeLayout.class);
        // iv_ad_close has no field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.iv_ad_close, "method 'click'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FleetFragment target = fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.ivAd = null;
        target.rlAd = null;

        // Removing the listeners lets the views drop their reference to the fragment.
        adView.setOnClickListener(null);
        adView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

/*
 * Wires PleaseDriveActivity's annotated fields and click handler to a view tree. The constructor
 * looks up each view by id in source and stores it in the activity's field. It gives the three
 * hour boxes, the submit view and the server row a debouncing click listener that forwards to
 * click. Those five views are kept here so unbind can detach their listeners; unbind then clears
 * every field the constructor set and may run only once.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;

public class PleaseDriveActivity_ViewBinding implements Unbinder {
    private PleaseDriveActivity target;

    /**
     * Held only for unbind; driver_skip and rl_select_server have no field on the activity, so
     * these are the only references to them.
     */
    private View cbOneHourView;
    private View cbTwoHourView;
    private View cbThreeHourView;
    private View driverSkipView;
    private View rlSelectServerView;

    @UiThread
    public PleaseDriveActivity_ViewBinding(PleaseDriveActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, if the id is absent from
        // source or the view has another type, so a layout mismatch surfaces at bind time.
        target.headerIv = Utils.findRequiredViewAsType(source, R.id.header_iv, "field 'headerIv'", CircleImageView.class);
        target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nickName_tv, "field 'nickNameTv'", TextView.class);
        target.sexIv = Utils.findRequiredViewAsType(source, R.id.sex_iv, "field 'sexIv'", ImageView.class);
        target.uidTv = Utils.findRequiredViewAsType(source, R.id.uuid_tv, "field 'uidTv'", TextView.class);
        target.takeBusDurationTv = Utils.findRequiredViewAsType(source, R.id.takeBusDuration_tv, "field 'takeBusDurationTv'", TextView.class);
        target.takeBusTimeTv = Utils.findRequiredViewAsType(source, R.id.takeBusTime_tv, "field 'takeBusTimeTv'", TextView.class);
        target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
        target.totalPriceTV = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'totalPriceTV'", TextView.class);
        target.priceTV = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTV'", TextView.class);
        target.fansTV = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fansTV'", TextView.class);
        target.cityTV = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityTV'", TextView.class);
        target.labelLL = Utils.findRequiredViewAsType(source, R.id.label_ll, "field 'labelLL'", LinearLayout.class);
        target.disPlaceTV = Utils.findRequiredViewAsType(source, R.id.displace, "field 'disPlaceTV'", TextView.class);

        View view;
        // Each hour box is both a field and a click source, so it is looked up once as a plain
        // View, cast for the field, saved for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.cb_one_hour, "field 'cbOneHour' and method 'click'");
        target.cbOneHour = Utils.castView(view, R.id.cb_one_hour, "field 'cbOneHour'", CheckBox.class);
        cbOneHourView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first one, then doClick hands the view to click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_two_hour, "field 'cbTwoHour' and method 'click'");
        target.cbTwoHour = Utils.castView(view, R.id.cb_two_hour, "field 'cbTwoHour'", CheckBox.class);
        cbTwoHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_three_hour, "field 'cbThreeHour' and method 'click'");
        target.cbThreeHour = Utils.castView(view, R.id.cb_three_hour, "field 'cbThreeHour'", CheckBox.class);
        cbThreeHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });

        target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);

        // The submit view is only a click source, so it gets no field and no cast, just the
        // listener.
        view = Utils.findRequiredView(source, R.id.driver_skip, "method 'click'");
        driverSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_select_server, "method 'click'");
        rlSelectServerView = view;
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
        PleaseDriveActivity target = this.target;
        // target doubles as the bound flag; clearing it first makes a second unbind throw instead
        // of touching views already detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared, including tvServer, which had no
        // listener.
        target.headerIv = null;
        target.nickNameTv = null;
        target.sexIv = null;
        target.uidTv = null;
        target.takeBusDurationTv = null;
        target.takeBusTimeTv = null;
        target.scoreTv = null;
        target.totalPriceTV = null;
        target.priceTV = null;
        target.fansTV = null;
        target.cityTV = null;
        target.labelLL = null;
        target.disPlaceTV = null;
        target.cbOneHour = null;
        target.cbTwoHour = null;
        target.cbThreeHour = null;

        target.tvServer = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // reference the activity.
        cbOneHourView.setOnClickListener(null);
        cbOneHourView = null;
        cbTwoHourView.setOnClickListener(null);
        cbTwoHourView = null;
        cbThreeHourView.setOnClickListener(null);
        cbThreeHourView = null;
        driverSkipView.setOnClickListener(null);
        driverSkipView = null;
        rlSelectServerView.setOnClickListener(null);
        rlSelectServerView = null;
    }
}

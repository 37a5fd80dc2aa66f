/*
 * Connects DetailActivity's annotated fields to views in the given layout by id and sends clicks
 * on five of them to onViewClicked. Each lookup throws if its id is missing or the view has the
 * wrong type, so the layout must contain all of them. The clickable views are also kept here so
 * unbind can remove their listeners as well as null the activity's fields. After unbind the target
 * is cleared, and a second call throws.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.common.views.CircleImageView;
import com.bratato.pubg.R;

public class DetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind. Null here means the bindings were already
     * cleared.
     */
    private DetailActivity target;

    /**
     * These five references exist only so unbind can detach the click listeners it installed.
     */
    private View recordView;
    private View drivingView;
    private View messageView;
    private View pleaseDriveView;
    private View addFollowView;

    @UiThread
    public DetailActivity_ViewBinding(DetailActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the raw view, which is then cast into the field
        // and stored for unbind.
        View view;
        target.detailHeaderIv = Utils.findRequiredViewAsType(source, R.id.detail_header_iv, "field 'detailHeaderIv'", CircleImageView.class);
        target.detailNickNameTv = Utils.findRequiredViewAsType(source, R.id.detail_nickName_tv, "field 'detailNickNameTv'", TextView.class);
        target.detailSexIv = Utils.findRequiredViewAsType(source, R.id.detail_sex_iv, "field 'detailSexIv'", ImageView.class);
        target.detailUuidTv = Utils.findRequiredViewAsType(source, R.id.detail_uuid_tv, "field 'detailUuidTv'", TextView.class);
        target.detailTakeBusDurationTv = Utils.findRequiredViewAsType(source, R.id.detail_takeBusDuration_tv, "field 'detailTakeBusDurationTv'", TextView.class);
        target.detailTakeBusTimeTv = Utils.findRequiredViewAsType(source, R.id.detail_takeBusTime_tv, "field 'detailTakeBusTimeTv'", TextView.class);
        target.detailScoreTv = Utils.findRequiredViewAsType(source, R.id.detail_score_tv, "field 'detailScoreTv'", TextView.class);
        target.fansTV = Utils.findRequiredViewAsType(source, R.id.detail_fans, "field 'fansTV'", TextView.class);
        target.cityTV = Utils.findRequiredViewAsType(source, R.id.detail_city, "field 'cityTV'", TextView.class);
        target.disPlaceTV = Utils.findRequiredViewAsType(source, R.id.detail_displace, "field 'disPlaceTV'", TextView.class);
        target.detailRv = Utils.findRequiredViewAsType(source, R.id.rv_detail, "field 'detailRv'", RecyclerView.class);
        // Looked up once and used both as the recordLL field and as the holder of the click
        // listener. The message names both uses for the error thrown when the id is absent.
        view = Utils.findRequiredView(source, R.id.ll_record, "field 'recordLL' and method 'onViewClicked'");
        target.recordLL = Utils.castView(view, R.id.ll_record, "field 'recordLL'", LinearLayout.class);
        recordView = view;
        // A debouncing listener drops a second click that arrives before the first has been
        // handled on the main thread. That gate is shared by all such listeners, so a fast tap on
        // a second button is dropped too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same pattern as ll_record: the field and the click routing come from one lookup.
        view = Utils.findRequiredView(source, R.id.ll_driving, "field 'drivingLL' and method 'onViewClicked'");
        target.drivingLL = Utils.castView(view, R.id.ll_driving, "field 'drivingLL'", LinearLayout.class);
        drivingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Plain fields with no click handling, so nothing is stored for unbind.
        target.labelLL = Utils.findRequiredViewAsType(source, R.id.detail_label_ll, "field 'labelLL'", LinearLayout.class);
        target.drivingIv = Utils.findRequiredViewAsType(source, R.id.iv_driving_icon, "field 'drivingIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_message, "field 'messageTV' and method 'onViewClicked'");
        target.messageTV = Utils.castView(view, R.id.tv_message, "field 'messageTV'", TextView.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_please_drive, "field 'pleaseDrive' and method 'onViewClicked'");
        target.pleaseDrive = Utils.castView(view, R.id.tv_please_drive, "field 'pleaseDrive'", TextView.class);
        pleaseDriveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The follow button gets the same debounce. The activity also disables it while its
        // request is pending.
        view = Utils.findRequiredView(source, R.id.detail_attention, "field 'addFollow' and method 'onViewClicked'");
        target.addFollow = Utils.castView(view, R.id.detail_attention, "field 'addFollow'", TextView.class);
        addFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailHeaderIv = null;
        target.detailNickNameTv = null;
        target.detailSexIv = null;
        target.detailUuidTv = null;
        target.detailTakeBusDurationTv = null;
        target.detailTakeBusTimeTv = null;
        target.detailScoreTv = null;
        target.fansTV = null;
        target.cityTV = null;
        target.disPlaceTV = null;
        target.detailRv = null;
        target.recordLL = null;
        target.drivingLL = null;
        target.labelLL = null;
        target.drivingIv = null;
        target.messageTV = null;
        target.pleaseDrive = null;
        target.addFollow = null;

        // Removing the listeners breaks the reference from each view back to the activity through
        // target.
        recordView.setOnClickListener(null);
        recordView = null;
        drivingView.setOnClickListener(null);
        drivingView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        pleaseDriveView.setOnClickListener(null);
        pleaseDriveView = null;
        addFollowView.setOnClickListener(null);
        addFollowView = null;
    }
}

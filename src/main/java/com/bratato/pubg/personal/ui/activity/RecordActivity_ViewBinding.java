/*
 * Wires RecordActivity's @BindView fields to views looked up by id in a source view, and clears
 * them again on unbind. The constructor finds the two statistic labels, the grade label, the
 * swipe-refresh layout and the recycler view. Each lookup is required and fails with an error
 * naming the field when the id is missing or the view has another type.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.R;

public class RecordActivity_ViewBinding implements Unbinder {
    private RecordActivity target;

    @UiThread public RecordActivity_ViewBinding(RecordActivity target, View source) {
        this.target = target;

        target.takeBusDurationTv = Utils.findRequiredViewAsType(source, R.id.record_takeBusDuration_tv, "field 'takeBusDurationTv'", TextView.class);
        target.takeBusTimeTv = Utils.findRequiredViewAsType(source, R.id.record_takeBusTime_tv, "field 'takeBusTimeTv'", TextView.class);
        target.grade = Utils.findRequiredViewAsType(source, R.id.record_grade, "field 'grade'", TextView.class);
        target.layoutSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'layoutSwipeRefresh'", SwipeRefreshLayout.class);
        target.recordRV = Utils.findRequiredViewAsType(source, R.id.record_rv, "field 'recordRV'", BaseRecyclerView.class);
    }

    /**
     * A second call throws because the target reference is cleared first. After unbind the
     * activity's view fields are null, which RecordActivity.finishLoading checks before it touches
     * them.
     */
    @Override @CallSuper public void unbind() {
        RecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.takeBusDurationTv = null;
        target.takeBusTimeTv = null;
        target.grade = null;
        target.layoutSwipeRefresh = null;
        target.recordRV = null;
    }
}

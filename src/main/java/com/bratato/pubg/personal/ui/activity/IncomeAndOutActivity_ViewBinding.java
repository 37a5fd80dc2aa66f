/*
 * ButterKnife binding that, when constructed, assigns the activity's RefreshRecyclerView from the
 * view with id refresh_rec and clears it on unbind.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.common.views.refreshRecyclerView.RefreshRecyclerView;
import com.bratato.pubg.R;

public class IncomeAndOutActivity_ViewBinding implements Unbinder {
    private IncomeAndOutActivity target;

    @UiThread
    public IncomeAndOutActivity_ViewBinding(IncomeAndOutActivity target, View source) {
        this.target = target;
        // The description string names the field in the exception thrown when the view is absent
        // or of another type.
        target.incomeAndOutRv = Utils.findRequiredViewAsType(source, R.id.refresh_rec, "field \'incomeAndOutRv\'", RefreshRecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        IncomeAndOutActivity target = this.target;
        // Unbind may run only once, because the second call finds target already nulled and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.incomeAndOutRv = null;
    }
}

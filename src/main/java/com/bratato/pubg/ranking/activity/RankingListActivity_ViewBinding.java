/*
 * Binds RankingListActivity's pager, title row and back icon from the inflated layout, and routes
 * back-icon clicks through a debouncing listener to onViewClicked. unbind detaches everything, and
 * a second call throws IllegalStateException because target is nulled on the first call.
 */
package com.bratato.pubg.ranking.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class RankingListActivity_ViewBinding implements Unbinder {
    private RankingListActivity target;

    private View viewReturnIv;

    @UiThread
    public RankingListActivity_ViewBinding(final RankingListActivity target, View source) {
        this.target = target;

        View view;
        target.rankViewPager = Utils.findRequiredViewAsType(source, R.id.rankViewPager, "field 'rankViewPager'", ViewPager.class);
        target.titleRp = Utils.findRequiredViewAsType(source, R.id.title_rp, "field 'titleRp'", LinearLayout.class);
        // findRequiredView throws when return_iv is absent from the layout; the view is kept so
        // unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.return_iv, "method 'onViewClicked'");
        viewReturnIv = view;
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
        RankingListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rankViewPager = null;
        target.titleRp = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        viewReturnIv.setOnClickListener(null);
        viewReturnIv = null;
    }
}

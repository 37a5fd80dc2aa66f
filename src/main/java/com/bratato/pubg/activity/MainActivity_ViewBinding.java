/*
 * Looks up MainActivity's four tab views, their four icons and a message text view in the given
 * source view, stores each one in the activity's fields, and sends clicks on the four tab views to
 * onTabClick. The constructor does all the binding at once, and unbind undoes it. Calls must come
 * in that order, and unbind can run only once per binding.
 */
package com.bratato.pubg.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

/**
 * Binds MainActivity's views and routes the four tab buttons to onTabClick. Each button view is kept so
 * its listener can be removed in unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null here means unbind has already run.
     */
    private MainActivity target;

    /**
     * These copies of the four tab views stay valid after unbind clears the activity's fields, so
     * the listeners can still be taken off them afterwards.
     */
    private View viewMainNvHome;
    private View viewMainNvLive;
    private View viewMainNvIm;
    private View viewMainNvMine;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at once if the id is not in the source hierarchy, and the quoted
        // text names the field and method in that failure.
        view = Utils.findRequiredView(source, R.id.main_nv_home, "field 'main_nv_home' and method 'onTabClick'");
        target.main_nv_home = view;
        viewMainNvHome = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
        // on the bar call onTabClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_nv_live, "field 'main_nv_live' and method 'onTabClick'");
        target.main_nv_live = view;
        viewMainNvLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_nv_im, "field 'main_nv_im' and method 'onTabClick'");
        target.main_nv_im = view;
        viewMainNvIm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_nv_mine, "field 'main_nv_mine' and method 'onTabClick'");
        target.main_nv_mine = view;
        viewMainNvMine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        // The icons and the message view get no listener, so only the activity's fields hold them
        // and no copy is kept here.
        target.main_nv_home_icon = Utils.findRequiredViewAsType(source, R.id.main_nv_home_icon, "field 'main_nv_home_icon'", ImageView.class);
        target.main_nv_live_icon = Utils.findRequiredViewAsType(source, R.id.main_nv_live_icon, "field 'main_nv_live_icon'", ImageView.class);
        target.main_nv_im_icon = Utils.findRequiredViewAsType(source, R.id.main_nv_im_icon, "field 'main_nv_im_icon'", ImageView.class);
        target.main_nv_mine_icon = Utils.findRequiredViewAsType(source, R.id.main_nv_mine_icon, "field 'main_nv_mine_icon'", ImageView.class);

        target.mTvSysMsgView = Utils.findRequiredViewAsType(source, R.id.tv_sys_msg_view, "field 'mTvSysMsgView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws here instead of running the listener removals again on views that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.main_nv_home = null;
        target.main_nv_live = null;
        target.main_nv_im = null;
        target.main_nv_mine = null;
        target.main_nv_home_icon = null;
        target.main_nv_live_icon = null;
        target.main_nv_im_icon = null;
        target.main_nv_mine_icon = null;
        target.mTvSysMsgView = null;

        // The anonymous listeners capture target, so removing them drops that reference. This has
        // to use the saved copies because the activity's fields were nulled above.
        viewMainNvHome.setOnClickListener(null);
        viewMainNvHome = null;
        viewMainNvLive.setOnClickListener(null);
        viewMainNvLive = null;
        viewMainNvIm.setOnClickListener(null);
        viewMainNvIm = null;
        viewMainNvMine.setOnClickListener(null);
        viewMainNvMine = null;
    }
}

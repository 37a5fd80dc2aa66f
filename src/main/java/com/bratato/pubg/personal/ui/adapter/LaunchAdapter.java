/*
 * Runs an endless ViewPager over launch pages. The constructor inflates one view per LaunchData up
 * front. getCount reports Integer.MAX_VALUE, and addPageView maps any position onto those views
 * with a modulo. Touching a page clears every pending message on the shared Handler; lifting the
 * finger or a cancel posts message 0 after 3000 ms, so the Handler's owner drives auto-advance.
 * release clears the data and drops the references, after which no page can be added.
 */
package com.bratato.pubg.personal.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.personal.mode.LaunchData;

import java.util.ArrayList;
import java.util.List;

public class LaunchAdapter extends PagerAdapter {
    private Context context;

    List<LaunchData> launchData;
    /**
     * Built in the constructor with one inflated view per LaunchData entry, in the same order.
     */
    List<View> views;

    private Handler handler;
    private View currentView;

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        return addPageView(container, position);
    }

    public LaunchAdapter(Context context, List<LaunchData> data, final Handler handler) {
        this.context = context;
        this.launchData = data;
        this.handler = handler;

        views = new ArrayList<>();
        for (LaunchData item : data) {
            // Inflated with no parent, because the pager adds and removes each page view itself.
            final View inflate = View.inflate(context, R.layout.item_launch_iv, null);

            ImageView launch_iv = (ImageView) inflate.findViewById(R.id.launch_iv);
            TextView launch_describe = (TextView) inflate.findViewById(R.id.launch_describe);
            TextView launch_describe2 = (TextView) inflate.findViewById(R.id.launch_describe_02);

            launch_iv.setImageDrawable(item.getDrawable());
            launch_describe.setText(item.getDescribe());
            launch_describe2.setText(item.getDescribeTow());

            // Pause auto-scrolling while the user touches a page, resume afterwards
            inflate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Passing null removes every pending callback and message on this
                            // Handler, not only message 0.
                            handler.removeCallbacksAndMessages(null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            handler.removeCallbacksAndMessages(null);
                            break;
                        case MotionEvent.ACTION_UP:
                            // The 3000 ms delay restarts from the moment the finger lifts.
                            handler.sendEmptyMessageDelayed(0, 3000);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            handler.sendEmptyMessageDelayed(0, 3000);
                            break;
                    }

                    // Returning true consumes every touch on the page.
                    return true;
                }
            });

            views.add(inflate);
        }
    }

    public void release() {
        // The list is the caller's own, so clearing it also empties the caller's data.
        launchData.clear();
        handler.removeCallbacksAndMessages(null);
        currentView = null;
        context = null;
        handler = null;
        launchData = null;
    }

    @Override
    public int getCount() {
        // With Integer.MAX_VALUE the pager can be swiped as if it had no end, and positions wrap
        // through the real pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    public View addPageView(ViewGroup container, int pos) {
        // With 3 pages, position 7 maps to view 1. An empty data list divides by zero and throws
        // ArithmeticException.
        container.addView(views.get(pos % launchData.size()));
        return views.get(pos % launchData.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager hands back the View returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager currently treats as primary; release resets it to null.
        currentView = (View) object;
    }
}

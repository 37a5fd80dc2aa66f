/*
 * A ViewPager that advances one page every three seconds through a handler that re-posts its own
 * message. setData stores the context and list, bindAdapter builds the adapter from them once and
 * attaches it, and startAutoPlay sends the first message; the same handler is also given to the
 * adapter. Detaching from the window removes all pending messages, which ends the loop, and
 * release drops the adapter, context and list.
 */
package com.bratato.pubg.personal.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bratato.pubg.personal.mode.LaunchData;
import com.bratato.pubg.personal.ui.adapter.LaunchAdapter;

import java.util.List;

/**
 * @description: 可自动循环播放的viewPager
 */

public class LaunchViewPager extends ViewPager {

    private LaunchAdapter adapter;
    private List<LaunchData> imageUrls;
    private Context context;

    public LaunchViewPager(Context context) {
        super(context);
    }

    public LaunchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assumes setData and bindAdapter have run, since it dereferences both adapter and imageUrls;
     * clearing the list also empties the caller's list, which setData stored by reference.
     */
    public void release() {
        adapter.release();
        adapter = null;
        context = null;
        imageUrls.clear();
        imageUrls = null;
    }

    /**
     * 获取当前的适配器
     *
     * @return
     */
    @Override
    public LaunchAdapter getAdapter() {
        return adapter;
    }

    /**
     * 传入数据
     *
     * @param list
     */
    public void setData(Context context, List<LaunchData> list) {
        imageUrls = list;
        this.context = context;
    }

    public void bindAdapter() {
        // The adapter is built only on the first call, so data passed to later setData calls never
        // reaches an existing adapter.
        if (adapter == null) {
            adapter = new LaunchAdapter(context, imageUrls, autoPlayHandler);
        }
        setAdapter(adapter);
    }

    //设置ViewPager自动循环播放（发送消息）
    public void startAutoPlay() {
        if (autoPlayHandler != null) {
            // Each call starts an independent message chain, so calling it twice makes pages
            // advance twice per period.
            autoPlayHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    //设置ViewPager自动循环播放（处理消息）
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentItem = getCurrentItem();
            // For example, page 2 becomes page 3 on each tick.
            currentItem++;
            setCurrentItem(currentItem);
            sendEmptyMessageDelayed(0, 3000); //每隔3秒执行一次播放
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending message and callback, which stops the loop;
        // startAutoPlay must be called again to resume paging after reattaching.
        autoPlayHandler.removeCallbacksAndMessages(null);
    }

}

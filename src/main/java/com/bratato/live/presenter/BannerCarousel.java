/*
 * Drives an endlessly looping image banner in a ViewPager, with a row of indicator dots and a
 * three-second auto-advance. The adapter reports a huge page count that is a multiple of the
 * banner count, and page and dot positions are mapped back to list indexes with position % size.
 * Auto-scroll runs on a Timer whose ticks are posted to this object's Handler; it starts when the
 * item view is attached to a window and stops when it is detached. setBanners replaces the
 * contents of the shared list in place, rebuilds the dots and refreshes the adapter.
 */
package com.bratato.live.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.live.R;
import com.bratato.live.model.Banner;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图控制器
 */
public class BannerCarousel {

    private ViewPager viewPager;
    private Context context;
    /**
     * Bound to the looper of the thread that builds this object; Timer ticks run on the Timer's
     * own thread and are handed over through it before the pager is moved.
     */
    private Handler handler = new Handler();
    /**
     * The constructor keeps the caller's list reference, and setBanners clears and refills that
     * same list, so the caller's list changes too and must be mutable.
     */
    private List<Banner> banners;
    private View itemView;
    private LinearLayout dotsContainer;
    /**
     * Assigned only after the first refreshDots call in the constructor, which is why refreshDots
     * checks it for null.
     */
    private final PagerAdapter pagerAdapter;
    /**
     * Non-null means auto-scroll is running; startAutoScroll returns early on it, so repeated
     * attach events never stack timers.
     */
    private Timer timer;

    public BannerCarousel(View itemView, Context context, List<Banner> bannerList) {
        this.context = context;
        this.banners = bannerList;
        this.itemView = itemView;
        viewPager = (ViewPager) itemView.findViewById(R.id.liveViewPager);
        this.dotsContainer = (LinearLayout) itemView.findViewById(R.id.ll_dot);
        refreshDots();
        pagerAdapter = new BannerAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page to a banner index, e.g. page 7 with 3 banners lights dot
                // 1.
                int realPosition = position % banners.size();
                for (int i = 0; i < banners.size(); i++) {
                    ImageView child = (ImageView) dotsContainer.getChildAt(i);
                    if (child != null) {
                        child.setImageResource(realPosition == i ? R.drawable.live_banner_dot_selected : R.drawable.live_banner_dot_default);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // A non-null window token means the view is already attached, so the attach listener below
        // will not fire for that attach and scrolling has to start here.
        if (itemView.getWindowToken() != null) {
            startAutoScroll();
        }
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAutoScroll();
            }
        });
    }

    private void startAutoScroll() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // First tick after 3000 ms, then every 3000 ms until stopAutoScroll cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(autoScrollTask);
            }
        }, 3000, 3000);
    }

    /**
     * Cancelling the timer stops future ticks, and removing the callbacks drops a tick already
     * posted but not yet run, so no page change arrives after detach.
     */
    private void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacks(autoScrollTask);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Moves one virtual page forward; with an empty list nothing moves.
                if (banners.size() > 0  && viewPager.getCurrentItem() < Integer.MAX_VALUE) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 点击事件处理
     */
    private void bindClickListener(View view, final int realPosition, final Banner banner) {
        // Each tap records an analytics event with the banner index and title, then opens the
        // banner's skip_link through the router; share fields are added only when is_share equals
        // "1".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventMap = new HashMap<>();
                // Concatenating with "" turns a null title into the text "null" rather than
                // failing.
                eventMap.put("位置", "" + realPosition);
                eventMap.put("广告内容", "" + banner.title);
                UiUtils.recordEvent(context, "5100002", eventMap);

                Bundle bundle = new Bundle();
                bundle.putString("url", banner.skip_link);
                bundle.putString("title", banner.title);
                if ("1".equals(banner.is_share)) {
                    bundle.putString("shareUrl", banner.share_url);
                    bundle.putString("shareTitle", banner.title);
                    bundle.putString("shareContent", banner.info);
                }
                UiRouter.getInstance().openUri(context, "pubg://wap_web_view", bundle);
            }
        });
    }

    /**
     * 设置轮播数据
     *
     * @param list
     */
    public void setBanners(List<Banner> list) {
        // Null hides the whole banner and leaves the old list and pages untouched; an empty list
        // keeps the view visible with zero pages and no dots.
        if (list == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            // If list is the very same object as banners, clear empties both and addAll then adds
            // nothing.
            banners.clear();
            banners.addAll(list);
            refreshDots();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Largest multiple of the banner count not above Integer.MAX_VALUE, so the last
            // virtual page maps to the last banner; e.g. 3 banners: 2147483647 % 3 = 1, giving
            // 2147483646 pages. Zero pages when the list is empty.
            return banners.size() > 0 ? Integer.MAX_VALUE - Integer.MAX_VALUE % banners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, so new banner data shows on pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView filled by Glide with a placeholder while loading; the
            // view itself is returned as the page key, matching the identity check in
            // isViewFromObject.
            int realPosition = position % banners.size();
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(banners.get(realPosition).source_url).placeholder(R.drawable.live_placeholder).into(imageView);
            bindClickListener(imageView, realPosition, banners.get(realPosition));
            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }


    }

    /**
     * Rebuilds one 5dp dot per banner with an 8dp right margin; the first dot is marked selected
     * whatever page is showing, until the next onPageSelected repaints them.
     */
    private void refreshDots() {
        dotsContainer.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView civ = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(5.0F, context), DensityUtil.dp2px(5.0F, context));
            layoutParams.rightMargin = DensityUtil.dp2px(8.0F, context);
            civ.setLayoutParams(layoutParams);
            civ.setScaleType(ImageView.ScaleType.CENTER_CROP);
            civ.setImageResource(i == 0 ? R.drawable.live_banner_dot_selected : R.drawable.live_banner_dot_default);
            dotsContainer.addView(civ);
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}

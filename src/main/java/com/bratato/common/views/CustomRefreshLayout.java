/*
 * A vertical LinearLayout that turns a further upward drag into a push-to-load gesture once its
 * first child cannot scroll down any more. onInterceptTouchEvent takes over the touch stream when
 * that drag starts. onTouchEvent reports the distance and calls onLoadMore on release past a 50dp
 * threshold. The layout only reads loadingMore and never sets it, so the caller must toggle it
 * through setLoadMore, which also shows or hides the footer.
 */
package com.bratato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 上拉加载更多：内容（第一个子View）滑到底后继续上推，推过阈值松手即回调 onLoadMore；
 * 加载中在底部显示 footer，setLoadMore(false) 后收起
 */
public class CustomRefreshLayout extends LinearLayout {

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private final int touchSlop;
    private final int loadMoreThreshold;
    private View footerView;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean canLoadMore = true;
    private boolean canRefresh = true;
    private boolean loadingMore;
    private float downY;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50dp converted to pixels, e.g. 150 on a density-3 screen.
        loadMoreThreshold = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // 内容占满剩余空间，footer 显示时在其下方
            LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
            // The cast assumes the child carries LinearLayout.LayoutParams, which it gets when
            // inflated inside this layout.
            params.height = 0;
            params.weight = 1;
        }
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        // The new footer matches the current loading state, so a footer set mid-load shows at
        // once, below the content because it is added last.
        footer.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** 是否允许下拉刷新（当前页面都关闭了下拉刷新） */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /** 加载中显示 footer，结束后隐藏 */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        if (footerView != null) {
            footerView.setVisibility(loadMore ? VISIBLE : GONE);
        }
    }

    private boolean contentAtBottom() {
        return getChildCount() > 0 && !getChildAt(0).canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored at DOWN so both methods measure the drag from the finger's first position.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Intercepts only an upward drag past touch slop while the content is at its bottom:
            // downY 800, y 780 and slop 16 give 20 > 16.
            return canLoadMore && !loadingMore && downY - ev.getY() > touchSlop && contentAtBottom();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Positive when the finger moved up; downY 800 and y 640 give 160, past a 150px threshold.
        int distance = (int) (downY - ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pushLoadMoreListener != null) {
                    pushLoadMoreListener.onPushDistance(Math.max(distance, 0));
                    pushLoadMoreListener.onPushEnable(distance >= loadMoreThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The state is checked again at release because it may have changed during the
                // drag; releasing short of the threshold ends the gesture with no callback.
                if (distance >= loadMoreThreshold && canLoadMore && !loadingMore && pushLoadMoreListener != null) {
                    pushLoadMoreListener.onLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

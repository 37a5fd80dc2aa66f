/*
 * A RecyclerView that asks its listener for the next page when a downward scroll shows the last
 * adapter item. The loadingMore flag is set on each request and cleared by loadMoreComplete or
 * either alias, so only one request is out at a time, and no further callbacks come until it is
 * cleared.
 */
package com.bratato.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 滑到底部时回调 loadMoreData 加载下一页；加载完成后调用 loadMoreComplete（或其别名）才会再次触发
 */
public class BaseRecyclerView extends RecyclerView {

    public interface LoadMoreDataListener {
        void loadMoreData();
    }

    private LoadMoreDataListener loadMoreDataListener;
    private boolean loadingMore;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content moved toward its end, so scrolling back up or a layout
                // pass with dy of 0 never triggers a load.
                if (dy > 0 && !loadingMore && loadMoreDataListener != null && isLastItemVisible()) {
                    // Set before the callback so a scroll during loadMoreData cannot fire a second
                    // request.
                    loadingMore = true;
                    loadMoreDataListener.loadMoreData();
                }
            }
        });
    }

    public void setLoadMoreDataListener(LoadMoreDataListener listener) {
        this.loadMoreDataListener = listener;
    }

    private boolean isLastItemVisible() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (manager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Each staggered span reports its own last position, and the largest decides: {17, 18}
            // gives 18.
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = positions[0];
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        // With 20 items this is true only once position 19 is visible; other layout managers and
        // an empty adapter give false.
        return last >= adapter.getItemCount() - 1;
    }

    /** 本次加载结束 */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void finishLoadMore() {
        loadMoreComplete();
    }

    public void finishLoading() {
        loadMoreComplete();
    }
}

/*
 * Composite list view that puts a RecyclerView and an empty-state panel inside a
 * SwipeRefreshLayout and adds paging. Pull-to-refresh goes to an OnRefreshListener. When scrolling
 * comes to rest at the end, the adapter's footer shows a progress bar and an OnLoadMoreListener is
 * called. The caller loads the data, updates setIsLastPage, then calls onLoadComplete, which
 * clears the busy flag, stops the refresh spinner, and either hides the footer or turns it into a
 * no-more message. The footer is the RefreshAdapter row tagged "foot"; it is looked up lazily
 * because it exists only after layout.
 */
package com.bratato.common.views.refreshRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.component.basiclib.R;

public class RefreshRecyclerView extends RelativeLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View footerView;
    private RelativeLayout contentContainer;
    private RelativeLayout emptyContainer;
    private ImageView emptyIcon;
    private TextView emptyText;
    /**
     * Set by the caller. While true, reaching the end no longer triggers a load, and
     * onLoadComplete shows the no-more footer.
     */
    private boolean lastPage;
    /**
     * Kept alongside the RecyclerView's own manager because the scroll listener reads this field
     * to compute lastVisiblePosition.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Refreshed on every scroll event; only linear and grid managers update it.
     */
    private int lastVisiblePosition;
    private RefreshAdapter adapter;
    private boolean loadMoreEnabled = true;
    /**
     * True from the moment a load-more starts until onLoadComplete; it blocks repeated triggers in
     * between.
     */
    private boolean loadingMore;

    public RefreshRecyclerView(Context context) {
        super(context);
        initView();
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.lastPage = isLastPage;
    }


    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the hierarchy this, then SwipeRefreshLayout, then contentContainer, which holds
     * emptyContainer and recyclerView; the empty panel starts hidden.
     */
    private void initView() {
        //SwipeRefreshLayout
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        contentContainer = new RelativeLayout(getContext());
        emptyContainer = new RelativeLayout(getContext());
        emptyIcon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        emptyContainer.setGravity(Gravity.CENTER);
        emptyContainer.setVisibility(GONE);
        swipeRefreshLayout.addView(contentContainer);
        // Passing emptyContainer as root attaches the inflated layout to it and returns the
        // container, so the icon and text are looked up inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_holder, emptyContainer);
        emptyIcon = (ImageView) view.findViewById(R.id.iv_not_data_icon);
        emptyText = (TextView) view.findViewById(R.id.tv_not_data_tip);
        //RecyclerView
        recyclerView = new RecyclerView(getContext());

        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.addView(emptyContainer);
        contentContainer.addView(recyclerView);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_bba361);
        recyclerView.setHasFixedSize(false);
        addView(swipeRefreshLayout);

    }

    /**
     * For grids, call this before setAdapter: RefreshAdapter installs its full-width footer span
     * only when it finds a GridLayoutManager at attach time.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
    }

    /**
     * Swaps between the empty panel and the list; the icon resource and message are applied only
     * when isEmpty is true.
     */
    public void showEmptyState(boolean isEmpty, String emptyMsg, int res) {
        if (isEmpty) {
            emptyContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyIcon.setImageResource(res);
            emptyText.setText(emptyMsg);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        this.postInvalidate();
    }


    public void setAdapter(RefreshAdapter adapter) {
        this.adapter = adapter;
        // Falls back to a vertical LinearLayoutManager so the list can lay out and the scroll
        // listener has a manager to query.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        // This can return null here because view holders are created during layout, which is why
        // the footer is looked up again later.
        footerView = recyclerView.findViewWithTag("foot");
    }

    public void setOnRefreshListener(final OnRefreshListener RefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(RefreshListenerWrapper.of(RefreshListener));

    }

    public void setOnLoadMoreListener(final OnLoadMoreListener PullListener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires once the list settles with the footer position in view. Example: 10 items
                // plus the footer give a count of 11; when position 10 is the last visible one, 10
                // + 1 >= 11 starts a load.
                if (!loadingMore && !isLastPage() && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 >= adapter
                        .getItemCount()) {

                    if (footerView == null) {
                        footerView = RefreshRecyclerView.this.recyclerView.findViewWithTag("foot");
                    }
                    TextView tv = ((TextView) footerView.findViewById(R.id.no_more_textView));
                    ProgressBar progressBar = ((ProgressBar) footerView.findViewById(R.id
                            .load_more_progressBar));
                    progressBar.setVisibility(VISIBLE);
                    tv.setText("正在加载...");
                    footerView.setVisibility(View.VISIBLE);
                    // Set before calling the listener, so scroll events during the load cannot
                    // start a second one.
                    loadingMore = true;
                    PullListener.onLoadMoreListener();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so grids also match this first
                // check.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

                }
            }
        });
    }

    /**
     * Must be called after every refresh and every load-more, since it is the only place that
     * clears loadingMore and stops the swipe spinner. Call setIsLastPage first. On the last page
     * the footer stays visible with the progress bar hidden and a no-more message; otherwise it is
     * hidden again.
     */
    public void onLoadComplete() {

        if (footerView == null) {
            footerView = recyclerView.findViewWithTag("foot");
        }

        if (footerView != null) {
            if (isLastPage()) {
                TextView tv = ((TextView) footerView.findViewById(R.id.no_more_textView));
                ProgressBar progressBar = ((ProgressBar) footerView.findViewById(R.id
                        .load_more_progressBar));
                progressBar.setVisibility(GONE);
                tv.setText("没有更多");
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    public interface OnRefreshListener {
        void onRefreshListener();
    }

    public interface OnLoadMoreListener {
        void onLoadMoreListener();
    }

    public void setRefreshing(boolean isRefreshing) {
        // Shows or hides the pull-to-refresh spinner directly, without calling the refresh
        // listener.
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }


}

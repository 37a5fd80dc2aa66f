/*
 * Builds the screen that lists live rooms. It has a title bar with search and rank-list buttons, a
 * banner carousel in a collapsing app bar, and a two-column grid of rooms with pull-to-refresh and
 * load-more. initView binds the views, creates the banner and empty-view presenters, wires the
 * listeners, then requests the banners and a "refresh" room list. Room requests share the loading
 * flag, so only one runs at a time: "refresh" replaces the rooms in liveRooms, and "next" appends
 * to it. If the very first room load fails, a static handler retries it every five seconds through
 * message 1001.
 */
package com.bratato.live.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bratato.common.base.CommonFragment;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.FixedFramelayout;
import com.bratato.common.views.TitleBarView;
import com.bratato.common.views.VpSwipeRefreshLayout;
import com.bratato.component.componentlib.router.ui.UiRouter;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.activity.LiveSearchActivity;
import com.bratato.live.adapter.LiveAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.Banner;
import com.bratato.live.model.LiveRoom;
import com.bratato.live.presenter.BannerCarousel;
import com.bratato.live.presenter.EmptyDataView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends CommonFragment {

    VpSwipeRefreshLayout swipeRefreshLayout;

    BaseRecyclerView recyclerView;

    private TitleBarView titleBar2;


    private GridLayoutManager layoutManager;

    private LiveAdapter adapter;

    /**
     * The adapter is built from this list object, and the list is only cleared and appended to,
     * never reassigned.
     */
    private List<LiveRoom> liveRooms = new ArrayList<>();
    /**
     * This field is replaced by the response list in loadBanners. bannerPresenter was built with
     * the first, empty list, so the new one is handed to it again through setBanners.
     */
    private List<Banner> banners = new ArrayList<>();

    // 说明是否在加载中
    private boolean loading = false;

    // 说明是否是第一次加载数据
    private boolean firstLoad = true;

    private BannerCarousel bannerPresenter;

    private EmptyDataView emptyPresenter;

    private AppBarLayout appBarLayout;

    private FixedFramelayout bannerContainer;

    private LinearLayout emptyLayout;

    /**
     * The field is static, and each initView assigns a new handler that holds a weak reference to
     * the newest fragment. Both the retry message and the refresh fallback runnable go through it.
     */
    private static LiveHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    public void initView() {
        titleBar2 = (TitleBarView) findView(R.id.live_title_bar);
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.baseRecyclerView);
        swipeRefreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        bannerContainer = (FixedFramelayout) rootView.findViewById(R.id.bannerContainer);
        bannerContainer.setRatio(2.4f);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        this.handler = new LiveHandler(this);
        // 初始化标题栏
        initTitleBar();
        // 初始化下拉刷新
        initRefresh();
        // 初始化AppBar
        initAppBar();
        // 初始化banner
        initBannerPresenter();
        // 初始化EmptyView
        initEmptyPresenter();
        // 初始化recycle
        initRecycler();
        // 加载banner
        loadBanners();
        // 加载数据
        loadLiveRooms("refresh");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    // 滑动到顶部，设置为可滑动，否则不能滑动
    private void setScrollable(boolean scrollable) {
        // The app bar's first child is the block whose scroll flags are switched. Flags are
        // written only when they differ from the wanted state, so repeated idle events leave them
        // alone. With no flags set, the block stays pinned and does not collapse with the list.
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        if (scrollable) {
            if (mParams.getScrollFlags() == 0) {
                mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            }
        } else {
            if (mParams.getScrollFlags() != 0) {
                mParams.setScrollFlags(0);
            }
        }
    }

    // 初始化顶部标题
    private void initTitleBar() {
        this.titleBar2.setLeftIcon(false);
        // The search button records a tracking event before it opens the search screen.
        this.titleBar2.setFirstButton(true, R.drawable.home_search_icon, v -> {
            UiUtils.recordEvent(activity, "5100001");
            startActivity(new Intent(getActivity(), LiveSearchActivity.class));
        });

        this.titleBar2.setSecondButton(true,R.drawable.home_order_icon, v -> {
            UiRouter router = UiRouter.getInstance();
            // The rank list opens through the router by URI, not by an Intent.
            router.openUri(getActivity(), "pubg://rank_list", null);
        });
    }

    // 初始化下拉刷新组件
    private void initRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_bba361);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Banners are requested again only when none have loaded yet. Rooms are refreshed
                // on every pull.
                if (banners == null || banners.size() == 0)
                    loadBanners();
                loadLiveRooms("refresh");
                // If loadLiveRooms drops this call because a load is already running, only this
                // six-second fallback stops the spinner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 以防出现下拉刷新控件自己掉不下来
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 6000);
            }
        });
    }

    // 初始化AppBar
    private void initAppBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A vertical offset of 0 means the app bar is fully expanded. Pull-to-refresh is
                // enabled only then, so a downward drag while the bar is collapsed expands the bar
                // instead of refreshing.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void initBannerPresenter() {
        bannerPresenter = new BannerCarousel(bannerContainer, activity, banners);
    }

    private void initEmptyPresenter() {
        emptyPresenter = new EmptyDataView(emptyLayout);
    }


    private void initRecycler() {
        // The guard makes sure the layout manager and spacing decoration are added once. A second
        // call only rebuilds the adapter.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // Two columns, 5 dp spacing, with the outer edges included.
            recyclerView.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dpToPx(5.0F), true));
        }

        adapter = new LiveAdapter(getContext(), liveRooms);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // Reaching the end of the list asks for the "next" page, which is appended to
                // liveRooms.
                loadLiveRooms("next");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops: an empty list pins the banner. A list that does not fully
                // fit on screen makes it collapsible. A list whose first and last items are both
                // fully visible pins it again. For example, with 3 items and positions 0 to 2 all
                // fully visible, the banner stays pinned.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 说明滑动停止
                    if (adapter.getItemCount() == 0) {
                        setScrollable(false);
                    } else if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0 || layoutManager.findLastCompletelyVisibleItemPosition() != adapter.getItemCount() - 1) {
                        setScrollable(true);
                    } else {
                        setScrollable(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void loadBanners() {
        LiveApi.getInstance().getBanners("1",new RequestCallBack<List<Banner>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<List<Banner>> netResonse) {
                List<Banner> tempList = netResonse.data;
                // 加载banner数据成功
                if (tempList != null && tempList.size() > 0) {
                    // 如果之前banner数据为空
                    if (banners.size() == 0) {
                        banners = tempList;
                        bannerPresenter.setBanners(banners);
                        emptyPresenter.adjustEmptyLayout(true);// 通知首页显示Banner
                    }
                }

                // 说明请求到空数据
                if (banners.size() == 0) {
                    bannerPresenter.setBanners(null);
                    emptyPresenter.adjustEmptyLayout(false);// 通知首页隐藏Banner
                }

            }

            @Override
            public void onError(String errMsg) {
            }

        });
    }

    private void loadLiveRooms(String action) {
        // While a request is pending, any other call is dropped. For example, a pull-to-refresh
        // during load-more sends no request of its own.
        if (loading) return;
        loading = true;
        LiveApi.getInstance().getRoomList(action, new RequestCallBack<List<LiveRoom>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<List<LiveRoom>> netResonse) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                List<LiveRoom> tempList = netResonse.data;
                // 加载数据成功
                if (tempList != null && tempList.size() > 0) {
                    // A null or empty response changes nothing, so a refresh that returns no rooms
                    // keeps the old list on screen.
                    if ("refresh".equals(action)) {
                        liveRooms.clear();
                        liveRooms.addAll(tempList);
                    } else {
                        liveRooms.addAll(tempList);
                    }
                    adapter.notifyDataSetChanged();
                }

                // 判断首页是否有数据展示
                emptyPresenter.setEmptyLayoutVisible(liveRooms.size() == 0);

                if (firstLoad)
                    firstLoad = false;

                // loading is cleared on both success and error, otherwise every later load would
                // be dropped.
                loading = false;

                recyclerView.finishLoadMore();

            }

            @Override
            public void onError(String errMsg) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                loading = false;

                // Retries happen only until the first success, because firstLoad turns false only
                // in onFinish. Each failed retry schedules the next one, and removeMessages keeps
                // at most one retry pending.
                if (firstLoad) {
                    handler.removeMessages(1001);
                    handler.sendEmptyMessageDelayed(1001, 5000);
                }

                recyclerView.finishLoadMore();
            }

        });
    }


    /**
     * Spaces grid cells so that, with includeEdge, every gap between columns and at the outer
     * edges is the same width. Each cell's column comes from its adapter position modulo
     * spanCount.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            int column = position % spanCount;

            if (includeEdge) {
                // Worked example with spacing 10 and 2 columns: column 0 gets left 10 and right 5,
                // and column 1 gets left 5 and right 10. The outer edges are 10, and the middle
                // gap is 5 + 5 = 10.
                outRect.left = (int) (spacing - column * spacing / (1.0f * spanCount));
                outRect.right = (int) ((column + 1) * spacing / (1.0f * spanCount));

                // Only the first row gets top spacing. Every row gets bottom spacing, so the space
                // between rows is one spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, with spacing 10 and 2 columns: column 0 gets left 0 and right 5,
                // and column 1 gets left 5 and right 0. Rows after the first get top spacing.
                outRect.left = (int) (column * spacing / (1.0f * spanCount));
                outRect.right = (int) (spacing - (column + 1) * spacing / (1.0f * spanCount));
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending retry does not keep it alive. If the fragment has
     * been collected, the message is ignored.
     */
    private static class LiveHandler extends Handler {
        private WeakReference<LiveFragment> activityRef;

        LiveHandler(LiveFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveFragment liveFragment = activityRef.get();
            if (liveFragment != null) {
                switch (msg.what) {
                    // 首次加载失败后重新加载
                    case 1001:
                        // Retry after a failed first load, using "refresh" so the list is
                        // replaced.
                        liveFragment.loadLiveRooms("refresh");
                        break;
                }
            }
        }
    }

}

/*
 * Screen showing a paged, two-column grid. In modes 1 and 2 it lists a user's replays, and in
 * modes 3 and 4 it lists keyword search results for replays or lives. initViews reads launchMode,
 * userId and searchKey from the launch extras. initListeners finds the views, builds the adapter
 * matching the mode, wires the search box, and sends the first request through registerReceivers.
 * Each response appends to replayList or searchResults, and pushing for more fetches the next
 * page. Replay paging takes its next index from the server. Search paging increments pageIndex
 * locally and rolls it back when a request fails.
 */
package com.bratato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratato.common.base.CommonActivity;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.common.views.CustomRefreshLayout;
import com.bratato.common.views.SearchView;
import com.bratato.common.views.SpaceItemDecoration;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.adapter.BackDetailAdapter;
import com.bratato.live.adapter.LiveSearchAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.ReplayListResult;
import com.bratato.live.model.SearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 回放列表
 */
public class BackAndSearchDetailActivity extends CommonActivity {
    private static final String TAG = BackAndSearchDetailActivity.class.getSimpleName();

    //通过userId 和 launchMode 拉取回放列表
    private static final int GET_DETAIL_BACK_FOR_UID = 1;
    /**
     * Mode 2 follows exactly the same paths as mode 1 everywhere in this class.
     */
    private static final int GET_DETAIL_BACK_FOR_SEARCH_USER = 2;
    //通过回放关键字搜索
    private static final int GET_SEARCH_REPLAY = 3;
    //通过直播关键字搜索直播
    private static final int GET_SEARCH_LIVE = 4;
    /**
     * Shared by both search modes; each successful page is appended to searchResults, and the
     * footer and loading view are hidden afterwards.
     */
    private RequestCallBack<SearchResultModel> searchCallback = new RequestCallBack<SearchResultModel>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(NetResponse<SearchResultModel> netResonse) {
            // A code of 1 means success; any other code goes to the rollback branch below.
            if (netResonse.netMessage.code == 1) {
                SearchResultModel model = netResonse.data;
                List<SearchResultModel.SearchBean> datas = null;
                // Mode 3 reads the replay hits and mode 4 the live hits from the same model.
                if (launchMode == GET_SEARCH_REPLAY) {
                    datas = model.getS_replays();
                } else {
                    datas = model.getS_lives();
                }
                //服务器没有返回更多数据
                if ((datas == null || datas.isEmpty()) && searchResults != null) {
                    // Reached only when the page came back empty while searchResults already
                    // exists, that is, on a later page. An empty first page skips this branch and
                    // instead creates an empty list for the adapter.
                    ToastUtil.getInstance().showShortToastRes(R.string.search_no_more_data);
                } else {
                    // searchResults is created lazily and handed to the adapter once;
                    // clearSearchResults sets it back to null, so the next successful search
                    // attaches a fresh list.
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                        ((LiveSearchAdapter) adapter).setSearchBeans(searchResults);
                    }
                    if (datas != null) {
                        searchResults.addAll(datas);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Undoes the increment made in onLoadMore so a retry asks for the same page, never
                // going below 1. Example: a failed request for page 3 resets pageIndex to 2, and
                // the next load-more asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (!TextUtils.isEmpty(netResonse.netMessage.msg)) {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }
            // Done in both branches so the load-more spinner stops whatever the result.
            refreshLayout.setLoadMore(false);
            loadingView2.hide();
        }

        @Override
        public void onError(String errMsg) {
            // Same rollback as a failed response, so the next load-more retries the page that
            // failed.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtil.getInstance().showShortToast(errMsg);
            refreshLayout.setLoadMore(false);
            loadingView2.hide();
        }
    };
    private TitleBarView titleBarView2;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private RecyclerView.Adapter adapter;
    private TextView footerText;
    private ProgressBar progressBar;
    private Handler handler;

    //直播ApiManager
    private LiveApi liveApi;
    /**
     * Stays null until the first successful replay response creates it and hands it to the
     * BackDetailAdapter.
     */
    private List<ReplayListResult.ReplayBean> replayList;

    private CustomLoadingView loadingView2;
    //启动模式
    private int launchMode;
    //搜索的Key
    private String searchKey;
    //用户的userid
    private String userId;

    /**
     * Means different things by mode: for replays it is the server-supplied next index, starting
     * at 0, with -1 stopping requests; for searches it is the 1-based page number.
     */
    private int pageIndex;
    /**
     * Sent only with search requests; replay requests carry the index alone.
     */
    private int pageSize = 10;
    /**
     * Null until the first successful search response; new searches reset it to null.
     */
    private List<SearchResultModel.SearchBean> searchResults;


    /**
     * Passes an empty search key; only the user id matters in the replay modes.
     */
    public static void launchForUser(Context context, String userId, int launchMode) {
        launch(context, launchMode, userId, "");
    }

    /**
     * Passes an empty user id; only the key matters in the search modes.
     */
    public static void launchForSearch(Context context, int launchMode, String searchKey) {
        launch(context, launchMode, "", searchKey);
    }

    /**
     * The three extra keys must match those read back in initViews.
     */
    public static void launch(Context context, int launchMode, String userId, String searchKey) {
        Intent newActivity = new Intent(context, BackAndSearchDetailActivity.class);
        newActivity.putExtra("LAUNCH_MODE", launchMode);
        newActivity.putExtra("SEARCH_KEY", searchKey);
        newActivity.putExtra("USER_ID", userId);
        context.startActivity(newActivity);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        handler = new Handler();
        // A missing mode defaults to 2, which loads the replay list for userId.
        launchMode = getIntent().getIntExtra("LAUNCH_MODE", 2);
        searchKey = getIntent().getStringExtra("SEARCH_KEY");
        userId = getIntent().getStringExtra("USER_ID");
        liveApi = LiveApi.getInstance();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_play_back_detail;
    }

    @Override
    public void initListeners() {
        // Views are looked up here rather than in initViews, so these fields stay null until this
        // method runs.
        titleBarView2 = (TitleBarView) findViewById(R.id.tv_back_detail_title);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.video_play_back_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_play_back);
        searchView = (SearchView) findViewById(R.id.searchView);
        loadingView2 = (CustomLoadingView) findViewById(R.id.loading_view);
        // Stays visible until the first response or error hides it.
        loadingView2.show();
        // setupRecyclerView relies on launchMode already having been read by initViews. It must
        // also run before registerReceivers, because the response callbacks cast and notify the
        // adapter it creates.
        setupRecyclerView();
        initIntentData();
        registerReceivers();
    }

    /**
     * Chooses search box visibility, the starting page and the title for the mode, then sends the
     * first request; any other mode finishes the screen.
     */
    private void registerReceivers() {
        int titleRes = R.string.play_back_detail_title;
        if (launchMode == GET_DETAIL_BACK_FOR_UID) {
            //向服务器获取回放录像的第一页数据
            searchView.setVisibility(View.GONE);
            titleRes = R.string.play_back_detail_title;
            // Replay paging starts from index 0; later indexes come from the server.
            pageIndex = 0;
            loadReplayList(userId);
        } else if (launchMode == GET_DETAIL_BACK_FOR_SEARCH_USER) {
            //向服务器获取回放录像的第一页数据
            searchView.setVisibility(View.GONE);
            titleRes = R.string.play_back_detail_title;
            pageIndex = 0;
            loadReplayList(userId);
        } else if (launchMode == GET_SEARCH_REPLAY) {
            //以关键字查找回放 并支持关键字的修改搜索
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchMessage(searchKey);
            // Search paging is 1-based.
            pageIndex = 1;
            titleRes = R.string.search_title;
            searchFromServer(searchKey);
        } else if (launchMode == GET_SEARCH_LIVE) {
            //以关键字查找直播
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchMessage(searchKey);
            pageIndex = 1;
            titleRes = R.string.search_title;
            searchFromServer(searchKey);
        } else {
            //非正常启动 直接退出
            Logger.log(TAG, "launch mode error [" + launchMode + "],will finish");
            // return skips setting the title, since the screen is already closing.
            finish();
            return;
        }
        titleBarView2.setTitle(titleRes);
        setPageNameRes(titleRes);
    }

    /**
     * Registers the search box submit handler. A new key restarts at page 1, shows the loader,
     * saves the key as a record, drops the old results and then searches.
     */
    private void initIntentData() {
        //点击搜索开始搜索请求，Callback处理搜索
        searchView.setSearchNetworkData((String searchContent) -> {
            pageIndex = 1;
            loadingView2.show();
            searchView.saveSearchRecord(searchContent);
            // Clearing first sets searchResults to null. The callback then treats the coming page
            // as a first page: it attaches a fresh list and does not toast "no more data".
            clearSearchResults();
            searchFromServer(searchContent);
        });
        //取消输入关键字
        searchView.setCancelClickListener();
    }

    /**
     * notifyDataSetChanged is called while the emptied list is still attached so the grid redraws
     * as empty; only then is the field nulled.
     */
    private void clearSearchResults() {
        if (searchResults != null) {
            searchResults.clear();
            adapter.notifyDataSetChanged();
            searchResults = null;
        }
    }

    private void setupRecyclerView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        // Items whose view type is 1 span both columns and turn load-more off; all other items
        // take one column and turn it on. Because this runs during layout, the setting made for
        // the item laid out last is the one that holds.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                int footView = adapter.getItemViewType(position);
                if (footView == 1) {
                    refreshLayout.setCanLoadMore(false);
                    spanCount = gridLayoutManager.getSpanCount();
                } else {
                    refreshLayout.setCanLoadMore(true);
                }
                return spanCount;
            }
        });
        // Modes 1 and 2 get BackDetailAdapter, and every other mode gets LiveSearchAdapter,
        // matching the casts made in the callbacks.
        if (launchMode != GET_DETAIL_BACK_FOR_UID && launchMode != GET_DETAIL_BACK_FOR_SEARCH_USER) {
            adapter = new LiveSearchAdapter(this, searchResults, launchMode);
        } else {
            adapter = new BackDetailAdapter(this, launchMode);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // The item spacing is half of the space_8 dimension.
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity.getResources().getDimensionPixelOffset(R.dimen.space_8) / 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        refreshLayout.setFooterView(createFooterView());
        // Pull-to-refresh is off; this screen only pages forward.
        refreshLayout.setCanRefresh(false);
        //设置加载更多的监听事件
        refreshLayout.setOnPushLoadMoreListener(new CustomRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushEnable(boolean enable) {
            }

            @Override
            public void onLoadMore() {
                // Shows the footer loading state; every callback path clears it.
                refreshLayout.setLoadMore(true);
                // Replay modes do not increment the page here because the server returns the next
                // index; search modes increment first and roll back on failure.
                if (launchMode == GET_DETAIL_BACK_FOR_SEARCH_USER || launchMode == GET_DETAIL_BACK_FOR_UID) {
                    loadReplayList(userId);
                } else {
                    pageIndex++;
                    searchFromServer(searchKey);
                }
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });

    }

    /**
     * Fetches one replay page for userId at the current pageIndex. If pageIndex is -1, it shows a
     * "no more data" toast and stops the spinner without sending a request.
     */
    private void loadReplayList(String userId) {
        if (pageIndex == -1) {
            ToastUtil.getInstance().showShortToastRes(R.string.search_no_more_data);
            refreshLayout.setLoadMore(false);
            return;
        }
        liveApi.getReplayList(new RequestCallBack<ReplayListResult>() {
                                  @Override
                                  public void onStart() {
                                  }

                                  @Override
                                  public void onFinish(NetResponse<ReplayListResult> netResonse) {
                                      if (netResonse.netMessage.code == 1) {
                                          // The next index comes straight from the response; when
                                          // it is -1, the check above blocks further requests.
                                          pageIndex = netResonse.data.getIndex();
                                          if (replayList == null) {
                                              replayList = new ArrayList<>();
                                              ((BackDetailAdapter) adapter).setReplayList(replayList);
                                          }
                                          List<ReplayListResult.ReplayBean> datas = netResonse.data.getreplayList();
                                          if (datas != null) {
                                              replayList.addAll(datas);
                                          }
                                          adapter.notifyDataSetChanged();
                                      } else {
                                          // On a failed response pageIndex is left unchanged, so
                                          // the next load-more asks for the same page.
                                          ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                                      }
                                      refreshLayout.setLoadMore(false);
                                      loadingView2.hide();
                                  }

                                  // Errors show no message; only the indicators are reset.
                                  @Override
                                  public void onError(String errMsg) {
                                      refreshLayout.setLoadMore(false);
                                      loadingView2.hide();
                                  }
                              }, userId
                , pageIndex);
    }

    /**
     * Stores the key so that load-more repeats the most recently submitted search. Each request
     * uses the current pageIndex and pageSize of 10.
     */
    private void searchFromServer(String searchKey) {
        this.searchKey = searchKey;
        if (launchMode == GET_SEARCH_REPLAY) {
            LiveApi.getInstance().searchReplay(searchCallback, searchKey, pageIndex, pageSize);
        } else if (launchMode == GET_SEARCH_LIVE) {
            LiveApi.getInstance().searchLive(searchCallback, searchKey, pageIndex, pageSize);
        } else {
            // The replay modes never come through this path in the flow above; any mode other than
            // 3 or 4 is only logged.
            Logger.log(TAG, "searchFromServer launchMode error " + launchMode);
        }
    }

    /**
     * Inflated with no parent; references to its progress bar and text are kept for later use.
     */
    private View createFooterView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.recycler_load_more_layout, null);
        progressBar = (ProgressBar) footView.findViewById(R.id.bar);
        footerText = (TextView) footView.findViewById(R.id.tv_rv_foot_item);
        return footView;
    }
}

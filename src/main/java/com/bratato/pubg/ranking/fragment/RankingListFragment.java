/*
 * Shows one ranking page as a list whose first three entries are held apart from the rest. It
 * reloads the page from the ranking API when it becomes visible, when it is pulled to refresh, or
 * when a focus event with isFocus true arrives on the EventBus. The "page" argument set by
 * newInstance selects both the request and the adapter mode. A successful non-empty response
 * replaces both lists and notifies the adapter, and every reply or error stops the refresh
 * spinner.
 */
package com.bratato.pubg.ranking.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.bratato.common.base.CommonFragment;
import com.bratato.common.model.FocusEvent;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.RankingListApi;
import com.bratato.pubg.ranking.adapter.RankingListAdapter;
import com.bratato.pubg.ranking.mode.RankingListData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜列表fragment
 */
public class RankingListFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerView.LoadMoreDataListener {
    BaseRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private RankingListAdapter adapter;
    /**
     * Anchors from the fourth onward. The adapter holds this same list instance, so filling it in
     * place and calling notifyDataSetChanged is how new data reaches the screen.
     */
    ArrayList<RankingListData.AnchorsBean> rankList = new ArrayList<>();
    /**
     * The first three anchors of the latest response, shared with the adapter in the same way as
     * rankList.
     */
    ArrayList<RankingListData.AnchorsBean> topThreeList = new ArrayList<>();
    private int page;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ranking_list_fragment_layout;
    }

    @Override
    public void initView() {
        recyclerView = (BaseRecyclerView) findView(R.id.baseRecyclerView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_bba361));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadMoreDataListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing "page" argument falls back to 0, so a fragment built without newInstance shows
        // page 0.
        page = getArguments().getInt("page", 0);
        adapter = new RankingListAdapter(getActivity(), rankList, topThreeList, page);
        recyclerView.setAdapter(adapter);
        // onDestroyView unregisters, so this registers again when the view is recreated without a
        // new onCreate; the check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A ViewPager can deliver the visibility hint before initView has run, so the spinner
            // is only shown once the layout exists.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            initArguments();
        }
    }


    private void initArguments() {
        page = getArguments().getInt("page", 0);
        RankingListApi.getInstance().getRankingList(page, new RequestCallBack<RankingListData>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<RankingListData> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    if (netResonse.data != null && netResonse.data.getAnchors() != null && netResonse.data.getAnchors().size() > 0) {
                        List<RankingListData.AnchorsBean> anchors = netResonse.data.getAnchors();
                        // Clearing before refilling makes a reload replace the list instead of
                        // appending to it. A null or empty anchor list skips this whole block and
                        // leaves the previous data on screen.
                        if (rankList.size() > 0 || topThreeList.size() > 0) {
                            rankList.clear();
                            topThreeList.clear();
                        }
                        // Indexes 0 to 2 go to topThreeList and the rest go to rankList. For 5
                        // anchors that gives 3 and 2; for 2 anchors it gives 2 and 0.
                        for (int i = 0; i < anchors.size(); i++) {
                            if (i < 3) {
                                topThreeList.add(anchors.get(i));
                            } else {
                                rankList.add(anchors.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stores the tab position as the "page" argument that onActivityCreated and initArguments read
     * back.
     */
    public static RankingListFragment newInstance(int position) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {
        initArguments();
    }

    /**
     * Delivered on the main thread, so initArguments is called there, as it is from the other
     * triggers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void focusEvent(FocusEvent event) {
        if (event != null && event.isFocus()) {
            initArguments();
        }
    }
}

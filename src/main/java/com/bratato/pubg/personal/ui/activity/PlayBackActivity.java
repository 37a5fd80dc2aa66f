/*
 * Shows a two-column grid of playback entries. initViews fills a list with 15 placeholder beans
 * that share one icon address. initListeners shows the title bar and then sets up the grid adapter
 * and pull-to-refresh. The adapter receives beanList, so initViews must have run first. Refreshing
 * only stops the spinner and shows a toast, so the list never changes after it is created.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.PlayBackBean;
import com.bratato.pubg.personal.ui.adapter.PlayBackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开车回看
 */

public class PlayBackActivity extends BaseActivity {
    @BindView(R.id.playback_rv)
    RecyclerView playbackRv;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout layoutSwipeRefresh;
    private List<PlayBackBean> beanList;
    private PlayBackAdapter adapter;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        beanList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            PlayBackBean bean = new PlayBackBean();
            bean.setIcon("https://gss1.bdstatic.com/-vo3dSag_xI4khGkpoWK1HF6hhy/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=14ff3e826c09c93d13ff06a5fe5493b9/f3d3572c11dfa9ec57fb229b69d0f703908fc161.jpg");
            // Ids are the loop index as strings, "0" to "14", and each title carries the same
            // number.
            bean.setId(i + "");
            bean.setTitle("开车回看 " + i);
            beanList.add(bean);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle("开车回看");
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.common_colorPrimaryDark));
        registerReceivers();
    }

    // 初始化列表与下拉刷新
    private void registerReceivers() {
        adapter = new PlayBackAdapter(this, beanList, 0);
        // With two columns, 15 items fill 8 rows and the last row holds a single item.
        playbackRv.setLayoutManager(new GridLayoutManager(this, 2));
        playbackRv.setAdapter(adapter);

        layoutSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once; no data is reloaded.
                layoutSwipeRefresh.setRefreshing(false);
                ToastUtil.getInstance().showShortToast("下拉刷新");
            }
        });
    }
}

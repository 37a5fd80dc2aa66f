/*
 * Shows the search results for a keyword, first for the key passed in the launch intent and then
 * for each new search typed into the search view. initListeners looks up the views, wires the
 * search callback and then sets up the list and runs the first search, so the views must be found
 * before either helper runs. Each search stores its key, asks LiveApi for results and hands the
 * returned model to the adapter, while a loading view covers the request.
 */
package com.bratato.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.bratato.common.base.CommonActivity;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.common.views.SearchView;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.live.R;
import com.bratato.live.adapter.LiveSearchResultAdapter;
import com.bratato.live.api.LiveApi;
import com.bratato.live.model.SearchResultModel;

/**
 * 搜索结果页面
 */

public class LiveSearchResultActivity extends CommonActivity {

    /**
     * 搜索关键字
     **/
    private String searchKey;

    /**
     * 搜索控件
     **/
    private SearchView searchView;

    /**
     * 标题栏控件
     **/
    private TitleBarView titleBar;

    /**
     * 结果列表控件
     **/
    private RecyclerView resultList;

    /**
     * 结果列表适配器
     **/
    private LiveSearchResultAdapter resultAdapter;

    /**
     * 加载窗口
     **/
    private CustomLoadingView loadingView3;

    /**
     * 启动方法
     *
     * @param context   上下文
     * @param searchKey 搜索关键字
     */
    public static void start(Context context, String searchKey) {
        // The extra name must match the one read back in initViews.
        Intent newActivity = new Intent(context, LiveSearchResultActivity.class);
        newActivity.putExtra("searchKey", searchKey);
        context.startActivity(newActivity);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // May be null if the activity was launched without the extra; it is still shown in the
        // search view and sent as the first query.
        searchKey = getIntent().getStringExtra("searchKey");
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_activity_search_result;
    }

    @Override
    public void initListeners() {
        // Views are looked up here rather than in initViews, so registerReceivers and
        // initIntentData below depend on running after these lookups.
        searchView = findViewById(R.id.searchView);
        resultList = findViewById(R.id.rv_back_search_result);
        loadingView3 = findViewById(R.id.loading_view);
        titleBar = findViewById(R.id.tv_back_detail_title);

        registerReceivers();
        initIntentData();
    }

    /**
     * 监听设置
     */
    private void registerReceivers() {
        // The search callback first saves the typed text to the search history and then reloads
        // the results, so every submitted search is recorded even if the request later fails.
        searchView.setCancelClickListener();
        // 回调函数
        searchView.setSearchNetworkData(searchContent -> {
            // 记录搜索关键字
            searchView.saveSearchRecord(searchContent);
            // 加载新的结果数据
            loadSearchResults(searchContent);
        });
    }


    private void initIntentData() {
        titleBar.setTitle(R.string.search_title);
        setPageNameRes(R.string.search_title);
        searchView.setSearchMessage(searchKey);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        // The adapter starts with no model and stays empty until the first successful response
        // supplies one.
        resultAdapter = new LiveSearchResultAdapter(activity, null);
        resultList.setLayoutManager(gridLayoutManager);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setAdapter(resultAdapter);
        loadSearchResults(searchKey);
    }

    /**
     * 加载搜索结果
     *
     * @param searchKey 搜索关键字
     */
    private void loadSearchResults(String searchKey) {
        // Overwrites the stored key, so the field always holds the latest query rather than the
        // one from the intent.
        this.searchKey = searchKey;
        LiveApi.getInstance().searchLiveReplay(new RequestCallBack<SearchResultModel>() {
            @Override
            public void onStart() {
                loadingView3.show();
            }

            @Override
            public void onFinish(NetResponse<SearchResultModel> netResonse) {
                // Only a response code of 1 is treated as success; any other code falls to the
                // message branch and keeps the previous results on screen.
                if (netResonse.netMessage.code == 1) {
                    SearchResultModel resultModel = netResonse.data;
                    // The key is attached to the model before the adapter gets it, so the list can
                    // use the query that produced these results.
                    resultModel.setSearchKey(searchKey);
                    resultAdapter.setResultModel(resultModel);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    // A failure with an empty message shows nothing, but the loading view below is
                    // still hidden.
                    if (!TextUtils.isEmpty(netResonse.netMessage.msg)) {
                        ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                    }
                }
                loadingView3.hide();
            }

            @Override
            public void onError(String errMsg) {
                // Network errors always toast, even with an empty message, unlike the failure
                // branch in onFinish.
                ToastUtil.getInstance().showShortToast(errMsg);
                loadingView3.hide();
            }
        }, searchKey);
    }
}

/*
 * Shows a paged list of anchors in one shared list, filled either from recommendations or from
 * keyword search. Recommendations load at start. Submitting a search sets isSearching, and from
 * then on loadData, filter changes and load-more all query search instead. Each request sends
 * gender, pageIndex, pageSize and an update marker for that source. The callback replaces the list
 * unless isLoadingMore is set, in which case it appends. A filter choice resets the page and
 * markers, and a failed load-more rolls pageIndex back.
 */
package com.bratato.pubg.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.util.UiUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.common.views.SearchView;
import com.bratato.common.views.TitleBarView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.adapter.SearchAdapter;
import com.bratato.pubg.api.SearchApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.RecommendAnchor;
import com.bratato.pubg.widget.FilterSearchDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 主播搜索界面
 */
public class SearchActivity extends BaseActivity implements BaseRecyclerView.LoadMoreDataListener,SearchView.SearchMessageNetworkData{
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.baseRecyclerView)
    BaseRecyclerView baseRecyclerView;
    private TitleBarView titleBar;
    private FilterSearchDialog filterDialog;
    private List<RecommendAnchor.SAnchorsBean> anchors = new ArrayList<>();
    //请求数据过滤条件 性别
    private int pageIndex = 1, pageSize = 10;
    /**
     * gender is "" for all, or "1"/"2" from the filter. Each marker holds the updated value of the
     * first item in the last non-empty page of its source and is sent with the next request of
     * that kind. Restarting from page 1 resets it to "".
     */
    private String gender = "",recommendUpdated = "",searchUpdated="";
    //用于记录搜索关键字
    public String searchKeyword;
    //当前是否是搜索界面
    private boolean isSearching = false;
    //当前请求是否为加载更多
    private boolean isLoadingMore=false;
    private SearchAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {
        setupViews();
        setupFilter();
    }

    /**
     * Wires the search view, list and filter dialog; the first recommendation request is sent
     * through initIntentData before the adapter is built.
     */
    private void setupViews() {
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitle("搜索");
        String[] stringItems = {"全部", "只看男", "只看女"};
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.F2F2F2));
        searchView.setCancelTextColor(R.color.color_181927);
        searchView.setCancelClickListener();
        searchView.setSearchNetworkData(this);
        baseRecyclerView.setLoadMoreDataListener(this);
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        filterDialog = new FilterSearchDialog(this, stringItems,null);
        initIntentData();
        adapter = new SearchAdapter(this, anchors);
        baseRecyclerView.setAdapter(adapter);
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void setSearchContentListener(String searchString) {
                //获取输入框搜索内容
                searchKeyword = searchString;
                UiUtils.recordEvent(SearchActivity.this,"2000007");
            }
        });
    }

    /**
     * The map is reused for every choice, so its single key is overwritten each time. Any choice
     * resets paging and markers and reloads the current source. A position outside 0–2 keeps the
     * previous gender.
     */
    private void setupFilter(){
        titleBar.showRightImage(true, R.drawable.filter_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.recordEvent(SearchActivity.this,"2000008");
                filterDialog.show();
            }
        });
        final HashMap<String,String> map=new HashMap<>();
        filterDialog.setFilterTypeListener(new FilterSearchDialog.FilterTypeOnClickListener() {
            @Override
            public void setFilterType(int position) {
                switch (position) {
                    case 0:
                        gender = "";
                        map.put("选择内容","全部");
                        break;
                    case 1:
                        gender = "1";
                        map.put("选择内容","男");
                        break;
                    case 2:
                        gender = "2";
                        map.put("选择内容","女");
                        break;
                }
                recommendUpdated = "";
                searchUpdated = "";
                pageIndex = 1;
                loadData();
                UiUtils.recordEvent(SearchActivity.this,"2000009",map);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        filterDialog=null;
    }

    /**
     * 实现回调，加载更多(分页加载)
     */
    @Override
    public void loadMoreData() {
        // The flag is set only after loadData returns, because getSearchAnchorData clears it as
        // its own last step; setting it here leaves it true for the response.
        pageIndex++;
        loadData();
        isLoadingMore=true;
    }

    /**
     * Nothing in this class sets isSearching back to false, so after the first search every reload
     * queries search results.
     */
    private void loadData() {
        if (isSearching) {
            getSearchAnchorData();
        } else {
            initIntentData();
        }

    }

    /**
     * 搜索数据
     */
    public void getSearchAnchorData() {
        // Searches for searchKeyword with the current filter. A non-empty page saves its first
        // item's updated value and replaces or appends. An empty page shows "no more data" on
        // load-more, or clears the list otherwise. On error a load-more rolls pageIndex back, so a
        // failed page 2 returns to 1 and the next scroll asks for 2 again.
        Log.i("search______","getSearchAnchorData:______搜索内容: "+searchKeyword+" gender:"+gender+" pageIndex:"+pageIndex+"  isLast:"+isLoadingMore);
        SearchApi.getInstance().searchAnchors(searchKeyword, gender, String.valueOf(pageIndex), String.valueOf(pageSize), searchUpdated,new RequestCallBack<RecommendAnchor>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<RecommendAnchor> response) {
                if (response.netMessage.code == 1) {
                    List<RecommendAnchor.SAnchorsBean> recommendList = response.data.getS_anchors();
                    if (recommendList != null && recommendList.size() > 0) {
                        searchUpdated=recommendList.get(0).getUpdated();
                        if (!isLoadingMore){
                            anchors.clear();
                        }
                        anchors.addAll(recommendList);
                    } else {
                        if (isLoadingMore){
                            ToastUtil.getInstance().showShortToast("无更多数据");
                        }else {
                            anchors.clear();
                        }
                    }
                    baseRecyclerView.finishLoading();
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                    baseRecyclerView.finishLoading();
                }
                adapter.notifyDataSetChanged();
                // Tells the adapter the list now holds search results.
                adapter.setSearchAnchor(isSearching);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
                if (isLoadingMore){
                    pageIndex--;
                }
                baseRecyclerView.finishLoading();
            }
        });
        isLoadingMore=false;
    }

    /**
     * 推荐主播信息
     */
    public void initIntentData() {
        // Same replace, append and rollback rules as the search request, but for recommendations
        // and recommendUpdated. This callback clears isLoadingMore itself on both finish and
        // error.
        SearchApi.getInstance().getRecommendAnchors(gender, String.valueOf(pageIndex), String.valueOf(pageSize), recommendUpdated,new RequestCallBack<RecommendAnchor>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<RecommendAnchor> response) {
                if (response.netMessage.code == 1) {
                    List<RecommendAnchor.SAnchorsBean> recommendList = response.data.getS_anchors();
                    if (recommendList != null && recommendList.size() > 0) {
                        recommendUpdated=recommendList.get(0).getUpdated();
                        if (!isLoadingMore){
                            anchors.clear();
                        }
                        anchors.addAll(recommendList);
                    } else {
                        if (isLoadingMore){
                            ToastUtil.getInstance().showShortToast("无更多数据");
                        }else {
                            anchors.clear();
                        }
                    }
                    baseRecyclerView.finishLoading();
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                    baseRecyclerView.finishLoading();
                }
                adapter.notifyDataSetChanged();
                isLoadingMore=false;
            }
            @Override
            public void onError(String errMsg) {
                ToastUtil.getInstance().showShortToast(errMsg);
                if (isLoadingMore){
                    pageIndex--;
                }
                isLoadingMore=false;
                baseRecyclerView.finishLoading();
            }
        });
    }

    /**
     * Starts a new search: switches to search mode and restarts at page 1 with an empty marker, so
     * the first page replaces the list.
     */
    @Override
    public void requestSearchMessage(String searchContent) {
        this.searchKeyword=searchContent;
        isSearching = true;
        pageIndex = 1;
        searchUpdated = "";
        getSearchAnchorData();

    }
}

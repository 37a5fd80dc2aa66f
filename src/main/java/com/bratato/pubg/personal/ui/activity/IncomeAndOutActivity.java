/*
 * Shows a paged server list of either income records or income-and-expense records, with the
 * endpoint and title chosen from an int extra passed in by start. initViews picks the URL and sets
 * the timestamp cursor, and initListeners sets the title, builds the list and requests page 1. The
 * refresh and load-more listeners then change the shared timestamp and page fields and call
 * requestData again. Each successful response replaces the list when page is 1 and appends to it
 * otherwise. It also stores the server's next timestamp, which decides whether the list is on its
 * last page.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.refreshRecyclerView.RefreshRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.DataIncomeAndOut;
import com.bratato.pubg.personal.mode.IncomeAndOutBean;
import com.bratato.pubg.personal.ui.adapter.IncomeAndOutAdapterNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史收入 && 历史收益 一样的数据结构
 */
public class IncomeAndOutActivity extends BaseActivity {

    /**
     * Read from the PAGE_TYPE extra: 1 selects the income endpoint, the profit-detail title and
     * the response's income_list; any other value, including the default 0, selects the
     * income-and-expenses variants.
     */
    private int pageType;

    @BindView(R.id.refresh_rec)
    RefreshRecyclerView incomeAndOutRv;

    private IncomeAndOutAdapterNew adapter;

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<IncomeAndOutBean> incomeList = new ArrayList<>();
    private String timestamp = "0";//下次请求要带上的 timestamp
    private String pageSize = "15";//每页的大小
    private boolean firstLoad = true;
    private String apiUrl;
    /**
     * One-based page counter; the response handler reads this field, not the request argument, to
     * decide whether to clear or append.
     */
    private int page = 1;

    /**
     * The caller's pageType reaches initViews only through this extra.
     */
    public static void start(Activity context, int pageType) {
        Intent intent = new Intent(context, IncomeAndOutActivity.class);
        intent.putExtra("PAGE_TYPE", pageType);
        context.startActivity(intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        if (pageType == 1) {
            apiUrl = "api/v1/user/detail/income";
        } else {
            apiUrl = "api/v1/user/detail/income_and_expenses";
        }
        // Seeds the cursor with the current epoch milliseconds as a string, so the first request
        // asks for records up to now.
        timestamp = System.currentTimeMillis() + "";//直接用当前时间搓
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_and_out;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        String pageTittle = getResources().getString(R.string.mine_incomeOrOut);
        if (pageType == 1) {
            pageTittle = getResources().getString(R.string.mine_profit_detail);
        }
        getTitleBar().setTitle(pageTittle);

        setupRecyclerView();

        //请求历史收入列表
        requestData(timestamp, page + "");

    }

    private void setupRecyclerView() {
        adapter = new IncomeAndOutAdapterNew(this, incomeList, pageType);
        incomeAndOutRv.setLayoutManager(new LinearLayoutManager(this));
        incomeAndOutRv.setAdapter(adapter);
        // Pull-to-refresh restarts from page 1 with a fresh timestamp, so the next successful
        // response clears the list before adding.
        incomeAndOutRv.setOnRefreshListener(() -> {
            timestamp = System.currentTimeMillis() + "";
            page = 1;
            requestData(timestamp, page + "");
        });

        incomeAndOutRv.setOnLoadMoreListener(() -> {
            // "-1" marks that the server has no further pages
            if (timestamp.equals("-1")) {
                ToastUtil.getInstance().showShortToast(getString(R.string.http_no_more_data));
                if (incomeAndOutRv != null){
                    incomeAndOutRv.setIsLastPage(true);
                }
            } else {
                // Example: after page 1 returns ts "X", load-more sends page "2" with timestamp
                // "X".
                page += 1;
                requestData(timestamp, page + "");
            }
        });
    }

    private void requestData(String timestamp, String page) {
        PersonalApi.getInstance().getIncomeAndOutList(page, timestamp, pageSize, apiUrl, new RequestCallBack<DataIncomeAndOut>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataIncomeAndOut> netResonse) {
                // Only code 1 counts as success; any other code skips the list and cursor updates
                // but still reaches onLoadComplete below.
                if (netResonse.netMessage.code == 1) {
                    if (IncomeAndOutActivity.this.page == 1) {
                        IncomeAndOutActivity.this.incomeList.clear();
                    }
                    if (pageType == 1) {
                        IncomeAndOutActivity.this.incomeList.addAll(netResonse.data.income_list);
                    } else {
                        IncomeAndOutActivity.this.incomeList.addAll(netResonse.data.income_expenses_list);
                    }
                    // The empty state appears only when nothing has been loaded across all pages,
                    // not when just this page is empty.
                    incomeAndOutRv.showEmptyState(IncomeAndOutActivity.this.incomeList.size() == 0,
                            getString(R.string.no_data),
                            R.drawable.label_no_data);
                    adapter.notifyDataSetChanged();
                    // Becomes the cursor for the next load-more, and when it is "-1" the load-more
                    // listener stops requesting.
                    IncomeAndOutActivity.this.timestamp = netResonse.data.ts;
                    if (incomeAndOutRv != null){
                        incomeAndOutRv.setIsLastPage(IncomeAndOutActivity.this.timestamp.equals("-1"));
                    }
                }
                incomeAndOutRv.onLoadComplete();
            }

            @Override
            public void onError(String errMsg) {
                incomeAndOutRv.onLoadComplete();
                // A failure keeps the items already shown, and the error message is visible only
                // if the list is still empty.
                incomeAndOutRv.showEmptyState(IncomeAndOutActivity.this.incomeList.size() == 0, "数据加载出错，请稍候重试", R.drawable.label_no_data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page = 1;
    }
}

/*
 * Shows a paged, pull-to-refresh list of the user's discount cards fetched through OrderApi, lets
 * the user mark one card at a time, and hands that choice back to the caller as the activity
 * result. initViews reads the preselected card id and whether type "2" cards may be used.
 * initListeners wires the list, the refresh and load-more listeners and the item click handler,
 * then loads the first page. Each successful response in initIntentData updates cardList and
 * pageIndex, then refreshSelection re-marks the card whose id matches selectCardId. The four
 * selectCard* fields are shared state: the click handler and refreshSelection write them, and both
 * back paths return them to PaymentOrderActivity.
 */
package com.bratato.pubg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.adapter.UseCardAdapter;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.mode.DiscountsCards;
import com.bratato.pubg.mode.Server;

import java.util.ArrayList;
import java.util.List;

public class UseCardActivity extends BaseActivity {
    @BindView(R.id.baseRecyclerView)
    BaseRecyclerView cardRv;// 卡片列表
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout refreshLayout; // 下拉刷新
    private LinearLayoutManager layoutManager;
    private List<DiscountsCards> cardList = new ArrayList<>();// 优惠券的集合
    private UseCardAdapter adapter;// 优惠券
    /**
     * Only decides whether an empty page shows the "no more data" toast; load-more sets it and
     * pull-to-refresh clears it.
     */
    private boolean loadingMore = false;
    /**
     * Next page to request; 0 means the first page, whose response clears the list and sets
     * lastUpdated. It is incremented only when a response carries at least one card.
     */
    private int pageIndex = 0;
    /**
     * Sent with every page request; taken from the first card of page 0 and reset to empty on
     * pull-to-refresh, so later pages are requested with the value captured from page 0.
     */
    private String lastUpdated = ""; // 返回指定时间之后创建或者更新的对象
    /**
     * Also read from the launching intent ("select_id"), so a card chosen earlier is marked again
     * once it appears in a loaded page.
     */
    private String selectCardId;//订单选中的某一张卡券的id
    private String selectCardName;//订单选中的某一张卡券的名称
    private String selectCardType;//订单选中的某一张卡券的类型
    private String selectCardNum;//订单选中的某一张卡片的面额
    /**
     * Passed in as "isExperUse"; when false, type "2" cards are removed from every loaded page and
     * a click on one cannot select it.
     */
    private boolean isExperUse = false;// 当前的体验卡是否能使用

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        isExperUse = getIntent().getBooleanExtra("isExperUse", false);
        selectCardId = getIntent().getStringExtra("select_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_card;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle("使用卡片");
        // The title bar arrow returns the same four extras as onBackPressed, so either way out
        // delivers the current selection with RESULT_OK; name, type and value stay null until a
        // card is picked or re-marked.
        getTitleBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UseCardActivity.this, PaymentOrderActivity.class);
                intent.putExtra("selectCardId", selectCardId);
                intent.putExtra("selectCardName", selectCardName);
                intent.putExtra("selectCardType", selectCardType);
                intent.putExtra("selectCardNum", selectCardNum);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.color_bba361);
        cardRv.setHasFixedSize(true);
        cardRv.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cardRv.setLayoutManager(layoutManager);
        adapter = new UseCardAdapter(this, cardList);
        cardRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Listeners are attached only after the adapter exists, because the item click listener is
        // set on the adapter.
        registerReceivers();
        // Loads page 0 straight away.
        initIntentData();
    }

    private void registerReceivers() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the paging state makes the next response clear the list and capture a
                // new lastUpdated.
                pageIndex = 0;
                lastUpdated = "";
                loadingMore = false;
                initIntentData();
            }
        });
        cardRv.setLoadMoreDataListener(new BaseRecyclerView.LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // Requests the page at the current pageIndex and flags the paging as a load-more,
                // so an empty result shows a toast.
                initIntentData();
                loadingMore = true;
            }
        });
        adapter.setListener(new UseCardAdapter.OnListener() {
            @Override
            public void setItemListner(View view, int position) {
                // Clicking an unselected card selects it and unmarks every other card; clicking
                // the selected card unmarks it and empties the four selection fields.
                if (!cardList.get(position).isSelect()) {
                    selectCardId = cardList.get(position).getId();
                    selectCardName = cardList.get(position).getTitle();
                    selectCardType = cardList.get(position).getType();
                    selectCardNum = cardList.get(position).getNum();
                    String cardMode = cardList.get(position).getType();
                    for (int i = 0; i < cardList.size(); i++) {
                        if (i == position) {
                            // A type "2" card is marked only when isExperUse is true; otherwise
                            // the fields just captured are blanked and a toast shown, while the
                            // loop still unmarks every other card.
                            if (cardMode.equals("2")) {//说明是个体验卡
                                if (isExperUse) {
                                    cardList.get(i).setSelect(true);
                                } else {
                                    selectCardId = "";
                                    selectCardName = "";
                                    selectCardType = "";
                                    selectCardNum = "";
                                    ToastUtil.getInstance().showShortToast("体验卡暂时不能使用哦~");
                                }
                            } else {//说明不是个体验卡
                                cardList.get(i).setSelect(true);
                            }
                        } else {
                            cardList.get(i).setSelect(false);
                        }
                    }
                } else {
                    cardList.get(position).setSelect(false);
                    selectCardId = "";
                    selectCardName = "";
                    selectCardType = "";
                    selectCardNum = "";
                }
                // Redraws all rows, since any number of cards may have changed their mark.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initIntentData() {
        // Asks for page pageIndex with a fixed page size of 10 and the current lastUpdated;
        // success and error both stop the refresh spinner and end the load-more state.
        OrderApi.getInstance().getMyDiscounts(pageIndex + "", "10", lastUpdated, new RequestCallBack<Server>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<Server> netResonse) {
                Logger.log("BaseActivity", "====" + netResonse.netMessage.code + "====" + netResonse.netMessage.msg);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Only code 1 changes the list; any other code leaves cardList as it was but still
                // runs the selection pass below.
                if (netResonse.netMessage.code == 1) {
                    // On page 0 the old cards are dropped first, so a refresh replaces the list
                    // instead of appending to it.
                    if (String.valueOf(pageIndex).equals("0")) {
                        cardList.clear();
                    }
                    List<DiscountsCards> tempList = netResonse.data.getDiscounts_cards();
                    if (null != tempList && tempList.size() > 0) {
                        if (String.valueOf(pageIndex).equals("0")) {
                            // Example: if the first card of page 0 has updated value U, every
                            // later page request carries U until the next refresh. The value is
                            // taken before the type "2" filter, so it may come from a card that is
                            // then removed.
                            lastUpdated = tempList.get(0).getUpdated(); //返回指定时间之后创建或者更新的对象
                        }
                        // An empty page does not advance the index, so the next load-more asks for
                        // the same page again.
                        pageIndex++;
                        if (!isExperUse) {//说明体验卡不能使用
                            // Removing in place and stepping i back keeps the card that slides
                            // into slot i from being skipped; e.g. types [2,2,1] visit i=0 twice
                            // and leave [1].
                            for (int i = 0; i < tempList.size(); i++) {
                                if (tempList.get(i).getType().equals("2")) {
                                    tempList.remove(i);
                                    i--;
                                }
                            }
                        }
                        cardList.addAll(tempList);
                    } else {
                        if (loadingMore) {
                            ToastUtil.getInstance().showShortToast("没有更多数据了~");
                        }
                    }
                }
                // Runs after every response so newly added cards pick up the mark of the current
                // selectCardId.
                refreshSelection();
                if (cardRv != null) {
                    cardRv.loadMoreComplete();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (cardRv != null) {
                    cardRv.loadMoreComplete();
                }
                // A failed request leaves cardList and pageIndex unchanged, so the next load-more
                // retries the same page.
                Logger.log("BaseActivity", "====" + errMsg);
            }
        });
    }

    /**
     * Marks each card whose id equals selectCardId and copies its title, type and value into the
     * selection fields, unmarking all others; when selectCardId is null no card is marked.
     */
    private void refreshSelection() {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getId().equals(selectCardId)) {
                cardList.get(i).setSelect(true);
                selectCardName = cardList.get(i).getTitle();
                selectCardType = cardList.get(i).getType();
                selectCardNum = cardList.get(i).getNum();
            } else {
                cardList.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // System back uses the same result as the title bar arrow instead of the default finish
        // with no result.
        Intent intent = new Intent(this, PaymentOrderActivity.class);
        intent.putExtra("selectCardId", selectCardId);
        intent.putExtra("selectCardName", selectCardName);
        intent.putExtra("selectCardType", selectCardType);
        intent.putExtra("selectCardNum", selectCardNum);
        setResult(RESULT_OK, intent);
        finish();
    }
}

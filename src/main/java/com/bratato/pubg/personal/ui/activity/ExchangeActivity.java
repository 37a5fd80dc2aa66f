/*
 * Shows the logged-in user's two balances and a list of exchange options loaded by
 * ExchangePresenter. Picking an option shows a confirmation dialog, and confirming calls
 * presenter.exchange with that option's id. The presenter answers through IExchangeView callbacks.
 * onGetExchangeListResult appends items to exchangeList, which the adapter renders.
 * onExchangeResult updates both labels, the adapter's balance and the stored login user. The user
 * is read once in initViews and reused afterwards.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.User;
import com.bratato.common.views.ScrollViewForRecyclerview;
import com.bratato.pubg.R;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.DataExchangeResult;
import com.bratato.pubg.personal.mode.ExchangeBean;
import com.bratato.pubg.personal.presenter.ExchangePresenter;
import com.bratato.pubg.personal.ui.adapter.ExchangeAdapter;
import com.bratato.pubg.personal.ui.iview.IExchangeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lemonsoft.lemonbubble.a_2;

/**
 * 兑换
 */

public class ExchangeActivity extends BaseActivity implements IExchangeView {


    @BindView(R.id.moodNumber_tv)
    TextView moodNumberTv;
    @BindView(R.id.bananaNumber_tv)
    TextView bananaNumberTv;
    @BindView(R.id.exchange_rv)
    RecyclerView exchangeRv;
    @BindView(R.id.scrollviewForRecyclerview)
    ScrollViewForRecyclerview scrollRecyclerview;
    private ExchangePresenter presenter;
    private User user;
    private ExchangeAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<ExchangeBean> exchangeList = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ExchangeActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        presenter = new ExchangePresenter(this, this);
        user = AppApplication.getLoginUser();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.mine_exchange));
        if (user != null) {
            // bananaNumberTv shows gold and moodNumberTv shows income_gold, the same pairing used
            // after an exchange.
            bananaNumberTv.setText(user.getGold());
            moodNumberTv.setText(user.getIncome_gold());
        }
        // The adapter is created before loadExchangeList runs, so the list callback always finds
        // it.
        registerReceivers();
        scrollRecyclerview.smoothScrollTo(0, 20);
        presenter.loadExchangeList();
    }

    private void registerReceivers() {
        exchangeRv.setLayoutManager(new LinearLayoutManager(this));
        exchangeRv.setItemAnimator(new DefaultItemAnimator());

        adapter = new ExchangeAdapter(parseBalance(user), this, exchangeList, new ExchangeAdapter.ExchangeItemListener() {
            @Override
            public void onItemListener(String gold, String income_gold, String id) {
                new DialogHelper(ExchangeActivity.this)
                        .showConfirmDialog(String.format(Locale.CHINA, getResources().getString(R.string.exchange_tip), income_gold, gold), (dialogInterface, i) -> {
                            a_2.c(ExchangeActivity.this, getResources().getString(R.string.exchange_doing));
                            presenter.exchange(id);
                        });

            }
        });
        exchangeRv.setAdapter(adapter);
    }

    /**
     * Gives the adapter its starting balance from income_gold. It returns 0 for a null user, a
     * null value or a non-numeric value; for example "12.5" gives 12.5f and "abc" gives 0f.
     */
    private static float parseBalance(User user) {
        if (user == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(user.getIncome_gold());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    @Override
    public void showLoadingView(String msg) {

    }

    @Override
    public void hiddenLoadingView(String msg) {

    }

    @Override
    public void onGetExchangeListResult(boolean isOk, List<ExchangeBean> exchangeList, String msg) {
        // Appends without clearing, so items from an earlier call stay. On failure the list is
        // left unchanged but still refreshed.
        if (isOk) {
            this.exchangeList.addAll(exchangeList);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onExchangeResult(boolean isOk, DataExchangeResult bean, String msg) {
        if (isOk) {

            a_2.a(this, getResources().getString(R.string.exchange_ok), 1500);
            moodNumberTv.setText(bean.income_gold);
            bananaNumberTv.setText(bean.gold);
            // The adapter's balance follows the new income_gold returned by the exchange.
            adapter.setBalance(Float.parseFloat(bean.income_gold));

            user.setGold(bean.gold);
            user.setIncome_gold(bean.income_gold);
            // Stores the updated balances so the login user seen elsewhere matches the labels.
            AppApplication.setLoginUser(user);
        } else {
            a_2.b(this, msg, 1500);
        }
    }


}

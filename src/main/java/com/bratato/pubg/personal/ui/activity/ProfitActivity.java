/*
 * Shows the user's income balance and opens the exchange, withdrawal and income-detail screens.
 * Setup requests a fresh user record, which updates the balance text and the stored login user. It
 * also requests the exchange ratio, which replaces the "0.1" default passed to WithdrawalActivity.
 * onResume repaints the balance from the stored login user each time the screen comes back.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.model.User;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.DataExchangeRatio;
import com.bratato.pubg.personal.mode.DataUser;

public class ProfitActivity extends BaseActivity {

    @BindView(R.id.exchange_btn)
    TextView exchangeBtn;

    @BindView(R.id.withdraw_btn)
    TextView withdrawBtn;

    @BindView(R.id.moodNumber_tv)
    TextView moodNumberTv;

    private User user;

    /**
     * Used when withdrawal is opened before the ratio reply arrives or after that request fails.
     */
    private String ratio = "0.1";

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profit;
    }

    @Override
    public void initListeners() {

        showTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.mine_profit));
        getTitleBar().setRightText(true, getResources().getString(R.string.mine_profit_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomeAndOutActivity.start(ProfitActivity.this,1);
            }
        });
        fetchUserInfo();

        fetchExchangeRatio();
    }

    @OnClick({R.id.exchange_btn, R.id.withdraw_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exchange_btn: //兑换
               ExchangeActivity.start(this);
                break;
            case R.id.withdraw_btn: //提现
                // The withdrawal screen receives whichever ratio is current at the moment of the
                // click.
                WithdrawalActivity.start(this,ratio);
                break;
            default:
                break;
        }
    }

    /**
     * 更新用户当前收益的香蕉
     */
    private void fetchUserInfo() {
        PersonalApi.requireInstance().updateUser(new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataUser> data) {
                // The text changes only when the reply holds a user; a failed or empty reply
                // leaves whatever onResume showed.
                if (data.netMessage.code == 1 && data.data != null && data.data.user != null) {
                    moodNumberTv.setText(data.data.user.getIncome_gold());

                    User loginUser = AppApplication.getLoginUser();
                    // The stored user is replaced only when someone is logged in, so a logged-out
                    // state is not turned into a logged-in one here.
                    if (loginUser != null) {
                        user = data.data.user;
                        AppApplication.setLoginUser(user);

                        ChatUtil.syncUserInfo();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 查询兑换比率
     */
    private void fetchExchangeRatio() {
        PersonalApi.getInstance().getExchangeRatio(new RequestCallBack<DataExchangeRatio>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataExchangeRatio> netResonse) {
                if(netResonse.netMessage.code == 1) {
                    // Only a code-1 reply changes the ratio; other codes and errors keep the
                    // previous value.
                    ratio = netResonse.data.ratio;
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored login user holds the latest balance: the fetched one before the network
        // reply arrives, or the one an exchange or withdrawal wrote back on returning here.
        if (AppApplication.getLoginUser() != null) {
            user = AppApplication.getLoginUser();
        }
        if (user != null) {
            moodNumberTv.setText(user.getIncome_gold());
        }
    }
}

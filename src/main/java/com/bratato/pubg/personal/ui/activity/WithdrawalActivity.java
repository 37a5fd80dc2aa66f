/*
 * Lets a logged-in user withdraw income. The exchange ratio arrives as a string extra through
 * start; initViews parses it and reads the login user. initListeners wires the views, shows either
 * the bound account or a bind link, and enables the withdraw button only while the typed amount
 * passes isValidAmount. A withdraw click checks binding and the agreement box, asks for
 * confirmation, then withdraw posts the amount to PersonalApi; on success it stores the new income
 * in the login user and recomputes the hint. Binding runs through ZhiFuBoBindActivity, and
 * onActivityResult saves the "aliName" it returns into the user.
 */
package com.bratato.pubg.personal.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.User;
import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.DataExchangeResult;

import java.util.Locale;

import net.lemonsoft.lemonbubble.a_2;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private TextView        bindView;
    private LinearLayout    accountLayout;
    private TextView        accountNameView;
    private EditText        moneyInput;
    private TextView        agreementView;
    private CheckBox        agreeCheckBox;
    private Button          withdrawButton;
    private TextView        tipView;

    /**
     * Parsed from the "exchangeRatio" extra; income multiplied by this ratio is the largest amount
     * the user may enter.
     */
    private float exchangeRatio;
    /**
     * Empty means no account is bound: the account row stays hidden and a withdraw click only
     * shows a toast.
     */
    private String aliPayName;
    private User user;

    /**
     * The ratio travels as a string and is parsed with Float.parseFloat in initViews, so it must
     * be numeric text or the screen throws NumberFormatException on startup.
     */
    public static void start(Activity activity, String rate) {
        Intent intent = new Intent(activity, WithdrawalActivity.class);
        intent.putExtra("exchangeRatio", rate);
        activity.startActivity(intent);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        String mRateString = getIntent().getStringExtra("exchangeRatio");
        exchangeRatio = Float.parseFloat(mRateString);
        // The user must be non-null here, since the hint and every validation later read its
        // income string.
        user = AppApplication.getLoginUser();
        aliPayName = user.getAli_pay_real_name();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initListeners() {
        // Relies on initViews having already set user and exchangeRatio, because the hint below
        // reads both.
        showTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.btn_withdraw));

        bindView = findViewById(R.id.tv_bind);
        accountLayout = findViewById(R.id.ll_account);
        accountNameView = findViewById(R.id.tv_account);
        moneyInput = findViewById(R.id.tvBalance);
        withdrawButton = findViewById(R.id.btn_withdrawal);
        withdrawButton.setOnClickListener(this);
        // The button starts disabled; only the text watcher turns it on, once the input is a valid
        // amount.
        withdrawButton.setEnabled(false);
        bindView.setOnClickListener(this);
        agreementView = findViewById(R.id.tv_agreement);
        // Must come after the lookups of bindView, accountLayout and accountNameView, which this
        // method shows, hides or fills.
        registerReceivers();
        agreementView.setOnClickListener(this);
        tipView = findViewById(R.id.tvTip);

        agreeCheckBox = findViewById(R.id.withdraw_checkbox);

        // The hint shows the maximum rounded down to a multiple of 50: income "123.4" with ratio
        // 10 gives 1234, integer division by 50 gives 24, and times 50 gives 1200.
        moneyInput.setHint(String.format(Locale.getDefault(), getString(R.string.withdrawal_more), 
        		(int) (Float.parseFloat(user.getIncome_gold()) * exchangeRatio) / 50 * 50 + ""));
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is rechecked on every keystroke, so deleting characters can disable
                // it again.
                String inputString = s.toString().trim();
                setWithdrawEnabled(isValidAmount(inputString));
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }

    private void setWithdrawEnabled(boolean isEnable){
        withdrawButton.setEnabled(isEnable);
    }

    /**
     * When aliPayName is set, shows the bound account name and hides the bind link; otherwise it
     * does the reverse. It runs at setup and again after a successful bind.
     */
    private void registerReceivers() {
        if (!TextUtils.isEmpty(aliPayName)) {
            accountNameView.setText(String.format(Locale.getDefault(), getString(R.string.Alipay_account_name), user.getAli_pay_real_name()));
            accountLayout.setVisibility(View.VISIBLE);
            bindView.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.GONE);
            bindView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind:
                // 绑定支付宝
                Intent intent = new Intent(this, ZhiFuBoBindActivity.class);
                // onActivityResult does not check request code 0 and reacts to any RESULT_OK.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_withdrawal:

                // Binding is checked first, then the agreement box; the amount was already
                // validated when the button became enabled.
                if (TextUtils.isEmpty(aliPayName)) {
                    ToastUtil.getInstance().showShortToast(getString(R.string.Please_bind_t_to_the_account_first));
                }else if(!agreeCheckBox.isChecked()){
                    ToastUtil.getInstance().showShortToast(getString(R.string.walletAgreement));
                }else{
                    final String inputMoney = moneyInput.getText().toString().trim();
                    DialogHelper.showConfirmDialog(this, String.format(Locale.getDefault(), getString(R.string.Payment_commission), inputMoney), (dialog, which) -> dialog.dismiss(),
                            (dialog, which) -> {
                                // The entered whole number is multiplied by 100 before sending, so
                                // 150 goes out as "15000".
                                withdraw(Integer.parseInt(inputMoney) * 100 + "");
                            });
                }
                break;
            case R.id.tv_agreement:

                WapActivity.startWap(this, "http://protocol.example/protocol/allstar/zh/pay_server_protocol.html", getString(R.string.withdrawal_agreement));

                break;
        }
    }

    /**
     * The amount must be an integer, a multiple of 50, at least 50, and no more than income *
     * ratio. With a maximum of 100.0, 50 and 100 pass but 150 fails. Empty or non-numeric input is
     * rejected.
     */
    private boolean isValidAmount(String str) {
        int zhuan, min = 50;
        boolean temp = true;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Any parse failure, including values beyond int range, makes the amount invalid.
                zhuan = Integer.parseInt(str);
            } catch (Exception e) {
                return false;
            }
            if (zhuan % min == 0 && zhuan >= min) {
                // The maximum is recomputed from the current income on each call, so it follows
                // the balance update made after a withdrawal.
                float moenyMax = Float.valueOf(user.getIncome_gold()) * exchangeRatio;

                if (moenyMax < zhuan) {
                    temp = false;
                }
            } else {
                temp = false;
            }
        } else {
            temp = false;
        }

        return temp;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void withdraw(final String inputMoney) {
        a_2.c(this, getResources().getString(R.string.withdraw_doing));
        PersonalApi.getInstance().withdraw(inputMoney, new RequestCallBack<DataExchangeResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<DataExchangeResult> netResonse) {

                // Code 1 marks success; any other code shows the server's message instead.
                if (netResonse.netMessage.code == 1) {
                    a_2.d();
                    DialogHelper.showTipDialog(getResources().getString(R.string.withdraw_success), WithdrawalActivity.this);
                    // The server's income replaces the local value and is saved as the login user,
                    // so later reads see the reduced balance.
                    user.setIncome_gold(netResonse.data.income_gold);
                    AppApplication.setLoginUser(user);
                    moneyInput.setHint(String.format(Locale.getDefault(), getString(R.string.withdrawal_more), (int) (Float.parseFloat(user.getIncome_gold()) * exchangeRatio) / 50 * 50 + ""));
                    // The amount still in the field may now exceed the lowered maximum, so the
                    // button state is recomputed.
                    setWithdrawEnabled(isValidAmount(moneyInput.getText().toString().trim()));
                } else {
                    a_2.b(WithdrawalActivity.this, netResonse.netMessage.msg, 1500);

                }
            }

            @Override
            public void onError(String errMsg) {
                a_2.b(WithdrawalActivity.this, errMsg, 1500);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, data carries the "aliName" extra set by ZhiFuBoBindActivity; the name is
        // saved into the login user and the account row is refreshed.
        if (resultCode == RESULT_OK) {
            aliPayName = data.getStringExtra("aliName");

            user.setAli_pay_real_name(aliPayName);
            AppApplication.setLoginUser(user);
            registerReceivers();
        }

    }
}

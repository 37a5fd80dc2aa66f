/*
 * Drives a login screen that uses a phone number and an SMS code. Text watchers on the two fields
 * keep two validity flags. The login button is enabled only when the phone has 11 characters and
 * the code is non-empty. Tapping the code button checks the number, starts a 60-second countdown
 * and asks the presenter to send an SMS. Tapping login hides the keyboard and passes the phone and
 * code to the presenter. The presenter answers through onGetSmsCodeResult and onPhoneLoginResult,
 * which either reset the countdown button or log into chat and open MainActivity with every
 * tracked screen closed.
 */
package com.bratato.pubg.personal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.base.ActivityStackManager;
import com.bratato.common.model.User;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.Logger;
import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.MainActivity;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.personal.mode.SmsCode;
import com.bratato.pubg.personal.presenter.PhoneLoginPresenter;
import com.bratato.pubg.personal.ui.iview.IPhoneLoginView;

import net.lemonsoft.lemonbubble.a_2;

import java.util.Locale;

/**
 * 手机号
 */

public class PhoneLoginActivity extends BaseActivity implements IPhoneLoginView {

    @BindView(R.id.et_register_phone)
    EditText etPhone;
    @BindView(R.id.et_register_code)
    EditText shortCode;
    @BindView(R.id.btn_register_code)
    TextView getCode;
    @BindView(R.id.btn_register_step)
    Button step;
    @BindView(R.id.btn_back)
    LinearLayout backBtn;
    @BindView(R.id.btn_clear)
    ImageView clearPhoneBtn;

    /**
     * Flags read by initIntentData; both start false, so the login button stays off until each
     * field has passed its check.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;
    private PhoneLoginPresenter presenter;

    private InputMethodManager inputMethodManager;
    private CodeCountDownTimer countDownTimer;
    /**
     * Counts the seconds since the countdown last started; resetCodeButton sets it back to 0, so 0
     * means no countdown is running, and onPhoneLoginResult relies on that.
     */
    private int elapsedSeconds = 0;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Sixty-second countdown that ticks once per second; the timer, presenter and input
        // manager created here must exist before any click handler or presenter callback runs.
        countDownTimer = new CodeCountDownTimer(60 * 1000,1000);
        presenter = new PhoneLoginPresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initListeners() {
        // Looks up the same R.id.btn_back view that Butter Knife already bound and replaces the
        // field with it.
        backBtn = (LinearLayout) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves editor actions to their default handling.
                return false;
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                        // Moves the cursor to the end of the existing text whenever the field
                        // gains focus.
                        etPhone.setSelection(etPhone.getText().toString().length());
                    }
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                // Sees the text before the edit; the flag set here is replaced by onTextChanged,
                // which sees the new text.
                if (charSequence.toString().trim().length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A phone counts as complete only when its trimmed text is exactly 11 characters,
                // so a 10- or 12-character entry keeps login disabled; the stricter DistanceUtil
                // check runs only when a code is requested.
                if (s.toString().trim().length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                initIntentData();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the phone field holds non-whitespace text.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    clearPhoneBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneBtn.setVisibility(View.GONE);
                }
            }
        });
        shortCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(shortCode.getText().toString())) {
                        shortCode.setSelection(shortCode.getText().toString().length());
                    }
                }
            }
        });
        shortCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                // Any non-whitespace character makes the code valid; no length is enforced.
                if (charSequence.toString().trim().length() > 0) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                initIntentData();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }

                initIntentData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which clears phoneValid, disables login and
                // hides this icon.
                etPhone.setText("");
            }
        });
    }


    // 关闭所有页面后进入主页
    private void registerReceivers() {
        Intent intent = new Intent(this, MainActivity.class);
        // Closes every activity tracked by the stack manager before launching MainActivity, then
        // finishes this one too.
        ActivityStackManager.getInstance().finishAllActivities();
        startActivity(intent);
        finish();
    }

    // 手机号和验证码都有效时才可点击登录
    private void initIntentData() {
        // Runs after every text change, so the login button always reflects the latest pair of
        // flags.
        if (phoneValid && codeValid) {
            step.setEnabled(true);
        } else {
            step.setEnabled(false);
        }
    }

    private String getPhone() {
        return etPhone.getText().toString().trim();
    }

    private String getShortCode() {
        return shortCode.getText().toString().trim();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    @OnClick({R.id.btn_register_code, R.id.btn_register_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_register_code:
                // An empty phone does nothing; a non-empty phone that fails
                // DistanceUtil.isPhoneValid shows an error toast and does not start the timer.
                if (!TextUtils.isEmpty(getPhone())) {
                    if (DistanceUtil.isPhoneValid(getPhone())) {
                        //开始倒计时
                        countDownTimer.start();
                        // The countdown starts before the request, which locks the button at once;
                        // a failed send undoes this in onGetSmsCodeResult.
                        presenter.sendSmsCode(getPhone());
                    } else {
                        ToastUtil.getInstance().showShortToast(getResources().getString(R.string.phone_is_wrong));
                    }
                }
                break;
            case R.id.btn_register_step:
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                a_2.c(activity, getResources().getString(R.string.login_doing));
                // Sends the trimmed field values; the outcome arrives in onPhoneLoginResult.
                presenter.phoneLogin(getPhone(), getShortCode());
                break;
        }
    }

    @Override
    public void showLoadingView(String msg) {
        Logger.log("PhoneLogin", "showLoadingView msg is " + msg);
    }

    @Override
    public void hiddenLoadingView(String msg) {
        Logger.log("PhoneLogin", "hiddenLoadingView msg is " + msg);
    }

    @Override
    public void onGetSmsCodeResult(boolean isOK, SmsCode smsCode, String resultMsg ) {
        if (isOK) {
            DialogHelper.showToast(getString(R.string.Phone_Send_Successful), activity);
        } else {
            // onFinish resets the button and elapsedSeconds, cancel stops further ticks, and then
            // the label is set to the plain get-code text in place of the get-again text that
            // resetCodeButton wrote.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            getCode.setText(getResources().getString(R.string.btn_get_code));
            ToastUtil.getInstance().showShortToast(resultMsg);
        }
    }

    @Override
    public void onPhoneLoginResult(boolean isOK, User userBean, String resultMsg, int RespondCode ) {
        if (isOK) {
            AppApplication.getInstance().setSeized(false);
            a_2.a(activity, resultMsg);
            // Waits one second before logging into chat and leaving for MainActivity.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    a_2.d();
                    // 直接调起登录聊天
                    ChatUtil.login(activity, true);
                    PhoneLoginActivity.this.registerReceivers();
                }
            }, 1000);
        } else {
            // 登录请求失败
            if (RespondCode == -698) {
                // For response code -698 the code button is reset even if a countdown is running,
                // and a get-code-again toast is shown.
                a_2.d();
                DialogHelper.showToast(getString(R.string.get_code_again), activity);
                resetCodeButton();
            } else {
                a_2.b(activity,resultMsg,1000);
                // For other failures the button is reset only when no countdown is running, so a
                // code still counting down stays locked.
                if (elapsedSeconds==0){
                    resetCodeButton();
                }
            }
        }
    }

    // 重置获取验证码按钮
    private void resetCodeButton() {
        // Re-enables the button, sets the get-again label and white colour, stops the timer and
        // zeroes the counter; it is reached from the timer's onFinish, from login failures, from a
        // failed send and from onStop.
        getCode.setEnabled(true);
        getCode.setText(getResources().getString(R.string.btn_get_code_again));
        getCode.setTextColor(getResources().getColor(R.color.white));
        countDownTimer.cancel();
        elapsedSeconds = 0;
    }

    /**
     * CountDownTimer subclass that turns each tick into a seconds-left label on the code button
     * and keeps the button disabled while it runs.
     */
    private class CodeCountDownTimer extends CountDownTimer{

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long msCountdown) {
            getCode.setEnabled(false);
            // The seconds left come from the counter, not from msCountdown: the first tick raises
            // elapsedSeconds to 1 and shows 59, and the tenth shows 50.
            String textCount = String.format(Locale.CHINA, getResources().getString(R.string.btn_get_code_with_time), String.valueOf(60 - (++elapsedSeconds)));
            getCode.setText(textCount.toLowerCase(Locale.getDefault()));
            getCode.setTextColor(getResources().getColor(R.color.color_caad5d));
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown, resets the button and clears the typed code when the screen leaves
        // view; clearing the code also disables login through the watcher.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        shortCode.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the login button clickable again on each resume; its enabled state is still set by
        // initIntentData.
        step.setClickable(true);
    }
}

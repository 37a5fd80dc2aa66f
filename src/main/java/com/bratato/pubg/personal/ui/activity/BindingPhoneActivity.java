/*
 * Lets the signed-in user attach a phone number: they type a number, request an SMS code, type the
 * code and submit both to PersonalApi.bindPhone. A 60-second SmsCountDownTimer locks the get-code
 * control and shows the seconds left. The timer is reset when a request fails, when the bind
 * succeeds or when the screen stops. Text watchers on both fields toggle the submit button from
 * the phone length and whether a code is present. On a successful bind the cached login user is
 * updated and synced to chat, and the screen either opens certification or returns the phone to
 * its caller before finishing.
 */
package com.bratato.pubg.personal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.common.base.BaseApplication;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.User;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.message.chat.ChatUtil;
import com.bratato.pubg.mode.UserBind;
import com.bratato.pubg.personal.mode.SmsCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 绑定手机
 */

public class BindingPhoneActivity extends BaseActivity {

    @BindView(R.id.et_register_phone)
    EditText etPhone;
    @BindView(R.id.btn_register_code)
    TextView getCode;
    @BindView(R.id.et_register_code)
    EditText shortCode;
    @BindView(R.id.btn_register_step)
    Button step;

    /**
     * Counts ticks since the timer last started; onTick shows 60 minus this, and
     * resetGetCodeButton sets it back to 0 so the next countdown starts from 60 again.
     */
    private int elapsedSeconds = 0;
    private List<String> items = new ArrayList<>();

    /**
     * One timer instance is reused for every code request; it is created in initViews, so it
     * exists before any click or onStop can touch it.
     */
    private SmsCountDownTimer codeTimer;
    /**
     * Launch source read from the "activity_from" extra; bindPhone compares it to "mine_fragment"
     * to choose what happens after a successful bind.
     */
    private String fromActivity;


    @Override
    public void initViews(Bundle savedInstanceState) {
        // 60000 ms in total with a tick every 1000 ms, matching the 60 used in onTick's label
        // arithmetic; changing one without the other makes the shown seconds wrong.
        codeTimer = new SmsCountDownTimer(60000, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void initListeners() {

        showTitleBar();
        getTitleBar().setTitle("手机绑定");

        fromActivity = getIntent().getStringExtra("activity_from");

        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //当获得焦点且有内容时将光标移到最后
                if (b) {
                    if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                        etPhone.setSelection(etPhone.getText().toString().length());
                    }
                }
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Here charSequence is the text before the edit, so for the same edit this result
                // is followed by the check in onTextChanged below.
                if (charSequence.toString().length() == 11 && shortCode.getText().toString().length() > 0){
                    step.setEnabled(true);
                    step.setFocusable(true);
                }else{
                    step.setEnabled(false);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Runs once the phone text has changed, so s is the new number: the button is
                // enabled only with exactly 11 characters and a non-empty code, so 10 digits plus
                // a code leaves it disabled.
                if (s.toString().length() == 11 && shortCode.getText().toString().length() > 0){
                    step.setEnabled(true);
                    step.setFocusable(true);
                }else{
                    step.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        shortCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //当获得焦点且有内容时将光标移到最后
                if (b) {
                    if (!TextUtils.isEmpty(shortCode.getText().toString())) {
                        shortCode.setSelection(shortCode.getText().toString().length());
                    }
                }
            }
        });

        shortCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Looks only at the previous code text, not the phone; onTextChanged below
                // re-evaluates both fields once the edit is applied.
                if (charSequence.toString().trim().length() > 0) {
                    step.setEnabled(true);
                    step.setFocusable(true);
                } else {
                    step.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().length() > 0 && etPhone.getText().toString().length() == 11) {
                    step.setEnabled(true);
                    step.setFocusable(true);
                }else{
                    step.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end of the code after each change; skipped on empty
                // text, where there is nothing to move past.
                if (editable.toString().length() != 0) {
                    shortCode.setSelection(editable.toString().length());
                }

            }
        });

    }

    @OnClick({R.id.btn_register_code})
    public void myClick(View view) {
        // Empty input gets its own message before the format check; DistanceUtil.isPhoneNumber
        // decides whether the number is accepted.
        if (!TextUtils.isEmpty(getPhone())) {
            if (DistanceUtil.isPhoneNumber(getPhone()) == false) {
                ToastUtil.getInstance().showShortToast("您的手机号输入有误！！！");
            } else {
                // The countdown starts before the request returns, so the control is locked while
                // the code is being sent; each failure path below calls onFinish and cancel to
                // unlock it at once.
                codeTimer.start();
                PersonalApi.getInstance().sendSmsCode(getPhone(), new RequestCallBack<SmsCode>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(NetResponse<SmsCode> response) {
                        // A netMessage.code of 1 means the server accepted; anything else shows
                        // the server's msg and releases the timer so the user can retry.
                        if (response.netMessage.code == 1) {
                            DialogHelper.showTipDialog(getString(R.string.Phone_Send_Successful), activity);
                        } else {
                            getCode.setText(activity.getResources().getString(R.string.getting_sms_code));
                            Toast.makeText(BindingPhoneActivity.this, response.netMessage.msg, Toast.LENGTH_SHORT).show();
                            // onFinish is called directly to restore the button text, clickability
                            // and counter, and cancel stops further ticks from overwriting that.
                            codeTimer.onFinish();
                            codeTimer.cancel();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        Toast.makeText(BindingPhoneActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
                        codeTimer.onFinish();
                        codeTimer.cancel();
                    }
                });
            }
        } else {
            ToastUtil.getInstance().showShortToast("手机号不能为空!");
        }

    }

    @OnClick(R.id.btn_register_step)
    public void stepClick(View view) {
        bindPhone();
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        PersonalApi.getInstance().bindPhone(getVerifyCode(), getPhone(), new RequestCallBack<UserBind>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<UserBind> response) {
                if (response.netMessage.code == 1) {
                    Toast.makeText(BindingPhoneActivity.this, "已绑定", Toast.LENGTH_SHORT).show();

                    // From the "mine_fragment" source the flow continues to certification; any
                    // other caller receives result code 222 with the phone under "bindPhone",
                    // taken from the server's data when present and from the typed number
                    // otherwise.
                    if (fromActivity.equals("mine_fragment")) {
                        CertificationActivity.start(BindingPhoneActivity.this);
                    } else {
                        setResult(222, new Intent().putExtra("bindPhone", response.data != null ? response.data.getPhone() : getPhone()));
                    }

                    // The cached user is updated only when the server returned data and someone is
                    // logged in; is_bind_phone becomes "1", and the stored user is saved and
                    // synced to chat.
                    if (response.data != null) {
                        User user = BaseApplication.getLoginUser();
                        if (user != null) {
                            user.setIs_bind_phone("1");
                            user.setPhone(response.data.getPhone());
                            // 保存更新后的用户信息
                            BaseApplication.setLoginUser(user);
                            ChatUtil.syncUserInfo();
                        }
                    }

                    finish();
                    // The timer is stopped here so no pending tick keeps updating the closing
                    // screen.
                    codeTimer.onFinish();
                    codeTimer.cancel();

                } else {
                    // A rejected bind leaves the timer running, so the get-code control stays
                    // locked until the countdown ends while the user corrects the code.
                    Toast.makeText(BindingPhoneActivity.this, "" + response.netMessage.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errMsg) {
                Toast.makeText(BindingPhoneActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                // A network error on bind releases the timer, letting the user request a fresh
                // code straight away.
                codeTimer.onFinish();
                codeTimer.cancel();
            }
        });
    }

    /**
     * The trimmed value is what is validated and sent to the server; the text watchers measure the
     * untrimmed field.
     */
    private String getPhone() {
        return etPhone.getText().toString().trim();
    }

    private String getVerifyCode() {
        return shortCode.getText().toString().trim();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    // 倒计时
    private class SmsCountDownTimer extends CountDownTimer {
        SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set again on every tick so the get-code control stays locked for the
            // whole countdown.
            getCode.setClickable(false);
            // Pre-increments before subtracting: the first tick makes elapsedSeconds 1 and the
            // label "59s", and the tenth gives "50s".
            String elapse = String.valueOf(60 - (++elapsedSeconds)) + "s";
            getCode.setText(elapse.toLowerCase(Locale.getDefault()));
        }

        @Override
        public void onFinish() {
            resetGetCodeButton();
        }
    }

    /**
     * Shared by the timer's natural end and every manual onFinish call, restoring the control and
     * zeroing the counter together.
     */
    private void resetGetCodeButton() {
        getCode.setClickable(true);
        getCode.setText("获取验证码");
        elapsedSeconds = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancel first, then reset, so leaving the screen stops the countdown, unlocks the
        // get-code control and clears the entered code; a new code must be requested on return.
        codeTimer.cancel();
        codeTimer.onFinish();
        shortCode.setText("");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the submit button clickable again on each return to the foreground; its enabled
        // state is still set by the text watchers.
        step.setClickable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts the screen for a result with request code 111; a caller other than "mine_fragment"
     * gets result 222 and the phone extra back.
     */
    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, BindingPhoneActivity.class);
        intent.putExtra("activity_from", from);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Builds the same intent as start without launching it, leaving the launch method and request
     * code to the caller.
     */
    public static Intent createIntent(Context activity, String from) {
        Intent intent = new Intent(activity, BindingPhoneActivity.class);
        intent.putExtra("activity_from", from);
        return intent;
    }
}

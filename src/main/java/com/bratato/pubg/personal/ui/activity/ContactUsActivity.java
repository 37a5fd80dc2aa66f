/*
 * Sends feedback text and an optional phone number through PersonalApi. The text is required,
 * while the phone field is sent trimmed even when empty. The submit button is disabled while the
 * request runs and enabled again on every reply or error. Success shows a toast and closes the
 * screen; failure shows the server's message or the error text.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.ContantUsData;

/**
 * 联系我们：提交意见反馈，联系电话可不填
 */
public class ContactUsActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText phoneEdit;
    private Button submitButton;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(getString(R.string.contact_us));
        getTitleBar().setOnBackListener(v -> finish());
        contentEdit = findViewById(R.id.et_feedback_content);
        phoneEdit = findViewById(R.id.et_feedback_phone);
        submitButton = findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Trimmed text made only of spaces is rejected here, so no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.getInstance().showShortToast(getString(R.string.feedback_empty_tip));
            return;
        }
        PersonalApi.getInstance().feedback(content, phoneEdit.getText().toString().trim(), new RequestCallBack<ContantUsData>() {
            @Override
            public void onStart() {
                // Disabling the button at start stops a second tap from sending the same feedback
                // twice.
                submitButton.setEnabled(false);
            }

            @Override
            public void onFinish(NetResponse<ContantUsData> response) {
                submitButton.setEnabled(true);
                // Code 1 means the feedback was accepted. Any other code keeps the screen open
                // with the typed text, so the user can send it again.
                if (response.netMessage.code == 1) {
                    ToastUtil.getInstance().showShortToast(getString(R.string.feedback_success));
                    finish();
                } else {
                    ToastUtil.getInstance().showShortToast(response.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                submitButton.setEnabled(true);
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }
}

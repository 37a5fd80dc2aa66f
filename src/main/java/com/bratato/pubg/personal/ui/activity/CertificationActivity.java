/*
 * Takes a real name and ID card number, passes them to CertificationPresenter, and shows the
 * certification status. The presenter answers through submit() with a ZhiMaData whose return URL
 * is opened in WapActivity. Each time the screen resumes, PersonalApi is asked again, and the
 * reply sets the status text and whether the button can be pressed. The presenter also toggles the
 * button through showLoadingView and hiddenLoadingView, so the button is the only busy indicator.
 */
package com.bratato.pubg.personal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.activity.WapActivity;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.ZhiMaData;
import com.bratato.pubg.personal.mode.ZhiMaStatus;
import com.bratato.pubg.personal.presenter.CertificationPresenter;
import com.bratato.pubg.personal.ui.iview.ICertificationView;

/**
 * 申请成为主播：填写真实姓名和身份证号，提交芝麻认证，返回时查询认证状态
 */
public class CertificationActivity extends BaseActivity implements ICertificationView {
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button certifyButton;
    private TextView statusText;
    private CertificationPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CertificationActivity.class));
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The presenter receives this activity twice: once as the Context and once as the
        // ICertificationView it reports back to.
        presenter = new CertificationPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle(getString(R.string.certification_title));
        getTitleBar().setOnBackListener(v -> finish());
        nameEdit = findViewById(R.id.et_real_name);
        idCardEdit = findViewById(R.id.et_id_card);
        certifyButton = findViewById(R.id.btn_certify);
        statusText = findViewById(R.id.tv_certify_status);
        certifyButton.setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty and is
            // stopped with a toast before any request.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                ToastUtil.getInstance().showShortToast(getString(R.string.certification_input_tip));
                return;
            }
            presenter.certify(name, idCard);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页（包括从认证页面返回）都查询一次认证状态
        PersonalApi.getInstance().queryZhiMaStatus(new RequestCallBack<ZhiMaStatus>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<ZhiMaStatus> response) {
                // The reply can arrive after the user has left, so this return skips touching the
                // views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // Passed only when the request succeeded (code 1), data is present and its pass
                // field is exactly "1". Any other value, null included, shows not passed and
                // leaves the button enabled so the user can try again.
                boolean passed = response.netMessage.code == 1 && response.data != null && "1".equals(response.data.getPass());
                statusText.setText(passed ? R.string.certification_passed : R.string.certification_not_passed);
                certifyButton.setEnabled(!passed);
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    /**
     * Receives the presenter's result and opens its return URL in a web page titled like this
     * screen; the status is read again in onResume when the user comes back.
     */
    @Override
    public void submit(ZhiMaData data) {
        WapActivity.startWap(this, data.getReturn_url(), getString(R.string.certification_title));
    }

    @Override
    public void showLoadingView(String msg) {
        certifyButton.setEnabled(false);
    }

    @Override
    public void hiddenLoadingView(String msg) {
        certifyButton.setEnabled(true);
    }
}

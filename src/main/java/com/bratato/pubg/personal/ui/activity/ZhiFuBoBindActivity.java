/*
 * Binds a payment account through the Alipay SDK in three steps. A bind click calls
 * registerReceivers, which fetches a grant URL from PersonalApi. A background thread passes that
 * URL to AuthTask.authV2, which blocks, and posts the returned map back to the UI thread.
 * aliInfoCallback then extracts the auth code and sends it to PersonalApi.bindAlipay. On success
 * the bound name goes back to the caller as the "aliName" extra with RESULT_OK, and the screen
 * closes after one second.
 */
package com.bratato.pubg.personal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.mode.BindAliCode;
import com.bratato.pubg.personal.mode.GrantCode;

import java.util.Map;

import net.lemonsoft.lemonbubble.a_2;

public class ZhiFuBoBindActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout unBindLayout;
    private TextView bindedView;
    private TextView msgView;

    public interface OnGetAliInfo {
        void onGetAliInfo(Map<String, String> map);
    }

    /**
     * Only resultStatus "9000" proceeds. The "result" value is a list separated by &, and the
     * first piece containing auth_code supplies the code: "a=1&auth_code=xyz&b=2" yields "xyz".
     */
    private OnGetAliInfo aliInfoCallback = map -> {
        if (map.get("resultStatus").equals("9000")) {
            String resultInfo = map.get("result");
            String[] results = resultInfo.split("&");

            boolean isContain = false;
            for (String re : results) {
                if (re.contains("auth_code")) {
                    // Takes the text after the first '=' and before any second one.
                    final String code = re.split("=")[1];
                    PersonalApi.getInstance().bindAlipay(code, new RequestCallBack<BindAliCode>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(NetResponse<BindAliCode> netResonse) {
                            if (netResonse.netMessage.code == 1) {
                                a_2.a(ZhiFuBoBindActivity.this, getString(R.string.Alipay_is_bound_to_success));
                                String aliName = netResonse.data.ali_pay_real_name;
                                Intent intent = new Intent();
                                intent.putExtra("aliName", aliName);
                                // The result is set before finish so that WithdrawalActivity
                                // receives the name in onActivityResult.
                                setResult(RESULT_OK, intent);
                                // The one-second delay keeps the success message on screen before
                                // the activity closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        a_2.d();
                                        finish();
                                    }
                                }, 1000);


                            } else {
                                showToast(netResonse.netMessage.msg);
                                a_2.b(ZhiFuBoBindActivity.this, netResonse.netMessage.msg, 1500);

                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            showToast(errMsg);
                        }
                    });
                    // Returns after the first matching piece, so the fallback below runs only when
                    // no piece contained auth_code.
                    return;
                }
            }

            if (!isContain) {
                a_2.b(this, "绑定失败", 1500);
            }

        } else {
            a_2.b(this, "绑定失败", 1500);
        }
    };

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alipay_bind;
    }

    @Override
    public void initListeners() {
        showTitleBar();
        getTitleBar().setTitle("绑定支付宝");
        unBindLayout = findViewById(R.id.ll_unBind);
        bindedView = findViewById(R.id.tv_binded);
        msgView = findViewById(R.id.tv_msg);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    private void registerReceivers() {
        PersonalApi.getInstance().getAlipaySign(new RequestCallBack<GrantCode>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(NetResponse<GrantCode> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    final String packageInfo = netResonse.data.grant_url;
                    // authV2 blocks until the user completes authorization, so it runs on its own
                    // thread rather than the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            AuthTask authTask = new AuthTask(ZhiFuBoBindActivity.this);
                            final Map<String, String> result = authTask.authV2(packageInfo, true);

                            // Posting through a view moves the callback back onto the UI thread,
                            // where it shows messages and starts the bind request.
                            getTitleBar().getLeftView().post(() -> aliInfoCallback.onGetAliInfo(result));

                        }
                    }.start();
                } else {
                    a_2.b(ZhiFuBoBindActivity.this, netResonse.netMessage.msg, 1500);
                }
            }


            @Override
            public void onError(String errMsg) {
                a_2.b(ZhiFuBoBindActivity.this, errMsg, 1500);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                a_2.c(this, "正在绑定");
                registerReceivers();
                break;
        }
    }
}

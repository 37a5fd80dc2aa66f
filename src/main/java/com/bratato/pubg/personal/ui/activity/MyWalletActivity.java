/*
 * Shows the user's gold balance and the recharge products for two payment channels, Alipay and
 * WeChat, and carries a purchase through to a balance update. presenter.loadPayList fills both
 * product lists through onGetPayListResult. Tapping a product asks the presenter to create a
 * payment, and onPayResult then starts the Alipay SDK on a background thread or sends a WeChat pay
 * request. The Alipay result comes back through handler and the WeChat result through an EventBus
 * WXPay event; both lead to a server check whose answer arrives in onCheckResult. payType,
 * payOrderId, aliPayResultJson and checkCount hold one payment's state across these callbacks.
 */
package com.bratato.pubg.personal.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bratato.common.dialog.DialogHelper;
import com.bratato.common.model.AliPayResult;
import com.bratato.common.model.User;
import com.bratato.common.model.WXPay;
import com.bratato.common.util.ToastUtil;
import com.bratato.common.views.CustomLoadingView;
import com.bratato.pubg.R;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.presenter.MyWalletPresenter;
import com.bratato.pubg.personal.mode.DataPayBean;
import com.bratato.pubg.personal.mode.DataPayCheck;
import com.bratato.pubg.personal.mode.DataPayResult;
import com.bratato.pubg.personal.ui.adapter.MyWalletAdapter;
import com.bratato.pubg.personal.ui.iview.IMyWalletView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonbubble.a_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWalletActivity extends BaseActivity implements IMyWalletView{

    @BindView(R.id.rv_account_content)
    RecyclerView rvProduct;
    @BindView(R.id.tv_account_count_gold)
    TextView tvGold;
    @BindView(R.id.tv_account_ali)
    TextView tvAccountAli;
    @BindView(R.id.line_account_ali)
    ImageView lineAccountAli;
    @BindView(R.id.tv_account_wx)
    TextView tvAccountWx;
    @BindView(R.id.line_account_wx)
    ImageView lineAccountWx;

    @BindView(R.id.scrollview)
    ScrollView scrollRecyclerView;
    @BindView(R.id.loadingView)
    CustomLoadingView loadingView;

    private MyWalletAdapter adapter;
    private MyWalletPresenter presenter;
    private String gold;
    private DataPayResult.PayInfo payInfo;
    private DataPayBean.PayBean selectedPayBean;
    /**
     * Channel code sent to createPayment and read again in onPayResult and onCheckResult: "200"
     * for the Alipay list, "100" for the WeChat list. It keeps the channel of the last tap, so
     * results are routed by the most recent payment.
     */
    private String payType = "200";
    private List<DataPayBean.PayBean> aliProducts = new ArrayList<>();
    private List<DataPayBean.PayBean> wxProducts = new ArrayList<>();
    /**
     * Gson form of the last Alipay result, kept so onCheckResult can send the same data for a
     * second verification.
     */
    private String aliPayResultJson;
    /**
     * Order id from the last WeChat pay info; queried when WeChat reports success and again on a
     * second check.
     */
    private String payOrderId;
    private IWXAPI wxApi;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    Gson gson = new Gson();
                    aliPayResultJson = gson.toJson(payResult);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        presenter.verifyPayData(aliPayResultJson);
                    } else {
                        a_2.b(MyWalletActivity.this, MyWalletActivity.this.getResources().getString(R.string.pay_fail), 1000);
                    }
                    break;
                }
            }
        }
    };


    @Override
    public void initViews(Bundle savedInstanceState) {
        // initListeners calls presenter.loadPayList, so this must run before it.
        presenter = new MyWalletPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }


    @Override
    public void initListeners() {
        showTitleBar();

        getTitleBar().setTitle(getResources().getString(R.string.mine_wallet));

        getTitleBar().setRightText(true, getResources().getString(R.string.mine_incomeOrOut), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomeAndOutActivity.start(MyWalletActivity.this,0);
            }
        });
        // Created once here. isWxAvailable and the WeChat payment branch both use it, so they must
        // not run before initListeners.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), false);
        // Needed for onEventMainThread to receive the WeChat result; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);

        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        rvProduct.setItemAnimator(new DefaultItemAnimator());
        rvProduct.setAdapter(adapter);

        //ScrollView滑倒指定位置
        scrollRecyclerView.smoothScrollTo(0,20);
        // The product area stays hidden behind the loading view until hiddenLoadingView runs.
        loadingView.show();
        scrollRecyclerView.setVisibility(View.GONE);

        presenter.loadPayList();


    }

    @OnClick({R.id.tv_account_ali,R.id.tv_account_wx})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account_ali: {
                selectPayType(0);
                break;
            }
            case R.id.tv_account_wx: {
                selectPayType(1);
                break;
            }
        }
    }

    /**
     * Gives the chosen tab color_333333 text and the other C01, shows only the chosen tab's
     * underline, and rebuilds the list for that channel.
     */
    private void selectPayType(int type) {
        if(type == 0) {
            tvAccountAli.setTextColor(ContextCompat.getColor(activity,R.color.color_333333));
            tvAccountWx.setTextColor(ContextCompat.getColor(activity,R.color.C01));

            lineAccountAli.setVisibility(View.VISIBLE);
            lineAccountWx.setVisibility(View.INVISIBLE);
            showProducts(aliProducts,0);
        } else {
            tvAccountAli.setTextColor(ContextCompat.getColor(activity,R.color.C01));
            tvAccountWx.setTextColor(ContextCompat.getColor(activity,R.color.color_333333));

            lineAccountAli.setVisibility(View.INVISIBLE);
            lineAccountWx.setVisibility(View.VISIBLE);
            showProducts(wxProducts,1);
        }
    }

    /**
     * A new adapter is built each time, with its click handler bound to the given type, so a tap
     * always uses the channel of the list it came from, whatever payType last held.
     */
    private void showProducts(List<DataPayBean.PayBean> products, final int type) {
        adapter = new MyWalletAdapter(this,products);
        adapter.setItemClickListener(new MyWalletAdapter.RVItemOnClickListener() {
            @Override
            public void itemOnClickListener(DataPayBean.PayBean payBean) {
                // 如果用户未绑定手机，去绑定
                if(!"1".equals(AppApplication.getLoginUser().getIs_bind_phone())) {
                    BindingPhoneActivity.start(MyWalletActivity.this,"normal");
                    return;
                }
                selectedPayBean = payBean;
                a_2.c(MyWalletActivity.this, getResources().getString(R.string.pay_doing));
                if(type == 0) {
                    payType = "200";
                } else {
                    // If WeChat cannot pay, a_2.d runs, a toast appears and no payment is created;
                    // payType keeps its old value.
                    if(!isWxAvailable()) {
                        a_2.d();
                        showToast(getResources().getString(R.string.no_weixin));
                        return;
                    }
                    payType = "100";
                }
                // Resets the counter so each new payment gets one extra check in onCheckResult.
                checkCount = 0;
                presenter.createPayment(selectedPayBean.getId(),payType);
            }
        });
        rvProduct.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * WeChat outcome delivered on the main thread: code 0 queries the order saved in payOrderId,
     * -2 shows the cancel string, and -1 or any other code shows the failure string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXPay wxPay) {

        String msg = "";
        switch (wxPay.getErrorCode()) {
            case -1:
                msg = getResources().getString(R.string.pay_fail);
                a_2.b(this,msg,2000);
                break;
            case -2:
                msg = getResources().getString(R.string.pay_cancel);
                a_2.b(this,msg,2000);
                break;
            case 0:
                presenter.queryPayOrder(payOrderId);
                break;
            default:
                msg = getResources().getString(R.string.pay_fail);
                a_2.b(this,msg,2000);
                break;
        }
        if(!TextUtils.isEmpty(msg)) {
            a_2.b(this,msg,1000);
        }
    }

    /**
     * Both conditions are required: the WeChat app must be installed and its supported API level
     * must be at least the SDK's payment level.
     */
    private boolean isWxAvailable() {
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListeners so the bus stops delivering to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void showLoadingView(String msg) {
    }

    /**
     * Hides the spinner and reveals the product list that initListeners hid.
     */
    @Override
    public void hiddenLoadingView(String msg) {
        loadingView.hide();
        scrollRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * On success both lists are replaced, the returned gold is shown and the Alipay list is
     * displayed again; on failure only a toast appears and the lists stay as they were.
     */
    @Override
    public void onGetPayListResult(boolean isOk, DataPayBean obj, String msg) {
        if(isOk) {
            aliProducts.clear();
            aliProducts.addAll(obj.ali_product);
            wxProducts.clear();
            wxProducts.addAll(obj.wx_product);
            gold = obj.user.getGold();
            tvGold.setText(gold);
            showProducts(aliProducts,0);
        } else {
            ToastUtil.getInstance().showShortToast(msg);
        }
    }

    @Override
    public void onPayResult(boolean isOk, DataPayResult obj, String msg) {
        if(isOk) {
            if(payType.equals("200")) {
                payInfo = obj.pay_info;
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
                // hands its result string to handler with what 1.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MyWalletActivity.this);
                        alipay.getVersion();
                        String result = alipay.pay(payInfo.getPay_url(), true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            } else {
                payInfo = obj.pay_info;
                wxApi.registerApp(getString(R.string.WX_APP_ID));
                PayReq payReq = new PayReq();
                payReq.appId = payInfo.getAppid();
                payReq.prepayId = payInfo.getPrepayid();
                payReq.partnerId = payInfo.getPartnerid();
                payReq.packageValue = payInfo.getPackageInfo();
                payReq.nonceStr = payInfo.getNoncestr();
                payReq.timeStamp = payInfo.getTimestamp();
                payReq.sign = payInfo.getSign();
                // Saved so the WXPay event handler can query this order once WeChat returns.
                payOrderId = payInfo.getPay_orderid();
                wxApi.sendReq(payReq);
            }
        } else {
            a_2.b(this,msg,1000);
        }

    }

    /**
     * Extra checks made for the current payment; reset to 0 when a product is tapped.
     */
    private int checkCount = 0;
    @Override
    public void onCheckResult(boolean isOk, DataPayCheck checkBean, String msg) {
        if(isOk) {
            // 需要继续校验
            if(checkBean.pay_status.equals("watting")) {
                // 只继续校验一次
                if(checkCount == 0) {
                    checkCount++;
                    if(payType.equals("200")) {
                        presenter.verifyPayData(aliPayResultJson);
                    } else {
                        presenter.queryPayOrder(payOrderId);
                    }
                } else {
                    DialogHelper.showMessage(getResources().getString(R.string.pay_waiting),MyWalletActivity.this);
                }
            } else {
                // Any status other than "watting" counts as success: the new gold is shown and
                // saved back into the application's login user.
                a_2.a(this, getResources().getString(R.string.pay_success), 1000);

                tvGold.setText(checkBean.gold);
                User user = AppApplication.getLoginUser();
                user.setGold(checkBean.gold);
                AppApplication.setLoginUser(user);
            }
        } else {

            // 校验不成功，提示用户
            a_2.b(this,msg,1000);
        }

    }
}

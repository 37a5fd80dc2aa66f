/*
 * Drives the wallet screen. It loads the list of purchasable items, creates a payment for a chosen
 * product and pay type, and verifies a finished payment through one of two check requests. Each
 * call goes through the shared PersonalApi and reports to the IMyWalletView given at construction.
 * Every report has the same shape: a success flag, data only on success, and a message.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;

import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.personal.mode.DataPayBean;
import com.bratato.pubg.personal.mode.DataPayCheck;
import com.bratato.pubg.personal.mode.DataPayResult;
import com.bratato.pubg.personal.ui.iview.IMyWalletView;

public class MyWalletPresenter {

    private IMyWalletView view;
    private PersonalApi api;
    private Context context;

    public MyWalletPresenter(IMyWalletView view, Context context) {
        this.view = view;
        api = PersonalApi.getInstance();
        this.context = context;
    }

    public void loadPayList() {
        // Shows a loading view before the request. Both callbacks hide it after delivering the
        // result, so it closes on success, server failure and transport error alike.
        view.showLoadingView("正在加载");
        api.getPayList(new RequestCallBack<DataPayBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataPayBean> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.onGetPayListResult(true, netResonse.data, "");
                } else {
                    view.onGetPayListResult(false, null, netResonse.netMessage.msg);
                }
                // The server msg is passed even when the code is 1.
                view.hiddenLoadingView(netResonse.netMessage.msg);
            }

            @Override
            public void onError(String errMsg) {
                view.onGetPayListResult(false, null, errMsg);
                view.hiddenLoadingView(errMsg);
            }
        });
    }

    /**
     * Does not show a loading view itself, yet hides one on completion. Code 1 passes the created
     * DataPayResult, and other codes pass null with the server msg.
     */
    public void createPayment(String product_id, String payType) {
        api.buyDiamond(product_id, payType, new RequestCallBack<DataPayResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataPayResult> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.onPayResult(true, netResonse.data, "");
                } else {
                    view.onPayResult(false, null, netResonse.netMessage.msg);
                }
                view.hiddenLoadingView(netResonse.netMessage.msg);
            }

            @Override
            public void onError(String errMsg) {
                view.onPayResult(false, null, errMsg);
                view.hiddenLoadingView(errMsg);
            }
        });
    }


    /**
     * Checks an order by its out_trade_no through checkWxPay. This method and verifyPayData both
     * report to onCheckResult, so the view sees one result shape for either check. Neither touches
     * the loading view.
     */
    public void queryPayOrder(String out_trade_no) {
        api.checkWxPay(out_trade_no, new RequestCallBack<DataPayCheck>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataPayCheck> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.onCheckResult(true, netResonse.data, "");
                } else {
                    view.onCheckResult(false, null, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.onCheckResult(false, null, errMsg);
            }
        });
    }

    /**
     * Sends v_data to checkAliPay. The result is handled exactly as in queryPayOrder.
     */
    public void verifyPayData(String v_data) {
        api.checkAliPay(v_data, new RequestCallBack<DataPayCheck>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataPayCheck> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.onCheckResult(true, netResonse.data, "");
                } else {
                    view.onCheckResult(false, null, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.onCheckResult(false, null, errMsg);
            }
        });
    }
}

/*
 * Loads the exchangeable product list and submits an exchange for a chosen product id, both
 * through PersonalApi, reporting to an IExchangeView. Each method shows the loading view itself
 * before the request, leaving onStart empty. Results reach the view as a success flag, payload and
 * server message, with code 1 meaning success.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;

import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.personal.mode.DataExchange;
import com.bratato.pubg.personal.mode.DataExchangeResult;
import com.bratato.pubg.personal.ui.iview.IExchangeView;

public class ExchangePresenter {


    private IExchangeView view;
    private Context context;
    private PersonalApi api;


    public ExchangePresenter(IExchangeView view, Context context) {
        this.view = view;
        this.context = context;
        api = PersonalApi.getInstance();

    }

    public void loadExchangeList() {
        view.showLoadingView(context.getResources().getString(R.string.loading));
        api.getExchangeList(new RequestCallBack<DataExchange>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataExchange> netResonse) {
                // On code 1 only the wood_product field of the response data is forwarded, so data
                // must be present on success.
                if (netResonse.netMessage.code == 1) {
                    view.onGetExchangeListResult(true, netResonse.data.wood_product, netResonse.netMessage.msg);
                } else {
                    view.onGetExchangeListResult(false, null, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.hiddenLoadingView(errMsg);
            }
        });
    }


    /**
     * product_id goes unchanged to exchangeDiamonds; on success the DataExchangeResult payload is
     * passed to onExchangeResult.
     */
    public void exchange(String product_id) {

        view.showLoadingView(context.getResources().getString(R.string.loading));
        api.exchangeDiamonds(product_id, new RequestCallBack<DataExchangeResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(NetResponse<DataExchangeResult> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.onExchangeResult(true, netResonse.data, netResonse.netMessage.msg);
                } else {
                    view.onExchangeResult(false, null, netResonse.netMessage.msg);
                }
            }

            // A transport error both hides the loader with the error text and reports a failed
            // exchange carrying that same text as its message.
            @Override
            public void onError(String errMsg) {
                view.hiddenLoadingView(errMsg);
                view.onExchangeResult(false, null, errMsg);
            }
        });
    }
}

/*
 * Submits a name and ID number for verification through PersonalApi and relays the outcome to an
 * ICertificationView. The view shows a loading indicator when the request starts and hides it on
 * both finish and error; success data goes to the view, while failures surface as a short toast.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;

import com.bratato.common.util.ToastUtil;
import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.personal.mode.ZhiMaData;
import com.bratato.pubg.personal.ui.iview.ICertificationView;

public class CertificationPresenter {

    private Context context;
    private ICertificationView view;


    public CertificationPresenter(Context context, ICertificationView view) {

        this.view = view;
        this.context = context;

    }

    public void certify(String name, String id) {
        PersonalApi.getInstance().queryZhiMaData(name, id, new RequestCallBack<ZhiMaData>() {
            @Override
            public void onStart() {
                view.showLoadingView("");
            }

            @Override
            public void onFinish(NetResponse<ZhiMaData> netResonse) {
                view.hiddenLoadingView("");
                // Code 1 marks success; any other code shows the server's message as a toast
                // instead, and a successful reply with null data reaches nothing.
                if (netResonse.netMessage.code == 1) {
                    if (netResonse.data != null) {
                        view.submit(netResonse.data);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.hiddenLoadingView("");
                ToastUtil.getInstance().showShortToast(errMsg);
            }
        });
    }

}

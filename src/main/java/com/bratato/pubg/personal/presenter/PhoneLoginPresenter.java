/*
 * Runs the phone login flow: first requesting an SMS code for a number, then logging in with that
 * number and the code. Both requests go through the shared PersonalApi. Each shows a loading view
 * from onStart and hides it in onFinish or onError before reporting to the IPhoneLoginView. A
 * successful login also saves the returned user as the application's login user.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;

import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.application.AppApplication;
import com.bratato.pubg.personal.mode.DataUser;
import com.bratato.pubg.personal.mode.SmsCode;
import com.bratato.pubg.personal.ui.iview.IPhoneLoginView;

public class PhoneLoginPresenter {

    private IPhoneLoginView view;
    private Context context;
    private PersonalApi api;

    public PhoneLoginPresenter(Context context, IPhoneLoginView view) {
        this.view = view;
        this.context = context;
        api = PersonalApi.getInstance();
    }

    /**
     * Code 1 hides the loading view with the localized success text and reports the SmsCode data.
     * Code -699 and every other code report null data with the server msg. A transport error
     * reports its errMsg.
     */
    public void sendSmsCode(String tel) {
        api.sendSmsCode(tel, new RequestCallBack<SmsCode>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoadingView(context.getResources().getString(R.string.getting_sms_code));
                }
            }

            @Override
            public void onFinish(NetResponse<SmsCode> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.hiddenLoadingView(context.getResources().getString(R.string.getting_success));
                    view.onGetSmsCodeResult(true, netResonse.data, context.getResources().getString(R.string.getting_success));
                } else if (netResonse.netMessage.code == -699) {
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                    view.onGetSmsCodeResult(false, null, netResonse.netMessage.msg);

                } else {
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                    view.onGetSmsCodeResult(false, null, netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.hiddenLoadingView(errMsg);
                view.onGetSmsCodeResult(false, null, errMsg);
            }
        });
    }

    /**
     * The response code goes to the view as well, so it can tell failure codes apart. Transport
     * errors are reported with -1.
     */
    public void phoneLogin(String phone, String smsCode) {
        api.phoneLogin(phone, smsCode, new RequestCallBack<DataUser>() {
            @Override
            public void onStart() {
                view.showLoadingView(context.getResources().getString(R.string.login_doing));
            }

            @Override
            public void onFinish(NetResponse<DataUser> netResonse) {
                if (netResonse.netMessage.code == 1) {
                    view.hiddenLoadingView(context.getResources().getString(R.string.login_success));
                    // The view is notified before AppApplication.saveLoginUser runs.
                    // netResonse.data.user must be non-null here, since it is both reported and
                    // saved.
                    view.onPhoneLoginResult(true, netResonse.data.user, context.getResources().getString(R.string.login_success), netResonse.netMessage.code);
                    AppApplication.saveLoginUser(netResonse.data.user, true);
                } else if (netResonse.netMessage.code == -698) {
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                    view.onPhoneLoginResult(false, null, netResonse.netMessage.msg, netResonse.netMessage.code);
                } else {
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                    view.onPhoneLoginResult(false, null, netResonse.netMessage.msg, netResonse.netMessage.code);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.hiddenLoadingView(errMsg);
                view.onPhoneLoginResult(false, null, errMsg, -1);
            }
        });
    }


}

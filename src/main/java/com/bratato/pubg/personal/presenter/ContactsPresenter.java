/*
 * Fetches a contacts list of a given type through PersonalApi and delivers it to an IContactsView.
 * Each request shows a loading message from resources on start, then reports a success flag with
 * data, or false with null, and hides the loader with the server or error message.
 */
package com.bratato.pubg.personal.presenter;

import android.content.Context;

import com.bratato.componentservice.data.callback.RequestCallBack;
import com.bratato.componentservice.data.model.NetResponse;
import com.bratato.pubg.R;
import com.bratato.pubg.api.PersonalApi;
import com.bratato.pubg.personal.mode.DataContact;
import com.bratato.pubg.personal.ui.iview.IContactsView;

public class ContactsPresenter {

    private PersonalApi api;

    private Context context;

    private IContactsView view;

    private boolean loaded;

    public ContactsPresenter(Context context, IContactsView view) {
        this.context = context;
        this.loaded = false;
        this.view = view;

        // Singleton API instance reused for every request from this presenter.
        api = PersonalApi.getInstance();
    }

    public void loadContacts(String type, String tk) {
        api.getContactsList(type, tk, new RequestCallBack<DataContact>() {
            @Override
            public void onStart() {
                view.showLoadingView(context.getResources().getString(R.string.loading));
            }

            @Override
            public void onFinish(NetResponse<DataContact> netResonse) {
                // Only code 1 counts as success; on both branches the view gets the result before
                // the loader is hidden.
                if (netResonse.netMessage.code == 1) {
                    view.onGetDataListResult(true, netResonse.data);
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                } else {
                    view.onGetDataListResult(false, null);
                    view.hiddenLoadingView(netResonse.netMessage.msg);
                }
            }

            @Override
            public void onError(String errMsg) {
                view.onGetDataListResult(false, null);
                view.hiddenLoadingView(errMsg);
            }
        });
    }

}

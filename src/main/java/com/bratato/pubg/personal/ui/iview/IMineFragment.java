/*
 * Receives the results of the personal page's requests. The list and status-query callbacks carry
 * no success flag, while the rest pair a flag with a message. Unlike most views here, it does not
 * extend IBaseView.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.model.UserInfo;
import com.bratato.pubg.personal.mode.DataSignIn;
import com.bratato.pubg.personal.mode.MineItemBean;

import java.util.List;

public interface IMineFragment {
    void onGetItemDataResult(List<MineItemBean> data);

    void onChangeStatusResult(boolean isSuccess, String msg);

    void onGetUserInfoResult(boolean isSuccess, UserInfo data, String msg);

    void onQueryZhiMaStatusResult();
  
    /**
     * 签到
     *
     * @param isSuccess
     * @param data
     */
    void onSignInResult(boolean isSuccess, DataSignIn data, String msg);
}

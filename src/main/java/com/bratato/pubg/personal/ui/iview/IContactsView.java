/*
 * Delivers a DataContact result to the view together with a success flag.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.pubg.personal.mode.DataContact;

/**
 * @description: 获取通讯录好友
 */
public interface IContactsView extends IBaseView {
	void onGetDataListResult(boolean isSuccess, DataContact data);
}

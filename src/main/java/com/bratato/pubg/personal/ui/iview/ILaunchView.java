/*
 * Receives the outcome of the Weibo and WeChat logins, each with a success flag, the resulting
 * User and a message.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.common.model.User;

public interface ILaunchView extends IBaseView {
	void onWeiBoLoginResult(boolean isSuccess, User data, String msg);
	void onWeiXinLoginResult(boolean isSuccess, User data, String msg);
}

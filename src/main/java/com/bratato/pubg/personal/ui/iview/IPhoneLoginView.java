/*
 * Receives the results of phone login and SMS-code requests; the login callback also carries a
 * numeric response code alongside the success flag.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.common.model.User;
import com.bratato.pubg.personal.mode.SmsCode;

public interface IPhoneLoginView extends IBaseView {
	void onPhoneLoginResult(boolean isSuccess, User data, String msg, int responseCode);

	void onGetSmsCodeResult(boolean isSuccess, SmsCode data, String msg);
}

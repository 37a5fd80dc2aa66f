package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.pubg.personal.mode.DataExchangeResult;
import com.bratato.pubg.personal.mode.ExchangeBean;

import java.util.List;

/**
 * Exchange list and exchange callbacks. Each passes a success flag and a message alongside the
 * data.
 */
public interface IExchangeView extends IBaseView {

	/**
	 * 获取兑换列表
	 *
	 * @param isSuccess
	 * @param data
	 * @param msg
	 */
	void onGetExchangeListResult(boolean isSuccess, List<ExchangeBean> data, String msg);

	/**
	 * 兑换
	 *
	 * @param isSuccess
	 * @param data
	 */
	void onExchangeResult(boolean isSuccess, DataExchangeResult data, String msg);
}

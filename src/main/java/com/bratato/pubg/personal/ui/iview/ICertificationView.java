/*
 * View callback that receives a ZhiMaData result through submit.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.pubg.personal.mode.ZhiMaData;

public interface ICertificationView extends IBaseView {
	void submit(ZhiMaData data);
}

/*
 * Receives a list of MineItemBean entries; it has no success flag, so failures are not reported
 * through it.
 */
package com.bratato.pubg.personal.ui.iview;

import com.bratato.pubg.personal.mode.MineItemBean;

import java.util.List;

public interface IPersonalDetail {
    void onGetItemDataResult(List<MineItemBean> data);

}

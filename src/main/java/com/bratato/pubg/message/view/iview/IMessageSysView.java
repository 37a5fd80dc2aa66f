/*
 * View contract for a system-message list screen: exposes its swipe refresh layout and recycler
 * view, and receives getApplyDriveCarResult with the message, its position and isTakeCar.
 */
package com.bratato.pubg.message.view.iview;

import android.support.v4.widget.SwipeRefreshLayout;

import com.bratato.common.iview.IBaseView;
import com.bratato.common.views.BaseRecyclerView;
import com.bratato.pubg.message.model.SysMessage;

public interface IMessageSysView extends IBaseView {
      SwipeRefreshLayout getSwipeRefreshLayout();

      BaseRecyclerView getRecyclerView();

      void getApplyDriveCarResult(SysMessage msg, int positionMsg, boolean isTakeCar);
}

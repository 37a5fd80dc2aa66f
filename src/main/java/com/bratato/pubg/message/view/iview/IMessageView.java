/*
 * View contract MessageFragment implements; resultLastMsg receives the message loaded after
 * loadLastMessage.
 */
package com.bratato.pubg.message.view.iview;

import com.bratato.common.iview.IBaseView;
import com.bratato.pubg.message.model.SysMessage;

public interface IMessageView extends IBaseView {
      void resultLastMsg(SysMessage mSysMessage);
}

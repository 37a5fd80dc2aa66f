/*
 * Caches the views of one system-message list row so binding code reads fields instead of
 * searching the view tree each time. The constructor looks up every view once by id from the item
 * view, and the public fields are assigned only there. The assignments rely on the generic
 * findViewById, so no casts are written.
 */
package com.bratato.pubg.message.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.pubg.R;

/**
 * 系统消息vh
 */

public class MessageSysHolder extends RecyclerView.ViewHolder {

    public TextView tvShowTime, tvNotifyTitle;

    public ImageView imvHead;
    public TextView tvMsgContent;
    public TextView tvAccept, tvKick;
    /**
     * 分割线
     */
    public View msgSpaceView;
    public LinearLayout layoutMsgContent, layoutBottom;

    public MessageSysHolder(View itemView) {
        super(itemView);
        tvShowTime =  itemView.findViewById(R.id.tv_show_time);
        tvNotifyTitle =  itemView.findViewById(R.id.tv_notify_title);
        imvHead =  itemView.findViewById(R.id.imv_head);
        tvMsgContent =  itemView.findViewById(R.id.tv_msg_content);
        tvKick =  itemView.findViewById(R.id.tv_kick);
        tvAccept =  itemView.findViewById(R.id.tv_accept);
        msgSpaceView =  itemView.findViewById(R.id.msg_space_view);

        layoutMsgContent =  itemView.findViewById(R.id.layout_msg_content);
        layoutBottom =  itemView.findViewById(R.id.layout_bottom);
    }
}

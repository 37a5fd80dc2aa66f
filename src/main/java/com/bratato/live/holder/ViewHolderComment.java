/*
 * Looks up the avatar, nickname, time and text views of one comment row once, so the adapter can
 * fill them through the public fields.
 */
package com.bratato.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratato.common.views.CircleImageView;
import com.bratato.live.R;

public class ViewHolderComment extends RecyclerView.ViewHolder{
    public View itemView;
    public CircleImageView iconView;
    public TextView nickNameText;
    public TextView lastTimeText;
    public TextView contentText;

    public ViewHolderComment(View view) {
        super(view);
        itemView = view;
        iconView = findView(R.id.iv_comment_item_icon);
        nickNameText = findView(R.id.tv_comment_item_nick_name);
        lastTimeText = findView(R.id.tv_back_last_time);
        contentText = findView(R.id.tv_back_content);
    }
    /**
     * Returns null when there is no item view; the cast to the requested type is unchecked.
     */
    private <T extends View> T findView(int id) {
        return itemView != null ? (T) itemView.findViewById(id) : null;
    }
}

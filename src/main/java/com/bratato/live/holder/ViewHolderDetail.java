/*
 * Looks up the views of one replay detail card (cover, delete and count areas, nickname and text)
 * and exposes them as public fields for the adapter to fill.
 */
package com.bratato.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.common.views.RoundAngleImageView;
import com.bratato.live.R;

public class ViewHolderDetail extends RecyclerView.ViewHolder {
    public View itemView;
    public RoundAngleImageView coverImage;
    public LinearLayout deleteLayout;
    public LinearLayout numberLayout;
    public TextView numberText;
    public TextView nickNameText;
    public TextView contentText;
    private int launchMode;

    /**
     * Uses -1 as the launch mode when the caller gives none.
     */
    public ViewHolderDetail(View view) {
        this(view, -1);
    }

    public ViewHolderDetail(View view, int launchMode) {
        super(view);
        this.launchMode = launchMode;
        itemView = view;
        coverImage = findView(R.id.iv_live_main_pic);
        deleteLayout = findView(R.id.ll_back_detail_delete);
        numberLayout = findView(R.id.ll_back_detail_live_number);
        numberText = findView(R.id.tv_back_detail_live_number);
        nickNameText = findView(R.id.tv_back_detail_nick_name);
        contentText = findView(R.id.tv_live_content);
    }

    /**
     * Returns null when there is no item view; the cast to the requested type is unchecked.
     */
    private <T extends View> T findView(int id) {
        return itemView != null ? (T) itemView.findViewById(id) : null;
    }
}

/*
 * Holds the cover, text and layout views of one replay grid cell, looked up once so the adapter
 * can fill them through public fields.
 */
package com.bratato.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.common.views.RoundAngleImageView;
import com.bratato.live.R;

public class ViewHolderPlayBackItem extends RecyclerView.ViewHolder {
    public View itemView;
    public RelativeLayout backImLayout;
    public RoundAngleImageView coverImage;
    public TextView contentText;

    public ViewHolderPlayBackItem(View view) {
        super(view);
        itemView = view;
        coverImage = itemView.findViewById(R.id.iv_live_main_pic);
        contentText = itemView.findViewById(R.id.iv_live_content);
        backImLayout = itemView.findViewById(R.id.back_im_layout);
    }
}

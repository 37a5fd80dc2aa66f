/*
 * Holds the icon and tip text views of a list row shown when there is no data, looking both up
 * once when the holder is created.
 */
package com.bratato.pubg.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.pubg.R;

/**
 * Description:无数据的空页面
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView tipText;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in itemView's layout, because findViewById returns null otherwise
        // and the field stays null.
        iconImage = (ImageView) itemView.findViewById(R.id.iv_not_data_icon);
        tipText = (TextView) itemView.findViewById(R.id.tv_not_data_tip);
    }
}

/*
 * Keeps an image view and a text view of a RecyclerView item, each found once by id at
 * construction, so an adapter can fill them without repeated lookups.
 */
package com.bratato.pubg.personal.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.pubg.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView tip;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_not_data_icon);
        this.tip = (TextView) itemView.findViewById(R.id.tv_not_data_tip);
    }

}

/*
 * Holds the views of an empty-state list row, looked up once by id in the constructor so adapters
 * can set the icon and tip text directly; an id absent from itemView leaves its field null.
 */
package com.bratato.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.component.basiclib.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout emptyLayout;
    public ImageView iconView;
    public TextView tipView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        emptyLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
        iconView = (ImageView) itemView.findViewById(R.id.iv_not_data_icon);
        tipView = (TextView) itemView.findViewById(R.id.tv_not_data_tip);
    }
}

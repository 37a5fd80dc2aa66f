/*
 * Wraps a row view for RecyclerView without looking up or binding any of its child views.
 */
package com.bratato.live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}

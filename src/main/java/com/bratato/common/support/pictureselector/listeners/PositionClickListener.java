/*
 * Turns a plain view click into a click that also carries the position fixed at construction.
 * Because that position never changes, adapters create a new listener on each bind.
 */
package com.bratato.common.support.pictureselector.listeners;

import android.view.View;

public abstract class PositionClickListener implements View.OnClickListener {
    private int position;

    public PositionClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        onClick(v, position);
    }

    public abstract void onClick(View view, int position);
}

/*
 * Receives a row's selection toggle with the view, position and new state.
 */
package com.bratato.common.support.pictureselector.listeners;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(View view, int position, boolean isSelected);
}

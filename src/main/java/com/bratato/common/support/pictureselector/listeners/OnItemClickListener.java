/*
 * Receives a row click with the clicked view and its adapter position.
 */
package com.bratato.common.support.pictureselector.listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

/*
 * Adds a fixed pixel gap before each list item except the one at adapter position 0, on the top
 * edge for VERTICAL and on the left edge for any other orientation value.
 */
package com.bratato.common.views;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距（像素），首项之前不留
 */
public class RclItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;

    public RclItemDecoration(int orientation, int space) {
        this.orientation = orientation;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With three items and space 8, the offsets are 0, 8 and 8.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = space;
        } else {
            outRect.left = space;
        }
    }
}

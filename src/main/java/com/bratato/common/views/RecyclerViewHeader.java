/*
 * A RelativeLayout that acts as a header over a RecyclerView. Its size plus margins is pushed into
 * an item decoration that leaves that much room before the first item or row. The header is
 * shifted by the list's scroll offset so that it moves with the content. It turns INVISIBLE when
 * the list has items and its first visible position is not 0, while the visibility callers set is
 * kept apart from that hidden state. While the RecyclerView claims a gesture, touches are passed
 * on to it, with coordinates corrected for how far the header has moved since the gesture started.
 */
package com.bratato.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratato.common.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewHeader extends RelativeLayout {
    private RecyclerViewHelper recyclerHelper;
    private LayoutManagerHelper layoutHelper;
    private boolean vertical;
    /**
     * The scroll-based translation captured on a move event, used to adjust forwarded touch
     * coordinates.
     */
    private int scrollStart;
    private boolean intercepting;
    private boolean sizeSyncEnabled;
    /**
     * visibility is what callers asked for, and hidden is the scroll-driven override; the real
     * view visibility combines both.
     */
    private int visibility = View.VISIBLE;
    private boolean hidden = false;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateState() {
        // An empty list or one without an adapter keeps the header shown, whatever the scroll
        // position.
        hidden = this.recyclerHelper.hasItems() && !this.layoutHelper.isAtTop();
        super.setVisibility(hidden ? INVISIBLE : visibility);

        // Translation is updated only while shown, since a hidden header's position does not
        // matter.
        if (!hidden) {
            int translation = this.computeScrollOffset();
            if (this.vertical) {
                this.setTranslationY(translation);
            } else {
                this.setTranslationX(translation);
            }
        }
    }

    private int computeScrollOffset() {
        int offset = this.recyclerHelper.getScrollOffset(vertical);
        // Normal layouts get -offset, and reversed ones get maxScroll - offset. Example: vertical,
        // offset 120 gives translationY -120; reversed with range 500 gives 380.
        return (this.layoutHelper.isReverse() ? this.recyclerHelper.getScrollRange(vertical) : 0) - offset;
    }

    @Override
    public final void setVisibility(@Visibility int visibility) {
        // While hidden, the request is only stored; updateState applies it once the header is no
        // longer hidden.
        this.visibility = visibility;
        if (!hidden) {
            super.setVisibility(this.visibility);
        }
    }

    @Override
    public final int getVisibility() {
        // This returns the requested value, which can differ from the real INVISIBLE state while
        // hidden.
        return this.visibility;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizes are pushed only when the bounds changed and sync is enabled, which avoids
        // invalidating decorations on every layout.
        if (changed && sizeSyncEnabled) {
            int verticalMargins = 0;
            int horizontalMargins = 0;

            if (this.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
                verticalMargins = layoutParams.topMargin + layoutParams.bottomMargin;
                horizontalMargins = layoutParams.leftMargin + layoutParams.rightMargin;
            }

            // Adding the margins makes the reserved gap match the header's whole footprint, so the
            // first item starts just past the header's outer edge.
            this.recyclerHelper.setDecorationSize(getHeight() + verticalMargins, getWidth() + horizontalMargins);
            this.updateState();
        }
    }

    @CallSuper
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whether to intercept is decided by the RecyclerView's own onInterceptTouchEvent for the
        // same event.
        this.intercepting = sizeSyncEnabled && this.recyclerHelper.interceptTouch(ev);
        // Action 2 is ACTION_MOVE; each intercepted move records the current translation as the
        // starting point.
        if (this.intercepting && ev.getAction() == 2) {
            this.scrollStart = this.computeScrollOffset();
        }

        return this.intercepting || super.onInterceptTouchEvent(ev);
    }

    @CallSuper
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean result = false;
        if (this.intercepting) {
            // Example: scrollStart -100 and current -130 give a diff of 30, so the forwarded y is
            // reduced by 30 for a vertical list.
            int scrollDiff = this.scrollStart - this.computeScrollOffset();
            int verticalDiff = this.vertical ? scrollDiff : 0;
            int horizontalDiff = this.vertical ? 0 : scrollDiff;
            MotionEvent recyclerEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getActionMasked(), event.getX() - (float) horizontalDiff, event.getY() - (float) verticalDiff, event.getMetaState());

            // the event is forwarded to the RecyclerView, this view itself does not consume it
            try {
                // A failure in the RecyclerView is logged and not rethrown, so the gesture
                // continues and result stays false.
                this.recyclerHelper.dispatchTouch(recyclerEvent);
            } catch (Exception e) {
                Logger.log(this.getClass().getSimpleName(), e.getMessage());
            }

        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    private static class LayoutManagerHelper {
        @Nullable
        private LinearLayoutManager linearManager;
        @Nullable
        private GridLayoutManager gridManager;

        /**
         * Example: with 3 spans, an item 0 of span 1 gives 3, so the whole first row is offset; an
         * item 0 of span 3 gives 1. With no manager it gives 0, so nothing is offset.
         */
        public final int getHeaderSpan() {
            if (this.linearManager == null)
                return this.gridManager != null ? (this.gridManager.getSpanSizeLookup().getSpanSize(0) == this.gridManager.getSpanCount() ? 1 : this.gridManager.getSpanCount()) : 0;
            else
                return 1;
        }

        /**
         * With no known manager this reports false, which keeps the header hidden whenever the
         * list has items.
         */
        public final boolean isAtTop() {
            boolean result;
            if (this.linearManager != null) {
                result = this.linearManager.findFirstVisibleItemPosition() == 0;
            } else if (this.gridManager != null) {
                result = this.gridManager.findFirstVisibleItemPosition() == 0;
            } else {
                result = false;
            }

            return result;
        }

        public final boolean isReverse() {
            boolean retValue;
            if (this.linearManager != null) {
                retValue = this.linearManager.getReverseLayout();
            } else {
                retValue = this.gridManager != null && this.gridManager.getReverseLayout();
            }

            return retValue;
        }
    }

    private class HeaderItemDecoration extends RecyclerView.ItemDecoration {
        private int headerHeight;
        private int headerWidth;
        private int headerSpan;
        RecyclerViewHeader header;

        public void setHeaderWidth(int width) {
            this.headerWidth = width;
        }

        public void setHeaderHeight(int height) {
            this.headerHeight = height;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            this.headerSpan = this.header.layoutHelper.getHeaderSpan();
            // Only positions below the header span get an offset, so in a grid every item of the
            // first row gets it.
            boolean headerRelatedPosition = parent.getChildLayoutPosition(view) < this.headerSpan;
            int heightOffset = headerRelatedPosition && this.header.vertical ? this.headerHeight : 0;
            int widthOffset = headerRelatedPosition && !this.header.vertical ? this.headerWidth : 0;
            // In a reversed layout the first item sits at the end, so the gap goes on its bottom
            // or right side.
            if (this.header.layoutHelper.isReverse()) {
                outRect.bottom = heightOffset;
                outRect.right = widthOffset;
            } else {
                outRect.top = heightOffset;
                outRect.left = widthOffset;
            }

        }
    }

    private static class RecyclerViewHelper {
        @NonNull
        private RecyclerView recyclerView;
        private HeaderItemDecoration decoration;

        /**
         * Without a decoration the call does nothing. Invalidation is posted so that it runs after
         * the current layout pass.
         */
        public final void setDecorationSize(final int height, final int width) {
            if (this.decoration != null) {
                this.decoration.setHeaderHeight(height);
                this.decoration.setHeaderWidth(width);
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateDecorations();
                    }
                });
            }

        }

        private void invalidateDecorations() {
            // If the RecyclerView is mid-layout when the posted task runs, invalidation is skipped
            // for this change.
            if (!this.recyclerView.isComputingLayout()) {
                this.recyclerView.invalidateItemDecorations();
            }

        }

        public final int getScrollOffset(boolean vertical) {
            return vertical ? this.recyclerView.computeVerticalScrollOffset() : this.recyclerView.computeHorizontalScrollOffset();
        }

        public final int getScrollRange(boolean vertical) {
            // Total scroll extent minus the visible size gives the largest possible scroll offset.
            return vertical ? this.recyclerView.computeVerticalScrollRange() - this.recyclerView.getHeight() : this.recyclerView.computeHorizontalScrollRange() - this.recyclerView.getWidth();
        }

        public final boolean hasItems() {
            // A missing adapter counts as having no items.
            return this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() != 0;
        }

        public boolean interceptTouch(MotionEvent ev) {
            return this.recyclerView.onInterceptTouchEvent(ev);
        }

        public boolean dispatchTouch(MotionEvent ev) {
            return this.recyclerView.onTouchEvent(ev);
        }
    }

    /**
     * Source retention keeps this annotation only in source; it marks the parameter type of
     * setVisibility.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Visibility {

    }
}

/*
 * Lays children out left to right, wrapping to a new row when the next child would pass the width
 * inside the padding. onMeasure groups children into Line rows and computes two heights: one for
 * all rows and one for at most the first two. The folded flag picks which height is reported.
 * onLayout reuses those rows: it places only the first two when folded, and with horizontalTile
 * set it shares each row's leftover width among that row's children by measuring them again.
 */
package com.bratato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratato.common.util.DensityUtil;

import java.util.ArrayList;

public class FlowLayoutV2 extends ViewGroup {
    /**
     * Rebuilt on every measure pass and read by onLayout, so layout relies on the row list from
     * the preceding onMeasure.
     */
    private ArrayList<Line> lines = new ArrayList();
    /**
     * When true, each row's free width is added to its children's widths during layout.
     */
    private boolean horizontalTile = false;
    private boolean folded = false;

    private Context context = null;
    /**
     * Both gaps are 10dp converted to pixels in every constructor; they have no setter.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Both heights include top and bottom padding and are refreshed by each onMeasure.
     */
    private int fullHeight;
    private int foldedHeight;

    public FlowLayoutV2(Context context) {
        super(context);
        this.context = context;
        this.horizontalSpacing = DensityUtil.dp2px(10.0F, this.context);
        this.verticalSpacing = DensityUtil.dp2px(10.0F, this.context);
    }

    public FlowLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.horizontalSpacing = DensityUtil.dp2px(10.0F, this.context);
        this.verticalSpacing = DensityUtil.dp2px(10.0F, this.context);
    }

    public FlowLayoutV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.horizontalSpacing = DensityUtil.dp2px(10.0F, this.context);
        this.verticalSpacing = DensityUtil.dp2px(10.0F, this.context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.lines.clear();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int noPaddingWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        Line line = null;

        int i;
        for (i = 0; i < this.getChildCount(); ++i) {
            View childView = this.getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes the size it wants with
            // no limit from this layout's width.
            childView.measure(0, 0);
            if (line == null) {
                line = new Line();
            }

            // The first child of a row is always added, even when it is wider than noPaddingWidth,
            // so no row is ever empty.
            if (line.getViews().size() == 0) {
                line.addView(childView);
            } else if (line.getWidth() + this.horizontalSpacing + childView.getMeasuredWidth() > noPaddingWidth) {
                this.lines.add(line);
                line = new Line();
                line.addView(childView);
            } else {
                line.addView(childView);
            }

            // The open row is stored only after the last child. With no children no rows exist,
            // and both heights equal the padding.
            if (i == this.getChildCount() - 1) {
                this.lines.add(line);
            }
        }

        this.fullHeight = this.getPaddingTop() + this.getPaddingBottom();
        this.foldedHeight = this.fullHeight;

        for (i = 0; i < this.lines.size(); ++i) {
            this.fullHeight += this.lines.get(i).getHeight();
            // foldedHeight is captured after rows 0 and 1 only, so it covers at most two rows.
            if (i < 2) {
                this.foldedHeight = this.fullHeight;
            }
        }

        // Example: three rows of 40 with a gap of 20 and no padding give full 120+2*20=160 and
        // folded 80+20=100, so getTranslationDistance returns 60.
        this.fullHeight += Math.max(this.lines.size() - 1, 0) * this.verticalSpacing;
        if (this.lines.size() > 1) {
            this.foldedHeight += this.verticalSpacing;
        }

        if (this.folded) {
            this.setMeasuredDimension(width, this.foldedHeight);
        } else {
            this.setMeasuredDimension(width, this.fullHeight);
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int maxLines = this.lines.size();
        if (this.folded) {
            if (this.lines.size() > 2) {
                maxLines = 2;
            } else {
                maxLines = this.lines.size();
            }
        }

        for (int i = 0; i < maxLines; ++i) {
            Line line = this.lines.get(i);
            if (i > 0) {
                paddingTop += this.lines.get(i - 1).getHeight() + this.verticalSpacing;
            }

            ArrayList<View> viewList = line.getViews();
            float perSpacing = 0.0F;
            if (this.horizontalTile) {
                // Row width includes its gaps, so this is the unused width. Example: inner width
                // 300, a row of 250 with two children gives 25 extra to each.
                float remainSpacing = (float) (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - line.getWidth());
                perSpacing = remainSpacing / (float) viewList.size();
            }

            for (int j = 0; j < viewList.size(); ++j) {
                View childView = viewList.get(j);
                if (this.horizontalTile) {
                    // 1073741824 is MeasureSpec.EXACTLY, fixing the widened width, and the height
                    // spec 0 leaves height unspecified. The next onMeasure measures children again
                    // at their own size.
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) childView.getMeasuredWidth() + perSpacing), 1073741824);
                    childView.measure(widthMeasureSpec, 0);
                }

                if (j == 0) {
                    childView.layout(paddingLeft, paddingTop, paddingLeft + childView.getMeasuredWidth(), paddingTop + childView.getMeasuredHeight());
                } else {
                    View preView = viewList.get(j - 1);
                    int left = preView.getRight() + this.horizontalSpacing;
                    // Every later child reuses the previous child's top and bottom, so all
                    // children in a row take the first child's vertical bounds rather than their
                    // own measured height.
                    childView.layout(left, preView.getTop(), left + childView.getMeasuredWidth(), preView.getBottom());
                }
            }
        }

    }

    public void setHorizontalTile(boolean isTile) {
        // No layout is requested here, so the change shows only on the next layout pass.
        this.horizontalTile = isTile;
    }

    public void setFolded(boolean isFolded) {
        // Layout is requested only when the flag actually changes.
        if (this.folded != isFolded) {
            this.folded = isFolded;
            this.requestLayout();
        }

    }

    public boolean getFolded() {
        return this.folded;
    }

    public int getTranslationDistance() {
        // This is 0 when there are two rows or fewer, and it reflects the last measure pass.
        return this.fullHeight - this.foldedHeight;
    }

    private class Line {
        private int width;
        private int height;
        private ArrayList<View> views = new ArrayList();

        Line() {
        }

        void addView(View childView) {
            // A view already on the row is skipped. Width sums the children plus one gap between
            // each pair, and height is the tallest child.
            if (!this.views.contains(childView)) {
                if (this.views.size() == 0) {
                    this.width = childView.getMeasuredWidth();
                } else {
                    this.width += childView.getMeasuredWidth();
                    this.width += FlowLayoutV2.this.horizontalSpacing;
                }

                this.height = Math.max(this.height, childView.getMeasuredHeight());
                this.views.add(childView);
            }

        }

        int getWidth() {
            return this.width;
        }

        int getHeight() {
            return this.height;
        }

        ArrayList<View> getViews() {
            return this.views;
        }
    }
}

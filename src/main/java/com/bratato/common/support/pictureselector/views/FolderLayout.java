/*
 * Draws two pairs of one-dp lines along the right and bottom edges of a frame container: an outer
 * pair in the hint color, and an inner pair set further in using the secondary color. Measuring
 * reuses the width spec for both axes.
 */
package com.bratato.common.support.pictureselector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bratato.common.support.pictureselector.utils.DisplayUtils;
import com.bratato.component.basiclib.R;

public class FolderLayout extends FrameLayout {

    private final int strokeWidth = DisplayUtils.dpToPx(1f);
    private final int blackHintColor = R.color.black_hint;
    private final int blackSecondaryColor = R.color.black_secondary;
    private Paint paint;

    public FolderLayout(Context context) {
        this(context, null, 0);
    }

    public FolderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this the lines would never be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as both specs, so under an exact width the view is laid out
        // square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画右、下边
        paint.setColor(getResources().getColor(blackHintColor));
        // With strokeWidth 3 px, the outer right line runs at x = width - 3 from y = 6 to height -
        // 3. The inner pair below sits at 3 * strokeWidth, for example x = width - 9.
        canvas.drawLine(getWidth() - strokeWidth, 2 * strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, paint);
        canvas.drawLine(2 * strokeWidth, getHeight() - strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, paint);
        //画内侧的右、下边
        paint.setColor(getResources().getColor(blackSecondaryColor));
        canvas.drawLine(getWidth() - 3 * strokeWidth, strokeWidth, getWidth() - 3 * strokeWidth, getHeight() - 3 * strokeWidth, paint);
        canvas.drawLine(strokeWidth, getHeight() - 3 * strokeWidth, getWidth() - 3 * strokeWidth, getHeight() - 3 * strokeWidth, paint);
    }
}

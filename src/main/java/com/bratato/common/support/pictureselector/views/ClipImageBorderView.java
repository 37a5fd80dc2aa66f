/*
 * Draws the square crop frame over the image: a semi-transparent mask on all four sides of a
 * centred square, and a white stroked border around the square. The side of the square is the view
 * width minus twice the horizontal padding set by the layout. It is recomputed on every draw from
 * the current size.
 */
package com.bratato.common.support.pictureselector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁切框：框外为半透明遮罩，边线为白色
 */
public class ClipImageBorderView extends View {
    private int value; // 水平方向的内边距
    private int verticalOffset; // 裁切框上下的偏移
    private int clipWidth; // 裁切框的宽度
    /**
     * 边框的颜色，默认为白色
     */
    private int mBorderColor = Color.parseColor("#FFFFFF");

    /**
     * 边框的宽度 单位dp
     */
    private int mBorderWidth = 1;

    private Paint mPaint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The 1 dp border width is converted to pixels once here, e.g. 3 px on a screen with
        // density 3.
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mBorderWidth, getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipWidth = getWidth() - 2 * value;
        // Example: a 1080 x 1920 view with padding 40 gives clipWidth 1000 and verticalOffset 460,
        // so the frame spans y 460 to 1460.
        verticalOffset = (getHeight() - clipWidth) / 2;
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom mask rectangles are narrowed to the frame's width, so the four
        // rectangles never overlap and every masked pixel gets the same darkness.
        mPaint.setStyle(Paint.Style.FILL);

        // 左边外部画图
        canvas.drawRect(0, 0, this.value, getHeight(), mPaint);
        // 右边外部画图
        canvas.drawRect(getWidth() - this.value, 0, getWidth(), getHeight(), mPaint);
        // 上边画图(去掉左右)
        canvas.drawRect(this.value, 0, getWidth() - this.value, verticalOffset, mPaint);
        // 下边画图(去掉左右)
        canvas.drawRect(this.value, getHeight() - verticalOffset, getWidth() - this.value, getHeight(), mPaint);

        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(
                this.value,
                verticalOffset, getWidth() - this.value,
                getHeight() - verticalOffset,
                mPaint);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.value = mHorizontalPadding;
    }

}

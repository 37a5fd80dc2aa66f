/*
 * A Drawable that paints a Bitmap as a rounded rectangle: a clamped BitmapShader on an
 * anti-aliased Paint fills the rect stored by setBounds, using rx and ry as corner radii.
 */
package com.bratato.common.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 创建一个圆角BitmapDrawable
 */
public class RoundDrawable extends Drawable {

    private Bitmap bitmap;
    private Paint paint;
    private int rx = 5, ry = 5;
    private RectF rect;

    public RoundDrawable(Bitmap bitmap, int rx, int ry) {
        this.bitmap = bitmap;
        // CLAMP repeats edge pixels beyond the bitmap, so bounds larger than the bitmap show
        // stretched edges rather than tiles; the shader is not scaled to the bounds.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        this.ry = ry;
        this.rx = rx;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // draw uses this rect, so setBounds must run before the first draw, or rect is still null.
        rect = new RectF(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable reports TRANSLUCENT.
        return PixelFormat.TRANSLUCENT;
    }
}

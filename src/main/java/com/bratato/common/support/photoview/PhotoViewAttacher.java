/*
 * Adds pinch zoom, drag, double-tap zoom and single-tap callbacks to an ImageView by taking over
 * its touch and layout listeners and drawing it through an image matrix. baseMatrix fits the
 * drawable centered in the view, and suppMatrix accumulates the user's zoom and pan on top. Each
 * gesture edits suppMatrix and then calls apply, which clamps the pan and pushes base then supp to
 * the view. A layout change that alters the view size or finds a new drawable rebuilds baseMatrix
 * and resets the zoom.
 */
package com.bratato.common.support.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大/还原和单击回调。图片初始为居中完整显示（缩放 1）
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /** x、y 为点击处在图片上的相对位置（0~1） */
        void onPhotoTap(View view, float x, float y);

        /**
         * Called when the tap misses the displayed image, or when there is no drawable.
         */
        void onOutsidePhotoTap();
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    /**
     * Fits the drawable into the view; recomputed only in updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of base then supp, overwritten by both getDisplayRect and apply.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    /**
     * The drawable baseMatrix was built for; onLayoutChange compares against it to spot an image
     * swap.
     */
    private Drawable baseDrawable;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // MATRIX is required for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distance is previous minus current position, hence the negation.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float error. At scale 2 the factor is 1/2, back to the
                // fit; at scale 1 it is 2.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    // For a displayed rect spanning x 100 to 500, a tap at x 300 reports 0.5.
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else {
                    photoTapListener.onOutsidePhotoTap();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch zoom stays between 1 and MAX_SCALE: at scale 2.5 with a pinch factor of
                // 1.5, 3.75 clamps to 3, so the applied factor is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        updateBaseMatrix();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // MSCALE_X alone gives the zoom, since every scale here is uniform and nothing rotates.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through base then supp into view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** 图片居中完整显示 */
    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        baseDrawable = drawable;
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        baseMatrix.reset();
        // Resetting supp drops any user zoom whenever the base is rebuilt.
        suppMatrix.reset();
        // Without known view and drawable sizes, baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** 放大后不留空白边，未铺满的方向居中 */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction goes into suppMatrix itself, so the clamped pan carries into the next
            // gesture.
            suppMatrix.postTranslate(fit(rect.left, rect.right, imageView.getWidth()),
                    fit(rect.top, rect.bottom, imageView.getHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fit(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // Smaller than the view means centered: a size of 300 in a 500 view, starting at 50,
            // shifts by 50 so it starts at 100.
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            // Larger, but with a gap at the start: pull the edge back to 0.
            return -start;
        }
        if (end < viewSize) {
            // Gap at the end: push the far edge out to the view edge.
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so the ImageView's own click handling never runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A move that keeps the size and the drawable leaves the zoom intact.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop
                || imageView.getDrawable() != baseDrawable) {
            updateBaseMatrix();
        }
    }
}

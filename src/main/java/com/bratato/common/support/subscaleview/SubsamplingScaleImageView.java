/*
 * Zoomable, pannable view that draws one bitmap through a scale and a translate. setImage stores
 * the bitmap, decoding Uri sources downsampled, and sets scale to 0. The first draw, touch or crop
 * after layout then runs initScale, which picks the minimum scale and centers either the image or
 * the pending state's point. Gestures change the scale between the minimum and four times the
 * minimum, and fitToBounds keeps the image covering, or centered in, the bounds box, which in crop
 * mode is a centered square.
 */
package com.bratato.common.support.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * 可拖动、缩放的大图（长图）控件。图片按长边不超过 MAX_SIZE 降采样解码。
 * 开启 crop 后，图片须盖满控件中部的正方形裁剪框（宽度与控件同宽），getCroppedBitmap 返回框内图像
 */
public class SubsamplingScaleImageView extends View {

    /** 整张图放进控件 */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** 图片铺满控件（或裁剪框） */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    /**
     * The longest decoded side is cut to this by power-of-two sampling.
     */
    private static final int MAX_SIZE = 4096;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    /**
     * Kept after use, so every reinitialization, such as one after a resize, returns to this
     * state.
     */
    private ImageViewState pendingState;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private boolean crop;
    /**
     * 0 means not yet initialized; ready() then computes it.
     */
    private float scale;
    private final PointF translate = new PointF();

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translate.offset(-distanceX, -distanceY);
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Routes a tap to performClick, so an ordinary OnClickListener fires.
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range from minimum to four times minimum: with a minimum of 0.5,
                // a scale of 1.8 and a factor of 1.25, 2.25 becomes 2.
                float newScale = Math.max(minScale(), Math.min(minScale() * 4, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                // Moves the origin so the image point under the pinch focus stays under it.
                translate.x = detector.getFocusX() - (detector.getFocusX() - translate.x) * factor;
                translate.y = detector.getFocusY() - (detector.getFocusY() - translate.y) * factor;
                scale = newScale;
                fitToBounds();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置图片；state 给出初始缩放（不小于最小缩放）和显示在控件中心的图片坐标
     */
    public void setImage(ImageSource source, ImageViewState state) {
        // A failed decode leaves bitmap null, so ready() fails and the view neither draws nor
        // handles gestures.
        bitmap = source.getBitmap() != null ? source.getBitmap() : decode(source);
        pendingState = state;
        // Forces initScale for the new bitmap on the next ready().
        scale = 0;
        requestLayout();
        invalidate();
    }

    private Bitmap decode(ImageSource source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads dimensions only, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(source.getUri());
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // For a 10000 px long side the loop tests 10000, then 5000, then 2500, ending at
            // sample 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(source.getUri());
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (Exception e) {
            // Any failure, including a missing file, yields null.
            return null;
        }
    }

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        scale = 0;
        invalidate();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** 裁剪框（crop 时为中部正方形，否则为整个控件） */
    private RectF bounds() {
        if (!crop) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        // On a 1080 by 1920 view the box is a 1080 square with its top at 420.
        int size = Math.min(getWidth(), getHeight());
        float top = (getHeight() - size) / 2f;
        float left = (getWidth() - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    private float minScale() {
        RectF box = bounds();
        float sx = box.width() / bitmap.getWidth();
        float sy = box.height() / bitmap.getHeight();
        // In crop mode the larger ratio always wins, so the image covers the box: a 2000 by 1000
        // bitmap in a 1080 box gives 1.08.
        return minimumScaleType == SCALE_TYPE_CENTER_CROP || crop ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void initScale() {
        // A state scale below the minimum is raised to it.
        scale = Math.max(minScale(), pendingState == null ? 0 : pendingState.getScale());
        PointF center = pendingState == null
                ? new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f) : pendingState.getCenter();
        // Places the chosen image point at the view center before clamping.
        translate.set(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
        fitToBounds();
    }

    /** 图片大于框时不留空白，小于框时居中 */
    private void fitToBounds() {
        RectF box = bounds();
        translate.x = fit(translate.x, bitmap.getWidth() * scale, box.left, box.right);
        translate.y = fit(translate.y, bitmap.getHeight() * scale, box.top, box.bottom);
    }

    private static float fit(float t, float size, float start, float end) {
        if (size <= end - start) {
            // Smaller than the box: centered, and t is ignored.
            return start + (end - start - size) / 2;
        }
        // Larger: t is held so neither edge leaves a gap, so a size of 2000 in a box from 0 to
        // 1000 keeps t between -1000 and 0.
        return Math.max(end - size, Math.min(start, t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any resize discards the zoom and pan, which are rebuilt lazily on next use.
        scale = 0;
    }

    private boolean ready() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (scale == 0) {
            initScale();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready()) {
            return;
        }
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        canvas.save();
        // Bitmap pixel (x, y) lands at translate plus scale times (x, y).
        canvas.translate(translate.x, translate.y);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready()) {
            // Until there is an image and a size, touches get default View handling.
            return super.onTouchEvent(event);
        }
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 裁剪框内的图像；未设置图片或控件未布局时返回 null
     */
    public Bitmap getCroppedBitmap() {
        if (!ready()) {
            return null;
        }
        RectF box = bounds();
        // The bitmap matches the box, which is the whole view when crop is off.
        Bitmap result = Bitmap.createBitmap((int) box.width(), (int) box.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts so the box corner becomes the origin, reproducing exactly the on-screen pixels
        // inside it.
        canvas.translate(-box.left, -box.top);
        drawImage(canvas);
        return result;
    }
}

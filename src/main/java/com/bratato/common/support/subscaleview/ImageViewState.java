package com.bratato.common.support.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * ImageViewState captures the state of a subsampling image view: its scale, center and orientation.
 */
public class ImageViewState implements Serializable {

    /**
     * The center is stored as two floats because PointF is not Serializable.
     */
    private float scale;
    private float centerX;
    private float centerY;
    private int orientation;

    /**
     * Create a new instance, capturing the state of a subsampling image view.
     *
     * @param scale       current scale.
     * @param center      current center point.
     * @param orientation current orientation.
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        // center must not be null.
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        // A new PointF is returned on each call, so callers cannot change the stored center.
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}

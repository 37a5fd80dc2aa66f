/*
 * An ImageView that rounds its corners by wrapping the image's Bitmap in a RoundDrawable built
 * with roundWidth and roundHeight. setImageBitmap wraps the bitmap directly, and setImageResource
 * goes through setImageDrawable. setImageDrawable pulls the Bitmap out of plain, Glide, transition
 * and squaring drawables and wraps it, while it shows other drawable types unchanged. The radii
 * come from XML attributes in pixels when attrs are given, or from the default of 5 scaled by
 * screen density.
 */
package com.bratato.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.bratato.component.basiclib.R;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * Description 可设置圆角的ImageView控件
 */
public class RoundAngleImageView extends AppCompatImageView {
    /**
     * Default radii of 5 are scaled by density only for views built without attrs. From XML a
     * missing attribute falls back to 5 raw pixels.
     */
    private int roundWidth = 5;
    private int roundHeight = 5;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Radii set here are used as pixels without density scaling, and only images set afterwards
     * pick them up.
     */
    public void setRound(int round) {
        roundWidth = round;
        roundHeight = round;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundAngleImageView);
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
            typedArray.recycle();
            // android:src is read again and reapplied because any image the superclass constructor
            // set was wrapped before these radius fields were initialized.
            TypedArray srcArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            Drawable src = srcArray.getDrawable(0);
            srcArray.recycle();
            if (src != null) {
                setImageDrawable(src);
            }
        } else {
            // dp转px
            float density = context.getResources().getDisplayMetrics().density;
            // Example: density 2 turns 5 into 10 pixels; density 1.5 gives 7.5, which is truncated
            // to 7.
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        RoundDrawable drawable = new RoundDrawable(bm, roundWidth, roundHeight);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A null drawable clears the current image.
        if (drawable == null) {
            super.setImageDrawable(null);
        } else {
            Bitmap bitmap = null;
            if (drawable instanceof GlideBitmapDrawable) {
                bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof TransitionDrawable) {
                // Only layer 1 of the transition is used, and it is unwrapped the same way as a
                // standalone drawable.
                Drawable dra = ((TransitionDrawable) drawable).getDrawable(1);
                if (dra instanceof GlideBitmapDrawable) {
                    bitmap = ((GlideBitmapDrawable) dra).getBitmap();
                } else if (dra instanceof SquaringDrawable) {
                    // The cast assumes getCurrent() returns a GlideBitmapDrawable and throws ClassCastException
                    // otherwise.
                    bitmap = ((GlideBitmapDrawable) dra.getCurrent()).getBitmap();
                }
            } else if (drawable instanceof SquaringDrawable) {
                bitmap = ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap();
            }

            if (bitmap == null) {
                // An unsupported type is logged by class name and shown without rounding.
                Log.i("RoundAngleImageView===>", "" + drawable.getClass().getName());
                super.setImageDrawable(drawable);
            } else {
                RoundDrawable rd = new RoundDrawable(bitmap, roundWidth, roundHeight);
                super.setImageDrawable(rd);
            }
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Routing the resource through setImageDrawable makes resource images rounded too.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        setImageDrawable(drawable);
    }
}

/*
 * Image view that shows bitmap images with rounded corners by wrapping the underlying Bitmap in a
 * RoundDrawable built from two corner radii. All three image entry points (bitmap, drawable,
 * resource) lead to that wrapping, and drawables it cannot unwrap into a bitmap are shown
 * unchanged. The radii come from XML attributes or, for views built in code, from dp defaults
 * scaled to pixels. Because the parent constructor may set an image before the radii are loaded,
 * such an image is kept and set again once initialization finishes.
 */
package com.bratato.chat.im.view;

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

import com.bratato.chat.R;
import com.bratato.common.views.RoundDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * 圆角图片展示
 */
public class RoundAngleImageView extends AppCompatImageView {
    /**
     * Corner radii in pixels. The default of 5 is used as raw pixels when XML attributes are
     * present but omit a radius, and as dp (multiplied by density) when the view is built without
     * attributes.
     */
    private int roundWidth = 5;
    private int roundHeight = 5;
    /**
     * These two fields can be assigned while the parent constructor is still running; they have no
     * initializers, so values set then survive, unlike the radii, whose initializers run only
     * after super() returns.
     */
    private boolean attributesLoaded;
    private Drawable pendingDrawable;

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Sets both radii in pixels; it does not redraw, so only images set afterwards use the new
     * value.
     */
    public void setRound(int round) {
        this.roundWidth = round;
        this.roundHeight = round;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            this.roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
            this.roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
            typedArray.recycle();
        } else {
            // The compound multiply truncates to int, e.g. 5 at density 2.75 gives 13.75 and
            // stores 13.
            float density = context.getResources().getDisplayMetrics().density;
            this.roundWidth *= density;
            this.roundHeight *= density;
        }
        attributesLoaded = true;
        // Re-applies an image that arrived during the parent constructor, when the radii were
        // still 0, so it is rounded with the real values.
        if (pendingDrawable != null) {
            Drawable source = pendingDrawable;
            pendingDrawable = null;
            setImageDrawable(source);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        RoundDrawable mDrawable = new RoundDrawable(bm, roundWidth, roundHeight);
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Only records the drawable; it still falls through and is shown now, then replaced by the
        // replay in initAttributes.
        if (!attributesLoaded) {
            pendingDrawable = drawable;
        }
        if (drawable != null) {
            Bitmap bitmap = null;
            if (drawable instanceof GlideBitmapDrawable) {
                bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof TransitionDrawable) {
                // Only layer 1, the drawable being faded to, is inspected, so a rounded copy of
                // the final image replaces the whole transition.
                Drawable dra = ((TransitionDrawable) drawable).getDrawable(1);

                if (dra instanceof GlideBitmapDrawable) {
                    bitmap = ((GlideBitmapDrawable) dra).getBitmap();
                } else if (dra instanceof SquaringDrawable) {
                    bitmap = ((GlideBitmapDrawable) dra.getCurrent()).getBitmap();
                }
            } else if (drawable instanceof SquaringDrawable) {
                bitmap = ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            // Drawables with no extractable bitmap are logged by class name and displayed without
            // rounding.
            if (bitmap == null) {
                Log.i("RoundAngleImageView===>", "" + drawable.getClass().getName());
                super.setImageDrawable(drawable);
            } else {
                RoundDrawable newDrawable = new RoundDrawable(bitmap, roundWidth, roundHeight);
                super.setImageDrawable(newDrawable);
            }
        } else {
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Routes resource images through setImageDrawable so they get the same unwrapping and
        // rounding.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        setImageDrawable(drawable);
    }
}

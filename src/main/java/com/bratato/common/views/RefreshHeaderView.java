/*
 * A pull-to-refresh header that inflates a layout with a background image and a star image.
 * startRefresh sets the refreshing flag and plays a translate animation on each image plus the
 * star's frame animation. stopRefresh clears the flag and cancels them. onHeightChanged reacts to
 * the header's height: 0 ends an active refresh, and any other height sets the star's bottom
 * margin.
 */
package com.bratato.common.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratato.component.basiclib.R;

public class RefreshHeaderView extends RelativeLayout {
    private ImageView bgImage;
    private ImageView starImage;
    private TranslateAnimation bgAnimation;
    private TranslateAnimation starAnimation;
    private boolean refreshing = false;
    private AnimationDrawable starFrames;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this);
        bgImage = (ImageView) findViewById(R.id.header_view_bg);
        starImage = (ImageView) findViewById(R.id.header_view_xingxing);

        // Both casts require the anim resources to be translate animations; otherwise construction
        // throws ClassCastException.
        bgAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh_header_view_bg);
        starAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.refresh_header_view_xingxing);
        starImage.setImageResource(R.drawable.refresh_header_xingxing);
        // The star drawable resource must be an AnimationDrawable for this cast to succeed.
        starFrames = (AnimationDrawable) starImage.getDrawable();
    }

    public void startRefresh() {
        refreshing = true;
        // The null checks guard against the layout lacking these ids, in which case that image
        // simply does not animate.
        if (bgImage != null && bgAnimation != null) {
            bgImage.startAnimation(bgAnimation);
        }
        if (starImage != null && starAnimation != null) {
            starImage.startAnimation(starAnimation);
            starFrames.start();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        if (bgImage != null && bgAnimation != null) {
            // Cancelling the TranslateAnimation stops it on the view that is running it.
            bgAnimation.cancel();
        }
        if (starImage != null && starAnimation != null) {
            starAnimation.cancel();
            starFrames.stop();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onHeightChanged(int height, boolean isRefreshing) {
        if (starImage != null) {
            // Collapsing to zero height stops a running refresh and leaves an idle header
            // untouched.
            if (height == 0) {
                if (refreshing) {
                    stopRefresh();
                }
            } else {
                RelativeLayout.LayoutParams params = (LayoutParams) starImage.getLayoutParams();
                // The margin is 10 raw pixels, not dp, and it is set again on every non-zero
                // height.
                params.setMargins(0, 0, 0, 10);
                starImage.setLayoutParams(params);
            }
        }
    }
}

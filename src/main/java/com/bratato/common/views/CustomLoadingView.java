/*
 * A LinearLayout that inflates a loading layout holding a spinner image, a tip text and a tip
 * image, and drives a frame animation on the spinner. show() starts the animation and turns GONE
 * into VISIBLE. hide() turns VISIBLE into GONE and stops the animation. The tip setters only
 * change the inflated children.
 */
package com.bratato.common.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratato.component.basiclib.R;

public class CustomLoadingView extends LinearLayout {

    private ImageView loadingImage;
    private TextView tipText;
    private ImageView tipImage;

    private AnimationDrawable loadingAnimation;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // lookups below search those children.
        View mParentView = LayoutInflater.from(context).inflate(R.layout.view_loading, this);

        loadingImage = (ImageView) mParentView.findViewById(R.id.loading_iv);
        tipText = (TextView) mParentView.findViewById(R.id.tip_tv);
        tipImage = (ImageView) mParentView.findViewById(R.id.tip_iv);

        loadingImage.setImageResource(R.drawable.animation_loading_view);
        // The cast requires the drawable resource to be an AnimationDrawable; any other type makes
        // construction throw ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    private void startAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public void show() {
        startAnimation();

        // Only GONE is switched to VISIBLE; an INVISIBLE view stays invisible even though its
        // animation is started.
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
        }
        releaseAnimation();
    }

    public void setTipMsg(String msg) {
        // A null or empty message leaves the previous tip text in place.
        if (tipText != null && !TextUtils.isEmpty(msg)) {
            tipText.setText(msg);
        }
    }

    public void setTipImageView(int imageViewId) {
        if (tipImage != null) {
            // The argument is passed as a drawable resource id.
            tipImage.setImageResource(imageViewId);
        }
    }

    private void releaseAnimation() {
        stopAnimation();
    }
}

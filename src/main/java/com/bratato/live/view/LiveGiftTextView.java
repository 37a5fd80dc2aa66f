/*
 * Draws gift text that can carry a dark stroke outline. A second TextView, built from the same
 * attributes, is kept in step with this view's text, measure specs and layout. When the outline is
 * on, that TextView is painted onto this view's canvas before the normal fill, so the stroke sits
 * behind the text. setOritation switches between the plain and outlined looks, and showText
 * replaces the text and plays a short scale pop.
 */
package com.bratato.live.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.UiUtils;
import com.bratato.live.R;

public class LiveGiftTextView extends AppCompatTextView {

    /**
     * It is never attached to a window and exists only to be measured, laid out and drawn by this
     * view.
     */
    private TextView outlineTextView = null;
    private boolean showOutline = false;

    private ObjectAnimator scaleXAnimator,scaleYAnimator;
    private AnimatorSet animatorSet;

    /** 1 = portrait, 2 = landscape */
    private int orientation = 1;

    public LiveGiftTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init();
    }

    public LiveGiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public LiveGiftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Turns the helper's paint into a 1dp stroke so it renders only glyph edges. It also builds
     * one reusable animator set in which both axes shrink from 1.3 to 1.1 over 200 ms with
     * deceleration, leaving the view at 1.1 scale.
     */
    public void init() {
        TextPaint tp = outlineTextView.getPaint();
        tp.setStrokeWidth(DensityUtil.dp2px(1.f));
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(UiUtils.getColor(R.color.color_181927));
        outlineTextView.setGravity(getGravity());
        scaleXAnimator = ObjectAnimator.ofFloat(this,"scaleX",1.3f,1.1f);
        scaleYAnimator = ObjectAnimator.ofFloat(this,"scaleY",1.3f,1.1f);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence cs = outlineTextView.getText();
        // The text is copied only when it differs, so the helper re-lays out its text only on a
        // real change; postInvalidate then asks for a redraw with the new outline.
        if (cs == null || !cs.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        // Uses the same specs as this view so the outline glyphs wrap and align like the fill.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the fill from super.onDraw covers the inner part of the
        // stroke.
        if (showOutline) {
            outlineTextView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public void setOritation(int oritation){
        // Acts only on a change. Since the field starts at 1, a first call with 1 keeps the
        // inflated colors, while 2 switches to the color_f3d47d fill with the outline. Other
        // values are stored but change nothing else.
        if(orientation != oritation){
            orientation = oritation;
            if(orientation == 1){
                setTextColor(UiUtils.getColor(R.color.color_181927));
                showOutline = false;
            }else if(orientation == 2){
                setTextColor(UiUtils.getColor(R.color.color_f3d47d));
                showOutline = true;
            }
        }
    }

    public void showText(String text){
        // Calling again while the pop is running restarts it from 1.3.
        setText(text);
        animatorSet.start();
    }

}

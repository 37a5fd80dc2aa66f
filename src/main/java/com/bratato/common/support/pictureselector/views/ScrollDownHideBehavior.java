/*
 * Hides its child by sliding it down once downward nested scrolling adds up to a threshold, and
 * slides it back once upward scrolling does. A running sum of consumed vertical scroll and a
 * visibility flag carry over between scroll events. Each hide or show cancels the other
 * direction's animator, so only one moves the child.
 */
package com.bratato.common.support.pictureselector.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.bratato.common.support.pictureselector.utils.DisplayUtils;

public class ScrollDownHideBehavior extends CoordinatorLayout.Behavior {

    private final int threshold = DisplayUtils.dpToPx(8);

    private int accumulatedDy = 0;
    private boolean visible = true;
    private ObjectAnimator hideAnimator = null;
    private ObjectAnimator showAnimator = null;

    public ScrollDownHideBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting every nested scroll on any axis means onNestedScroll receives each step.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        accumulateScroll(child, dyConsumed);
    }

    private void accumulateScroll(View child, int dy) {
        accumulatedDy += dy;
        // With a threshold of 24 px, consumed steps of 10, 10 and 10 reach 30, so a visible child
        // hides. The sum resets even when no state changes, so scrolling further down while hidden
        // just restarts the count.
        if (Math.abs(accumulatedDy) >= threshold) {
            if (accumulatedDy > 0 && visible) {
                visible = false;
                hide(child);
            }
            if (accumulatedDy < 0 && !visible) {
                visible = true;
                show(child);
            }
            accumulatedDy = 0;
        }
    }

    private void hide(View child) {
        // The target offset moves the child's top down to DisplayUtils.getScreenHeight().
        hideAnimator = ObjectAnimator.ofFloat(child, "translationY", DisplayUtils.getScreenHeight() - child.getTop());
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        hideAnimator.addListener(new AnimatorEndListener(hideAnimator));
        hideAnimator.start();
    }

    private void show(View child) {
        showAnimator = ObjectAnimator.ofFloat(child, "translationY", 0);
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        showAnimator.addListener(new AnimatorEndListener(showAnimator));
        showAnimator.start();
    }

    class AnimatorEndListener extends AnimatorListenerAdapter {

        ObjectAnimator animator;

        public AnimatorEndListener(ObjectAnimator animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.animator = null;
        }
    }
}

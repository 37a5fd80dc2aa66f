/*
 * Slides a view into place or up out of sight by animating translationY. It remembers the last
 * show and hide animators, so a new slide cancels an opposite one still running on the same view.
 * Only the most recent show and the most recent hide are remembered, across all views.
 */
package com.bratato.common.support.pictureselector.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideAnimator{
    private static ObjectAnimator showAnimator, hideAnimator;
    private static ObjectAnimator pendingShowAnimator,pendingHideAnimator;

    public static ObjectAnimator showView(View actionMode){
        // A target of 0 returns the view to its laid-out position.
        showAnimator = ObjectAnimator.ofFloat(actionMode, "translationY", 0);
        // Cancelling the pending hide stops the two animators from competing over translationY,
        // and a hide aimed at another view is left running.
        if(pendingHideAnimator !=null && pendingHideAnimator.getTarget() == actionMode){
            pendingHideAnimator.cancel();
        }
        showAnimator.addListener(new ClearOnEndListener(showAnimator));
        showAnimator.start();
        pendingShowAnimator = showAnimator;
        return showAnimator;
    }

    public static ObjectAnimator hideView(View actionMode){
        // Slides up from the current translationY until hidden by its full height; a view not yet
        // laid out has height 0 and does not move.
        hideAnimator = ObjectAnimator
                .ofFloat(actionMode, "translationY", -actionMode.getHeight());
        if(pendingShowAnimator !=null && pendingShowAnimator.getTarget() == actionMode){
            pendingShowAnimator.cancel();
        }
        hideAnimator.addListener(new ClearOnEndListener(hideAnimator));
        hideAnimator.start();
        pendingHideAnimator = hideAnimator;
        return hideAnimator;
    }

    static class ClearOnEndListener extends AnimatorListenerAdapter{
        ObjectAnimator animator;
        public ClearOnEndListener(ObjectAnimator animator){
            this.animator=animator;
        }
        @Override
        public void onAnimationEnd(Animator animation){
            animator=null;
        }
    }
}

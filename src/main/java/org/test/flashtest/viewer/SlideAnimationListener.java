/*
 * Reacts only to the end of a slide animation, posting AnimationEndRunnable on the view flipper
 * with a 10 ms delay so the finishing work runs after the animation callback returns.
 */
package org.test.flashtest.viewer;

import android.view.animation.Animation;

/**
 * A class implements view animation listener.
 */
final class SlideAnimationListener implements Animation.AnimationListener {

    final AniImageViewerActivity activity;
    
    SlideAnimationListener(AniImageViewerActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Start and repeat need no action.
     */
    public final void onAnimationStart(Animation anim) {}
    
    public final void onAnimationRepeat(Animation anim) {}

    public final void onAnimationEnd(Animation anim) {
        activity.viewFlipper.postDelayed(new AnimationEndRunnable(this), 10);
    }
    
}

/*
 * Posted after a slide animation ends; finishes the activity's animation, then hides its info
 * display with applyInfoVisibility(false).
 */
package org.test.flashtest.viewer;

final class AnimationEndRunnable implements Runnable {
    final SlideAnimationListener listener;
    AnimationEndRunnable(SlideAnimationListener listener) {
        this.listener = listener;
    }
    @Override
    public final void run() {
        listener.activity.finishAnimation();
        listener.activity.applyInfoVisibility(false);
    }
}

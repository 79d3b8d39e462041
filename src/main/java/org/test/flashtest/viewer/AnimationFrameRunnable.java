/*
 * Runs on the UI thread to draw the player's current frame into the activity's current picture
 * view, applying the activity's rotation.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;

final class AnimationFrameRunnable implements Runnable {
    final AnimatedImagePlayer task;
    AnimationFrameRunnable(AnimatedImagePlayer task) {
        this.task = task;
    }
    public final void run() {
        Bitmap bitmap = task.decoder.getFrame(task.frame);
        task.activity.pictureViews[task.activity.currentSlot].setImageWithRotation(bitmap, task.activity.rotation);
    }
}

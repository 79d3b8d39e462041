/*
 * Recycles the player's decoder on the UI thread after stopPlayback has cleared running.
 */
package org.test.flashtest.viewer;

final class StopDecoderRunnable implements Runnable {
    final AnimatedImagePlayer task;
    StopDecoderRunnable(AnimatedImagePlayer task) {
        this.task = task;
    }
    public final void run() {
        task.decoder.recycle();
    }
}

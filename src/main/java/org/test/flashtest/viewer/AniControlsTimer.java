/*
 * Runs a once-a-second countdown while the activity's running flag is set and the thread is not
 * interrupted, posting message 1 to the activity's handler whenever controlsTimeout has dropped
 * below zero.
 */
package org.test.flashtest.viewer;

final class AniControlsTimer extends Thread {
    final AniImageViewerActivity activity;
    AniControlsTimer(AniImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        try {
            while (activity.running && !isInterrupted()) {
                sleep(1000);
                
                try {
                    if (activity.controlsTimeout < 0) {
                        activity.handler.sendEmptyMessage(1);
                        // After a reset to 10000 only one is subtracted per one-second tick, so
                        // the next message comes about 10001 ticks later.
                        activity.controlsTimeout = 10 * 1000;
                    }
                    activity.controlsTimeout -= 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

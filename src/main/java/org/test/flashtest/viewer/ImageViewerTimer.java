/*
 * Countdown thread for ImageViewerActivity: once a second, while running is set and it is not
 * interrupted, it lowers hideCountdown and, when the count is below zero, sends message 1 so
 * ImageViewerHandler hides the info display.
 */
package org.test.flashtest.viewer;

final class ImageViewerTimer extends Thread {
    final ImageViewerActivity activity;
    ImageViewerTimer(ImageViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        try {
            while (activity.running && !isInterrupted()) {
                // An interrupt during sleep ends the loop through the outer InterruptedException
                // catch.
                sleep(1000);
                
                try {
                    if (activity.hideCountdown < 0) {
                        activity.handler.sendEmptyMessage(1);
                        activity.hideCountdown = 10 * 1000;
                    }
                    activity.hideCountdown -= 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

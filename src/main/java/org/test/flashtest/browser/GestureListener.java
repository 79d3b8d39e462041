/*
 * Turns horizontal flings on the browser into navigation: a right-to-left swipe calls
 * clickScrollMainButton(1), and a left-to-right swipe finishes the activity.
 */
package org.test.flashtest.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final FileBrowserActivity activity;

    GestureListener(FileBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float xVelocity, float yVelocity) {
        boolean result = false;
        try {
            // A fling that drifts more than 100 px vertically is ignored. Otherwise it needs over
            // 80 px of horizontal travel and an x speed above 70; for example, x 300 to 200 at
            // speed 500 counts as right-to-left.
            if (Math.abs(firstEvent.getY() - secondEvent.getY()) > 100.0f) {
                // nop
            } else {
                if (firstEvent.getX() - secondEvent.getX() > 80.0f && Math.abs(xVelocity) > 70.0f) {
                    // right to left swipe
                    activity.clickScrollMainButton(1);
                    result = true;
                } else {
                    if (secondEvent.getX() - firstEvent.getX() > 80.0f && Math.abs(xVelocity) > 70.0f) {
                        // left to right swipe
                        activity.finish();
                        result = true;
                    }
                }
            }
        } catch (Exception ignore) {
            /* nop */
        }
        return result;
    }

}

/*
 * Turns horizontal flings on the history screen into navigation: finishing the activity, or
 * selecting main tab 1.
 */
package org.test.flashtest.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HistoryGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    final HistoryActivity activity;

    HistoryGestureListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent from, MotionEvent to, float velocityX,
            float velocityY) {
        // Any exception is swallowed, and the fling is reported as unhandled.
        try {
            boolean changed = false;
            // Flings drifting over 100 px vertically are ignored. A left swipe over 80 px at speed
            // over 70 finishes the activity, and a matching right swipe selects main tab 1.
            if (Math.abs(from.getY() - to.getY()) > 100)
                return changed;
            // For example, from x 300 to x 150 at velocityX -500: 150 > 80 and 500 > 70, so the
            // activity finishes.
            if (from.getX() - to.getX() > 80 && Math.abs(velocityX) > 70) {
                activity.finish();
                changed = true;
            } else if (to.getX() - from.getX() > 80 && Math.abs(velocityX) > 70) {
                changed = true;
                activity.selectMainTab(1);
            }
            return changed;
        } catch (Exception e) {
        }
        // Reached only after an exception.
        return false;
    }
}

/*
 * Passes touches to the history activity's gesture detector and returns the detector's own answer,
 * so a touch it does not handle goes on to the view. Any exception is printed and reported as
 * unhandled.
 */
package org.test.flashtest.browser;

import android.view.MotionEvent;
import android.view.View;

final class HistoryTouchListener implements View.OnTouchListener {
    final HistoryActivity activity;

    HistoryTouchListener(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        try {
            result = this.activity.gestureDetector.onTouchEvent(event);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}

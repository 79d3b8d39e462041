/*
 * Forwards touches to the activity's gesture detector. It returns true only when the detector
 * consumes the event; otherwise the view handles the touch normally. Exceptions from the detector
 * are logged, and the touch passes through.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final ActText activity;

    TouchListener(final ActText activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            if (this.activity.gestureDetector.onTouchEvent(event)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

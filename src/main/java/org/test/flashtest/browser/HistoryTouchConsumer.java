/*
 * Passes every touch on its view to the history activity's gesture detector and always returns
 * true, so the view consumes the touch; detector errors are only printed.
 */
package org.test.flashtest.browser;

import android.view.MotionEvent;
import android.view.View;

final class HistoryTouchConsumer implements View.OnTouchListener {
    final HistoryActivity activity;

    HistoryTouchConsumer(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            this.activity.gestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

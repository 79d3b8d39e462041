/*
 * Feeds each touch to the gesture detector but ignores its result and always returns true. The
 * view therefore consumes every event, even when the detector throws.
 */
package org.test.flashtest.browser;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumeListener implements android.view.View.OnTouchListener
{
    final SearchActivity activity;
    
    TouchConsumeListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        try {
            activity.gestureDetector.onTouchEvent(motionevent);
        } catch(Exception exception)  {
            exception.printStackTrace();
        }
        return true;

    }
}

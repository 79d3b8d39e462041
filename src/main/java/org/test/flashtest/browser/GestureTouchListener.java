/*
 * Forwards each touch to the search screen's gesture detector and returns whether the detector
 * consumed it. If the detector throws, the trace is printed and false is returned, so the event
 * stays unconsumed.
 */
package org.test.flashtest.browser;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements android.view.View.OnTouchListener
{
    final SearchActivity activity;
    
    GestureTouchListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag;
        try
        {
            flag = activity.gestureDetector.onTouchEvent(motionevent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }
}

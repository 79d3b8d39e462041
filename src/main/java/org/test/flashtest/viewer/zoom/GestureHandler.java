/*
 * Feeds touch events to an Android GestureDetector bound to a TouchGestureListener and, after an
 * ACTION_UP, calls the listener's onTouchEnd.
 */
package org.test.flashtest.viewer.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureHandler
{
	private GestureDetector gestureDetector;
	private TouchGestureListener listener;

  public GestureHandler(Context context, TouchGestureListener listener)
  {
    this.listener = listener;
    gestureDetector = new GestureDetector(context, this.listener);
  }

  public final boolean handleTouch(MotionEvent event)
  {
  	boolean consumedEvent = false;
    try
    {
    	consumedEvent = gestureDetector.onTouchEvent(event);

	    if (event.getAction() == MotionEvent.ACTION_UP)
	    {
	      listener.onTouchEnd();
	    }
    }
    catch (Exception e)
    {
      // An exception is printed, not rethrown; the result stays false unless the detector had
      // already returned true before onTouchEnd failed.
      e.printStackTrace();
    }

    return consumedEvent;
  }

}

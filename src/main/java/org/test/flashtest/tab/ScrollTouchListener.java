/*
 * Watches touches on the bottom bar's scroll view and, when a gesture ends with up or cancel, asks
 * the activity to recompute which scroll arrows show.
 */
package org.test.flashtest.tab;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final ScrollableTabActivity tabActivity;

public ScrollTouchListener(ScrollableTabActivity paramScrollableTabActivity) {
  this.tabActivity = paramScrollableTabActivity;
}

public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
{
  try
  {
    switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      tabActivity.updateArrows();
      break;
    default:
      break;
    }
  }
  catch (Exception localException)
  {
    localException.printStackTrace();
  }
  // Returning false leaves the event unconsumed, so the scroll view still scrolls.
  return false;
}
}

/*
 * Detects horizontal flings on the start page. A leftward fling opens the SD-card browser, a
 * rightward one is consumed without action, and anything else is passed on.
 */
package org.test.flashtest;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final StartPageActivity activity;
	
	FlingGestureListener(StartPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		try {
			// Vertical drift of more than 100 pixels rules the fling out, so a swipe that drops
			// 150 pixels while moving sideways returns false.
			if (Math.abs(e1.getY() - e2.getY()) > 100) {
				return false;
			}
			
			// right to left swipe
			if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 70) {
				activity.openSdCardBrowser();
				return true;
			} else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 70) {
				// left to right swipe
				return true;
			}
		} catch (Exception e) {
			// nothing
		}
		return false;
	};
}

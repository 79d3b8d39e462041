/*
 * Turns horizontal flings in SearchActivity into tab switches. A swipe with at most 100 px of
 * vertical travel that moves more than 80 px, with horizontal speed above 70, selects tab 2 when
 * moving left and tab 0 when moving right. Any exception is swallowed and the fling is reported as
 * unhandled.
 */
package org.test.flashtest.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final SearchActivity activity;

	FlingGestureListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		try {
			if (Math.abs(e1.getY() - e2.getY()) <= 100) {
				if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 70) {
					activity.clickMainTab(2);
					handled = true;
				} else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 70) {
					activity.clickMainTab(0);
					handled = true;
				}
			}
		} catch (Exception e) {
		}
		return handled;
	}
}

/*
 * Forwards each touch to the activity's gesture detector and reports it consumed only when the
 * detector does. A thrown exception is printed and the touch is left unconsumed.
 */
package org.test.flashtest;

import android.view.MotionEvent;
import android.view.View;

final class StartPageTouchListener implements View.OnTouchListener {
	final StartPageActivity activity;
	
	StartPageTouchListener(StartPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean used = false;
		
		try {
			used = activity.gestureDetector.onTouchEvent(event);
			if (used) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

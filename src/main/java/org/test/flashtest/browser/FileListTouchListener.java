/*
 * Passes the file list's touch events to the activity's gesture detector, consuming only those the
 * detector handles.
 */
package org.test.flashtest.browser;

import android.view.MotionEvent;
import android.view.View;

final class FileListTouchListener implements View.OnTouchListener {
	private final FileBrowserActivity activity;

	FileListTouchListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		try {
			// The touch is consumed only when the gesture detector handled it. Exceptions are
			// logged and treated as not handled.
			boolean bool = this.activity.gestureDetector.onTouchEvent(paramMotionEvent);
			if (bool) {
				return true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Returning false lets the list run its own scrolling and item clicks for this event.
		return false;
	}
}

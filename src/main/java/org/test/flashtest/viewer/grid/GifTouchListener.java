/*
 * Closes the GIF preview on a finger-down touch, but only after GifChromeClient has flagged the
 * page as loaded.
 */
package org.test.flashtest.viewer.grid;

import android.view.MotionEvent;
import android.view.View;

final class GifTouchListener implements View.OnTouchListener {
	final GifWebviewActivity activity;
	
	GifTouchListener(final GifWebviewActivity activity) {
		super();
		this.activity = activity;
	}

	// A touch closes the preview once the page has finished loading
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (activity.pageLoaded) {
					activity.finish();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes every touch, so the WebView does not handle touches itself.
		return true;
	}
}

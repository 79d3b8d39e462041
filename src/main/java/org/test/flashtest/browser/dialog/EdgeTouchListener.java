package org.test.flashtest.browser.dialog;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes touches that land within the right edge area of the row.
 */
final class EdgeTouchListener implements View.OnTouchListener {

	final BookmarkDialog dialog;

	EdgeTouchListener(BookmarkDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		try {
			int action = event.getAction();
			int x = (int) event.getX();
			event.getY();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN :
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_POINTER_UP :
					Rect r = new Rect();
					v.getDrawingRect(r);

					// A touch is consumed within dialog.deleteZoneWidth pixels of the right edge.
					// Example: width 480 and deleteZoneWidth 60 consume x > 420.
					if (x > (r.width() - dialog.deleteZoneWidth)) {
						result = true;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}

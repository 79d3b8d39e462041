/*
 * Closes the preview activity when its image view is clicked.
 */
package org.test.flashtest.viewer.grid;

import android.view.View;

final class PreviewCloseListener implements View.OnClickListener {
	final PreviewActivity activity;

	PreviewCloseListener(final PreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}

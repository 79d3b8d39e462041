/*
 * Decodes the preview bitmap off the UI thread, using the activity's out-of-memory fallback chain,
 * and posts the result back through PreviewBitmapRunnable.
 */
package org.test.flashtest.viewer.grid;

import android.graphics.Bitmap;

final class PreviewLoadThread extends Thread {
	final PreviewActivity activity;

	PreviewLoadThread(final PreviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap bitmap = this.activity.decodeBitmap(this.activity.imageFile.getAbsolutePath());
		this.activity.runOnUiThread(new PreviewBitmapRunnable(this, bitmap));
	}
}

/*
 * Runs on the UI thread to put the bitmap decoded by PreviewLoadThread into the preview's image
 * view.
 */
package org.test.flashtest.viewer.grid;

import android.graphics.Bitmap;

final class PreviewBitmapRunnable implements Runnable {
	final PreviewLoadThread thread;
	private final Bitmap bitmap;

	PreviewBitmapRunnable(final PreviewLoadThread thread, final Bitmap bitmap) {
		this.thread = thread;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		this.thread.activity.imageView.setImageBitmap(this.bitmap);
	}
}

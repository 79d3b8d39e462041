/*
 * Builds the GIF preview page off the UI thread. It reads only the image's pixel size and scales
 * it to the window with WindowFitUtil. It then formats a src/width/height attribute string, stores
 * the filled-in player page on the activity, and posts HtmlLoadRunnable to load it.
 */
package org.test.flashtest.viewer.grid;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

final class GifLoadThread extends Thread {
	final GifWebviewActivity activity;
	private final String path;
	
	GifLoadThread(final GifWebviewActivity activity, final String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public final void run() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		Rect srcRect = WindowFitUtil.computeFitRect(activity.getWindow(),
				new Rect(0, 0, w, h));
		// The file URL is HTML-escaped because it is placed inside a quoted attribute.
		String urlPart = TextUtils.htmlEncode("file://" + path);
		StringBuffer buff = new StringBuffer();
		buff.append(String.format("src=\"%s\" width=\"%d\" height=\"%d\"",
				urlPart, srcRect.width(), srcRect.height()));
		activity.htmlContent = activity.buildPlayerHtml(buff.toString());
		activity.runOnUiThread(new HtmlLoadRunnable(this));
	}
}

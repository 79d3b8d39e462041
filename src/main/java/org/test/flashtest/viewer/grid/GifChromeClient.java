/*
 * Marks the GIF preview page as loaded once the WebView reports full progress. GifTouchListener
 * waits for this flag before a tap may close the activity.
 */
package org.test.flashtest.viewer.grid;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GifChromeClient extends WebChromeClient {
	final GifWebviewActivity activity;

	GifChromeClient(final GifWebviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress >= 100) {
			activity.pageLoaded = true;
		}
	}
}

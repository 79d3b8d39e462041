/*
 * Runs on the UI thread to load the page that GifLoadThread built into the WebView, with no base
 * URL.
 */
package org.test.flashtest.viewer.grid;

final class HtmlLoadRunnable implements Runnable {
	final GifLoadThread loader;

	HtmlLoadRunnable(final GifLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		loader.activity.webView.loadDataWithBaseURL(null,
				loader.activity.htmlContent, "text/html", "utf-8", null);
	}
}

package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Registered with the detector in SearchEncodingDetector.run. Storing a non-null name ends that read
 * loop at its next check.
 */
final class CharsetListener implements nsICharsetDetectionObserver {
	private final SearchEncodingDetector task;

	CharsetListener(SearchEncodingDetector task) {
		this.task = task;
	}

	@Override
	public final void Notify(String encoding) {
		this.task.encoding = encoding;
	}
}

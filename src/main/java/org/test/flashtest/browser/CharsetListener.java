package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Registered with the detector in EncodingDetector2.run. Storing a non-null name ends that read
 * loop at its next check.
 */
final class CharsetListener implements nsICharsetDetectionObserver {
	private final EncodingDetector2 task;

	CharsetListener(EncodingDetector2 task) {
		this.task = task;
	}

	@Override
	public final void Notify(String encoding) {
		this.task.encoding = encoding;
	}
}

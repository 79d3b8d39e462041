/*
 * Stores the detector's charset guess in detector.encoding, which ends EncodingDetector's read
 * loop once it is no longer null.
 */
package org.test.flashtest.browser;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class EncodingListener implements nsICharsetDetectionObserver {

	final EncodingDetector detector;

	EncodingListener(final EncodingDetector detector) {
		this.detector = detector;
	}

	public final void Notify(String s) {
		detector.encoding = s;
	}
}

package org.test.flashtest.browser;

final class EncodingListener implements org.a.a.a.q {

	final EncodingDetector detector;

	EncodingListener(final EncodingDetector detector) {
		this.detector = detector;
	}

	/**
	 * Setting encoding makes the read loop in EncodingDetector.run stop before the next block.
	 */
	public final void a(String s) {
		detector.encoding = s;
	}
}

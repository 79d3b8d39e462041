package org.test.flashtest.browser;

import org.a.a.a.q;

/**
 * Registered with the detector in EncodingDetector2.run. Storing a non-null name ends that read
 * loop at its next check.
 */
final class CharsetListener implements q {
	private final EncodingDetector2 task;

	CharsetListener(EncodingDetector2 task) {
		this.task = task;
	}

	@Override
	public final void a(String encoding) {
		this.task.encoding = encoding;
	}
}

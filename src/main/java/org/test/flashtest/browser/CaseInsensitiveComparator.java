/*
 * Orders two objects as Strings, ignoring letter case; EncodingDetector sorts candidate encoding
 * names with it.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {

	final EncodingDetector detector;

	CaseInsensitiveComparator(final EncodingDetector detector) {
		this.detector = detector;
	}

	public final int compare(Object o, Object o1) {
		return ((String) o).compareToIgnoreCase((String) o1);
	}
}

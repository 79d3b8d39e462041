/*
 * Case-insensitive ordering for the charset names that SearchEncodingDetector sorts before showing
 * them.
 */
package org.test.flashtest.browser;

import java.util.Comparator;

/**
 * Orders encoding names by String.compareToIgnoreCase, so the chooser lists them in that order.
 */
final class SearchCaseInsensitiveComparator implements Comparator {
	private final SearchEncodingDetector detector;

	SearchCaseInsensitiveComparator(SearchEncodingDetector detector) {
		this.detector = detector;
	}

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		String str1 = (String) paramObject1;
		String str2 = (String) paramObject2;
		// Names that differ only in case compare as 0, for example "utf-8" and "UTF-8", and
		// Arrays.sort keeps them in input order.
		return str1.compareToIgnoreCase(str2);
	}
}

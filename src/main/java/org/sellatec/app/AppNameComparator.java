/*
 * Compares app items by label, falling back to package name, using the default locale's Collator,
 * and multiplies the result by direction to flip the order.
 */
package org.sellatec.app;

import java.text.Collator;
import java.util.Comparator;

final class AppNameComparator implements Comparator {
	Collator collator = Collator.getInstance();
	int direction;

	AppNameComparator(int direction) {
		this.direction = direction;
	}

	public final int compare(Object o1, Object o2) {
		final AppItem item1 = (AppItem) o1;
		final AppItem item2 = (AppItem) o2;
		String s1 = item1.label == null ? item1.info.packageName
				: item1.label.toString();
		String s2 = item2.label == null ? item2.info.packageName
				: item2.label.toString();

		// Example: with direction -1, a collator result of 1 becomes -1, so the list sorts in
		// descending order.
		return collator.compare(s1, s2) * direction;
	}
}

/*
 * Holds the direction flag that subclasses read; without an argument it is false, which reverses
 * their order.
 */
package org.test.flashtest.browser.sort.comparator;

public abstract class BaseFileComparator implements FileComparator {

	protected boolean ascending = false;

	public BaseFileComparator() {
		this(false);
	}

	public BaseFileComparator(boolean ascending) {
		this.ascending = ascending;
	}

}

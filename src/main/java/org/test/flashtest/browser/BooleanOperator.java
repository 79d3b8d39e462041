package org.test.flashtest.browser;

/**
 * An enum representing boolean operators.
 */
public enum BooleanOperator {
	/**
	 * Only two operators exist here.
	 */
	AND, OR
}

// Thin class under the name the code uses, handing on to com.github.junrar:junrar.
package org.test.flashtest.lib.rar.engine.core.exception;

/**
 * Stand-in for the bundled RAR reader's error: carries the junrar error or I/O failure as its
 * cause.
 */
public class RarException extends Exception {
	public RarException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}

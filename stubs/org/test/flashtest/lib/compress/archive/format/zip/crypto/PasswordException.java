// Thin class under the name the code uses, handing on to net.lingala.zip4j:zip4j.
package org.test.flashtest.lib.compress.archive.format.zip.crypto;

import java.io.IOException;

/**
 * Stand-in for the bundled wrong-password error of the encrypted zip reader.
 */
public class PasswordException extends IOException {
	public PasswordException(String message) {
		super(message);
	}
}

// Kept beside zip4j (net.lingala.zip4j:zip4j): the error EncryptedZipFile throws for a wrong password.
package org.test.flashtest.lib.compress.archive.format.zip.crypto;

import java.io.IOException;

/**
 * A wrong password, found by EncryptedZipFile.
 */
public class PasswordException extends IOException {
	public PasswordException(String message) {
		super(message);
	}
}

// Kept beside zip4j (net.lingala.zip4j:zip4j) for what it does not give: a wrong password as its own exception.
package org.test.flashtest.lib.compress.archive.format.zip.crypto;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Reads password-protected zips through zip4j; its entries are zip4j FileHeaders. A wrong password,
 * found at the start of an entry or by its checksum at the end, is thrown as PasswordException.
 */
public class EncryptedZipFile {
	private final ZipFile zip;

	public EncryptedZipFile(File file) {
		zip = new ZipFile(file);
	}

	/** Opens the zip with names not flagged UTF-8 read in the given charset. */
	public EncryptedZipFile(File file, String charsetName) {
		this(file);
		zip.setCharset(Charset.forName(charsetName));
	}

	public Enumeration entries() throws IOException {
		return Collections.enumeration(zip.getFileHeaders());
	}

	public void setPassword(byte[] password) {
		zip.setPassword(new String(password).toCharArray());
	}

	public InputStream getInputStream(FileHeader header) throws IOException {
		try {
			return new FilterInputStream(zip.getInputStream(header)) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					try {
						return super.read(b, off, len);
					} catch (ZipException e) {
						throw map(e);
					}
				}
			};
		} catch (ZipException e) {
			throw map(e);
		}
	}

	static IOException map(ZipException e) {
		if (e.getType() == ZipException.Type.WRONG_PASSWORD || e.getType() == ZipException.Type.CHECKSUM_MISMATCH) {
			return new PasswordException(e.getMessage());
		}
		return e;
	}

	public void close() throws IOException {
		zip.close();
	}
}

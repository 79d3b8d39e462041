// Thin class under the name the code uses, handing on to net.lingala.zip4j:zip4j.
package org.test.flashtest.lib.compress.archive.format.zip.crypto;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Vector;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Stand-in for the bundled reader of password-protected zips: a thin class handing on to zip4j.
 * A wrong password, found at the start of an entry or by its checksum at the end, is thrown as
 * PasswordException.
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
		Vector entries = new Vector();
		for (FileHeader header : zip.getFileHeaders()) {
			entries.add(new EncryptedZipEntry(header));
		}
		return entries.elements();
	}

	public void setPassword(byte[] password) {
		zip.setPassword(new String(password).toCharArray());
	}

	public InputStream getInputStream(EncryptedZipEntry entry) throws IOException {
		try {
			return new FilterInputStream(zip.getInputStream(entry.header)) {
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

// Thin class under the name the code uses, handing on to net.lingala.zip4j:zip4j.
package org.test.flashtest.lib.compress.archive.format.zip.crypto;

import net.lingala.zip4j.model.FileHeader;

/**
 * Stand-in for the bundled entry of a password-protected zip: hands on to a zip4j FileHeader.
 */
public class EncryptedZipEntry {
	final FileHeader header;

	EncryptedZipEntry(FileHeader header) {
		this.header = header;
	}

	/** The 16-bit general purpose flag, low byte first as stored. */
	public int getGeneralPurposeFlag() {
		byte[] flag = header.getGeneralPurposeFlag();
		return (flag[0] & 0xff) | (flag[1] & 0xff) << 8;
	}

	public boolean isEncrypted() {
		return header.isEncrypted();
	}

	public String getName() {
		return header.getFileName();
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}

	public long getSize() {
		return header.getUncompressedSize();
	}
}

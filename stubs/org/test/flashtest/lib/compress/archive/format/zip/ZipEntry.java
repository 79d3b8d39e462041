// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Stand-in for the bundled zip entry: hands on to a commons-compress ZipArchiveEntry.
 */
public class ZipEntry {
	final ZipArchiveEntry entry;

	ZipEntry(ZipArchiveEntry entry) {
		this.entry = entry;
	}

	public String getName() {
		return entry.getName();
	}

	/** True when general purpose bit 11 says the name is stored as UTF-8. */
	public boolean isUtf8() {
		return entry.getGeneralPurposeBit().usesUTF8ForNames();
	}

	/** The name as stored in the archive, undecoded. */
	public byte[] getData() {
		return entry.getRawName();
	}

	public boolean isDirectory() {
		return entry.isDirectory();
	}

	public long getSize() {
		return entry.getSize();
	}
}

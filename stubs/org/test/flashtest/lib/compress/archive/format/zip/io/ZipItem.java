// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip.io;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Stand-in for the bundled zip directory entry: hands on to a commons-compress ZipArchiveEntry.
 */
public class ZipItem {
	private final ZipArchiveEntry entry;

	ZipItem(ZipArchiveEntry entry) {
		this.entry = entry;
	}

	/** True when general purpose bit 0 marks the entry as encrypted. */
	public boolean isEncrypted() {
		return entry.getGeneralPurposeBit().usesEncryption();
	}
}

// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.tar;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

/**
 * Stand-in for the bundled tar entry: hands on to a commons-compress TarArchiveEntry.
 */
public class ArchiveEntry {
	private final TarArchiveEntry entry;

	ArchiveEntry(TarArchiveEntry entry) {
		this.entry = entry;
	}

	public String getName() {
		return entry.getName();
	}

	public long getSize() {
		return entry.getSize();
	}

	public boolean isDirectory() {
		return entry.isDirectory();
	}
}

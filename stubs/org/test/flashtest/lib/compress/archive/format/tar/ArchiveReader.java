// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.tar;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Stand-in for the bundled tar reader: a thin class handing on to commons-compress
 * TarArchiveInputStream.
 */
public class ArchiveReader {
	final TarArchiveInputStream tar;

	public ArchiveReader(InputStream in) {
		tar = new TarArchiveInputStream(in);
	}

	/** The next entry, or null at the end of the archive. */
	public ArchiveEntry getNextEntry() throws IOException {
		TarArchiveEntry entry = tar.getNextEntry();
		return entry == null ? null : new ArchiveEntry(entry);
	}

	public void close() throws IOException {
		tar.close();
	}
}

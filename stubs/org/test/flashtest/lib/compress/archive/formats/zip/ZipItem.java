// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.formats.zip;

import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Stand-in for the bundled zip entry used by the HTTP server: hands on to a commons-compress
 * ZipArchiveEntry.
 */
public class ZipItem {
	private final ZipFile zip;
	final ZipArchiveEntry entry;

	ZipItem(ZipFile zip, ZipArchiveEntry entry) {
		this.zip = zip;
		this.entry = entry;
	}

	public String getName() {
		return entry.getName();
	}

	public boolean isDirectory() {
		return entry.isDirectory();
	}

	/** Fails when the entry's data can't be read (unsupported method or encryption). */
	public void prepare() throws IOException {
		if (!zip.canReadEntryData(entry)) {
			throw new IOException("Unsupported zip entry: " + entry.getName());
		}
	}
}

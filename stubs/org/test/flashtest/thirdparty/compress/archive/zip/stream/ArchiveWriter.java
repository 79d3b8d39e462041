// Kept beside commons-compress (org.apache.commons:commons-compress) for what its zip writer does not do on close.
package org.test.flashtest.thirdparty.compress.archive.zip.stream;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * commons-compress's zip writer that closes the entry still open when it is closed, so a run that
 * stops inside an entry still ends in a whole archive. Entries are never encrypted.
 */
public class ArchiveWriter extends ZipArchiveOutputStream {
	private boolean entryOpen;

	public ArchiveWriter(OutputStream out) {
		super(out);
	}

	@Override
	public void putArchiveEntry(ZipArchiveEntry entry) throws IOException {
		super.putArchiveEntry(entry);
		entryOpen = true;
	}

	/** Closes the open entry, writes the central directory and closes the stream. */
	@Override
	public void close() throws IOException {
		try {
			if (entryOpen) {
				closeArchiveEntry();
			}
		} finally {
			super.close();
		}
	}
}

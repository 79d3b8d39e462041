// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.thirdparty.compress.archive.zip.stream;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * Stand-in for the bundled zip writer: a thin class handing on to commons-compress
 * ZipArchiveOutputStream. Entries are never encrypted.
 */
public class ArchiveWriter {
	private final ZipArchiveOutputStream zip;
	private boolean entryOpen;

	public ArchiveWriter(OutputStream out) {
		zip = new ZipArchiveOutputStream(out);
	}

	/**
	 * Its callers hand in the charset chosen for file names (ExtractDialog.password), so this sets
	 * the encoding of the entry names; nothing is encrypted.
	 */
	public void setPassword(String charsetName) {
		zip.setEncoding(charsetName);
	}

	public void putNextEntry(ArchiveEntry entry) throws IOException {
		zip.putArchiveEntry(entry.entry);
		entryOpen = true;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		zip.write(b, off, len);
	}

	/** Closes the open entry, writes the central directory and closes the stream. */
	public void close() throws IOException {
		try {
			if (entryOpen) {
				zip.closeArchiveEntry();
			}
		} finally {
			zip.close();
		}
	}
}

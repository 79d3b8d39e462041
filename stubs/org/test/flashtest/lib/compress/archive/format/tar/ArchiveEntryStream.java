// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.tar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the bundled tar entry stream: reads at most size bytes of the reader's current
 * entry. Closing it leaves the reader open for the next entry.
 */
public class ArchiveEntryStream extends InputStream {
	private final ArchiveReader reader;
	private long left;

	public ArchiveEntryStream(ArchiveReader reader, long size) {
		this.reader = reader;
		this.left = size;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (left <= 0) {
			return -1;
		}
		int n = reader.tar.read(b, off, (int) Math.min(len, left));
		if (n > 0) {
			left -= n;
		}
		return n;
	}

	@Override
	public void close() {
		// the reader stays open
	}
}

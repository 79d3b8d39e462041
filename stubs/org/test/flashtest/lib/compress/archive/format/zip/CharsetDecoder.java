// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip;

import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipEncoding;

/**
 * Stand-in for the bundled name decoder: decodes raw zip entry names through a commons-compress
 * ZipEncoding.
 */
public class CharsetDecoder {
	private final ZipEncoding encoding;

	CharsetDecoder(ZipEncoding encoding) {
		this.encoding = encoding;
	}

	public String decode(byte[] name) throws IOException {
		return encoding.decode(name);
	}
}

// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip.io;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Stand-in for the bundled zip directory reader: a thin class handing on to commons-compress
 * ZipFile.
 */
public class ZipReader {
	private final ZipFile zip;

	public ZipReader(File file) throws IOException {
		zip = ZipFile.builder().setFile(file).get();
	}

	public Enumeration entries() {
		Vector items = new Vector();
		for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements();) {
			items.add(new ZipItem(e.nextElement()));
		}
		return items.elements();
	}

	public void close() throws IOException {
		zip.close();
	}
}

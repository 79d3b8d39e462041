// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.formats.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Stand-in for the bundled zip reader used by the HTTP server: a thin class handing on to
 * commons-compress ZipFile.
 */
public class ZipReader {
	private final ZipFile zip;

	public ZipReader(File file) throws IOException {
		zip = ZipFile.builder().setFile(file).get();
	}

	public Enumeration getEntries() {
		Vector items = new Vector();
		for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements();) {
			items.add(new ZipItem(zip, e.nextElement()));
		}
		return items.elements();
	}

	public InputStream getInputStream(ZipItem item) throws IOException {
		return zip.getInputStream(item.entry);
	}

	public static void closeQuietly(ZipReader reader) {
		if (reader != null) {
			ZipFile.closeQuietly(reader.zip);
		}
	}
}

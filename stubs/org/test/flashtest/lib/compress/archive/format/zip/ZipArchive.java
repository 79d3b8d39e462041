// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Stand-in for the bundled zip reader: a thin class handing on to commons-compress ZipFile.
 * Names without the UTF-8 flag are read as Cp437, one char per byte, so that each stored name
 * stays distinct; the caller decodes the raw bytes with the charset the user chose.
 */
public class ZipArchive {
	private final ZipFile zip;

	public ZipArchive(File file) throws IOException {
		zip = ZipFile.builder().setFile(file).setCharset("Cp437").get();
	}

	public Enumeration getEntries() {
		Vector entries = new Vector();
		for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements();) {
			entries.add(new ZipEntry(e.nextElement()));
		}
		return entries.elements();
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException {
		return zip.getInputStream(entry.entry);
	}

	public static void closeArchive(ZipArchive archive) {
		if (archive != null) {
			ZipFile.closeQuietly(archive.zip);
		}
	}
}

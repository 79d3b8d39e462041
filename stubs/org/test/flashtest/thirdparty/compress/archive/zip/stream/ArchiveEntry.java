// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.thirdparty.compress.archive.zip.stream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Stand-in for the bundled zip writer's entry: hands on to a commons-compress ZipArchiveEntry.
 * A name ending in "/" is a folder.
 */
public class ArchiveEntry {
	final ZipArchiveEntry entry;

	public ArchiveEntry(String name) {
		entry = new ZipArchiveEntry(name);
	}

	public void setTime(long time) {
		entry.setTime(time);
	}
}

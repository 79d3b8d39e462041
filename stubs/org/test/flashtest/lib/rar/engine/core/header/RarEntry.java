// Thin class under the name the code uses, handing on to com.github.junrar:junrar.
package org.test.flashtest.lib.rar.engine.core.header;

import com.github.junrar.rarfile.FileHeader;

/**
 * Stand-in for the bundled RAR entry: hands on to a junrar FileHeader.
 */
public class RarEntry {
	public final FileHeader header;

	public RarEntry(FileHeader header) {
		this.header = header;
	}

	/** The name stored in Unicode, or empty when the archive has none. */
	public String getUnicodeName() {
		return header.getFileNameW();
	}

	public String getName() {
		return header.getFileNameString();
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}
}

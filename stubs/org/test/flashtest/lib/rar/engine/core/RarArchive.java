// Thin class under the name the code uses, handing on to com.github.junrar:junrar.
package org.test.flashtest.lib.rar.engine.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import org.test.flashtest.lib.rar.engine.core.exception.RarException;
import org.test.flashtest.lib.rar.engine.core.header.RarEntry;

/**
 * Stand-in for the bundled RAR reader: a thin class handing on to junrar's Archive (RAR up to 4.x).
 */
public class RarArchive {
	private final Archive archive;

	public RarArchive(File file) throws RarException, FileNotFoundException {
		try {
			archive = new Archive(file);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (com.github.junrar.exception.RarException | IOException e) {
			throw new RarException(e);
		}
	}

	/** junrar picks its own buffers; the size is not used. */
	public void setBufferSize(int size) {
	}

	/** A new, changeable list of the archive's entries. */
	public List getEntries() {
		List entries = new ArrayList();
		for (FileHeader header : archive.getFileHeaders()) {
			entries.add(new RarEntry(header));
		}
		return entries;
	}

	public void extractEntry(RarEntry entry, OutputStream out) throws RarException {
		try {
			archive.extractFile(entry.header, out);
		} catch (com.github.junrar.exception.RarException e) {
			throw new RarException(e);
		}
	}

	public void close() throws RarException {
		try {
			archive.close();
		} catch (IOException e) {
			throw new RarException(e);
		}
	}
}

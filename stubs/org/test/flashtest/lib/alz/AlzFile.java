// Written here, as no registry serves it: part of the reader of .alz archives (see AlzArchive).
package org.test.flashtest.lib.alz;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An ALZ archive opened for reading by AlzArchive (see there).
 */
public class AlzFile {
	final RandomAccessFile file;

	public AlzFile(String path) throws FileNotFoundException {
		file = new RandomAccessFile(path, "r");
	}

	public void close() throws IOException {
		file.close();
	}
}

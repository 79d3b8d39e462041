// Written here, as no registry serves it: part of the reader of .alz archives (see SwfArchive).
package org.test.flashtest.lib.swf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An ALZ archive opened for reading by SwfArchive (see there).
 */
public class SwfFile {
	final RandomAccessFile file;

	public SwfFile(String path) throws FileNotFoundException {
		file = new RandomAccessFile(path, "r");
	}

	public void close() throws IOException {
		file.close();
	}
}

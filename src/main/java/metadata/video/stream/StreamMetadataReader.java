package metadata.video.stream;

import app.config.AviParser;
import app.io.ByteSource;
import app.io.FileByteSource;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Reads the details of an AVI (RIFF) file into the given map, through AviParser.
 */
public final class StreamMetadataReader {

	public final void read(File file, TreeMap metadata) throws IOException {
		ByteSource src = new FileByteSource(file);
		try {
			new AviParser(metadata).parse(src, file.length());
		} finally {
			src.close();
		}
	}
}

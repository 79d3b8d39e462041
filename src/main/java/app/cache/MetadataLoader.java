package app.cache;

import app.media.mpeg4.descriptor.QuickTimeParser;
import app.io.ByteSource;
import app.io.FileByteSource;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Reads a file with the parser into the given map.
 */
public final class MetadataLoader {
    private QuickTimeParser parser = new QuickTimeParser();

    public MetadataLoader() {
        super();
    }

    public final void load(File file, TreeMap out)
            throws IOException {
        ByteSource src = new FileByteSource(file);
        try {
            // Any parser failure is rethrown unchecked, so only close can raise IOException here.
            parser.parse(src, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The handle is closed on both success and failure.
            src.close();
        }
    }
}

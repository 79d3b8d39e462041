package app.io;

import java.io.IOException;

/**
 * Abstract seekable byte stream.
 *
 * <p>Get/seek by absolute offset, read N bytes, close.
 */
public interface ByteSource {
    long getPosition() throws IOException;

    void seek(long offset) throws IOException;

    /**
     * BinaryReader indexes the returned array without checking its length.
     */
    byte[] readBytes(int n) throws IOException;

    void close() throws IOException;
}

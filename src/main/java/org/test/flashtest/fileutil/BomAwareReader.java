/*
 * Wraps an InputStream in a Reader whose charset comes from a leading byte order mark when one is
 * present, else from the given name. The constructor peeks at up to four bytes through a
 * PushbackInputStream, drops the mark bytes and pushes the rest back, then builds an
 * InputStreamReader over that stream. Reads and close delegate to it, and IOExceptions from setup
 * and close are rethrown unchecked.
 */
package org.test.flashtest.fileutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

public final class BomAwareReader extends Reader {

    private final InputStreamReader reader;

    public BomAwareReader(InputStream stream, String charsetName) {
        try {
            // Try to read BOM
            byte[] buffer = new byte[4];
            // Pushback capacity of 4 equals the buffer size, so every peeked byte can be returned
            // to the stream.
            PushbackInputStream pushbackStream = new PushbackInputStream(stream, 4);
            int bytesRead = pushbackStream.read(buffer, 0, buffer.length);

            int unreadCount = -1;
            if (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
                // EF BB BF UTF-8
                charsetName = "UTF-8";
                // Example: a stream starting EF BB BF 41 gives bytesRead 4 and unreadCount 1, so
                // only the 0x41 byte is pushed back and reading starts right after the mark.
                unreadCount = bytesRead - 3;
            } else if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF) {
                // FE FF UTF-16, big endian
                charsetName = "UTF-16BE";
                unreadCount = bytesRead - 2;
            } else if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE && (buffer[2] != 0 || buffer[3] != 0)) {
                // FF FE UTF-16, little endian (FF FE 00 00 is the UTF-32 mark below)
                charsetName = "UTF-16LE";
                unreadCount = bytesRead - 2;
            } else if (buffer[0] == (byte) 0x00 && buffer[1] == (byte) 0x00 && buffer[2] == (byte) 0xFE && buffer[3] == (byte) 0xFF) {
                // 00 00 FE FF UTF-32, big-endian
                charsetName = "UTF-32BE";
                unreadCount = bytesRead - 4;
            } else if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE && buffer[2] == (byte) 0x00 && buffer[3] == (byte) 0x00) {
                // FF FE 00 00 UTF-32, little-endian
                charsetName = "UTF-32LE";
                unreadCount = bytesRead - 4;
            } else {
                // With no mark every peeked byte is pushed back; on an empty stream bytesRead is
                // -1, so unreadCount is -1 and nothing is unread.
                unreadCount = bytesRead;
            }

            if(unreadCount > 0) {
                pushbackStream.unread(buffer, bytesRead - unreadCount, unreadCount);
            } else if(unreadCount < -1) {
                pushbackStream.unread(buffer, 0, 0);
            }
            // A null name with no mark falls back to the platform default charset.
            if (charsetName == null) {
                reader = new InputStreamReader(pushbackStream);
            } else {
                reader = new InputStreamReader(pushbackStream, charsetName);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Close stream.
     *
     * @throws IOException
     */
    @Override
    public void close() {
        // close declares no checked exception, so an IOException is rethrown unchecked through
        // sneakyThrow.
        try {
            reader.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        return reader.read(cbuf, off, len);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * {@link ByteSource} backed by a {@link RandomAccessFile} opened on demand.
 *
 * <p>The file handle stays open across calls and is closed via {@link #close()}.
 */
public final class FileByteSource implements ByteSource {
    private File file = null;
    private RandomAccessFile raf = null;

    public FileByteSource(File path) {
        super();
        file = path;
    }

    /**
     * The file opens on first use and reopens after close, so one source can be reused.
     */
    private RandomAccessFile ensureOpen()
            throws FileNotFoundException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        return raf;
    }

    @Override
    public final long getPosition()
            throws IOException {
        return ensureOpen().getFilePointer();
    }

    @Override
    public final void seek(long offset)
            throws IOException {
        ensureOpen().seek(offset);
    }

    @Override
    public final byte[] readBytes(int len)
            throws IOException {
        // A non-positive length returns null, not an empty array.
        if (len <= 0) {
            return null;
        } else {
            RandomAccessFile in = ensureOpen();
            long length = in.length();
            long position = in.getFilePointer();
            long count;
            // clamp to the bytes left in the file
            if (len < (length - position)) {
                count = len;
            } else if ((length - position) < 0) {
                count = 0;
            } else {
                count = (length - position);
            }
            // The cast cannot overflow because count never exceeds len. With 10 bytes left and len
            // 16 the array holds 10; at or past the end it is empty.
            byte bytes[] = new byte[(int) count];
            in.read(bytes); // read 파일을 읽어들인다.
            return bytes;
        }
    }

    @Override
    public final void close()
            throws IOException {
        // On a closed source this opens the file only to close it. Clearing raf makes the next
        // call reopen.
        ensureOpen().close();
        raf = null;
    }

    // ====== Getter ================================================
    public final File getFile() {
        return this.file;
    }
}

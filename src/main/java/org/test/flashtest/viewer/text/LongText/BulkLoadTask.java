/*
 * Background thread that reads the session's text line by line and writes a line index to numbered
 * chunk files in the cache directory, 1000 lines per file, using ChunkWriter's layout. It first
 * skips the owner's position lines, which are already indexed. After each full chunk it advances
 * position and posts a count update to the UI handler. At end of input it flushes the partial
 * chunk, records the final count and posts FinishLoadRunnable. doWork raises the cancel flag and
 * wakes the thread, and the loops then stop before reading another line.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.viewer.text.worker.WaitableThread;

final class BulkLoadTask extends WaitableThread {
    /**
     * Volatile so that the flag set by doWork on another thread is seen by both read loops.
     */
    volatile boolean cancelled = false;
    final TextSession owner;

    BulkLoadTask(final TextSession session) {
        this.owner = session;
    }

    @Override
    public final void doWork() {
        this.cancelled = true;
        wake();
    }

    @Override
    public final void run() {
        try {
            int readIndex;
            // skip the lines that were already indexed
            for (readIndex = 0; !this.cancelled && readIndex < this.owner.position; readIndex++) {
                this.owner.reader.readLine();
            }
            ChunkWriter chunk = new ChunkWriter();
            while (!this.cancelled) {
                String line = this.owner.reader.readLine();
                if (line == null) {
                    break;
                }
                // Offsets count UTF-16 chars from the start of this chunk's text, not the file;
                // for example, lines of 5 and 3 chars get offsets 0 and 5.
                int off = chunk.charCount;
                int len = line.length();
                ChunkWriter.writeInt(chunk.offsetsBuffer, off);
                ChunkWriter.writeInt(chunk.lengthsBuffer, len);
                // UTF-16LE stores each char in two bytes, so char offsets match indexes into the
                // string TextIndex decodes from these bytes.
                chunk.textBuffer.write(line.getBytes("UTF-16LE"));
                chunk.charCount += len;
                chunk.lineCount++;
                readIndex++;
                // every 1000 lines go to their own chunk file
                if (chunk.lineCount == 1000) {
                    int chunkId = (readIndex - 1) / 1000;
                    chunk.writeFile(new File(this.owner.owner.cacheDir, String.format("%d", new Object[]{Integer.valueOf(chunkId)})));
                    chunk.reset();
                    // position moves only after the chunk file is written, so it counts lines
                    // whose chunk file exists.
                    this.owner.position = readIndex;
                    this.owner.owner.handler.post(new UpdateCountRunnable(this));
                }
            }
            // A cancelled run writes no partial chunk and posts no finish, which leaves position
            // at the last full chunk.
            if (!this.cancelled) {
                if (chunk.lineCount > 0) {
                    // For example, with 2500 lines the last chunk holds 500 lines and gets id
                    // (2500-1)/1000 = 2.
                    int chunkId = (readIndex - 1) / 1000;
                    chunk.writeFile(new File(this.owner.owner.cacheDir, String.format("%d", new Object[]{Integer.valueOf(chunkId)})));
                    chunk.reset();
                }
                this.owner.position = readIndex;
                this.owner.failed = true;
                this.owner.owner.handler.post(new FinishLoadRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            this.owner.owner.showToast(this.owner.owner.getString(R.string.error_outof_memory_textviewer), false);
        } finally {
            FileHelper.collectGarbage();
            // This is in finally, so the progress bar is hidden after success, cancellation or a
            // caught or uncaught failure.
            this.owner.owner.handler.post(new HideProgressRunnable(this));
        }
    }
}

/*
 * Builds one chunk of the line index in memory and writes it to a file. The file holds two header
 * ints, then all the offsets, then all the lengths, then the UTF-16LE text. For each line, callers
 * append to the three buffers and raise the counters. When the chunk is done they call writeFile,
 * then reset before starting the next chunk.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ChunkWriter {
    /**
     * Total chars of text in this chunk, which is also the offset of the next line appended.
     */
    int charCount = 0;
    int lineCount = 0;
    ByteArrayOutputStream lengthsBuffer = new ByteArrayOutputStream(16384);
    ByteArrayOutputStream offsetsBuffer = new ByteArrayOutputStream(16384);
    ByteArrayOutputStream textBuffer = new ByteArrayOutputStream(16384);

    ChunkWriter() {
    }

    // little-endian 32-bit int
    static final void writeInt(OutputStream out, int val) throws IOException {
        // For example, 1000 is written as the bytes 232, 3, 0, 0, and TextIndex.readInt reverses
        // this.
        out.write(val & 255);
        out.write((val >> 8) & 255);
        out.write((val >> 16) & 255);
        out.write((val >> 24) & 255);
    }

    final void reset() {
        this.lineCount = 0;
        this.charCount = 0;
        this.textBuffer.reset();
        this.offsetsBuffer.reset();
        this.lengthsBuffer.reset();
    }

    final void writeFile(File indexFile) throws IOException {
        OutputStream out = new FileOutputStream(indexFile);
        // The header order must match TextIndex: line count first, then char count.
        writeInt(out, this.lineCount);
        writeInt(out, this.charCount);
        // Offsets and lengths take 4*lineCount bytes each, so the text starts at byte 8 +
        // 8*lineCount.
        out.write(this.offsetsBuffer.toByteArray());
        out.write(this.lengthsBuffer.toByteArray());
        out.write(this.textBuffer.toByteArray());
        out.flush();
        out.close();
    }
}

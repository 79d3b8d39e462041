/*
 * Loads one chunk file written by ChunkWriter and exposes its lines as slices of a single decoded
 * string. The constructor reads the whole file into memory and parses the two header ints and the
 * offset and length arrays. It decodes the remaining bytes as UTF-16LE text. fillLine then points
 * a reusable TextSlice at one line without building a per-line string. Any read or parse error
 * sets lineCount to 0.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.test.flashtest.viewer.text.worker.Logger;

public final class TextIndex {
    static final Logger LOG = new Logger("BulkText");
    /**
     * Second header int: the total chars of text in the chunk.
     */
    int chunkSize;
    int lineCount;
    int[] lineLengths;
    int[] lineOffsets;
    /**
     * Chunk number supplied by the caller.
     */
    int pageNumber;
    String text;

    // chunk file layout: line count, char count, offsets, lengths, then the UTF-16LE text
    TextIndex(int pageNumber, File idxFile) {
        try {
            this.pageNumber = pageNumber;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream ins = new FileInputStream(idxFile);
            try {
                byte[] buf = new byte[16384];
                while (true) {
                    int len = ins.read(buf, 0, buf.length);
                    if (len == -1) {
                        break;
                    }
                    baos.write(buf, 0, len);
                }
            } finally {
                ins.close();
            }
            byte[] data = baos.toByteArray();
            // For example, a chunk of 1000 lines has offsets at bytes 8 to 4007, lengths at 4008
            // to 8007, and text from byte 8008.
            this.lineCount = readInt(data, 0);
            this.chunkSize = readInt(data, 4);
            int i = 8;
            this.lineOffsets = new int[this.lineCount];
            this.lineLengths = new int[this.lineCount];
            int line = 0;
            while (line < this.lineCount) {
                this.lineOffsets[line] = readInt(data, i);
                line++;
                i += 4;
            }
            for (line = 0; line < this.lineCount; line++) {
                this.lineLengths[line] = readInt(data, i);
                i += 4;
            }
            // The remaining bytes decode to text whose char indexes match the stored offsets.
            this.text = new String(data, i, data.length - i, "UTF-16LE");
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed load reports no lines, so callers must not call fillLine on it.
            this.lineCount = 0;
        }
    }

    private static int readInt(byte[] buf, int pos) {
        // Assembles a little-endian int; masking each byte with 255 stops negative bytes from
        // sign-extending.
        return ((255 & buf[pos + 0]) | ((255 & buf[pos + 1]) << 8)) | (((255 & buf[pos + 2]) << 16) | ((255 & buf[pos + 3]) << 24));
    }

    final void fillLine(TextSlice out, int lineNo) {
        // lineNo is 0-based within this chunk and must be below lineCount.
        out.offset = this.lineOffsets[lineNo];
        out.length = this.lineLengths[lineNo];
        // All slices share the chunk's string, so no per-line string is built here.
        out.text = this.text;
    }
}

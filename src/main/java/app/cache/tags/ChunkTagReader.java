/*
 * Tracks chunk nesting depth around payload hooks that subclasses override; readPayload and
 * readPayloadSize do nothing here, and a payload that calls markChanged during readChunk keeps the
 * depth from dropping.
 */
package app.cache.tags;

import app.io.ByteSource;

import java.io.IOException;

public class ChunkTagReader extends TagBase {

    protected boolean changed;
    protected long size;
    protected long dataOffset;
    protected long dataEnd;
    protected int depth = 0;
    protected long chunkLimit;

    private void decrementDepth() {
        if ((depth != 0)) {
            depth--;
        }
    }

    /**
     * Values above 7 are ignored, values below 7 are also printed, and the result is 0 in every
     * case.
     */
    public final int setStreamKind(int v) {
        if (v <= 7) {
            if (v == 7) {
                this.streamKind = 7;
            } else {
                this.streamKind = v;
                System.out.println("StreamKind_Last=" + v);
            }
        }
        return 0;
    }

    public final void markChanged() {
        changed = true;
    }

    public final boolean readChunk(ByteSource source) throws IOException {
        changed = false;

        readPayload(source);

        decrementDepth();

        // With depth 2, an unchanged chunk leaves depth 1, while a changed one brings it back to
        // 2.
        if (changed == true) {
            depth++;
        }
        return true;
    }

    public final boolean readContainerChunk(ByteSource source) throws IOException {
        depth++;
        // Two increments followed by one decrement after readPayloadSize leave depth one higher,
        // so 0 becomes 1.
        depth++;

        readPayloadSize(source);

        decrementDepth();

        return true;
    }

    public long readPayloadSize(ByteSource source) throws IOException {
        return -1;
    }

    public void readPayload(ByteSource source) throws IOException {
    }
}

package app.config;

public final class ParseState {

    public int  index = 0;
    public boolean   finished = false;
    public int    depth = 0;
    public int width = 0;
    public int height = 0;
    public int codecId = 0;
    public int streamKind = 7;

    /**
     * streamIndex, flags, indexedChunkCount and indexedSize have no initializer, so they start at 0.
     */
    public int streamIndex;
    public int flags;
    public int indexedChunkCount;
    public int   indexedSize;

    public int version = 0;

    // stream header (strh) values and counters of an AVI stream
    public int fccType;
    public int fccHandler;
    public int rate;
    public int start;
    public int bytesPerSecond;
    public int chunkCount;

    // booleans
    public boolean enabled = true;
    public boolean verbose = false;
    public boolean strict = true;

}

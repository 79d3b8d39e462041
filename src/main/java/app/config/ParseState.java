package app.config;

public final class ParseState {

    public int  index = 0;
    public boolean   finished = false;
    public int    depth = 0;
    public int width = 0;
    public int height = 0;
    public int frameCount = 0;
    public int maxLevel = 7;

    /**
     * mode, flags, kind and lastKind have no initializer, so they start at 0.
     */
    public int mode;
    public int flags;
    public int kind;
    public int   lastKind;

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

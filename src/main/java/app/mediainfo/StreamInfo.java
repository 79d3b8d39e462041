package app.mediainfo;

import java.util.HashMap;
import java.util.Vector;

// Used for info of streams
public final class StreamInfo {
    // StreamType
    public StreamKind streamKind = StreamKind.Stream_Max;

    public long position = 0;
    public long duration = 0;
    public long bitrate = 0;
    public long sampleRate = 0;
    /**
     * Starts at -1, unlike the other numeric fields, which start at 0.
     */
    public int streamId = -1;
    boolean hasIndex = false;
    boolean ended = false;

    // Video
    public int width = 0;
    public int height = 0;


    // format spec
    public long timeScale = -1;

    // payload extension systems
    public Vector<PayloadExtension> payloadExtensions = new Vector<PayloadExtension>();

    // key:value pairs, used to store generic info
    public HashMap<String, String> attributes = new HashMap<String, String>();

}

package app.media.parser.base;

/**
 * One entry of an OpenDML super index: the stream it belongs to and the size of its sub-index.
 */
public final class TrackInfo {
	public long streamId;
	public long size;
}

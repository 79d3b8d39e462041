package app.media.parser.base;

/**
 * One entry of an OpenDML standard index, kept by the chunk's offset: the stream the chunk belongs to
 * and its size.
 */
public final class TrackInfo {
	public long streamId;
	public long size;
}

package app.mediainfo;

/* One payload extension system of an ASF stream: its GUID and data size */
public final class PayloadExtension {
	public long guid;
	public int dataSize;
}

package app.media.parser.base;

import app.cache.tags.TagBase;
import app.io.ByteSource;

import java.io.IOException;

/**
 * Walks a tree of chunks (element header, then element data) over a whole file. A subclass reads each
 * header in readChunkHeader, reports its code and total length, and handles the data in parseChunks,
 * where it may call enterList so that the following elements are read as the children of this one.
 */
public abstract class MediaParser extends TagBase {

	private static final int MAX_LEVEL = 16;

	/** the open file; every read goes through it */
	protected ByteSource source;
	protected long fileLength;
	/** offset of the walked buffer in the file; the whole file is walked, so it stays 0 */
	protected long chunkStart;
	/** size of the walked buffer, the file length */
	protected long chunkSize;
	/** absolute offset of the current header (in readChunkHeader) or of its data (in parseChunks) */
	protected long dataOffset;
	/** bytes of the current header or data consumed so far */
	protected long bytesRead;
	/** size of the current header part (bytes left to the parent's end) or of the current data */
	protected long chunkEnd;
	/** depth of the current element, 1 for a top-level chunk */
	protected int level;
	protected long currentFourcc;
	/** kind of the last prepared stream (app.mediainfo.StreamKind order; 7 = none) */
	protected int streamType = 7;
	/** index of the last prepared stream within its kind */
	protected int streamIndex;
	protected boolean enabled = true;
	/** [0]: the file was accepted */
	protected boolean[] fileAccepted = new boolean[1];
	protected long readLimit;

	private final long[] levelEnds = new long[MAX_LEVEL];
	private final long[] levelCodes = new long[MAX_LEVEL];
	private final int[] streamCounts = new int[7];
	private long headerCode;
	private long headerLength;
	private boolean isList;
	private boolean stopped;

	public abstract void readChunkHeader() throws IOException;

	public abstract void parseChunks() throws IOException;

	public void finish() {
	}

	/**
	 * Walks every element of the source from offset 0 to length, then calls finish().
	 */
	public final void parse(ByteSource src, long length) throws IOException {
		source = src;
		fileLength = length;
		chunkSize = length;
		chunkStart = 0L;
		level = 0;
		long pos = 0L;
		while (!stopped) {
			while (level > 0 && levelEnds[level] <= pos) {
				level--;
			}
			long parentEnd = level > 0 ? levelEnds[level] : fileLength;
			if (pos + 8L > parentEnd) {
				if (level == 0) {
					break;
				}
				pos = levelEnds[level];
				level--;
				continue;
			}
			if (level + 1 >= MAX_LEVEL) {
				break;
			}
			level++;
			source.seek(pos);
			dataOffset = pos;
			bytesRead = 0L;
			chunkEnd = parentEnd - pos;
			headerCode = 0L;
			headerLength = -1L;
			isList = false;
			readChunkHeader();
			long headerSize = source.getPosition() - pos;
			if (stopped || headerLength <= 0L || headerLength < headerSize) {
				break;
			}
			levelEnds[level] = Math.min(pos + headerLength, parentEnd);
			levelCodes[level] = headerCode;
			currentFourcc = headerCode;
			dataOffset = pos + headerSize;
			bytesRead = 0L;
			chunkEnd = levelEnds[level] - dataOffset;
			source.seek(dataOffset);
			parseChunks();
			if (stopped) {
				break;
			}
			if (isList) {
				pos = source.getPosition();
			} else {
				pos = levelEnds[level];
				level--;
			}
		}
		finish();
	}

	/** code of the element at depth n on the current path */
	protected final long peekFourcc(int n) {
		return levelCodes[n];
	}

	protected final void setFourcc(long code) {
		headerCode = code;
	}

	protected final void setParsedFourcc(long code) {
		headerCode = code;
	}

	/** total length of the current element, header included */
	protected final void setChunkLength(long length) {
		headerLength = length;
	}

	/** the current element holds child elements, read next */
	protected final void enterList() {
		isList = true;
	}

	/** the whole data of the current element is in the file */
	protected final boolean isComplete() {
		return dataOffset + chunkEnd <= fileLength;
	}

	/** data is missing: the walk stops */
	protected final void skipRest() {
		stopped = true;
	}

	/** size of the current element from its data start to its end */
	protected final long remainingBytes() {
		return levelEnds[level] - dataOffset;
	}

	protected final boolean hasTrailer() {
		return !stopped;
	}

	protected final void beginFile() {
		fileAccepted[0] = true;
	}

	protected final int setStreamKind(int kind) {
		streamType = kind;
		if (kind >= 0 && kind < 7) {
			streamIndex = streamCounts[kind]++;
		}
		return streamIndex;
	}

	protected final void beginStream() {
	}

	protected final void parseStreamHeader() {
	}

	protected final void finishStream() {
	}

	protected final void addTag(int kind, int pos, int param, String value) {
		putString(kind, pos + "/" + param, value);
	}

	protected final void addTag(int kind, int pos, int param, long value) {
		putLong(kind, pos + "/" + param, value);
	}

	protected final void addNamedTag(int kind, int pos, String name, long value) {
		putLong(kind, pos + "/" + name, value);
	}

	protected final void addNamedTag(int kind, int pos, String name, double value) {
		putDouble(kind, pos + "/" + name, value);
	}

	protected final void addNamedTag(int kind, int pos, String name, long value, int radix) {
		putString(kind, pos + "/" + name, Long.toString(value, radix));
	}
}

/*
 * Parses a RIFF-style chunk tree for AVI and related containers. readChunkHeader reads each
 * chunk's identifier and length, covering 64-bit header layouts, big-endian sizes and 0xFFFFFFFF
 * size markers. parseChunks then branches on the identifiers at each nesting depth through
 * peekFourcc: it descends with enterList, decodes main, stream and index chunks, or skips data.
 * Decoded values go into per-stream ParseState records keyed by streamId, TrackInfo records keyed
 * by byte offset, base-class tags and the caller's string metadata map. Cursor state such as
 * source, bytesRead, chunkEnd, level and dataOffset is inherited and shared by all of these
 * methods.
 */
package app.config;

import app.TimeFormatter;
import app.io.BinaryReader;
import app.media.parser.base.MediaParser;
import app.media.parser.base.TrackInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Chunk identifiers are compared as big-endian FourCC values.
 */
public final class AviParser extends MediaParser {

	/**
	 * Caller's map, stored by reference, so entries such as "video_width", "frame_rate" and
	 * "audio_codec" are visible to the caller as parsing proceeds; later streams overwrite earlier
	 * values under the same key.
	 */
	TreeMap metadata;

	/**
	 * These four offsets come only from type 1, subtype 0 index entries. Zero means not yet set,
	 * and each is assigned at most once.
	 */
	long firstVideoOffset;
	long sampleVideoOffset;
	long firstAudioOffset;
	long sampleAudioOffset;
	/**
	 * Used as the chunk length when a particular identifier carries the 0xFFFFFFFF size marker; it
	 * starts at -1.
	 */
	long lastChunkSize;
	long lastIndexOffset;
	/**
	 * Frames per second from the main header; 0.0f means unknown and relaxes the duration check on
	 * stream headers.
	 */
	float frameRate;
	/**
	 * Bytes added to the current chunk length for alignment: 1 for odd 32-bit sizes, up to 7 under
	 * 64-bit headers. parseChunks removes it from chunkEnd on entry and adds it back at the end.
	 */
	long paddingSize;
	int totalFrames;
	int movieLength;
	long firstFrameIndex;
	long skippedBytes;
	long maxBytesPerSecond;
	/**
	 * When positive, readChunkHeader reads nothing and reports a chunk of this length under a
	 * fixed identifier.
	 */
	int pendingBlockCount;
	/**
	 * Incremented for each stream list and decremented when a stream is disabled in the movie
	 * list; its value also builds the next streamId.
	 */
	int streamCount;
	/**
	 * Key into streamInfos; the stream number sits in the upper 16 bits and the low 16 bits are
	 * zero.
	 */
	long streamId;

	boolean seenMovieList;
	/**
	 * Starts true and is cleared only after a type 0 index has been read; while it is true, the
	 * movie list's contents are skipped.
	 */
	boolean skipMediaData;
	/**
	 * Once set by either of two identifiers it stays set, and every later 32-bit size is read
	 * big-endian.
	 */
	boolean bigEndianSizes;
	/**
	 * Once set it stays set, and every later header uses the 64-bit layout.
	 */
	boolean longChunkHeaders;
	/**
	 * Read only by finish.
	 */
	boolean isRf64Format;
	boolean seenIndexChunk;

	/**
	 * Maps an Integer stream id to ParseState; filled lazily through getStreamInfo.
	 */
	HashMap streamInfos;
	/**
	 * Maps an Integer byte offset to TrackInfo; filled from index entries through getTrackInfo.
	 */
	HashMap trackInfos;
	/**
	 * Maps a Long movie offset to the Long chunk id of the index that listed it; a repeated offset
	 * overwrites the earlier entry.
	 */
	HashMap chunkOffsets;

	/**
	 * Sets every field to its starting state, with -1 standing for "not known yet" in the size,
	 * offset and rate fields. skipMediaData starts true, so movie data is skipped until an index
	 * has been read. The metadata map must be non-null, since the parsing methods put entries into
	 * it without checking.
	 */
	public AviParser(TreeMap metadata) {
		enabled = false;
		firstVideoOffset = 0L;
		sampleVideoOffset = 0L;
		firstAudioOffset = 0L;
		sampleAudioOffset = 0L;
		lastChunkSize = -1L;
		lastIndexOffset = -1L;
		frameRate = 0.0f;
		paddingSize = 0L;
		totalFrames = 0;
		movieLength = 0;
		firstFrameIndex = -1L;
		skippedBytes = 0L;
		maxBytesPerSecond = -1L;
		pendingBlockCount = 0;
		streamCount = 0;
		seenMovieList = false;
		skipMediaData = true;
		bigEndianSizes = false;
		longChunkHeaders = false;
		isRf64Format = false;
        seenIndexChunk = false;
		streamInfos = new HashMap();
		trackInfos = new HashMap();
		chunkOffsets = new HashMap();
		this.metadata = metadata;
	}
	
	/**
	 * Returns the record for a stream, creating an empty one on first use so callers can update
	 * fields without a null check. The long id is narrowed to int for the key, so ids that differ
	 * only above bit 31 share one record.
	 */
	private ParseState getStreamInfo(long streamId) {
		ParseState streamInfo = (ParseState) streamInfos.get((int) streamId);
		if (streamInfo == null) {
			streamInfo = new ParseState();
			streamInfos.put((int) streamId, streamInfo);
		}
		return streamInfo;
	}
	
	/**
	 * Same lazy get-or-create as getStreamInfo, keyed by a byte offset narrowed to int.
	 */
	private TrackInfo getTrackInfo(long trackId) {
		TrackInfo trackInfo = (TrackInfo) trackInfos.get((int) trackId);
		if (trackInfo == null) {
			trackInfo = new TrackInfo();
			trackInfos.put((int) trackId, trackInfo);
		}
		return trackInfo;
	}
	
	/**
	 * Decodes a 40-byte video header inside the current chunk: size, width, height, planes, bits
	 * per sample, a big-endian handler code and five ignored 32-bit fields. Afterwards the reader
	 * is left at chunkEnd, so surplus bytes in a longer chunk are skipped.
	 */
	private void parseVideoHeader() throws IOException {
		BinaryReader.readU32LE(this.source);
		int width = (int) BinaryReader.readU32LE(this.source);
		int height = (int) BinaryReader.readU32LE(this.source);
		BinaryReader.readU16LE(this.source); // planes
		int bitsPerSample = BinaryReader.readU16LE(this.source);
		// Read big-endian so it compares directly with toFourCC values and so the codec string
		// below keeps its byte order.
		int handler = (int) BinaryReader.readBE32(this.source);
		BinaryReader.readU32LE(this.source);
		BinaryReader.readU32LE(this.source);
		BinaryReader.readU32LE(this.source);
		BinaryReader.readU32LE(this.source);
		BinaryReader.readU32LE(this.source);

		// Counted in one step to match the reads above: 4+4+4+2+2+4+(5×4) = 40.
		bytesRead += 40L;
		// Stored even when the printable check below fails.
		getStreamInfo(streamId).codecId = handler;

		// handler must be four printable ASCII characters, or zero
		if ((handler & 0xff) >= 32 && (handler & 0xff) <= 126
				&& (handler & 0xff00) >= 8192 && (handler & 0xff00) <= 32256
				&& (handler & 0xff0000) >= 2097152 && (handler & 0xff0000) <= 8257536
				&& (handler & ~0xffffff) >= 536870912 && (handler & ~0xffffff) <= 2113929216
				|| handler == 0) {
			// A handler equal to "DXSB" makes this stream kind 3; any other valid handler gives
			// kind 1.
			if (handler == BinaryReader.toFourCC("DXSB")) {
				setStreamKind(3);
			} else {
				setStreamKind(1);
			}
			
			addNamedTag(streamType, streamIndex, "Width", width, 10);
			addNamedTag(streamType, streamIndex, "Height", height, 10);
			addNamedTag(streamType, streamIndex, "Resolution", bitsPerSample);
			
			metadata.put("video_width", String.valueOf(width));
			metadata.put("video_height", String.valueOf(height));
			metadata.put("resolution", String.valueOf(bitsPerSample));
			// Builds the codec name from the handler bytes, most significant first. trim removes
			// padding spaces and, for a zero handler, the four NUL characters.
			metadata.put("video_codec", new String(new char[] { (char) (handler >>> 24), (char) (handler >> 16 & 0xff),
					(char) (handler >> 8 & 0xff), (char) (handler & 0xff) }).trim());
		} else {
			// An unprintable handler still marks the stream as video but adds no tags or metadata.
			setStreamKind(1);
		}
		
		// Records whatever streamType holds after the setStreamKind call above.
		getStreamInfo(streamId).streamKind = streamType;

		// Without this skip, the next header read would start inside this chunk's surplus bytes.
		if (bytesRead < chunkEnd) {
			BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
			bytesRead = chunkEnd;
		}
	}	

	/**
	 * Reads the 12-byte common index header (a 16-bit field that is ignored, subtype byte, type
	 * byte, entry count, big-endian chunk id) and branches on type, then subtype. Each entry count
	 * is clamped to what fits before chunkEnd, so a corrupt count cannot read past the chunk. For
	 * example, with 76 bytes left and 16-byte entries, at most 4 entries are read.
	 */
	private void parseIndexEntries() throws IOException {
		BinaryReader.readU16LE(this.source);
		
		int indexSubType = BinaryReader.readU8(this.source);
		int indexType = BinaryReader.readU8(this.source);
		int entryCount = (int) BinaryReader.readU32LE(this.source);
		int chunkId = (int) BinaryReader.readBE32(this.source);
		
		bytesRead += 12L;

		switch (indexType) {

		case 0:
			switch (indexSubType) {

			// Subtypes 0 and 1 share a layout: three reserved 32-bit words, then 16-byte entries.
			case 0: // fall through
			case 1:
				BinaryReader.readU32LE(this.source); // reserved
				BinaryReader.readU32LE(this.source); // reserved
				BinaryReader.readU32LE(this.source); // reserved

				bytesRead += 12L;

				entryCount = (int) Math.min(entryCount, (chunkEnd - bytesRead) / 16L);

				for (int i = 0; i < entryCount; i++) {
					// Each entry is bracketed by parseStreamHeader and then finishStream, in that
					// order.
					parseStreamHeader();

					long movieOffset = BinaryReader.readU64LE(this.source);
					BinaryReader.readU32LE(this.source);
					BinaryReader.readU32LE(this.source);

					// Remembers which index chunk id listed this 64-bit offset.
					chunkOffsets.put(movieOffset, (long) chunkId);

					finishStream();

					bytesRead += 16L;
				}

				// Clears the flag that makes the movie-list branch of parseChunks skip its
				// contents.
				skipMediaData = false;
				break;

			default: // unknown, don't process
				BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
				break;
			}
			break;

		case 1:
			switch (indexSubType) {

			// Layout: a 64-bit base offset, a reserved 32-bit word, then 8-byte entries holding a
			// relative offset and a size.
			case 0: {
				long totalChunkSize = 0L;
				long movieListStart = BinaryReader.readU64LE(this.source);
				BinaryReader.readU32LE(this.source);

				bytesRead += 12L;

				entryCount = (int) Math.min(entryCount, (chunkEnd - bytesRead) / 8L);

				for (int i = 0; i < entryCount; i++) {
					int relStartOfMovieList = (int) BinaryReader.readU32LE(this.source); // offset
					// The top bit of the size is masked off, so sizes stay non-negative as an int.
					int subDivisionSize = (int) BinaryReader.readU32LE(this.source) & 0x7fffffff; // size

					bytesRead += 8L;

					// Only the first 300 entries are stored in trackInfos, which bounds the map's
					// growth. Counts and sizes still accumulate for every entry.
					if (i < 300) {
						// Keeps only the upper 16 bits of the chunk id, which matches how streamId
						// is built in parseChunks. Subtracting 8 moves the key back by one 4-byte
						// id plus one 4-byte length.
						getTrackInfo(relStartOfMovieList + movieListStart - 8L).streamId = chunkId & ~0xffff;
						getTrackInfo(relStartOfMovieList + movieListStart - 8L).size = subDivisionSize;
					}

					totalChunkSize += subDivisionSize & 0x7fffffff;
					getStreamInfo(chunkId & ~0xffff).indexedChunkCount++;

					// The first entry and the entry at entryCount / 10 give a start offset and a
					// sample offset for two specific stream prefixes. With 50 entries the sample
					// is entry 5; with fewer than 10 entries it is entry 0, the same as the first.
					if (i == 0 && (chunkId & ~0xffff) == 808452096 && firstVideoOffset == 0L) {
						firstVideoOffset = relStartOfMovieList + movieListStart - 8L;
					}
					if (i == entryCount / 10 && (chunkId & ~0xffff) == 808452096 && sampleVideoOffset == 0L) {
						sampleVideoOffset = relStartOfMovieList + movieListStart - 8L;
					}
					if (i == 0 && (chunkId & ~0xffff) == 808517632 && firstAudioOffset == 0L) {
						firstAudioOffset = relStartOfMovieList + movieListStart - 8L;
					}
					if (i == entryCount / 10 && (chunkId & ~0xffff) == 808517632 && sampleAudioOffset == 0L) {
						sampleAudioOffset = relStartOfMovieList + movieListStart - 8L;
					}
				}

				// Adds this index's total to any total from earlier indexes of the same stream.
				getStreamInfo(chunkId & ~0xffff).indexedSize += totalChunkSize;

				if (bytesRead < chunkEnd) {
					BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
					bytesRead = chunkEnd;
				}
				break;
			}

			case 1:
				// Moves the read position 8 bytes forward without reading, then reads a reserved
				// word; together these account for the 12 bytes counted below.
				this.source.seek(this.source.getPosition() + 8L);
				BinaryReader.readU32LE(this.source);

				bytesRead += 12L;

				// Entries here are 12 bytes, so the clamp divides the remaining length by 12.
				entryCount = (int) Math.min(entryCount, (chunkEnd - bytesRead) / 12L);

				for (int i = 0; i < entryCount; i++) {
					parseStreamHeader();

					BinaryReader.readU32LE(this.source);
					BinaryReader.readU32LE(this.source);
					BinaryReader.readU32LE(this.source);

					finishStream();

					bytesRead += 12L;
				}

				break;

			default: // unknown, don't process
				BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
				break;
			}
			break;

		default: // unknown, don't process
			BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
			break;
		}
	}

	/**
	 * Reads one chunk header and reports its identifier and length through setFourcc,
	 * setParsedFourcc and setChunkLength. Which header layout applies depends on flags that
	 * earlier headers have set: longChunkHeaders and bigEndianSizes.
	 */
	@Override
	public final void readChunkHeader() throws IOException {
		// At level 2, when this chunk ends exactly at end of file, its last 4 bytes hold a
		// particular identifier and the preceding 4 bytes give a length that fits the chunk
		// exactly, a trailing chunk is reported without consuming any bytes.
		if (level == 2 && chunkStart + chunkSize == fileLength
			&& chunkSize > 8L && BinaryReader.readBE32At(this.source, chunkSize - 4L) == 1462977609) {
			int chunkLength = BinaryReader.readLE32At(this.source, chunkSize - 8L);
			if (chunkLength > 8 && chunkLength <= chunkSize && dataOffset + chunkLength == chunkSize) {
				this.setFourcc(1462977609L);
				this.setChunkLength(chunkLength);
				return;
			}
		}

		// Reports a chunk of pendingBlockCount bytes without reading from the source.
		if (pendingBlockCount > 0) {
			this.setFourcc(1397577274L);
			this.setChunkLength(pendingBlockCount);
		} else {
			long fourcc = BinaryReader.readBE32(this.source);
			bytesRead += 4L;

			// This identifier always gets a fixed length of 51, and nothing more is read.
			if (fourcc == 1397577264L) {
				this.setFourcc(1397577264L);
				this.setChunkLength(51L);

			} else {
				if (fourcc == 1919510118L) {
					longChunkHeaders = true;
				}

				// 64-bit layout: 12 skipped bytes, then an 8-byte little-endian length. Lengths
				// are rounded up to a multiple of 8; for example, 13 gets a padding of 3 and
				// becomes 16. The identifier that switches the layout on is exempt from the
				// rounding.
				if (longChunkHeaders) {
					BinaryReader.skipBytes(this.source, 12);
					bytesRead += 12L;
					long chunkLength = BinaryReader.readU64LE(this.source);
					bytesRead += 8L;

					if (fourcc != 1919510118L && chunkLength % 8L != 0L) {
						paddingSize = 8L - chunkLength % 8L;
						chunkLength += paddingSize;
					} else {
						paddingSize = 0L;
					}

					// For the switching chunk, the real identifier follows the length, and 12
					// further bytes are skipped after it.
					if (fourcc == 1919510118L) {
						fourcc = BinaryReader.readBE32(this.source);
						bytesRead += 4L;
						BinaryReader.skipBytes(this.source, 12);
						bytesRead += 12L;
					}

					this.setParsedFourcc(fourcc);
					this.setChunkLength(chunkLength);

				} else {
					if (fourcc == 1179603533L || fourcc == 1297377380L) {
						bigEndianSizes = true;
					}

					long rawLength;
					if (bigEndianSizes) {
						rawLength = BinaryReader.readBE32(this.source);
						bytesRead += 4L;
					} else {
						rawLength = BinaryReader.readU32LE(this.source);
						bytesRead += 4L;
					}

					long chunkLength;
					// The all-ones size is a marker rather than a length. For one identifier, when
					// a specific identifier sits 12 bytes into the data, the real length is read
					// from dataOffset + 20, and the read position is restored afterwards so header
					// parsing continues where it was.
					if (rawLength == 0xFFFFFFFFL) {
						// Chunks with fewer than 28 bytes are skipped entirely, because the size
						// lookup below reads up to dataOffset + 28.
						if (chunkEnd < 28L) {
							this.skipRest();
							return;
						}
						if (fourcc == 1380333108L && BinaryReader.readBE32At(this.source, dataOffset + 12L) == 1685272116) {
							// size is stored in the following 64-bit size chunk
							long fp = this.source.getPosition();
							this.source.seek(dataOffset + 20L);
							chunkLength = BinaryReader.bytesToLong(this.source.readBytes(8), false);
							this.source.seek(fp);
						} else if (fourcc == 1684108385L) {
							chunkLength = lastChunkSize;
						} else {
							chunkLength = rawLength;
						}
					} else {
						chunkLength = rawLength;
					}

					// Odd lengths are rounded up to even; for example, 9 becomes 10 with a padding
					// of 1.
					if (chunkLength % 2L != 0L) {
						chunkLength += 1L;
						paddingSize = 1L;
					} else {
						paddingSize = 0L;
					}

					// For these list-style identifiers, the 4 bytes after the size replace the
					// identifier, so dispatch happens on the form type. One of them also sets
					// isRf64Format.
					if (fourcc == 1279873876L || fourcc == 1380533830L
						|| fourcc == 1380333108L || fourcc == 1330524704L
						|| fourcc == 1179603533L) {

						if (fourcc == 1380333108L) {
							isRf64Format = true;
						}

						fourcc = BinaryReader.readBE32(this.source);
						bytesRead += 4L;
					}

					// A zero identifier makes the chunk run to end of file with no padding. For
					// example, with fileLength 1000, chunkStart 200 and dataOffset 8, the length
					// is 792.
					if (fourcc == 0L) {
						this.setFourcc(0L);
						this.setChunkLength(fileLength - (chunkStart + dataOffset));
						paddingSize = 0L;
					} else {
						if (fourcc == 1330524774L) {
							// Remaps this identifier to the one parseChunks treats as the main
							// top-level list (the case that calls beginFile).
							fourcc = 1096173856L;
						}
						this.setParsedFourcc(fourcc);
						// Handles a 32-bit size that equals the true size truncated modulo 2^32.
						// For a 5,000,000,000-byte file the truncated size is 705,032,704; when
						// the header math lands on that value, the length is recomputed from
						// fileLength.
						if ((fourcc == 1463899717L || fourcc == 1684108385L)
							&& chunkStart + dataOffset + 8L + rawLength == fileLength % 4294967296L) {
							chunkLength = fileLength - (chunkStart + dataOffset + 8L);
						}
						// The 8 bytes are added only on this path; the zero-identifier branch
						// reports its length without them.
						chunkLength += 8L;
						this.setChunkLength(chunkLength);
					}
				}
			}
		}
	}

	/**
	 * Branches on the identifiers of the current chunk and its parents, obtained from
	 * peekFourcc(depth), walking down one depth per nested switch. At its own level, a list calls
	 * enterList; a leaf chunk leaves early through skipRest whenever isComplete reports false. The
	 * "break handled" statements jump past the generic skip near the end, while the default cases
	 * and "break topLevel" fall through to it.
	 */
	@Override
	public final void parseChunks() throws IOException {
		// Keeps body parsing from reading the pad bytes; they are added back to chunkEnd at the
		// end of this method.
		chunkEnd -= paddingSize;
		handled: {
			if (level != 0) {
				topLevel: switch ((int) peekFourcc(1)) {
				case 1095321155:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1129270605:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1129270612:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1180058962:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1397968452:
							if (2 == level) {
								enterList();
							}
							if (remainingBytes() > bytesRead) {
								BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
								bytesRead += remainingBytes() - bytesRead;
							}
							break;
						default:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						}
					}
					break handled;
				case 1095321158:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1129270605:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1129270612:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1397968452:
							if (2 == level) {
								enterList();
							}
							if (remainingBytes() > bytesRead) {
								BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
								bytesRead += remainingBytes() - bytesRead;
							}
							break;
						default:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						}
					}
					break handled;
				case 1096173856:
					if (1 == level) {
						// When a file has already been accepted, its content is skipped. Otherwise
						// parsing begins, the format is tagged AVI and readLimit is set to 32 ×
						// 1024 × 1024 bytes.
						if (fileAccepted[0]) {
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
						} else {
							beginFile();
							addTag(0, 0, 47, "AVI");
							readLimit = 33554432L;
						}
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1196246356:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1229866575:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1229538355:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1229740355:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1229803571:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1247104587:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								default:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								}
							}
							break;
						case 1247104587:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1668506996:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1702390118:
							if (2 == level) {
								enterList();
							}
							if (2 != level && 3 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1735356263:
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1195655508:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								default:
									BinaryReader.skipBytes(this.source, (int) remainingBytes());
									bytesRead += remainingBytes();
									break;
								}
							}
							break;
						case 1751413356:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1247104587:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1330524776:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1635150184:
									if (3 == level) {
										if (isComplete()) {
											// Reads 56 bytes in all: three 4-byte fields (two of
											// them skipped) plus eleven more 32-bit words.
											// bytesRead is assigned rather than added, which
											// assumes the reading started at offset 0 of the
											// chunk.
											long microSecPerFrame = BinaryReader.readU32LE(this.source); // microSecPerFrame
											BinaryReader.skipBytes(this.source, 4); // maxBytesPerSecond
											BinaryReader.skipBytes(this.source, 4); // paddingGranularity

											BinaryReader.readU32LE(this.source); // flags
											totalFrames = (int) BinaryReader.readU32LE(this.source); // totalFrames
											BinaryReader.readU32LE(this.source); // initialFrames
											BinaryReader.readU32LE(this.source); // streams
											BinaryReader.readU32LE(this.source); // suggestedBufferSize
											BinaryReader.readU32LE(this.source); // width
											BinaryReader.readU32LE(this.source); // height
											BinaryReader.readU32LE(this.source); // reserved
											BinaryReader.readU32LE(this.source); // reserved
											BinaryReader.readU32LE(this.source); // reserved
											BinaryReader.readU32LE(this.source); // reserved

											bytesRead = 56L;
											if (bytesRead < chunkEnd) {
												BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
												bytesRead += chunkEnd - bytesRead;
											}

											// For example, 40,000 µs per frame gives 1e6 / 40000 =
											// 25.0 fps. A zero value leaves frameRate at 0.0f.
											if (microSecPerFrame > 0L) {
												frameRate = (float) (1E06 / microSecPerFrame);
												
												metadata.put("frame_rate", String.valueOf(frameRate));
											}
											break;
										}
										skipRest();
										return;
									}
									break;
								case 1868852588:
									if (3 == level) {
										enterList();
									}
									if (3 != level) {
										switch ((int) peekFourcc(4)) {
										case 1684892776:
											if (4 == level) {
												if (isComplete()) {
													// Only the first 4 bytes are used; the rest of the
													// chunk is skipped.
													movieLength = (int) BinaryReader.readU32LE(this.source);
													bytesRead += 4L;
													if (bytesRead < chunkEnd) {
														BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
														bytesRead = chunkEnd;
													}
													break;
												}
												skipRest();
												return;
											}
											break;
										default:
											BinaryReader.skipBytes(this.source, (int) remainingBytes());
											bytesRead += remainingBytes();
											break;
										}
									}
									break;
								case 1937011308:
									if (3 == level) {
										// Each new stream list resets the type to 7 and gets the
										// next id. For example, streamCount 3 gives 48 in the top
										// byte, 51 in the next byte and zero in the low 16 bits.
										streamType = 7;
										// stream number in the upper 16 bits, as in the chunk ids
										streamId = (streamCount / 10 + 48) * 16777216 + (streamCount + 48) * 65536;
										streamCount++;
										enterList();
									}
									if (3 != level) {
										switch ((int) peekFourcc(4)) {
										case 1247104587:
											if (4 == level && !isComplete()) {
												skipRest();
												return;
											}
											break;
										case 1768842360:
											if (4 == level) {
												if (isComplete()) {
													parseIndexEntries();
													break;
												}
												skipRest();
												return;
											}
											break;
										case 1937011300:
											if (4 == level && !isComplete()) {
												skipRest();
												return;
											}
											break;
										case 1937011302:
											if (4 == level) {
												if (isComplete()) {
													// Dispatch uses the fccType stored by the stream
													// header chunk, so a format chunk parsed before its
													// header sees fccType 0 and reaches the default
													// case.
													switch (getStreamInfo(streamId).fccType) {
													case 1635083379: {
														int bitsPerSample = 0;
														int formatTag = BinaryReader.readU16LE(this.source);
														int channels = BinaryReader.readU16LE(this.source);
														int sampleRate = (int) BinaryReader.readU32LE(this.source);
														int avgBytesPerSec = (int) BinaryReader.readU32LE(this.source);
														BinaryReader.readU16LE(this.source);
														bytesRead += 14L;
														// The 16-bit bits-per-sample field is read only when
														// it fits inside the chunk; otherwise it stays 0 and
														// its tag is omitted.
														if (bytesRead + 2L <= chunkEnd) {
															bitsPerSample = BinaryReader.readU16LE(this.source);
															bytesRead += 2L;
														}
														setStreamKind(2);
														getStreamInfo(streamId).codecId = formatTag;
														// The codec is the format tag in uppercase hex; for
														// example, tag 85 becomes "55".
														String codec = Integer.toHexString(formatTag).toUpperCase();
														addTag(2, streamIndex, 36, codec);
														addTag(2, streamIndex, 41, codec);
														addTag(2, streamIndex, 67,
																channels == 5 && formatTag != 65534 ? 6 : channels);
														addTag(2, streamIndex, 71, sampleRate);
														// Bitrate is avgBytesPerSec × 8; for example, 16000
														// bytes/s gives 128000.
														addTag(2, streamIndex, 59, avgBytesPerSec * 8);
														metadata.put("audio_codec", codec);
														metadata.put("audio_codec_cc", codec);
														metadata.put("audio_channel", String.valueOf(channels));
														metadata.put("audio_sampling_rate", String.valueOf(sampleRate));
														metadata.put("audio_bitrate", String.valueOf(avgBytesPerSec * 8));
														if (bitsPerSample != 0) {
															addTag(2, streamIndex, 74, bitsPerSample);
														}
														getStreamInfo(streamId).bytesPerSecond = avgBytesPerSec;
														if (sampleRate != 0 && maxBytesPerSecond != 2147483647L) {
															// maxBytesPerSecond is a long, so this is long
															// division truncated toward zero.
															addTag(2, 0, 77, maxBytesPerSecond / sampleRate);
														}
														// Skips the extra-data block whose length follows,
														// then any bytes left to chunkEnd.
														if (bytesRead + 2L <= chunkEnd) {
															int extraSize = BinaryReader.readU16LE(this.source);
															bytesRead += 2L;
															if (extraSize > 0) {
																BinaryReader.skipBytes(this.source, extraSize);
																bytesRead += extraSize;
															}
															if (chunkEnd > bytesRead) {
																BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
																bytesRead = chunkEnd;
															}
														}
														break;
													}
													case 1767994995:
														// The body is decoded as a video header only when
														// chunkEnd is exactly 72, bracketed by beginStream
														// and finishStream.
														if (chunkEnd == 72L) {
															beginStream();
															parseVideoHeader();
															finishStream();
														}
														if (chunkEnd - bytesRead >= 32L) {
															bytesRead += 4L;
															bytesRead += 4L;
															BinaryReader.readU32LE(this.source);
															BinaryReader.readU32LE(this.source);
															bytesRead += 4L;
															bytesRead += 4L;
															BinaryReader.readU32LE(this.source);
															BinaryReader.readU32LE(this.source);
															bytesRead += 8L;
															setStreamKind(1);
														}
														break;
													case 1835623539:
														setStreamKind(2);
														addTag(2, streamIndex, 12, "MIDI");
														addTag(2, streamIndex, 36, "Midi");
														break;
													case 1954051187: {
														String data = "";
														if (chunkEnd > 0L) {
															// Reads a 10-character raw string, then skips 22
															// bytes, 32 in total.
															data = BinaryReader.readRawString(this.source, 10);
															BinaryReader.skipBytes(this.source, 22);
															bytesRead += 32L;
														}
														// Kind 3 is set only when the whole chunk has been
														// consumed and hasTrailer is true.
														if (bytesRead == chunkEnd && hasTrailer()) {
															setStreamKind(3);
															if (chunkEnd != 0L) {
																addTag(3, streamIndex, 12, data);
															}
														}
														break;
													}
													case 1986618483:
														parseVideoHeader();
														break;
													default:
														break;
													}
													// Saved after every branch, so later lookups by
													// streamId see the kind and index set here.
													getStreamInfo(streamId).streamKind = streamType;
													getStreamInfo(streamId).streamIndex = streamIndex;
													break;
												}
												skipRest();
												return;
											}
											break;
										case 1937011304:
											if (4 == level) {
												if (isComplete()) {
													// The big-endian type code selects how the format
													// chunk is decoded and which tags are added below.
													int fccType = (int) BinaryReader.readBE32(this.source);
													bytesRead += 4L;
													
													int fccHandler;
													switch (fccType) {
													case 1635083379:
														fccHandler = (int) BinaryReader.readBE32(this.source);
														bytesRead += 4L;
														break;
													default:
														fccHandler = (int) BinaryReader.readBE32(this.source);
														bytesRead += 4L;
														break;
													}

													BinaryReader.readU32LE(this.source);
													BinaryReader.readU16LE(this.source);
													BinaryReader.readU16LE(this.source);
													BinaryReader.readU32LE(this.source);
													
													int scale = (int) BinaryReader.readU32LE(this.source);
													int rate = (int) BinaryReader.readU32LE(this.source);
													int start = (int) BinaryReader.readU32LE(this.source);
													int length = (int) BinaryReader.readU32LE(this.source);
													BinaryReader.readU32LE(this.source);
													BinaryReader.readU32LE(this.source);
													BinaryReader.readU32LE(this.source);
													
													int left = BinaryReader.readU16LE(this.source);
													int top = BinaryReader.readU16LE(this.source);
													int right = BinaryReader.readU16LE(this.source);
													int bottom = BinaryReader.readU16LE(this.source);

													// Counts the 48 bytes after the two identifiers:
													// four 32-bit words, two 16-bit words, seven 32-bit
													// words, four 16-bit words.
													bytesRead += 48L;
													if (bytesRead < chunkEnd) {
														BinaryReader.skipBytes(this.source, (int) (chunkEnd - bytesRead));
														bytesRead += chunkEnd - bytesRead;
													}
													
													float streamRate = 0.0f;
													if (rate > 0 && scale > 0) {
														streamRate = (float) rate / scale;
														// length × 1000L is computed in long arithmetic, so
														// large frame counts do not overflow int. Because
														// 10^0 is 1, the rounding below is to whole
														// milliseconds, half away from zero. For example,
														// rate 25, scale 1 and length 1500 give 60000 ms.
														double exact = length * 1000L / streamRate * Math.pow(10.0, 0.0);
														long duration = (int) ((exact > 0.0 ? Math.floor(exact + 0.5)
																: Math.ceil(exact - 0.5))
																/ Math.pow(10.0, 0.0));
														
														// The duration is kept only when totalFrames is
														// positive and, if frameRate is known, the duration
														// lies within ±10% of totalFrames / frameRate. With
														// 1500 frames at 25 fps the window is 54000 to 66000
														// ms.
														if (totalFrames > 0 && (frameRate == 0.0f
																|| duration < totalFrames / frameRate * 1000.0f * 1.1) && (frameRate
																== 0.0f || duration > totalFrames / frameRate * 1000.0f * 0.9)) {
															addNamedTag(streamType, streamIndex, "Duration", duration);
															
															metadata.put("play duration", String.valueOf(TimeFormatter.format(duration)) + "(ms)");
														}
													}
													
													// Video streams fall through into the rectangle
													// handling, so they also get Width and Height tags
													// from right − left and bottom − top, added as kind
													// 3.
													switch (fccType) {
													case 1986618483:
														if (streamRate > 0.0f) {
															addNamedTag(1, streamIndex, "FrameRate", streamRate);
														}
														
														if (fccHandler == 1685484388) {
															addNamedTag(1, streamIndex, "PixelAspectRatio", 1.0);
														}
														// fall through
													case 1954051187:
														if (right - left > 0) {
															addNamedTag(3, streamIndex, "Width", right - left, 10);
														}
														if (bottom - top > 0) {
															addNamedTag(3, streamIndex, "Height", bottom - top, 10);
														}
														break;
													default:
														break;
													}
													
													// Stored for the format chunk that follows; its
													// switch reads fccType.
													getStreamInfo(streamId).fccType = fccType;
													getStreamInfo(streamId).fccHandler = fccHandler;
													getStreamInfo(streamId).rate = rate;
													getStreamInfo(streamId).start = start;
													break;
												}
												skipRest();
												return;
											}
											break;
										case 1937011310:
											if (4 == level && !isComplete()) {
												skipRest();
												return;
											}
											break;
										case 1987080816:
											if (4 == level && !isComplete()) {
												skipRest();
												return;
											}
											break;
										default:
											BinaryReader.skipBytes(this.source, (int) remainingBytes());
											bytesRead += remainingBytes();
											break;
										}
									}
									break;
								default:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								}
							}
							break;
						case 1768192049:
							if (2 == level) {
								enterList();
							}
							if (remainingBytes() > bytesRead) {
								BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
								bytesRead += remainingBytes() - bytesRead;
							}
							break;
						case 1836021353:
							if (2 == level) {
								// The movie list's size is always added to skippedBytes. Its
								// contents are skipped while skipMediaData is set, or when there
								// are no streams and no recorded offsets.
								skippedBytes += remainingBytes();
								if (skipMediaData || streamCount == 0 && chunkOffsets.isEmpty()) {
									BinaryReader.skipBytes(this.source, (int) remainingBytes());
									bytesRead += remainingBytes();
								}
								enterList();
							}
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1919247136:
									if (3 == level) {
										enterList();
									}
									if (3 != level && 4 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								default:
									if (3 == level) {
										if (isComplete()) {
											// Chunks with this identifier are skipped by chunkEnd
											// bytes without being decoded.
											if (currentFourcc == 1247104587L) {
												BinaryReader.skipBytes(this.source, (int) chunkEnd);
												bytesRead += chunkEnd;
												break;
											}
											// The upper 16 bits of a data chunk's id select its
											// stream, matching the ids built in the stream-list
											// case.
											streamId = (int) (currentFourcc & ~0xffffL);
											// An index chunk inside the movie list is handed to
											// parseIndexEntries, and streamId is then rebuilt from
											// the low 16 bits.
											if (streamId == 1769472000L) {
												parseIndexEntries();
												streamId = (int) (currentFourcc & 0xffffL) << 16;
												break;
											}
											if ((currentFourcc & 0xffffL) == 27000L) {
												parseIndexEntries();
												streamId = (int) (currentFourcc & ~0xffffL);
												break;
											}
											// Chunks of disabled streams are neither counted nor
											// decoded.
											if (getStreamInfo(streamId).enabled) {
												getStreamInfo(streamId).chunkCount++;
												
												switch ((int) (currentFourcc & 0xffffL)) {
												// Reads 4 + 1 + 2 + 4 bytes, a variable-size block
												// of the length just read, then 2 + 4 bytes, hence
												// the size + 17 added below. After this chunk the
												// stream is disabled and streamCount drops by one.
												case 29816: {
													BinaryReader.readU32LE(this.source);
													this.source.seek(this.source.getPosition() + 1L);
													BinaryReader.readU16LE(this.source);
													int size = (int) BinaryReader.readU32LE(this.source);
													BinaryReader.skipBytes(this.source, size);
													BinaryReader.readU16LE(this.source);
													BinaryReader.readU32LE(this.source);
													
													getStreamInfo(streamId).enabled = false;
													streamCount--;
													
													bytesRead += size + 17;
													break;
												}
												default:
													break;
												}
											}
											break;
										}
										skipRest();
										return;
									}
									break;
								}
							}
							break;
						default:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						}
					}
					break handled;
				case 1096173912:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1768192049:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1836021353:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1919247136:
									if (3 == level) {
										enterList();
									}
									if (3 != level && 4 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								default:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								}
							}
							break;
						default:
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
							break;
						}
					}
					break handled;
				case 1128350800:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						// Only reads the child identifier; the rest of the chunk falls through to
						// the generic skip below.
						peekFourcc(2);
						break;
					}
					break handled;
				case 1129138768:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						peekFourcc(2);
						break;
					}
					break handled;
				case 1129140276:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1229215320:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1247104587:
					if (1 == level) {
						enterList();
					}
					// After entering the list, the data that remainingBytes() counts beyond
					// bytesRead is skipped, so the children are not decoded.
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1297377380:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1297379947:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1346456608:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1363952461:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1718449184:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						default:
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
							break;
						}
					}
					break handled;
				case 1380206914:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1380796740:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1380797776:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 1380798515:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1229866575:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								switch ((int) peekFourcc(3)) {
								case 1229538355:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1229740355:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1229803571:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								case 1247104587:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								default:
									if (3 == level && !isComplete()) {
										skipRest();
										return;
									}
									break;
								}
							}
							break;
						case 1684108385:
							if (2 == level) {
								enterList();
							}
							break;
						default:
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
							break;
						}
					}
					break handled;
				case 1397577264:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1397577274:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1462977609:
					if (1 == level && !isComplete()) {
						skipRest();
						return;
					}
					break handled;
				case 1463899717:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 544763248:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1229206304:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1229866575:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								peekFourcc(3);
								if (3 == level && !isComplete()) {
									skipRest();
									return;
								}
							}
							break;
						case 1633176908:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1650817140:
							if (2 == level) {
								enterList();
							}
							if (2 != level) {
								peekFourcc(3);
								// Leaves the whole switch, so the generic skip below consumes the
								// rest of this chunk.
								break topLevel;
							}
							break;
						case 1684108385:
							if (2 == level) {
								enterList();
							}
							break;
						case 1685272116:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1717658484:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1718449184:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						case 1767394636:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						default:
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
							break;
						}
					}
					break handled;
				case 1835363957:
					if (1 == level) {
						enterList();
					}
					if (remainingBytes() > bytesRead) {
						BinaryReader.skipBytes(this.source, (int) (remainingBytes() - bytesRead));
						bytesRead += remainingBytes() - bytesRead;
					}
					break handled;
				case 2002876005:
					if (1 == level) {
						enterList();
					}
					if (1 != level) {
						switch ((int) peekFourcc(2)) {
						case 1684108385:
							if (2 == level) {
								enterList();
							}
							break;
						case 1718449184:
							if (2 == level && !isComplete()) {
								skipRest();
								return;
							}
							break;
						default:
							BinaryReader.skipBytes(this.source, (int) remainingBytes());
							bytesRead += remainingBytes();
							break;
						}
					}
					break handled;
				default:
					break;
				}

				// unhandled chunk: skip its data
				BinaryReader.skipBytes(this.source, (int) remainingBytes());
				bytesRead += remainingBytes();
			}
		}

		// chunkEnd gets its padding back. The pad bytes are consumed only when the body ended
		// exactly at the unpadded end; for example, chunkEnd 10 with padding 1 becomes 11, and
		// with bytesRead at 10, 1 byte is skipped.
		if (paddingSize != 0L) {
			chunkEnd += paddingSize;
			if (bytesRead + paddingSize == chunkEnd) {
				BinaryReader.skipBytes(this.source, (int) paddingSize);
				bytesRead += paddingSize;
			}
		}
	}

	/**
	 * Adds the RF64 profile entry to metadata when any header set the flag during parsing.
	 */
	@Override
	public final void finish() {
		if (isRf64Format) {
			metadata.put("general_format_profile", "RF64");
		}
	}
}

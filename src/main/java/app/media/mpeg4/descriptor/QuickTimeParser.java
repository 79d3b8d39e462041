/*
 * Reads a size-and-type box tree in the QuickTime file layout and records what it finds twice: as
 * lower-case entries in the caller's TreeMap, and as per-kind values through the inherited
 * putString, putLong and putDouble. parse walks the boxes. readPayloadSize turns each header into
 * boxSize and the type fields, and readPayload dispatches on the type to helpers for timing,
 * sample tables, handlers, sample entries and metadata items. Boxes whose type is in parse's
 * container list are entered rather than skipped. pendingAtomType remembers that parent, so child
 * boxes are read according to it. Header boxes must precede the boxes that divide by their time
 * scales.
 */
package app.media.mpeg4.descriptor;

import app.TimeFormatter;
import app.io.BinaryReader;
import app.io.ByteSource;
import app.io.FileByteSource;
import app.cache.tags.ChunkTagReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * All parsing state lives in fields that parse does not reset, and the inherited streamKind
 * selects which stream the put calls write to.
 */
public final class QuickTimeParser
extends ChunkTagReader
{
	/**
	 * Type code from the latest box header. readPayload never rewrites it, unlike currentAtomType,
	 * so sample-entry code builds the codec characters from it.
	 */
	long boxTypeRaw;
	/**
	 * Payload length of the current box, with the header bytes excluded; a negative value makes
	 * parse stop.
	 */
	long boxSize;
	/**
	 * Payload bytes consumed so far, kept by hand. Each branch sets or advances it as it reads,
	 * and limits such as remainingBoxBytes compare it with boxSize.
	 */
	long boxOffset;
	/**
	 * Type used for dispatch in readPayload and for parse's container check. readPayload may
	 * overwrite it to make parse descend into the current box.
	 */
	long currentAtomType;
	/**
	 * parse sets this to each box's raw type after handling it. While a data box is handled, it
	 * therefore holds the type from the previous iteration, which selects key names and value
	 * layouts.
	 */
	long currentKey;
	/**
	 * 0 until a handler box reports a nonzero manufacturer, then that value, or -1 once two
	 * handler boxes disagree.
	 */
	int handlerManufacturer;
	/**
	 * Index into metadataKeys of the next value under the 1835299937 scheme.
	 */
	int itemIndex;
	/**
	 * Caller's map for the lower-case keys; parse installs it before any payload is read.
	 */
	TreeMap metadata;
	/**
	 * Track length in milliseconds from the media header branch; parseFrameRate divides by it for
	 * the variable-rate average.
	 */
	int trackDuration;
	int mediaTimeScale;
	/**
	 * Version and flags of the latest full box header. readMacDate and readSizedInt pick 32- or
	 * 64-bit fields from version, so readFullBoxHeader must run first.
	 */
	int version;
	int flags;
	long trackId;
	/**
	 * The two fixed-point values read after the track header matrix; together with the matrix
	 * diagonal they give displayAspectRatio.
	 */
	float matrixScaleX;
	float matrixScaleY;
	/**
	 * Per-track results of the track header, read later by the video sample-entry branch.
	 */
	double displayAspectRatio;
	double rotation;
	/**
	 * Selects how data boxes become keys. 1835297138 looks names up by code, 1835299937 takes
	 * metadataKeys in order, and 1835365473 falls back to code lookup; any other value drops the
	 * values.
	 */
	int metadataHandler;
	int pendingFlag;
	/**
	 * Last container type parse entered, or one that readPayload steered it to; handler, meta and
	 * data branches test it.
	 */
	long pendingAtomType;
	boolean started;
	boolean finished;
	/**
	 * Units per second from the movie header; the track header divides by it to get milliseconds.
	 */
	int movieTimeScale;
	int entryCount;
	/**
	 * Key used when the item code is 757935405; it is cleared whenever an item under 1768715124 or
	 * 1768715128 is entered.
	 */
	String pendingKey;
	/**
	 * Grows by one Integer per entry across boxes and is never cleared here.
	 */
	Vector sampleSizes;
	String playerVersion;
	Vector metadataKeys;
	boolean isTextTrack;

	/**
	 * Numeric fields not set here start at zero, which the manufacturer and metadata-handler logic
	 * treat as unset.
	 */
	public QuickTimeParser()
	{
		pendingAtomType = 0L;
		started = false;
		finished = false;
		currentAtomType = 0L;
		sampleSizes = new Vector();
		metadataKeys = new Vector();
		currentKey = 0L;
	}

	/**
	 * Maps a 32-bit item code to a display key. Several codes share a name, so a later item
	 * overwrites an earlier one. Codes that map to an empty string are skipped by every caller.
	 */
	private static String keyNameFromCode(long code)
	{
		String name = "";
		// The int cast makes codes with the top bit set match the negative case labels.
		switch ((int) code)
		{
			case -1455336876:
				name = "Performer";
				break;
			case -1454353852:
				name = "Product";
				break;
			case -1453233054:
				name = "Album";
				break;
			case -1453230732:
				name = "Performer";
				break;
			case -1453101708:
				name = "Comment";
				break;
			case -1453100935:
				name = "Copyright";
				break;
			case -1453039239:
				name = "Encoded_Date";
				break;
			case -1453038221:
				name = "Title/More";
				break;
			case -1453037198:
				name = "Director";
				break;
			case -1453037197:
				name = "TermsOfUse";
				break;
			case -1452972948:
				name = "Tagged_Date";
				break;
			case -1452970397:
				name = "Encoded_Application";
				break;
			case -1452905100:
				name = "Origin";
				break;
			case -1452841618:
				name = "Genre";
				break;
			case -1452838288:
				name = "Genre";
				break;
			case -1452773517:
				name = "HostComputer";
				break;
			case -1452708250:
				name = "Title/More";
				break;
			case -1452579463:
				name = "Keywords";
				break;
			case -1452449429:
				name = "Make";
				break;
			case -1452445852:
				name = "Model";
				break;
			case -1452383891:
				name = "Title";
				break;
			case -1452248476:
				name = "Producer";
				break;
			case -1452248474:
				name = "Performer";
				break;
			case -1452120719:
				name = "Comment";
				break;
			case -1452051869:
				name = "DistribtedBy";
				break;
			case -1452050574:
				name = "Encoded_Application";
				break;
			case -1451987089:
				name = "Encoded_Application";
				break;
			case -1451789714:
				name = "Warning";
				break;
			case -1451789708:
				name = "ScreenplayBy";
				break;
			case 1631670868:
				name = "Performer";
				break;
			case 1634493037:
				name = "Album";
				break;
			case 1635087464:
				name = "Performer";
				break;
			case 1668311404:
				name = "";
				break;
			case 1668313716:
				name = "Copyright";
				break;
			case 1684632427:
				name = "Part";
				break;
			case 1685283696:
				name = "Title/More";
				break;
			case 1735291493:
				name = "Genre";
				break;
			case 1851878757:
				name = "Title";
				break;
			case 1885696614:
				name = "Performer";
				break;
			case 1885823344:
				name = "";
				break;
			case 1953068140:
				name = "Title";
				break;
			case 1953329263:
				name = "";
				break;
			case 1953460076:
				name = "Encoded_Application";
				break;
			case 1953655662:
				name = "Track";
				break;
			case 2036687218:
				name = "Recorded_Date";
				break;
			// Example: a code with bytes 0x41 0x42 0x43 0x44 gives "ABCD", high byte first.
			default:
				// unknown codes are returned as their four characters
				name = "" + (char) (int) ((code & ~0xFFFFFFL) >> 24)
						+ (char) (int) ((code & 0xFF0000L) >> 16)
						+ (char) (int) ((code & 0xFF00L) >> 8)
						+ (char) (int) ((code & 0xFFL) >> 0);
				break;
		}
		return name;
	}

	/**
	 * Renames two reverse-DNS keys and blanks three others so callers skip them; any other string
	 * comes back unchanged. strKey must not be null.
	 */
	private static String normalizeKey(String strKey)
	{
		String key = strKey;
		if (strKey.equals("com.apple.quicktime.copyright"))
		{
			key = "Copyright";
		}
		else if (strKey.equals("com.apple.quicktime.displayname"))
		{
			key = "Title";
		}
		else if (strKey.equals("iTunNOR.equals()"))
		{
			key = "";
		}
		else if (strKey.equals("iTunes_CDDB_IDs"))
		{
			key = "";
		}
		else if (strKey.equals("iTunSMPB"))
		{
			key = "";
		}
		return key;
	}

	/**
	 * 2047 and 4095 give an empty code, and values below 256 use a small table that falls back to
	 * the number itself. Larger values are three letters, each 5-bit group plus 96:
	 * (5<<10)|(14<<5)|7 = 5575 gives "eng".
	 */
	private String decodeLanguage(int languageCode)
	{
		String lang = "";
		if (languageCode == 2047 || languageCode == 4095)
		{
			lang = "";
		}
		else if (languageCode < 256)
		{
			switch (languageCode)
			{
				case 0:
					lang = "en";
					break;
				case 1:
					lang = "fr";
					break;
				case 2:
					lang = "de";
					break;
				case 6:
					lang = "es";
					break;
				default:
					lang = String.valueOf(languageCode);
			}
		}
		else
		{
			// three packed 5-bit letters
			char ch1 = (char) ((languageCode >> 10 & 0x1F) + 96);
			char ch2 = (char) ((languageCode >> 5 & 0x1F) + 96);
			char ch3 = (char) ((languageCode & 0x1F) + 96);
			lang = new StringBuffer().append(ch1).append(ch2).append(ch3).toString();
		}
		return lang;
	}

	/**
	 * Date width follows the last full box header: 32 bits for version 0, 64 otherwise.
	 */
	private String readMacDate(ByteSource in)
			throws IOException
	{
		if (this.version == 0)
			return BinaryReader.formatMacDate(BinaryReader.readBE32(in));
		return BinaryReader.formatMacDate(BinaryReader.readBE64(in));
	}

	/**
	 * Same width rule for durations. In the version 0 case, if readBE32 yields 2^31 or more, the
	 * int cast makes the value negative.
	 */
	private long readSizedInt(ByteSource in) throws IOException
	{
		if (this.version == 0)
			return (int) BinaryReader.readBE32(in);
		return BinaryReader.readBE64(in);
	}

	/**
	 * Scans (count, delta) pairs, tracking the smallest and largest delta and the total count.
	 * With mediaTimeScale 30000 and every delta 1001, the rate is about 29.97 and constant.
	 * Differing deltas give a minimum of scale / largest delta and a maximum of scale / smallest
	 * delta.
	 */
	private void parseFrameRate(ByteSource in) throws IOException
	{
		readFullBoxHeader(in);
		int entryCount = (int) BinaryReader.readBE32(in);
		int minRate = Integer.MAX_VALUE;
		int maxRate = 0;
		Hashtable entries = new Hashtable();
		int totalFrames = 0;
		for (int i = 0; i < entryCount; i++)
		{
			int sampleCount = (int) BinaryReader.readBE32(in);
			int sampleDelta = (int) BinaryReader.readBE32(in);

			if (sampleDelta < minRate)
				minRate = sampleDelta;
			if (sampleDelta > maxRate)
				maxRate = sampleDelta;

			totalFrames += sampleCount;
		}

		// Rates are written only for kind 1 with a positive scale and deltas. An empty table
		// leaves maxRate at 0, which blocks this block.
		if (this.streamKind == 1 && this.mediaTimeScale > 0 && minRate > 0 && maxRate > 0)
		{
			if (minRate != maxRate)
			{
				this.metadata.put("video_frameRate_minimum", String.valueOf((float) this.mediaTimeScale / maxRate));
				this.metadata.put("video_frameRate_maximum", String.valueOf((float) this.mediaTimeScale / minRate));
				// The average uses milliseconds from the media header: 600 frames over 20000 ms
				// gives 600 / 20000 * 1000 = 30.
				this.metadata.put("video_frameRate", String.valueOf((float) totalFrames / this.trackDuration * 1000.0F) + "fps");
				this.metadata.put("video_frameRate_mode", "vfr");

				putString(this.streamKind, "Video_FrameRate_Minimum", String.valueOf((float) this.mediaTimeScale / maxRate));
				putString(this.streamKind, "Video_FrameRate_Maximum", String.valueOf((float) this.mediaTimeScale / minRate));
				putString(this.streamKind, "Video_FrameRate", String.valueOf((float) totalFrames / this.trackDuration * 1000.0F));
				putString(this.streamKind, "Video_FrameRate_Mode", "VFR");
			}
			else
			{
				this.metadata.put("video_framerate", String.valueOf(((float) this.mediaTimeScale / maxRate)) + "fps");
				this.metadata.put("video_framerate_mode", "cfr");

				putString(this.streamKind, "Video_FrameRate", String.valueOf((float) this.mediaTimeScale / maxRate));
				putString(this.streamKind, "Video_FrameRate_Mode", "CFR");
			}
		}

		if (this.streamKind == 1)
		{
			this.metadata.put("video_framecount", String.valueOf(totalFrames));
			putString(this.streamKind, "Video_FrameCount", String.valueOf(totalFrames));
		}
	}

	/**
	 * A nonzero common size means every sample has that size; zero means a per-sample table
	 * follows. The summed sizes give stream_size and, together with the general Duration, a bit
	 * rate.
	 */
	private void parseBitRate(ByteSource in) throws IOException
	{
		readFullBoxHeader(in);
		int sampleSize = (int) BinaryReader.readBE32(in);
		int entryCount = (int) BinaryReader.readBE32(in);

		long totalStreamSize = 0L;
		if (sampleSize <= 0)
		{
			int minSampleSize = Integer.MAX_VALUE;
			int maxSampleSize = 0;
			// 12 counts version/flags, the common size and the count. The loop stops once another
			// 4-byte entry would pass the box end, even if entryCount claims more.
			this.boxOffset = 12L;
			for (int i = 0; (i < entryCount) && this.boxOffset + 4L <= this.boxSize; i++)
			{
				int entrySize = (int) BinaryReader.readBE32(in);
				this.boxOffset += 4L;
				totalStreamSize += entrySize;

				if (entrySize < minSampleSize)
					minSampleSize = entrySize;
				if (entrySize > maxSampleSize)
					maxSampleSize = entrySize;
			}

			// Variable mode when the largest sample exceeds the smallest by about 1%. A minimum of
			// 1000 with a maximum of 1011 gives VBR, while a maximum of 1009 gives CBR. An empty
			// table gives CBR.
			if ((double) minSampleSize * 1.0099999999999998D < maxSampleSize)
			{
				this.metadata.put("bitrate_mode", "vbr");
				putString(this.streamKind, "BitRate_Mode", "VBR");
			}
			else
			{
				this.metadata.put("bitRate_mode", "cbr");
				putString(this.streamKind, "BitRate_Mode", "CBR");
			}
		}
		else
		{
			// The product is computed in int before it is stored in the long. With one entry or
			// none, no mode is written.
			totalStreamSize = sampleSize * entryCount;
			if (entryCount > 1)
			{
				this.metadata.put("bitrate_mode", "cbr");
				putString(this.streamKind, "BitRate_Mode", "CBR");
			}
		}

		if (totalStreamSize > 0)
		{
			this.metadata.put("stream_size", String.valueOf(totalStreamSize));
			// Duration is stored as milliseconds on kind 0 by the track header branch; without it,
			// no bit rate is written.
			String strDuration = getString(0, "Duration");
			if (strDuration.length() > 0)
			{
				long duration = Long.parseLong(strDuration);
				if (duration > 0L)
				{
					// Bits per second: 1,000,000 bytes over 10,000 ms gives 800000. The long
					// division drops the fraction before the conversion to double.
					double bitrate = 8L * totalStreamSize * 1000 / duration;
					this.metadata.put("bitrate", String.valueOf(bitrate) + "bps");
					putString(0, "BitRate", String.valueOf(bitrate));
				}
			}
		}
	}

	/**
	 * Consumes 32-bit entries without recording them. Offset 8 counts version/flags and the count,
	 * and the loop stops at the box end.
	 */
	private void skipSampleEntries(ByteSource in) throws IOException
	{
		readFullBoxHeader(in);
		int entryCount = (int) BinaryReader.readBE32(in);
		this.boxOffset = 8L;
		for (int i = 0; (i < entryCount) && this.boxOffset + 4L <= this.boxSize; i++)
		{
			BinaryReader.readBE32(in);
			this.boxOffset += 4L;
		}
	}

	/**
	 * Advances only boxOffset over 12-byte entries; no entry bytes are read. Past 300 entries the
	 * offset is pinned at boxSize, and the method returns once another entry would overrun the
	 * box.
	 */
	private void skipSampleToChunk(ByteSource in) throws IOException
	{
		readFullBoxHeader(in);
		int entryCount = (int) BinaryReader.readBE32(in);
		this.boxOffset = 8L;
		for (int i = 0; i < entryCount; i++)
		{
			if (i >= 300)
			{
				this.boxOffset = this.boxSize;
			}
			else
			{
				if (this.boxOffset + 12L > this.boxSize)
				{
					return;
				}
				this.boxOffset += 12L;
			}
		}
	}

	/**
	 * Passes the rest of the box, boxSize minus boxOffset, to a descriptor under the current
	 * stream kind, so boxOffset must be accurate before the call.
	 */
	private void parseNestedData(ByteSource in)
			throws IOException
	{
		ElementaryStreamDescriptor descriptor = new ElementaryStreamDescriptor();
		descriptor.streamKind = this.streamKind;
		descriptor.parseBody(this.boxSize - this.boxOffset, in);
	}

	/**
	 * Callers set boxOffset themselves after this four-byte read.
	 */
	private void readFullBoxHeader(ByteSource in) throws IOException
	{
		this.version = BinaryReader.readU8(in);
		this.flags = BinaryReader.readBE24(in);
	}

	/**
	 * Unread payload as an int. Boxes of boxSize 20 with offset 24 give 0; huge boxes are capped
	 * at Integer.MAX_VALUE.
	 */
	private int remainingBoxBytes()
	{
		long remaining = this.boxSize - this.boxOffset;
		if (remaining <= 0L)
			return 0;
		return (int) Math.min(remaining, Integer.MAX_VALUE);
	}

	/**
	 * Walks up to 200 boxes. A negative size, or a box ending past the file length, stops the
	 * walk. Otherwise the payload is handled, and unless the possibly rewritten type is a
	 * container, the stream moves to the box end. Entering a container leaves the stream at its
	 * first child.
	 */
	public final void parse(ByteSource in, TreeMap metadata)
			throws IOException
	{
		this.metadata = metadata;

		// atoms whose contents are descended into instead of skipped
		int[] containerTypes = { 1836019574, 1953653099, 1835297121, 1835626086, 1684631142, 1685218662, 1937007212, 1937011556, 1634492672, 1969517665, 1835365473, 1835365473, 1768715124, 1768715128, 1835295092 };

		for (int boxCount = 0; boxCount < 200; boxCount++)
		{
			readContainerChunk(in);

			// The cast means only a FileByteSource works here; any other ByteSource throws
			// ClassCastException.
			long fileLength = ((FileByteSource) in).getFile().length();
			// Position just after the header, so this plus boxSize is where the next sibling
			// starts.
			long nextBoxStart = in.getPosition();
			if ((this.boxSize < 0L || (fileLength < nextBoxStart + this.boxSize)))
			{
				break;
			}
			readChunk(in);
			boolean found = false;
			for (int i = 0; i < containerTypes.length; i++)
			{
				if (this.currentAtomType == containerTypes[i])
				{
					found = true;
					this.pendingAtomType = this.currentAtomType;
					break;
				}
			}
			// Saved after the payload is handled, so readPayload sees the previous box's type in
			// currentKey.
			this.currentKey = this.boxTypeRaw;
			if (!found)
			{
				in.seek(nextBoxStart + this.boxSize);
			}
		}
	}

	/**
	 * A 32-bit size of 40 gives boxSize 32. Size 1 means a 64-bit size follows: 100 gives 100 - 8
	 * - 8 = 84, with all 16 header bytes removed. Size 0 gives -8, which ends parse.
	 */
	@Override
	public final long readPayloadSize(ByteSource in)
			throws IOException
	{
		long blockSize = BinaryReader.readBE32(in);
		long typeCode = BinaryReader.readBE32(in);
		if (blockSize == 1L)
		{
			// a 64-bit size follows the type; it counts its own 8 bytes as well
			blockSize = BinaryReader.readBE64(in) - 8L;
		}

		this.boxSize = blockSize - 8L;
		this.boxOffset = 0L;
		this.currentAtomType = typeCode;
		this.boxTypeRaw = typeCode;

		return typeCode;
	}

	/**
	 * Branches read only the fields they need; parse skips the rest of non-container boxes.
	 * Container branches must leave the stream at the first child. Some branches rewrite
	 * currentAtomType to steer parse.
	 */
	@Override
	public final void readPayload(ByteSource in)
			throws IOException
	{
		if (this.finished)
			return;
		if (1718773093L == this.currentAtomType)
		{
			if (this.pendingFlag == 0)
			{
				markChanged();
			}
		}
		else if (1835295092L == this.currentAtomType)
		{
			// Skipped by seeking. This type is also a container in parse, so parse does not seek
			// again.
			long currentPosition = in.getPosition();

			in.seek(currentPosition + this.boxSize);
		}
		else if (1718909296L == this.currentAtomType)
		{
			// The collection loop runs until boxOffset reaches boxSize, whatever the count says.
			this.boxOffset = 0L;
			this.entryCount = (int) BinaryReader.readBE32(in);
			this.boxOffset += 4L;
			in.readBytes(4);
			while (this.boxOffset < this.boxSize)
			{
				int entry = (int) BinaryReader.readBE32(in);
				this.sampleSizes.add(Integer.valueOf(entry));
				this.boxOffset += 4L;
			}
			setStreamKind(0);
		}
		else if ((1768186228L == this.currentAtomType) || (1768190819L == this.currentAtomType) || (1785737827L == this.currentAtomType))
		{
		}
		else if (1785737832L == this.currentAtomType)
		{
			if (this.pendingFlag == 0)
			{
				markChanged();
			}
			if (this.pendingFlag != 0)
			{
			}
		}
		else if (1835295092L == this.currentAtomType)
		{
		}
		else if (1836019574L == this.currentAtomType)
		{
		}
		else if (1836476516L == this.currentAtomType)
		{
			// Only the time scale is kept. The rest is read to move past it, including 10 reserved
			// bytes, a 36-byte block and seven 32-bit fields.
			readFullBoxHeader(in);
			String createDate = readMacDate(in);
			String modifyDate = readMacDate(in);
			// Must precede any track header, which divides by this value.
			this.movieTimeScale = (int) BinaryReader.readBE32(in);
			long duration = readSizedInt(in);
			long preferredRate = BinaryReader.readBE32(in);
			int preferredVolume = BinaryReader.readBE16(in);

			in.readBytes(10);

			in.readBytes(36);

			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(4);
		}
		else if (1768907891L == this.currentAtomType)
		{
			readFullBoxHeader(in);
		}
		else if (1953653099L == this.currentAtomType)
		{
			// A new track starts, so its per-track values are reset and a track without a header
			// does not reuse the previous one's matrix or aspect ratio.
			setStreamKind(7);
			this.trackId = -1L;
			this.matrixScaleX = 0.0F;
			this.matrixScaleY = 0.0F;
			this.displayAspectRatio = 0.0D;
			this.rotation = 0.0D;
			setStreamKind(7);
		}
		else if (1953196132L == this.currentAtomType)
		{
			readFullBoxHeader(in);
			String createDate = readMacDate(in);
			String modifyDate = readMacDate(in);

			this.trackId = BinaryReader.readBE32(in);
			in.readBytes(4);

			long duration = readSizedInt(in);
			// Milliseconds: 90000 units at 600 per second gives 150000. This is long division, so
			// a movieTimeScale of 0 throws ArithmeticException.
			duration = duration * 1000L / this.movieTimeScale;
			this.metadata.put("play duration", String.valueOf(TimeFormatter.formatDuration(duration)) + "(ms)");

			// Stored as plain milliseconds on kind 0; parseBitRate reads it back.
			putString(0, "Duration", String.valueOf(duration));
			in.readBytes(4);
			in.readBytes(4);
			in.readBytes(2);
			in.readBytes(2);
			int volume = BinaryReader.readBE16(in);
			in.readBytes(2);
			// Each matrix row uses readFixedPoint with 16 for its first two values and 2 for the
			// third.
			float matrixA = BinaryReader.readFixedPoint(in, 16);
			float matrixB = BinaryReader.readFixedPoint(in, 16);
			float matrixC = BinaryReader.readFixedPoint(in, 2);
			float matrixD = BinaryReader.readFixedPoint(in, 16);
			float matrixE = BinaryReader.readFixedPoint(in, 16);
			float matrixF = BinaryReader.readFixedPoint(in, 2);
			float matrixG = BinaryReader.readFixedPoint(in, 16);
			float matrixH = BinaryReader.readFixedPoint(in, 16);
			float matrixI = BinaryReader.readFixedPoint(in, 2);

			this.matrixScaleX = BinaryReader.readFixedPoint(in, 16);
			this.matrixScaleY = BinaryReader.readFixedPoint(in, 16);

			this.metadata.put("encoded_date", createDate);
			this.metadata.put("tagged_date", modifyDate);
			this.metadata.put("general_id", String.valueOf(this.trackId));

			putString(this.streamKind, "Encoded_Date", createDate);
			putString(this.streamKind, "Tagged_Date", modifyDate);
			// Guarded against a zero denominator. Values of 1920 and 1080 with a diagonal of 1
			// give about 1.778.
			if (this.matrixScaleY * matrixE != 0.0F)
			{
				this.displayAspectRatio = (this.matrixScaleX * matrixA / (this.matrixScaleY * matrixE));
			}
			// Degrees of the first matrix row with pi as 3.14159. a = 0, b = -1 gives -90, and the
			// next step turns that into 270.
			this.rotation = ((float) (Math.atan2(matrixB, matrixA) * 180.0D / 3.14159D));
			if (this.rotation < 0.0D)
			{
				this.rotation += 360.0D;
			}
		}
		else if (1835297121L == this.currentAtomType)
		{
			this.trackDuration = 0;
		}
		else if (1835296868L == this.currentAtomType)
		{
			readFullBoxHeader(in);
			String createDate = readMacDate(in);
			String modifyDate = readMacDate(in);

			this.mediaTimeScale = ((int) BinaryReader.readBE32(in));

			long duration = readSizedInt(in);
			int language = BinaryReader.readBE16(in);

			in.readBytes(2);

			this.metadata.put("language", decodeLanguage(language));
			putString(this.streamKind, "Language", decodeLanguage(language));

			if (this.mediaTimeScale > 0)
			{
				// Via float: 48000 units at 48000 per second gives 1000 ms. If the scale is not
				// positive, the value is left as it was.
				this.trackDuration = ((int) ((float) duration / this.mediaTimeScale * 1000.0F));
			}
		}
		else if (1751411826L == this.currentAtomType)
		{
			// Under the metadata container only the scheme type at offset 8 is kept. The 24 covers
			// version/flags, a 4-byte field, the type and three skipped 4-byte fields.
			if (1835365473L == this.pendingAtomType)
			{
				readFullBoxHeader(in);
				BinaryReader.skipBytes(in, 4);
				this.metadataHandler = (int) BinaryReader.readBE32(in);
				BinaryReader.skipBytes(in, 4);
				BinaryReader.skipBytes(in, 4);
				BinaryReader.skipBytes(in, 4);
				this.boxOffset = 24L;
				BinaryReader.skipBytes(in, remainingBoxBytes());
			}
			else
			{
				readFullBoxHeader(in);
				in.readBytes(4);
				int handlerType = (int) BinaryReader.readBE32(in);
				int manufacturer = (int) BinaryReader.readBE32(in);

				in.readBytes(4);
				in.readBytes(4);
				this.boxOffset = 24L;
				if (this.boxOffset < this.boxSize)
				{
					// peek at the leading length byte of the name
					long pos = in.getPosition();
					int nameLength = in.readBytes(1)[0] & 0xFF;
					in.seek(pos);
					String trackName;
					// Length-prefixed only if that byte plus its content end exactly at the box
					// end: boxSize 30 with a leading 5 gives 24 + 1 + 5 = 30. Otherwise all
					// remaining bytes are read as UTF-8.
					if (this.boxOffset + 1L + nameLength == this.boxSize)
					{
						in.readBytes(1);
						trackName = BinaryReader.readUtf8String(in, nameLength);
						this.boxOffset = (this.boxOffset + nameLength);
					}
					else
					{
						trackName = BinaryReader.readUtf8String(in, (int) (this.boxSize - this.boxOffset));
						this.boxOffset = this.boxSize;
					}
					// Names containing these words are not stored as titles.
					if ((trackName.indexOf("Handler") == -1) && (trackName.indexOf("vide") == -1) && (trackName.indexOf("soun") == -1))
					{
						this.metadata.put("title", trackName);
						putString(this.streamKind, "Title", trackName);
					}
				}
				// Sets the kind for later puts in this track; 1297106247 only sets isTextTrack and
				// leaves the kind unchanged.
				switch (handlerType)
				{
					case 1952807028:
					case 1935832172:
						setStreamKind(3);
						if (handlerType != 1952807028)
						{
							this.metadata.put("text_muxingMode", String.valueOf(handlerType));
							putString(this.streamKind, "Text_MuxingMode", String.valueOf(handlerType));
						}
						break;
					case 1297106247:
						this.isTextTrack = true;
						break;
					case 1986618469:
						setStreamKind(1);
						break;
					case 1936684398:
						setStreamKind(2);
						break;
					case 1937072752:
						setStreamKind(3);
				}
				// The first nonzero manufacturer is kept, and any later different one turns the
				// value into -1.
				if (manufacturer != 0)
				{
					if (this.handlerManufacturer == 0)
					{
						this.handlerManufacturer = manufacturer;
					}
					else if (this.handlerManufacturer != manufacturer)
					{
						this.handlerManufacturer = -1;
					}
				}
			}
		}
		else if (1835626086L == this.currentAtomType)
		{
		}
		else if (1936549988L == this.currentAtomType)
		{
			// Moves a BitRate already stored on kind 0 to kind 2 and blanks the kind 0 value.
			readFullBoxHeader(in);
			in.readBytes(2);
			in.readBytes(2);
			setStreamKind(2);
			String bitrateString = getString(0, "BitRate");
			if (bitrateString.length() > 0)
			{
				putString(2, "BitRate", bitrateString);
				putString(0, "BitRate", "");
			}
		}
		else if (1684631142L == this.currentAtomType)
		{
		}
		else if (1685218662L == this.currentAtomType)
		{
			readFullBoxHeader(in);
			in.readBytes(4);
		}
		else if (1970433056L == this.currentAtomType)
		{
			readFullBoxHeader(in);
			// Offset 4 counts version/flags; the rest of the box is read and discarded.
			this.boxOffset = 4L;
			in.readBytes(remainingBoxBytes());
		}
		else if (1937007212L == this.currentAtomType)
		{
			this.chunkLimit = 16777216L;
		}
		else if (1937011827L == this.currentAtomType)
		{
			parseFrameRate(in);
		}
		else if (1937011578L == this.currentAtomType)
		{
			parseBitRate(in);
		}
		else if (1937007471L == this.currentAtomType)
		{
			skipSampleEntries(in);
		}
		else if (1937011555L == this.currentAtomType)
		{
			skipSampleToChunk(in);
		}
		else if (1937011556L == this.currentAtomType)
		{
			// This type is a container in parse, so the first sample entry follows and is handled
			// by the pendingAtomType 1937011556 branch.
			readFullBoxHeader(in);
			in.readBytes(4);
		}
		else if (1702061171L == this.currentAtomType)
		{
			readFullBoxHeader(in);
			this.boxOffset = 4L;
			// Nested parsing starts after the 4 header bytes and runs only for version 0.
			if (this.version <= 0)
			{
				parseNestedData(in);
			}
		}
		else if (1852663908L == this.currentAtomType)
		{
			readFullBoxHeader(in);
		}
		else if (1986881636L == this.currentAtomType)
		{
			// Same move as the kind 2 case, here to kind 1.
			readFullBoxHeader(in);
			setStreamKind(1);
			String bitrateString = getString(0, "BitRate");
			if (bitrateString.length() > 0)
			{
				putString(1, "BitRate", bitrateString);
				putString(0, "BitRate", "");
			}
		}
		else if (1969517665L == this.currentAtomType)
		{
		}
		else if (1835365473L == this.currentAtomType)
		{
			if (1969517665L == this.pendingAtomType)
			{
				readFullBoxHeader(in);
				this.boxOffset = 4L;
				boolean readAll;
				if (this.version > 0)
				{
					readAll = false;
					BinaryReader.skipBytes(in, remainingBoxBytes());
				}
				else
				{
					readAll = true;
				}
				if (readAll)
				{
					// Version 0 under 1969517665 selects the code-lookup scheme.
					this.metadataHandler = 1835365473;
				}
			}
			else if (1952540531L == this.pendingAtomType)
			{
				long currentPosition = in.getPosition();

				in.seek(currentPosition + this.boxSize);
			}
			else
			{
				// Outside those parents the scheme is cleared, so their data boxes are dropped.
				this.metadataHandler = 0;
			}
			// parse sets pendingAtomType to this type again afterwards, because it is in the
			// container list; the handler branch tests that value.
			this.pendingAtomType = 0L;
		}
		else if (1768715124L == this.currentAtomType)
		{
			if (1835365473L == this.pendingAtomType)
			{
				this.itemIndex = 0;
			}
		}
		else if (1684108385L == this.currentAtomType)
		{
			if (1768715128L == this.pendingAtomType)
			{
				// The first 32 bits hold the value type; most cases then skip another 4-byte
				// field.
				int dataType = (int) BinaryReader.readBE32(in);
				this.boxOffset = 4L;
				String value;
				switch (dataType)
				{
					case 0:
						BinaryReader.readBE32(in);
						switch ((int) this.currentKey)
						{
							case 1668249202:
								// For this item only its presence is recorded.
								BinaryReader.skipBytes(in, (int) (this.boxSize - this.boxOffset));
								this.metadata.put("general_cover", "Yes");
								putString(this.streamKind, "General Cover", "Yes");
								return;
							case 1684632427:
							{
								// Two 16-bit numbers after 2 skipped bytes, plus a trailing 2
								// bytes when the box has room.
								BinaryReader.skipBytes(in, 2);
								int position = BinaryReader.readBE16(in);
								int positionTotal = BinaryReader.readBE16(in);
								this.boxOffset += 6L;
								if (this.boxOffset + 2L <= this.boxSize)
								{
									BinaryReader.skipBytes(in, 2);
								}
								this.metadata.put("position", String.valueOf(position));
								this.metadata.put("position_total", String.valueOf(positionTotal));
								putLong(this.streamKind, "Position", position);
								putLong(this.streamKind, "Position Total", positionTotal);
								return;
							}
							case 1735291493:
								// A 2-byte payload is read and dropped; anything else is skipped.
								if (this.boxSize - this.boxOffset == 2L)
								{
									BinaryReader.readBE16(in);
									return;
								}
								BinaryReader.skipBytes(in, remainingBoxBytes());
								return;
							case 1953655662:
							{
								BinaryReader.skipBytes(in, 2);
								int position = BinaryReader.readBE16(in);
								int positionTotal = BinaryReader.readBE16(in);
								this.boxOffset += 6L;
								if (this.boxOffset + 2L <= this.boxSize)
								{
									BinaryReader.skipBytes(in, 2);
								}
								this.metadata.put("track_position", String.valueOf(position));
								this.metadata.put("track_position_total", String.valueOf(positionTotal));
								putLong(this.streamKind, "Track Position", position);
								putLong(this.streamKind, "Track Position Total", positionTotal);
								return;
							}
							default:
								BinaryReader.skipBytes(in, (int) this.boxSize);
								value = "(Binary)";
								break;
						}
						break;
					case 1:
						BinaryReader.readBE32(in);
						this.boxOffset += 4L;
						switch ((int) this.currentKey)
						{
							default:
								value = BinaryReader.readUtf8String(in, remainingBoxBytes());
								break;
							case -1453039239:
								value = BinaryReader.readUtf8String(in, remainingBoxBytes());
						}
						break;
					case 2:
						value = "UTF-16 encoding not yet supported";
						break;
					case 3:
						BinaryReader.readBE32(in);
						this.boxOffset += 4L;

						value = BinaryReader.readUtf8String(in, remainingBoxBytes());
						break;
					case 13:
					case 14:
						BinaryReader.readBE32(in);
						this.boxOffset += 4L;
						switch ((int) this.currentKey)
						{
							case 1668249202:
								BinaryReader.skipBytes(in, (int) this.boxSize);

								this.metadata.put("general_cover", "Yes");
								putString(this.streamKind, "General Cover", "Yes");
								return;
							default:
								value = "(Binary)";
								break;
						}
						break;
					// Both 4-byte fields leave boxOffset at 8, so a 12-byte payload has 4 bytes
					// left and a 32-bit read follows. An 8-byte value is narrowed to int.
					case 21:
						BinaryReader.readBE32(in);
						this.boxOffset += 4L;
						// the integer width is given by the remaining data size
						switch ((int) (this.boxSize - this.boxOffset))
						{
							case 1:
								value = String.valueOf(BinaryReader.readU8(in));
								break;
							case 2:
								value = String.valueOf(BinaryReader.readBE16(in));
								break;
							case 4:
								value = String.valueOf((int) BinaryReader.readBE32(in));
								break;
							case 8:
								value = String.valueOf((int) BinaryReader.readBE64(in));
								break;
							default:
								value = "Unknown kind of integer value!";
								break;
						}
						break;
					// These two types consume 4 or 8 bytes and store an empty value.
					case 22:
						BinaryReader.skipBytes(in, 4);
						value = "";
						break;
					case 23:
						BinaryReader.skipBytes(in, 8);
						value = "";
						break;
					default:
						value = "Unknown kind of value!";
						break;
				}
				String key;
				switch (this.metadataHandler)
				{
					case 1835297138:
					{
						// Code 757935405 takes its name from pendingKey; other codes use the
						// lookup.
						if (this.currentKey == 757935405L)
						{
							key = normalizeKey(this.pendingKey);
						}
						else
							key = keyNameFromCode(this.currentKey);

						if (key.length() > 0)
						{
							this.metadata.put(key, value);
							putString(this.streamKind, key, value);
						}
						return;
					}
					case 1835299937:
					{
						// Values beyond the collected key strings are dropped, and itemIndex does
						// not advance.
						if (this.itemIndex < this.metadataKeys.size())
						{
							key = normalizeKey((String) this.metadataKeys.get(this.itemIndex));
							// Both version keys go to playerVersion instead of the outputs. The
							// comment and description keys get fixed output names.
							if (key.equals("com.apple.quicktime.version"))
							{
								this.playerVersion = value;
							}
							else
							{
								if (key.equals("com.apple.quicktime.player.version"))
								{
									this.playerVersion = value;
								}
								else
								{
									if (key.equals("com.apple.quicktime.comment"))
									{
										this.metadata.put("general_comment", value);
										putString(this.streamKind, "General Comment", value);
									}
									else
									{
										if (key.equals("com.apple.quicktime.description"))
										{
											this.metadata.put("general_description", String.valueOf(value));
											putString(this.streamKind, "General Description", value);
										}
										else
											if (key.length() > 0)
											{
												this.metadata.put(key, String.valueOf(value));
												putString(this.streamKind, key, value);
											}
									}
								}
							}
							// Pairs the n-th value with the n-th key.
							this.itemIndex += 1;
						}
						return;
					}
					case 1835365473:
						break;
					default:
						return;
				}
				key = keyNameFromCode(this.currentKey);
				if (key.length() > 0)
				{
					this.metadata.put(key, String.valueOf(value));
					putString(this.streamKind, key, value);
				}
			}
		}
		else if (this.pendingAtomType == 1937011556L)
		{
			// Cleared first, so this branch needs a new 1937011556 parent before it runs again.
			this.pendingAtomType = 0L;
			switch (this.streamKind)
			{
				case 1:
				{
					// The 24 bytes before width and height, and the 14 after them, are read and
					// discarded before the name length byte.
					in.readBytes(4);
					in.readBytes(2);
					in.readBytes(2);
					in.readBytes(2);
					in.readBytes(2);
					in.readBytes(4);
					in.readBytes(4);
					in.readBytes(4);
					int width = BinaryReader.readBE16(in);
					int height = BinaryReader.readBE16(in);
					in.readBytes(4);
					in.readBytes(4);
					in.readBytes(4);
					in.readBytes(2);
					int strSize = BinaryReader.readU8(in);
					in.readBytes(strSize);
					// For a name of 31 bytes or less, the offset comes to 74: strSize 10 gives 10
					// + 43 = 53, plus 21 bytes of padding.
					this.boxOffset = strSize + 32 + 11;
					int remaining = 31 - strSize;
					this.boxOffset += remaining;
					if (remaining > 0)
					{
						in.readBytes(remaining);
					}
					in.readBytes(2);
					// After this 16-bit value, a zero is followed by 32 skipped bytes.
					int stsdStrSize = BinaryReader.readBE16(in);
					this.boxOffset += 4L;
					if (stsdStrSize == 0)
					{
						BinaryReader.skipBytes(in, 32);
						this.boxOffset += 32L;
					}
					// Built from the entry's own type, high byte first.
					String codecFcc = "";
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF000000) >> 24);
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF0000) >> 16);
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF00) >> 8);
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF) >> 0);
					// mp4v is kept out of codec_id but still written as the video codec.
					if (!codecFcc.equals("mp4v"))
					{
						this.metadata.put("codec_id", codecFcc);
						putString(this.streamKind, "Codec ID", codecFcc);
					}
					this.metadata.put("video_codec", codecFcc);
					putString(this.streamKind, "Video Codec", codecFcc);
					if (codecFcc.equals("drms"))
					{
						this.metadata.put("video_encryption", "iTunes");
						putString(this.streamKind, "Video Encryption", "iTunes");
					}
					if (codecFcc.equals("enca"))
					{
						this.metadata.put("video_encryption", "Encrypted");
						putString(this.streamKind, "Video Encryption", "Encrypted");
					}
					this.metadata.put("video_width", String.valueOf(width));
					this.metadata.put("video_height", String.valueOf(height));
					putLong(this.streamKind, "Video Width", width);
					putLong(this.streamKind, "Video Height", height);
					// Written only when nonzero and different from width / height.
					if ((this.displayAspectRatio != 0.0D) && (this.displayAspectRatio != (double) width / height))
					{
						this.metadata.put("video display_aspect_ratio", String.valueOf(this.displayAspectRatio));
						putDouble(this.streamKind, "Video DisplayAspectRatio", this.displayAspectRatio);
					}
					this.metadata.put("video_rotation", String.valueOf(this.rotation));
					putDouble(this.streamKind, "Video Rotation", this.rotation);
					if (this.rotation != 0.0D)
					{
						this.metadata.put("video_rotation_string", String.valueOf(this.rotation) + "\u00B0");
						putString(this.streamKind, "Video Rotation String", String.valueOf(this.rotation) + "\u00B0");
					}
					// peek at the type of the following box
					long currentPosition = in.getPosition();
					// Reads bytes 4 to 7 ahead, the type field of a possible child box, then
					// restores the position so nothing is consumed.
					in.seek(currentPosition + 4L);
					byte[] bytes = in.readBytes(4);
					char char0 = (char) (bytes[0] & 0xFF);
					char char1 = (char) (bytes[1] & 0xFF);
					char char2 = (char) (bytes[2] & 0xFF);
					char char3 = (char) (bytes[3] & 0xFF);
					in.seek(currentPosition);
					// When 8 bytes remain and the four bytes fall in '0'..'9' or 'A'..'z' (which
					// also admits the characters between 'Z' and 'a'), markChanged is called.
					// Otherwise the rest of the box goes to parseNestedData.
					if ((this.boxOffset + 8L <= this.boxSize)
							&& ((char0 >= 'A') && (char0 <= 'z') || (char0 >= '0') && (char0 <= '9'))
							&& ((char1 >= 'A') && (char1 <= 'z') || (char1 >= '0') && (char1 <= '9'))
							&& ((char2 >= 'A') && (char2 <= 'z') || (char2 >= '0') && (char2 <= '9'))
							&& ((char3 >= 'A') && (char3 <= 'z') || (char3 >= '0') && (char3 <= '9')))
					{
						markChanged();
						break;
					}
					if (this.boxOffset < this.boxSize)
					{
						parseNestedData(in);
					}
					break;
				}
				case 2:
				{
					// Version, channels, sample size and the high 16 bits of the rate lie within
					// 28 fixed bytes. Version 1 adds 16 bytes and version 2 adds 16 more.
					in.readBytes(4);
					in.readBytes(2);
					in.readBytes(2);
					int soundVersion = BinaryReader.readBE16(in);
					in.readBytes(2);
					in.readBytes(4);
					int channels = BinaryReader.readBE16(in);
					int bitsize = BinaryReader.readBE16(in);
					BinaryReader.readBE16(in);
					in.readBytes(2);
					int sampleratehi = BinaryReader.readBE16(in);
					in.readBytes(2);
					this.boxOffset = 28L;
					if (soundVersion > 0)
					{
						in.readBytes(4);
						in.readBytes(4);
						in.readBytes(4);
						in.readBytes(4);
						this.boxOffset += 16L;
						if (soundVersion >= 2)
						{
							in.readBytes(4);
							in.readBytes(4);
							in.readBytes(4);
							in.readBytes(4);
							this.boxOffset += 16L;
						}
					}
					// Entry type 1935764850 gets fixed 8000 Hz mono, overriding the header fields.
					if (this.boxTypeRaw == 1935764850L)
					{
						sampleratehi = 8000;
						channels = 1;
					}
					String codecFcc = "";
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF000000) >> 24);
					codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF0000) >> 16);
					// For these types the codec id is the hex of the low two bytes added: 0x00 and
					// 0x55 give "55".
					if (!codecFcc.equals("ms"))
					{
						codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF00) >> 8);
						codecFcc = codecFcc + (char) (int) ((this.boxTypeRaw & 0xFF) >> 0);
						if (!codecFcc.equals("mp4a"))
						{
							this.metadata.put("codec_id", codecFcc);
							putString(this.streamKind, "Codec ID", codecFcc);
						}
						if (!codecFcc.equals("raw "))
						{
							this.metadata.put("audio_codec", codecFcc);
							putString(this.streamKind, "Audio Codec", codecFcc);
						}
						else
						{
							this.metadata.put("audio_codec", "PCM");
							putString(this.streamKind, "Audio Codec", "PCM");
						}
						if (codecFcc.equals("drms"))
						{
							this.metadata.put("audio_encryption", "iTunes");
							putString(this.streamKind, "Audio Encryption", "iTunes");
						}
						else if (codecFcc.equals("enca"))
						{
							this.metadata.put("audio_encryption", "Encrypted");
							putString(this.streamKind, "Audio Encryption", "Encrypted");
						}
					}
					else
					{
						long el = (this.boxTypeRaw & 0xFF00) >> 8;
						long er = (this.boxTypeRaw & 0xFF) >> 0;
						String codecid = Long.toHexString(er + el);
						this.metadata.put("codec_id", codecid);
						putString(this.streamKind, "Codec ID", codecid);
					}
					// The rest of this entry type is read and discarded.
					if (this.boxTypeRaw == 1870097761L)
					{
						if (this.boxSize - this.boxOffset > 0L)
						{
							in.readBytes((int) (this.boxSize - this.boxOffset));
						}
					}
					this.metadata.put("audio_channel", String.valueOf(channels) + " channels");
					putString(this.streamKind, "Audio Channel", String.valueOf(channels));
					if (bitsize != 0)
					{
						this.metadata.put("audio_resolution", String.valueOf(bitsize) + " bits");
						putLong(this.streamKind, "Audio Resolution", bitsize);
					}
					this.metadata.put("audio_sampling_rate", String.valueOf(sampleratehi) + " Hz");
					putLong(this.streamKind, "Audio SamplingRate", sampleratehi);
					break;
				}
				default:
					// For other kinds the whole entry is skipped.
					BinaryReader.skipBytes(in, (int) this.boxSize);
			}
			// 1634492672 is in parse's container list, so parse records it as pendingAtomType and
			// does not seek past the entry.
			this.currentAtomType = 1634492672L;
		}
		else if (this.pendingAtomType == 1768715124L)
		{
			// 1768715128 is a container in parse, so parse descends and the data branch finds
			// pendingAtomType 1768715128.
			this.pendingKey = "";
			this.currentAtomType = 1768715128L;
		}
		else if (this.pendingAtomType == 1768715128L)
		{
			this.pendingKey = "";
			this.currentAtomType = 1768715128L;
		}
	}

}

/*
 * Reads the header of an ASF container file (the container used by WMA and WMV) and fills a
 * caller-supplied map with tag, format and stream details. parse resets all state, checks that the
 * file opens with the header object, then repeatedly reads an object's GUID and size with
 * readObjectGuid and hands it to parseObject. parseObject dispatches on the GUID to a per-object
 * reader, and each reader consumes exactly the bytes it understands from the shared ByteSource.
 * Per-stream details collect in StreamInfo entries looked up by stream number through getStream;
 * file-wide details go into the metadata map. objectDataSize, bytesConsumed and dataReached carry
 * state from one object to the next, so the readers must run in file order on one source.
 */
package app.mediainfo;

import android.util.Log;

import app.TimeFormatter;
import app.io.BinaryReader;
import app.io.BitUtils;
import app.io.ByteSource;
import app.io.CodecTable;
import app.io.FileByteSource;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Not thread-safe: every parse call overwrites the fields below, so one instance must not parse
 * two files at once.
 */
public final class WmaHeaderParser {
    /**
     * The caller's map, stored by parse and filled in place; a key written by a later object
     * replaces the value from an earlier one.
     */
    TreeMap metadata;
    /**
     * Lookup table of known object and media-type GUIDs, each held as the first 8 bytes of the
     * GUID read little-endian.
     */
    private GuidRegistry guids;
    /**
     * Set from the 4-byte count that follows the header object's size field.
     */
    private long headerObjectCount;
    /**
     * Size of the first object read, which parse requires to be the header object.
     */
    private long headerSize;
    /**
     * Body size of the current object: its declared size minus the 24 bytes of GUID and size
     * field. Readers that skip a whole object or look for an embedded object rely on it.
     */
    private int objectDataSize;
    /**
     * Bytes of the current object's body read so far. Only parseExtendedStreamProperties sets it
     * to a nonzero value.
     */
    private int bytesConsumed;
    private long readOffset;
    /**
     * Copied into each StreamInfo when stream properties are parsed. Only binary, file-transfer
     * and unknown media types change it, so audio and video streams inherit whatever value it
     * holds at that moment.
     */
    private StreamKind streamKind;
    private int streamPosition;
    private String language;
    /**
     * StreamInfo entries indexed by stream number, with null slots until a number is first used;
     * see getStream.
     */
    private Vector streams;
    /**
     * Codec entries that have a non-empty description, rebuilt by parseCodecList.
     */
    private Vector codecs;
    private boolean isDvr;
    /**
     * Set once the data object is reached; after that readObjectGuid returns -1 without reading
     * anything.
     */
    private boolean dataReached;
    private int codecCount = 0;
    /**
     * File length in bytes, the upper bound checkedSize uses for any length read from the file.
     */
    private long sourceLength;

    /**
     * Rejects a length read from the file if it is negative or longer than the bytes left in the
     * file, then narrows it to int. Example: a 1000-byte file at position 900 accepts 100 but
     * throws for 150. Callers pass the result straight to readBytes, so a bad length ends the
     * parse with an IOException instead of a huge allocation or a long read.
     */
    private int checkedSize(long size, ByteSource byteSource) throws IOException {
        if (size < 0 || size > this.sourceLength - byteSource.getPosition()) {
            throw new IOException("Size " + size + " exceeds remaining data");
        }
        return (int) size;
    }

    /**
     * Returns the StreamInfo for a stream number and creates it on first use. The same number
     * therefore always maps to the same object across the stream-properties, metadata and bitrate
     * objects.
     */
    private StreamInfo getStream(int streamNumber) {
        // Grows the vector with 10 spare null slots. Example: with size 100, stream number 127
        // sets the size to 137, and index 127 is then filled with a new StreamInfo.
        if (streamNumber >= this.streams.size()) {
            this.streams.setSize(streamNumber + 10);
        }
        StreamInfo streamInfo = (StreamInfo) this.streams.get(streamNumber);
        if (streamInfo == null) {
            streamInfo = new StreamInfo();
            this.streams.set(streamNumber, streamInfo);
        }
        return streamInfo;
    }

    /**
     * Reads the header object's body after its GUID and size: a 4-byte count and two single
     * reserved bytes, which are only logged. parse calls it directly for the first object, so the
     * read position lands on the first child object's GUID.
     */
    private void readHeaderObject(ByteSource byteSource) throws IOException {
        this.headerObjectCount = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        Log.d("SwfViewer", "Reserved1:" + byteSource.readBytes(1)[0]);
        Log.d("SwfViewer", "Reserved2:" + byteSource.readBytes(1)[0]);
    }

    /**
     * Reads the 24-byte object prologue: a 16-byte GUID, of which only the first 8 bytes become
     * the returned key, and an 8-byte size. It also resets bytesConsumed for the new object. When
     * dataReached is set it returns -1 and leaves the source position unchanged.
     */
    private long readObjectGuid(ByteSource byteSource, boolean isFirst) throws IOException {
        long guid = -1L;
        if (!this.dataReached) {
            guid = BinaryReader.bytesToLongLE(byteSource.readBytes(16), 0, 8);
            int objectSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(8), false);
            // Only parse's first call passes true, so headerSize always holds the outer header
            // object's size.
            if (isFirst) {
                this.headerSize = objectSize;
            }
            // The object size includes the 16-byte GUID and the 8-byte size field
            this.objectDataSize = objectSize - 24;
            this.bytesConsumed = 0;
        }
        return guid;
    }

    /**
     * Dispatches one object body by its GUID and returns false for an unknown GUID, which stops
     * parse's loop. Except for the skipped and ignored objects, each branch reads only the fields
     * it knows and does not skip up to objectDataSize. Whatever it leaves unread is taken as the
     * start of the next object.
     */
    private boolean parseObject(long guid, ByteSource byteSource) throws IOException {
        boolean handled = true;
        if (this.guids.headerObject == guid) {
            readHeaderObject(byteSource);
        } else if (this.guids.filePropertiesObject == guid) {
            // Skips the 16-byte file ID and the 8-byte file size, then reads the creation time
            // divided by 10000.
            byteSource.readBytes(16);
            byteSource.readBytes(8);
            long creationTime = BinaryReader.bytesToLong(byteSource.readBytes(8), false) / 10000;
            // Raw times below the offset constant give an empty date instead of a negative one.
            String encodedDate = creationTime >= 11644473600000L ? BinaryReader.formatUtcDate(creationTime - 11644473600000L) : "";
            this.metadata.put("encoded_date", encodedDate);
            byteSource.readBytes(8);
            long playDuration = BinaryReader.bytesToLong(byteSource.readBytes(8), false);
            byteSource.readBytes(8);
            long preroll = BinaryReader.bytesToLong(byteSource.readBytes(8), false);
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            long maxPacketSize = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            Log.d("SwfViewer", "MaximumDataPacketSize=" + maxPacketSize);
            long maxBitrate = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            if (maxBitrate > 0) {
                this.metadata.put("maximum_bitrate", TimeFormatter.format(maxBitrate, "unit"));
            }
            // Duration is kept only when it exceeds the preroll. Example: a play duration of
            // 50,000,000 and a preroll of 3000 pass the test (50,000 > 3000) and give 5,000 -
            // 3,000 = 2,000, stored as the formatted value followed by "(ms)".
            if (playDuration / 1000 > preroll) {
                long durationMs = (playDuration / 10000) - preroll;
                String duration = String.valueOf(TimeFormatter.format(durationMs)) + "(ms)";
                this.metadata.put("play duration", duration);
            }
        } else if (this.guids.headerExtensionObject == guid) {
            // Reads only the 16-byte reserved GUID, a 2-byte field and the 4-byte extension data
            // size. The nested objects are not read here, so the next readObjectGuid starts at the
            // first nested object.
            byteSource.readBytes(16);
            byteSource.readBytes(2);
            long extensionDataSize = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            this.metadata.put("header_extension_data_size", String.valueOf(extensionDataSize));
        } else if (this.guids.languageListObject == guid) {
            parseLanguageList(byteSource);
        } else if (this.guids.compatibilityObject == guid) {
            // Consumes the two single-byte fields of this fixed-size object.
            byteSource.readBytes(1);
            byteSource.readBytes(1);
        } else if (this.guids.metadataObject == guid) {
            parseMetadata(byteSource);
        } else if (this.guids.skippedObject == guid) {
            // Skips the whole body using the declared size; checkedSize stops a corrupt size from
            // reading past the end of the file.
            byteSource.readBytes(checkedSize(this.objectDataSize, byteSource));
        } else if (this.guids.extendedStreamPropertiesObject == guid) {
            parseExtendedStreamProperties(byteSource);
        } else if (this.guids.streamPropertiesObject == guid) {
            parseStreamProperties(byteSource);
        } else if (this.guids.ignoredObject == guid) {
            byteSource.readBytes(checkedSize(this.objectDataSize, byteSource));
        } else if (this.guids.contentDescriptionObject == guid) {
            // Five 2-byte lengths come first, then the five strings in the same order. A zero
            // length reads nothing and stores an empty string.
            int titleLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int authorLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int copyrightLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int descriptionLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int ratingLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            String title = titleLength > 0 ? BinaryReader.readUtf16LEString(byteSource, titleLength) : "";
            String author = authorLength > 0 ? BinaryReader.readUtf16LEString(byteSource, authorLength) : "";
            String copyright = copyrightLength > 0 ? BinaryReader.readUtf16LEString(byteSource, copyrightLength) : "";
            String description = descriptionLength > 0 ? BinaryReader.readUtf16LEString(byteSource, descriptionLength) : "";
            String rating = ratingLength > 0 ? BinaryReader.readUtf16LEString(byteSource, ratingLength) : "";
            // Author goes to general_performer, which a later WM/AlbumArtist entry in the extended
            // content description may replace.
            this.metadata.put("general_title", title);
            this.metadata.put("general_performer", author);
            this.metadata.put("general_copyright", copyright);
            this.metadata.put("general_comment", description);
            this.metadata.put("general_rating", rating);
        } else if (this.guids.extendedContentDescriptionObject == guid) {
            parseExtendedContentDescription(byteSource);
        } else if (this.guids.codecListObject == guid) {
            parseCodecList(byteSource);
        } else if (this.guids.streamBitratePropertiesObject == guid) {
            parseStreamBitrateProperties(byteSource);
        } else if (this.guids.dataObject == guid) {
            // Skips the 16-byte file ID, the 8-byte packet count and two reserved bytes, leaving
            // the position at the first data packet. Setting dataReached makes the next
            // readObjectGuid return -1 without reading into packet data.
            byteSource.readBytes(16);
            byteSource.readBytes(8);
            byteSource.readBytes(1);
            byteSource.readBytes(1);
            this.dataReached = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Reads a 2-byte record count, then for each record a 1-byte length and a UTF-16LE string.
     */
    private void parseLanguageList(ByteSource byteSource) throws IOException {
        int count = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        Log.d("SwfViewer", "Language ID Records Count=" + count);
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended, so lengths above 127 become negative and that record's
            // string is not read.
            int length = byteSource.readBytes(1)[0];
            Log.d("SwfViewer", "LanguageID_Length=" + length);
            if (length > 0) {
                String languageId = BinaryReader.readUtf16LEString(byteSource, length);
                Log.d("SwfViewer", "LanguageID=" + languageId);
                // Every record writes the same key, so the map keeps only the last language ID.
                this.metadata.put("language_id", languageId);
            }
        }
    }

    /**
     * Reads metadata records that each belong to one stream and stores them as that stream's
     * attributes, not in the file-wide map. Each record starts with a 12-byte prologue: 2 reserved
     * bytes, a 2-byte stream number, a 2-byte name length, a 2-byte value type and a 4-byte value
     * length. The name follows, then the value.
     */
    private void parseMetadata(ByteSource byteSource) throws IOException {
        int count = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        int i = 0;
        while (i < count) {
            String value;
            long numericValue;
            String name = "";
            byteSource.readBytes(2);
            int streamNumber = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            // Called before the name is read, so a record that is later filtered out still creates
            // the stream's entry.
            StreamInfo stream = getStream(streamNumber);
            int nameLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int valueType = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int valueLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            if (nameLength > 0) {
                name = BinaryReader.readUtf16LEString(byteSource, nameLength);
                Log.d("SwfViewer", "Name=" + name);
            }
            // Types 0, 1 and unknown types read valueLength bytes. Types 2 to 5 read a fixed 2, 4,
            // 8 or 2 bytes and ignore valueLength. Numeric types leave value empty, so only IsVBR
            // makes use of their number.
            switch (valueType) {
                case 0:
                    value = BinaryReader.readUtf16LEString(byteSource, checkedSize(valueLength, byteSource));
                    numericValue = 0;
                    break;
                case 1:
                    byteSource.readBytes(checkedSize(valueLength, byteSource));
                    numericValue = 0;
                    value = "";
                    break;
                case 2:
                    numericValue = BinaryReader.bytesToLong(byteSource.readBytes(2), false);
                    value = "";
                    break;
                case 3:
                    numericValue = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
                    value = "";
                    break;
                case 4:
                    numericValue = BinaryReader.bytesToLong(byteSource.readBytes(8), false);
                    value = "";
                    break;
                case 5:
                    numericValue = BinaryReader.bytesToLong(byteSource.readBytes(2), false);
                    value = "";
                    break;
                default:
                    value = "";
                    byteSource.readBytes(checkedSize(valueLength, byteSource));
                    numericValue = 0;
                    break;
            }
            // Example: IsVBR with numeric value 1 sets the stream's BitRate_Mode to VBR; 0 sets
            // CBR.
            if (name.equals("IsVBR")) {
                if (numericValue == 0) {
                    stream.attributes.put("BitRate_Mode", "CBR");
                    Log.d("SwfViewer", "StreamNumber:" + streamNumber + ", BitRate_Mode: CBR");
                } else {
                    stream.attributes.put("BitRate_Mode", "VBR");
                    Log.d("SwfViewer", "StreamNumber:" + streamNumber + ", BitRate_Mode: VBR");
                }
            } else if (name.equals("AspectRatioX")) {
                try {
                    Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (name.equals("AspectRatioY")) {
                try {
                    Float.parseFloat(value);
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
            } else if (name.equals("DeviceConformanceTemplate")) {
                // Stores the profile only when the text contains '@' and is not exactly "@".
                if (!(value.equals("@") || value.indexOf('@') == -1)) {
                    Log.d("SwfViewer", "StreamNumber:" + streamNumber + ", Format_Profile: " + value);
                    stream.attributes.put("Format_Profile", value);
                }
            } else if (!(name.equals("WM/WMADRCPeakReference") || name.equals("WM/WMADRCAverageReference") || name.equals("WM/WMADRCAverageTarget") || name.equals("WM/WMADRCPeakTarget"))) {
                Log.d("SwfViewer", "StreamNumber:" + streamNumber + ", " + name + "-->" + value);
                stream.attributes.put(name, value);
            }
            i++;
        }
    }

    /**
     * Reads an extended stream properties object: fixed timing and buffer fields, a 2-byte stream
     * number, name records, payload extension systems, then an optional embedded object. The start
     * position is kept so the bytes read can be compared with objectDataSize afterwards.
     */
    private void parseExtendedStreamProperties(ByteSource byteSource) throws IOException {
        long startPosition = byteSource.getPosition();
        byteSource.readBytes(8);
        byteSource.readBytes(8);
        long dataBitrate = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        // The stream number is read after 48 bytes of fixed fields, of which only the third field,
        // a 4-byte value, is kept.
        StreamInfo stream = getStream((int) BinaryReader.bytesToLong(byteSource.readBytes(2), false));
        int languageIndex = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        long averageTimePerFrame = BinaryReader.bytesToLong(byteSource.readBytes(8), false);
        int nameCount = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        int extensionCount = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        // Each name record has a 2-byte field that is skipped and a 2-byte length; the name is
        // only logged.
        for (int i = 0; i < nameCount; i++) {
            byteSource.readBytes(2);
            int nameLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            if (nameLength > 0) {
                Log.d("SwfViewer", BinaryReader.readUtf16LEString(byteSource, nameLength));
            }
        }
        // Each payload extension system is a 16-byte GUID (first 8 bytes kept), a 2-byte data size
        // and a 4-byte info length, with the info bytes skipped through checkedSize.
        for (int i = 0; i < extensionCount; i++) {
            PayloadExtension extension = new PayloadExtension();
            extension.guid = BinaryReader.bytesToLongLE(byteSource.readBytes(16), 0, 8);
            extension.dataSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            long infoLength = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            if (infoLength > 0) {
                byteSource.readBytes(checkedSize(infoLength, byteSource));
            }
            stream.payloadExtensions.add(extension);
        }
        this.bytesConsumed = (int) (byteSource.getPosition() - startPosition);
        // An embedded object may follow inside the remaining object data
        if (this.bytesConsumed < this.objectDataSize) {
            long embeddedGuid = BinaryReader.bytesToLongLE(byteSource.readBytes(16), 0, 8);
            int embeddedSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(8), false);
            Log.d("SwfViewer", "size:" + embeddedSize);
            // The embedded object is used only if its size covers at least its own 24-byte
            // prologue and ends exactly at the end of this object. Example: with objectDataSize
            // 200 and bytesConsumed 120, only an embedded size of 80 is accepted. A stream
            // properties object is parsed in place; any other GUID has its body skipped.
            if (embeddedSize >= 24 && this.bytesConsumed + embeddedSize == this.objectDataSize) {
                if (embeddedGuid == this.guids.streamPropertiesObject) {
                    parseStreamProperties(byteSource);
                } else {
                    byteSource.readBytes(checkedSize(embeddedSize - 24, byteSource));
                }
            }
        }
        // These three assignments run after any embedded stream properties object has been parsed,
        // so they apply to the entry for the stream number read at the start.
        stream.streamId = languageIndex;
        stream.sampleRate = dataBitrate;
        stream.bitrate = averageTimePerFrame;
    }

    /**
     * Reads a stream properties object: a media-type GUID, fixed lengths and flags, then
     * type-specific data chosen by that GUID, and finally the error-correction data. Only the
     * first 8 bytes of the type GUID take part in the comparisons below. Also called from
     * parseExtendedStreamProperties for an embedded object.
     */
    private void parseStreamProperties(ByteSource byteSource) throws IOException {
        boolean isVbr;
        long typeGuid = BinaryReader.bytesToLongLE(byteSource.readBytes(16), 0, 8);
        byteSource.readBytes(16);
        byteSource.readBytes(8);
        int typeDataLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        int errorCorrectionLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        int flags = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        // Bit 15 of the flags marks encrypted content and the low 7 bits hold the stream number.
        // Example: flags 0x8002 mark stream 2 as encrypted.
        if ((0x8000 & flags) > 0) {
            Log.d("SwfViewer", "Encrypted Content");
            getStream(flags & 127).attributes.put("Encryption", "Encrypted");
        }
        int streamNumber = flags & 127;
        StreamInfo stream = getStream(streamNumber);
        // Skips the 4 reserved bytes between the flags and the type-specific data.
        byteSource.readBytes(4);
        if (typeGuid == this.guids.audioMedia) {
            // Audio type data: codec ID, channels, sample rate, bytes per second, block align
            // (skipped), bits per sample and extra-data size.
            int codecId = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int channels = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            long sampleRate = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            long bytesPerSecond = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            byteSource.readBytes(2);
            int bitsPerSample = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int extraDataSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            // These keys are file-wide, so with several audio streams the last one parsed wins.
            this.metadata.put("channels", String.valueOf(channels));
            this.metadata.put("sampling_rate", TimeFormatter.format(sampleRate, "Hz"));
            // Bytes per second times 8 gives bits per second. Example: 16000 bytes/s is stored as
            // the formatted value of 128000.
            this.metadata.put("bitrate", TimeFormatter.format(bytesPerSecond * 8, "bps"));
            this.metadata.put("resolution", String.valueOf(bitsPerSample));
            CodecTable.getName(codecId);
            if (extraDataSize > 0) {
                switch (codecId) {
                    // Codec IDs 353 to 355 read 10 bytes of extra data in three fields, 4, 2 and 4
                    // bytes, and ignore the declared extra-data size.
                    case 353:
                    case 354:
                    case 355:
                        byteSource.readBytes(4);
                        byteSource.readBytes(2);
                        byteSource.readBytes(4);
                        break;
                    case 31265:
                    case 31266:
                        // Reads 4 bytes, keeps only the lowest byte and tests bit 1 of it. Bit 1
                        // set gives "vbr".
                        if (BitUtils.bitAt((byte) ((int) BinaryReader.bytesToLong(byteSource.readBytes(4), false)), 1) == 1) {
                            isVbr = true;
                        } else {
                            isVbr = false;
                        }
                        String bitrateMode = isVbr ? "vbr" : "cbr";
                        this.metadata.put("audio_bitrate_mode", bitrateMode);
                        break;
                    default:
                        byteSource.readBytes(extraDataSize);
                        break;
                }
            }
        } else if (typeGuid == this.guids.videoMedia) {
            // Video type data: width and height copies, a reserved byte and a 2-byte format data
            // size, followed by a bitmap info header. The fields that are kept are width, height,
            // bit count and compression code.
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            byteSource.readBytes(1);
            int formatDataSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            byteSource.readBytes(4);
            long width = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            long height = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            byteSource.readBytes(2);
            int bitCount = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            // Read with the other byte-order flag so the four characters can be compared with
            // toFourCC directly.
            long compression = BinaryReader.bytesToLong(byteSource.readBytes(4), true);
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            byteSource.readBytes(4);
            this.metadata.put("video_codec", String.valueOf(compression));
            this.metadata.put("video_width", String.valueOf(width));
            this.metadata.put("video_height", String.valueOf(height));
            if (bitCount > 0) {
                this.metadata.put("video_resolution", String.valueOf(bitCount));
            }
            if (compression == BinaryReader.toFourCC("DVR ")) {
                this.isDvr = true;
            }
            // The fixed bitmap header takes 40 bytes of the format data; any surplus is skipped.
            // Example: a format data size of 48 skips 8 more bytes.
            int remaining = formatDataSize - 40;
            if (remaining > 0) {
                byteSource.readBytes(remaining);
            }
        } else if (typeGuid == this.guids.jfifMedia) {
            long width = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            long height = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            byteSource.readBytes(4);
            this.metadata.put("video_format", "M-JPEG");
            this.metadata.put("video_codec", "JPEG");
            this.metadata.put("video_width", String.valueOf(width));
            this.metadata.put("video_height", String.valueOf(height));
        } else if (typeGuid == this.guids.degradableJpegMedia) {
            // After width and height come three skipped 2-byte fields and a 2-byte table length. A
            // zero length still consumes one byte.
            long width = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            long height = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            byteSource.readBytes(2);
            byteSource.readBytes(2);
            byteSource.readBytes(2);
            int tableLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            if (tableLength > 0) {
                byteSource.readBytes(tableLength);
            } else {
                byteSource.readBytes(1);
            }
            this.metadata.put("video_format", "M-JPEG");
            this.metadata.put("video_codec", "JPEG");
            this.metadata.put("video_width", String.valueOf(width));
            this.metadata.put("video_height", String.valueOf(height));
        } else if (typeGuid == this.guids.binaryMedia) {
            // Binary and file-transfer streams mark the shared streamKind and skip their format
            // block without storing anything.
            this.streamKind = StreamKind.Stream_Max;
            skipBinaryMediaData(byteSource);
        } else if (typeGuid == this.guids.fileTransferMedia) {
            this.streamKind = StreamKind.Stream_Max;
            skipBinaryMediaData(byteSource);
        } else {
            // Unknown media types skip their declared type data length, checked against the file's
            // remaining bytes.
            if (typeDataLength > 0) {
                byteSource.readBytes(checkedSize(typeDataLength, byteSource));
            }
            this.streamKind = StreamKind.Stream_Max;
        }
        // Error-correction data always follows the type data, so it is skipped last for every
        // media type.
        if (errorCorrectionLength > 0) {
            byteSource.readBytes(checkedSize(errorCorrectionLength, byteSource));
        }
        stream.streamKind = this.streamKind;
        stream.position = this.streamPosition;
        stream.attributes.put("ID", String.valueOf(streamNumber));
    }

    /**
     * Reads the 2-byte count of name/value descriptors and maps known names to the map keys below.
     * Each descriptor is a length-prefixed UTF-16LE name, a 2-byte value type, a 2-byte value
     * length and the value.
     */
    private void parseExtendedContentDescription(ByteSource byteSource) throws IOException {
        int count = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        for (int i = 0; i < count; i++) {
            String derivedValue;
            String value = "";
            long numericValue = 0;
            String name = BinaryReader.readUtf16LEString(byteSource, (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false));
            int valueType = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            int valueLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            // Type 0 is a string, type 1 binary, type 2 a boolean read as 4 bytes, and types 3, 4
            // and 5 are integers of 4, 8 and 2 bytes. Unknown types read no value bytes.
            switch (valueType) {
                case 0:
                    value = BinaryReader.readUtf16LEString(byteSource, valueLength);
                    break;
                case 1:
                    // Leaky bucket pairs: 2 bytes are skipped, then 8 bytes per pair until the
                    // offset reaches the value length. Example: a length of 18 reads 2 + 8 + 8
                    // bytes, which is two pairs.
                    if (name.equals("ASFLeakyBucketPairs")) {
                        byteSource.readBytes(2);
                        int offset = 2;
                        while (offset < valueLength) {
                            byteSource.readBytes(4);
                            byteSource.readBytes(4);
                            offset += 8;
                        }
                    } else {
                        byteSource.readBytes(valueLength);
                        // Other binary values are replaced by the placeholder "(Binary)", so
                        // WM/Binary and WM/Picture store only that text.
                        value = "(Binary)";
                    }
                    break;
                case 2:
                    numericValue = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
                    value = numericValue == 0 ? "No" : "Yes";
                    break;
                case 3:
                    numericValue = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
                    value = String.valueOf(numericValue);
                    break;
                case 4:
                    numericValue = (int) BinaryReader.bytesToLong(byteSource.readBytes(8), false);
                    value = String.valueOf(numericValue);
                    break;
                case 5:
                    numericValue = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
                    value = String.valueOf(numericValue);
                    break;
                default:
                    break;
            }
            // Empty values and the listed internal names are dropped before any mapping.
            if (value.length() > 0 && !(name.equals("Agility FPS") || name.equals("ASFLeakyBucketPairs") || name.equals("Buffer Average") || name.equals("DVR Index Granularity") || name.equals("DVR File Version"))) {
                if (name.equals("IsVBR")) {
                    if (numericValue == 0) {
                        derivedValue = "CBR";
                    } else {
                        derivedValue = "VBR";
                    }
                    // Example: numeric value 0 stores "Constant" and anything else stores "VBR".
                    if (derivedValue.equals("CBR")) {
                        derivedValue = "Constant";
                    }
                    this.metadata.put("overall_bitrate_mode", derivedValue);
                } else if (name.equals("VBR Peak")) {
                    // not stored
                } else if (name.equals("WMFSDKVersion")) {
                    this.metadata.put("wmfsdkversion", value);
                } else if (name.equals("WMFSDKNeeded")) {
                    // not stored
                } else if (name.equals("WM/AlbumTitle")) {
                    this.metadata.put("general_album", value);
                } else if (name.equals("WM/AlbumArtist")) {
                    this.metadata.put("general_performer", value);
                } else if (name.equals("WM/ArtistSortOrder")) {
                    this.metadata.put("general_performer_sort", value);
                } else if (name.equals("WM/AuthorURL")) {
                    this.metadata.put("author_url", value);
                } else if (name.equals("WM/BeatsPerMinute")) {
                    this.metadata.put("general_bpm", value);
                } else if (name.equals("WM/Binary")) {
                    this.metadata.put("general_cover", value);
                } else if (name.equals("WM/Comments")) {
                    this.metadata.put("general_comment", value);
                } else if (name.equals("WM/Composer")) {
                    this.metadata.put("general_composer", value);
                } else if (name.equals("WM/Conductor")) {
                    this.metadata.put("general_conductor", value);
                } else if (name.equals("WM/EncodedBy")) {
                    this.metadata.put("general_encoded_by", value);
                } else if (name.equals("WM/EncoderSettings")) {
                    this.metadata.put("general_encoded_library_settings", value);
                } else if (name.equals("WM/EncodingTime")) {
                    // Uses the numeric value, so a string-typed encoding time always yields an
                    // empty date. Values below the offset constant also give an empty string.
                    derivedValue = numericValue >= 11644473600L ? BinaryReader.formatUtcDate(numericValue - 11644473600L) : "";
                    this.metadata.put("general_encoded_date", derivedValue);
                } else if (name.equals("WM/Genre")) {
                    this.metadata.put("general_genre", value);
                } else if (name.equals("WM/GenreID")) {
                    this.metadata.put("general_genre", value);
                } else if (name.equals("WM/Language")) {
                    // Kept in the language field rather than in the map.
                    this.language = value;
                } else if (name.equals("WM/MediaCredits")) {
                    this.metadata.put("general_thanks_to", value);
                } else if (name.equals("WM/MediaPrimaryClassID")) {
                    // not stored
                } else if (name.equals("WM/MCDI")) {
                    // not stored
                } else if (name.equals("WM/ModifiedBy")) {
                    this.metadata.put("general_remixed_by", value);
                } else if (name.equals("WM/OriginalAlbumTitle")) {
                    this.metadata.put("original_album", value);
                } else if (name.equals("WM/OriginalReleaseTime")) {
                    this.metadata.put("original_released_date", value);
                } else if (name.equals("WM/ParentalRating")) {
                    this.metadata.put("general_lawrating", value);
                } else if (name.equals("WM/ParentalRatingReason")) {
                    this.metadata.put("general_lawrating_reason", value);
                } else if (name.equals("WM/Picture")) {
                    this.metadata.put("general_cover", value);
                } else if (name.equals("WM/Provider")) {
                    this.metadata.put("provider", value);
                } else if (name.equals("WM/Publisher")) {
                    this.metadata.put("general_publisher", value);
                } else if (name.equals("WM/RadioStationName")) {
                    this.metadata.put("general_service_name", value);
                } else if (name.equals("WM/RadioStationOwner")) {
                    this.metadata.put("general_service_provider", value);
                } else if (name.equals("WM/SubTitle")) {
                    this.metadata.put("general_title_more", value);
                } else if (name.equals("WM/SubTitleDescription")) {
                    this.metadata.put("general_title_more", value);
                } else if (name.equals("WM/ToolName")) {
                    this.metadata.put("general_encoded_application", value);
                } else if (name.equals("WM/ToolVersion")) {
                    this.metadata.put("general_encoded_application", value);
                } else if (name.equals("WM/TrackNumber")) {
                    this.metadata.put("general_track_position", value);
                } else if (name.equals("WM/Track")) {
                    this.metadata.put("general_track_position", value);
                } else if (name.equals("WM/UniqueFileIdentifier")) {
                    // Identifiers that begin with ';' are not stored.
                    if (value.length() == 0 || value.charAt(0) != ';') {
                        this.metadata.put("general_unique_id", value);
                    }
                } else if (name.equals("WM/Writer")) {
                    this.metadata.put("general_written_by", value);
                } else if (name.equals("WM/Year")) {
                    this.metadata.put("general_recorded_date", value);
                } else if (name.length() > 0) {
                    this.metadata.put(name.toLowerCase(), value);
                }
            }
        }
    }

    /**
     * Reads the codec list: a 16-byte reserved GUID, a 4-byte count, then one entry per codec.
     * Each entry has a 2-byte type, a name and a description whose 2-byte lengths count UTF-16
     * characters and are doubled to get bytes, then a 2-byte info length and the info bytes.
     */
    private void parseCodecList(ByteSource byteSource) throws IOException {
        byteSource.readBytes(16);
        int count = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        // Each codec entry holds at least four 2-byte fields
        checkedSize((long) count * 8, byteSource);
        // Reset here, so when the list appears more than once only the last list remains.
        this.codecs.clear();
        this.codecCount = 0;
        for (int i = 0; i < count; i++) {
            int codecType = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            String codecName = BinaryReader.readUtf16LEString(byteSource, ((int) BinaryReader.bytesToLong(byteSource.readBytes(2), false)) * 2);
            String description = BinaryReader.readUtf16LEString(byteSource, ((int) BinaryReader.bytesToLong(byteSource.readBytes(2), false)) * 2);
            int infoLength = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            // Type 2 with 2 info bytes and type 1 with 4 info bytes are read without the length
            // check; other lengths go through checkedSize.
            if (codecType == 2 && infoLength == 2) {
                byteSource.readBytes(2);
            } else if (codecType == 1 && infoLength == 4) {
                byteSource.readBytes(4);
            } else {
                byteSource.readBytes(checkedSize(infoLength, byteSource));
            }
            IndexedString indexedString = new IndexedString();
            indexedString.index = codecType;
            indexedString.name = codecName;
            // Only entries with a description are added to codecs, stored as "name - description".
            // codecCount counts every entry.
            if (description.length() > 0) {
                indexedString.name += " - " + description;
                this.codecs.add(indexedString);
            }
            this.codecCount++;
        }
    }

    /**
     * Skips the format block of binary and file-transfer media: 60 bytes of fixed fields, then a
     * 4-byte format data size and that many bytes.
     */
    private static void skipBinaryMediaData(ByteSource byteSource) throws IOException {
        byteSource.readBytes(16);
        byteSource.readBytes(16);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(4);
        byteSource.readBytes(16);
        int formatDataSize = (int) BinaryReader.bytesToLong(byteSource.readBytes(4), false);
        if (formatDataSize > 0) {
            byteSource.readBytes(formatDataSize);
        }
    }

    /**
     * Reads a 2-byte record count, then a 2-byte stream number and a 4-byte average bitrate per
     * record. Unlike parseStreamProperties, the stream number is not masked to 7 bits.
     */
    private void parseStreamBitrateProperties(ByteSource byteSource) throws IOException {
        int count = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
        for (int i = 0; i < count; i++) {
            int streamNumber = (int) BinaryReader.bytesToLong(byteSource.readBytes(2), false);
            long averageBitrate = BinaryReader.bytesToLong(byteSource.readBytes(4), false);
            StreamInfo stream = getStream(streamNumber);
            // Fills the value only if no earlier object set it, so a value from
            // parseExtendedStreamProperties takes precedence.
            if (stream.sampleRate == 0) {
                stream.sampleRate = averageBitrate;
            }
            Log.d("SwfViewer", "StreamNumber(" + streamNumber + "),AverageBitRate= " + stream.sampleRate);
        }
    }

    /**
     * Parses one file into treeMap, adding entries to the caller's map. Every field is reset first
     * so the instance can be reused. Any IOException or other failure is rethrown as a
     * RuntimeException after the source is closed, and keys written before the failure stay in the
     * map.
     */
    public final void parse(File src, TreeMap treeMap) {
        this.metadata = treeMap;
        this.guids = GuidRegistry.getInstance();
        this.headerSize = 0;
        this.objectDataSize = 0;
        this.bytesConsumed = 0;
        this.readOffset = 0;
        this.streamKind = StreamKind.Stream_General;
        this.streamPosition = 0;
        this.language = "";
        this.codecCount = 0;
        this.isDvr = false;
        this.dataReached = false;
        this.streams = new Vector(100);
        this.codecs = new Vector();
        // Recorded before any reading so checkedSize can bound every length against the real file
        // size.
        this.sourceLength = src.length();
        ByteSource source = new FileByteSource(src);
        try {
            try {
                this.dataReached = false;
                this.readOffset = 0;
                long guid = readObjectGuid(source, true);
                // A file that does not start with the header object GUID is only logged and leaves
                // the map unchanged.
                if (this.guids.headerObject != guid) {
                    Log.d("SwfViewer", "[Error] WMA용 헤더가 존재하지 않는다.");
                } else {
                    readHeaderObject(source);
                    // At most 15 top-level objects are parsed
                    for (int i = 0; i < 15; i++) {
                        if (!parseObject(readObjectGuid(source, false), source)) {
                            break;
                        }
                    }
                }
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        } finally {
            // Errors from close are ignored so they cannot replace an exception from the parse.
            try {
                source.close();
            } catch (Exception e3) {
            }
        }
    }
}

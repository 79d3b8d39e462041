/*
 * Walks a chunk body as a run of tagged descriptors, each a tag byte, a size written in 7-bit
 * groups, and a body, and prints stream type, format, codec and bitrate lines for tag-4
 * descriptors. parseBody drives the loop: readHeader reads a tag and size and sets remaining to
 * the body length, then parseField reads some or all of that body and reports the bytes it took in
 * consumed, which parseBody adds to dataOffset. The fields dataOffset, dataEnd, remaining,
 * consumed and tag carry state between these calls, so readHeader must run before each parseField.
 * Body bytes a descriptor leaves unread are read next as further descriptors, which is how nested
 * descriptors are reached.
 */
package app.media.mpeg4.descriptor;

import app.cache.tags.ChunkTagReader;
import app.io.BinaryReader;
import app.io.BitUtils;
import app.io.ByteSource;

import java.io.IOException;

/**
 * The dataOffset and dataEnd fields used throughout are inherited from ChunkTagReader and track
 * the read position within the chunk and its end.
 */
public final class ElementaryStreamDescriptor extends ChunkTagReader {
    /**
     * Sixteen-bit value from the start of a tag-3 body; each later tag-3 descriptor overwrites it.
     */
    int esId;
    /**
     * First byte of a tag-4 body; it selects which format and codec lines are printed.
     */
    int objectType;
    /**
     * Six bits from the second byte of a tag-4 body; values 1 to 13 get a printed name, any other
     * value prints an empty name.
     */
    int streamType;
    /**
     * tag and lastTag both hold the most recent nonzero tag from readHeader, and a zero tag leaves
     * them unchanged. remaining is the body length of the current descriptor, clamped so it never
     * runs past dataEnd. consumed counts bytes read: header bytes while inside readHeader, body
     * bytes after parseField.
     */
    long tag, remaining, consumed, lastTag;

    /**
     * Reads past the whole current body and marks all of it as consumed, so parseBody moves
     * dataOffset past it; the long length is cast to int for the skip call.
     */
    private void skipRemaining(ByteSource source) throws IOException {
        BinaryReader.skipBytes(source, (int)this.remaining);
        this.consumed = this.remaining;
    }

    /**
     * Reads descriptors from the start of a chunk of chunkSize bytes until the chunk ends, a zero
     * tag appears, or ten descriptors have been handled. Example: a 20-byte chunk opening with a
     * tag-14 descriptor of size 4 has a 2-byte header, which readHeader adds to dataOffset, then 4
     * body bytes, which are added here, leaving 14 bytes for the next pass.
     */
    public final void parseBody(long chunkSize, ByteSource source) throws IOException {
        int tagCount = 0;
        this.dataEnd = chunkSize;
        this.dataOffset = 0L;
        // Only a starting value; readHeader recomputes remaining from dataOffset before each
        // header.
        this.remaining = this.dataEnd;

        // reads at most 10 descriptors
        while (tagCount < 10 && this.dataOffset < this.dataEnd) {
            long tag = readHeader(source);
            // A zero tag byte, or a call made once no bytes are left, returns 0 and ends the loop;
            // a zero tag byte is not added to dataOffset.
            if (tag == 0L) {
                break;
            }
            parseField(source);
            // Only the body bytes parseField reports are added here, since readHeader already
            // counted the header. A body that is not fully read, as with tags 2, 3, 4 or 16, is
            // then read as the next descriptors.
            this.dataOffset += consumed;
            // Clearing both keeps a stale body length or count from carrying into the next pass;
            // readHeader sets them afresh.
            this.remaining = 0L;
            this.consumed = 0L;
            ++tagCount;
        }
    }

    /**
     * Reads one descriptor header at dataOffset and returns its tag, or 0 when the chunk is used
     * up or the tag byte is zero. On a nonzero tag it moves dataOffset past the header, sets
     * remaining to the body length and clears consumed for parseField.
     */
    public final long readHeader(ByteSource source) throws IOException {
        long tag, size;
        int value;
        tag = 0L;

        // Once dataOffset reaches dataEnd nothing is read from the source and 0 is returned.
        if (this.dataOffset < this.dataEnd) {
            this.remaining = this.dataEnd - this.dataOffset;
            if (this.remaining != 0L) {
                // Read as unsigned, so the tag is 0 to 255 and the later cast to int in parseField
                // is exact.
                tag = (long)BinaryReader.readUnsignedByte(source);
                if (tag != 0) {
                    this.consumed = 1L;
                    size = 0L;
                    // size is encoded in 7-bit groups, high bit set while more bytes follow
                    do {
                        value = BinaryReader.readUnsignedByte(source);
                        // Each byte adds its low seven bits below the size built so far. Example:
                        // size bytes 0x81 0x05 give (1 << 7) | 5 = 133, with consumed ending at 3
                        // (one tag byte plus two size bytes); bytes 0x80 0x80 0x80 0x22 give 34
                        // with consumed at 5.
                        size = size << 7 | value & 0x7F;
                        ++this.consumed;
                    } while ((value & 0x80) != 0);

                    // Header bytes are added to dataOffset here, so parseBody adds only body bytes
                    // afterwards.
                    this.dataOffset += this.consumed;
                    long available = this.remaining - this.consumed;
                    // The body length is clamped to what the chunk still holds, and a negative
                    // size, which many 7-bit groups can produce by shifting into the sign bit,
                    // also falls back to that limit. Example: with 20 bytes left and a 2-byte
                    // header, 18 are available, so a size of 133 becomes 18 and a size of 10 stays
                    // 10.
                    this.remaining = (size < 0L || size >= available) ? Math.max(available, 0L) : size;
                    // Cleared so parseField counts body bytes from zero; a case that reads nothing
                    // leaves it at zero.
                    this.consumed = 0L;
                    this.tag = this.lastTag = tag;
                }
            }
        }
        return tag;
    }

    /**
     * Reads the body of the descriptor whose tag readHeader last stored, treating remaining as its
     * length, and leaves the number of body bytes taken in consumed. Some tags skip their whole
     * body, some read a fixed header and leave the rest for parseBody to read as further
     * descriptors, and tag 4 also prints stream details.
     */
    public final void parseField(ByteSource source) throws IOException {
        int predefined;
        switch ((int) this.tag) {
            case 0:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            // These tags, like tags 1, 17 and any tag not listed, have their whole body skipped
            // and counted as consumed.
            case 105: {
                BinaryReader.skipBytes(source, (int)this.remaining);
                this.consumed = this.remaining;
                break;
            }

            case 1: {
                this.skipRemaining(source);
                break;
            }

            // Tags 2 and 16 read nothing, so consumed stays 0 and parseBody reads their whole body
            // as nested descriptors.
            case 2:
            case 16: {
                break;
            }

            case 3: {
                // Tag 3 reads a 16-bit value and a flag byte, 3 bytes in all, then the fields its
                // flags announce. The rest of its body is left for the loop to read as following
                // descriptors.
                this.esId = BinaryReader.readBE16(source);
                // Bits 7, 6 and 5 of this byte, as BitUtils.bitAt numbers them, select the
                // optional fields below.
                byte flags = source.readBytes(1)[0];
                boolean dependsOn = BitUtils.bitAt(flags, 7) == 1;
                boolean hasUrl = BitUtils.bitAt(flags, 6) == 1;
                boolean hasOcr = BitUtils.bitAt(flags, 5) == 1;
                this.consumed = 3L;
                // A set flag adds a 2-byte stream id, a URL of one length byte and its text, or a
                // 2-byte clock stream id, each skipped.
                if (dependsOn) {
                    BinaryReader.skipBytes(source, 2);
                    this.consumed += 2L;
                }
                if (hasUrl) {
                    int urlLength = BinaryReader.readUnsignedByte(source);
                    BinaryReader.skipBytes(source, urlLength);
                    // Example: with dependsOn set and a 10-byte URL, consumed ends at 3 + 2 + 1 +
                    // 10 = 16.
                    this.consumed += 1L + urlLength;
                }
                if (hasOcr) {
                    BinaryReader.skipBytes(source, 2);
                    this.consumed += 2L;
                }


                break;
            }
            case 17: {
                this.skipRemaining(source);
                break;
            }

            // Tag 14 reads four body bytes and drops them; any bytes past those four are read as
            // following descriptors.
            case 14: {
                source.readBytes(4);
                this.consumed = 4L;
                break;
            }

            // Tag 15 reads two body bytes the same way.
            case 15: {
                source.readBytes(2);
                this.consumed = 2L;
                break;
            }

            // Tag 4 reads object type (1 byte), the byte holding the stream type (1), buffer size
            // (3), maximum bitrate (4) and nominal bitrate (4), then prints the lines they select;
            // any body bytes past these 13 are read as following descriptors.
            case 4: {
                this.objectType = BinaryReader.readUnsignedByte(source);
                // Six bits are taken from the second body byte through BitUtils.readBits starting
                // at bit 0; the rest of that byte is not used.
                this.streamType = BitUtils.readBits(source.readBytes(1), 0, 6, false);
                System.out.println("Stream Type= " + (this.streamType == 1 ? "ObjectDescriptorStream" : (this.streamType == 2 ? "ClockReferenceStream" : (this.streamType == 3 ? "SceneDescriptionStream" : (this.streamType == 4 ? "VisualStream" : (this.streamType == 5 ? "AudioStream" : (this.streamType == 6 ? "MPEG7Stream" : (this.streamType == 7 ? "IPMPStream" : (this.streamType == 8 ? "ObjectContentInfoStream" : (this.streamType == 9 ? "MPEGJStream" : (this.streamType == 10 ? "Interaction Stream" : (this.streamType == 11 ? "IPMPToolStream" : (this.streamType == 12 ? "FontDataStream" : (this.streamType == 13 ? "StreamingText" : ""))))))))))))));
                int bufferSizeDB = BinaryReader.readBE24(source);
                // Both 32-bit values are cast to int, so a value above Integer.MAX_VALUE turns
                // negative; a negative nominal rate then fails the test below and no bitrate is
                // printed.
                int maxBitrate = (int)BinaryReader.readBE32(source);
                int nominalBitrate = (int)BinaryReader.readBE32(source);



                // Prints format lines for the listed object types and nothing for any other. Case
                // 225 has no break and runs on into the empty default, which changes nothing.
                switch (this.objectType) {
                    case 8: {
                        System.out.println("Text_Format= Streaming Text");
                        break;
                    }
                    case 32: {
                        System.out.println("Video_Format= MPEG-4 Visual");
                        break;
                    }
                    case 33: {
                        System.out.println("Video_Format= AVC");
                        break;
                    }
                    case 64: {
                        System.out.println("Audio_Format= AAC");
                        break;
                    }
                    case 96: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Simple");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 97: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Main");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 98: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= SNR");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 99: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Spatial");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 100: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= High");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 101: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= 4:2:2");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    }
                    case 102: {
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= Main");
                        break;
                    }
                    case 103: {
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= LC");
                        break;
                    }
                    case 104: {
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= SSR");
                        break;
                    }
                    case 105: {
                        System.out.println("Audio_Format= MPEG Audio");
                        System.out.println("Audio_Format_Version= Version 2");
                        System.out.println("Audio_Format_Profile= Layer 3");
                        break;
                    }
                    case 106: {
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Version= Version 1");
                        break;
                    }
                    case 107: {
                        System.out.println("Audio_Format= MPEG Audio");
                        System.out.println("Audio_Format_Version= Version 1");
                        break;
                    }
                    case 108: {
                        System.out.println("Video_Format= M-JPEG");
                        break;
                    }
                    case 109: {
                        System.out.println("Video_Format= PNG");
                        break;
                    }
                    case 110: {
                        System.out.println("Video_Format= MPEG Video");
                        break;
                    }
                    case 160: {
                        System.out.println("Audio_Format= EVRC");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    }
                    case 161: {
                        System.out.println("Audio_Format= SMV");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    }
                    case 162: {
                        System.out.println("Format= 3GPP2");
                        break;
                    }
                    case 163: {
                        System.out.println("Video_Format= VC-1");
                        break;
                    }
                    case 164: {
                        System.out.println("Video_Format= Dirac");
                        break;
                    }
                    case 165: {
                        System.out.println("Video_Format= AC-3");
                        break;
                    }
                    case 166: {
                        System.out.println("Audio_Format= E-AC-3");
                        break;
                    }
                    case 169: {
                        System.out.println("Audio_Format= DTS");
                        break;
                    }
                    case 170: {
                        System.out.println("Audio_Format= DTS");
                        System.out.println("Audio_Format_Profile= HRA");
                        break;
                    }
                    case 171: {
                        System.out.println("Audio_Format= DTS");
                        System.out.println("Audio_Format_Profile= MA");
                        break;
                    }
                    case 209: {
                        System.out.println("Audio_Format= EVRC");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    }
                    case 211: {
                        System.out.println("Audio_Format= AC-3");
                        break;
                    }
                    case 212: {
                        System.out.println("Audio_Format= DTS");
                        break;
                    }
                    case 221: {
                        System.out.println("Audio_Format= Ogg");
                        break;
                    }
                    case 222: {
                        System.out.println("Audio_Format= Ogg");
                        break;
                    }
                    case 225: {
                        System.out.println("Audio_Format= QCELP");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                    }
                    default: {

                    }
                }

                // A second switch on the same object type prints the codec line, separate from the
                // format lines above.
                switch (this.objectType) {
                    case 32: {
                        System.out.println("Video_Codec= MPEG-4V");
                        break;
                    }
                    case 33: {
                        System.out.println("Video_Codec= H264");
                        break;
                    }
                    case 64: {
                        System.out.println("Audio_Codec= AAC");
                        break;
                    }
                    case 96: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 97: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 98: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 99: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 100: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 101: {
                        System.out.println("Video_Codec= MPEG-2V");
                        break;
                    }
                    case 102: {
                        System.out.println("Audio_Codec= AAC");
                        break;
                    }
                    case 103: {
                        System.out.println("Audio_Codec= AAC");
                        break;
                    }
                    case 104: {
                        System.out.println("Audio_Codec= AAC");
                        break;
                    }
                    case 105: {
                        System.out.println("Audio_Codec= MPEG-2A L3");
                        break;
                    }
                    case 106: {
                        System.out.println("Video_Codec= MPEG-1V");
                        break;
                    }
                    case 107: {
                        System.out.println("Audio_Codec= MPEG-1A");
                        break;
                    }
                    case 108: {
                        System.out.println("Video_Codec= M-JPEG");
                        break;
                    }
                    case 109: {
                        System.out.println("Video_Codec= PNG");
                        break;
                    }
                    case 110: {
                        System.out.println("Video_Codec= MPEG-4V");
                        break;
                    }
                    case 160: {
                        System.out.println("Video_Codec= EVRC");
                        break;
                    }
                    case 161: {
                        System.out.println("Video_Codec= SMV");
                        break;
                    }
                    case 162: {
                        System.out.println("Video_Codec= MPEG-4V");
                        break;
                    }
                    case 163: {
                        System.out.println("Audio_Codec= VC-1");
                        break;
                    }
                    case 164: {
                        System.out.println("Audio_Codec= Dirac");
                        break;
                    }
                    case 165: {
                        System.out.println("Audio_Codec= AC3");
                        break;
                    }
                    case 166: {
                        System.out.println("Audio_Codec= AC3+");
                        break;
                    }
                    case 169: {
                        System.out.println("Audio_Codec= DTS");
                        break;
                    }
                    case 170:
                    case 171: {
                        System.out.println("Audio_Codec= DTS-HD");
                        break;
                    }
                    case 209: {
                        System.out.println("Audio_Codec= EVRC");
                        break;
                    }
                    case 211: {
                        System.out.println("Audio_Codec= AC3");
                        break;
                    }
                    case 212: {
                        System.out.println("Audio_Codec= DTS");
                        break;
                    }
                    case 221: {
                        System.out.println("Format= Ogg");
                        break;
                    }
                    case 222: {
                        System.out.println("Format= Ogg");
                        break;
                    }
                    case 225: {
                        System.out.println("Audio_Codec= QCELP");
                    }
                    default: {

                    }
                }

                // The bitrate lines are skipped when nominal is 0 or negative, or when buffer
                // size, nominal and maximum all equal 4096; any other mix lets them print.
                if (nominalBitrate > 0 && (bufferSizeDB != nominalBitrate || (bufferSizeDB != maxBitrate || bufferSizeDB != 4096))) {
                    System.out.println("BitRate_Nominal= " + nominalBitrate + "bps");
                    // CBR is reported when the maximum is within 0.5% of nominal. Example: nominal
                    // 128000 allows up to 128640, so a maximum of 128500 prints CBR and 130000
                    // prints VBR with the maximum.
                    if (maxBitrate <= nominalBitrate * 1.005) {
                        System.out.println("BitRate_Mode= CBR");
                    } else {
                        System.out.println("BitRate_Mode= VBR");
                        System.out.println("BitRate_Maximum= " + maxBitrate);
                    }
                }
                // Matches the 1 + 1 + 3 + 4 + 4 bytes read above, whichever lines were printed.
                this.consumed = 13L;
                break;
            }

            // Tag 5 reads its whole body into an array and drops it, consuming all of remaining.
            case 5: {
                this.consumed = this.remaining;
                source.readBytes((int)this.consumed);
                break;
            }

            // Tag 6 reads one byte that picks a layout; only layout 0 reads flags and lengths from
            // the stream, while 1, 2 and any other value fill preset values without reading. The
            // config object stays local and only steers which trailing bytes are read.
            case 6: {
                predefined = BinaryReader.readUnsignedByte(source);
                this.consumed = 1L;
                SyncLayerConfig slConfig = new SyncLayerConfig();
                switch (predefined) {
                    case 0: {
                        // Eight flags from this byte, then two 32-bit resolutions, four one-byte
                        // lengths and two packed bytes: 1 + 4 + 4 + 4 + 2 = 15 bytes, added to the
                        // 1 already counted.
                        byte flags = source.readBytes(1)[0];
                        slConfig.useAccessUnitStart = BitUtils.bitAt(flags, 0) == 1;
                        slConfig.useAccessUnitEnd = BitUtils.bitAt(flags, 1) == 1;
                        slConfig.useRandomAccess = BitUtils.bitAt(flags, 2) == 1;
                        slConfig.usePaddingBits = BitUtils.bitAt(flags, 3) == 1;
                        slConfig.useTimeStamps = BitUtils.bitAt(flags, 4) == 1;
                        slConfig.useIdleFlag = BitUtils.bitAt(flags, 5) == 1;
                        slConfig.durationFlag = BitUtils.bitAt(flags, 6) == 1;
                        slConfig.hasOcr = BitUtils.bitAt(flags, 7) == 1;
                        slConfig.timeStampResolution = (int)BinaryReader.readBE32(source);
                        slConfig.ocrResolution = (int)BinaryReader.readBE32(source);
                        slConfig.timeStampLength = BinaryReader.readUnsignedByte(source);
                        slConfig.ocrLength = BinaryReader.readUnsignedByte(source);
                        slConfig.auLength = BinaryReader.readUnsignedByte(source);
                        slConfig.instantBitrateLength = BinaryReader.readUnsignedByte(source);
                        byte[] packed = source.readBytes(2);
                        // The two packed bytes hold fields of 4, 5 and 5 bits starting at bits 0,
                        // 4 and 9 as BitUtils.readBits counts them.
                        slConfig.degradationPriorityLength = BitUtils.readBits(packed, 0, 4, false);
                        slConfig.auSeqNumLength = BitUtils.readBits(packed, 4, 5, false);
                        int packetSeqNumLength = BitUtils.readBits(packed, 9, 5, false);
                        this.consumed += 15L;
                        break;
                    }

                    case 1: {
                        // Preset 1 clears every flag, so no OCR bytes follow and, with useIdleFlag
                        // false, 2 trailing bytes are read: consumed ends at 3.
                        slConfig.useAccessUnitStart = false;
                        slConfig.useAccessUnitEnd = false;
                        slConfig.useRandomAccess = false;
                        slConfig.usePaddingBits = false;
                        slConfig.useTimeStamps = false;
                        slConfig.useIdleFlag = false;
                        slConfig.durationFlag = false;
                        slConfig.hasOcr = false;
                        slConfig.timeStampResolution = 0x3E8;
                        slConfig.ocrResolution = 0;
                        slConfig.timeStampLength = 32;
                        slConfig.ocrLength = 0;
                        slConfig.auLength = 0;
                        slConfig.instantBitrateLength = 0;
                        slConfig.degradationPriorityLength = 0;
                        slConfig.auSeqNumLength = 0;
                        slConfig.reserved1 = 0;
                        slConfig.reserved2 = 0;
                        slConfig.timeScale = 0;
                        slConfig.accessUnitDuration = 0;
                        slConfig.compositionUnitDuration = 0;
                        break;
                    }
                    case 2: {
                        // Preset 2 differs from preset 1 by setting useIdleFlag and zeroing
                        // timeStampResolution; with the flag set no trailing bytes are read and
                        // consumed stays 1.
                        slConfig.useAccessUnitStart = false;
                        slConfig.useAccessUnitEnd = false;
                        slConfig.useRandomAccess = false;
                        slConfig.usePaddingBits = false;
                        slConfig.useTimeStamps = false;
                        slConfig.useIdleFlag = true;
                        slConfig.durationFlag = false;
                        slConfig.hasOcr = false;
                        slConfig.timeStampResolution = 0;
                        slConfig.ocrResolution = 0;
                        slConfig.timeStampLength = 32;
                        slConfig.ocrLength = 0;
                        slConfig.auLength = 0;
                        slConfig.instantBitrateLength = 0;
                        slConfig.degradationPriorityLength = 0;
                        slConfig.auSeqNumLength = 0;
                        slConfig.reserved1 = 0;
                        slConfig.reserved2 = 0;
                        slConfig.timeScale = 0;
                        slConfig.accessUnitDuration = 0;
                        slConfig.compositionUnitDuration = 0;
                        break;
                    }
                    default: {
                        // Any other layout value zeroes everything; as with preset 1, useIdleFlag
                        // is false, so 2 trailing bytes are read.
                        slConfig.useAccessUnitStart = false;
                        slConfig.useAccessUnitEnd = false;
                        slConfig.useRandomAccess = false;
                        slConfig.usePaddingBits = false;
                        slConfig.useTimeStamps = false;
                        slConfig.useIdleFlag = false;
                        slConfig.durationFlag = false;
                        slConfig.hasOcr = false;
                        slConfig.timeStampResolution = 0;
                        slConfig.ocrResolution = 0;
                        slConfig.timeStampLength = 0;
                        slConfig.ocrLength = 0;
                        slConfig.auLength = 0;
                        slConfig.instantBitrateLength = 0;
                        slConfig.degradationPriorityLength = 0;
                        slConfig.auSeqNumLength = 0;
                        slConfig.reserved1 = 0;
                        slConfig.reserved2 = 0;
                        slConfig.timeScale = 0;
                        slConfig.accessUnitDuration = 0;
                        slConfig.compositionUnitDuration = 0;
                    }
                }
                // Only layout 0 can set hasOcr, which adds 4 + 4 + 2 = 10 bytes.
                if (slConfig.hasOcr) {
                    slConfig.reserved1 = (int)BinaryReader.readBE32(source);
                    slConfig.reserved2 = (int)BinaryReader.readBE32(source);
                    slConfig.timeScale = BinaryReader.readBE16(source);
                    this.consumed += 10L;
                }
                // Example: layout 0 with hasOcr set and useIdleFlag clear consumes 1 + 15 + 10 + 2
                // = 28 bytes.
                if (!slConfig.useIdleFlag) {
                    source.readBytes(2);
                    this.consumed += 2L;
                }
                break;
            }

            // Tags not listed, such as 21 to 63, 77 to 95 and those above 105, are skipped whole
            // like the first group.
            default: {
                BinaryReader.skipBytes(source, (int)this.remaining);
                this.consumed = this.remaining;
                break;
            }
        }
    }
}

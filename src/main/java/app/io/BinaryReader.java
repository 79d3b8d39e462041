package app.io;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Low-level, endian-aware binary stream helpers. Every method operates against an abstract {@link ByteSource}.
 *
 * <p>Reads are stateful: each call consumes bytes and advances the stream position. For "peek without consuming" use
 * {@link #readBE32At(ByteSource, long)} / {@link #readLE32At(ByteSource, long)}.
 */
public final class BinaryReader {

    public BinaryReader() {
        super();
    }

    // format
    public static String formatUtcDate(long millis) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        formatter.setTimeZone(utc);
        return formatter.format(date);
    }

    // read
    public static int readUnsignedByte(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(1);
        short val = bytes[0];
        if (val < 0) {
            val += (1 << 8);
        }
        return val;
    }

    public static int readU8(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(1);
        return Byte.toUnsignedInt(bytes[0]);
    }

    public static int readU16LE(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(2);
        return (int) bytesToLong(bytes, false);
    }

    public static int readBE16(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(2);
        return (int) bytesToLong(bytes, true);
    }

    public static int readBE24(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(3);
        return (int) bytesToLong(bytes, true);
    }

    public static long readBE32(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(4);
        return bytesToLong(bytes, true);
    }

    public static long readU32LE(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(4);
        return bytesToLong(bytes, false);
    }

    public static long readBE64(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(8);
        return bytesToLong(bytes, true);
    }

    public static long readU64LE(ByteSource src)
            throws IOException {
        byte bytes[] = src.readBytes(8);
        return bytesToLong(bytes, false);
    }

    public static String readRawString(ByteSource src, int len)
            throws IOException {
        if ((len == 0)) {
            return "";
        } else {
            byte bytes[] = src.readBytes(len);
            return new String(bytes);
        }
    }

    public static void skipBytes2(ByteSource src)
            throws IOException {
        src.seek(src.getPosition() + 2);
    }

    public static void skipBytes4(ByteSource src)
            throws IOException {
        src.seek(src.getPosition() + 4);
    }

    // reads 4 little-endian bytes at <offset>, then seeks back to the previous position
    // @return value of the 4 bytes
    public static int readLE32At(ByteSource src, long offset)
            throws IOException {
        long previous;
        byte bytes[];
        int i;

        previous = src.getPosition();
        src.seek(offset);
        bytes = src.readBytes(4);
        i = (int) bytesToLong(bytes, false); // long to int
        src.seek(previous);

        return i;
    }

    public static int readBE32At(ByteSource src, long offset)
            throws IOException {
        long previous;
        byte bytes[];
        int i;

        previous = src.getPosition();
        src.seek(offset);
        bytes = src.readBytes(4);
        i = (int) bytesToLong(bytes, true); // long to int
        src.seek(previous);

        return i;
    }

    // until /0
    public static String readUtf8String(ByteSource src, int len)
            throws IOException {
        if (len == 0) {
            return "";
        } else {
            byte bytes[] = src.readBytes(len);
            return trimAtNul(new String(bytes, "UTF-8"));
        }
    }

    public static String readUtf16LEString(ByteSource src, int len)
            throws IOException {
        if (len == 0) {
            return "";
        } else {
            byte bytes[] = src.readBytes(len);
            return trimAtNul(new String(bytes, "UTF-16LE"));
        }
    }

    private static String trimAtNul(String s) {
        final int idx = s.indexOf('\u0000');
        return (idx == -1) ? s : s.substring(0, idx).trim();
    }

    public static float readFixedPoint(ByteSource src, int intBits)
            throws IOException {
        byte bytes[] = src.readBytes(4);
        int intPart = BitUtils.readBits(bytes, 0, intBits, false);
        int fracPart = BitUtils.readBits(bytes, 0 + intBits, 32 - intBits, false);
        if (intPart >= (1 << intBits) / 2) {
            intPart -= (1 << intBits);
        }
        return intPart + (float) fracPart / (1 << 32 - intBits);
    }

    public static void skipBytes(ByteSource src, int cnt)
            throws IOException {
        src.seek(src.getPosition() + cnt);
    }

    // parse other data
    public static long toFourCC(String fourcc) {
        return (long) (fourcc.charAt(0)) << 24 | (long) (fourcc.charAt(1)) << 16 | (long) (fourcc.charAt(2)) << 8
                | (long) (fourcc.charAt(3));
    }

    // for intel machine (offset is not applied; reads the first nByte bytes)
    public static long bytesToLongLE(byte bytes[], int offset, int nByte) {
        final int srcLen = nByte;
        long result = 0;
        for (int i = srcLen - 1; i >= 0; i--) {
            result = result << 8 | (0x00000000000000FFL & (long) bytes[i]);
        }
        return result;
    }

    // big-endian (motorolla) when isBigEndian, else little-endian
    public static long bytesToLong(byte bytes[], boolean isBigEndian) {
        long result = 0;
        if (!isBigEndian) {
            result = bytesToLongLE(bytes, 0, bytes.length);
        } else {
            final int srcLen = 0 + bytes.length;
            for (int i = 0; i < srcLen; i++) {
                result = result << 8 | (0x00000000000000FFL & (long) bytes[i]);
            }
        }
        return result;
    }

    public static String formatMacDate(long macSeconds) {
        if ((macSeconds <= 2082844800L) || (macSeconds >= 6377812096L)) {
            return "";
        } else {
            return formatUtcDate(((macSeconds - 2082844800L) * 1000));
        }
    }

}

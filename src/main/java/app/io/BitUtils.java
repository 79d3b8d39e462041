package app.io;

/**
 * Bit-level reader over a big-endian byte window with a bit-offset prefix.
 */
public final class BitUtils {

    /**
     * Returns the bit (0 or 1) at the given bit index within a byte.
     *
     * @param x     source byte
     * @param index bit index (0-7)
     * @return 1 if the bit is set, 0 if not (0 and prints error for out-of-range index)
     */
    public static int bitAt(byte x, int index) {
        if ((index >= 0) && (index < 8)) {
            // Index 0 is the least significant bit; the mask drops any sign-extended bits.
            return (x >> index & 1);
        }
        // effectively just logs error and returns 0
        System.err.println("에러:" + index);
        return 0;
    }

    /**
     * Reads up to 32 bits from data starting at a specific bit offset.
     *
     * @param data       source byte array (bytes past the end read as zero)
     * @param bitOffset  bit offset from start of the array
     * @param bits       number of bits to read (must be 1..32)
     * @param ignored    unused flag
     * @return value of the first `bits` bits after bitOffset
     * @throws IllegalArgumentException if bits is outside 1..32
     */
    public static int readBits(byte[] data, int bitOffset, int bits, boolean ignored) {
        // A bits value of 0 would make the final shift 32, which Java reduces to 0.
        if ((bits <= 0) || (bits > 32)) {
            throw new IllegalArgumentException("Number of bits must be in the range 1..32.");
        }

        int byteIndex = bitOffset >> 3;
        int stopShift;
        long v = 0;
        int shift = 64;

        // five bytes cover bitOffset%8 + 32 bits; fewer left: stop before bytes past the end
        if (data.length - byteIndex > 5) {
            stopShift = 24;
        } else {
            // E.g. two bytes left gives stopShift 48, so only two bytes are loaded and the lower
            // bits stay zero. At or past the end, nothing is loaded and the result is 0.
            stopShift = 24 + (5 - (data.length - byteIndex)) * 8;
        }

        while (shift > stopShift) {
            v |= (long) (data[byteIndex] & 255) << (shift - 8);
            shift -= 8;
            byteIndex++;
        }

        return (int) ((v << (bitOffset % 8)) >>> (64 - bits));
    }
}

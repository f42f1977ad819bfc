// Byte-order helpers of the font reader: values read
// little-endian are swapped to the big-endian order font tables use, then widened unsigned.
package a3;

public final class ImageCodecs {
    private ImageCodecs() {
    }

    public static int toInt(short value) {
        // 0x3412 becomes 0x1234 (4660); the mask keeps the value unsigned.
        return Short.reverseBytes(value) & 0xFFFF;
    }

    public static long toUnsignedLong(int value) {
        // The long mask keeps values of 2^31 and above positive.
        return Integer.reverseBytes(value) & 0xFFFFFFFFL;
    }
}

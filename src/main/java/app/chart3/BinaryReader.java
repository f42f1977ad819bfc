package app.chart3;

import app.render.Color2;
import app.util.ByteUtil;

/**
 * Little-endian conversions between numbers and record bytes.
 */
public final class BinaryReader {

    /** The four bytes of the value, low byte first. */
    public static byte[] intBytes(int value) {
        return ByteUtil.intToBytes(value);
    }

    /** The eight bytes of the value, low byte first. */
    public static byte[] longBytes(long value) {
        return ByteUtil.fromLong(value);
    }

    /** The eight bytes of the value's IEEE bits, low byte first. */
    public static byte[] longBytes(double value) {
        return ByteUtil.doubleToBytes(value);
    }

    /** The two bytes of the value, low byte first. */
    public static byte[] shortBytes(int value) {
        return ByteUtil.shortToBytes(value);
    }

    public static short readShort(int offset, byte[] data) {
        return ByteUtil.readShort(offset, data);
    }

    /** Whether the colour is the empty (unset) one. */
    public static boolean h(Color2 color) {
        return ByteUtil.isEmpty(color);
    }
}

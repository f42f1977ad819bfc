package app.chart3;

import app.render.Color2;
import app.util.ByteUtil;
import java.util.Arrays;

/**
 * Little-endian conversions between numbers and record bytes (ByteUtil under the name the record
 * writers use).
 */
public final class BinaryReader extends ByteUtil {

    /** The eight bytes of the value, low byte first. */
    public static byte[] longBytes(long value) {
        return ByteUtil.fromLong(value);
    }

    /** The eight bytes of the value's IEEE bits, low byte first. */
    public static byte[] longBytes(double value) {
        return ByteUtil.doubleToBytes(value);
    }

    /** Whether the colour is the empty (unset) one. */
    public static boolean h(Color2 color) {
        return ByteUtil.isEmpty(color);
    }

    public static boolean isSpecified(Color2 color) {
        return !ByteUtil.isEmpty(color);
    }

    public static byte[] toBytes4(int value) {
        return intToBytes(value);
    }

    public static byte[] toBytes8(double value) {
        return doubleToBytes(value);
    }

    /** The low two bytes of the value, low byte first. */
    public static byte[] fromShort(short value) {
        return shortToBytes(value);
    }

    public static byte[] encode(int value) {
        return shortToBytes(value);
    }

    public static byte[] encodeInt(int value) {
        return shortToBytes(value);
    }

    public static short readUnsignedShort(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short readWord(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short readUInt16(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short readSignedShort(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short readInt16(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short getShort(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static int readInt32(int offset, byte[] data) {
        return readInt(offset, data);
    }

    public static long readLong(int offset, byte[] data) {
        return readInt(offset, data) & 0xFFFFFFFFL | (long) readInt(offset + 4, data) << 32;
    }

    /** The length bytes starting at offset. */
    public static byte[] readRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Checks a provided value: null throws, as a non-null provider result must not be null. */
    public static void clean(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}

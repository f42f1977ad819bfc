package app.util;

import app.render.Color2;

/**
 * Little-endian conversions between numbers and bytes.
 */
public class ByteUtil {

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] fromInt(int value) {
        return intToBytes(value);
    }

    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    public static byte[] shortToBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    public static byte[] fromLong(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    public static byte[] doubleToBytes(double value) {
        return fromLong(Double.doubleToLongBits(value));
    }

    public static short readShort(int offset, byte[] data) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
    }

    public static int readInt(int offset, byte[] data) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    public static int readIntAt(int offset, byte[] data) {
        return readInt(offset, data);
    }

    /** A column number, stored in two bytes. */
    public static short readColumn(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static double readDouble(int offset, byte[] data) {
        long bits = 0;
        for (int i = 7; i >= 0; i--) {
            bits = bits << 8 | (data[offset + i] & 0xFF);
        }
        return Double.longBitsToDouble(bits);
    }

    /** Whether the colour is the empty (unset) one. */
    public static boolean isEmpty(Color2 color) {
        return color.empty;
    }

    public static boolean isDefault(Color2 color) {
        return isEmpty(color);
    }

    public static byte[] toLeBytes(int value) {
        return intToBytes(value);
    }

    public static byte[] toLeBytesLong(long value) {
        return fromLong(value);
    }

    public static byte[] intBytes(int value) {
        return intToBytes(value);
    }

    public static byte[] shortBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] toShortBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] doubleBytes(double value) {
        return doubleToBytes(value);
    }

    public static boolean isDefaultColor(Color2 color) {
        return isEmpty(color);
    }

    /** Whether the two colours are equal (both null counts as equal). */
    public static boolean equal(Color2 a, Color2 b) {
        return java.util.Objects.equals(a, b);
    }

    public static byte[] fromShort(short value) {
        return shortToBytes(value);
    }

    public static byte[] intToShortBytes(int value) {
        return shortToBytes(value);
    }

    public static short readShortRaw(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static short shortAt(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static int intAt(int offset, byte[] data) {
        return readInt(offset, data);
    }

    public static byte[] toLongBytes(long value) {
        return fromLong(value);
    }

    /** The two bytes at offset as an unsigned little-endian number. */
    public static int readUShort(int offset, byte[] data) {
        return readShort(offset, data) & 0xFFFF;
    }

    public static String describe(Exception e) {
        return String.valueOf(e.getMessage());
    }

    /** The eight bytes of the number. */
    public static byte[] toLongBytes(double value) {
        return doubleToBytes(value);
    }

    public static boolean isEmptyColor(Color2 color) {
        return isEmpty(color);
    }

    public static int readWord(int offset, byte[] data) {
        return readShort(offset, data);
    }

    public static long readUnsignedInt(int offset, byte[] data) {
        return readInt(offset, data) & 0xFFFFFFFFL;
    }

    /** The low two bytes of the value, low byte first. */
    public static byte[] getBuffer(int value) {
        return shortToBytes(value);
    }

    public static byte[] getDoubleBuffer(double value) {
        return doubleToBytes(value);
    }

    public static byte[] fromDouble(double value) {
        return doubleToBytes(value);
    }

    public static short readShortAt(int offset, byte[] data) {
        return readShort(offset, data);
    }

    /** The little-endian int at offset. */
    public static int readAt(int offset, byte[] data) {
        return readInt(offset, data);
    }

    /** The eight bytes of the value, low byte first. */
    public static byte[] longBytes(long value) {
        return fromLong(value);
    }

    /** The eight bytes of the value's IEEE bits, low byte first. */
    public static byte[] longBytes(double value) {
        return doubleToBytes(value);
    }

    /** Whether the colour is the empty (unset) one. */
    public static boolean isUnspecified(Color2 color) {
        return isEmpty(color);
    }

    public static boolean isSpecified(Color2 color) {
        return !isEmpty(color);
    }

    public static byte[] toBytes4(int value) {
        return intToBytes(value);
    }

    public static byte[] toBytes8(double value) {
        return doubleToBytes(value);
    }

    public static byte[] encode(int value) {
        return shortToBytes(value);
    }

    public static byte[] encodeInt(int value) {
        return intToBytes(value);
    }

    public static int readUnsignedShort(int offset, byte[] data) {
        return readShort(offset, data) & 0xFFFF;
    }

    public static int readUInt16(int offset, byte[] data) {
        return readShort(offset, data) & 0xFFFF;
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

    /** Checks a provided value: null throws, as a non-null provider result must not be null. */
    public static void clean(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}

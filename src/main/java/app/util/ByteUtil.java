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
}

package app.util;

/**
 * Little-endian writes into byte arrays, and angle conversion.
 */
public class MathUtil {
    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static void writeDouble(byte[] data, int offset, double value) {
        // doubleToLongBits writes every NaN as one canonical bit pattern.
        long bits = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; i++) {
            // Lowest byte first (little-endian); the cast keeps the low 8 bits of each shift.
            data[offset + i] = (byte) (bits >> (8 * i));
        }
    }

    public static void writeInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Example: 0x01020304 is written as 04 03 02 01.
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    public static void writeShort(int offset, short value, byte[] data) {
        // Unlike writeInt, the offset comes first and the array last.
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    public static void putShort(int offset, short value, byte[] data) {
        writeShort(offset, value, data);
    }

    public static double radians(double degrees) {
        return toRadians(degrees);
    }

    public static void putInt(int offset, int value, byte[] data) {
        writeInt(data, offset, value);
    }

    public static void writeDoubleTo(byte[] data, int offset, double value) {
        writeDouble(data, offset, value);
    }

    /**
     * Same name as the putInt above but with the array first; both write the same bytes.
     */
    public static void putInt(byte[] data, int offset, int value) {
        writeInt(data, offset, value);
    }

    /** Copies the first length bytes of source into target from offset on. */
    public static void copyBytes(int offset, int length, byte[] source, byte[] target) {
        // The source is always read from 0; the offset applies only to the target.
        System.arraycopy(source, 0, target, offset, length);
    }
}

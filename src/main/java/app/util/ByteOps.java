package app.util;

/**
 * Little-endian writes into byte arrays, and angle conversion.
 */
public final class ByteOps {
    public static void writeShort(int offset, short value, byte[] data) {
        // Each cast keeps only the low 8 bits, and the low byte goes first.
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // For example, 0x01020304 is written as 04 03 02 01. The array needs offset + 4
            // elements.
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }
}

package app.chart3;

/**
 * Little-endian conversions between numbers and record bytes (app.util.ByteUtil under the name the
 * record encoders use).
 */
public final class ByteUtil extends app.util.ByteUtil {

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

    public static byte[] intToShortBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] fromShort(short value) {
        return shortToBytes(value);
    }

    public static short shortAt(int offset, byte[] data) {
        return readShort(offset, data);
    }

    /** The little-endian int at offset. */
    public static int readAt(int offset, byte[] data) {
        return readInt(offset, data);
    }
}

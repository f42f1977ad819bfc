package app.render;

/**
 * Puts an int's little-endian bytes into a record buffer (the xlsb cell records of SheetWriter).
 */
public final class IntWriter {

    /**
     * Copies length bytes of value's 4 little-endian bytes, from byte from on, to dest at destPos,
     * and returns end + size: the end of the record data the caller writes out.
     */
    public static int put(int value, int from, byte[] dest, int destPos, int length, int end, int size) {
        // Byte 0 is the lowest: 0x01020304 gives 04 03 02 01. from plus length must not exceed 4,
        // or arraycopy throws.
        byte[] bytes = {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        System.arraycopy(bytes, from, dest, destPos, length);
        return end + size;
    }
}

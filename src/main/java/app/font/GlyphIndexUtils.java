package app.font;

/** Reads of little-endian numbers from record bytes. */
public final class GlyphIndexUtils {

    /** The unsigned 2-byte number at offset. */
    public static int readUnsignedShort(int offset, byte[] data) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }
}

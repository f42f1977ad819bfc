package app.imaging;

import app.io.ByteStream;

/**
 * Reads big-endian numbers (as image headers hold them) from a stream.
 */
public final class BigEndianReader {
    private final ByteStream stream;

    public BigEndianReader(ByteStream stream) {
        this.stream = stream;
    }

    /** The next two bytes, high byte first; the end of the stream is an error. */
    public final short readShort() {
        // Both bytes are read before the check, so a lone trailing byte is consumed and still
        // throws.
        int high = this.stream.readSingle();
        int low = this.stream.readSingle();
        if (high < 0 || low < 0) {
            throw new IllegalStateException("Unexpected end of stream");
        }
        // The cast keeps the sign: 0xFF 0xFE gives -2. Mask with 0xFFFF for the unsigned value.
        return (short) (high << 8 | low);
    }

    /** The next byte, 0 to 255; the end of the stream is an error. */
    public final int readByte() {
        int value = this.stream.readSingle();
        if (value < 0) {
            throw new IllegalStateException("Unexpected end of stream");
        }
        return value;
    }

    /** Moves past count bytes. */
    public final void skip(int count) {
        // Origin 1 counts from the current position. A ByteStream lets this go past the end, where
        // reads then find no data; going back before the start throws.
        this.stream.advance(1, count);
    }
}

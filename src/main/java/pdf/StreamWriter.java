package pdf;

import app.io.AbstractByteStream;
import output.OffsetWriter;

/**
 * Writes the tables of a font subset: 16-bit values big-endian, and raw glyph bytes.
 */
public final class StreamWriter {
    public final OffsetWriter writer;

    public StreamWriter(AbstractByteStream stream) {
        this.writer = new OffsetWriter(stream);
    }

    public final AbstractByteStream getStream() {
        return this.writer.stream;
    }

    /** An unsigned 16-bit value (uint16). */
    public final void writeShort(int value) {
        this.writer.writeShort((short)(value & 0xFFFF));
    }

    /** A signed 16-bit value (int16). */
    public final void writeSignedShort(int value) {
        this.writer.writeShort((short)value);
    }

    public final void writeBytes(byte[] bytes, int offset, int length) {
        this.writer.stream.write(bytes, offset, length);
    }
}

package output;

import app.io.AbstractByteStream;

/**
 * Writes numbers big-endian, the byte order of font files, to a stream at its position.
 */
public class OffsetWriter {
    public final AbstractByteStream stream;

    public OffsetWriter(AbstractByteStream stream) {
        this.stream = stream;
    }

    public final void writeShort(short value) {
        // High byte first; the byte cast keeps only the low eight bits of each shift.
        this.stream.writeSingle((byte)(value >> 8));
        this.stream.writeSingle((byte)value);
    }

    public final void writeInt(int value) {
        // High half first, so writeInt(0x01020304) writes 01 02 03 04.
        this.writeShort((short)(value >> 16));
        this.writeShort((short)value);
    }
}

package pdf;

import app.io.AbstractByteStream;
import output.OffsetWriter;

/**
 * Writes the tables of a font subset: 16-bit values big-endian, and raw glyph bytes.
 */
public final class StreamWriter {
    public final OffsetWriter writer;

    /** Bytes written after a copied stream (writeStream): the original picture kept behind its bitmap. */
    public final byte[] trailer;

    public StreamWriter(AbstractByteStream stream) {
        this.writer = new OffsetWriter(stream);
        this.trailer = null;
    }

    /** A writer that follows each copied stream with trailer (ImageDecoder: bitmap, then the original image). */
    public StreamWriter(AbstractByteStream stream, byte[] trailer) {
        this.writer = new OffsetWriter(stream);
        this.trailer = trailer;
    }

    /**
     * Copies source from its position to its end, then the trailer bytes, if any. A bitmap file
     * states its own size, so readers of the bitmap stop before the trailer.
     */
    public final void writeStream(AbstractByteStream source) {
        byte[] buffer = new byte[8192];
        int read;
        // Copying continues until read returns 0 or less, leaving source at its end.
        while ((read = source.read(buffer, 0, buffer.length)) > 0) {
            this.writer.stream.write(buffer, 0, read);
        }
        // The trailer follows all of source and is never placed between buffers.
        if (this.trailer != null) {
            this.writer.stream.write(this.trailer, 0, this.trailer.length);
        }
    }

    public final AbstractByteStream getStream() {
        return this.writer.stream;
    }

    /** An unsigned 16-bit value (uint16). */
    public final void writeShort(int value) {
        // The mask keeps the low 16 bits, e.g. 65535 becomes (short) -1 and is written as FF FF.
        this.writer.writeShort((short)(value & 0xFFFF));
    }

    /** A signed 16-bit value (int16). */
    public final void writeSignedShort(int value) {
        // The value is only cast, so anything outside -32768..32767 wraps, e.g. 40000 becomes
        // -25536.
        this.writer.writeShort((short)value);
    }

    public final void writeBytes(byte[] bytes, int offset, int length) {
        this.writer.stream.write(bytes, offset, length);
    }
}

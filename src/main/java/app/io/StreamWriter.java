package app.io;

import app.render.Charsets;
import app.stream.SeekableStream;

/**
 * Writes numbers little-endian, and raw bytes, to a stream at its position.
 */
public class StreamWriter {
    public final SeekableStream stream;
    /**
     * Every write shares this buffer, so one writer cannot serve two threads at once.
     */
    private final byte[] buffer = new byte[8];

    public StreamWriter(SeekableStream stream, Charsets charset) {
        this.stream = stream;
    }

    private void writeLittleEndian(long value, int count) {
        for (int i = 0; i < count; i++) {
            // Byte i takes bits 8i to 8i+7, low byte first. For example, writeShort(0x0102) writes
            // 02 01.
            buffer[i] = (byte) (value >> (8 * i));
        }
        stream.write(buffer, 0, count);
    }

    public final void writeByte(byte value) {
        // A negative byte sign-extends to long, but only its low byte is written.
        writeLittleEndian(value, 1);
    }

    public final void writeShort(short value) {
        writeLittleEndian(value, 2);
    }

    public final void writeInt(int value) {
        writeLittleEndian(value, 4);
    }

    public final void writeLong(long value) {
        writeLittleEndian(value, 8);
    }

    public final void writeBytes(byte[] data) {
        stream.write(data, 0, data.length);
    }
}

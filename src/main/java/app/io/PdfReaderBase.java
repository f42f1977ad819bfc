package app.io;

/**
 * Reads little-endian numbers and raw bytes from a byte stream.
 */
public class PdfReaderBase {
    public final AbstractByteStream stream;
    public final byte[] buffer = new byte[8];

    public PdfReaderBase(AbstractByteStream stream) {
        this.stream = stream;
    }

    /**
     * Short reads are retried until count bytes arrive. A read of nothing before then fails
     * instead of returning partial data.
     */
    private void fill(byte[] target, int count) {
        int read = 0;
        while (read < count) {
            int n = stream.read(target, read, count - read);
            if (n <= 0) {
                throw new IllegalStateException("Unable to read beyond the end of the stream.");
            }
            read += n;
        }
    }

    /**
     * Byte 0 is the least significant byte, so bytes 01 02 give 0x0201. The count is at most 8,
     * the size of buffer.
     */
    private long readLittleEndian(int count) {
        fill(buffer, count);
        long value = 0;
        for (int i = count - 1; i >= 0; i--) {
            // The mask stops a negative byte from sign-extending into the higher bits.
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }

    public final byte readByte() {
        return (byte) readLittleEndian(1);
    }

    public final byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        fill(bytes, count);
        return bytes;
    }

    public final byte[] readBlock(int count) {
        return readBytes(count);
    }

    public final short readShort() {
        return (short) readLittleEndian(2);
    }

    public final short readUInt16() {
        // The result is a signed short, so values of 0x8000 and up come back negative. Mask with
        // 0xFFFF for the unsigned value.
        return (short) readLittleEndian(2);
    }

    public final short readWord() {
        return (short) readLittleEndian(2);
    }

    public final int readInt() {
        return (int) readLittleEndian(4);
    }

    public final int readInt32() {
        return (int) readLittleEndian(4);
    }

    public final int readUInt32() {
        // Values of 0x80000000 and up come back negative. Mask with 0xFFFFFFFFL for the unsigned
        // value.
        return (int) readLittleEndian(4);
    }

    public final int readUnsignedInt() {
        return (int) readLittleEndian(4);
    }

    public final float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public final long readLong() {
        return readLittleEndian(8);
    }

    public final long readInt64() {
        return readLittleEndian(8);
    }

    public final long readOffset() {
        return readLittleEndian(8);
    }
}

package pdf;

import h3.AnnotationBuilder;

/** Reads the big-endian CFF numbers (Card8, Card16, offsets of 1 to 4 bytes) from a font reader. */
public final class FontStreamSource {
    public AnnotationBuilder data;

    public FontStreamSource(AnnotationBuilder data) {
        this.data = data;
    }

    public final short readUnsignedByte() {
        return (short)(this.data.readByteValue() & 255);
    }

    public final short readShort() {
        // High byte first: the bytes 0x01 0x02 give 0x0102 = 258.
        return (short)(this.readUnsignedByte() << 8 | this.readUnsignedByte());
    }

    public final int readUnsignedShort() {
        // The short is negative for values from 0x8000 up; the mask restores the range 0 to 65535.
        return this.readShort() & 0xFFFF;
    }

    public final int readOffset(int size) {
        int value = 0;
        for (int i = 0; i < size; ++i) {
            // Big-endian over size bytes: with size 3, the bytes 01 00 00 give 65536.
            value = value << 8 | this.readUnsignedByte();
        }
        return value;
    }
}

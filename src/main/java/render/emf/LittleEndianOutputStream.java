package render.emf;

import app.graphics.Dimension;
import app.graphics.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Writes little-endian numbers, rectangles and sizes into a byte buffer.
 */
public class LittleEndianOutputStream extends OutputStream {
    public final ByteArrayOutputStream out;

    public LittleEndianOutputStream(ByteArrayOutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) {
        // Only the low eight bits are stored, as OutputStream.write defines.
        this.out.write(b);
    }

    public final void writeBytes(byte[] bytes) {
        // Every byte passes through write, so an override of write sees each one.
        for (byte b : bytes) {
            write(b);
        }
    }

    public final void writeShort(int value) {
        // Low byte first: 0x1234 writes 0x34, then 0x12.
        write(value & 0xFF);
        write(value >> 8 & 0xFF);
    }

    public final void writeInt(int value) {
        writeShort(value);
        // For example, 0x12345678 writes 78 56 34 12. Only the low 16 bits of the shifted value
        // reach the output.
        writeShort(value >> 16);
    }

    public final void writeUInt(long value) {
        // Only the low 32 bits are written. Higher bits are dropped.
        writeInt((int) value);
    }

    /** A rectangle as left, top, right and bottom. */
    public final void writeRect(Rectangle rect) {
        writeInt(rect.x);
        writeInt(rect.y);
        // Right and bottom are edges, not sizes. For example, x 10 with width 5 writes 15.
        writeInt(rect.x + rect.width);
        writeInt(rect.y + rect.height);
    }

    /** A size as width and height. */
    public final void writeSize(Dimension size) {
        writeInt(size.width);
        writeInt(size.height);
    }
}

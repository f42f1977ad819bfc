package app.render;

import app.io.AbstractByteStream;
import java.io.ByteArrayOutputStream;

/**
 * Builds one BIFF record at a time onto a stream: begin(type) opens the record, write, writeByte
 * and skip add its fields (little-endian, low byte first), and finish writes the record's type,
 * the length of its body and the body (as SizedRecord.writeTo lays a record out).
 */
public final class ByteOutput {
    public final AbstractByteStream stream;
    public int type;
    public final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public ByteOutput(AbstractByteStream stream) {
        this.stream = stream;
    }

    /** Opens a record of the given type; its body starts empty. */
    public final void begin(int type) {
        this.type = type;
        // Drops any body left over from a record that was never finished.
        this.body.reset();
    }

    /** The low width bytes of value (1, 2 or 4), low byte first. */
    public final void write(int value, int width) {
        for (int i = 0; i < width; i++) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of each shifted value.
            this.body.write(value >> (8 * i));
        }
    }

    public final void writeByte(byte value) {
        this.body.write(value);
    }

    /** Steps over count bytes of the body, which stay 0. */
    public final void skip(int count) {
        for (int i = 0; i < count; i++) {
            this.body.write(0);
        }
    }

    /** Writes the record opened by begin: 2-byte type, 2-byte body length, then the body. */
    public final void finish() {
        byte[] data = this.body.toByteArray();
        byte[] header = new byte[4];
        header[0] = (byte) this.type;
        header[1] = (byte) (this.type >> 8);
        // The length field holds 16 bits, so a body must stay under 65536 bytes.
        header[2] = (byte) data.length;
        header[3] = (byte) (data.length >> 8);
        this.stream.write(header, 0, 4);
        this.stream.write(data, 0, data.length);
        // Leaves the body empty, so calling finish again without begin writes the same type with
        // an empty body.
        this.body.reset();
    }
}

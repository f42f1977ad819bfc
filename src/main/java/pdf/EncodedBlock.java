package pdf;

import app.util.MathUtil;
import app.render.Color2;
import app.render.FormulaParser;

public final class EncodedBlock {
    /**
     * Colour read by the reader constructor, or the byte buffer built by
     * {@link #writeHeader}.
     */
    public Cloneable data;
    public int offset;
    public int size;

    public EncodedBlock() {
    }

    public EncodedBlock(final PdfObjectReader rdr) {
        this.offset = rdr.readInt();
        this.size = rdr.readInt();
        // Each channel is a 16-bit value, and only its high byte is kept: 0xFF80 gives 0xFF.
        // Channels are read as r, g, b, a but passed to fromArgb alpha first.
        final byte r = (byte) ((rdr.readShort() & 0xFFFF) >> 8);
        final byte g = (byte) ((rdr.readShort() & 0xFFFF) >> 8);
        final byte b = (byte) ((rdr.readShort() & 0xFFFF) >> 8);
        final byte a = (byte) ((rdr.readShort() & 0xFFFF) >> 8);
        this.data = Color2.fromArgb(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public EncodedBlock(final byte[] data) {
        this.data = data;
    }

    /**
     * Allocates the data buffer and writes its header: nothing when
     * {@code isPrn} is set, a 2-byte length in the compact layout, and
     * otherwise two 4-byte values. When the parser has seen a table, 4 more
     * bytes are reserved and begin with 25, 1.
     *
     * @param parser
     *            the parser whose flags select the layout.
     * @param isPrn
     *            if <code>true</code> no length header is written.
     */
    public final void writeHeader(final FormulaParser parser, final boolean isPrn) {
        // The 4 table bytes are added to offset before any buffer is sized, so every layout has
        // room for them.
        if (parser.sawTable) {
            offset += 4;
        }
        if (isPrn) {
            // Example: offset 4 and size 20 give a 24-byte buffer; size becomes 4 and offset 0.
            data = new byte[offset + size];
            size = offset;
            offset = 0;
        } else if (parser.legacy) {
            // Example: offset 10 and size 20 give a 32-byte buffer with 10 in its first 2 bytes;
            // size becomes 12 and offset 2.
            final byte[] tmp = new byte[2 + offset + size];
            MathUtil.putShort(0, (short) offset, (byte[]) (data = tmp));
            size = 2 + offset;
            offset = 2;
        } else {
            // Example: offset 6 and size 20 give a 34-byte buffer with 6 at byte 0 and 20 at byte
            // 10; size becomes 14 and offset 4.
            final byte[] tmp = new byte[8 + offset + size];
            data = tmp;
            MathUtil.putInt(tmp, 0, offset);
            MathUtil.putInt(tmp, offset + 4, size);
            size = 8 + offset;
            offset = 4;
        }

        // Writes 25 and 1 at the current offset, then skips two bytes. Those stay zero because new
        // Java arrays are zero-filled, and offset ends 4 further on.
        if (parser.sawTable) {
            ((byte[]) data)[offset++] = 25;
            ((byte[]) data)[offset++] = 1;
            ++offset;
            ++offset;
        }
    }
}

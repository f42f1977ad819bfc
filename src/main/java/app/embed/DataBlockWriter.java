package app.embed;

import java.io.ByteArrayOutputStream;

/** Collects the data blocks of an embedded part (RecordWriter: a text box label's text properties). */
public final class DataBlockWriter {
    private final ByteArrayOutputStream blocks = new ByteArrayOutputStream();

    /** Appends the block; returns the number of bytes collected so far. */
    public final int writeTo(byte[] data) {
        // A null block adds nothing, but the running size is still returned.
        if (data != null) {
            this.blocks.write(data, 0, data.length);
        }
        // The size counts every byte written so far, not just this block.
        return this.blocks.size();
    }

    public final byte[] toByteArray() {
        return this.blocks.toByteArray();
    }
}

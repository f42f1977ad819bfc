package codec;

import media.decoder.OutputBuffer;

/** An output buffer of a decoder. */
public class SimpleOutputBuffer extends OutputBuffer {
    public final SimpleDecoder owner;

    public SimpleOutputBuffer(SimpleDecoder owner) {
        this.owner = owner;
    }

    /** Clears the flags and the timestamp, so the buffer can be filled again. */
    @Override
    public void clear() {
        // Only size and timestamp are reset; the owner is kept across reuse.
        this.size = 0;
        this.timestampUs = 0;
    }
}

package app.io;

import app.render.ByteCodec;

import java.nio.charset.StandardCharsets;

/**
 * Writes text into a byte stream in one codec's charset (UTF-8 when none is given).
 * writeLine writes the text as given: callers end their lines themselves.
 */
public final class ExportWriter {
    /**
     * The stream stays owned by the caller; finish closes it only when asked to.
     */
    public final AbstractByteStream out;
    public final ByteCodec codec;

    public ExportWriter(AbstractByteStream out) {
        this(out, new ByteCodec(StandardCharsets.UTF_8));
    }

    public ExportWriter(AbstractByteStream out, ByteCodec codec) {
        this.out = out;
        this.codec = codec;
    }

    public final void writeLine(String text) {
        // The text is encoded in the codec's charset and no line ending is added.
        byte[] bytes = codec.encode(text);
        out.write(bytes, 0, bytes.length);
    }

    /** Flushes the stream when asked, and closes it when asked. */
    public final void finish(boolean flush, boolean close) {
        // When both are asked, the flush runs before the close.
        if (flush) {
            out.flush();
        }
        if (close) {
            out.close();
        }
    }
}

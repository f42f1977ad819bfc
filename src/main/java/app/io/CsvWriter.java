package app.io;

import app.render.ByteCodec;

import java.nio.charset.StandardCharsets;

/**
 * Writes text into a byte stream in one codec's charset (UTF-8 when none is given).
 */
public final class CsvWriter {
    public final AbstractByteStream out;
    public final ByteCodec codec;

    public CsvWriter(AbstractByteStream out) {
        // UTF-8 when no codec is given.
        this(out, new ByteCodec(StandardCharsets.UTF_8));
    }

    public CsvWriter(AbstractByteStream out, ByteCodec codec) {
        this.out = out;
        this.codec = codec;
    }

    public final void write(String text) {
        // The whole text is encoded in one piece; no separators or line ends are added.
        byte[] bytes = codec.encode(text);
        out.write(bytes, 0, bytes.length);
    }

    /** Flushes the stream when asked, and closes it when asked. */
    public final void finish(boolean flush, boolean close) {
        // Flushing comes before closing, so buffered bytes go out while the stream is still open.
        if (flush) {
            out.flush();
        }
        if (close) {
            out.close();
        }
    }
}

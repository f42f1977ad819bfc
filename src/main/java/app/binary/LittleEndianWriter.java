package app.binary;

import app.io.StreamWriter;
import app.render.Charsets;
import app.stream.SeekableStream;

/**
 * The little-endian stream writer of app.io.StreamWriter, under the name these callers use.
 */
public final class LittleEndianWriter extends StreamWriter {

    public LittleEndianWriter(SeekableStream stream, Charsets charset) {
        super(stream, charset);
    }
}

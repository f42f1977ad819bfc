package app.render;

import app.io.AbstractByteStream;

/**
 * A document writer for one save format: write puts the whole document on the stream, close and
 * release drop what the writer holds.
 */
public interface Exportable {
    /**
     * render forwards here, so an implementation supplies only write.
     */
    void write(AbstractByteStream out);

    void close();

    /**
     * reset forwards here.
     */
    void release();

    /**
     * The same as release.
     */
    default void reset() {
        release();
    }

    /** The same as write (TableExporter names its writing so). */
    default void render(AbstractByteStream out) {
        write(out);
    }
}

package app.render;

import app.io.AbstractByteStream;

/**
 * Writes a whole document to a stream in one format.
 */
public interface Exporter {
    /**
     * Writes everything to out in one call; nothing is returned.
     */
    void exportTo(AbstractByteStream out);
}

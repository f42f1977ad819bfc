package app.render;

import app.io.ByteStream;

/**
 * The stream of one extra part of an HTML export (stylesheet.css) while it is written:
 * HtmlExporter.openPart fills it in and keeps the part; reset lets go of it once written.
 */
public final class ScratchBuffer {
    public String path;
    public ByteStream stream;

    public final void reset() {
        // Drops both the stream and the path so a written part is not kept.
        this.stream = null;
        this.path = null;
    }
}

package app.render;

import app.io.AbstractByteStream;

/**
 * One image handed to the export's image embedder (RenderContext.embedder): path is where the
 * export would put it; the embedder gives the stream the image is drawn into and may set result,
 * the name the page then lists the image under.
 */
public final class EmbedRequest {
    public String path;
    public String result;
    public AbstractByteStream stream;

    /** Closes the stream the image was drawn into. */
    public final void close() {
        // Only a ByteStream is closed. Any other stream, or null, is left untouched.
        if (this.stream instanceof app.io.ByteStream) {
            ((app.io.ByteStream) this.stream).close();
        }
    }
}

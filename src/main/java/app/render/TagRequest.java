package app.render;

import app.io.AbstractByteStream;

/**
 * Asks the style callback for the image stream of a linked picture, named by its tag.
 */
public final class TagRequest extends EventArgs {

    public String tag;
    /**
     * Set by the callback. It stays null when no stream is given.
     */
    public AbstractByteStream result;

    public final AbstractByteStream getResult() {
        return this.result;
    }
}

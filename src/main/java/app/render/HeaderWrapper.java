package app.render;

/**
 * Save options for a package writer, copied from the request it wraps, with the output mode the
 * writer hands to its output.
 */
public final class HeaderWrapper extends ExtendedRequestHeader {
    /**
     * Not copied from header; stays 0 until the writer sets it.
     */
    public int mode;

    public HeaderWrapper(ExtendedRequestHeader header) {
        super(header);
    }
}

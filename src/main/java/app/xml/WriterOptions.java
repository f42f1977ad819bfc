package app.xml;

/**
 * How an XML writer lays out what it writes: indented or not.
 */
public final class WriterOptions {
    public final boolean indent;

    /**
     * Fixed at construction, so a different layout needs new options.
     */
    public WriterOptions(boolean indent) {
        this.indent = indent;
    }
}

package app.render;

/**
 * A hyperlink target: its address and its index.
 */
public final class LinkInfo {
    public String address;
    /**
     * Starts at 0 until assigned; address starts null.
     */
    public int index;
}

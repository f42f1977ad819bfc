package app.render;


/**
 * A sheet's stored resource (key, data and checksum) that its header records are written from;
 * null until one is set.
 */
public final class Header {
    /**
     * Stays null until a resource is set, so readers must check before writing header records.
     */
    public FontResource font;
}

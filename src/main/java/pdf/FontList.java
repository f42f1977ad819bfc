package pdf;

/**
 * The places fonts are looked up in, in order.
 */
public final class FontList {
    public final FontLocation[] sources;

    public FontList(FontLocation[] sources) {
        this.sources = sources;
    }
}

package pdf;

/**
 * The places fonts are looked up in, in order.
 */
public final class FontList {
    public final CellFormat[] sources;

    public FontList(CellFormat[] sources) {
        // Sources are searched in array order; the array is kept as passed, not copied.
        this.sources = sources;
    }
}

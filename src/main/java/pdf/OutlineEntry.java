package pdf;

/**
 * An item of the document outline, written by the catalog after the outline root.
 */
public interface OutlineEntry {
    /**
     * Writes this item's object; the catalog calls it after the outline root.
     */
    void write(PdfObjectWriter writer);
}

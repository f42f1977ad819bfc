package pdf;

/**
 * The stream of an embedded font program; the font descriptor names it under the key of its
 * kind (/FontFile2, /FontFile3).
 */
public abstract class BorderInfo extends ContentStream {
    public BorderInfo(RenderContext registry) {
        super(registry);
    }

    /** The entries of the stream dictionary that tell the font format. */
    public abstract void writeDetails(PdfObjectWriter visitor);

    /**
     * The key the font descriptor names this stream under: /FontFile2 or /FontFile3, depending on
     * the format.
     */
    public abstract String fontFileKey();

    @Override
    public void writeExtras(PdfObjectWriter objectWriter) {
        // The base dictionary entries are written first, and the format-specific entries are added
        // after them.
        super.writeExtras(objectWriter);
        this.writeDetails(objectWriter);
    }
}

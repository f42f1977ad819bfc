/*
 * Stores an embedded font under /FontFile2 and writes /Length1 as the length of data.
 */
package pdf;

public final class TrueTypeFontWriter extends BorderInfo {
    public TrueTypeFontWriter(RenderContext docRegistry) {
        super(docRegistry);
    }

    @Override
    public final void writeDetails(PdfObjectWriter visitor) {
        visitor.writeIntEntry("/Length1", (int) this.data.getLength());
    }

    @Override
    public final String fontFileKey() {
        return "/FontFile2";
    }
}

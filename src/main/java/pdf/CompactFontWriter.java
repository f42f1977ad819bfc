/*
 * Declares an embedded font as /Subtype /CIDFontType0C and stores it under the /FontFile3 key.
 */
package pdf;

public final class CompactFontWriter extends BorderInfo {
    public final String subtype;

    public CompactFontWriter(RenderContext docRegistry) {
        super(docRegistry);
        this.subtype = "/CIDFontType0C";
    }

    @Override
    public final void writeDetails(PdfObjectWriter visitor) {
        visitor.writeEntry("/Subtype", this.subtype);
    }

    @Override
    public final String fontFileKey() {
        return "/FontFile3";
    }
}

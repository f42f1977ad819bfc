package pdf;

/**
 * An embedded OpenType font program (/FontFile3 with /Subtype /OpenType): the whole font file.
 */
public final class BorderInfoType2 extends BorderInfo {
    public BorderInfoType2(RenderContext registry) {
        super(registry);
    }

    @Override
    public void writeDetails(PdfObjectWriter visitor) {
        // /FontFile3 can hold several formats, so /Subtype tells readers that this stream is a
        // whole OpenType file.
        visitor.writeEntry("/Subtype", "/OpenType");
    }

    @Override
    public String fontFileKey() {
        return "/FontFile3";
    }
}

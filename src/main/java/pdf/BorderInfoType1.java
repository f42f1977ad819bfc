package pdf;

/**
 * An embedded TrueType font program (/FontFile2): the stream dictionary gives the program's
 * unfiltered length as /Length1.
 */
public final class BorderInfoType1 extends BorderInfo {
    public BorderInfoType1(RenderContext registry) {
        super(registry);
    }

    @Override
    public void writeDetails(PdfObjectWriter visitor) {
        // /Length1 is the byte count of the unfiltered TrueType program, written as an int.
        visitor.writeIntEntry("/Length1", (int) this.data.getLength());
    }

    @Override
    public String fontFileKey() {
        return "/FontFile2";
    }
}

package app.render;

public final class ConverterOptions extends RenderOptions {
    public int horizontalDpi = 96;
    public int verticalDpi = 96;
    /**
     * Holds the format as a code. getFormat and setFormat convert through ImageFormats, and
     * setFormat also sets formatChanged.
     */
    public int formatCode = 7;
    public boolean embedFonts = true;
    public boolean compressImages = false;
    public boolean formatChanged = false;
    public int startPage = 0;
    public boolean omitBlankPages = false;
    public ImageFormat defaultFormat = ImageFormat.DEFAULT;
    public String outputPath = "c:\\xpsEmbeded";
    public boolean openAfterExport = false;
    public boolean exportAllSheets = false;
    public int maxBytes = 2498570;
    public GridLayoutUtils encryption = null;
    public boolean exportRange = true;
    /**
     * Integer.MAX_VALUE places no practical page limit.
     */
    public int maxPages = Integer.MAX_VALUE;
    public boolean includeMetadata = true;
    public boolean protectDocument = false;
    public int copies = 1;
    public boolean monochrome = false;

    public final ImageFormat getFormat() {
        return ImageFormats.formatOf(this.formatCode);
    }

    public final ImageFormat getImageFormat() {
        return getFormat();
    }

    public final void applyFormat(ImageFormat format) {
        setFormat(format);
    }

    public final void setFormat(ImageFormat format) {
        this.formatCode = ImageFormats.codeOf(format);
        this.formatChanged = true;
    }
}

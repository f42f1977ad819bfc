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
    /** Set once PdfExporter.renderPage has prepared the pages with these options. */
    public boolean prepared = false;
    /** GDI+ pixel format of the page image (PixelFormat32bppARGB, as maxBytes holds). */
    public int bitDepth = 2498570;
    /** The page background is left transparent instead of white. */
    public boolean dark = false;
    /** The graphics settings handed to the page renderer (PageRenderer.settings). */
    public Object settings = null;
    /** Copied from LayoutOptions.docNumber when the document is written. */
    public int docNumber = 0;
    public boolean includeBookmarks = false;
    /** An empty layout writes one blank page instead of failing with "There is nothing to output/print.". */
    public boolean allowEmpty = false;
    /** Either one leaves out the print headings (one page per sheet). */
    public boolean skipMargins = false;
    public boolean fixedScale = false;
    /** horizontalDpi/verticalDpi were set by the caller and are used as given (else the screen's). */
    public boolean customDpi = false;
    /** Which drawings of the sheet are drawn with its cells: charts, pictures, other shapes. */
    public boolean includeCharts = false;
    public boolean includeImages = false;
    public boolean includeShapes = false;
    /**
     * With sizeLimited, an encoded page image may take at most maxSize bytes (SheetImageWriter
     * lowers the resolution until it fits); 0 or less: no limit.
     */
    public int maxSize = 0;
    public boolean sizeLimited = false;
    /** Text without a font of its own is drawn in the workbook's Normal style font (else the device's). */
    public boolean useDefaultFont = false;
    /** A stop request for a running export; WorkbookRenderer.render clears it when it starts. */
    public boolean aborted = false;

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

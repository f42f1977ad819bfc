package app.render;

// Style holding layout settings and converter options
public final class LayoutOptions extends RenderOptions
{
    // Default properties
    public ImageFormat defaults = ImageFormat.DEFAULT;
    public pdf.DocInfo settings;
    public ConverterOptions options;
    /** The document number the export hands on to its converter options (PdfExporter.writeDocument). */
    public int docNumber;

    public LayoutOptions() {
        // Both constructors set kind 13 and create fresh settings with converter options enabled.
        offset = 13;
        settings = new pdf.DocInfo();
        options = new ConverterOptions();
        options.enabled = true;
    }

    public LayoutOptions(RenderOptions other) {
        offset = 13;
        settings = new pdf.DocInfo();
        options = new ConverterOptions();
        options.enabled = true;

        copyFrom(other);
    }
}

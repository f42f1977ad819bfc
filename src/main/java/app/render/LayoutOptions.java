package app.render;

// Style holding layout settings and converter options
public final class LayoutOptions extends BaseStyle
{
    // Default properties
    public ImageFormat defaults = ImageFormat.DEFAULT;
    public pdf.LayoutSettings settings;
    public ConverterOptions options;

    public LayoutOptions() {
        // Both constructors set kind 13 and create fresh settings with converter options enabled.
        kind = 13;
        settings = new pdf.LayoutSettings();
        options = new ConverterOptions();
        options.enabled = true;
    }

    public LayoutOptions(BaseStyle other) {
        kind = 13;
        settings = new pdf.LayoutSettings();
        options = new ConverterOptions();
        options.enabled = true;

        copyFrom(other);
    }
}

package app.render;

/**
 * The options ElementStreamWriter hands to the shape-description writer (Workbook): a save type
 * (RenderOptions.offset), or a copy of the caller's options.
 */
public final class ExtendedOptions extends RenderOptions {
    public ExtendedOptions(int saveType) {
        this.offset = saveType;
    }

    /** The label, enabled, auto-fit, visible and parent settings of source (see copyFrom). */
    public ExtendedOptions(RenderOptions source) {
        // Starts from save type 0; copyFrom then brings over source's settings.
        this(0);
        this.copyFrom(source);
    }
}

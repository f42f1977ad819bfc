package app.render;

/**
 * Wraps a sheet's first row format (Worksheet2.getFormats()) for the HTML page layout.
 */
public final class HookWrapper {
    /**
     * Not final, so the wrapped format can be replaced after construction.
     */
    public HookStub format;

    public HookWrapper(HookStub format) {
        this.format = format;
    }
}

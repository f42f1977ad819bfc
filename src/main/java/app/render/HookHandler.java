package app.render;

/**
 * Handles one of a sheet's format hooks (Worksheet2.getFormats()) during a PDF export
 * (PdfExporter): holds the hook it was made for.
 */
public final class HookHandler {
    public final HookStub hook;

    /**
     * The hook is fixed for the handler's lifetime; the field is final.
     */
    public HookHandler(HookStub hook) {
        this.hook = hook;
    }
}

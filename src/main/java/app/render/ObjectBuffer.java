package app.render;

/**
 * One row format of a sheet as PdfContentWriter2's sheet role keeps it: the format, its number
 * format code and its kind.
 */
public final class ObjectBuffer {
    public final HookStub format;
    public final String formatCode;
    public final int kind;

    /**
     * The values are stored as they are given, without checks.
     */
    public ObjectBuffer(HookStub format, String formatCode, int kind) {
        this.format = format;
        this.formatCode = formatCode;
        this.kind = kind;
    }
}

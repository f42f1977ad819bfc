package app.render;

public final class DefaultSettings extends RenderOptions {
    /**
     * Depth starts at 6 and the enabled3 option is on by default.
     */
    public int defaultDepth = 6;
    public boolean enabled3 = true;
    /** Every xlsb cell record carries its column (SheetWriter); off: compact references. */
    public boolean fullCellRefs;

    public DefaultSettings() {
        // Type 16 identifies this style kind.
        this.offset = 16;
    }
}

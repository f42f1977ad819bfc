package app.render;

/**
 * The line of a chart axis (AnchorGuide.line) as its text-format holder: the font record its
 * labels are written with (made on first use from the chart's default text font, as
 * ItemState.getOrCreateNode does), the record's index in the font table the chart is saved with,
 * and whether it is saved as two linked records (dualFormat: link levels 0 and 1).
 */
public final class StyledElement {
    public final LayoutSystem owner;
    public CellName format;
    /**
     * This stays -1 until the record is given a place in the font table.
     */
    public int formatIndex = -1;
    public boolean dualFormat;

    public StyledElement(LayoutSystem owner) {
        this.owner = owner;
    }

    /** The font record, or null while none has been made. */
    public final CellName peekFormat() {
        return this.format;
    }

    /** The font record, made on first use: the chart's text font with a linked scroll position. */
    public final CellName obtainFormat() {
        // The record is made once. Later calls return the same record, so changes made to it are
        // kept.
        if (this.format == null) {
            CellName font = new ThemeFont(this.owner.rootWidget, this.owner);
            font.copyFrom(this.owner.verticalChain.getOrCreateNode(), null);
            // The record gets its own scroll position, set after the copy from the chart's text
            // font.
            font.scrollPosition = new ScrollPosition(10, this.owner, true);
            this.format = font;
        }
        return this.format;
    }
}

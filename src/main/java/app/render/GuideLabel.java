package app.render;

/**
 * The title label of a chart axis (AnchorGuide.label): its text and its font. The font is kept by
 * name so LayoutSystem.refreshFonts can look it up again in the workbook, unless fontLocked holds
 * it; formatIndex is the font's index in the font table the chart is saved with.
 */
public final class GuideLabel {
    public String text;
    public CellName font;
    public String fontName;
    /**
     * When set, refreshFonts keeps font as it is instead of looking fontName up again.
     */
    public boolean fontLocked;
    /**
     * Stays -1 until the font has an index in the saved font table.
     */
    public int formatIndex = -1;

    public final String getText() {
        return this.text;
    }

    /** The label's font (the record collectGuideFormats registers). */
    public final CellName getFormat() {
        return this.font;
    }
}

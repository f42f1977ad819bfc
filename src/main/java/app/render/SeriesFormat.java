package app.render;

import java.util.ArrayList;

/**
 * The own format of a chart series or data point (MapContext.seriesFormat, DataPoint.pointFormat):
 * its text font, kept by name so LayoutSystem.refreshFonts can look it up again in the workbook
 * unless fontLocked holds it (as GuideLabel does for an axis title), the font's index in the font
 * table the chart is saved with, the extra fonts of its rich text, and the event handler the
 * chart's event dispatch offers events to.
 */
public final class SeriesFormat extends InteractiveElement {
    public CellName font;
    public String fontName;
    public boolean fontLocked;
    /**
     * Stays -1 until the font gets a place in the saved font table.
     */
    public int formatIndex = -1;
    /** ExtraFormat entries (each with its own font `format`), null when none. */
    public ArrayList extraFormats;
    // handler: the event handler (InteractiveElement's field)

    /** True when the format has a font of its own. */
    public final boolean hasFont() {
        // A font name alone does not count.
        return this.font != null;
    }

    public final boolean isFontLocked() {
        return this.fontLocked;
    }

    public final String getFontName() {
        return this.fontName;
    }

    /** The format's font (the record LayoutSystem.collectSeriesFormats registers). */
    public final CellName getFormat() {
        return this.font;
    }
}

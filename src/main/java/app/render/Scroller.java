package app.render;

import java.util.ArrayList;

/**
 * The legend of a Page-model chart: its frame view, the entry list and the measures the legend
 * layout (AppUtils) reads. DrawingSettings is the DiagramNode-model twin.
 */
public final class Scroller {
    public ChartElementFrame view;
    public TrackList entries;
    /** Entry sizes of the last row measure; fitsInRows reads them. */
    public ArrayList itemSizes;
    /** Rows that fit, set when the legend is too tall. */
    public int rowCount;
    /** Legend position; starts at 4 (right), as DrawingSettings.priority; 2 and 4 are centred vertically. */
    public int position;
    public boolean overlay;
    public boolean singleRow;
    public boolean customPosition;

    public Scroller(Page page, Object source) {
        this.view = new ChartElementFrame(page, source, 10, 0);
        this.entries = new TrackList(1, page);
        this.position = 4;
    }

    /** Releases the legend's frame view and its entries' text (Page.markDisposed); false only lets go. */
    public final void release(boolean release) {
        if (release) {
            if (this.view != null) {
                this.view.dispose(true);
            }
            if (this.entries != null) {
                for (Object handle : this.entries.items) {
                    ((ObjectHandle) handle).release(true);
                }
            }
        }
    }

    public final float getItemHeight() {
        return this.view.getTextHeight();
    }

    public final int getMargin() {
        // 25% of the text height rounded, at least 3.
        int units = (int) ((double) (this.view.getTextHeight() * 0.25f) + 0.5d);
        return units < 3 ? 3 : units;
    }

    public final int getPadding() {
        // 20% of the text height rounded, at least 2.
        int units = (int) ((double) (this.view.getTextHeight() * 0.2f) + 0.5d);
        return units < 2 ? 2 : units;
    }

    public final float getSymbolSize() {
        // Font sizes up to 8 map to fixed sizes 1 to 6; larger sizes use 46.5% of the text height,
        // at least 3.
        float size = this.view.getFont().getFontSize();
        if (size <= 1.0f) {
            return 1;
        } else if (size <= 3.0f) {
            return 2;
        } else if (size <= 4.0f) {
            return 3;
        } else if (size <= 6.0f) {
            return 4;
        } else if (size <= 7.0f) {
            return 5;
        } else if (size <= 8.0f) {
            return 6;
        }
        int units = (int) ((double) (this.view.getTextHeight() * 0.465f) + 0.5d);
        return units < 3 ? 3 : units;
    }

    /** True when the legend has a visible border line. */
    public final boolean hasFrame() {
        return this.view.line.isVisible();
    }

    /** Lays the legend box out again (its bounds, and its fill and border bounds). */
    public final void checkLayout() {
        this.view.applyBounds();
    }

    public final app.geometry.SizedFont getTitleFont() {
        return this.view.font;
    }
}

package app.render;

/**
 * A colour given by its index in the workbook palette.
 */
public final class IndexedColor {
    /**
     * Fixed at construction and not checked against the palette's size.
     */
    public final int index;

    public IndexedColor(int index) {
        this.index = index;
    }
}

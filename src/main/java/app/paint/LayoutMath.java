package app.paint;

/** Legend layout arithmetic. */
public final class LayoutMath {

    /** The width of count columns of the given width, with the padding and the gap after them. */
    public static int spanWidth(int columnWidth, int count, int padding, int gap) {
        // 3 columns of 50, with padding 4 and gap 6, give 160.
        return columnWidth * count + padding + gap;
    }

    /** The width of count columns of the given width, with the margin and the padding after them. */
    public static int total(int columnWidth, int count, int margin, int padding) {
        // The same sum, with margin in padding's place.
        return spanWidth(columnWidth, count, margin, padding);
    }
}

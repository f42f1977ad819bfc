package app.paint;

/** Legend layout arithmetic. */
public final class LayoutMath {

    /** The width of count columns of the given width, with the padding and the gap after them. */
    public static int spanWidth(int columnWidth, int count, int padding, int gap) {
        return columnWidth * count + padding + gap;
    }
}

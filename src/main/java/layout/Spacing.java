package layout;

/** Legend layout arithmetic (app.paint.LayoutMath.spanWidth under the name these callers use). */
public final class Spacing {

    /** The width of count columns of the given width, with the margin and the padding after them. */
    public static int total(int columnWidth, int count, int margin, int padding) {
        return app.paint.LayoutMath.spanWidth(columnWidth, count, margin, padding);
    }
}

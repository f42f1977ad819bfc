package app.render;

/**
 * Margins on the four sides and a shift along x and y.
 */
public final class Offset {
    /**
     * Plain mutable fields; nothing here sets a unit or checks a range.
     */
    public double left;
    public double top;
    public double right;
    public double bottom;
    public double dx;
    public double dy;
}

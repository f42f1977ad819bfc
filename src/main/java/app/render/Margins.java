package app.render;

/**
 * Crop or inset margins on the four sides.
 */
public final class Margins {
    /**
     * No range is enforced; any value, negative included, is kept as given.
     */
    public double left;
    public double top;
    public double right;
    public double bottom;

    public final double getLeft() {
        return this.left;
    }

    public final double getTop() {
        return this.top;
    }

    public final double getRight() {
        return this.right;
    }

    public final double getBottom() {
        return this.bottom;
    }
}

package app.render;

/**
 * The fill of a Widget: its colour (a Color2), a gradient (a ShapeMask.Gradient, shaded along the
 * shape's path), or null while the shape has no fill of its own; preset renderers then give it white.
 */
public final class ShapeMask {
    public final Widget owner;
    /**
     * Holds a Color2, a Gradient or null; usesPath treats anything but a Color2 as a path fill.
     */
    public Object color;

    public ShapeMask(Widget owner) {
        this.owner = owner;
    }

    /** True while no fill colour is set. */
    public boolean isEmpty() {
        return color == null;
    }

    /** The preset renderers' names for isEmpty: true while no fill colour is set. */
    public boolean isNone() {
        return isEmpty();
    }

    public boolean isEnabled() {
        return isEmpty();
    }

    public boolean isComplete() {
        return isEmpty();
    }

    /** True when the fill is no plain colour (Color2), so it is shaded along the shape's path. */
    public boolean usesPath() {
        // Also true while color is null, since null is no Color2.
        return !(color instanceof Color2);
    }

    /** A gradient fill: its angle in degrees and whether it turns with the shape (DrawingML rotWithShape). */
    public static final class Gradient {
        public float angle;
        public boolean rotateWithShape;
    }

    /** The outline properties of the fill's first layer, which the renderers thin for a drawn frame. */
    public static final class Properties {
        public float width;
        public boolean hidden;
    }

    /** What the fill is: type 0 a gradient (getGradient()), 1 a solid colour; properties() its outline. */
    public static final class FillInfo {
        /**
         * Starts as solid; getFillInfo sets type again on every call.
         */
        public int type = 1;
        public Gradient gradient;
        public final Properties props = new Properties();

        public Gradient getGradient() {
            // Made on first use and kept, so later calls return the same Gradient.
            if (this.gradient == null) {
                this.gradient = new Gradient();
            }
            return this.gradient;
        }

        public Properties properties() {
            return this.props;
        }
    }

    private FillInfo info;

    /**
     * The fill as it stands: a gradient colour gives type 0 and that same Gradient object, so a
     * renderer's change of its angle (undone after drawing) reaches the fill.
     */
    public FillInfo getFillInfo() {
        // One FillInfo per mask is made once and reused, so every caller shares it.
        if (this.info == null) {
            this.info = new FillInfo();
        }
        if (this.color instanceof Gradient) {
            this.info.type = 0;
            this.info.gradient = (Gradient) this.color;
        } else {
            this.info.type = 1;
        }
        return this.info;
    }

    /** BaseShape's name for getFillInfo. */
    public FillInfo getBrush() {
        return getFillInfo();
    }

    /** The fill's first (here only) layer: getFillInfo. */
    public FillInfo first() {
        return getFillInfo();
    }
}

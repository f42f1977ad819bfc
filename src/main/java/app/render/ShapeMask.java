package app.render;

/**
 * The fill of a Widget: its colour (a Color2), or null while the shape has no fill of its own;
 * preset renderers then give it white.
 */
public final class ShapeMask {
    public final Widget owner;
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
        return !(color instanceof Color2);
    }
}

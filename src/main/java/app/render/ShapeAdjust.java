package app.render;

/**
 * One shape property: its property id and its value.
 */
public final class ShapeAdjust {
    public int id;
    /**
     * Held untyped; its kind goes with the property id.
     */
    public Object value;
}

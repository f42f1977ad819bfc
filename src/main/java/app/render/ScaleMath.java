package app.render;

/**
 * Scales a preset-shape guide value: value * size / full, e.g. an adjust value in the 21600 space
 * onto the shape's width or height.
 */
public final class ScaleMath {
    public static float mulDiv(float value, float size, float full) {
        // For example, 5400 of 21600 onto a width of 400 gives 100.
        return value * size / full;
    }
}

package app.render;

/**
 * A shape effect (a Widget's outline effect, a text run's effects): its geometry, kept as a
 * Transform (kind 0 = none; offset and size), which warped text divides by its stretch
 * (BaseShape) so the effect does not grow with the text.
 */
public class ShapeEffect {
    /**
     * Made with the effect, so a new effect always has a Transform.
     */
    public Transform transform = new Transform();
}

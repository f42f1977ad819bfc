/*
 * Single-method hook that turns one Shape into another Shape.
 */
package app.graphics;

public interface ShapeTransformer {
    Shape apply(Shape shape);
}

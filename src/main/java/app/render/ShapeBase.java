package app.render;

/**
 * Shared base type for the shape renderers: a canvas, the start point and the widget drawn.
 */
public abstract class ShapeBase extends ElementRenderer {
    public ShapeBase(AbstractCanvas canvas, float startX, float startY, Widget node) {
        super(canvas, startX, startY, node);
    }
}

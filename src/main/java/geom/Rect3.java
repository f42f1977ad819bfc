package geom;

import app.graphics.Rectangle;
import app.graphics.Shape;
import app.shapes.ShapeFactory;

/**
 * A rectangle; the subclasses hold its position and size in their own number type.
 */
public abstract class Rect3 implements Shape {

    public abstract Rect3 copy();

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract double getCenterX2();

    public abstract double getCenterY2();

    /** The smallest whole-unit rectangle that holds this one. */
    public abstract Rectangle getBounds();

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        // The path is built from the current values on every call, so it follows later changes.
        return new ShapeFactory.Rect(getX(), getY(), getWidth(), getHeight()).getPathIterator(at);
    }

    @Override
    public Rect3 getBounds2D() {
        // A rectangle is its own bounds, handed out as a copy.
        return copy();
    }
}

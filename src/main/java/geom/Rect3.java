package geom;

import app.graphics.Rectangle;

/**
 * A rectangle; the subclasses hold its position and size in their own number type.
 */
public abstract class Rect3 {

    public abstract Rect3 copy();

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract double getCenterX2();

    public abstract double getCenterY2();

    /** The smallest whole-unit rectangle that holds this one. */
    public abstract Rectangle getBounds();
}

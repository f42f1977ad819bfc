/*
 * Mutable integer rectangle that fits into the Rect3 hierarchy and exposes its int fields through
 * the double getters. copy and getBounds each build a new Rectangle from the current fields, while
 * clone, equals, hashCode, toString and the center getters throw IllegalArgumentException, so
 * instances cannot serve as hash keys or be printed.
 */
package app.graphics;

import geom.Rect3;
import java.io.Serializable;

public final class Rectangle extends Rect3 implements Serializable {
    public int height;
    public int width;
    public int x;
    public int y;

    /**
     * All fields stay zero, which is what Polygon returns for an empty point list.
     */
    public Rectangle() {
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four fields, so later changes to r do not reach this instance.
     */
    public Rectangle(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    @Override
    public final Rect3 copy() {
        // Returns an independent copy, unlike clone, which throws.
        return new Rectangle(x, y, width, height);
    }

    @Override
    public final Object clone() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#clone()");
    }

    @Override
    public final double getX() {
        return (double) x;
    }

    @Override
    public final double getY() {
        return (double) y;
    }

    @Override
    public final boolean equals(Object obj) {
        throw new IllegalArgumentException("Unsupported API: Rectangle#equals(java.lang.Object)");
    }

    @Override
    public final double getHeight() {
        return (double) height;
    }

    @Override
    public final double getWidth() {
        return (double) width;
    }

    @Override
    public final double getCenterX2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getCenterX()");
    }

    @Override
    public final int hashCode() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#hashCode()");
    }

    @Override
    public final Rectangle getBounds() {
        // Returns a fresh copy each call, which Polygon relies on to keep its cached bounds private.
        return new Rectangle(x, y, width, height);
    }

    @Override
    public final double getCenterY2() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#getCenterY()");
    }

    @Override
    public final String toString() {
        throw new IllegalArgumentException("Unsupported API: Rectangle#toString()");
    }
}

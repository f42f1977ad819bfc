/*
 * Holds an integer width and height with value equality and a string form naming both.
 */
package app.graphics;

import geom.Size;

import java.io.Serializable;

public final class Dimension extends Size implements Serializable {
    public int width;

    public int height;

    @Override
    public final String toString() {
        return Dimension.class.getName() + "[width=" + this.width + ",height=" + this.height + "]";
    }

    public Dimension() {
        this(0, 0);
    }

    public Dimension(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Dimension) {
            Dimension d = (Dimension) o;
            return (this.width == d.width) && (this.height == d.height);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Cantor pairing of width and height: width 2 and height 3 give sum 5, then 5 * 6 / 2 + 2
        // = 17; distinct non-negative pairs hash differently until the arithmetic overflows.
        int sum = this.width + this.height;
        return sum * (sum + 1) / 2 + this.width;
    }
}

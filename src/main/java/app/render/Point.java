/*
 * A mutable pair of integer coordinates; the public fields can also be changed directly.
 */
package app.render;

public final class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}

/*
 * Integer rectangle given by left, top, right and bottom edges, all starting at zero.
 */
package app.render;

public final class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public IntRect() {
        this.bottom = 0;
        this.right = 0;
        this.top = 0;
        this.left = 0;
    }
}

/*
 * Plain holder for a box's edges, extents and sixteen extra integers.
 */
package app.render;

public final class ShapeBounds2 {
    public int[] values = new int[16];
    public int left;
    public int right;
    public int width;
    public int top;
    public int bottom;
    public int height;
}

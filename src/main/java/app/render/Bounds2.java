/*
 * Holds a rectangle as four public integer edges, with no behaviour.
 */
package app.render;

public final class Bounds2
{
    public int left;
    public int top;
    public int right;
    public int bottom;
}

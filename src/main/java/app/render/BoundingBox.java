/*
 * Plain mutable holder for corner coordinates, a validity flag and source.
 */
package app.render;

public final class BoundingBox {
    public boolean valid;
    public double y0;
    public double x0;
    public Color2 source;
    public double y1;
    public double x1;
}

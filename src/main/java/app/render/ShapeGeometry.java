/*
 * Mutable holder for a kind code, four edge coordinates, values, ColorValue segments and a label.
 */
package app.render;

public final class ShapeGeometry {
   public int kind;
   public double left;
   public double right;
   public double top;
   public double bottom;
   public double[] values;
   public ColorValue[] segments;
   public String label;
}

/*
 * Creates Formattable points from coordinates, with an index, blank or at the origin.
 */
package app.render;

public interface PointFactory {
   Formattable pointAt(double x, double y);

   Formattable pointAtIndex(double x, double y, int index);

   Formattable blank();

   Formattable origin();
}

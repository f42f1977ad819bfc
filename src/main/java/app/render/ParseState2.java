package app.render;

import brush.Matrix2;
import app.geometry.DefaultStyle;
import app.geometry.IntPoint;

/**
 * Parsing state: a position that starts at 0, a lookup matrix, a cursor style and a window point
 * at the origin.
 */
public final class ParseState2 {
  public int position = 0;
  public Matrix2 lookupTable = new Matrix2();
  public DefaultStyle cursor = new DefaultStyle();
  public IntPoint window = new IntPoint(0, 0);
}

package app.render;

import app.geometry.DefaultStyle;
import app.geometry.IntPoint;

/**
 * Drawing state of a canvas, copied by AbstractCanvas.save and brought back by restore: a position
 * that starts at 0, a transform matrix, a clip and a window point at the origin.
 */
public final class CanvasState {
  public int position = 0;
  public app.brush.AffineMatrix transform = new app.brush.AffineMatrix();
  public DefaultStyle clip = new DefaultStyle();
  public IntPoint window = new IntPoint(0, 0);
  /** The drawing mode of the state; the chart painters skip their save/restore groups in mode 4. New states are mode 0. */
  public int mode = 0;
  /** The save depth the state belongs to (0 for a canvas' first state). */
  public int level = 0;
}

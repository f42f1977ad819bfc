/*
 * Describes a two-color linear gradient between two points and builds the Android LinearGradient
 * that CanvasGraphics.fill puts on its paint. The shader is made once per constructor with CLAMP
 * tiling, so the end colors extend beyond the two points. The cyclic flag is stored, and copied by
 * CanvasGraphics, but does not shape the shader.
 */
package app.graphics;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import geom.point.Point2D;

public final class GradientPaint implements Paint2 {
  public Point2D start;
  public Point2D end;
  public RgbColor startColor;
  public RgbColor endColor;
  public boolean cyclic;
  public LinearGradient shader = null;

  @Override
  public final boolean equals(final Object o) {
    return this.shader.equals(o);
  }

  @Override
  public final int hashCode() {
    throw new IllegalArgumentException("Unsupported API: GradientPaint#hashCode()");
  }

  @Override
  public final String toString() {
    throw new IllegalArgumentException("Unsupported API: GradientPaint#toString()");
  }

  public GradientPaint(final float x1, final float y1, final RgbColor startColor, final float x2, final float y2, final RgbColor endColor, final boolean cyclic) {
    this(x1, y1, startColor, x2, y2, endColor);
    this.cyclic = cyclic;
  }

  /**
   * Points are copied into new Point2D objects so later changes to the caller's points do not move
   * the gradient; null colors are refused with a NullPointerException before anything is built.
   */
  public GradientPaint(final Point2D start, final RgbColor startColor, final Point2D end, final RgbColor endColor, final boolean cyclic) {
    if (startColor == null || endColor == null) {
      throw new NullPointerException("Colors and points should be non-null");
    }
    this.start = new Point2D(start.x, start.y);
    this.end = new Point2D(end.x, end.y);
    this.startColor = startColor;
    this.endColor = endColor;
    this.shader = new LinearGradient(start.x, start.y, end.x, end.y, startColor.argb, endColor.argb, Shader.TileMode.CLAMP);
    this.cyclic = cyclic;
  }

  /**
   * Colors are not checked here; the shader reads their argb values directly.
   */
  public GradientPaint(final float x1, final float y1, final RgbColor startColor, final float x2, final float y2, final RgbColor endColor) {
    this.start = null;
    this.end = null;
    this.startColor = null;
    this.endColor = null;
    this.cyclic = false;
    this.shader = null;
    this.start = new Point2D(x1, y1);
    this.end = new Point2D(x2, y2);
    this.startColor = startColor;
    this.endColor = endColor;
    this.shader = new LinearGradient(x1, y1, x2, y2, startColor.argb, endColor.argb, Shader.TileMode.CLAMP);
  }
}

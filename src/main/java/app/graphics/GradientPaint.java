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
    // Compares the Android shader with o, so a GradientPaint is never equal to another
    // GradientPaint instance unless the shaders are the same object.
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

  public GradientPaint(final float n, final float n2, final RgbColor startColor, final float n3, final float n4, final RgbColor endColor, final boolean b) {
    this(n, n2, startColor, n3, n4, endColor);
    this.cyclic = b;
  }

  public GradientPaint(final Point2D start, final RgbColor startColor, final Point2D end, final RgbColor endColor, final boolean cyclic) {
    if (startColor == null || endColor == null) {
      throw new NullPointerException("Colors and points should be non-null");
    }
    this.start = new Point2D(start.x, start.y);
    this.end = new Point2D(end.x, end.y);
    this.startColor = startColor;
    this.endColor = endColor;
    // The shader always clamps; the cyclic flag is stored but does not change how it tiles.
    this.shader = new LinearGradient(start.x, start.y, end.x, end.y, startColor.argb, endColor.argb, Shader.TileMode.CLAMP);
    this.cyclic = cyclic;
  }

  public GradientPaint(final float n, final float n2, final RgbColor startColor, final float n3, final float n4, final RgbColor endColor) {
    this.start = null;
    this.end = null;
    this.startColor = null;
    this.endColor = null;
    this.cyclic = false;
    this.shader = null;
    this.start = new Point2D(n, n2);
    this.end = new Point2D(n3, n4);
    this.startColor = startColor;
    this.endColor = endColor;
    // Unlike the Point2D constructor, null colors are not rejected here and fail when read for the
    // shader.
    this.shader = new LinearGradient(n, n2, n3, n4, startColor.argb, endColor.argb, Shader.TileMode.CLAMP);
  }
}

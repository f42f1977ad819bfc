/*
 * Draws Java2D-style shapes, text and images on an Android Canvas. It keeps a shared anti-aliased
 * Paint, a current fill (solid color, linear or radial gradient, or tiled image), a stroke, a
 * font, and a tracked AffineTransform that every transform call updates along with the canvas
 * matrix. Each instance records a canvas save level when built; create makes a child on the same
 * canvas with its own save level and copied state. dispose restores to that level, which also
 * discards the levels of any child created later. Shapes become Android Paths through buildPath
 * for draw, fill, clip and setClip.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import device.TransformState;
import fonts.FontStrategy;
import geom.AffineTransform;
import geom.ClipRegion;
import geom.PathIterator;
import geom.Rect2D;
import geom.Rect3;
import geom.point.Point2D;
import app.geometry.Image;
import typeface.FontCache;

import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;

public final class CanvasGraphics extends UnsupportedGraphics2D {
  /**
   * Canvas shared by this object and every child made through create; all drawing, clipping and
   * matrix changes go straight to it.
   */
  public Canvas canvas = null;
  /**
   * Shared paint used by draw and the image methods; fill changes it only for one call and then
   * puts it back, and text draws with a copy.
   */
  public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Stroke stroke = null;
  public Font font = null;
  public ClipRegion clip;
  /**
   * Tracked copy of the canvas matrix; setClip uses it to put the matrix back after restoring a
   * save level.
   */
  public AffineTransform transform = new AffineTransform();
  /**
   * Current fill, read by fill to choose between solid color, linear or radial gradient and tiled
   * image.
   */
  public Paint2 fill = null;
  public RenderingHints context;
  /**
   * Canvas save level belonging to this object; dispose and setClip restore to it.
   */
  private int saveCount;

  /**
   * A new save level is pushed on the shared canvas first, so dispose on the child undoes only
   * what happens after this point. Clip and font get new objects, and solid colors, linear
   * gradients and image fills are rebuilt as new objects; any other fill type, and the stroke, are
   * shared with the parent.
   */
  public CanvasGraphics(final CanvasGraphics g) {
    this.saveCount = g.canvas.save();
    this.canvas = g.canvas;
    this.context = g.context;
    this.clip = (g.clip != null ? new ClipRegion(g.clip) : null);
    this.font = (g.font != null ? new Font(g.font) : null);
    this.transform = new AffineTransform(g.transform);
    final Paint2 fill = g.fill;
    Paint2 fillCopy = null;
    if (fill != null) {
      if (fill instanceof RgbColor) {
        RgbColor rgbcolor = (RgbColor)fill;
        fillCopy = new RgbColor(rgbcolor.red(), rgbcolor.green(), rgbcolor.blue(), rgbcolor.alpha());
      }
      else if (fill instanceof GradientPaint) {
        final GradientPaint gp = (GradientPaint)fill;
        fillCopy = new GradientPaint(new Point2D(gp.start.x, gp.start.y), gp.startColor, new Point2D(gp.end.x, gp.end.y), gp.endColor, gp.cyclic);
      }
      else {
        if (fill instanceof TransformedRectangle) {
          final TransformedRectangle tt = (TransformedRectangle)fill;
          fillCopy = new TransformedRectangle(tt.image, new Rect2D.FloatRect(tt.x, tt.y, tt.width * tt.image.getWidth(), tt.height * tt.image.getHeight()));
        } else {
          fillCopy = fill;
        }
      }
    }
    // The paint, with its color, style and stroke settings, and the stroke are copied along with
    // the fill.
    this.paint = new Paint(g.paint);
    this.stroke = g.stroke;
    this.fill = fillCopy;
  }

  /**
   * Starts a fresh canvas over the bitmap with an identity transform, no clip and no fill; the
   * save made here is the level that dispose and setClip return to.
   */
  public CanvasGraphics(final Bitmap bitmap) {
    this.canvas = new Canvas(bitmap);
    this.saveCount = this.canvas.save();
    this.context = new RenderingHints(null);
    this.clip = null;
  }

  @Override
  public final FontStrategy create() {
    return new CanvasGraphics(this);
  }

  @Override
  public final void drawAttributedString(final AttributedCharacterIterator iterator, final float x) {
    final boolean underlineText = this.paint.isUnderlineText();
    final boolean strikeThruText = this.paint.isStrikeThruText();
    if (iterator.getAttribute(TextAttribute.UNDERLINE) != null) {
      this.paint.setUnderlineText(true);
    }
    if (iterator.getAttribute(TextAttribute.STRIKETHROUGH) != null) {
      this.paint.setStrikeThruText(true);
    }
    if (iterator.getAttribute(TextAttribute.FONT) != null) {
      this.setFont((Font)iterator.getAttribute(TextAttribute.FONT));
    }
    // Collects every character from first() until DONE, which leaves the iterator past its last
    // character.
    final StringBuffer sb = new StringBuffer();
    char first = iterator.first();
    while (first != AttributedCharacterIterator.DONE) {
      sb.append(first);
      first = iterator.next();
    }
    this.drawString(sb.toString(), x, 0.0f);
    this.paint.setUnderlineText(underlineText);
    this.paint.setStrikeThruText(strikeThruText);
  }

  @Override
  public final void scale(final double sx, final double sy) {
    // The tracked matrix and the canvas are updated together so getTransform keeps matching what
    // the canvas draws with.
    this.transform.matrix.preScale((float)sx, (float)sy);
    this.canvas.scale((float)sx, (float) sy);
  }

  @Override
  public final void setStroke(final Stroke stroke) {
    this.stroke = stroke;
    // Setting a stroke switches the shared paint to STROKE style; fill and text use their own
    // fill style, but draw keeps it.
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeWidth(this.stroke.width);
    this.paint.setStrokeMiter(this.stroke.miter);
    Paint.Join miter = null;
    switch (this.stroke.join) {
      case 2: {
        miter = Paint.Join.BEVEL;
        break;
      }
      case 1: {
        miter = Paint.Join.ROUND;
        miter = Paint.Join.BEVEL;
        break;
      }
      case 0: {
        miter = Paint.Join.MITER;
        break;
      }
    }
    // The computed join is not applied; strokes always use a miter join.
    this.paint.setStrokeJoin(Paint.Join.MITER);
    Paint.Cap butt = null;
    switch (this.stroke.cap) {
      case 2: {
        butt = Paint.Cap.SQUARE;
        break;
      }
      case 1: {
        butt = Paint.Cap.ROUND;
        butt = Paint.Cap.SQUARE;
        break;
      }
      case 0: {
        butt = Paint.Cap.BUTT;
        break;
      }
    }
    // The computed cap is not applied; strokes always use a butt cap.
    this.paint.setStrokeCap(Paint.Cap.BUTT);
    // Without a dash array any earlier dash effect is cleared; otherwise the array and dashPhase
    // become a DashPathEffect.
    if (this.stroke.getDashArray() == null) {
      this.paint.setPathEffect(null);
    }
    else {
      this.paint.setPathEffect(new DashPathEffect(this.stroke.getDashArray(), this.stroke.dashPhase));
    }
  }

  @Override
  public final void setFont(final Font font) {
    // A null font is ignored and the current font stays.
    if (font == null) {
      return;
    }
    this.font = font;
    // A font whose integer size is zero or less is stored but does not touch the paint, so text
    // keeps the previous typeface settings; otherwise FontCache gets the family, the float
    // pointSize and the style bits.
    if (this.font.size <= 0) {
      return;
    }
    FontCache.apply(this.paint, font.family, font.pointSize, font.style);
  }

  @Override
  public final void setPaint(final Paint2 paint2) {
    if (paint2 == null) {
      return;
    }
    // Only solid colors change the paint color at once; other fills are used later by fill.
    if (paint2 instanceof RgbColor) {
      this.paint.setColor(((RgbColor)paint2).argb);
    }
    this.fill = paint2;
  }

  @Override
  public final void setTransform(final AffineTransform affineTransform) {
    // Matrix.set copies the values rather than keeping the argument, so later changes to the
    // caller's transform do not reach this object; setMatrix then replaces the canvas matrix
    // outright.
    this.transform.matrix.set(affineTransform.matrix);
    this.canvas.setMatrix(this.transform.matrix);
  }

  @Override
  public final void drawImageCropped(final Image image, final int left, final int top, final int right, final int bottom, final int left2, final int top2, final int right2, final int bottom2) {
    // The first four ints are the destination rectangle on the canvas and the last four the source
    // region of the bitmap, both as left, top, right, bottom; a null image draws nothing.
    if (image instanceof Image) {
      this.canvas.drawBitmap(image.bitmap, new Rect(left2, top2, right2, bottom2), new Rect(left, top, right, bottom), this.paint);
    }
  }

  @Override
  public final boolean drawImage(final Image image, final int x, final int y) {
    // A null image draws nothing, yet true is still returned.
    if (image instanceof Image) {
      this.canvas.drawBitmap(image.bitmap, x, y, this.paint);
    }
    return true;
  }

  @Override
  public final void translate(final double tx, final double ty) {
    // Pre-translation works in the current user space: after scale(2, 2), translate(5, 0) moves
    // later drawing 10 device pixels right.
    this.transform.matrix.preTranslate((float)tx, (float)ty);
    this.canvas.translate((float)tx, (float)ty);
  }

  @Override
  public final void setColor(final RgbColor rgbColor) {
    if (rgbColor == null) {
      return;
    }
    // The color also becomes the current fill, replacing any gradient or image fill that fill
    // would otherwise use.
    this.paint.setColor(rgbColor.argb);
    this.fill = rgbColor;
  }

  @Override
  public final Paint2 getPaint() {
    // Returns the fill object, not the Android paint.
    return this.fill;
  }

  @Override
  public final void drawString(final String text, final float x, final float y) {
    // A font transform (for example from superscript) is applied around the draw point, so the
    // glyphs scale and shift relative to (x, y) rather than the origin.
    final Paint textPaint = new Paint(this.paint);
    textPaint.setStyle(Paint.Style.FILL);
    if (this.font == null || this.font.transform.matrix.isIdentity()) {
      this.canvas.drawText(text, x, y, textPaint);
    }
    else {
      // save and restore bracket the translate and concat, so the canvas matrix is back to the
      // tracked transform once the text is drawn.
      this.canvas.save();
      this.canvas.translate(x, y);
      this.canvas.concat(this.font.transform.matrix);
      this.canvas.drawText(text, 0.0f, 0.0f, textPaint);
      this.canvas.restore();
    }
  }

  @Override
  public final void draw(final Shape shape) {
    // Uses the shared paint as it stands: outlined after setStroke, but filled if no stroke was
    // ever set, since a new Paint defaults to FILL style.
    this.canvas.drawPath(buildPath(shape), this.paint);
  }

  public final void fillRect(final int x, final int y, final int width, final int height) {
    // The rectangle is anchored at (x, y) and is width by height in size.
    final Rect rect = new Rect(x, y, x + width, y + height);
    final Paint paint = new Paint(this.paint);
    paint.setStyle(Paint.Style.FILL);
    this.canvas.drawRect(rect, paint);
  }

  @Override
  public final void dispose() {
    // Returns the canvas to the state saved in the constructor, including any clip state saved
    // since.
    this.canvas.restoreToCount(this.saveCount);
  }

  @Override
  public final void clip(final Shape shape) {
    // clipPath intersects with the current clip, so clips only narrow until setClip or dispose
    // restores an earlier save level.
    this.canvas.clipPath(buildPath(shape));
  }

  @Override
  public final TransformState getDeviceConfiguration() {
    // Always reports an identity transform, whatever the canvas matrix is.
    return new TransformState(new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
  }

  @Override
  public final AffineTransform getTransform() {
    // Returns a new AffineTransform built from the tracked one rather than the field itself.
    return new AffineTransform(this.transform);
  }

  @Override
  public final ClipRegion getComposite() {
    ClipRegion clip = null;
    // getClipBounds gives the clip's bounding box in the current user space, so a non-rectangular
    // clip comes back as its enclosing rectangle; an empty clip yields null, and the result also
    // replaces the clip field.
    final Rect clipBounds = this.canvas.getClipBounds();
    if (clipBounds != null && !clipBounds.isEmpty()) {
      clip = new ClipRegion(new Rectangle(clipBounds.left, clipBounds.top, clipBounds.width(), clipBounds.height()));
    }
    this.clip = clip;
    return clip;
  }

  @Override
  public final void setClip(final Shape shape) {
    // Android 9 and later refuse Region.Op.REPLACE, so the old clip is dropped by going back to the
    // state saved in the constructor, which also resets the matrix, and the new clip is then
    // intersected with that.
    this.canvas.restoreToCount(this.saveCount);
    // A new save level is pushed at once so later setClip and dispose calls return here, and the
    // matrix is set again before clipping.
    this.saveCount = this.canvas.save();
    this.canvas.setMatrix(this.transform.matrix);
    if (shape == null) {
      this.clip = null;
      // A null shape (what getComposite gives for an empty clip) sets an empty clip, so nothing
      // draws afterwards.
      this.canvas.clipRect(0.0f, 0.0f, 0.0f, 0.0f);
    }
    else {
      // The new clip is intersected with whatever clip was in force at the restored save level.
      this.canvas.clipPath(buildPath(shape));
    }
  }

  @Override
  public final void transform(final AffineTransform affineTransform) {
    // The new transform is pre-concatenated, so it applies before the existing one, matching the
    // pre-order used by scale and translate.
    this.transform.matrix.preConcat(affineTransform.matrix);
    // Setting the whole tracked matrix, rather than concatenating on the canvas, keeps the canvas
    // and the tracked transform identical.
    this.canvas.setMatrix(this.transform.matrix);
  }

  @Override
  public final void fill(final Shape shape) {
    // Snapshot of the shared paint: the branches below change its shader, style or color, and the
    // set call at the end puts all of that back so later draw and drawString calls are unaffected.
    // A fill of any other type draws nothing.
    final Paint paint = new Paint(this.paint);
    if (this.fill instanceof TransformedRectangle) {
      // Image fill: the bitmap is tiled both ways over the shape's bounds truncated to ints (x 1.7
      // and width 10.9 give left 1, right 11), then clipped to the exact shape between save and
      // restore.
      final Rect3 bounds2D = shape.getBounds2D();
      final int x = (int)bounds2D.getX();
      final int y = (int)bounds2D.getY();
      final int width = (int)bounds2D.getWidth();
      final int height = (int)bounds2D.getHeight();
      final Rect rect = new Rect(x, y, x + width, y + height);
      final BitmapDrawable bitmapDrawable = new BitmapDrawable(null, ((TransformedRectangle)this.fill).image.bitmap);
      bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      bitmapDrawable.setBounds(rect);
      this.canvas.save();
      this.canvas.clipPath(buildPath(shape));
      bitmapDrawable.draw(this.canvas);
      this.canvas.restore();
    }
    else if (this.fill instanceof GradientPaint) {
      final GradientPaint gradientPaint = (GradientPaint)this.fill;
      this.paint.setShader(gradientPaint.shader);
      this.paint.setStyle(Paint.Style.FILL);
      this.canvas.drawPath(buildPath(shape), this.paint);
    }
    else if (this.fill instanceof RadialGradientPaint) {
      final RadialGradientPaint radialGradientPaint = (RadialGradientPaint)this.fill;
      this.paint.setShader(radialGradientPaint.gradient);
      this.paint.setStyle(Paint.Style.FILL);
      this.canvas.drawPath(buildPath(shape), this.paint);
    }
    else if (this.fill instanceof RgbColor) {
      this.paint.setColor(((RgbColor)this.fill).argb);
      this.paint.setStyle(Paint.Style.FILL);
      this.canvas.drawPath(buildPath(shape), this.paint);
    }
    this.paint.set(paint);
  }

  /**
   * Converts any shape to an Android Path segment by segment. Winding rule 1 gives WINDING fill
   * and any other value gives EVEN_ODD. Segment types 0 to 4 map to moveTo, lineTo, quadTo (first
   * four coordinates), cubicTo (all six) and close, and other types are skipped. The six-float
   * buffer is reused for every segment.
   */
  public static Path buildPath(final Shape shape) {
    final PathIterator pathIterator = shape.getPathIterator(null);
    final float[] array = new float[6];
    final Path path = new Path();
    int n = 0;
    switch (pathIterator.getWindingRule()) {
      case 0: {
        break;
      }
      case 1: {
        n = 1;
        break;
      }
    }
    if (n != 0) {
      path.setFillType(Path.FillType.WINDING);
    }
    else {
      path.setFillType(Path.FillType.EVEN_ODD);
    }
    while (!pathIterator.isDone()) {
      switch (pathIterator.currentSegment(array)) {
        case 0: {
          path.moveTo(array[0], array[1]);
          break;
        }
        case 1: {
          path.lineTo(array[0], array[1]);
          break;
        }
        case 2: {
          path.quadTo(array[0], array[1], array[2], array[3]);
          break;
        }
        case 3: {
          path.cubicTo(array[0], array[1], array[2], array[3], array[4], array[5]);
          break;
        }
        case 4: {
          path.close();
          break;
        }
      }
      pathIterator.next();
    }
    return path;
  }
}

/*
 * Turns one numeric cell value into a horizontal data bar, either as a vector shape tree or as a
 * bitmap. Two ValueAxis helpers from the shared spec supply the high and low boundaries. The
 * value's position between them becomes a fraction, which is mapped into the spec's gap..angle
 * percentage range to give the bar length. An axis offset then decides where the bar starts and
 * which way it grows. Both drawing methods load formatting lazily, work only when
 * formatter.getIndex2() is 1, and return null when any exception is thrown inside their main try
 * block.
 */
package app.render;

import java.util.ArrayList;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.TextRenderer;
import app.brush.GradientBrush;
import app.brush.PathBuilder;
import app.brush.SM3StructureB;
import app.io.ByteStream;
import app.convert.ConversionUtils;
import app.chart3.AxisLayout;
import app.graphics.ClipShape.ClipRect;
import ads.internal.InitializationException;
import pdf.GradientShapes;
import pdf.LineSegment;
import pdf.ShapeNode;
import pdf.ShapeNode2;
import pdf.TextState;

/**
 * Both drawing methods repeat the same fraction, scale, colour and offset arithmetic, so a change
 * to one of these rules has to be made in both.
 */
public final class BarPainter extends ChartBase {

  /**
   * Settings read by both drawing methods: boundary helpers, depth mode, direction index, gap and
   * angle percentages, colours, gradient level and outline flags.
   */
  public DrawingContext spec;
  /**
   * One lock object shared by every instance; bitmap painting in getPoints runs under it.
   */
  public static Object LOCK = new Object();

  /**
   * Each boundary helper gets its binding from evaluateValue against the base cursor, and its
   * cachedValue is reset together with the new binding.
   */
  public BarPainter(DrawingContext spec, ScriptCursor base, CellValue3 formatter, ArrayList dependencies) {
    super(base, formatter, dependencies);
    this.spec = spec;

    ValueAxis primary = spec.getPrimaryHelper();
    primary.binding = evaluateValue(spec.getPrimaryHelper(), base).value;
    primary.cachedValue = null;

    ValueAxis secondary = spec.getSecondaryHelper();
    secondary.binding = evaluateValue(spec.getSecondaryHelper(), base).value;
    secondary.cachedValue = null;
  }

  @Override
  public final ShapeNode buildColors(Bounds bounds, double[] sizes, int category, int total) {

    // The bar area is inset by one unit on every side, so a cell 100 wide yields a 98-wide area
    // starting at x + 1.
    Bounds clipped = new Bounds(bounds.x + 1f, bounds.y + 1f,
        bounds.width - 2f, bounds.height - 2f);

    // A sheet cursor is taken only for loading formatting and is released straight after.
    if (formatter == null) {
      ScriptCursor wc = getOrCreateSheet();
      loadFormatting(wc);
      releaseSheet(wc);
    }

    // Only index 1 is handled, because the value is later read by casting formatter to
    // NumberValue.
    if (formatter.getIndex2() != 1) {
      return null;
    }

    ArrayList<ShapeNode2> overlays = new ArrayList<>();
    // These casts sit outside the try, so a failing boundary lookup propagates instead of
    // producing a null result.
    double hi = (Double) this.spec.getPrimaryHelper().getBoundary();
    double lo = (Double) this.spec.getSecondaryHelper().getBoundary();

    try {
      double current = ((NumberValue) formatter).value;
      // relative position of the axis line inside the cell
      float offset = 0.5f;
      float fraction = 0;

      // With equal boundaries there is no range to divide by. A value equal to both, say 5 with
      // bounds 5 and 5, gives 0.5, or 1.0 when the helper types are 6 and 7.
      if (hi == lo) {
        if (hi == 0) {
          fraction = 0f;
        } else if (current == hi) {
          if (this.spec.getPrimaryHelper().type == 6
              && this.spec.getSecondaryHelper().type == 7) {
            fraction = 1.0f;
          } else {
            fraction = 0.5f;
          }
        } else if (current > hi) {
          fraction = 1.0f;
        } else {
          fraction = 0f;
        }
      }

      else if (hi < lo && lo > 0 && this.spec.getPrimaryHelper().type == 6 && this.spec.depth == 0) {
        fraction = 0f;
      }

      else {
        // All-nonnegative range: hi 100, lo 0, value 25 gives 0.25. Depth 1 halves this to 0.125.
        // When the secondary type is 7, the fraction is measured from zero instead of from lo.
        if (lo >= 0) {
          if (this.spec.getSecondaryHelper().type == 7) {
            fraction = (float) (current / hi);
          } else {
            fraction = (float) ((current - lo) / (hi - lo));
          }
          if ((this.spec.depth == 1)) {
            fraction /= 2.0f;
          }
        }

        else if (hi <= 0) {
          if ((this.spec.getPrimaryHelper().type == 6)) {
            fraction = (float) ((Math.abs(current)) / (Math.abs(lo)));
          } else {
            fraction = (float) (((Math.abs(current)) - (Math.abs(hi))) / (hi - lo));
          }
          if ((this.spec.depth == 1)) {
            fraction /= 2;
          }
        } else {
          // Mixed-sign range: hi 50, lo -50, value -25. Depth 0 gives 25 / 100 = 0.25, and depth 1
          // gives 25 / 50 / 2 = 0.25. Depth 2 uses the signed value instead: (-25 + 50) / 100 =
          // 0.25.
          if (this.spec.depth == 0) {
            fraction = (float) ((Math.abs(current)) / (hi - lo));

          } else if (this.spec.depth == 1) {
            double maxAbs = Math.max(Math.abs(lo), Math.abs(hi));
            fraction = (float) ((Math.abs(current)) / maxAbs / 2.0);
          }

          else if (this.spec.depth == 2) {
            fraction = (float) ((current - lo) / (hi - lo));
          }

          else {
            fraction = (float) ((Math.abs(current)) / (hi - lo));
          }
        }
      }

      int overlap = this.spec.angle;
      int maxB = this.spec.gap;
      // The fraction is mapped between gap and angle percent. For example, fraction 0.25 with
      // angle 90 and gap 10 gives (0.25 * 80 + 10) / 100 = 0.30. The two checks below clamp the
      // result to [gap, angle] / 100.
      float scale = ((fraction * (overlap - maxB) + maxB) / 100f);

      if (scale > overlap / 100f) {
        scale = (overlap / 100f);
      }
      if (scale < maxB / 100f) {
        scale = (maxB / 100f);
      }

      // Negative values take the layout manager's line style colour, unless its lineWidth is 1.
      Color2 baseColor;
      if (current >= 0) {
        baseColor = this.spec.bufferA.toColor(this.spec.workbook);
      } else {
        if (this.spec.layoutManager.lineWidth != 1) {
          baseColor = this.spec.layoutManager.lineStyle.toColor(this.spec.layoutManager.fontInfo);
        } else {
          baseColor = this.spec.bufferA.toColor(this.spec.workbook);
        }
      }
      Color2 base = Color2.withAlpha(255, baseColor);
      Color2 white = Color2.fromArgb(255, 255, 255, 255);

      // Direction 0 means automatic: 2 on right-to-left devices, otherwise 1. Later branches test
      // only 1 and 2.
      int direction = this.spec.index;
      if (direction == 0) {
        if (DeviceUtil.isRtl()) {
          direction = 2;
        } else {
          direction = 1;
        }
      }

      // The offset is the axis position as a fraction of the width. With hi 75 and lo -25 at depth
      // 0, direction 1 gives 25 / 100 = 0.25 and direction 2 gives 0.75. Depth 1 keeps the centred
      // 0.5 default. Single-sign ranges put the axis at one edge.
      if (lo < 0 && hi > 0) {
        if ((this.spec.depth == 0)) {
          offset = (float) ((direction == 2 ? hi : Math.abs(lo)) / (hi - lo));
        } else if ((this.spec.depth != 1)) {
          offset = 0f;
        }
      } else if (lo >= 0) {
        if ((this.spec.depth != 1)) {
          offset = (direction == 2 ? 1.0f : 0.0f);
        }
      } else if (hi <= 0) {
        if ((this.spec.depth != 1)) {
          offset = (direction == 2 ? 0.0f : 1.0f);
        }
      } else {
        offset = 0f;
      }

      ShapeNode node = new ShapeNode();
      Bounds drawn;
      Iterable<ShapeNode2> layers = null;

      // Across a zero axis, a bar grows leftward from the axis when direction 2 meets a
      // nonnegative value or direction 1 meets a negative one; otherwise it grows rightward. Width
      // is always clipped.width * scale, since + left - left cancels.
      if (lo < 0 && hi > 0 && this.spec.depth != 2) {
        if (direction == 2 && current >= 0 || (direction == 1 && current < 0)) {
          // Leftward bars end at the axis, so their left edge is the axis x minus the bar length.
          float left = clipped.width * offset + clipped.origin().xCoord - clipped.width * scale;
          drawn = new Bounds(left,
              clipped.origin().yCoord, clipped.width * scale + left - left, clipped.height);
          // Level 0 gives a solid fill. Any other level gives gradient layers, with the colour
          // arguments reversed relative to the rightward branch.
          if (this.spec.level == 0) {
            ShapeNode2 leaf = new ShapeNode2(drawn);
            leaf.shape = new EmptyShader(base);
            node.addChild(leaf);
          } else {
            layers = GradientShapes.createGradient(white, base, drawn, 5, 1);
          }
        } else {
          float left = clipped.width * offset + clipped.origin().xCoord;
          drawn = new Bounds(left,
              clipped.origin().yCoord, clipped.width * scale + left - left, clipped.height);
          if (this.spec.level == 0) {
            ShapeNode2 leaf = new ShapeNode2(drawn);
            leaf.shape = new EmptyShader(base);
            node.addChild(leaf);
          } else {
            layers = GradientShapes.createGradient(base, white, drawn, 5, 1);
          }
        }
      } else if ((direction == 2 && current >= 0) || (current < 0
          && ((direction == 2 && this.spec.depth == 2) || (direction == 1 && this.spec.depth != 2)))) {
        float left = clipped.width * offset + clipped.origin().xCoord - clipped.width * scale;
        drawn = new Bounds(left,
            clipped.origin().yCoord, clipped.width * scale + left - left, clipped.height);
        if (this.spec.level == 0) {
          ShapeNode2 leaf = new ShapeNode2(drawn);
          leaf.shape = new EmptyShader(base);
          node.addChild(leaf);
        } else {
          layers = GradientShapes.createGradient(white, base, drawn, 5, 1);
        }
      } else {
        float left = clipped.width * offset + clipped.origin().xCoord;
        drawn = new Bounds(left,
            clipped.origin().yCoord, clipped.width * scale + left - left, clipped.height);
        if (this.spec.level == 0) {
          ShapeNode2 leaf = new ShapeNode2(drawn);
          leaf.shape = new EmptyShader(base);
          node.addChild(leaf);
        } else {
          layers = GradientShapes.createGradient(base, white, drawn, 5, 1);
        }
      }

      // The node's content spans the whole inset cell, while the bar and its layers are added as
      // children.
      node.content = new ShapeNode2(clipped);

      if (layers != null) {
        for (ShapeNode2 layer : layers)
          node.addChild(layer);
      }

      // An outline is drawn only when innerSettings.flags is 1 and the bar has positive length.
      // Its stroke width scales with sizes[0].
      if (this.spec.innerSettings.flags == 1 && scale > 0) {
        Color2 raw;
        if (current >= 0) {
          raw = this.spec.innerSettings.resolve();
        } else {
          if (this.spec.layoutManager.fillWidth != 1) {
            raw = this.spec.layoutManager.fillStyle.toColor(this.spec.layoutManager.fontInfo);
          } else {
            raw = this.spec.innerSettings.resolve();
          }
        }
        Color2 outline = Color2.withAlpha(255, raw);
        ShapeNode2 stroked = new ShapeNode2(drawn);
        stroked.brush = new TextState(outline, 1 * (float) sizes[0]);
        node.addChild(stroked);
      }

      // The dashed axis line appears only when the axis lies strictly inside the cell, so edge
      // axes at 0 or 1 and depth 2 draw none.
      if (offset > 0 && offset < 1 && this.spec.depth != 2) {
        Color2 rule = Color2.withAlpha(255, this.spec.bufferB.toColor(this.spec.workbook));
        TextState dash = new TextState(rule, 1f * (float) sizes[0]);
        dash.fontType = 0;
        // Equal one-unit dash and gap.
        dash.setDashArray(new float[] { 1f, 1f });
        float x = clipped.width * offset + clipped.origin().xCoord;
        LineSegment marker = new LineSegment(
            x, clipped.origin().yCoord,
            x, clipped.origin().yCoord + clipped.height, dash);

        node.addChild(marker);
      }

      return node;
    } catch (Exception err) {
    }
    // Reached only after an exception in the block above.
    return null;
  }

  /**
   * The fraction, scale, colour and offset are computed as in buildColors, except that there is no
   * special case for hi < lo. The bar is painted into a bitmap sized to the bar, and the result is
   * a list of the base64 image, its width and its height.
   */
  @Override
  public final ArrayList getPoints(Bounds bounds) {

    if (formatter == null) {
      ScriptCursor wc = getOrCreateSheet();
      loadFormatting(wc);
      releaseSheet(wc);
    }

    if (formatter.getIndex2() != 1) {
      return null;
    }
    ArrayList<ShapeNode2> dashes = new ArrayList<>();
    double hi = (Double) this.spec.getPrimaryHelper().getBoundary();
    double lo = (Double) this.spec.getSecondaryHelper().getBoundary();

    try {
      double current = ((NumberValue) formatter).value;
      // relative position of the axis line inside the cell
      float offset = 0.5f;
      float fraction = 0;

      if (hi == lo) {
        if (hi == 0) {
          fraction = 0f;
        } else if (current == hi) {
          if (this.spec.getPrimaryHelper().type == 6
              && this.spec.getSecondaryHelper().type == 7) {
            fraction = 1.0f;
          }
          else
            fraction = 0.5f;
        } else if (current > hi)
          fraction = 1.0f;
        else
          fraction = 0f;
      }

      else if (lo >= 0) {
        if (this.spec.getSecondaryHelper().type == 7) {
          fraction = (float) (current / hi);
        } else {
          fraction = (float) ((current - lo) / (hi - lo));
        }
        if ((this.spec.depth == 1)) {
          fraction /= 2f;
        }
      }

      else if (hi <= 0) {
        if (this.spec.getPrimaryHelper().type == 6) {
          fraction = (float) ((Math.abs(current)) / (Math.abs(lo)));
        } else {
          fraction = (float) (((Math.abs(current)) - (Math.abs(hi))) / (hi - lo));
        }
        if ((this.spec.depth == 1)) {
          fraction /= 2f;
        }
      }

      else {
        if (this.spec.depth == 0) {
          fraction = (float) ((Math.abs(current)) / (hi - lo));
        } else if (this.spec.depth == 1) {
          double maxAbs = Math.max(Math.abs(lo), Math.abs(hi));
          fraction = (float) ((Math.abs(current)) / maxAbs / 2.0);
        } else if (this.spec.depth == 2) {
          fraction = (float) ((current - lo) / (hi - lo));
        } else {
          fraction = (float) ((Math.abs(current)) / (hi - lo));
        }
      }

      int maxA = this.spec.angle;
      int minA = this.spec.gap;
      float scale = ((fraction * (maxA - minA) + minA) / 100f);

      if (scale > maxA / 100f) {
        scale = (maxA / 100f);
      }

      if (scale < minA / 100f) {
        scale = (minA / 100f);
      }

      // Zero and positive values share the primary bar colour; the two branches are equivalent.
      Color2 baseColor;
      if (current > 0)
        baseColor = this.spec.bufferA.toColor(this.spec.workbook);
      else if (current == 0)
        baseColor = this.spec.bufferA.toColor(this.spec.workbook);
      else {
        if (this.spec.layoutManager.lineWidth == 1) {
          baseColor = this.spec.bufferA.toColor(this.spec.workbook);
        } else {
          baseColor = this.spec.layoutManager.lineStyle.toColor(this.spec.layoutManager.fontInfo);
        }
      }

      Color2 base = Color2.withAlpha(255, baseColor);
      Color2 white = Color2.fromArgb(255, 255, 255, 255);

      int direction = this.spec.index;
      if (direction == 0) {
        if (DeviceUtil.isRtl())
          direction = 2;
        else
          direction = 1;
      }

      if (lo < 0 && hi > 0) {
        if ((this.spec.depth == 0)) {
          offset = (float) ((direction == 2 ? hi : Math.abs(lo)) / (hi - lo));
        } else if ((this.spec.depth != 1)) {
          offset = 0f;
        }
      } else if (lo >= 0) {
        if ((this.spec.depth != 1)) {
          offset = (direction == 2 ? 1.0f : 0);
        }
      } else if (hi <= 0) {
        if ((this.spec.depth != 1)) {
          offset = (direction == 2 ? 0 : 1.0f);
        }
      } else {
        offset = 0f;
      }

      Fill fill;
      PathBuilder fp = new PathBuilder();
      Bounds drawn;

      // Unlike buildColors, the raw bounds are used here, inset by one only vertically.
      if (lo < 0 && hi > 0 && this.spec.depth != 2) {
        if ((direction == 2 && current >= 0) || (direction == 1 && current < 0)) {
          drawn = new Bounds(offset * bounds.width + bounds.origin().xCoord - bounds.width * scale,
              bounds.origin().yCoord + 1, bounds.width * scale, bounds.height - 2);
          // Edges within 0.1 of a cell edge are pulled one unit inward. With bounds x 0 and width
          // 100, offset 0 and scale 1, the left edge 0 becomes 1 and the right edge 100 becomes
          // 99, giving width 98.
          float w;
          if (Math.abs(drawn.x - bounds.x) <= 0.1)
            w = bounds.x + 1;
          else
            w = drawn.x;
          float right;
          if (Math.abs(drawn.x + drawn.width - (bounds.x + bounds.width)) <= 0.1)
            right = bounds.x + bounds.width - 1;
          else
            right = drawn.x + drawn.width;
          float wd = right - w;

          // If snapping would make the width negative, the unsnapped rectangle is kept.
          if (wd < 0)
            drawn = new Bounds(drawn.x, drawn.y, drawn.width, drawn.height);
          else
            drawn = new Bounds(w, drawn.y, wd, drawn.height);

          // The vertical inset is undone and x is set to 0, so the rectangle starts at the left of
          // a bitmap that is only as wide as the bar.
          drawn.y = drawn.y - 1;
          drawn.x = 0;
          drawn.height = drawn.height + 2;

          fp.addRectangle(drawn);

          if (this.spec.level == 0) {
            fill = new EmptyShader(base);
          } else {
            // Non-zero levels use a base-to-white gradient at angle 180 over the bar rectangle.
            fill = new GradientBrush(drawn, base, white, 180f);
          }
        } else {
          drawn = new Bounds(bounds.width * offset + bounds.origin().xCoord,
              bounds.origin().yCoord + 1, bounds.width * scale, bounds.height - 2);
          float w;
          if (Math.abs(drawn.x - bounds.x) <= 0.1)
            w = bounds.x + 1;
          else
            w = drawn.x;
          float right;
          if (Math.abs(drawn.x + drawn.width - (bounds.x + bounds.width)) <= 0.1)
            right = bounds.x + bounds.width - 1;
          else
            right = drawn.x + drawn.width;
          float wd = right - w;

          if (wd < 0)
            drawn = new Bounds(drawn.x, drawn.y, drawn.width, drawn.height);
          else
            drawn = new Bounds(w, drawn.y, wd, drawn.height);
          drawn.y = drawn.y - 1;
          drawn.x = 0;
          drawn.height = drawn.height + 2;

          fp.addRectangle(drawn);

          if (this.spec.level == 0) {
            fill = new EmptyShader(base);
          } else {
            fill = new GradientBrush(drawn, base, white, 180f);
          }
        }
      }

      else if ((direction == 2 && current >= 0) || (current < 0
          && ((direction == 2 && this.spec.depth == 2) || (direction == 1 && this.spec.depth != 2)))) {
        drawn = new Bounds(offset * bounds.width + bounds.origin().xCoord - bounds.width * scale,
            bounds.origin().yCoord + 1, bounds.width * scale, bounds.height - 2);
        float w;
        if (Math.abs(drawn.x - bounds.x) <= 0.1)
          w = bounds.x + 1;
        else
          w = drawn.x;
        float right;
        if (Math.abs(drawn.x + drawn.width - (bounds.x + bounds.width)) <= 0.1)
          right = bounds.x + bounds.width - 1;
        else
          right = drawn.x + drawn.width;
        float wd = right - w;

        if (wd < 0)
          drawn = new Bounds(drawn.x, drawn.y, drawn.width, drawn.height);
        else
          drawn = new Bounds(w, drawn.y, wd, drawn.height);

        drawn.y = drawn.y - 1;
        drawn.x = 0;
        drawn.height = drawn.height + 2;
        fp.addRectangle(drawn);

        if (this.spec.level == 0) {
          fill = new EmptyShader(base);
        } else {
          fill = new GradientBrush(drawn, base, white, 180f);
        }

      }

      else {
        drawn = new Bounds(bounds.width * offset + bounds.origin().xCoord,
            bounds.origin().yCoord + 1, bounds.width * scale, bounds.height - 2);
        float w;
        if (Math.abs(drawn.x - bounds.x) <= 0.1)
          w = bounds.x + 1;
        else
          w = drawn.x;
        float right;
        if (Math.abs(drawn.x + drawn.width - (bounds.x + bounds.width)) <= 0.1)
          right = bounds.x + bounds.width - 1;
        else
          right = drawn.x + drawn.width;
        float wd = right - w;

        if (wd < 0)
          drawn = new Bounds(drawn.x, drawn.y, drawn.width, drawn.height);
        else
          drawn = new Bounds(w, drawn.y, wd, drawn.height);
        drawn.y = drawn.y - 1;
        drawn.x = 0;
        drawn.height = drawn.height + 2;
        fp.addRectangle(drawn);

        if (this.spec.level == 0) {
          fill = new EmptyShader(base);
        } else {
          fill = new GradientBrush(drawn, base, white, 180f);
        }

      }

      // Dimensions are truncated to ints, so a bar 0.6 wide gives 0 and the method returns null
      // instead of creating an empty bitmap.
      int cellW = (int) drawn.width;
      int cellH = (int) drawn.height;
      if (cellW == 0 || cellH == 0)
        return null;
      BitmapBuffer bmp = new BitmapBuffer(cellW, cellH);
      TextRenderer tr = TextRenderer.measureOf(bmp);

      // The fill path's extent becomes both the clip and the filled area, and painting is
      // serialized across instances through LOCK.
      synchronized (LOCK) {
        float xx = (float) (double) (fp.getExtent().left);
        float yy = (float) (double) (fp.getExtent().top);
        float ww = (float) (double) (fp.getExtent().width);
        float hh = (float) (double) (fp.getExtent().height);

        tr.graphics.setPaint(fill.createPaint());

        ClipRect clip = new ClipRect(xx, yy, ww, hh);

        tr.graphics.setClip(clip);
        tr.graphics.fill(clip);
      }

      if (this.spec.innerSettings.flags == 1 && scale > 0) {
        Color2 raw;
        if (current >= 0) {
          raw = this.spec.innerSettings.resolve();
        } else {
          if (this.spec.layoutManager.fillWidth != 1) {
            raw = this.spec.layoutManager.fillStyle.toColor(this.spec.layoutManager.fontInfo);
          } else {
            raw = this.spec.innerSettings.resolve();
          }
        }
        Color2 outline = Color2.withAlpha(255, raw);

        Fill outerFill = (Fill) new EmptyShader(outline).copy();
        new SM3StructureB();

        // outlined bars cannot be rendered to an image; the exception ends in a null result
        synchronized (LOCK) {
          throw new InitializationException("");
        }
      }

      // The renderer is flushed before saving, so the saved image includes the fill. The stream is
      // closed in finally even if saving or encoding throws.
      tr.flush();
      ByteStream ms = new ByteStream();
      String base64String;
      try {
        bmp.save(ms, ImageFormat.DEFAULT);
        base64String = ConversionUtils.encodeBase64(ms.toByteArray(), (int) ms.size());
      } finally {
        ms.close();
      }

      // The order is fixed: base64 image, then integer width, then integer height.
      ArrayList<Object> result = new ArrayList<Object>();
      AxisLayout.addAndGetIndex(base64String, result);
      AxisLayout.addAndGetIndex((int) drawn.width, result);
      AxisLayout.addAndGetIndex((int) drawn.height, result);
      return result;

    } catch (Exception err) {
    }
    return null;
  }

  @Override
  public final boolean isValid() {
    // Whether this painter applies is taken directly from the spec's enabled flag.
    return this.spec.enabled;
  }
}

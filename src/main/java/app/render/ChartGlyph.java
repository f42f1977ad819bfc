/*
 * Builds outline paths and lays out text for a chart glyph whose shape is chosen by the integer
 * kind given at construction. newPath returns a six-point notched outline for kind 0 and delegates
 * every other kind to buildPath, which traces closed wave outlines from cubic curves. Both path
 * methods read the node's pivot items to resize the shape, falling back to fixed proportions when
 * none fit. paintAll draws the node's label inside bounds reduced by a slice of the width for kind
 * 0, and uses the inherited drawing for every other kind.
 */
package app.render;

import angles.AngleCalc;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import calc.ShapeCalcDummy;

public final class ChartGlyph extends ElementRenderer {
   /**
    * Fixed at construction; newPath, paintAll and buildPath each switch on it, so one value picks
    * both the outline and the label handling.
    */
   public final int kind;

   public ChartGlyph(AbstractCanvas canvas, float x, float y, Widget node, int kind) {
      super(canvas, x, y, node);
      this.kind = kind;
   }

   @Override
   public final PathBuilder newPath(Bounds bounds) {
      switch(this.kind) {
      case 0:
         float l = bounds.x;
         float t = bounds.y;
         float w = bounds.width;
         float h = bounds.height;
         // Default notch depth when there are no pivot items: for w = 100, sy = 100 - 73.43981 =
         // 26.56, so the notch reaches 26.56 units inward.
         float sy = w - 0.7343981F * w;
         if(this.node.pivot.items.size() > 0) {
            // The first pivot item's x, scaled against 21600 and the width by
            // AngleCalc.proportion, replaces the default; only the first item is read.
            sy = w - AngleCalc.proportion(this.node.pivot.items.get(0).x, 21600.0F, w);
         }

         PathBuilder path = new PathBuilder();
         FloatPoint[] points = new FloatPoint[6];
         // Scale 1 and 2 give the right-pointing form and 3 and 4 its mirror; any other scale
         // leaves the array unused and returns a path with no segments.
         switch(this.node.scale) {
         case 1:
         case 2:
            // Clockwise from the top-left: flat top to the notch start, point at mid-height on the
            // right, back along the bottom, and a notch cut sy into the left edge at mid-height.
            points[0] = new FloatPoint(l, t);
            points[1] = new FloatPoint(l + w - sy, t);
            points[2] = new FloatPoint(l + w, t + h / 2.0F);
            points[3] = new FloatPoint(l + w - sy, t + h);
            points[4] = new FloatPoint(l, h + t);
            points[5] = new FloatPoint(l + sy, t + h / 2.0F);
            path.addPolygon(points);
            break;
         case 3:
         case 4:
            // Mirror of the form above, with the point on the left and the notch in the right
            // edge; six lines from points[5] back to points[0] close the loop instead of
            // addPolygon.
            points[0] = new FloatPoint(l + w, t);
            points[1] = new FloatPoint(l + sy, t);
            points[2] = new FloatPoint(l, t + h / 2.0F);
            points[3] = new FloatPoint(l + sy, t + h);
            points[4] = new FloatPoint(l + w, t + h);
            points[5] = new FloatPoint(l + w - sy, t + h / 2.0F);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[0]);
         }
         return path;
      case 1: {
         // Kind 1 and every other kind hand the node's own position and size to buildPath, whose
         // own switch on kind then picks the two-wave or one-wave outline.
         Widget node = this.node;
         return this.buildPath(node.posX, node.posY, node.width, node.height);
      }
      default: {
         Widget node = this.node;
         return this.buildPath(node.posX, node.posY, node.width, node.height);
      }
      }
   }

   @Override
   public final void paintAll() {
      switch(this.kind) {
      case 0:
         // Calling getClass on the canvas throws a NullPointerException if it is null, before any
         // drawing starts.
         this.canvas.getClass();
         Bounds bounds = this.node.getBounds();
         // When the stroke is not set, a negative inset of half the stroke scale grows the text
         // box by that amount on every side.
         if(!this.node.stroke.isSet()) {
            float strokeWidth = this.node.stroke.scale;
            bounds.inset(-(strokeWidth / 2.0F), -(strokeWidth / 2.0F));
         }

         // Step is one ninth of the node bounds width and padding a quarter of the font size; for
         // width 90 and font size 16, step is 10 and padding is 4.
         float step = this.node.getBounds().width / 9.0F;
         float padding = this.node.font.getFontSize();
         padding /= 4.0F;
         // Gravity 0 or 8 trims the right side of the box; 7 or 9 moves its left edge right; any
         // other value keeps the box as is. With the numbers above and a zero right margin, the
         // width shrinks by 14.
         switch(this.node.gravityH) {
         case 0:
         case 8:
            // The margin is truncated to int, so any right margin below 1 still counts as zero and
            // gets the padding trim.
            if((int)this.node.margins.right == 0) {
               bounds.width = bounds.width - padding;
            }

            bounds.width = bounds.width - step;
            break;
         case 7:
         case 9:
            if((int)this.node.margins.left == 0) {
               bounds.x += padding;
            }

            bounds.x += step;
         }

         // A label of exactly one newline draws nothing and also skips the inherited paintAll.
         if(!this.node.text.equals("\n")) {
            AbstractCanvas canvas = this.canvas;
            Widget node = this.node;
            DrawUtil.drawLabel(canvas, node, bounds, node.text, node.maxLines, node.font, node.color, node.gravityH, node.gravityV);
            return;
         }
         break;
      default:
         // Only kind 0 has its own label layout.
         super.paintAll();
      }

   }

   /**
    * Traces a closed wave outline in the box given by left, top, width and height: kind 1 draws
    * two cubic segments per edge and every other kind draws one. The amplitude and horizontal
    * offset come from the node's pivot items; the y at which each edge starts and ends sits
    * amplitude inside the box, and its control points lie 2 amplitudes outside and 4 amplitudes
    * inside.
    */
   public final PathBuilder buildPath(float left, float top, float width, float height) {
      switch(this.kind) {
      case 1: {
         PathBuilder path = new PathBuilder();
         int count = this.node.pivot.items.size();
         float scaled;
         Object entry;
         float shift;
         float amplitude;
         // Two items: amplitude from the first x, shift from the second. One item with y 327:
         // amplitude from its x and no shift. One item with any other y: default amplitude and
         // shift from its x. None or more than two: default amplitude and no shift. Default
         // amplitude is height * 2880 / 21600, e.g. 28.8 for height 216.
         if(count != 1) {
            if(count == 2) {
               amplitude = ScaleCalc.scale(this.node.pivot.items.get(0).x, height, 21600.0F);
               entry = this.node.pivot.items.get(1);
               shift = (ConversionUtils.toFloat(((Point) entry).x) - 10800.0F) * width;
            } else {
               scaled = height * 2880.0F;
               amplitude = scaled / 21600.0F;
               shift = width * 0.0F;
            }
         } else if(this.node.pivot.items.get(0).y != 327) {
            amplitude = height * 2880.0F / 21600.0F;
            entry = this.node.pivot.items.get(0);
            shift = (ConversionUtils.toFloat(((Point) entry).x) - 10800.0F) * width;
         } else {
            scaled = ConversionUtils.toFloat(this.node.pivot.items.get(0).x) * height;
            amplitude = scaled / 21600.0F;
            shift = width * 0.0F;
         }

         // Shift is (x - 10800) * width, so offset = (x - 10800) * width / 21600; for width 200
         // and x 12960, offset = 2160 * 200 / 21600 = 20.
         float offset = shift / 21600.0F;
         // The wave spans the width less twice the offset size, e.g. 200 - 40 = 160 in the example
         // above, so one edge can be moved sideways while both stay inside the box.
         float waveWidth = width - Math.abs(offset) * 2.0F;
         Widget node = this.node;
         float bottomCtrlY1;
         float bottomCtrlY2;
         float bottomY;
         float bottomStartX;
         float bottomCtrlX1;
         float bottomCtrlX2;
         // upper wave first, then the lower wave shifted horizontally by the offset
         if(node.enabled == node.focusable) {
            // A non-negative offset keeps the upper wave on plain left-based x values and routes
            // the lower wave's x values through the offset helpers; a negative offset swaps which
            // edge gets the helpers.
            if(offset >= 0.0F) {
               float topY = top + amplitude;
               float quarter = waveWidth / 4.0F;
               float doubleAmp = amplitude * 2.0F;
               float crestY = top - doubleAmp;
               float fullWidth = waveWidth * 1.0F;
               float fullQuarter = fullWidth / 4.0F;
               float quadAmp = amplitude * 4.0F;
               float troughY = top + quadAmp;
               float half = waveWidth / 2.0F;
               // Two cubic segments, each half the wave width wide, make the upper edge; the
               // second starts where the first ends at left + half.
               path.addCubic(left, topY, left + quarter, crestY, left + fullQuarter, troughY, left + half, topY);
               float midX = fullWidth / 2.0F + left;
               path.addCubic(midX, topY, midX + quarter, crestY, midX + fullQuarter, troughY, left + waveWidth, topY);
               // The lower edge sits amplitude above the bottom, with its control points mirrored
               // vertically from the upper edge.
               float bottom = top + height;
               bottomY = bottom - amplitude;
               float shiftedX = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float threeQuarter = waveWidth * 3.0F / 4.0F;
               bottomCtrlY1 = bottom + doubleAmp;
               float ctrlX = OffsetCalc.offsetBy(offset, 2.0F, left, threeQuarter);
               bottomCtrlY2 = bottom - quadAmp;
               path.addCubic(left + width, bottomY, shiftedX + threeQuarter, bottomCtrlY1, ctrlX, bottomCtrlY2, OffsetCalc.offsetBy(offset, 2.0F, left, half), bottomY);
               bottomStartX = OffsetCalc.offsetBy(offset, 2.0F, left, half);
               bottomCtrlX1 = OffsetCalc.offsetBy(offset, 2.0F, left, fullQuarter);
               bottomCtrlX2 = OffsetCalc.offsetBy(offset, 2.0F, left, fullQuarter);
               // Left is overwritten here only after its last use in this branch, because the
               // shared final segment after the branches ends at left; each branch sets it to its
               // own end point.
               left = ShapeCalcDummy.absOffset(offset, 2.0F, left);
            } else {
               float startX = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float topY = top + amplitude;
               float firstCtrlBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float quarter = waveWidth / 4.0F;
               float doubleAmp = amplitude * 2.0F;
               float secondCtrlBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float fullWidth = 1.0F * waveWidth;
               float fullQuarter = fullWidth / 4.0F;
               float quadAmp = amplitude * 4.0F;
               float endBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float half = waveWidth / 2.0F;
               float crestY = top - doubleAmp;
               float troughY = top + quadAmp;
               float endY = topY;
               path.addCubic(startX, topY, firstCtrlBase + quarter, crestY, secondCtrlBase + fullQuarter, troughY, endBase + half, endY);
               float secondBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float fullHalf = fullWidth / 2.0F;
               path.addCubic(secondBase + fullHalf, topY, Math.abs(offset) * 2.0F + left + fullHalf + quarter, crestY,
                       Math.abs(offset) * 2.0F + left + fullHalf + fullQuarter, troughY, left + width, endY);
               float bottom = top + height;
               bottomY = bottom - amplitude;
               float ctrlX = GeometryUtil.scaleAndOffsetF(waveWidth, 3.0F, 4.0F, left);
               bottomStartX = left + half;
               bottomCtrlY1 = doubleAmp + bottom;
               bottomCtrlY2 = bottom - quadAmp;
               path.addCubic(left + waveWidth, bottomY, ctrlX, bottomCtrlY1, ctrlX, bottomCtrlY2, bottomStartX, bottomY);
               bottomCtrlX1 = left + fullQuarter;
               bottomCtrlX2 = bottomCtrlX1;
            }
         } else if(offset >= 0.0F) {
            float topY = top + amplitude;
            float firstCtrlBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
            float threeQuarter = 3.0F * waveWidth / 4.0F;
            float doubleAmp = amplitude * 2.0F;
            float secondCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, threeQuarter);
            float quadAmp = amplitude * 4.0F;
            float endBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
            float half = waveWidth / 2.0F;
            float crestY = top - doubleAmp;
            float troughY = top + quadAmp;
            float endY = topY;
            path.addCubic(left + width, topY, firstCtrlBase + threeQuarter, crestY, secondCtrlX, troughY, endBase + half, endY);
            float midX = GeometryUtil.scaleAndOffsetF(waveWidth, 1.0F, 2.0F, ShapeCalcDummy.absOffset(offset, 2.0F, left));
            float secondBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
            float quarter = waveWidth / 4.0F;
            path.addCubic(midX, topY, secondBase + quarter, crestY, OffsetCalc.offsetBy(offset, 2.0F, left, quarter), troughY, ShapeCalcDummy.absOffset(offset, 2.0F, left), endY);
            float bottom = top + height;
            bottomY = bottom - amplitude;
            float ctrlX = quarter + left;
            bottomCtrlY1 = bottom + doubleAmp;
            bottomCtrlY2 = bottom - quadAmp;
            bottomStartX = left + half;
            path.addCubic(left, bottomY, ctrlX, bottomCtrlY1, ctrlX, bottomCtrlY2, bottomStartX, bottomY);
            bottomCtrlX1 = left + threeQuarter;
            bottomCtrlX2 = bottomCtrlX1;
            // Moves left to the lower edge's end point for the final segment; nothing in this
            // branch reads the original value after this.
            left += waveWidth;
         } else {
            float topY = top + amplitude;
            float threeQuarter = waveWidth * 3.0F / 4.0F;
            float firstCtrlX = left + threeQuarter;
            float doubleAmp = amplitude * 2.0F;
            float crestY = top - doubleAmp;
            float quadAmp = amplitude * 4.0F;
            float troughY = top + quadAmp;
            float half = waveWidth / 2.0F;
            float midX = left + half;
            path.addCubic(left + waveWidth, topY, firstCtrlX, crestY, firstCtrlX, troughY, midX, topY);
            float quarter = waveWidth / 4.0F;
            float secondCtrlX = left + quarter;
            path.addCubic(midX, topY, secondCtrlX, crestY, secondCtrlX, troughY, left, topY);
            float shiftedX = ShapeCalcDummy.absOffset(offset, 2.0F, left);
            float bottom = top + height;
            bottomY = bottom - amplitude;
            float firstBottomCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, quarter);
            bottomCtrlY1 = bottom + doubleAmp;
            float secondBottomCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, quarter);
            bottomCtrlY2 = bottom - quadAmp;
            path.addCubic(shiftedX, bottomY, firstBottomCtrlX, bottomCtrlY1, secondBottomCtrlX, bottomCtrlY2, OffsetCalc.offsetBy(offset, 2.0F, left, half), bottomY);
            bottomStartX = OffsetCalc.offsetBy(offset, 2.0F, left, half);
            bottomCtrlX1 = OffsetCalc.offsetBy(offset, 2.0F, left, threeQuarter);
            bottomCtrlX2 = OffsetCalc.offsetBy(offset, 2.0F, left, threeQuarter);
            // The lower edge in this branch ends at the full right side, so left moves by the
            // whole width rather than the wave width.
            left += width;
         }

         // Second lower segment, shared by all four branches; its start, control points and end
         // come from the variables each branch filled in.
         path.addCubic(bottomStartX, bottomY, bottomCtrlX1, bottomCtrlY1, bottomCtrlX2, bottomCtrlY2, left, bottomY);
         // Closing joins the end of the lower edge back to the start of the upper edge, which
         // gives the closed outline.
         path.closeSubpath();
         return path;
      }
      // Single-wave form: the same amplitude and offset rules, but one cubic segment for each
      // edge.
      default: {
         PathBuilder path = new PathBuilder();
         int count = this.node.pivot.items.size();
         float scaled;
         Object entry;
         float shift;
         float amplitude;
         if(count != 1) {
            if(count == 2) {
               amplitude = ScaleCalc.scale(this.node.pivot.items.get(0).x, height, 21600.0F);
               entry = this.node.pivot.items.get(1);
               shift = (ConversionUtils.toFloat(((Point) entry).x) - 10800.0F) * width;
            } else {
               scaled = height * 2880.0F;
               amplitude = scaled / 21600.0F;
               shift = width * 0.0F;
            }
         } else if(this.node.pivot.items.get(0).y != 327) {
            amplitude = height * 2880.0F / 21600.0F;
            entry = this.node.pivot.items.get(0);
            shift = (ConversionUtils.toFloat(((Point) entry).x) - 10800.0F) * width;
         } else {
            scaled = ConversionUtils.toFloat(this.node.pivot.items.get(0).x) * height;
            amplitude = scaled / 21600.0F;
            shift = width * 0.0F;
         }

         float offset = shift / 21600.0F;
         float waveWidth = width - Math.abs(offset) * 2.0F;
         Widget node = this.node;
         // When enabled differs from focusable, no segment is added and the path comes back with
         // nothing in it.
         if(node.enabled == node.focusable) {
            float bottomStartX;
            float secondCtrlX;
            float bottomEndX;
            float bottomCtrlY2;
            float bottomY;
            float firstCtrlX;
            float bottomCtrlY1;
            if(offset >= 0.0F) {
               float topY = top + amplitude;
               float half = waveWidth / 2.0F;
               float doubleAmp = amplitude * 2.0F;
               float fullHalf = 1.0F * waveWidth / 2.0F;
               float quadAmp = amplitude * 4.0F;
               // Both upper control points sit at the wave's midpoint, one 2 amplitudes above the
               // top and one 4 amplitudes below it, so one cubic spans the whole wave width.
               path.addCubic(left, topY, left + half, top - doubleAmp, left + fullHalf, top + quadAmp, waveWidth + left, topY);
               bottomStartX = left + width;
               float bottom = top + height;
               firstCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, fullHalf);
               secondCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, half);
               bottomEndX = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               bottomCtrlY2 = bottom - quadAmp;
               bottomY = bottom - amplitude;
               bottomCtrlY1 = bottom + doubleAmp;
            } else {
               float startX = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float topY = top + amplitude;
               float ctrlBase = ShapeCalcDummy.absOffset(offset, 2.0F, left);
               float half = waveWidth / 2.0F;
               float doubleAmp = amplitude * 2.0F;
               float secondTopCtrlX = OffsetCalc.offsetBy(offset, 2.0F, left, half);
               float quadAmp = amplitude * 4.0F;
               path.addCubic(startX, topY, ctrlBase + half, top - doubleAmp, secondTopCtrlX, top + quadAmp, left + width, topY);
               float bottom = top + height;
               firstCtrlX = left + half;
               bottomCtrlY2 = bottom - quadAmp;
               bottomY = bottom - amplitude;
               secondCtrlX = firstCtrlX;
               bottomEndX = left;
               bottomCtrlY1 = bottom + doubleAmp;
               bottomStartX = left + waveWidth;
            }

            // One cubic traces the lower edge back from right to left before the subpath is
            // closed.
            path.addCubic(bottomStartX, bottomY, firstCtrlX, bottomCtrlY1, secondCtrlX, bottomCtrlY2, bottomEndX, bottomY);
            path.closeSubpath();
         }

         return path;
      }
      }
   }
}

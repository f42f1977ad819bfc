/*
 * Renders two shape kinds on top of ElementRenderer. Kind 1 builds an 11-point polygon: an arrow
 * joined to a full-height box, with its geometry taken from up to four adjustment values in a
 * 21600-unit space. Kind 0 draws a rectangle with vertical rules at one eighth and seven eighths
 * of its width, and paints content only in the band between them. Any other kind gets an empty
 * path and the inherited painting.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import pdf.Paint2;

public final class ShapeElement2 extends ElementRenderer {
   public final int kind;

   public ShapeElement2(AbstractCanvas canvas, float startX, float startY, Widget widget, int kind) {
      super(canvas, startX, startY, widget);
      this.kind = kind;
   }

   @Override
   public final PathBuilder newPath(Bounds bounds) {
      // Only kind 1 has a custom outline; every other kind returns an empty PathBuilder.
      switch(this.kind) {
      case 1:
         float left = this.startX;
         float top = this.startY;
         float width = this.node.getBounds().width;
         float height = this.node.getBounds().height;
         ArrayList adjustments = (ArrayList)this.node.pivot.items;
         int size = adjustments.size();
         // default geometry, overridden by the adjustments with ids 327 to 330
         float x1 = 14294.0F * width / 21600.0F;
         float y1 = 5233.0F * height / 21600.0F;
         float x2 = 18106.0F * width / 21600.0F;
         float y2 = 7905.0F * height / 21600.0F;
         boolean known = true;
         // Each adjustment's y is its id and its x its value. Ids 327 and 329 are measured back
         // from the right edge: with width 200, a value of 10800 gives 200 - 100 = 100. Ids 328
         // and 330 scale directly by the height. Values for ids that are not listed keep their
         // defaults.
         if(size == 1) {
            Point first = (Point)adjustments.get(0);
            if(first.y == 327) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
            } else if(first.y == 328) {
               y1 = ConversionUtils.toFloat(first.x) * height / 21600.0F;
            } else if(first.y == 329) {
               x2 = width - ConversionUtils.toFloat(first.x) * width / 21600.0F;
            } else if(first.y == 330) {
               y2 = ScaleMath.mulDiv(first.x, height, 21600.0F);
            } else {
               known = false;
            }
         } else if(size == 2) {
            Point first = (Point)adjustments.get(0);
            Point second = (Point)adjustments.get(1);
            if(first.y == 327 && second.y == 328) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               y1 = ConversionUtils.toFloat(second.x) * height / 21600.0F;
            } else if(first.y == 327 && second.y == 329) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               x2 = width - ConversionUtils.toFloat(second.x) * width / 21600.0F;
            } else if(first.y == 327 && second.y == 330) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               y2 = ScaleMath.mulDiv(second.x, height, 21600.0F);
            } else if(first.y == 328 && second.y == 329) {
               y1 = ScaleMath.mulDiv(first.x, height, 21600.0F);
               x2 = width - ConversionUtils.toFloat(second.x) * width / 21600.0F;
            } else if(first.y == 328 && second.y == 330) {
               y1 = ScaleMath.mulDiv(first.x, height, 21600.0F);
               y2 = ScaleMath.mulDiv(second.x, height, 21600.0F);
            } else if(first.y == 329 && second.y == 330) {
               x2 = width - ConversionUtils.toFloat(first.x) * width / 21600.0F;
               y2 = ScaleMath.mulDiv(second.x, height, 21600.0F);
            } else {
               known = false;
            }
         } else if(size == 3) {
            Point first = (Point)adjustments.get(0);
            Point second = (Point)adjustments.get(1);
            Point third = (Point)adjustments.get(2);
            if(first.y == 327 && second.y == 328 && third.y == 329) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               y1 = ScaleMath.mulDiv(second.x, height, 21600.0F);
               x2 = width - ConversionUtils.toFloat(third.x) * width / 21600.0F;
            } else if(first.y == 327 && second.y == 328 && third.y == 330) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               y1 = ScaleMath.mulDiv(second.x, height, 21600.0F);
               y2 = ScaleMath.mulDiv(third.x, height, 21600.0F);
            } else if(first.y == 327 && second.y == 329 && third.y == 330) {
               x1 = width - ConversionUtils.toFloat(first.x) / 21600.0F * width;
               x2 = width - ConversionUtils.toFloat(second.x) * width / 21600.0F;
               y2 = ScaleMath.mulDiv(third.x, height, 21600.0F);
            } else if(first.y == 328 && second.y == 329 && third.y == 330) {
               y1 = ScaleMath.mulDiv(first.x, height, 21600.0F);
               x2 = width - ConversionUtils.toFloat(second.x) * width / 21600.0F;
               y2 = ScaleMath.mulDiv(third.x, height, 21600.0F);
            } else {
               known = false;
            }
         } else if(size == 4) {
            // Four adjustments are read by position alone, without checking their ids. A list of
            // none or more than four keeps all the defaults and stays known.
            x1 = width - ConversionUtils.toFloat(((Point)adjustments.get(0)).x) / 21600.0F * width;
            y1 = ScaleMath.mulDiv(((Point)adjustments.get(1)).x, height, 21600.0F);
            x2 = width - ConversionUtils.toFloat(((Point)adjustments.get(2)).x) * width / 21600.0F;
            y2 = ConversionUtils.toFloat(((Point)adjustments.get(3)).x) * height / 21600.0F;
         }

         // An unknown combination of ids collapses all four values to 0. The box then has no width
         // and the head and shaft offsets shrink to 0.
         if(!known) {
            x1 = 0.0F;
            y2 = 0.0F;
            x2 = 0.0F;
            y1 = 0.0F;
         }

         // These reduce algebraically: neck equals x2, headOffset equals y1 and shaftOffset equals
         // y2. y1 is the inset of the arrowhead from the top and bottom edges, and y2 is the inset
         // of the shaft.
         float halfHeight = height / 2.0F;
         float tail = width - x2;
         float neck = width - tail;
         float headOffset = halfHeight - (halfHeight - y1);
         float shaftOffset = halfHeight - (height - y2 * 2.0F) / 2.0F;
         PathBuilder path = new PathBuilder();
         FloatPoint[] points = new FloatPoint[11];
         int direction = this.node.scale;
         // The node's scale picks the direction. Values 3 and 4 put the box on the left and the
         // tip at the right edge, values 1 and 2 mirror this, and any other value returns the
         // still empty path.
         if(direction != 1 && direction != 2) {
            if(direction != 3 && direction != 4) {
               return path;
            }

            // Points run clockwise from the top-left corner of the box. They go along the box top,
            // down to the shaft, out to the neck, up to the head, to the tip at mid-height, then
            // back symmetrically along the bottom.
            points[0] = new FloatPoint(left, top);
            float boxRight = x1 + left;
            points[1] = new FloatPoint(boxRight, top);
            float shaftTop = top + shaftOffset;
            points[2] = new FloatPoint(boxRight, shaftTop);
            float neckX = neck + left;
            points[3] = new FloatPoint(neckX, shaftTop);
            points[4] = new FloatPoint(neckX, top + headOffset);
            points[5] = new FloatPoint(width + left, halfHeight + top);
            float bottom = top + height;
            points[6] = new FloatPoint(neckX, bottom - headOffset);
            float shaftBottom = bottom - shaftOffset;
            points[7] = new FloatPoint(neckX, shaftBottom);
            points[8] = new FloatPoint(boxRight, shaftBottom);
            points[9] = new FloatPoint(boxRight, bottom);
            points[10] = new FloatPoint(left, bottom);
         } else {
            // In the mirrored layout the box spans x1 from the right edge. The neck sits at width
            // - x2 from the left, so the arrow keeps the same proportions when pointing left.
            float right = width + left;
            float boxLeft = right - x1;
            points[0] = new FloatPoint(boxLeft, top);
            points[1] = new FloatPoint(right, top);
            float bottom = height + top;
            points[2] = new FloatPoint(right, bottom);
            points[3] = new FloatPoint(boxLeft, bottom);
            float shaftBottom = bottom - shaftOffset;
            points[4] = new FloatPoint(boxLeft, shaftBottom);
            float neckX = tail + left;
            points[5] = new FloatPoint(neckX, shaftBottom);
            points[6] = new FloatPoint(neckX, bottom - headOffset);
            points[7] = new FloatPoint(left, halfHeight + top);
            points[8] = new FloatPoint(neckX, headOffset + top);
            float shaftTop = top + shaftOffset;
            points[9] = new FloatPoint(neckX, shaftTop);
            points[10] = new FloatPoint(boxLeft, shaftTop);
         }

         // The 11 points form a single polygon, so the box and the arrow fill and stroke as one
         // outline.
         path.addPolygon(points);
         return path;
      default:
         return new PathBuilder();
      }
   }

   @Override
   public final void paintContent(Bounds bounds) {
      // For kind 0 the content is confined to the middle three quarters, between the two rules
      // drawn in drawDecorations. With x 0 and width 80, it is painted from x 10 with width 60.
      switch(this.kind) {
      case 0:
         super.paintContent(new Bounds(bounds.x + bounds.width * 1.0F / 8.0F, bounds.y, bounds.width * 3.0F / 4.0F, bounds.height));
         break;
      default:
         super.paintContent(bounds);
      }

   }

   @Override
   public final void drawDecorations() {
      switch(this.kind) {
      case 0:
         float left = this.startX;
         float top = this.startY;
         float width = this.node.getBounds().width;
         float height = this.node.getBounds().height;
         // The save is paired with the restore at the end, so any clip or transform applied while
         // painting does not leak to later shapes.
         this.canvas.save();
         PathBuilder outline = new PathBuilder();
         outline.path.moveTo(left, top);
         float right = width + left;
         outline.path.lineTo(right, top);
         float bottom = top + height;
         outline.path.lineTo(right, bottom);
         outline.path.lineTo(left, bottom);
         outline.path.closePath();
         // The fill comes from the node's mask and the rectangle outline, and the pen comes from
         // the node's stroke.
         Fill fill = DrawUtil.createFill(this.node.mask, outline);
         Paint2 stroke = Clipper.createPen(this.node.stroke);
         // The rectangle is filled only when the mask is not empty.
         if(!this.node.mask.isEmpty()) {
            this.canvas.drawRect(null, fill, left, top, width, height);
         }

         // The border and the two rules at one eighth and seven eighths of the width are drawn
         // only when the stroke's isSet returns false. With width 80 and left 0, the rules fall at
         // x 10 and x 70.
         if(!this.node.stroke.isSet()) {
            this.canvas.strokeRect(stroke, left, top, width, height);
            float firstX = width / 8.0F + left;
            this.canvas.drawLine(stroke, firstX, top, firstX, bottom);
            float lastX = width * 7.0F / 8.0F + left;
            this.canvas.drawLine(stroke, lastX, top, lastX, bottom);
         }

         // Children are painted after the frame so they sit on top of the fill and rules, and
         // before the restore so they share its canvas state.
         this.paintAll();
         this.canvas.restore();
         break;
      default:
         super.drawDecorations();
      }

   }
}

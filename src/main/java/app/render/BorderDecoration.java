/*
 * Builds outline paths and draws one of several decorated shapes for a Widget block, and every
 * override picks its shape by shapeKind. Kind 0 is a rectangle with a bent leader line and an
 * accent bar, and renderBlock places its text box with the same shift that createBounds uses. Kind
 * 1 is a frame with a two-segment leader, kind 2 is rounded brackets, kind 3 is a preset formula
 * and kind 4 is a closed arc. Kinds 0 and 1 compute the same six leader coordinates, and kinds 0,
 * 1, 2 and 4 can take their values from the block's bridge list in place of the defaults. The
 * four-argument constructor changes the canvas transform before any drawing, so its flip affects
 * everything this shape later paints.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.shapes.ShapeBounds;
import java.util.ArrayList;
import pdf.Paint2;

public final class BorderDecoration extends BaseShape {
   // Selects which of the shapes handled here is drawn.
   public final int shapeKind;

   /**
    * Always uses kind 0, and, unlike the five-argument constructor, appends a flip transform to
    * the shared canvas right away, so the flip holds for every later draw on that canvas.
    */
   public BorderDecoration(AbstractCanvas canvas, float x, float y, Widget block) {
      super(canvas, x, y, block);
      this.shapeKind = 0;
      AffineMatrix flip;
      // Flip mode 2 mirrors vertically, 3 turns by 180 degrees and 4 mirrors horizontally. Each
      // translation by the block size keeps the mirrored content inside the same box; any other
      // value leaves the canvas untouched.
      switch(this.block.getFlipMode()) {
      case 2:
         // For example, with a block height of 40, y = 5 maps to -5 + 40 = 35 and y = 0 maps to
         // 40, so the content stays within 0..40.
         flip = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.block.getBounds().height);
         this.canvas.appendTransform(flip, (byte)0);
         break;
      case 3:
         // For example, with a block of 100 by 40, the point (10, 5) maps to (-10 + 100, -5 + 40)
         // = (90, 35).
         flip = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.block.getBounds().width, this.block.getBounds().height);
         this.canvas.appendTransform(flip, (byte)0);
         break;
      case 4:
         flip = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F);
         this.canvas.appendTransform(flip, (byte)0);
         break;
      }

   }

   /**
    * Records the kind only; no flip transform is applied to the canvas here.
    */
   public BorderDecoration(AbstractCanvas canvas, float x, float y, Widget block, int shapeKind) {
      super(canvas, x, y, block);
      this.shapeKind = shapeKind;
   }

   /**
    * Returns the outline for kinds 0 and 4 in the given bounds, and an empty PathBuilder for every
    * other kind.
    */
   @Override
   public final PathBuilder createBounds(Bounds bounds) {
      switch(this.shapeKind) {
      case 0: {
         PathBuilder path = new PathBuilder();
         float left = bounds.x;
         float top = bounds.y;
         float width = bounds.width;
         float height = bounds.height;
         float x1;
         float y1;
         float x2;
         float y2;
         float x3;
         float y3;
         // With a non-empty bridge list, index 0 always sets y1, and indices 1 to 5 set x1, y2,
         // x2, y3 and x3 when present; each value is scaled by the block width or height, and a
         // missing index keeps the same default fraction as the else branch.
         if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            x3 = (((ArrayList)this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 5, 100000.0F) : -0.46667F) * this.block.width;
            y3 = (((ArrayList)this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 4, 100000.0F) : 1.125F) * this.block.height;
            x1 = (((ArrayList)this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
            y1 = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
            x2 = (((ArrayList)this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
            y2 = (((ArrayList)this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
         } else {
            // Defaults for a 120 by 80 block: x3 ≈ -56, y3 = 90, y1 = y2 = 15, x2 ≈ -20, x1 ≈ -10.
            x3 = -0.46667F * this.block.width;
            y3 = 1.125F * this.block.height;
            y1 = this.block.height * 0.1875F;
            y2 = y1;
            x2 = this.block.width * -0.16667F;
            x1 = -0.08333F * this.block.width;
         }

         // Extent of the leader line points, which may lie outside the shape
         float minX = x2 > (x3 > x1 ? x1 : x3) ? (x3 > x1 ? x1 : x3) : x2;
         float maxX = x2 < (x3 < x1 ? x1 : x3) ? (x3 < x1 ? x1 : x3) : x2;
         float minY = y2 > (y3 > y1 ? y1 : y3) ? (y3 > y1 ? y1 : y3) : y2;
         float maxY = y2 < (y3 < y1 ? y1 : y3) ? (y3 < y1 ? y1 : y3) : y2;
         // A leader point left of or above the shape shifts the whole drawing right or down by
         // that distance, so the smallest coordinate lands exactly on left or top; with the
         // defaults above, minX ≈ -56 gives offsetX ≈ 56, and minY = 15 gives offsetY = 0.
         float offsetX = minX < 0.0F ? -minX : 0.0F;
         float offsetY = minY < 0.0F ? -minY : 0.0F;
         // These give how far the leader reaches past the right or bottom edge; for the defaults,
         // maxX ≈ -10 gives overflowX = 0, and maxY = 90 against a height of 80 gives overflowY =
         // 10.
         float overflowX = maxX > width ? maxX - width : 0.0F;
         float overflowY = maxY > height ? maxY - height : 0.0F;
         // Mirroring maps x to width - x, so a point that reached past the right edge by overflowX
         // now lies overflowX left of zero; shifting by overflowX puts it back on the left edge.
         // For the defaults, x3 ≈ -56 becomes ≈ 176.
         if (this.block.flipH) {
            x3 = -x3 + width;
            x1 = -x1 + width;
            x2 = -x2 + width;
            offsetX = overflowX;
         }

         // For the defaults, y3 = 90 becomes -10 and offsetY becomes overflowY = 10, so that point
         // lands on top.
         if (this.block.flipV) {
            y3 = -y3 + height;
            y1 = -y1 + height;
            y2 = -y2 + height;
            offsetY = overflowY;
         }

         // The rectangle is drawn at the shifted origin as its own closed subpath, before the
         // leader segments are added.
         float originX = left + offsetX;
         float originY = top + offsetY;
         path.path.moveTo(originX, originY);
         path.path.lineTo(width + originX, originY);
         path.path.lineTo(width + originX, originY + height);
         path.path.lineTo(originX, originY + height);
         path.path.close();
         float bendX = x2 + left + offsetX;
         float bendY = y2 + top + offsetY;
         // The leader runs from point 3 to the bend at point 2 and then on to point 1, all with
         // the same shift as the rectangle.
         path.addLineCoords(x3 + left + offsetX, y3 + top + offsetY, bendX, bendY);
         path.invalidateCache();
         float accentX = x1 + left + offsetX;
         path.addLineCoords(bendX, bendY, accentX, y1 + top + offsetY);
         path.invalidateCache();
         // Vertical accent bar over the full height of the shape
         path.addLineCoords(accentX, top + offsetY, accentX, top + height + offsetY);
         return path;
      }
      // Places the arc at startX/startY, but takes its size from the passed bounds.
      case 4: {
         float x = this.startX;
         float y = this.startY;
         float width = bounds.width;
         float height = bounds.height;
         PathBuilder path = new PathBuilder();
         float endAngle = 270.0F;
         float startAngle;
         // Bridge index 0 gives the start angle and index 1 the end angle, which defaults to 270;
         // without a bridge list the arc runs from 0 to 270.
         if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            startAngle = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 60000.0F);
            endAngle = ((ArrayList)this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 1, 60000.0F) : 270.0F;
         } else {
            startAngle = 0.0F;
         }

         // When the end is not past the start, 360 is added so the sweep stays positive: start 300
         // and end 90 give a sweep of 150, and equal angles give a full 360.
         path.addArcSegment(x, y, width, height, startAngle, (!(endAngle > startAngle) ? endAngle + 360.0F : endAngle) - startAngle);
         path.closeSubpath();
         return path;
      }
      default:
         return new PathBuilder();
      }
   }

   /**
    * Draws kinds 1, 2 and 3 directly and passes every other kind to BaseShape.render.
    */
   @Override
   public final void render() {
      switch(this.shapeKind) {
      // Unlike kind 0, this kind applies no offset or flip to the leader points, so they are drawn
      // relative to posX/posY as computed.
      case 1: {
         PathBuilder framePath = new PathBuilder();
         float left = this.block.posX;
         float top = this.block.posY;
         float width = this.block.width;
         float height = this.block.height;
         float x1;
         float y1;
         float x2;
         float y2;
         float x3;
         float y3;
         if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            x3 = (((ArrayList)this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 5, 100000.0F) : -0.46667F) * this.block.width;
            y3 = (((ArrayList)this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 4, 100000.0F) : 1.125F) * this.block.height;
            x1 = (((ArrayList)this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
            y1 = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
            x2 = (((ArrayList)this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
            y2 = (((ArrayList)this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
         } else {
            x3 = width * -0.46667F;
            y3 = height * 1.125F;
            x1 = width * -0.08333F;
            y1 = height * 0.1875F;
            x2 = width * -0.16667F;
            y2 = y1;
         }

         Bounds frame = new Bounds(left, top, width, height);
         PathBuilder fillArea = new PathBuilder();
         fillArea.addRect(frame);
         Fill fill = Clipper.createFill(this.block.mask, fillArea);
         Paint2 strokePaint = Clipper.createStroke(this.block.stroke);
         // The frame rectangle is filled only when the mask is non-empty; the leader and the text
         // are drawn either way.
         if (!this.block.mask.isEmpty()) {
            framePath.addRect(frame);
            this.canvas.drawPath(null, fill, framePath);
         }

         PathBuilder leader = new PathBuilder();
         leader.invalidateCache();
         float bendX = x2 + left;
         float bendY = y2 + top;
         // Runs from point 1 through the bend at point 2 to point 3, the reverse of the order in
         // createBounds.
         leader.addLineCoords(x1 + left, y1 + top, bendX, bendY);
         leader.addLineCoords(bendX, bendY, left + x3, top + y3);
         this.canvas.strokePath(strokePaint, leader);
         this.drawText(frame);
         return;
      }
      case 2: {
         // The save/restore pair around the fill, stroke and renderBlock keeps canvas state
         // changes made inside from reaching later draws.
         this.canvas.save();
         Paint2 strokePaint = Clipper.createStroke(this.block.stroke);
         if (!this.block.mask.isEmpty()) {
            PathBuilder path = new PathBuilder();
            FloatPoint[] corners = new FloatPoint[4];
            float radius;
            // The radius is bridge index 0 times the frame height, or 0.24 of the height by
            // default; a height of 50 gives a radius of 12 and a diameter of 24.
            if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
               float frameHeight = this.block.getBounds().height;
               radius = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) * frameHeight;
            } else {
               radius = 0.24F * this.block.getBounds().height;
            }

            if (radius <= 0.0F) {
               // Without rounding the brackets degenerate to two vertical lines
               float x = this.startX;
               corners[0] = new FloatPoint(x, this.startY);
               corners[1] = new FloatPoint(x, this.block.getBounds().height + this.startY);
               corners[2] = new FloatPoint(this.block.getBounds().width + this.startX, this.startY);
               corners[3] = new FloatPoint(this.block.getBounds().width + this.startX, this.block.getBounds().height + this.startY);
               path.addLine(corners[0], corners[1]);
               path.invalidateCache();
               path.addLine(corners[2], corners[3]);
            } else {
               float diameter = radius * 2.0F;
               float top = this.startY;
               Bounds frame = this.block.getBounds();
               // The arc box sits flush with the right edge: with x = 10, a width of 100 and a
               // diameter of 24, right = 86, so the box spans 86 to 110.
               float right = frame.x + frame.width - diameter;
               // The four quarter arcs go top-right (270..360), bottom-right (0..90), bottom-left
               // (90..180) and top-left (180..270), which traces the rounded outline in one
               // direction.
               path.addArc(right, top, diameter, diameter, 270.0F, 90.0F);
               Bounds lowerFrame = this.block.getBounds();
               float bottom = lowerFrame.y + lowerFrame.height - diameter;
               path.addArc(right, bottom, diameter, diameter, 0.0F, 90.0F);
               float left = this.block.getBounds().x;
               path.addArc(left, bottom, diameter, diameter, 90.0F, 90.0F);
               path.addArc(left, this.block.getBounds().y, diameter, diameter, 180.0F, 90.0F);
               path.closeSubpath();
            }

            Fill fill = Clipper.createFill(this.block.mask, path);
            this.canvas.drawPath(null, fill, path);
         }

         // The outline is stroked only when isSet() returns false, the same test that kind 3 and
         // the kind 0 text inset use.
         if (!this.block.stroke.isSet()) {
            PathBuilder path = new PathBuilder();
            FloatPoint[] corners = new FloatPoint[4];
            float radius;
            // This branch tests for a non-null data bridge with a non-empty list, as the fill
            // branch does.
            if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
               float frameHeight = this.block.getBounds().height;
               radius = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) * frameHeight;
            } else {
               radius = this.block.getBounds().height * 0.24F;
            }

            // Same zero-radius fallback as the fill path, built from startX/startY.
            if (radius <= 0.0F) {
               float x = this.startX;
               corners[0] = new FloatPoint(x, this.startY);
               corners[1] = new FloatPoint(x, this.block.getBounds().height + this.startY);
               corners[2] = new FloatPoint(this.block.getBounds().width + this.startX, this.startY);
               corners[3] = new FloatPoint(this.block.getBounds().width + this.startX, this.block.getBounds().height + this.startY);
               path.addLine(corners[0], corners[1]);
               path.invalidateCache();
               path.addLine(corners[2], corners[3]);
            } else {
               float diameter = 2.0F * radius;
               float top = this.startY;
               // Unlike the fill path, this outline measures from startX/startY rather than from
               // the block bounds' x and y.
               float right = this.block.getBounds().width - diameter + this.startX;
               path.addArc(right, top, diameter, diameter, 270.0F, 90.0F);
               float bottom = this.block.getBounds().height - diameter + this.startY;
               path.addArc(right, bottom, diameter, diameter, 0.0F, 90.0F);
               path.invalidateCache();
               float left = this.startX;
               path.addArc(left, bottom, diameter, diameter, 90.0F, 90.0F);
               path.addArc(left, this.startY, diameter, diameter, 180.0F, 90.0F);
               path.invalidateCache();
            }

            this.canvas.strokePath(strokePaint, path);
         }

         // Calls BaseShape.renderBlock directly, which bypasses this class's kind 0 override.
         super.renderBlock();
         this.canvas.restore();
         return;
      }
      case 3: {
         // Builds its paths at startX/startY with the block size, then fills and strokes each path
         // in turn, so a later path paints over an earlier one.
         ShapeFormula preset = new ShapeFormula();
         preset.load(76);
         float x = this.startX;
         float y = this.startY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         this.canvas.save();
         Paint2 strokePaint = Clipper.createStroke(this.block.stroke);
         PathBuilder[] paths = preset.buildPaths(x, y, width, height);
         int count = paths.length;
         // With no paths, nothing is drawn and renderBlock is not called.
         if (count != 0) {
            for (int index = 0; index < count; index++) {
               if (!this.block.mask.isEmpty()) {
                  Fill fill = Clipper.createFill(this.block.mask, paths[index]);
                  this.canvas.drawPath(null, fill, paths[index]);
               }

               if (!this.block.stroke.isSet()) {
                  this.canvas.strokePath(strokePaint, paths[index]);
               }
            }

            super.renderBlock();
            this.canvas.restore();
         }

         return;
      }
      default:
         super.render();
      }
   }

   @Override
   public final void renderBlock() {
      switch(this.shapeKind) {
      // Repeats the leader computation of createBounds, so the text box gets the same shift as the
      // drawn rectangle; with the defaults for a 120 by 80 block it starts about 56 right of posX,
      // or 10 below posY when flipV is set.
      case 0: {
         float left = this.block.posX;
         float top = this.block.posY;
         float width = this.block.width;
         float height = this.block.height;
         float x1;
         float y1;
         float x2;
         float y2;
         float x3;
         float y3;
         if (this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            x3 = (((ArrayList)this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 5, 100000.0F) : -0.46667F) * this.block.width;
            y3 = (((ArrayList)this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 4, 100000.0F) : 1.125F) * this.block.height;
            x1 = (((ArrayList)this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
            y1 = androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
            x2 = (((ArrayList)this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
            y2 = (((ArrayList)this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList)this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
         } else {
            x3 = -0.46667F * width;
            y3 = 1.125F * height;
            x1 = width * -0.08333F;
            y1 = height * 0.1875F;
            x2 = width * -0.16667F;
            y2 = y1;
         }

         float minX = x2 > (x3 > x1 ? x1 : x3) ? (x3 > x1 ? x1 : x3) : x2;
         float maxX = x2 < (x3 < x1 ? x1 : x3) ? (x3 < x1 ? x1 : x3) : x2;
         float minY = y2 > (y3 > y1 ? y1 : y3) ? (y3 > y1 ? y1 : y3) : y2;
         float maxY = y2 < (y3 < y1 ? y1 : y3) ? (y3 < y1 ? y1 : y3) : y2;
         float offsetX = minX < 0.0F ? -minX : 0.0F;
         float offsetY = minY < 0.0F ? -minY : 0.0F;
         float overflowX = maxX > width ? maxX - width : 0.0F;
         float overflowY = maxY > height ? maxY - height : 0.0F;
         float shiftX = this.block.flipH ? overflowX : offsetX;
         float shiftY = this.block.flipV ? overflowY : offsetY;
         Bounds textBounds = new Bounds(left + shiftX, top + shiftY, width, height);
         if (!this.block.stroke.isSet()) {
            // Passes minus half the stroke scale to inset on both axes; a scale of 4 gives -2.
            float inset = -(this.block.stroke.scale / 2.0F);
            textBounds.inset(inset, inset);
         }

         float margin = Clipper.offsetFor(this.block.font);
         int anchor = this.block.gravityH;
         // A gravityH of 7 or 9 moves the box right by the font margin, 0 or 8 narrows it by that
         // margin, and any other value leaves it as is.
         if (anchor != 7 && anchor != 9) {
            if (anchor == 0 || anchor == 8) {
               textBounds.width -= margin;
            }
         } else {
            textBounds.x += margin;
         }

         // A label that is exactly a single newline is not drawn.
         if (!this.block.text.equals("\n")) {
            AbstractCanvas canvas = this.canvas;
            Widget block = this.block;
            DrawUtil.drawLabel(canvas, block, textBounds, block.text, block.maxLines, block.font, block.color, block.gravityH, block.gravityV);
         }

         return;
      }
      default:
         super.renderBlock();
      }
   }

   /**
    * For kind 3, the passed bounds object is changed in place before BaseShape sees it.
    */
   @Override
   public final Bounds unrotatedBounds(Bounds bounds) {
      switch(this.shapeKind) {
      case 3: {
         // Removes 20% of the width and 25% of the height on each side: 100 by 40 at (0, 0)
         // becomes 60 by 20 at (20, 10).
         float width = bounds.width;
         float insetX = 0.2F * width;
         float height = bounds.height;
         float insetY = 0.25F * height;
         bounds.x += insetX;
         bounds.y += insetY;
         bounds.width = width - insetX * 2.0F;
         bounds.height = height - insetY * 2.0F;
         return super.unrotatedBounds(bounds);
      }
      case 4: {
         // The one-element array lets resolveTextRect swap in its own bounds. The result is
         // normalized only when no adjustment was made.
         Bounds[] holder = {bounds};
         boolean adjusted = this.resolveTextRect(holder);
         Bounds result = holder[0];
         return !adjusted ? app.util.StringUtil.normalizeBounds(result) : result;
      }
      default:
         return super.unrotatedBounds(bounds);
      }
   }
}

/*
 * Builds and draws the outline of a shape whose geometry is picked by the integer kind given at
 * construction, on top of the BaseShape drawing pipeline. createBounds turns a Bounds into a
 * PathBuilder outline for kinds 2 to 7, and the block's flip mode (1 to 4) picks the orientation.
 * drawText and unrotatedBounds narrow the text area for kinds 2 and 6. render draws kinds 0 and 1
 * by evaluating a ShapeFormula segment table against the block's bounds. Sizes come from the
 * block's bridge delegate list of adjustment values on a 100000 scale, with built-in defaults when
 * the list is absent, empty or short.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.common.Listener;
import app.frame.BorderPainter;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Fill;
import app.util.MathUtil;
import java.util.ArrayList;
import pdf.Paint2;

public final class ShapeStyle3 extends BaseShape {
   /**
    * Chooses the branch in createBounds, drawText, unrotatedBounds and render. createBounds
    * returns an empty path for values it doesn't handle, and the other three methods hand such
    * values to the superclass.
    */
   public final int kind;

   /**
    * Passes the parent canvas, start point and model to BaseShape and stores kind. Kind is final,
    * so one instance keeps one geometry for its whole life.
    */
   public ShapeStyle3(AbstractCanvas parent, float startX, float startY, Widget model, int kind) {
      super(parent, startX, startY, model);
      this.kind = kind;
   }

   /**
    * Returns a new path for the given rectangle on each call, building it from rect,
    * block.getFlipMode() and, for kinds 4, 5 and 7, the bridge adjustment list. Kind 6 is the
    * exception: it takes its corner from originX and originY and only its size from rect.
    */
   @Override
   public final PathBuilder createBounds(Bounds rect) {
      PathBuilder result;
      // Kinds 2 to 7 build outlines here. Kinds 0 and 1 and any other value fall to default and
      // get an empty PathBuilder, so those are drawn only through render.
      switch(this.kind) {
      case 2: {
         float left = rect.x;
         float top = rect.y;
         float width = rect.width;
         float height = rect.height;
         result = new PathBuilder();
         // Flip modes 1 and 2 put the rounded end on the right, and modes 3 and 4 put it on the
         // left. Any other flip value adds no segments, and only closeSubpath runs on the empty
         // path.
         switch(this.block.getFlipMode()) {
         case 1:
         case 2:
            result.addLineCoords(left, top, left + width * 0.5F, top);
            // The arc uses the ellipse inscribed in the whole rect. Starting at 270 and sweeping
            // 180 degrees passes through 0, which traces its right half from mid-bottom to
            // mid-top.
            result.addArc(left, top, width, height, 270.0F, 180.0F);
            result.addLineCoords(left + width / 2.0F, top + height, left, top + height);
            result.addLineCoords(left, top + height, left, top);
            break;
         case 3:
         case 4:
            // Starting at 90 and sweeping 180 degrees passes through 180, which traces the left
            // half of the full-rect ellipse. The lines that follow then run across the top, down
            // the right edge and back along the bottom.
            result.addArc(left, top, width, height, 90.0F, 180.0F);
            result.addLineCoords(left + width / 2.0F, top, left + width, top);
            result.addLineCoords(left + width, top, left + width, top + height);
            result.addLineCoords(left + width, top + height, left + width / 2.0F, top + height);
         }

         // Closes the outline back to its first point, so the last edge need not be added by hand.
         result.closeSubpath();
         break;
      }
      // Plain rectangle: the outline is exactly rect, whatever the flip mode.
      case 3:
         result = new PathBuilder();
         result.addRectangle(rect);
         break;
      case 4: {
         float left = rect.x;
         float top = rect.y;
         float width = rect.width;
         float height = rect.height;
         // All four arrow dimensions are measured against the shorter side. For a 200 by 100 rect,
         // size is 100.
         float size = Math.min(width, height);
         float shaft;
         float headWidth;
         float headLength;
         float radius;
         // adjustment values of the shape, or its defaults when none are set
         if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            // Index 0 is the shaft thickness and goes through normalizedValue. Indices 1 to 3 are
            // head width, head length and bend radius, each scaled against size and used only when
            // the list is long enough. Otherwise each falls back to its default.
            shaft = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0F, size);
            headWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, size, 100000.0F) : 0.25F * size;
            headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, size, 100000.0F) : 0.25F * size;
            radius = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 3, size, 100000.0F) : size * 0.4375F;
         } else {
            // Defaults for size 100: shaft 23.83, head length and head width 25, radius 43.75.
            shaft = size * 0.2383F;
            headLength = 0.25F * size;
            radius = size * 0.4375F;
            headWidth = headLength;
         }

         // Each dimension that comes out as exactly zero is raised to 0.1, so the shaft, head and
         // arcs keep a nonzero size. Negative values are not touched.
         if (shaft == 0.0F) {
            shaft = 0.1F;
         }

         if (headWidth == 0.0F) {
            headWidth = 0.1F;
         }

         if (headLength == 0.0F) {
            headLength = 0.1F;
         }

         if (radius == 0.0F) {
            radius = 0.1F;
         }

         // The inner bend radius is the gap between the outer radius and the shaft, taken as an
         // absolute value so the inner arc size is never negative. With the defaults for size 100
         // it is 43.75 - 23.83 = 19.92.
         float innerRadius = Math.abs(radius - shaft);
         float halfShaft = shaft / 2.0F;
         // Distance from the head's outer edge to the shaft's outer edge. It is half the head span
         // minus half the shaft, so the shaft sits centred on the head. Defaults for size 100: 25
         // - 11.915 = 13.085.
         float shaftOffset = headWidth - halfShaft;
         PathBuilder path = new PathBuilder();
         // Flip mode 1 bends from the lower left up to a head pointing right along the top. Mode 2
         // is its vertical mirror, and modes 3 and 4 mirror those horizontally so the head points
         // left. Other values leave the path empty before closeSubpath.
         switch(this.block.getFlipMode()) {
         // Traced for a 200 by 100 rect at the origin with defaults: the outer arc starts at y1 =
         // 13.085 with diameter 87.5, and the top edge runs from x1 = 43.75 to x2 = 175. The
         // head's tip lands on the right edge at tipY = 25 and its back corners are at y 0 and 50.
         // The tail then returns down the inner arc to the bottom edge.
         case 1: {
            float y1 = top + shaftOffset;
            float diameter = radius * 2.0F;
            path.addArc(left, y1, diameter, diameter, 180.0F, 90.0F);
            float x1 = radius + left;
            float x2 = width - headLength + left;
            path.addLineCoords(x1, y1, x2, y1);
            path.addLineCoords(x2, y1, x2, top);
            float right = width + left;
            float tipY = top + headWidth;
            path.addLineCoords(x2, top, right, tipY);
            float y2 = headWidth * 2.0F + top;
            path.addLineCoords(right, tipY, x2, y2);
            float y3 = tipY + halfShaft;
            path.addLineCoords(x2, y3, x1, y2 - shaftOffset);
            float innerX = shaft + left;
            float innerDiameter = innerRadius * 2.0F;
            path.addArc(innerX, y3, innerDiameter, innerDiameter, 270.0F, -90.0F);
            top += height;
            path.addLineCoords(innerX, top, left, top);
            break;
         }
         // Same build as mode 1, measured up from bottom instead of down from top. The outer arc
         // sits above y1, and the head's tip lands at bottom - headWidth.
         case 2: {
            float bottom = height + top;
            float y1 = bottom - shaftOffset;
            float diameter = radius * 2.0F;
            path.addArc(left, y1 - diameter, diameter, diameter, 180.0F, -90.0F);
            float x1 = radius + left;
            float x2 = width - headLength + left;
            path.addLineCoords(x1, y1, x2, y1);
            path.addLineCoords(x2, y1, x2, bottom);
            float right = width + left;
            float tipY = bottom - headWidth;
            path.addLineCoords(x2, bottom, right, tipY);
            path.addLineCoords(right, tipY, x2, bottom - headWidth * 2.0F);
            float y2 = bottom - shaft - shaftOffset;
            path.addLineCoords(x2, y2, x1, y2);
            float innerX = shaft + left;
            float innerDiameter = innerRadius * 2.0F;
            path.addArc(innerX, y2 - innerDiameter, innerDiameter, innerDiameter, 90.0F, 90.0F);
            path.addLineCoords(innerX, top, left, top);
            break;
         }
         // Mirror of mode 2 about the vertical centre line: the arcs hang from the right edge, the
         // head's base is at x2 = left + headLength, and the tip lands on the left edge.
         case 3: {
            float right = width + left;
            float diameter = radius * 2.0F;
            float bottom = height + top;
            float y1 = bottom - shaftOffset;
            path.addArc(right - diameter, y1 - diameter, diameter, diameter, 0.0F, 90.0F);
            float x1 = right - radius;
            float x2 = headLength + left;
            path.addLineCoords(x1, y1, x2, y1);
            path.addLineCoords(x2, y1, x2, bottom);
            float tipY = bottom - headWidth;
            path.addLineCoords(x2, bottom, left, tipY);
            path.addLineCoords(left, tipY, x2, bottom - headWidth * 2.0F);
            float y2 = bottom - shaft - shaftOffset;
            path.addLineCoords(x2, y2, x1, y2);
            float innerX = right - shaft;
            float innerDiameter = innerRadius * 2.0F;
            path.addArc(innerX - innerDiameter, y2 - innerDiameter, innerDiameter, innerDiameter, 90.0F, -90.0F);
            path.addLineCoords(innerX, top, right, top);
            break;
         }
         // Mirror of mode 1 about the vertical centre line: the bend is at the top right, the head
         // points to the left edge at tipY = top + headWidth, and the tail runs down to the bottom
         // on the right.
         case 4: {
            float right = width + left;
            float diameter = radius * 2.0F;
            float y1 = top + shaftOffset;
            path.addArc(right - diameter, y1, diameter, diameter, 0.0F, -90.0F);
            float x1 = right - radius;
            float x2 = headLength + left;
            path.addLineCoords(x1, y1, x2, y1);
            path.addLineCoords(x2, y1, x2, top);
            float tipY = top + headWidth;
            path.addLineCoords(x2, top, left, tipY);
            path.addLineCoords(left, tipY, x2, headWidth * 2.0F + top);
            float y2 = top + shaft + shaftOffset;
            path.addLineCoords(x2, y2, x1, y2);
            float innerX = right - shaft;
            float innerDiameter = innerRadius * 2.0F;
            path.addArc(innerX - innerDiameter, y2, innerDiameter, innerDiameter, 270.0F, 90.0F);
            top += height;
            path.addLineCoords(innerX, top, right, top);
            break;
         }
         }

         // Closes from the tail's last bottom corner back to where the outer arc began.
         path.closeSubpath();
         result = path;
         break;
      }
      case 5: {
         float left = rect.x;
         float top = rect.y;
         float width = rect.width;
         float height = rect.height;
         float inset;
         // The single adjustment is the inset of the star's inner points, scaled against side.
         if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            float side;
            // Both branches pick the height. When width > height the minimum is the height, and
            // otherwise the maximum is the height, so side always equals height.
            if (width > height) {
               side = Math.min(width, height);
            } else {
               side = Math.max(width, height);
            }

            // The adjustment at index 0 is scaled on the 100000 scale, matching the fixed default
            // below.
            inset = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, side, 100000.0F);
         } else if (width > height) {
            // The default is 13542 parts of 100000 of the height. Height 100 gives an inset of
            // 13.542, and height 200 gives 27.084.
            inset = Math.min(width, height) * 13542.0F / 100000.0F;
         } else {
            inset = Math.max(width, height) * 13542.0F / 100000.0F;
         }

         float halfHeight = height / 2.0F;
         // Algebraically equal to 2 × inset, so the inner points sit on an ellipse twice the inset
         // tall. For height 100 and inset 13.542, innerHeight is 27.084.
         float innerHeight = height - (halfHeight - inset) * 2.0F;
         // The inner ellipse keeps the outer aspect ratio. For a 200 by 100 rect, innerWidth is
         // 27.084 × 2 = 54.168.
         float innerWidth = innerHeight * width / height;
         PathBuilder path = new PathBuilder();
         FloatPoint[] points = new FloatPoint[3];

         // each quarter: outer point, inner point at 45 degrees, next outer point
         for(int step = 0; step < 4; ++step) {
            double centerX = (double)(width / 2.0F + left);
            double centerY = (double)(top + halfHeight);
            // The outer point lies at step × 90 degrees on the outer ellipse, and the inner point
            // lies 45 degrees later on the inner ellipse. Each is built from the cosine or negated
            // sine, the width or height, the divisor 2 and the centre. Negating the sine flips the
            // direction of the angle along y.
            points[0] = new FloatPoint((float)GeometryUtil.scaleAndOffset(Math.cos(MathUtil.toRadians((double)(step * 90))), (double)width, 2.0D, centerX), (float)GeometryUtil.scaleAndOffset(-Math.sin(MathUtil.toRadians((double)(step * 90))), (double)height, 2.0D, centerY));
            points[1] = new FloatPoint((float)GeometryUtil.scaleAndOffset(Math.cos(MathUtil.toRadians((double)(step * 90 + 45))), (double)innerWidth, 2.0D, centerX), (float)GeometryUtil.scaleAndOffset(-Math.sin(MathUtil.toRadians((double)(step * 90 + 45))), (double)innerHeight, 2.0D, centerY));
            points[2] = new FloatPoint((float)WorkbookUtils.cosineScale((double)((step + 1) * 90), (double)width, 2.0D, centerX), (float)GeometryUtil.scaleAndOffset(-Math.sin(MathUtil.toRadians((double)((step + 1) * 90))), (double)height, 2.0D, centerY));
            // Each step adds two lines, so the four steps add eight. The last point of step 3 is
            // at 360 degrees, back at the first outer point, which closes the loop without a
            // closeSubpath call.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
         }

         // Unlike the other kinds, this path is returned without closeSubpath.
         result = path;
         break;
      }
      case 6: {
         PathBuilder path = new PathBuilder();
         FloatPoint[] points = new FloatPoint[3];
         // Flip values 1 to 4 each put the right angle in a different corner: 1 bottom left, 2 top
         // left, 3 top right, 4 bottom right. The three points are then joined in order and
         // closed.
         int orientation = this.block.getFlipMode();
         if (orientation != 1) {
            if (orientation != 2) {
               if (orientation != 3) {
                  if (orientation == 4) {
                     // Corner positions use the shape's originX and originY, and only the width
                     // and height come from rect.
                     float right = rect.width + this.originX;
                     float bottom = rect.height + this.originY;
                     points[0] = new FloatPoint(right, this.originY);
                     points[1] = new FloatPoint(right, bottom);
                     points[2] = new FloatPoint(this.originX, bottom);
                  }
               } else {
                  float right = rect.width + this.originX;
                  points[0] = new FloatPoint(this.originX, this.originY);
                  points[1] = new FloatPoint(right, this.originY);
                  points[2] = new FloatPoint(right, rect.height + this.originY);
               }
            } else {
               points[0] = new FloatPoint(this.originX, this.originY);
               points[1] = new FloatPoint(rect.width + this.originX, this.originY);
               points[2] = new FloatPoint(this.originX, rect.height + this.originY);
            }
         } else {
            float bottom = rect.height + this.originY;
            points[0] = new FloatPoint(this.originX, this.originY);
            points[1] = new FloatPoint(rect.width + this.originX, bottom);
            points[2] = new FloatPoint(this.originX, bottom);
         }

         // Three lines form the triangle. The third line already returns to the first point before
         // closeSubpath runs.
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
         path.addLine(points[2], points[0]);
         path.closeSubpath();
         result = path;
         break;
      }
      case 7: {
         float left = rect.x;
         float top = rect.y;
         float width = rect.width;
         float height = rect.height;
         // As in kind 4, shaft, head and radius are scaled against the shorter side. For a 200 by
         // 120 rect, size is 120.
         float size = Math.min(width, height);
         float scale = 100000.0F;
         float innerRadius = 0.0F;
         float shaft;
         float headWidth;
         float headLength;
         float radius;
         float tipOffset;
         // adjustment values of the shape, or its defaults when none are set
         if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            shaft = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0F, size);
            headWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, size, 100000.0F) : 0.25F * size;
            headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, size, 100000.0F) : 0.25F * size;
            radius = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 3, size, 100000.0F) : 0.42665F * size;
            // Index 4 is the depth of the arrow tip. Dividing by 100000 × width / height when
            // height > width (where size is the width) makes the result come out as value / 100000
            // × height in both branches. A height of 120 with the default 75000 gives 90.
            tipOffset = (((ArrayList) this.block.bridge.delegate).size() > 4 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(4)) : 75000.0F) * size / (height > width ? 100000.0F * width / height : scale);
         } else {
            shaft = 0.25F * size;
            radius = 0.42665F * size;
            // Both default branches also reduce to 0.75 × height. If height > width, size is the
            // width, and the formula multiplies it by height / width. Otherwise size is the height
            // itself.
            if (!(height > width)) {
               tipOffset = size * 0.75F;
            } else {
               tipOffset = 75000.0F / (width / height * 100000.0F) * size;
            }

            headLength = shaft;
            headWidth = headLength;
         }

         // A zero head width turns the arrow into a plain bent band. The shaft thickness comes
         // from a quarter of the stroke's scale, and the head has no length.
         if (headWidth == 0.0F) {
            shaft = this.block.stroke.scale / 4.0F;
            headLength = 0.0F;
         }

         PathBuilder path = new PathBuilder();
         float halfShaft = shaft / 2.0F;
         float shaftOffset = headWidth - halfShaft;
         // The x where the outer right-hand arc begins, so the arc ends over the leg carrying the
         // head. For 200 by 120 with defaults (radius 51.198, shaftOffset 15), arcX = left +
         // 133.802.
         float arcX = width - radius - shaftOffset + left;
         float innerSpan = radius - shaft;
         // A zero tip offset leaves innerRadius at 0. That sends a positive radius to the branch
         // with a square inner corner.
         if (tipOffset != 0.0F) {
            innerRadius = innerSpan;
         }

         // Flip mode 1 has the bend across the top, the tail down the left and the head pointing
         // down on the right. Mode 2 mirrors it vertically, mode 4 mirrors it horizontally and
         // mode 3 mirrors it both ways. Within each mode, three branches cover rounded outer and
         // inner corners, square corners (radius 0), and a rounded outer with a square inner
         // corner. A negative radius matches none of them, and only closeSubpath runs.
         switch(this.block.getFlipMode()) {
         case 1:
            // Traced for 200 by 120 at the origin with defaults: the right leg runs at x1 = 185
            // down to y2 = 60, and the head spans x 140 to 200 with its tip at (170, 90). The
            // inner leg is at x4 = 155, and the tail's inner edge is at x5 = 30, down to the
            // bottom.
            if (radius > 0.0F && innerRadius > 0.0F) {
               float diameter = 2.0F * radius;
               path.addArc(left, top, diameter, diameter, 180.0F, 90.0F);
               path.addLineCoords(left + radius, top, arcX, top);
               path.addArc(arcX - radius, top, diameter, diameter, 270.0F, 90.0F);
               float x1 = width - shaftOffset + left;
               float y1 = radius + top;
               float y2 = tipOffset - headLength + top;
               path.addLineCoords(x1, y1, x1, y2);
               float right = left + width;
               path.addLineCoords(x1, y2, right, y2);
               float x2 = width - headWidth + left;
               float tipY = tipOffset + top;
               path.addLineCoords(right, y2, x2, tipY);
               float headSpan = headWidth * 2.0F;
               float x3 = right - headSpan;
               path.addLineCoords(x2, tipY, x3, y2);
               float x4 = width - headSpan + left + shaftOffset;
               path.addLineCoords(x3, y2, x4, y2);
               path.addLineCoords(x4, y2, x4, shaft + innerRadius + top);
               float innerDiameter = 2.0F * innerRadius;
               float y3 = top + shaft;
               path.addArc(arcX - innerRadius, y3, innerDiameter, innerDiameter, 0.0F, -90.0F);
               float x5 = shaft + left;
               path.addArc(x5, y3, innerDiameter, innerDiameter, 270.0F, -90.0F);
               float bottom = top + height;
               path.addLineCoords(x5, y1, x5, bottom);
               path.addLineCoords(x5, bottom, left, bottom);
               path.addLineCoords(left, bottom, left, y1);
            } else if (radius == 0.0F) {
               float right = width + left;
               float x1 = right - shaftOffset;
               path.addLineCoords(left, top, x1, top);
               float tipY = tipOffset + top;
               float y1 = tipY - headLength;
               path.addLineCoords(x1, top, x1, y1);
               path.addLineCoords(x1, y1, right, y1);
               float x2 = right - (halfShaft + shaftOffset);
               path.addLineCoords(right, y1, x2, tipY);
               float x3 = right - headWidth * 2.0F;
               path.addLineCoords(x2, tipY, x3, y1);
               float x4 = x3 + shaftOffset;
               path.addLineCoords(x3, y1, x4, y1);
               float y2 = top + shaft;
               path.addLineCoords(x4, y1, x4, y2);
               float x5 = shaft + left;
               path.addLineCoords(x4, y2, x5, y2);
               float bottom = height + top;
               path.addLineCoords(x5, y2, x5, bottom);
               path.addLineCoords(x5, bottom, left, bottom);
               path.addLineCoords(left, bottom, left, top);
            } else if (radius > 0.0F && innerRadius <= 0.0F) {
               float diameter = 2.0F * radius;
               path.addArc(left, top, diameter, diameter, 180.0F, 90.0F);
               path.addLineCoords(left + radius, top, arcX, top);
               path.addArc(arcX - radius, top, diameter, diameter, 270.0F, 90.0F);
               float x1 = width - shaftOffset + left;
               float y1 = radius + top;
               float y2 = tipOffset - headLength + top;
               path.addLineCoords(x1, y1, x1, y2);
               float right = left + width;
               path.addLineCoords(x1, y2, right, y2);
               float x2 = width - headWidth + left;
               float tipY = tipOffset + top;
               path.addLineCoords(right, y2, x2, tipY);
               float headSpan = headWidth * 2.0F;
               float x3 = right - headSpan;
               path.addLineCoords(x2, tipY, x3, y2);
               path.addLineCoords(x3, y2, width - headSpan + left + shaftOffset, y2);
               float x4 = x3 + shaftOffset;
               float y3 = top + shaft;
               path.addLineCoords(x4, y2, x4, y3);
               float x5 = shaft + left;
               path.addLineCoords(x4, y3, x5, y3);
               float bottom = height + top;
               path.addLineCoords(x5, y3, x5, bottom);
               path.addLineCoords(x5, bottom, left, bottom);
               path.addLineCoords(left, bottom, left, y1);
            }
            break;
         // Measured up from bottom: the bend runs along the bottom edge and the head points up,
         // its tip at bottom - tipOffset.
         case 2:
            if (radius > 0.0F && innerRadius > 0.0F) {
               float bottom = height + top;
               float diameter = radius * 2.0F;
               float y1 = bottom - diameter;
               path.addArc(left, y1, diameter, diameter, 180.0F, -90.0F);
               path.addLineCoords(left + radius, bottom, arcX, bottom);
               path.addArc(arcX - radius, y1, diameter, diameter, 90.0F, -90.0F);
               float x1 = width - shaftOffset + left;
               float y2 = bottom - radius;
               float y3 = bottom - (tipOffset - headLength);
               path.addLineCoords(x1, y2, x1, y3);
               float right = left + width;
               path.addLineCoords(x1, y3, right, y3);
               float x2 = width - headWidth + left;
               float tipY = bottom - tipOffset;
               path.addLineCoords(right, y3, x2, tipY);
               float headSpan = headWidth * 2.0F;
               float x3 = right - headSpan;
               path.addLineCoords(x2, tipY, x3, y3);
               float x4 = width - headSpan + left + shaftOffset;
               path.addLineCoords(x3, y3, x4, y3);
               path.addLineCoords(x4, y3, x4, bottom - (shaft + innerRadius));
               float innerDiameter = 2.0F * innerRadius;
               float y4 = bottom - shaft - innerDiameter;
               path.addArc(arcX - innerRadius, y4, innerDiameter, innerDiameter, 0.0F, 90.0F);
               float x5 = shaft + left;
               path.addArc(x5, y4, innerDiameter, innerDiameter, 90.0F, 90.0F);
               path.addLineCoords(x5, y2, x5, top);
               path.addLineCoords(x5, top, left, top);
               path.addLineCoords(left, top, left, y2);
            } else if (radius == 0.0F) {
               float bottom = top + height;
               float right = width + left;
               float x1 = right - shaftOffset;
               path.addLineCoords(left, bottom, x1, bottom);
               float tipY = bottom - tipOffset;
               float y1 = headLength + tipY;
               path.addLineCoords(x1, bottom, x1, y1);
               path.addLineCoords(x1, y1, right, y1);
               float x2 = right - (halfShaft + shaftOffset);
               path.addLineCoords(right, y1, x2, tipY);
               float x3 = right - headWidth * 2.0F;
               path.addLineCoords(x2, tipY, x3, y1);
               float x4 = x3 + shaftOffset;
               path.addLineCoords(x3, y1, x4, y1);
               float y2 = bottom - shaft;
               path.addLineCoords(x4, y1, x4, y2);
               float x5 = shaft + left;
               path.addLineCoords(x4, y2, x5, y2);
               path.addLineCoords(x5, y2, x5, top);
               path.addLineCoords(x5, top, left, top);
               path.addLineCoords(left, top, left, bottom);
            } else if (radius > 0.0F && innerRadius <= 0.0F) {
               float bottom = height + top;
               float diameter = radius * 2.0F;
               float y1 = bottom - diameter;
               path.addArc(left, y1, diameter, diameter, 180.0F, -90.0F);
               path.addLineCoords(left + radius, bottom, arcX, bottom);
               path.addArc(arcX - radius, y1, diameter, diameter, 90.0F, -90.0F);
               float x1 = width - shaftOffset + left;
               float y2 = bottom - radius;
               float y3 = bottom - (tipOffset - headLength);
               path.addLineCoords(x1, y2, x1, y3);
               float right = left + width;
               path.addLineCoords(x1, y3, right, y3);
               float x2 = width - headWidth + left;
               float tipY = bottom - tipOffset;
               path.addLineCoords(right, y3, x2, tipY);
               float headSpan = headWidth * 2.0F;
               float x3 = right - headSpan;
               path.addLineCoords(x2, tipY, x3, y3);
               path.addLineCoords(x3, y3, width - headSpan + left + shaftOffset, y3);
               float x4 = x3 + shaftOffset;
               float y4 = bottom - shaft;
               path.addLineCoords(x4, y3, x4, y4);
               float x5 = shaft + left;
               path.addLineCoords(x4, y4, x5, y4);
               path.addLineCoords(x5, y4, x5, top);
               path.addLineCoords(x5, top, left, top);
               path.addLineCoords(left, top, left, y2);
            }
            break;
         // Both axes reversed: the bend is along the bottom, the tail runs up the right side, and
         // the head on the left points up.
         case 3:
            if (radius > 0.0F && innerRadius > 0.0F) {
               float right = left + width;
               float diameter = 2.0F * radius;
               float bottom = top + height;
               float y1 = bottom - diameter;
               path.addArc(right - diameter, y1, diameter, diameter, 0.0F, 90.0F);
               path.addLineCoords(right - radius, bottom, right - (arcX - left), bottom);
               path.addArc(left + shaftOffset, y1, diameter, diameter, 90.0F, 90.0F);
               float x1 = right - (width - shaftOffset);
               float y2 = bottom - radius;
               float y3 = bottom - (tipOffset - headLength);
               path.addLineCoords(x1, y2, x1, y3);
               path.addLineCoords(x1, y3, left, y3);
               float x2 = right - (width - headWidth);
               float tipY = bottom - tipOffset;
               path.addLineCoords(left, y3, x2, tipY);
               float headGap = width - headWidth * 2.0F;
               float x3 = right - headGap;
               path.addLineCoords(x2, tipY, x3, y3);
               float x4 = right - (headGap + shaftOffset);
               path.addLineCoords(x3, y3, x4, y3);
               path.addLineCoords(x4, y3, x4, bottom - (shaft + innerRadius));
               float innerDiameter = 2.0F * innerRadius;
               float y4 = bottom - shaft - innerDiameter;
               path.addArc(left + shaft + shaftOffset, y4, innerDiameter, innerDiameter, 180.0F, -90.0F);
               float x5 = right - shaft;
               path.addArc(x5 - innerSpan * 2.0F, y4, innerDiameter, innerDiameter, 90.0F, -90.0F);
               path.addLineCoords(x5, y2, x5, top);
               path.addLineCoords(x5, top, right, top);
               path.addLineCoords(right, top, right, y2);
            } else if (radius == 0.0F) {
               float right = width + left;
               float bottom = top + height;
               float x1 = left + shaftOffset;
               path.addLineCoords(right, bottom, x1, bottom);
               float tipY = bottom - tipOffset;
               float y1 = headLength + tipY;
               path.addLineCoords(x1, bottom, x1, y1);
               path.addLineCoords(x1, y1, left, y1);
               float x2 = halfShaft + shaftOffset + left;
               path.addLineCoords(left, y1, x2, tipY);
               float x3 = headWidth * 2.0F + left;
               path.addLineCoords(x2, tipY, x3, y1);
               float x4 = x3 - shaftOffset;
               path.addLineCoords(x3, y1, x4, y1);
               float y2 = bottom - shaft;
               path.addLineCoords(x4, y1, x4, y2);
               float x5 = right - shaft;
               path.addLineCoords(x4, y2, x5, y2);
               path.addLineCoords(x5, y2, x5, top);
               path.addLineCoords(x5, top, right, top);
               path.addLineCoords(right, top, right, bottom);
            } else if (radius > 0.0F && innerRadius <= 0.0F) {
               float right = width + left;
               float diameter = 2.0F * radius;
               float bottom = top + height;
               float y1 = bottom - diameter;
               path.addArc(right - diameter, y1, diameter, diameter, 0.0F, 90.0F);
               float x1 = left + shaftOffset;
               path.addLineCoords(right - radius, bottom, x1 + radius, bottom);
               path.addArc(x1, y1, diameter, diameter, 90.0F, 90.0F);
               float y2 = bottom - radius;
               float y3 = bottom - (tipOffset - headLength);
               path.addLineCoords(x1, y2, x1, y3);
               path.addLineCoords(x1, y3, left, y3);
               float x2 = left + headWidth;
               float tipY = bottom - tipOffset;
               path.addLineCoords(left, y3, x2, tipY);
               float x3 = headWidth * 2.0F + left;
               path.addLineCoords(x2, tipY, x3, y3);
               float x4 = x3 - shaftOffset;
               path.addLineCoords(x3, y3, x4, y3);
               float y4 = bottom - shaft;
               path.addLineCoords(x4, y3, x4, y4);
               float x5 = right - shaft;
               path.addLineCoords(x4, y4, x5, y4);
               path.addLineCoords(x5, y4, x5, top);
               path.addLineCoords(x5, top, right, top);
               path.addLineCoords(right, top, right, y2);
            }
            break;
         // Mirror of mode 1 across the vertical axis: the bend is along the top, the tail runs
         // down the right side, and the head on the left points down.
         case 4:
            if (radius > 0.0F && innerRadius > 0.0F) {
               float right = left + width;
               float diameter = 2.0F * radius;
               path.addArc(right - diameter, top, diameter, diameter, 0.0F, -90.0F);
               path.addLineCoords(right - radius, top, right - (arcX - left), top);
               path.addArc(left + shaftOffset, top, diameter, diameter, 270.0F, -90.0F);
               float x1 = right - (width - shaftOffset);
               float y1 = radius + top;
               float y2 = tipOffset - headLength + top;
               path.addLineCoords(x1, y1, x1, y2);
               path.addLineCoords(x1, y2, left, y2);
               float x2 = right - (width - headWidth);
               float tipY = tipOffset + top;
               path.addLineCoords(left, y2, x2, tipY);
               float headGap = width - headWidth * 2.0F;
               float x3 = right - headGap;
               path.addLineCoords(x2, tipY, x3, y2);
               float x4 = right - (headGap + shaftOffset);
               path.addLineCoords(x3, y2, x4, y2);
               path.addLineCoords(x4, y2, x4, shaft + innerRadius + top);
               float innerDiameter = 2.0F * innerRadius;
               float y3 = top + shaft;
               path.addArc(left + shaft + shaftOffset, y3, innerDiameter, innerDiameter, 180.0F, 90.0F);
               float x5 = right - shaft;
               path.addArc(x5 - innerDiameter, y3, innerDiameter, innerDiameter, 270.0F, 90.0F);
               float bottom = top + height;
               path.addLineCoords(x5, y1, x5, bottom);
               path.addLineCoords(x5, bottom, right, bottom);
               path.addLineCoords(right, bottom, right, y1);
            } else if (radius == 0.0F) {
               float right = width + left;
               float x1 = left + shaftOffset;
               path.addLineCoords(right, top, x1, top);
               float tipY = tipOffset + top;
               float y1 = tipY - headLength;
               path.addLineCoords(x1, top, x1, y1);
               path.addLineCoords(x1, y1, left, y1);
               float x2 = halfShaft + shaftOffset + left;
               path.addLineCoords(left, y1, x2, tipY);
               float x3 = headWidth * 2.0F + left;
               path.addLineCoords(x2, tipY, x3, y1);
               float x4 = x3 - shaftOffset;
               path.addLineCoords(x3, y1, x4, y1);
               float y2 = top + shaft;
               path.addLineCoords(x4, y1, x4, y2);
               float x5 = right - shaft;
               path.addLineCoords(x4, y2, x5, y2);
               float bottom = height + top;
               path.addLineCoords(x5, y2, x5, bottom);
               path.addLineCoords(x5, bottom, right, bottom);
               path.addLineCoords(right, bottom, right, top);
            } else if (radius > 0.0F && innerRadius <= 0.0F) {
               float right = width + left;
               float diameter = 2.0F * radius;
               path.addArc(right - diameter, top, diameter, diameter, 0.0F, -90.0F);
               float x1 = left + shaftOffset;
               path.addLineCoords(right - radius, top, x1 + radius, top);
               path.addArc(x1, top, diameter, diameter, 270.0F, -90.0F);
               float y1 = radius + top;
               float y2 = tipOffset - headLength + top;
               path.addLineCoords(x1, y1, x1, y2);
               path.addLineCoords(x1, y2, left, y2);
               float x2 = left + headWidth;
               float tipY = tipOffset + top;
               path.addLineCoords(left, y2, x2, tipY);
               float x3 = headWidth * 2.0F + left;
               path.addLineCoords(x2, tipY, x3, y2);
               float x4 = x3 - shaftOffset;
               path.addLineCoords(x3, y2, x4, y2);
               float y3 = top + shaft;
               path.addLineCoords(x4, y2, x4, y3);
               float x5 = right - shaft;
               path.addLineCoords(x4, y3, x5, y3);
               float bottom = height + top;
               path.addLineCoords(x5, y3, x5, bottom);
               path.addLineCoords(x5, bottom, right, bottom);
               path.addLineCoords(right, bottom, right, y1);
            }
         }

         // Closes each variant back to its first outer point.
         path.closeSubpath();
         result = path;
         break;
      }
      // Kinds without an outline here, including 0 and 1, get an empty path.
      default:
         result = new PathBuilder();
      }

      return result;
   }

   /**
    * Only kind 2 changes the text box, and every other kind uses the superclass placement
    * unchanged.
    */
   @Override
   public final void drawText(Bounds rect) {
      switch(this.kind) {
      case 2:
         RectF inner = BorderPainter.insetBounds(rect);
         // The box keeps rect's left edge, moves down by the top inset, loses the left inset once
         // from its width and loses the top inset twice from its height. For rect (0, 0, 100, 40)
         // with the inner box at (5, 4), the result is (0, 4, 95, 32).
         super.drawText(new Bounds(rect.x, rect.y + (inner.y - rect.y), rect.width - (inner.x - rect.x), rect.height - (inner.y - rect.y) * 2.0F));
         break;
      default:
         super.drawText(rect);
      }

   }

   /**
    * Modifies and returns the rect passed in for kind 6, and uses the block's bounds rather than
    * rect for the sizes.
    */
   @Override
   public final Bounds unrotatedBounds(Bounds rect) {
      switch(this.kind) {
      case 6:
         // The text box is half the block's width and 0.3 of its height, placed inside the corner
         // that holds the right angle.
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         switch(this.block.getFlipMode()) {
         case 1:
            // Flip 1 has the right angle at the bottom left, so the box starts at 0.1 of the width
            // and 0.6 of the height. For a 100 by 50 block, the box is at origin + (10, 30), 50
            // wide and 15 tall.
            rect.x = this.originX + width * 0.1F;
            rect.y = this.originY + height * 0.6F;
            break;
         case 2:
            rect.x = this.originX + width * 0.1F;
            rect.y = this.originY + height * 0.1F;
            break;
         case 3:
            rect.x = this.originX + width * 0.4F;
            rect.y = this.originY + height * 0.1F;
            break;
         case 4:
            rect.x = this.originX + width * 0.4F;
            rect.y = this.originY + height * 0.6F;
            break;
         // Any other flip mode returns rect without changing any field.
         default:
            return rect;
         }

         // Shared by all four placements, so the box always ends at 0.6 or 0.9 of the width and at
         // 0.4 or 0.9 of the height.
         rect.width = width * 0.5F;
         rect.height = height * 0.3F;
         return rect;
      default:
         return super.unrotatedBounds(rect);
      }
   }

   /**
    * Kinds 0 and 1 are drawn from a formula table, and every other kind uses the superclass
    * render.
    */
   @Override
   public final void render() {
      switch(this.kind) {
      case 0: {
         // Three adjustments default to 25000, 50000 and 25000. The middle and last values also
         // get their default when the list has only one or two entries.
         long middle = 50000L;
         long first;
         long last;
         if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            first = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
            middle = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 50000L;
            last = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 25000L;
         } else {
            first = 25000L;
            last = 25000L;
         }

         // The three values are passed as guides with empty names, followed by the segment table
         // that ShapeFormula evaluates. No markers are passed.
         ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", first), new Stamp("", middle), new Stamp("", last)}, new Segment[]{new Segment((byte)0, 50000L, -27273042329603L, -27273042329604L), new Segment((byte)11, 0L, 27273042316902L, -27273042329612L), new Segment((byte)11, 0L, 27273042316901L, -27273042329613L), new Segment((byte)0, -27273042329604L, -27273042329614L, 100000L), new Segment((byte)0, -27273042329604L, -27273042329613L, 100000L), new Segment((byte)2, -27273042329615L, -27273042329616L, 4L), new Segment((byte)1, -27273042329652L, 0L, -27273042329617L), new Segment((byte)0, -27273042329618L, 2L, 1L), new Segment((byte)0, -27273042329619L, -27273042329619L, 1L), new Segment((byte)0, -27273042329615L, -27273042329615L, 1L), new Segment((byte)1, -27273042329620L, 0L, -27273042329621L), new Segment((byte)14, -27273042329622L, 0L, 0L), new Segment((byte)0, -27273042329623L, -27273042329602L, -27273042329619L), new Segment((byte)0, 100000L, -27273042329624L, -27273042329604L), new Segment((byte)11, 0L, 27273042316903L, -27273042329625L), new Segment((byte)0, -27273042329604L, -27273042329626L, 100000L), new Segment((byte)1, -27273042329618L, -27273042329615L, 0L), new Segment((byte)0, -27273042329602L, -27273042329602L, 1L), new Segment((byte)0, -27273042329627L, -27273042329627L, 1L), new Segment((byte)1, -27273042329629L, 0L, -27273042329630L), new Segment((byte)14, -27273042329631L, 0L, 0L), new Segment((byte)0, -27273042329632L, -27273042329618L, -27273042329602L), new Segment((byte)1, -27273042329618L, -27273042329633L, 0L), new Segment((byte)1, -27273042329628L, -27273042329633L, 0L), new Segment((byte)1, -27273042329616L, 0L, -27273042329615L), new Segment((byte)0, -27273042329636L, 1L, 2L), new Segment((byte)1, -27273042329634L, 0L, -27273042329637L), new Segment((byte)1, -27273042329635L, -27273042329637L, 0L), new Segment((byte)0, -27273042329616L, 1L, 2L), new Segment((byte)1, -27273042329611L, 0L, -27273042329640L), new Segment((byte)1, -27273042329608L, -27273042329627L, 0L), new Segment((byte)5, -27273042329627L, -27273042329633L, 0L), new Segment((byte)1, 0L, 0L, -27273042329643L), new Segment((byte)1, -27273042329608L, -27273042329624L, 0L), new Segment((byte)2, -27273042329618L, -27273042329628L, 2L), new Segment((byte)0, -27273042329615L, 1L, 2L), new Segment((byte)5, -27273042329624L, -27273042329647L, 0L), new Segment((byte)1, -27273042329648L, 0L, -27273042329643L), new Segment((byte)1, -27273042329643L, -27273042329648L, 0L), new Segment((byte)1, 0L, 0L, -27273042329648L), new Segment((byte)0, -27273042329603L, 1L, 2L), new Segment((byte)0, -27273042329601L, 1L, 2L), new Segment((byte)0, -27273042329601L, 1L, 3L), new Segment((byte)0, -27273042329601L, 1L, 4L), new Segment((byte)0, -27273042329601L, 3L, 4L)}, new Marker[0], new Listener(), new Listener());
         // load(0) runs before buildPaths, so the guides are evaluated before any path is built
         // from them.
         formula.load(0);
         float x = this.originX;
         float y = this.originY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         Paint2 paint = Clipper.createPen(this.block.stroke);
         // Paths are built at the shape's origin with the block's own width and height, not a
         // passed rectangle.
         PathBuilder[] paths = formula.buildPaths(x, y, width, height);
         int count = paths.length;
         if (count != 0) {
            // save and restore bracket both the path drawing and renderBlock, so canvas state
            // changed by effects or drawing does not outlast this shape.
            canvas.save();
            // the last path is skipped; every path but the first gets the dimming effect
            for(int index = count - 2; index >= 0; --index) {
               if (!this.block.mask.isNone()) {
                  Fill region = DrawUtil.createFill(this.block.mask, paths[index]);
                  if (index != 0) {
                     // Every filled path except index 0 gets a ColorDimmer effect on its fill.
                     Clipper.applyEffect(region, new ColorDimmer());
                  }

                  canvas.drawPath(null, region, paths[index]);
               }

               // The outline is drawn with the pen built from block.stroke when isSet() returns
               // false, and the path's fill is drawn first.
               if (!this.block.stroke.isSet()) {
                  canvas.strokePath(paint, paths[index]);
               }
            }

            // renderBlock runs after all paths and before restore, so it draws over the shape
            // inside the same saved state.
            this.renderBlock();
            canvas.restore();
         }
         break;
      }
      case 1: {
         // One adjustment value, defaulting to 18750 when the bridge list is absent or empty.
         long first = 18750L;
         if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            first = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
         }

         // A single guide with an empty name feeds this segment table. ShapeFormula interprets the
         // operands, which are passed to it as they stand.
         ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", first)}, new Segment[]{new Segment((byte)11, 0L, 27273042316901L, 50000L), new Segment((byte)0, -27273042329604L, -27273042329612L, 100000L), new Segment((byte)1, -27273042329644L, 0L, -27273042329613L), new Segment((byte)1, -27273042329645L, 0L, -27273042329613L), new Segment((byte)5, -27273042329602L, -27273042329603L, 0L), new Segment((byte)7, -27273042329615L, -27273042329616L, 0L), new Segment((byte)13, -27273042329614L, -27273042329616L, 0L), new Segment((byte)10, -27273042329617L, -27273042329618L, 0L), new Segment((byte)0, -27273042329614L, -27273042329615L, -27273042329619L), new Segment((byte)0, -27273042329613L, 1L, 2L), new Segment((byte)5, -27273042329620L, -27273042329621L, 0L), new Segment((byte)0, -27273042329622L, 2L, 1L), new Segment((byte)1, -10800000L, -27273042329623L, 0L), new Segment((byte)5, -27273042329602L, -27273042329603L, 0L), new Segment((byte)1, -27273042329625L, 0L, -27273042329622L), new Segment((byte)1, -27273042329626L, 0L, -27273042329646L), new Segment((byte)7, -27273042329615L, -27273042329626L, 0L), new Segment((byte)13, -27273042329614L, -27273042329626L, 0L), new Segment((byte)10, -27273042329628L, -27273042329629L, 0L), new Segment((byte)0, -27273042329614L, -27273042329615L, -27273042329630L), new Segment((byte)7, -27273042329631L, -27273042329626L, 0L), new Segment((byte)13, -27273042329631L, -27273042329626L, 0L), new Segment((byte)1, -27273042329606L, -27273042329632L, 0L), new Segment((byte)1, -27273042329607L, -27273042329633L, 0L), new Segment((byte)1, -27273042329606L, 0L, -27273042329632L), new Segment((byte)1, -27273042329607L, 0L, -27273042329633L), new Segment((byte)7, -27273042329644L, 2700000L, 0L), new Segment((byte)13, -27273042329645L, 2700000L, 0L), new Segment((byte)1, -27273042329606L, 0L, -27273042329638L), new Segment((byte)1, -27273042329606L, -27273042329638L, 0L), new Segment((byte)1, -27273042329607L, 0L, -27273042329639L), new Segment((byte)1, -27273042329607L, -27273042329639L, 0L), new Segment((byte)0, -27273042329602L, 1L, 2L), new Segment((byte)0, -27273042329603L, 1L, 2L), new Segment((byte)0, -27273042329601L, 1L, 2L), new Segment((byte)0, -27273042329601L, 3L, 4L), new Segment((byte)0, -27273042329601L, 1L, 4L)}, new Marker[0], new Listener(), new Listener());
         formula.load(0);
         float x = this.originX;
         float y = this.originY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         Paint2 paint = Clipper.createPen(this.block.stroke);
         PathBuilder[] paths = formula.buildPaths(x, y, width, height);
         int count = paths.length;
         if (count != 0) {
            canvas.save();
            // Every path is drawn in order with no dimming, each filled then stroked under the
            // same conditions as kind 0.
            for(int index = 0; index < count; ++index) {
               if (!this.block.mask.isNone()) {
                  Fill region = DrawUtil.createFill(this.block.mask, paths[index]);
                  canvas.drawPath(null, region, paths[index]);
               }

               if (!this.block.stroke.isSet()) {
                  canvas.strokePath(paint, paths[index]);
               }
            }

            this.renderBlock();
            canvas.restore();
         }
         break;
      }
      // Kinds other than 0 and 1 use BaseShape's render, which may in turn use the outline from
      // createBounds.
      default:
         super.render();
      }

   }
}

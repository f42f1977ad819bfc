/*
 * Builds outlines, text boxes and drawing for several preset shapes, with the variant picked by an
 * integer shape type that every override switches on. createBounds turns the block's size, the
 * inherited origin and optional adjustment values from block.bridge.delegate into a path: a double
 * rectangle, a three-headed arrow, a parallelogram or a four-headed arrow. Adjustment values are
 * raw numbers scaled against 100000, mostly measured on the shorter side. unrotatedBounds narrows
 * the text box to match the parallelogram's slant. drawText shifts or mirrors the text. render
 * draws a framed rectangle with guide lines, or scaled custom paths read from the block's counter
 * entries. Types without a case defer to BaseShape, except createBounds, which returns an empty
 * path for them.
 */
package app.render;

import androidx.appcompat.widget.e_2;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.chart3.AxisLayout;
import app.codec.DoubleCodec;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.math.ArcMath;
import app.model.CounterGroup;
import java.util.ArrayList;
import pdf.DefaultDpi;
import pdf.Paint2;

public final class ShapeStyle extends BaseShape {

   /**
    * Read by all four overrides on every call; a value with no case gets the BaseShape behaviour,
    * or an empty path from createBounds.
    */
   public final int shapeType;

   public ShapeStyle(AbstractCanvas canvas, float x, float y, Widget model, int shapeType) {
      super(canvas, x, y, model);
      this.shapeType = shapeType;
   }

   /**
    * Type 2 ignores the bounds argument and uses the origin with the block's size; type 4 takes
    * its position from the origin but its size from the argument; types 3 and 5 work entirely from
    * the argument.
    */
   @Override
   public PathBuilder createBounds(Bounds bounds) {
      switch(this.shapeType) {
      case 2: {
         float left = this.originX;
         float top = this.originY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         // The inset is a fraction of the shorter side: 0.25 with no adjustments, otherwise
         // derived from the first adjustment entry through e_2.h.
         float inset = this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0
               ? e_2.h((ArrayList)this.block.bridge.delegate, 0, 100000.0F) : 0.25F;
         PathBuilder path = new PathBuilder();
         path.addRect(left, top, width, height);
         // The offset is negative, so subtracting it moves the second rectangle inward. With width
         // 100, height 40 and inset 0.25, offset is -10 and doubledOffset is -20, so the inner
         // rectangle is (left+10, top+10, 80, 20).
         float offset = -inset * (width > height ? height : width);
         float doubledOffset = offset * 2.0F;
         path.addRect(left - offset, top - offset, width + doubledOffset, doubledOffset + height);
         return path;
      }
      case 3: {
         float left = bounds.x;
         float top = bounds.y;
         float width = bounds.width;
         float height = bounds.height;
         // All three arrow measures scale against the shorter side, so a wide box keeps its heads
         // in proportion to its height.
         float minSide = Math.min(width, height);
         float shaftWidth = 0.0F;
         float headWidth;
         float headLength;
         if(this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            float adjustedShaft = ComponentFactory.normalizedValue((ArrayList)this.block.bridge.delegate, 0, 100000.0F, minSide);
            headWidth = ((ArrayList)this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 1, minSide, 100000.0F) : minSide * 0.25F;
            headLength = ((ArrayList)this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 2, minSide, 100000.0F) : minSide * 0.25F;
            // The raw second entry, read as 25000 when absent, is tested directly: exactly 50000
            // flattens the heads to zero length.
            if((((ArrayList)this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList)this.block.bridge.delegate).get(1)) : 25000.0F) == 50000.0F) {
               headLength = 0.0F;
            }

            // A raw second entry of 0 leaves shaftWidth at 0, so the shaft collapses even though
            // adjustedShaft was computed.
            if((((ArrayList)this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList)this.block.bridge.delegate).get(1)) : 25000.0F) != 0.0F) {
               shaftWidth = adjustedShaft;
            }
         } else {
            // With no adjustments, shaft width, head width and head length are each a quarter of
            // the shorter side.
            shaftWidth = minSide * 0.25F;
            headLength = shaftWidth;
            headWidth = headLength;
         }

         // For a 200 by 100 box with defaults (all measures 25): halfWidth 100, headInset 75,
         // halfShaft 12.5, headOverhang 12.5 and shaftInset 87.5. The centre head then spans
         // left+75 to left+125, and the shaft spans left+87.5 to left+112.5.
         float halfWidth = width / 2.0F;
         float headInset = halfWidth - headWidth;
         float halfShaft = shaftWidth / 2.0F;
         float headOverhang = headWidth - halfShaft;
         float shaftInset = halfWidth - halfShaft;
         // Seventeen vertices, ordered round the outline: the centre head, then the right head,
         // the left head and back to the shaft.
         FloatPoint[] points = new FloatPoint[17];
         switch(this.block.getFlipMode()) {
         case 2:
         // Flip modes 2 and 3 put the centre head's tip at the bottom middle, with the left and
         // right heads near the top edge, centred headWidth below it.
         case 3: {
            float bottom = height + top;
            float baseY = bottom - headLength;
            points[0] = new FloatPoint(left + headInset, baseY);
            points[1] = new FloatPoint(halfWidth + left, bottom);
            float right = width + left;
            points[2] = new FloatPoint(right - headInset, baseY);
            float shaftRight = right - shaftInset;
            points[3] = new FloatPoint(shaftRight, baseY);
            float innerTop = top + headOverhang;
            float shaftBottom = shaftWidth + innerTop;
            points[4] = new FloatPoint(shaftRight, shaftBottom);
            float rightHeadX = right - headLength;
            points[5] = new FloatPoint(rightHeadX, shaftBottom);
            float sideBottom = 2.0F * headWidth + top;
            points[6] = new FloatPoint(rightHeadX, sideBottom);
            float sideMiddle = headWidth + top;
            points[7] = new FloatPoint(right, sideMiddle);
            points[8] = new FloatPoint(rightHeadX, top);
            points[9] = new FloatPoint(rightHeadX, innerTop);
            float leftHeadX = headLength + left;
            points[10] = new FloatPoint(leftHeadX, innerTop);
            points[11] = new FloatPoint(leftHeadX, top);
            points[12] = new FloatPoint(left, sideMiddle);
            points[13] = new FloatPoint(leftHeadX, sideBottom);
            float lowerShaftY = sideBottom - headOverhang;
            points[14] = new FloatPoint(leftHeadX, lowerShaftY);
            float shaftLeft = left + shaftInset;
            points[15] = new FloatPoint(shaftLeft, lowerShaftY);
            points[16] = new FloatPoint(shaftLeft, baseY);
            return e_2.polygonPath(points);
         }
         case 1:
         // Flip modes 1 and 4 mirror the layout vertically: the centre tip is on the top edge and
         // the side heads sit near the bottom, built upward from innerBottom.
         case 4: {
            float baseY = top + headLength;
            points[0] = new FloatPoint(left + headInset, baseY);
            points[1] = new FloatPoint(halfWidth + left, top);
            float right = width + left;
            points[2] = new FloatPoint(right - headInset, baseY);
            float shaftRight = right - shaftInset;
            points[3] = new FloatPoint(shaftRight, baseY);
            float bottom = top + height;
            float innerBottom = bottom - headOverhang;
            float shaftThickness = halfShaft * 2.0F;
            float shaftTop = innerBottom - shaftThickness;
            points[4] = new FloatPoint(shaftRight, shaftTop);
            float rightHeadX = right - headLength;
            points[5] = new FloatPoint(rightHeadX, shaftTop);
            float sideTop = bottom - headOverhang * 2.0F - shaftThickness;
            points[6] = new FloatPoint(rightHeadX, sideTop);
            float sideMiddle = innerBottom - halfShaft;
            points[7] = new FloatPoint(right, sideMiddle);
            points[8] = new FloatPoint(rightHeadX, bottom);
            points[9] = new FloatPoint(rightHeadX, innerBottom);
            float leftHeadX = headLength + left;
            points[10] = new FloatPoint(leftHeadX, innerBottom);
            points[11] = new FloatPoint(leftHeadX, bottom);
            points[12] = new FloatPoint(left, sideMiddle);
            points[13] = new FloatPoint(leftHeadX, sideTop);
            points[14] = new FloatPoint(leftHeadX, shaftTop);
            float shaftLeft = left + shaftInset;
            points[15] = new FloatPoint(shaftLeft, shaftTop);
            points[16] = new FloatPoint(shaftLeft, baseY);
            return e_2.polygonPath(points);
         }
         default:
            return e_2.polygonPath(points);
         }
      }
      case 4: {
         PathBuilder path = new PathBuilder();
         float offset;
         if(this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            float minSide = Math.min(bounds.width, bounds.height);
            offset = ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 0, minSide, 100000.0F);
         } else {
            // The default slant is 0.23958 of the shorter side, which is about 11.98 for a 100 by
            // 50 box. unrotatedBounds repeats this formula, so both stay in step.
            offset = Math.min(bounds.width, bounds.height) * 0.23958F;
         }

         // A zero or negative slant gives the plain rectangle. closeSubpath below runs in either
         // case.
         if(offset <= 0.0F) {
            path.addRectangle(bounds);
         } else {
            // parallelogram whose slant direction depends on the block mode
            FloatPoint[] points = new FloatPoint[4];
            switch(this.block.getFlipMode()) {
            case 2:
            // Modes 2 and 4 run the top edge from left to left+width-offset and the bottom edge
            // from left+offset to the right edge, so the shape leans right going down.
            case 4: {
               float left = this.originX;
               float top = this.originY;
               points[0] = new FloatPoint(left, top);
               float width = bounds.width;
               points[1] = new FloatPoint(width - offset + left, top);
               float bottom = bounds.height + top;
               points[2] = new FloatPoint(width + left, bottom);
               points[3] = new FloatPoint(offset + left, bottom);
               break;
            }
            case 1:
            // Modes 1 and 3 move the top edge right by the offset and the bottom edge left by the
            // same amount, giving the opposite lean.
            case 3: {
               float left = this.originX;
               float top = this.originY;
               points[0] = new FloatPoint(offset + left, top);
               float width = bounds.width;
               points[1] = new FloatPoint(width + left, top);
               float bottom = bounds.height + top;
               points[2] = new FloatPoint(width - offset + left, bottom);
               points[3] = new FloatPoint(left, bottom);
               break;
            }
            }

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[0]);
         }

         // Closes the four added lines, or the rectangle, into one subpath.
         path.closeSubpath();
         return path;
      }
      case 5: {
         PathBuilder path = new PathBuilder();
         // Thirty-two vertices trace a cross with a head at each end and a rectangle at the centre
         // where the shafts meet.
         FloatPoint[] points = new FloatPoint[32];
         float minSide = Math.min(bounds.width, bounds.height);
         float shaftWidth;
         float headWidth;
         float headLength;
         float centerHeight;
         float centerWidth;
         if(this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            shaftWidth = ComponentFactory.normalizedValue((ArrayList)this.block.bridge.delegate, 0, 100000.0F, minSide);
            headWidth = ((ArrayList)this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 1, minSide, 100000.0F) : minSide * 18515.0F / 100000.0F;
            headLength = ((ArrayList)this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 2, minSide, 100000.0F) : minSide * 18515.0F / 100000.0F;
            centerHeight = ((ArrayList)this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 3, bounds.height, 100000.0F) : bounds.height * 48123.0F / 100000.0F;
            // The same fourth entry sizes the centre box twice: once against the height and once
            // against the width.
            centerWidth = ((ArrayList)this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 3, bounds.width, 100000.0F) : bounds.width * 48123.0F / 100000.0F;
         } else {
            // Defaults: shaft width, head half-width and head length are 0.18515 of the shorter
            // side, and the centre box is 0.48123 of each dimension.
            shaftWidth = 0.18515F * minSide;
            headWidth = minSide * 18515.0F / 100000.0F;
            centerHeight = bounds.height * 48123.0F / 100000.0F;
            centerWidth = bounds.width * 48123.0F / 100000.0F;
            headLength = headWidth;
         }

         float left = bounds.x;
         float top = bounds.y;
         float height = bounds.height;
         float middleY = height / 2.0F + top;
         // The outline starts at the left tip and visits the top, right and bottom heads in turn.
         // For a 100 by 100 box with defaults, middleY is top+50, the head edge is at top+31.485,
         // the shaft edge is at top+40.7425 and centerLeft is left+25.9385.
         points[0] = new FloatPoint(left, middleY);
         float leftHeadX = left + headLength;
         float headTopY = middleY - headWidth;
         points[1] = new FloatPoint(leftHeadX, headTopY);
         float halfShaft = shaftWidth / 2.0F;
         float shaftTopY = middleY - halfShaft;
         points[2] = new FloatPoint(leftHeadX, shaftTopY);
         float width = bounds.width;
         float centerInsetX = (width - centerWidth) / 2.0F;
         float centerLeft = centerInsetX + left;
         points[3] = new FloatPoint(centerLeft, shaftTopY);
         // centerTop comes from ArcMath.interpolate on the height and the centre height.
         // centerBottom later adds centerHeight to it, so the box spans exactly centerHeight.
         float centerTop = ArcMath.interpolate(height, centerHeight, 2.0F, top);
         points[4] = new FloatPoint(centerLeft, centerTop);
         float middleX = width / 2.0F + left;
         float shaftLeftX = middleX - halfShaft;
         points[5] = new FloatPoint(shaftLeftX, centerTop);
         float topHeadY = top + headLength;
         points[6] = new FloatPoint(shaftLeftX, topHeadY);
         // headWidth is a half-width here: each head spans from middleX-headWidth to
         // middleX+headWidth.
         float headLeftX = (width - headWidth * 2.0F) / 2.0F + left;
         points[7] = new FloatPoint(headLeftX, topHeadY);
         points[8] = new FloatPoint(middleX, top);
         float headRightX = middleX + headWidth;
         points[9] = new FloatPoint(headRightX, topHeadY);
         float shaftRightX = middleX + halfShaft;
         points[10] = new FloatPoint(shaftRightX, topHeadY);
         points[11] = new FloatPoint(shaftRightX, centerTop);
         float centerRight = width - centerInsetX + left;
         points[12] = new FloatPoint(centerRight, centerTop);
         points[13] = new FloatPoint(centerRight, shaftTopY);
         float right = left + width;
         float rightHeadX = right - headLength;
         points[14] = new FloatPoint(rightHeadX, shaftTopY);
         points[15] = new FloatPoint(rightHeadX, headTopY);
         points[16] = new FloatPoint(right, middleY);
         float headBottomY = headWidth + middleY;
         points[17] = new FloatPoint(rightHeadX, headBottomY);
         float shaftBottomY = middleY + halfShaft;
         points[18] = new FloatPoint(rightHeadX, shaftBottomY);
         points[19] = new FloatPoint(centerRight, shaftBottomY);
         float centerBottom = centerTop + centerHeight;
         points[20] = new FloatPoint(centerRight, centerBottom);
         points[21] = new FloatPoint(shaftRightX, centerBottom);
         float bottom = top + height;
         float bottomHeadY = bottom - headLength;
         points[22] = new FloatPoint(shaftRightX, bottomHeadY);
         points[23] = new FloatPoint(headRightX, bottomHeadY);
         points[24] = new FloatPoint(middleX, bottom);
         points[25] = new FloatPoint(headLeftX, bottomHeadY);
         points[26] = new FloatPoint(shaftLeftX, bottomHeadY);
         points[27] = new FloatPoint(shaftLeftX, centerBottom);
         points[28] = new FloatPoint(centerLeft, centerBottom);
         points[29] = new FloatPoint(centerLeft, shaftBottomY);
         points[30] = new FloatPoint(leftHeadX, shaftBottomY);
         points[31] = new FloatPoint(leftHeadX, headBottomY);
         path.addPolygon(points);
         return path;
      }
      default:
         return new PathBuilder();
      }
   }

   /**
    * Type 0 narrows the text box. Type 1 wraps the base text drawing in a mirror and an optional
    * 3D rotation, inside a save and restore pair.
    */
   @Override
   public void drawText(Bounds bounds) {
      switch(this.shapeType) {
      case 0: {
         // Leaves out the left eighth of the width, which render type 0 sets apart with its
         // vertical line at width/8.
         super.drawText(new Bounds(bounds.width / 8.0F + bounds.x, bounds.y, bounds.width * 7.0F / 8.0F, bounds.height));
         return;
      }
      case 1: {
         this.canvas.save();
         float centerX = bounds.width / 2.0F + bounds.x;
         float centerY = bounds.height / 2.0F + bounds.y;
         // Stays 1 unless the shape is flipped. Then each of flipH and flipV negates it once, so
         // the text is mirrored only when exactly one of them is set.
         float flip = 1.0F;
         if(this.flipped) {
            if(this.block.flipH) {
               flip = -1.0F;
            }

            if(this.block.flipV) {
               flip = -flip;
            }
         }

         float rotation = 0.0F;
         // Translates to the box centre, rotates by a rotation that is always zero here, scales x
         // by the flip factor, then translates back. This brackets the mirror with moves to and
         // from the centre point.
         AffineMatrix transform = new AffineMatrix();
         int defaultSize = ArrayUtils.value;
         transform.translate(centerX, centerY);
         transform.rotate(-rotation);
         transform.concat(new AffineMatrix(flip, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F), 0);
         transform.translate(-centerX, -centerY);
         // Appended after the save, so restore at the end removes both this transform and any
         // rotation added below.
         this.canvas.appendTransform(transform, 0);
         CacheKey cacheKey = this.block.document.getLayer().getCacheKey();
         boolean rotated = false;
         // The 3D rotation is applied only when the layer has a style with flags, a shadow of a
         // type other than 27, or a font. That rotation is read from the style's angles; with no
         // style, getStyle makes a default one with zero angles.
         if(cacheKey.style != null && cacheKey.style.flags != 0 || cacheKey.shadow != null && cacheKey.shadow.size != 27 || cacheKey.font != null) {
            rotated = true;
         }

         if(rotated) {
            // Each of the style's level, count and extra values is decoded with
            // DoubleCodec.readCoordinate and turned into a rotation about the same centre point.
            AffineMatrix rotationMatrix = AxisLayout.buildRotationMatrix(DoubleCodec.readCoordinate(this.block.document.getLayer().getCacheKey().getStyle().level), DoubleCodec.readCoordinate(this.block.document.getLayer().getCacheKey().getStyle().count), DoubleCodec.readCoordinate(this.block.document.getLayer().getCacheKey().getStyle().extra), new FloatPoint(centerX, centerY));
            this.canvas.appendTransform(rotationMatrix, 0);
         }

         super.drawText(bounds);
         // Pairs with the save at the top of this case so the mirror does not leak into later
         // drawing.
         this.canvas.restore();
         return;
      }
      default: {
         super.drawText(bounds);
      }
      }
   }

   /**
    * Only type 4 changes the text box. It applies an 8% inset on each side and, when slanted, an
    * extra margin so the text clears the sloped edges.
    */
   @Override
   public Bounds unrotatedBounds(Bounds bounds) {
      switch(this.shapeType) {
      case 4: {
         float x = this.originX;
         float y = this.originY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         float offset;
         if(this.block.bridge != null && ((ArrayList)this.block.bridge.delegate).size() > 0) {
            float minSide = Math.min(width, height);
            offset = ResultHelper.scaledValue((ArrayList)this.block.bridge.delegate, 0, minSide, 100000.0F);
         } else {
            offset = Math.min(width, height) * 0.23958F;
         }

         float boundsWidth = bounds.width;
         float insetX = boundsWidth * 0.08F;
         float boundsHeight = bounds.height;
         float insetY = 0.08F * boundsHeight;
         // With no slant, the insets apply to the given box and a new Bounds is returned. For 100
         // by 50 that gives (x+8, y+4, 84, 42).
         if(offset <= 0.0F) {
            bounds = new Bounds(bounds.x + insetX, bounds.y + insetY, boundsWidth - insetX * 2.0F, boundsHeight - insetY * 2.0F);
         } else {
            float margin = offset / 2.0F * 0.84000003F;
            // The slanted branch writes into the caller's Bounds object and measures from the
            // origin and the block size. For a 100 by 50 block with the default slant of 11.979,
            // the margin is 5.031, giving origin offsets 13.031 and 9.031 and a size of 73.938 by
            // 31.938.
            bounds.x = x + insetX + margin;
            bounds.y = y + insetY + margin;
            bounds.width = width - (insetX + margin) * 2.0F;
            bounds.height = height - (insetY + margin) * 2.0F;
         }

         return bounds;
      }
      default: {
         return super.unrotatedBounds(bounds);
      }
      }
   }

   /**
    * Type 0 draws a framed rectangle with guide lines. Type 1 builds one path per counter entry
    * and then draws the text through drawText. Other types use the base rendering.
    */
   @Override
   public void render() {
      switch(this.shapeType) {
      case 0: {
         float left = this.originX;
         float top = this.originY;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         PathBuilder outline = new PathBuilder();
         // This rectangle outline only feeds Clipper.createFill; the drawing calls below use the
         // coordinates directly.
         outline.path.moveTo(left, top);
         float right = width + left;
         outline.path.lineTo(right, top);
         float bottom = top + height;
         outline.path.lineTo(right, bottom);
         outline.path.lineTo(left, bottom);
         outline.path.close();
         Fill fill = Clipper.createFill(this.block.mask, outline);
         this.canvas.save();
         Paint2 stroke = Clipper.createPaint(this.block.stroke);
         // The fill is drawn only when the mask is non-empty.
         if(!this.block.mask.isEmpty()) {
            this.canvas.drawRect(null, fill, left, top, width, height);
         }

         // The frame and guide lines are stroked only when isSet returns false.
         if(!this.block.stroke.isSet()) {
            this.canvas.strokeRect(stroke, left, top, width, height);
            // The guide lines sit one eighth in from the left and the top, matching the text
            // margin in drawText type 0.
            float lineX = width / 8.0F + left;
            this.canvas.drawLine(stroke, lineX, top, lineX, bottom);
            float lineY = height / 8.0F + top;
            this.canvas.drawLine(stroke, left, lineY, right, lineY);
         }

         // Runs after the frame and guide lines, inside the save, before restore.
         this.renderBlock();
         this.canvas.restore();
         return;
      }
      case 1: {
         // Unlike type 0, this case positions from the block's bounds, not from the origin.
         float left = this.block.getBounds().x;
         float top = this.block.getBounds().y;
         float width = this.block.getBounds().width;
         float height = this.block.getBounds().height;
         CounterGroup group = this.block.counters;
         PathBuilder[] paths;
         // With no counter group, paths stays null and nothing is drawn, including the text.
         if(group == null) {
            paths = null;
         } else {
            int count = ((ArrayList)group.entries).size();
            paths = new PathBuilder[count];
            // Offsets and pixel sizes are truncated to whole numbers before scaling, so fractional
            // block positions are dropped.
            float offsetX = (float)((int)left);
            float offsetY = (float)((int)top);
            int pixelWidth = (int)width;
            int pixelHeight = (int)height;
            float currentX = 0.0F;
            float currentY = 0.0F;

            for(int index = 0; index < count; ++index) {
               float pathWidth = (float)((int)((RenderCounters)((ArrayList)group.entries).get(index)).endTime);
               float pathHeight = (float)((int)((RenderCounters)((ArrayList)group.entries).get(index)).startTime);
               float targetWidth;
               // A zero path width falls back to a scale of the truncated default DPI times
               // 0.013888889, divided by 12700. Otherwise the scale maps the entry's width to the
               // block's pixel width: a 200-pixel block with an entry width of 400 gives 0.5.
               if(pathWidth == 0.0F) {
                  targetWidth = (float)((int)DefaultDpi.getDefaultDpi()) * 0.013888889F;
                  pathWidth = 12700.0F;
               } else {
                  targetWidth = (float)pixelWidth;
               }

               float scaleX = targetWidth / pathWidth;
               float scaleY;
               if(pathHeight == 0.0F) {
                  scaleY = (float)((int)DefaultDpi.getDefaultDpi()) * 0.013888889F / 12700.0F;
               } else {
                  scaleY = (float)pixelHeight / pathHeight;
               }

               PathBuilder shapePath = new PathBuilder();

               // Each item is one drawing command. currentX and currentY carry the pen position
               // between items and start at 0,0 for every entry.
               for(RenderPathItem item : (ArrayList<RenderPathItem>)((RenderCounters)((ArrayList)group.entries).get(index)).items) {
                  FloatPoint[] points = new FloatPoint[4];
                  item.items.size();
                  // Copies up to four points; slots beyond the item's size stay null.
                  if(item.items.size() == 1) {
                     points[0] = (FloatPoint)item.items.get(0);
                  } else if(item.items.size() == 2) {
                     points[0] = (FloatPoint)item.items.get(0);
                     points[1] = (FloatPoint)item.items.get(1);
                  } else if(item.items.size() == 3) {
                     points[0] = (FloatPoint)item.items.get(0);
                     points[1] = (FloatPoint)item.items.get(1);
                     points[2] = (FloatPoint)item.items.get(2);
                  } else if(item.items.size() == 4) {
                     points[0] = (FloatPoint)item.items.get(0);
                     points[1] = (FloatPoint)item.items.get(1);
                     points[2] = (FloatPoint)item.items.get(2);
                     points[3] = (FloatPoint)item.items.get(3);
                  }

                  // 0: line, 1: cubic curve, 2: move, 3: close, 5: arc
                  switch(item.count) {
                  // The line's end point is the second point. The first slot is not read here.
                  case 0: {
                     FloatPoint end = points[1];
                     float endX = end.xCoord * scaleX + offsetX;
                     float endY = end.yCoord * scaleY + offsetY;
                     shapePath.addLineCoords(currentX, currentY, endX, endY);
                     currentY = endY;
                     currentX = endX;
                     break;
                  }
                  case 1: {
                     FloatPoint firstControl = points[1];
                     float firstControlX = firstControl.xCoord * scaleX + offsetX;
                     float firstControlY = firstControl.yCoord * scaleY + offsetY;
                     FloatPoint secondControl = points[2];
                     float secondControlX = secondControl.xCoord * scaleX + offsetX;
                     float secondControlY = secondControl.yCoord * scaleY + offsetY;
                     FloatPoint end = points[3];
                     float endX = end.xCoord * scaleX + offsetX;
                     float endY = end.yCoord * scaleY + offsetY;
                     shapePath.addCubic(currentX, currentY, firstControlX, firstControlY, secondControlX, secondControlY, endX, endY);
                     currentY = endY;
                     currentX = endX;
                     break;
                  }
                  // A move adds nothing to the path. It only relocates the pen, after invalidating
                  // the builder's cache.
                  case 2: {
                     shapePath.invalidateCache();
                     FloatPoint start = points[0];
                     float startPointX = start.xCoord * scaleX + offsetX;
                     float startPointY = start.yCoord * scaleY + offsetY;
                     currentY = startPointY;
                     currentX = startPointX;
                     break;
                  }
                  case 3:
                     shapePath.closeSubpath();
                     break;
                  // Radii are scaled, but the angles are used as raw degrees.
                  case 5: {
                     FloatPoint radius = points[1];
                     float radiusX = radius.xCoord * scaleX;
                     float radiusY = radius.yCoord * scaleY;
                     FloatPoint angles = points[2];
                     float startAngle = angles.xCoord;
                     float sweepAngle = angles.yCoord;
                     // A zero sweep becomes 0.1 degrees.
                     if(0.0F == sweepAngle) {
                        sweepAngle = 0.1F;
                     }

                     // find the ellipse center from the current point and the start angle
                     double centerX;
                     double centerY;
                     // At 0 or 360 degrees the pen is on the ellipse's right end, so the centre is
                     // radiusX to the left. At 180 degrees it is radiusX to the right.
                     if(0.0 == startAngle % 180.0F) {
                        centerX = 0.0 == startAngle % 360.0F ? currentX - radiusX : currentX + radiusX;
                        centerY = currentY;
                     } else {
                        double angleMod = startAngle % 360.0F;
                        // At 90 or -270 degrees the centre is radiusY above the pen. At -90 or 270
                        // degrees it is radiusY below.
                        if(90.0 != angleMod && -270.0 != angleMod) {
                           if(-90.0 != angleMod && 270.0 != angleMod) {
                              // For other angles, deltaX is the horizontal distance from the
                              // centre to the ellipse point on a ray at that angle. Two candidate
                              // centres lie at the pen x minus and plus deltaX, each on the line
                              // of slope tan through the pen.
                              double radians = startAngle / 180.0F * 3.141592653589793;
                              double tan = Math.tan(radians);
                              double deltaX = radiusX * radiusY / Math.sqrt(radiusX * radiusX * tan * tan + radiusY * radiusY);
                              double fromX = currentX;
                              double firstX = fromX - deltaX;
                              double fromY = currentY;
                              double firstDelta = fromX - firstX;
                              double firstY = fromY - tan * firstDelta;
                              centerX = deltaX + fromX;
                              double secondDelta = fromX - centerX;
                              centerY = fromY - tan * secondDelta;
                              double deltaY = fromY - firstY;
                              double distance = Math.sqrt(deltaY * deltaY + firstDelta * firstDelta);
                              double difference = Math.cos(radians) - secondDelta / distance;
                              // Tracing the values, distance equals deltaX divided by the absolute
                              // value of cos, so difference equals cos plus its absolute value.
                              // This is near zero only when cos is negative, which keeps the
                              // right-hand candidate; positive cos picks the left-hand one.
                              if(!(difference < 1e-10) || !(difference > -1e-10)) {
                                 centerX = firstX;
                                 centerY = firstY;
                              }
                           } else {
                              centerX = currentX;
                              centerY = currentY + radiusY;
                           }
                        } else {
                           centerX = currentX;
                           centerY = currentY - radiusY;
                        }
                     }

                     // addArc takes the top-left corner of the ellipse's bounding box and the full
                     // diameters.
                     FloatPoint corner = new FloatPoint();
                     corner.xCoord = (float)(centerX - radiusX);
                     corner.yCoord = (float)(centerY - radiusY);
                     shapePath.addArc(corner.xCoord, corner.yCoord, radiusX * 2.0F, radiusY * 2.0F, startAngle, sweepAngle);
                     // The pen moves to the last x,y pair written by the arc. An empty coordinate
                     // array throws an IllegalArgumentException, which stops rendering.
                     int pointCount = shapePath.path.coordCount;
                     if(pointCount == 0) {
                        throw new IllegalArgumentException("Invalid parameter used.");
                     }

                     float[] data = shapePath.path.coords;
                     currentX = data[pointCount - 2];
                     currentY = data[pointCount - 1];
                     break;
                  }
                  default:
                     break;
                  }
               }

               paths[index] = shapePath;
            }
         }

         // Drawing needs at least one entry; an empty group draws nothing and no text.
         if(paths != null) {
            int length = paths.length;
            if(length > 0) {
               float boundsLeft = this.block.getBounds().x;
               float boundsTop = this.block.getBounds().y;
               float boundsWidth = this.block.getBounds().width;
               float boundsHeight = this.block.getBounds().height;
               this.canvas.save();
               PathBuilder outline = new PathBuilder();
               outline.path.moveTo(boundsLeft, boundsTop);
               float right = boundsWidth + boundsLeft;
               outline.path.lineTo(right, boundsTop);
               float bottom = boundsTop + boundsHeight;
               outline.path.lineTo(right, bottom);
               outline.path.lineTo(boundsLeft, bottom);
               outline.path.close();
               Fill fill = Clipper.createFill(this.block.mask, outline);
               Paint2 stroke = Clipper.createPaint(this.block.stroke);

               // Every path uses the same fill, built from the block's rectangle, and the same
               // stroke. Fill and stroke follow the same mask and isSet conditions as type 0.
               for(int index = 0; index < length; ++index) {
                  if(!this.block.mask.isEmpty()) {
                     this.canvas.drawPath(null, fill, paths[index]);
                  }

                  if(!this.block.stroke.isSet()) {
                     this.canvas.strokePath(stroke, paths[index]);
                  }
               }

               // Draws the text after the shapes and before restore, through this class's
               // drawText, so type 1 text gets the mirror and optional rotation.
               this.drawText(this.block.getBounds());
               this.canvas.restore();
               return;
            }
         }

         return;
      }
      default: {
         super.render();
      }
      }
   }
}

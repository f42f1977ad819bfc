/*
 * Draws several preset shapes, with the final kind field choosing what each override does. newPath
 * builds the outline polygon for kinds 1, 2 and 4. paintAll draws only a text label for kind 2.
 * drawDecorations draws a cylinder for kind 0 and a five-part scroll for kind 3, building the
 * scroll parts through arcPath. paintContent narrows the text area for kind 0. Any kind without a
 * case falls back to the superclass, or to an empty path in newPath. Adjust values from
 * node.pivot.items are read as fractions of 21600 of the shape's width or height, and node.scale
 * picks one of four orientations.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.render.Color2;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;

// Renderer for several preset shapes; kind selects what each override draws.
public final class ArrowShape extends ElementRenderer {
  /**
   * Set once in a constructor and read by every override's switch. Kinds 0 to 4 have cases; any
   * other value falls through to superclass behaviour or an empty path.
   */
  public final int kind;

  /**
   * Fixes kind to 1 and turns the shape by appending a transform picked from node.scale. The
   * transform is appended after super() so that this.canvas and this.node are already assigned.
   */
  public ArrowShape(AbstractCanvas canvas, float startX, float startY,
                    Widget node) {
    super(canvas, startX, startY, node);
    this.kind = 1;
    switch (this.node.scale) {
      // The height term in the translation keeps the flipped outline inside the node's own
      // 0..height band instead of moving it to negative y.
      case 2:// Mirror vertically.
        this.canvas.appendTransform(
            new AffineMatrix(1f, 0f, 0f, -1f, 0f, this.node.height), 0);
        break;
      case 3:// Rotate by 180°.
        this.canvas.appendTransform(
            new AffineMatrix(-1f, 0f, 0f, -1f, this.node.width,
                this.node.height), 0);
        break;
      case 4:// Mirror horizontally.
        this.canvas.appendTransform(
            new AffineMatrix(-1f, 0f, 0f, 1f, this.node.width, 0f), 0);
        break;
      // A scale of 1, or any value other than 2, 3 or 4, appends nothing and leaves the outline in
      // its natural orientation.
      default:
        break;
    }
  }

  /**
   * Takes kind from the caller and appends no orientation transform. Kinds 2 and 3 therefore
   * handle node.scale themselves, in newPath and in arcPath.
   */
  public ArrowShape(AbstractCanvas canvas, float startX, float startY,
                    Widget node, int kind) {
    super(canvas, startX, startY, node);
    this.kind = kind;
  }

  /**
   * Returns an outline fitted to bounds for kinds 1, 2 and 4. Each call builds a new PathBuilder,
   * so callers can keep or change it freely.
   */
  @Override
  public final PathBuilder newPath(Bounds bounds) {
    switch (this.kind) {
      case 1: {
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        float adjX1;
        float adjX2;
        float adjX3;
        float adjY1;
        float adjY2;
        float adjY3;
        // The number of pivot items decides which offsets come from the node and which use the
        // built-in fractions 9146, 18486 and 6314 of 21600. Each X offset and its Y offset read
        // the same item's x, once scaled by width and once by height.
        if (this.node.pivot.items.size() == 3) {
          adjX1 = this.node.pivot.items.get(0).x / 21600.0F * width;
          adjX2 = this.node.pivot.items.get(1).x * width / 21600.0F;
          adjX3 = this.node.pivot.items.get(2).x * width / 21600.0F;
          adjY1 = this.node.pivot.items.get(0).x / 21600.0F * height;
          adjY2 = this.node.pivot.items.get(1).x * height / 21600.0F;
          adjY3 = this.node.pivot.items.get(2).x * height / 21600.0F;
        } else if (this.node.pivot.items.size() == 2) {
          adjX1 = width * 9146.0F / 21600.0F;
          adjX2 = this.node.pivot.items.get(0).x * width / 21600.0F;
          adjX3 = this.node.pivot.items.get(1).x * width / 21600.0F;
          adjY2 = this.node.pivot.items.get(0).x * height / 21600.0F;
          adjY3 = this.node.pivot.items.get(1).x * height / 21600.0F;
          adjY1 = 9146.0F * height / 21600.0F;
        } else if (this.node.pivot.items.size() == 1) {
          adjX1 = this.node.pivot.items.get(0).x * width / 21600.0F;
          adjX2 = width * 18486.0F / 21600.0F;
          adjY1 = this.node.pivot.items.get(0).x * height / 21600.0F;
          adjY3 = 6314.0F * height / 21600.0F;
          adjX3 = width * 6314.0F / 21600.0F;
          adjY2 = 18486.0F * height / 21600.0F;
        } else {
          adjX1 = width * 9146.0F / 21600.0F;
          adjY3 = 6314.0F * height / 21600.0F;
          adjX3 = width * 6314.0F / 21600.0F;
          adjY1 = 9146.0F * height / 21600.0F;
          adjX2 = width * 18486.0F / 21600.0F;
          adjY2 = 18486.0F * height / 21600.0F;
        }
        PathBuilder path = new PathBuilder();
        // Derived corners of the 12-vertex outline. With the defaults above at the origin: barX =
        // 63.14, barTop and innerRight = 216 − 184.86 + 91.46 = 122.6, shoulderY = 63.14, and
        // outerX and outerY = 184.86.
        float barX = adjX3 + left;
        float barTop = height - adjY2 + top + adjY1;
        float innerLeft = left + adjX1;
        float innerRight = width - adjX2 + innerLeft;
        float shoulderY = adjY3 + top;
        float outerX = left + adjX2;
        float outerY = adjY2 + top;
        // The vertices go in drawing order. The left tip sits at y = 153.73 in the default
        // example, and the upper tip sits at x = 153.73, y = 0.
        path.addPolygon(new FloatPoint[]{
            new FloatPoint(left, (height - adjY1) / 2.0F + top + adjY1),
            new FloatPoint(barX, top + adjY1),
            new FloatPoint(barX, barTop),
            new FloatPoint(innerRight, barTop),
            new FloatPoint(innerRight, shoulderY),
            new FloatPoint(innerLeft, shoulderY),
            new FloatPoint((width - adjX1) / 2.0F + innerLeft, top),
            new FloatPoint(width + left, shoulderY),
            new FloatPoint(outerX, shoulderY),
            new FloatPoint(outerX, outerY),
            new FloatPoint(barX, outerY),
            new FloatPoint(barX, top + height)});
        return path;
      }
      case 2: {
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        // inset is the part of the width left for the point. By default the body takes 0.7358 of
        // the width, so a width of 100 gives inset 26.42. A pivot x of 15894 gives the same
        // result.
        float inset = width - (this.node.pivot.items.size() > 0
            ? this.node.pivot.items.get(0).x / 21600.0F * width : 0.73583335F * width);
        PathBuilder path = new PathBuilder();
        FloatPoint[] points = new FloatPoint[5];
        // This kind only comes from the second constructor, so orientation is chosen here and not
        // by a canvas transform. The pentagon is symmetric about its horizontal centre, so scale 2
        // (vertical mirror) draws the same shape as scale 1, and scale 3 (rotation) draws the same
        // shape as scale 4 (horizontal mirror).
        int scale = this.node.scale;
        // Any scale other than 1 to 4 leaves the path empty.
        if (scale != 1 && scale != 2) {
          if (scale == 3 || scale == 4) {
            // Left-pointing outline, built from five separate line segments that end where they
            // started.
            float right = width + left;
            float pointX = inset + left;
            points[0] = new FloatPoint(right, top);
            points[1] = new FloatPoint(pointX, top);
            points[2] = new FloatPoint(left, height / 2.0F + top);
            float bottom = top + height;
            points[3] = new FloatPoint(pointX, bottom);
            points[4] = new FloatPoint(right, bottom);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[0]);
          }
        } else {
          // Right-pointing outline. For left = top = 0, width 100, height 40 and inset 26.42, the
          // vertices are (0,0), (73.58,0), (100,20), (73.58,40) and (0,40).
          points[0] = new FloatPoint(left, top);
          float right = width + left;
          float pointX = right - inset;
          points[1] = new FloatPoint(pointX, top);
          points[2] = new FloatPoint(right, height / 2.0F + top);
          float bottom = top + height;
          points[3] = new FloatPoint(pointX, bottom);
          points[4] = new FloatPoint(left, bottom);
          path.addPolygon(points);
        }
        return path;
      }
      case 4: {
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        // A four-way arrow. The y of each pivot item tags which parameter its x sets: 327 for
        // headHalfWidth (scaled by width), 328 for shaftHalfWidth (scaled by width), and 329 for
        // headLength (scaled by height).
        int size = this.node.pivot.items.size();
        float shaftHalfWidth = 0.0F;
        float headHalfWidth;
        float headLength;
        // A single item tagged 327 or 328 sets that parameter. Any other tag is treated as
        // headLength. The values not set use 0.29833 and 0.40097 of the width and 0.20167 of the
        // height.
        if (size == 1) {
          if (this.node.pivot.items.get(0).y == 327) {
            headHalfWidth = this.node.pivot.items.get(0).x / 21600.0F * width;
            shaftHalfWidth = 0.40097222F * width;
            headLength = height * 0.20166667F;
          } else if (this.node.pivot.items.get(0).y != 328) {
            headHalfWidth = 0.29833335F * width;
            shaftHalfWidth = width * 0.40097222F;
            headLength = this.node.pivot.items.get(0).x * height / 21600.0F;
          } else {
            headHalfWidth = 0.29833335F * width;
            shaftHalfWidth = this.node.pivot.items.get(0).x * width / 21600.0F;
            headLength = height * 0.20166667F;
          }
        } else if (size == 2) {
          if (this.node.pivot.items.get(0).y == 327
              && this.node.pivot.items.get(1).y == 328) {
            headHalfWidth = this.node.pivot.items.get(0).x / 21600.0F * width;
            shaftHalfWidth = this.node.pivot.items.get(1).x * width / 21600.0F;
            headLength = height * 0.20166667F;
          } else if (this.node.pivot.items.get(0).y == 327
              && this.node.pivot.items.get(1).y == 329) {
            headHalfWidth = this.node.pivot.items.get(0).x / 21600.0F * width;
            shaftHalfWidth = 0.40097222F * width;
            headLength = this.node.pivot.items.get(1).x * height / 21600.0F;
          } else if (this.node.pivot.items.get(0).y == 328
              && this.node.pivot.items.get(1).y == 329) {
            headHalfWidth = 0.29833335F * width;
            shaftHalfWidth = this.node.pivot.items.get(0).x * width / 21600.0F;
            headLength = this.node.pivot.items.get(1).x * height / 21600.0F;
          } else {
            headHalfWidth = 0.0F;
            headLength = 0.0F;
          }
        } else if (size == 3) {
          headHalfWidth = this.node.pivot.items.get(0).x / 21600.0F * width;
          shaftHalfWidth = this.node.pivot.items.get(1).x * width / 21600.0F;
          headLength = this.node.pivot.items.get(2).x * height / 21600.0F;
        } else {
          headHalfWidth = 0.30203703F * width;
          shaftHalfWidth = 0.40814814F * width;
          headLength = height * 0.20166667F;
        }
        // With a 100 by 100 box and the no-item defaults: headMargin = 19.8, headOffset = 30.2,
        // shaftMargin = 9.19, barbDepth = 10.61 and shaftOffset = 40.81. The same width-based
        // margins also set the thickness of the horizontal arms.
        float headMargin = (width - headHalfWidth * 2.0F) / 2.0F;
        float halfWidth = width / 2.0F;
        float headOffset = halfWidth - headMargin;
        float shaftMargin = (width - shaftHalfWidth * 2.0F) / 2.0F;
        float barbDepth = headMargin - shaftMargin;
        float shaftOffset = halfWidth - shaftMargin;
        // The 24 vertices run clockwise on screen from the left base of the top head: top head,
        // right arm and head, bottom head, then left arm and head. addPolygon joins the last
        // vertex back to the first.
        FloatPoint[] points = new FloatPoint[24];
        float topHeadLeft = left + headOffset;
        float topHeadBase = top + headLength;
        points[0] = new FloatPoint(topHeadLeft, topHeadBase);
        float centerX = halfWidth + left;
        points[1] = new FloatPoint(centerX, top);
        float right = width + left;
        float topHeadRight = right - headOffset;
        points[2] = new FloatPoint(topHeadRight, topHeadBase);
        float shaftRight = right - shaftOffset;
        points[3] = new FloatPoint(shaftRight, topHeadBase);
        float centerY = height / 2.0F + top;
        float shaftTop = centerY - shaftMargin;
        points[4] = new FloatPoint(shaftRight, shaftTop);
        float rightHeadBase = right - headLength;
        points[5] = new FloatPoint(rightHeadBase, shaftTop);
        float rightHeadTop = shaftTop - barbDepth;
        points[6] = new FloatPoint(rightHeadBase, rightHeadTop);
        points[7] = new FloatPoint(right, centerY);
        float shaftBottom = shaftMargin + centerY;
        float rightHeadBottom = shaftBottom + barbDepth;
        points[8] = new FloatPoint(rightHeadBase, rightHeadBottom);
        points[9] = new FloatPoint(rightHeadBase, shaftBottom);
        points[10] = new FloatPoint(shaftRight, shaftBottom);
        float bottom = top + height;
        float bottomHeadBase = bottom - headLength;
        points[11] = new FloatPoint(shaftRight, bottomHeadBase);
        points[12] = new FloatPoint(topHeadRight, bottomHeadBase);
        points[13] = new FloatPoint(centerX, bottom);
        points[14] = new FloatPoint(topHeadLeft, bottomHeadBase);
        // Equals left + shaftOffset, the left edge of the vertical arm. With the example numbers
        // it is 30.2 + 10.61 = 40.81.
        float shaftLeft = topHeadLeft + barbDepth;
        points[15] = new FloatPoint(shaftLeft, bottomHeadBase);
        points[16] = new FloatPoint(shaftLeft, shaftBottom);
        float leftHeadBase = left + headLength;
        points[17] = new FloatPoint(leftHeadBase, shaftBottom);
        points[18] = new FloatPoint(leftHeadBase, rightHeadBottom);
        points[19] = new FloatPoint(left, centerY);
        points[20] = new FloatPoint(leftHeadBase, rightHeadTop);
        points[21] = new FloatPoint(leftHeadBase, shaftTop);
        points[22] = new FloatPoint(shaftLeft, shaftTop);
        points[23] = new FloatPoint(shaftLeft, topHeadBase);
        PathBuilder path = new PathBuilder();
        path.addPolygon(points);
        return path;
      }
      default:
        // Kinds 0 and 3 reach here and get an empty path. They draw their geometry in
        // drawDecorations.
        return new PathBuilder();
    }
  }

  /**
   * Kind 2 draws only a text label and returns without calling super.paintAll. Every other kind
   * keeps the superclass painting.
   */
  @Override
  public final void paintAll() {
    switch (this.kind) {
      case 2: {
        // Draw textbox.
        Bounds nodeRect = this.node.getBounds();
        // The double negation equals isSet(). A set stroke passes minus half of stroke.scale to
        // offset on both axes, so a stroke scale of 2 gives −1.
        if (!!this.node.stroke.isSet()) {
          float inset = -(this.node.stroke.scale / 2.0F);
          nodeRect.offset(inset, inset);
        }

        float fontSize = this.node.font.getFontSize();

        // A quarter of the font size as horizontal padding.
        float padding = fontSize / 4.0F;

        // gravityH values 7 and 9 pad the left side, and 0 and 8 pad the right side. Any other
        // value gets no padding. A 12-unit font gives 3 units of padding.
        int gravity = this.node.gravityH;
        if (gravity != 7 && gravity != 9) {
          if (gravity == 0 || gravity == 8) {
            // The int cast truncates, so a right margin of 0.5 also counts as zero and the padding
            // is still applied.
            if ((int) this.node.margins.right == 0) {
              nodeRect.width -= padding;
            }
            nodeRect.width -= 0.0F;
          }
        } else {
          if ((int) this.node.margins.left == 0) {
            nodeRect.x += padding;
          }
          nodeRect.x += 0.0F;
        }

        // Only a rotation of exactly 270 moves the label rectangle down, by a fixed 11 units.
        if (this.node.rotation == 270) {
          nodeRect.y += 11.0F;
        }

        // text must be non-null, because calling equals on null throws NullPointerException.
        if (!this.node.text.equals("\n")) {
          // A lone newline means there is no text to paint.
          DrawUtil.drawLabel(
              this.canvas, this.node, nodeRect,
              this.node.text, this.node.maxLines, this.node.font,
              this.node.color, this.node.gravityH,
              this.node.gravityV);
        }
        return;
      }
      default:
        super.paintAll();
        return;
    }
  }

  /**
   * Kind 0 draws a cylinder and kind 3 draws a scroll. Both then call super.paintAll instead of
   * super.drawDecorations. Other kinds keep the superclass decorations.
   */
  @Override
  public final void drawDecorations() {
    switch (this.kind) {
      case 0: {
        // The position comes from startX/startY, while the size comes from the node's bounds.
        float left = this.startX, top = this.startY;
        float w = this.node.getBounds().width, h = this.node.getBounds().height;

        // save/restore brackets all of kind 0's drawing, including super.paintAll. Any canvas
        // state changed in between is undone before returning.
        this.canvas.save();
        // This rectangle is only passed to createFill and is never drawn itself.
        PathBuilder path = new PathBuilder();
        path.path.moveTo(left, top);
        path.path.lineTo(left + w, top);
        path.path.lineTo(left + w, top + h);
        path.path.lineTo(left, top + h);
        path.path.close();
        Fill fillPaint = DrawUtil.createFill(this.node.mask, path);
        Paint2 strokePaint = Clipper.createStroke(this.node.stroke);

        // Draw ellipse & arcs
        if (!this.node.mask.isEmpty()) {
          // The top ellipse takes the top third, so its centre line lies at h/6. For h = 90 it
          // spans 0..30, the walls run from 15 to 75, and the bottom arc's ellipse spans 60..90.
          this.canvas.fillEllipse(fillPaint, left, top, w, h / 3);
          // Side wall between the top and bottom arcs.
          PathBuilder wallPathFill = new PathBuilder();
          // The wall is filled after the top ellipse and joins the lower half of the top ellipse
          // to the lower half of the bottom ellipse.
          wallPathFill.addArc(left, top, w, h / 3, 0, 180);
          wallPathFill.addLineCoords(left, top + h / 6, left, top + 5 * h / 6);
          wallPathFill.addArc(left, top + 2 * h / 3.0f, w, h / 3, 180, -180);
          wallPathFill.addLineCoords(left + w, top + 5 * h / 6, left + w, top + h / 6);
          wallPathFill.closeSubpath();
          this.canvas.drawPath(null, fillPaint, wallPathFill);
        }
        // Strokes come after both fills, so the outlines sit on top of the filled areas.
        if (!!this.node.stroke.isSet()) {
          this.canvas.strokeEllipse(strokePaint, left, top, w, h / 3);
          this.canvas.drawArc(strokePaint, left, top, w, h / 3, 0, 180);
          this.canvas.drawLine(strokePaint, left, top + h / 6, left, top + 5 * h / 6);
          this.canvas.drawArc(strokePaint, left, top + 2 * h / 3.0f, w, h / 3, 180, -180);
          this.canvas.drawLine(strokePaint, left + w, top + 5 * h / 6, left + w, top + h / 6);
        }
        super.paintAll();
        this.canvas.restore();
        return;
      }
      case 3: {
        // The scroll is placed from node.posX/posY and node.width/height, not from startX/startY,
        // and no save/restore is done here.
        float x = this.node.posX, y = this.node.posY;
        float w = this.node.width, h = this.node.height;
        Paint2 strokePaint = Clipper.createStroke(this.node.stroke);
        PathBuilder path0 = this.arcPath(x, y, w, h, 0);
        Fill fill0 = DrawUtil.createFill(this.node.mask, path0);
        PathBuilder path1 = this.arcPath(x, y, w, h, 1);
        Fill fill1 = DrawUtil.createFill(this.node.mask, path1);
        PathBuilder path2 = this.arcPath(x, y, w, h, 2);
        // Sections 2 and 4 get fills from createFillScaled with 0.8, and the other sections use
        // the plain fill.
        Fill fill2 = DrawUtil.createFillScaled(this.node.mask, path2, 0.8F, 0.0F);
        PathBuilder path3 = this.arcPath(x, y, w, h, 3);
        Fill fill3 = DrawUtil.createFill(this.node.mask, path3);
        PathBuilder path4 = this.arcPath(x, y, w, h, 4);
        Fill fill4 = DrawUtil.createFillScaled(this.node.mask, path4, 0.8F, 0.0F);

        // The fill order 0, 1, 3, 2, 4 puts sections 2 and 4 on top of the others.
        if (!this.node.mask.isEmpty()) {
          this.canvas.drawPath(null, fill0, path0);
          this.canvas.drawPath(null, fill1, path1);
          this.canvas.drawPath(null, fill3, path3);
          this.canvas.drawPath(null, fill2, path2);
          this.canvas.drawPath(null, fill4, path4);
        }
        // The outlines are stroked in section order after all fills.
        if (!!this.node.stroke.isSet()) {
          this.canvas.strokePath(strokePaint, path0);
          this.canvas.strokePath(strokePaint, path1);
          this.canvas.strokePath(strokePaint, path2);
          this.canvas.strokePath(strokePaint, path3);
          this.canvas.strokePath(strokePaint, path4);
        }

        super.paintAll();
        return;
      }
      default:
        super.drawDecorations();
        return;
    }
  }

  /**
   * Returns the path of one of the five sections of the scroll shape.
   */
  public final PathBuilder arcPath(float x, float y, float w, float h, int type) {
    PathBuilder path = new PathBuilder();
    float r;
    // r is the roll size: the pivot adjust as a fraction of 21600 of the node's smaller side. With
    // no adjust it is 2761/21600 of that side, so a smaller side of 216 gives r = 27.61. r uses
    // node.width/height, while placement uses the x, y, w and h arguments.
    if (this.node.pivot.items.size() > 0) {
      float adjust = ConversionUtils.toFloat(this.node.pivot.items.get(0).x);
      r = adjust * (this.node.width > this.node.height ?
          this.node.height : this.node.width) / 21600.0F;
    } else {
      r = (this.node.width > this.node.height ?
          this.node.height : this.node.width) * 2761.0F / 21600.0F;
    }
    // Each node.scale case draws the same five sections mirrored or turned, in the same way the
    // first constructor's matrices do: 1 is upright, 2 is mirrored vertically, 3 is turned 180°,
    // and 4 is mirrored horizontally. Any other scale returns an empty path.
    switch (this.node.scale) {
      case 1: {
        // Section 0 is the sheet outline. It starts down the roll's inner edge at x + r, runs
        // along the bottom edge and up the right side at right − r, and ends at the small top curl
        // of radius r/2.
        if (type == 0) {
          float arcX = x + r;
          path.addArc(arcX, y, r, r, 0.0F, -180.0F);
          float halfR = r / 2.0F;
          float innerTop = y + halfR;
          float bottom = y + h;
          float innerBottom = bottom - halfR;
          path.addLineCoords(arcX, innerTop, arcX, innerBottom);
          float lowerArcY = bottom - r;
          path.addArc(x, lowerArcY, r, r, 0.0F, 90.0F);
          path.endSegment();
          float right = x + w;
          float oneAndHalfR = 1.5F * r;
          path.addLineCoords(x + halfR, bottom, right - oneAndHalfR, bottom);
          float twoR = 2.0F * r;
          path.addArc(right - twoR, lowerArcY, r, r, 90.0F, -90.0F);
          float rightEdge = right - r;
          path.addLineCoords(rightEdge, innerBottom, rightEdge, y + r);
          path.addArc(r * 1.25F + x, innerTop, halfR, halfR, 90.0F, 180.0F);
          path.addLineCoords(x + oneAndHalfR, innerTop, x + twoR, innerTop);
          return path;
        } else if (type == 1) {
          path.addArc(x + r, y, r, r, -90.0F, 180.0F);
          path.endSegment();
          float lineStart = 1.5F * r + x;
          float lineY = y + r;
          float right = x + w;
          float lineEnd = right - r / 2.0F;
          path.addLineCoords(lineStart, lineY, lineEnd, lineY);
          path.addArc(right - r, y, r, r, 90.0F, -180.0F);
          path.addLineCoords(lineEnd, y, lineStart, y);
          return path;
        } else if (type == 2) {
          path.addArc(x + r, y, r, r, 0.0F, 90.0F);
          float halfR = r / 2.0F;
          path.addArc(r * 1.25F + x, y + halfR, halfR, halfR, 90.0F, 180.0F);
          path.closeSubpath();
          return path;
        } else {
          float arcX = 0.25F * r + x;
          float bottom = y + h;
          float arcY = bottom - r;
          float halfR = r / 2.0F;
          if (type == 3) {
            path.addArc(arcX, arcY, halfR, halfR, -90.0F, 180.0F);
            path.endSegment();
            float innerX = halfR + x;
            float innerY = bottom - halfR;
            float outerX = x + r;
            path.addLineCoords(innerX, innerY, outerX, innerY);
            path.addLineCoords(outerX, innerY, outerX, arcY);
            path.addLineCoords(outerX, arcY, innerX, arcY);
            return path;
          }
          path.addArc(arcX, arcY, halfR, halfR, 90.0F, -180.0F);
          path.endSegment();
          path.addArc(x, arcY, r, r, -90.0F, -270.0F);
          float lineY = bottom - halfR;
          path.addLineCoords(x + r, lineY, x + halfR, lineY);
          return path;
        }
      }
      // Mirrored vertically from case 1. The top roll moves to the bottom edge, and the sweep
      // angles change sign.
      case 2: {
        if (type == 0) {
          float arcX = x + r;
          float bottom = y + h;
          float lowerArcY = bottom - r;
          path.addArc(arcX, lowerArcY, r, r, 0.0F, 180.0F);
          float halfR = r / 2.0F;
          float innerBottom = bottom - halfR;
          float innerTop = y + halfR;
          path.addLineCoords(arcX, innerBottom, arcX, innerTop);
          path.addArc(x, y, r, r, 0.0F, -90.0F);
          path.endSegment();
          float right = x + w;
          float oneAndHalfR = 1.5F * r;
          path.addLineCoords(x + halfR, y, right - oneAndHalfR, y);
          float twoR = 2.0F * r;
          path.addArc(right - twoR, y, r, r, 270.0F, 90.0F);
          float rightEdge = right - r;
          path.addLineCoords(rightEdge, innerTop, rightEdge, lowerArcY);
          path.addArc(r * 1.25F + x, lowerArcY, halfR, halfR, 270.0F, -180.0F);
          path.addLineCoords(x + oneAndHalfR, innerBottom, x + twoR, innerBottom);
          return path;
        } else if (type == 1) {
          float bottom = y + h;
          float arcY = bottom - r;
          path.addArc(x + r, arcY, r, r, 270.0F, 180.0F);
          path.endSegment();
          float lineStart = 1.5F * r + x;
          float right = x + w;
          float lineEnd = right - r / 2.0F;
          path.addLineCoords(lineStart, bottom, lineEnd, bottom);
          path.addArc(right - r, arcY, r, r, 90.0F, -180.0F);
          path.addLineCoords(lineEnd, arcY, lineStart, arcY);
          return path;
        } else if (type == 2) {
          float arcY = y + h - r;
          path.addArc(x + r, arcY, r, r, 0.0F, -90.0F);
          float halfR = r / 2.0F;
          path.addArc(r * 1.25F + x, arcY, halfR, halfR, 270.0F, -180.0F);
          path.closeSubpath();
          return path;
        } else {
          float arcX = 0.25F * r + x;
          float halfR = r / 2.0F;
          float arcY = y + halfR;
          if (type == 3) {
            path.addArc(arcX, arcY, halfR, halfR, 270.0F, 180.0F);
            path.endSegment();
            float innerX = x + halfR;
            float outerY = y + r;
            float outerX = x + r;
            path.addLineCoords(innerX, outerY, outerX, outerY);
            path.addLineCoords(outerX, outerY, outerX, arcY);
            path.addLineCoords(outerX, arcY, innerX, arcY);
            return path;
          }
          path.addArc(arcX, arcY, halfR, halfR, 270.0F, 180.0F);
          path.endSegment();
          path.addArc(x, y, r, r, 90.0F, 270.0F);
          path.addLineCoords(x + r, arcY, x + halfR, arcY);
          return path;
        }
      }
      // Turned 180° from case 1. The roll runs along the bottom and the curls sit at the right
      // edge, measured back from right = x + w.
      case 3: {
        if (type == 0) {
          float right = x + w;
          float leftArcX = right - r * 2.0F;
          float bottom = y + h;
          float lowerArcY = bottom - r;
          path.addArc(leftArcX, lowerArcY, r, r, 180.0F, -180.0F);
          float rightEdge = right - r;
          float halfR = r / 2.0F;
          float innerBottom = bottom - halfR;
          float innerTop = y + halfR;
          path.addLineCoords(rightEdge, innerBottom, rightEdge, innerTop);
          path.addArc(rightEdge, y, r, r, 180.0F, 90.0F);
          path.endSegment();
          float oneAndHalfR = 1.5F * r;
          path.addLineCoords(right - halfR, y, x + oneAndHalfR, y);
          float leftEdge = x + r;
          path.addArc(leftEdge, y, r, r, 270.0F, -90.0F);
          path.addLineCoords(leftEdge, innerTop, leftEdge, lowerArcY);
          float lineEnd = right - oneAndHalfR;
          path.addLineCoords(leftEdge, lowerArcY, lineEnd, lowerArcY);
          path.addArc(right - r * 1.75F, lowerArcY, halfR, halfR, 270.0F, 180.0F);
          path.addLineCoords(lineEnd, innerBottom, leftArcX, innerBottom);
          return path;
        } else if (type == 1) {
          float right = x + w;
          float lineStart = right - 1.5F * r;
          float bottom = y + h;
          float arcY = bottom - r;
          float lineEnd = r / 2.0F + x;
          path.addLineCoords(lineStart, arcY, lineEnd, arcY);
          path.addArc(x, arcY, r, r, 270.0F, -180.0F);
          path.addLineCoords(lineEnd, bottom, lineStart, bottom);
          path.endSegment();
          path.addArc(right - 2.0F * r, arcY, r, r, 90.0F, 180.0F);
          return path;
        } else if (type == 2) {
          float right = x + w;
          float arcY = y + h - r;
          path.addArc(right - r * 2.0F, arcY, r, r, 270.0F, -90.0F);
          float halfR = r / 2.0F;
          path.addArc(right - r * 1.75F, arcY, halfR, halfR, 90.0F, -180.0F);
          path.closeSubpath();
          return path;
        } else {
          float right = x + w;
          float arcX = right - 0.75F * r;
          float halfR = r / 2.0F;
          float arcY = y + halfR;
          if (type == 3) {
            path.addArc(arcX, arcY, halfR, halfR, 270.0F, -180.0F);
            path.endSegment();
            float innerX = right - halfR;
            float outerY = y + r;
            float outerX = right - r;
            path.addLineCoords(innerX, outerY, outerX, outerY);
            path.addLineCoords(outerX, outerY, outerX, arcY);
            path.addLineCoords(outerX, arcY, innerX, arcY);
            return path;
          }
          path.addArc(arcX, arcY, halfR, halfR, 270.0F, -180.0F);
          float outerX = right - r;
          path.addArc(outerX, y, r, r, 90.0F, -270.0F);
          path.addLineCoords(outerX, arcY, right - halfR, arcY);
          path.endSegment();
          return path;
        }
      }
      // Mirrored horizontally from case 1. The roll stays at the top and the curls move to the
      // right edge.
      case 4: {
        if (type == 0) {
          float right = x + w;
          float leftArcX = right - r * 2.0F;
          path.addArc(leftArcX, y, r, r, 180.0F, 180.0F);
          float rightEdge = right - r;
          float halfR = r / 2.0F;
          float innerTop = y + halfR;
          float bottom = y + h;
          float innerBottom = bottom - halfR;
          path.addLineCoords(rightEdge, innerTop, rightEdge, innerBottom);
          float lowerArcY = bottom - r;
          path.addArc(rightEdge, lowerArcY, r, r, 180.0F, -90.0F);
          path.endSegment();
          float oneAndHalfR = 1.5F * r;
          path.addLineCoords(right - halfR, bottom, x + oneAndHalfR, bottom);
          float leftEdge = x + r;
          path.addArc(leftEdge, lowerArcY, r, r, 90.0F, 90.0F);
          path.addLineCoords(leftEdge, innerBottom, leftEdge, y + r);
          path.addArc(right - r * 1.75F, innerTop, halfR, halfR, 90.0F, -180.0F);
          path.addLineCoords(right - oneAndHalfR, innerTop, leftArcX, innerTop);
          return path;
        } else if (type == 1) {
          float right = x + w;
          float lineStart = right - 1.5F * r;
          float lineEnd = r / 2.0F + x;
          path.addLineCoords(lineStart, y, lineEnd, y);
          path.addArc(x, y, r, r, 270.0F, -180.0F);
          float lineY = y + r;
          path.addLineCoords(lineEnd, lineY, lineStart, lineY);
          path.endSegment();
          path.addArc(right - 2.0F * r, y, r, r, 90.0F, 180.0F);
          return path;
        } else if (type == 2) {
          float right = x + w;
          path.addArc(right - r * 2.0F, y, r, r, 180.0F, -90.0F);
          float halfR = r / 2.0F;
          path.addArc(right - r * 1.75F, y + halfR, halfR, halfR, 90.0F, -180.0F);
          path.closeSubpath();
          return path;
        } else {
          float right = x + w;
          float arcX = right - 0.75F * r;
          float bottom = y + h;
          float arcY = bottom - r;
          float halfR = r / 2.0F;
          if (type == 3) {
            path.addArc(arcX, arcY, halfR, halfR, 90.0F, 180.0F);
            path.endSegment();
            float innerX = right - halfR;
            float outerX = right - r;
            path.addLineCoords(innerX, arcY, outerX, arcY);
            float innerY = bottom - halfR;
            path.addLineCoords(outerX, innerY, innerX, innerY);
            return path;
          }
          path.addArc(arcX, arcY, halfR, halfR, 90.0F, 180.0F);
          float outerX = right - r;
          path.addArc(outerX, arcY, r, r, 270.0F, 270.0F);
          path.endSegment();
          float innerY = bottom - halfR;
          path.addLineCoords(outerX, innerY, right - halfR, innerY);
          return path;
        }
      }
      // Scale values outside 1 to 4 return the empty path created above.
      default:
        return path;
    }
  }

  /**
   * Only kind 0 narrows the text area, keeping the band between 2/6 and 5/6 of the height. For y =
   * 0 and height 60 the text box runs from 20 to 50. Other kinds pass rect unchanged.
   */
  @Override
  public final void paintContent(Bounds rect) {
    switch (this.kind) {
      case 0: {
        // Text area from a third down to five sixths of the height.
        float top = rect.height * 2 / 6 + rect.y;
        super.paintContent(new Bounds(rect.x, top, rect.width, rect.height * 3 / 6));
        return;
      }
      default:
        super.paintContent(rect);
        return;
    }
  }
}

/*
 * Draws one of several preset shapes chosen by kind, fixed at construction, by overriding
 * BaseShape hooks: createBounds builds the outline path, shrinkRect and drawText pick the text
 * area, and renderBlock lays out the text. Kind 1 is a rectangle with one wavy edge chosen by the
 * block's flip mode, kinds 2 and 3 are diamonds, kind 4 is a framed rectangle, and kinds outside 0
 * to 4 get an eight-pointed zigzag around an ellipse. Geometry comes from the Bounds argument, the
 * inherited block and, for kinds 3 and 4, the inherited originX and originY.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.FontInfo;
import app.geometry.IntPoint;
import app.geometry.TextOptions;
import app.util.AngleMath;
import java.util.ArrayList;

public final class ShapeBuilder extends BaseShape {
    /**
     * Read by every override to choose its branch; values with no case of their own take each
     * switch's default.
     */
    public final int kind;
    /** Set while a kind-0 border is being measured (drawBorder). */
    public boolean measuring;
    /**
     * Hands canvas, both floats and the widget to BaseShape and only records kind.
     */
    public ShapeBuilder(AbstractCanvas canvas, float f, float f1, Widget shape, int kind) {
        super(canvas, f, f1, shape);
        this.kind = kind;
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (kind) {
        case 0:
            buildFallback(0, bounds);
            throw null;
        case 1: {
            // Kind 1: three straight sides and one cubic edge, at the bottom for flip modes 1 and
            // 4 and at the top for 2 and 3. Mode 1 with bounds (0, 0, 100, 50) gives corners
            // (0,0), (100,0), (100,40), (0,46.5) and controls (50,40) and (50,56.5), so the edge
            // sags below the box.
            PathBuilder poly = new PathBuilder();
            float left1 = bounds.x,
                  top1  = bounds.y,
                  w     = bounds.width,
                  h     = bounds.height;

            FloatPoint[] pts = new FloatPoint[4];

            // These first hold corner coordinates, then are reused as the cubic's control points,
            // both at the horizontal centre.
            float xR, xL, yT, yB;

            switch (block.getFlipMode()) {
                case 1:
                    xL = left1;
                    yT = top1;
                    pts[0] = new FloatPoint(xL, yT);
                    pts[1] = new FloatPoint(xL + w, yT);
                    pts[2] = new FloatPoint(xL + w, yT + 0.8f * h);
                    pts[3] = new FloatPoint(xL, yT + 0.93f * h);

                    xL    = left1 + w / 2.0F;
                    yT    = top1 + 1.13f * h;
                    yB    = top1 + 0.8f * h;
                    xR    = left1 + w / 2.0F;

                    poly.addLine(pts[0], pts[1]);
                    poly.addLine(pts[1], pts[2]);
                    poly.addCubic(pts[2].xCoord, pts[2].yCoord,
                            xL, yB,
                            xR, yT,
                            pts[3].xCoord, pts[3].yCoord);
                    poly.addLine(pts[3], pts[0]);
                    break;

                case 2:
                    xL = left1;
                    yT = top1 + 0.07f * h;
                    pts[0] = new FloatPoint(xL, yT);
                    pts[1] = new FloatPoint(xL + w, top1 + 0.2f * h);
                    pts[2] = new FloatPoint(xL + w, top1 + h);
                    pts[3] = new FloatPoint(xL, top1 + h);

                    xL    = left1 + w / 2.0F;
                    yT    = top1 - 0.13f * h;
                    yB    = top1 + 0.2f * h;
                    xR    = left1 + w / 2.0F;

                    // The top edge runs from 0.07h at left to 0.2h at right through controls at
                    // -0.13h and 0.2h, rising above the box; mode 3 swaps end heights and
                    // controls.
                    poly.addCubic(pts[0].xCoord, pts[0].yCoord,
                            xL, yT,
                            xR, yB,
                            pts[1].xCoord, pts[1].yCoord);
                    poly.addLine(pts[1], pts[2]);
                    poly.addLine(pts[2], pts[3]);
                    poly.addLine(pts[3], pts[0]);
                    break;

                case 3:
                    xL = left1;
                    yT = top1 + 0.2f * h;
                    pts[0] = new FloatPoint(xL, yT);
                    pts[1] = new FloatPoint(xL + w, top1 + 0.07f * h);
                    pts[2] = new FloatPoint(xL + w, top1 + h);
                    pts[3] = new FloatPoint(xL, top1 + h);

                    xL    = left1 + w / 2.0F;
                    yT    = top1 + 0.2f * h;
                    yB    = top1 - 0.13f * h;
                    xR    = left1 + w / 2.0F;

                    poly.addCubic(pts[0].xCoord, pts[0].yCoord,
                            xL, yT,
                            xR, yB,
                            pts[1].xCoord, pts[1].yCoord);
                    poly.addLine(pts[1], pts[2]);
                    poly.addLine(pts[2], pts[3]);
                    poly.addLine(pts[3], pts[0]);
                    break;
                case 4:
                    xL = left1;
                    yT = top1;
                    pts[0] = new FloatPoint(xL, yT);
                    pts[1] = new FloatPoint(xL + w, yT);
                    pts[2] = new FloatPoint(xL + w, yT + 0.93f * h);
                    // Mirror of mode 1: the right end sits lower (0.93h) and the controls are
                    // swapped, so the wave runs the other way.
                    pts[3] = new FloatPoint(xL, yT + 0.8f * h);

                    xL    = left1 + w / 2.0F;
                    yT    = top1 + 1.13f * h;
                    yB    = top1 + 0.8f * h;
                    xR    = left1 + w / 2.0F;

                    poly.addLine(pts[0], pts[1]);
                    poly.addLine(pts[1], pts[2]);
                    poly.addCubic(pts[2].xCoord, pts[2].yCoord,
                            xL, yT,
                            xR, yB,
                            pts[3].xCoord, pts[3].yCoord);
                    poly.addLine(pts[3], pts[0]);
                    break;
            }
            // A flip mode other than 1 to 4 adds no segments, leaving only this close on an empty
            // path.
            poly.closeSubpath();
            return poly;
        }
        case 2: {
            float left2 = bounds.x,
                  top3  = bounds.y,
                  w     = bounds.width,
                  h     = bounds.height;
            FloatPoint[] lines = new FloatPoint[4];
            // Kind 2: a diamond through the midpoints of the bounds edges, plus a horizontal line
            // joining its left and right vertices.
            lines[0] = new FloatPoint(left2 + w / 2.0F, top3);
            lines[1] = new FloatPoint(left2 + w, top3 + h / 2.0F);
            lines[2] = new FloatPoint(left2 + w / 2.0F, top3 + h);
            lines[3] = new FloatPoint(left2, top3 + h / 2.0F);
            PathBuilder poly = new PathBuilder();
            poly.addPolygon(lines);
            poly.addLineCoords(left2, top3 + h / 2.0F, left2 + w, top3 + h / 2.0F);
            return poly;
        }

        case 3: {
            PathBuilder poly = new PathBuilder();
            // Positioned from originX/originY rather than bounds.x/y, so only the size comes from
            // bounds.
            float left4 = originX;
            float top5  = originY;
            float w3    = bounds.width;
            float h3    = bounds.height;
            FloatPoint[] lines3 = new FloatPoint[4];
            lines3[0] = new FloatPoint(left4 + w3 / 2.0F, top5);
            lines3[1] = new FloatPoint(left4 + w3, top5 + h3 / 2.0F);
            lines3[2] = new FloatPoint(left4 + w3 / 2.0F, top5 + h3);
            lines3[3] = new FloatPoint(left4, top5 + h3 / 2.0F);
            // The kind 2 diamond without the middle line, drawn edge by edge and closed
            // explicitly.
            poly.addLine(lines3[0], lines3[1]);
            poly.addLine(lines3[1], lines3[2]);
            poly.addLine(lines3[2], lines3[3]);
            poly.addLine(lines3[3], lines3[0]);
            poly.closeSubpath();
            return poly;
        }

        case 4:
            PathBuilder lines4 = new PathBuilder();
            float left5 = originX;
            float top6  = originY;
            float w4    = bounds.width;
            float h4    = bounds.height;
            FloatPoint[] pts4 = new FloatPoint[8];
            float adj;
            // The inset comes from ResultHelper.scaledValue over the bridge list with the shorter
            // side as base, or 0.13 * height when the list is missing or empty; height 100 gives
            // 13.
            if (block.bridge != null && ((ArrayList)block.bridge.delegate).size() > 0)
            {
                float smaller = Math.min(w4, h4);
                adj = ResultHelper.scaledValue(((ArrayList)block.bridge.delegate), 0, smaller, 100000F);
            } else
            {
                adj = 0.13f * h4;
            }
            // A zero or negative inset draws only the bounds rectangle, placed at bounds.x and
            // bounds.y rather than the origin.
            if (adj <= 0.0F)
            {
                lines4.addRectangle(bounds);
            } else
            {
                // Outer rectangle and an inner one inset by adj form two closed subpaths, a frame:
                // origin (0,0), size 100 by 100 and adj 13 put the inner square from (13,13) to
                // (87,87).
                pts4[0] = new FloatPoint(left5, top6);
                pts4[1] = new FloatPoint(left5 + w4, top6);
                pts4[2] = new FloatPoint(left5 + w4, top6 + h4);
                pts4[3] = new FloatPoint(left5, top6 + h4);
                pts4[4] = new FloatPoint(left5 + adj, top6 + adj);
                pts4[5] = new FloatPoint((left5 + w4) - adj, top6 + adj);
                pts4[6] = new FloatPoint((left5 + w4) - adj, (top6 + h4) - adj);
                pts4[7] = new FloatPoint(left5 + adj, (top6 + h4) - adj);
                lines4.addLine(pts4[0], pts4[1]);
                lines4.addLine(pts4[1], pts4[2]);
                lines4.addLine(pts4[2], pts4[3]);
                lines4.addLine(pts4[3], pts4[0]);
                lines4.closeSubpath();
                lines4.addLine(pts4[4], pts4[5]);
                lines4.addLine(pts4[5], pts4[6]);
                lines4.addLine(pts4[6], pts4[7]);
                lines4.addLine(pts4[7], pts4[4]);
            }
            lines4.closeSubpath();
            return lines4;

        default:
            Bounds b1 = bounds;
            float x6 = b1.x;
            float y6 = b1.y;
            float w5 = b1.width;
            float h5 = b1.height;

            // Each ternary yields the height (min when wider, max otherwise), so adjVal2 is
            // scaledValue over h or, without list entries, 0.38542 * h; h 100 gives 38.542.
            float adjVal2;
            if (block.bridge != null) {
                if (((ArrayList)block.bridge.delegate).size() > 0) {
                    float base = w5 > h5 ? Math.min(w5, h5) : Math.max(w5, h5);
                    adjVal2 = ResultHelper.scaledValue(
                            ((ArrayList)block.bridge.delegate), 0, base, 100000.0f);
                } else {
                    float base2 = w5 > h5 ? Math.min(w5, h5) : Math.max(w5, h5);
                    adjVal2 = base2 * 38542.0f / 100000.0f;
                }
            } else {
                float base2 = w5 > h5 ? Math.min(w5, h5) : Math.max(w5, h5);
                adjVal2 = base2 * 38542.0f / 100000.0f;
            }
            // These reduce to an inner ellipse 2 * adjVal2 high with the bounds' aspect ratio: w
            // 200, h 100 and adjVal2 38.542 give 154.168 by 77.084 inside the outer 200 by 100.
            float innerOffset = h5 / 2.0f - adjVal2;
            float yScaleInner = h5 - innerOffset * 2.0f;
            float xScaleInner = yScaleInner * w5 / h5;

            PathBuilder poly = new PathBuilder();
            // eight points on the outer ellipse joined through points on the inner one
            for (int i = 0; i < 8; i++) {
                // Subtracting the sine makes angles run counter-clockwise from the rightmost
                // point, with i = 2 at the top; the int casts truncate every coordinate toward
                // zero.
                float xStart = (float) (int)
                        (x6 + w5 / 2.0f + (w5 / 2.0) * Math.cos(AngleMath.toRadians(i * 45)));
                float yStart = (float) (int)
                        (y6 + h5 / 2.0f - (h5 / 2.0) * Math.sin(AngleMath.toRadians(i * 45)));
                FloatPoint p0 = new FloatPoint(xStart, yStart);

                float xMid = (float) (int)
                        (x6 + w5 / 2.0f + (xScaleInner / 2.0) * Math.cos(AngleMath.toRadians(i * 45 + 22.5)));
                float yMid = (float) (int)
                        (y6 + h5 / 2.0f - (yScaleInner / 2.0) * Math.sin(AngleMath.toRadians(i * 45 + 22.5)));
                FloatPoint p1 = new FloatPoint(xMid, yMid);

                // Step i ends where step i + 1 starts, so the segments chain; the path ends at 360
                // degrees without closeSubpath.
                float xEnd = (float) (int)
                        (x6 + w5 / 2.0f + (w5 / 2.0) * Math.cos(AngleMath.toRadians((i + 1) * 45)));
                float yEnd = (float) (int)
                        (y6 + h5 / 2.0f - (h5 / 2.0) * Math.sin(AngleMath.toRadians((i + 1) * 45)));
                FloatPoint p2 = new FloatPoint(xEnd, yEnd);

                poly.addLine(p0, p1);
                poly.addLine(p1, p2);
            }
            return poly;
        }
    }

    /**
     * Kinds 1 and 2 draw text inside shrinkRect's area; every other kind, including the rectangle
     * renderBlock builds for kind 3, passes through unchanged.
     */
    @Override
    public final void drawText(Bounds bounds) {
    	Bounds b0 = bounds;
        switch (kind) {
        case 2:
            super.drawText(shrinkRect(b0));
            break;
        case 1:
            super.drawText(shrinkRect(b0));
            break;

        default:
            super.drawText(bounds);
            break;
        }
    }

    @Override
    public final void drawOutline(AbstractCanvas canvas, float f, float f1, float f2, float f3) {
        switch (kind) {
        case 0:
            throw null;

        default:
            super.drawOutline(canvas, f, f1, f2, f3);
            break;
        }
    }

    public final PathBuilder buildFallback(int i, Bounds bounds) {
        throw null;
    }

    @Override
    public final void renderBlock()
    {
        switch (kind) {
        case 0: {
            // Kind 0 with fit-to-shape measures the text and scales the canvas so it fills the
            // block; without fit-to-shape BaseShape renders it.
            if (block.textFrame.isFitToShape()) {
                int fontSize = (int) block.font.getFontSize();
                FontInfo fontInfo = new FontInfo(block.font.fontInfo.name);
                OutlinedTextRenderer layout = new OutlinedTextRenderer();
                Widget element = block;
                // Fill comes from the mask colour, outline colour and width from the stroke, with
                // the width truncated to an int.
                Color2 fillColor = (Color2) element.mask.color;
                FormatState lineStyle = element.stroke;
                Color2 lineColor = lineStyle.defaultStyle;
                int lineWidth = (int) lineStyle.scale;
                layout.fillColor = fillColor;
                layout.useDefault = true;
                layout.lineColor = lineColor;
                layout.weight = lineWidth;
                TextOptions options = new TextOptions(TextOptions.defaults());
                if (block.textFrame.getHorizontalFit() == 2 && block.textFrame.getVerticalFit() == 2) {
                    options.flags = options.flags & ~0x2000 & ~4;
                } else if (block.textFrame.getHorizontalFit() == 0 && block.textFrame.getVerticalFit() == 0 && block.autoFit) {
                    options.flags = options.flags & ~0x4000;
                }
                Widget current = block;
                if (!current.wrapText) {
                    options.flags |= 0x1000;
                }
                if (current.isVerticalText() && block.text.length() > 1) {
                    options.justify = 0;
                    options.align = 0;
                }
                if (block.isVerticalText()) {
                    options.flags &= ~0x2000;
                }
                // One-element arrays serve as out-parameters that measureLabel fills with the text
                // width and height.
                float[] widths = {0.0F};
                float[] heights = {0.0F};
                boolean fits = layout.measureLabel(canvas, fontInfo, 0, fontSize, block.text, new IntPoint(0, 0), options, widths, heights);
                float textWidth = widths[0];
                float textHeight = heights[0];
                if (fits) {
                    canvas.save();
                    // Maps the measured text box onto the block: text 50 by 20 in a 200 by 40
                    // block gives factors 4 and 2.
                    float scaleX = block.getBounds().width / textWidth;
                    float scaleY = block.getBounds().height / textHeight;
                    canvas.state.transform.scaleOrdered(scaleX, scaleY, 1);
                    throw null;
                }
            } else {
                super.renderBlock();
            }
            return;
        }
        case 3: {
            // Kind 3 starts from the central rectangle inset a quarter on each side, as in
            // shrinkRect's default: block (0, 0, 100, 60) gives (25, 15, 50, 30).
            float f1 = this.block.getBounds().x;
            float f7 = this.block.getBounds().width * 0.25F + f1;
            float f2 = this.block.getBounds().y;
            float f4 = this.block.getBounds().height * 0.25F + f2;
            float f8 = this.block.getBounds().width * 0.5F;
            float f9 = this.block.getBounds().height * 0.5F;
            Bounds rectangle2d = new Bounds(f7, f4, f8, f9);
            Widget block = this.block;
            if (block.textFrame.getVerticalFit() == 2)
            {
                // grow the inner area to the measured text height, keeping it centred
                rectangle2d.x = rectangle2d.x + (float) block.margins.left;
                // Margins come off first so text is measured at the inner width and compared with
                // the inner height; they are added back after any resize.
                rectangle2d.width -= (float) (block.margins.left + block.margins.right);
                rectangle2d.y = rectangle2d.y + (float) block.margins.top;
                rectangle2d.height -= (float) (block.margins.top + block.margins.bottom);
                // the text's height wrapped to the inner width, measured as DrawUtil.drawLabel does
                float footerHeightEstimate = canvas.getTextBoundsIn(block.text, block.font,
                        new app.geometry.Size(rectangle2d.width, Float.POSITIVE_INFINITY), new TextOptions()).height;
                float currentHeight = rectangle2d.height;
                // Only growth is applied, split evenly above and below: inner height 30 and text
                // height 50 move y up 10 and set height 50.
                if (footerHeightEstimate > currentHeight)
                {
                    rectangle2d.y = rectangle2d.y - (footerHeightEstimate - currentHeight) / 2.0F;
                    rectangle2d.height = footerHeightEstimate;
                }
                rectangle2d.x = rectangle2d.x - (float) block.margins.left;
                rectangle2d.width += (float) (block.margins.left + block.margins.right);
                rectangle2d.y = rectangle2d.y - (float) block.margins.top;
                rectangle2d.height += (float) (block.margins.top + block.margins.bottom);
            }
            drawText(rectangle2d);
            return;
        }
        default:
            super.renderBlock();
            return;
        }
    }

    /**
     * Kind 1 keeps full width and 80% of the height, shifted down 20% for flip modes 2 and 3 so
     * text avoids the curved top: y 0, height 50 becomes y 10, height 40. Other kinds get the
     * central half-size rectangle, whose corners lie exactly on the kind 2 diamond's edges.
     */
    public final Bounds shrinkRect(Bounds bounds) {
       switch (kind){
        case 1:
            float f = 0.8F;
            float f1 = 0.2F;
            float f2 = bounds.x;
            float f3 = bounds.y;
            float f4 = bounds.width;
            float f5 = bounds.height;
            if (block.getFlipMode() == 2 || block.getFlipMode() == 3)
                f3 += f1 * f5;
            float f6 = f * f5;
            bounds = new Bounds((float) f2, (float) f3, (float) f4,
                            (float) f6);
            return bounds;

        default:
            return new Bounds(bounds.width / 4.0F + bounds.x, bounds.height / 4.0F + bounds.y,
                    bounds.width / 2.0F, bounds.height / 2.0F);
       }
    }

    @Override
    public final void drawBorder(AbstractCanvas canvas, float x, float y, float width, float height) {
        switch (kind) {
        case 0:
            measuring = true;
            throw null;
        default:
            super.drawBorder(canvas, x, y, width, height);
            break;
        }
    }
}

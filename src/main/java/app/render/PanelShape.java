/*
 * Builds the drawing path and content box for a widget whose shape is fixed by the type given at
 * construction. For type 0, newPath draws a rectangle with one curved edge picked by the widget's
 * scale. For type 1 it draws a diamond with a horizontal midline, and for type 2 a diamond placed
 * at the renderer's start offset. Any other type gets an 18-point outline sized from the widget's
 * pivot items. insetBounds shrinks a box so content sits inside the shape, and paintContent and
 * paintAll route painting through it or through a centred half-size box.
 */
package app.render;

import calc.AngleCalc;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class PanelShape extends ElementRenderer {

    /**
     * Shape variant chosen when the renderer is created.
     */
    public final int type;

    /**
     * Builds the outline path of this shape for the given bounds.
     */
    @Override
    public final PathBuilder newPath(final Bounds paramBounds) {
        // The widget's scale picks the curved edge for type 0, and its pivot items size the
        // outline for other types.
        final Widget widget = this.node;
        final PathBuilder pb = new PathBuilder();
        // Scratch corners for types 0 to 2; the default branch uses its own 18-point array
        // instead.
        final FloatPoint[] fp = new FloatPoint[4];
        final float x1 = paramBounds.x;
        final float y1 = paramBounds.y;
        final float w = paramBounds.width;
        final float h = paramBounds.height;
        // Centre of the bounds, used as the cubic control x and as the diamond and outline apex
        // positions.
        final float cX = x1 + w / 2;
        final float cY = y1 + h / 2;

        switch (type) {

        case 0:
            // Each scale case keeps three straight sides and bends the fourth with one cubic whose
            // two control points both sit at cX.
            switch (widget.scale) {

            case 1:
                // curved bottom edge, lower on the left
                fp[0] = new FloatPoint(x1, y1);
                fp[1] = new FloatPoint(x1 + w, y1);
                // With y1 = 0 and h = 100, the right end of the curve is at y 80 and the left end
                // at 93, with controls at 80 and 113, so the bottom bows below 93 near the middle.
                fp[2] = new FloatPoint(x1 + w, y1 + 0.8f * h);
                fp[3] = new FloatPoint(x1, y1 + 0.93f * h);
                pb.addLine(fp[0], fp[1]);
                pb.addLine(fp[1], fp[2]);
                // The curve runs right to left from fp[2] to fp[3], so the path stays in corner
                // order before the closing line back to fp[0].
                pb.addCubic(fp[2].xCoord, fp[2].yCoord, cX, y1 + 0.8f * h, cX, y1 + 1.13f * h, fp[3].xCoord, fp[3].yCoord);
                pb.addLine(fp[3], fp[0]);
                break;

            case 2:
                // curved top edge, higher on the left
                fp[0] = new FloatPoint(x1, y1 + 0.07f * h);
                fp[1] = new FloatPoint(x1 + w, y1 + 0.2f * h);
                fp[2] = new FloatPoint(x1 + w, y1 + h);
                fp[3] = new FloatPoint(x1, y1 + h);
                // Mirror of scale 1 on the top edge: it starts at the left end, 0.07h down, and
                // ends at the right end, 0.2h down, with controls at -0.13h and 0.2h.
                pb.addCubic(fp[0].xCoord, fp[0].yCoord, cX, y1 - 0.13f * h, cX, y1 + 0.2f * h, fp[1].xCoord, fp[1].yCoord);
                pb.addLine(fp[1], fp[2]);
                pb.addLine(fp[2], fp[3]);
                pb.addLine(fp[3], fp[0]);
                break;

            case 3:
                // curved top edge, higher on the right
                fp[0] = new FloatPoint(x1, y1 + 0.2f * h);
                fp[1] = new FloatPoint(x1 + w, y1 + 0.07f * h);
                fp[2] = new FloatPoint(x1 + w, y1 + h);
                fp[3] = new FloatPoint(x1, y1 + h);
                // Same as scale 2 with the two ends and the two control heights swapped, so the
                // right end is the higher one.
                pb.addCubic(fp[0].xCoord, fp[0].yCoord, cX, y1 + 0.2f * h, cX, y1 - 0.13f * h, fp[1].xCoord, fp[1].yCoord);
                pb.addLine(fp[1], fp[2]);
                pb.addLine(fp[2], fp[3]);
                pb.addLine(fp[3], fp[0]);
                break;

            case 4:
                // curved bottom edge, lower on the right
                fp[0] = new FloatPoint(x1, y1);
                fp[1] = new FloatPoint(x1 + w, y1);
                fp[2] = new FloatPoint(x1 + w, y1 + 0.93f * h);
                fp[3] = new FloatPoint(x1, y1 + 0.8f * h);
                pb.addLine(fp[0], fp[1]);
                pb.addLine(fp[1], fp[2]);
                // The curve goes from the right end at 0.93h to the left end at 0.8h, with
                // controls at 1.13h and 0.8h.
                pb.addCubic(fp[2].xCoord, fp[2].yCoord, cX, y1 + 1.13f * h, cX, y1 + 0.8f * h, fp[3].xCoord, fp[3].yCoord);
                pb.addLine(fp[3], fp[0]);
                break;

            // Any other scale adds no segments, but closeSubpath below still runs on the empty
            // builder.
            default:
                break;
            }
            pb.closeSubpath();
            break;

        case 1:
            // diamond with a horizontal line through its middle
            fp[0] = new FloatPoint(cX, y1);
            fp[1] = new FloatPoint(x1 + w, cY);
            fp[2] = new FloatPoint(cX, y1 + h);
            fp[3] = new FloatPoint(x1, cY);
            // Corners are the edge midpoints, top, right, bottom, left. For bounds (0, 0, 40, 20)
            // they are (20,0), (40,10), (20,20) and (0,10).
            pb.addPolygon(fp);
            // A separate segment from the left edge to the right edge at mid-height, drawn after
            // the polygon.
            pb.addLineCoords(x1, y1 + h / 2f, x1 + w, y1 + h / 2f);
            break;

        case 2: {
            // diamond placed at the renderer's offset
            final float xOffset = this.startX;
            final float yOffset = this.startY;
            final float midX = w / 2.0f + xOffset;
            final float midY = h / 2.0f + yOffset;
            fp[0] = new FloatPoint(midX, yOffset);
            fp[1] = new FloatPoint(w + xOffset, midY);
            fp[2] = new FloatPoint(midX, h + yOffset);
            fp[3] = new FloatPoint(xOffset, midY);
            pb.addLine(fp[0], fp[1]);
            pb.addLine(fp[1], fp[2]);
            pb.addLine(fp[2], fp[3]);
            pb.addLine(fp[3], fp[0]);
            pb.closeSubpath();
            break;
        }

        default: {
            // 18-point outline; pivot items with codes 0x147..0x14a override
            // the default proportions (given in units of 1/21600)
            final FloatPoint[] outline = new FloatPoint[18];
            // 0.25462964 is 5500/21600, so all four defaults are fractions of the bounds in
            // 1/21600 units.
            float barY = h * 0.25462964f;
            float headX = 5200f * w / 21600f;
            float headY = h * 2630f / 21600f;
            float stemX = w * 8193f / 21600f;

            // Pivot items carry a code in y and a value in x; the item count picks the branch
            // below.
            switch (widget.pivot.items.size()) {
            case 1: {
                final int code = widget.pivot.items.get(0).y;
                // Item codes and values are read with .y and .x, so the field names do not match
                // their roles.
                if (code == 0x147) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                } else if (code == 0x148) {
                    headX = ScaleCalc.scale(widget.pivot.items.get(0).x, w, 21600f);
                } else if (code == 0x149) {
                    headY = ScaleCalc.scale(widget.pivot.items.get(0).x, h, 21600f);
                } else {
                    stemX = ScaleCalc.scale(widget.pivot.items.get(0).x, w, 21600f);
                }
                break;
            }

            case 2: {
                final int first = widget.pivot.items.get(0).y;
                final int second = widget.pivot.items.get(1).y;
                // Codes must appear in ascending order. Any other pair, including a reversed one,
                // drops to the else branch and sets all four sizes to zero.
                if (first == 0x147 && second == 0x148) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    headX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                } else if (first == 0x147 && second == 0x149) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    headY = ScaleCalc.scale(widget.pivot.items.get(1).x, h, 21600f);
                } else if (first == 0x147 && second == 0x14a) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                } else if (first == 0x148 && second == 0x149) {
                    headX = ScaleCalc.scale(widget.pivot.items.get(0).x, w, 21600f);
                    headY = ScaleCalc.scale(widget.pivot.items.get(1).x, h, 21600f);
                } else if (first == 0x148 && second == 0x14a) {
                    headX = ScaleCalc.scale(widget.pivot.items.get(0).x, w, 21600f);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                } else if (first == 0x149 && second == 0x14a) {
                    headY = ScaleCalc.scale(widget.pivot.items.get(0).x, h, 21600f);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                } else {
                    // Zeroing all four collapses the outline: every x becomes x1, cX or right, and
                    // every y becomes y1, y1 + h or the bar edges at y1 and y1 + h.
                    barY = 0.0F;
                    headY = 0.0F;
                    stemX = 0.0F;
                    headX = 0.0F;
                }
                break;
            }

            case 3: {
                final int first = widget.pivot.items.get(0).y;
                final int second = widget.pivot.items.get(1).y;
                final int third = widget.pivot.items.get(2).y;
                // Only four ordered triples are accepted. Any other triple zeroes all sizes, as in
                // the two-item case.
                if (first == 0x147 && second == 0x148 && third == 0x149) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    headX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                    headY = ScaleCalc.scale(widget.pivot.items.get(2).x, h, 21600f);
                } else if (first == 0x147 && second == 0x149 && third == 0x14a) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    headY = ScaleCalc.scale(widget.pivot.items.get(1).x, h, 21600f);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(2).x, w, 21600f);
                } else if (first == 0x147 && second == 0x148 && third == 0x14a) {
                    barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                    headX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(2).x, w, 21600f);
                } else if (first == 0x148 && second == 0x149 && third == 0x14a) {
                    headX = ScaleCalc.scale(widget.pivot.items.get(0).x, w, 21600f);
                    headY = ScaleCalc.scale(widget.pivot.items.get(1).x, h, 21600f);
                    stemX = ScaleCalc.scale(widget.pivot.items.get(2).x, w, 21600f);
                } else {
                    barY = 0.0F;
                    headY = 0.0F;
                    stemX = 0.0F;
                    headX = 0.0F;
                }
                break;
            }

            // With four items the codes are not checked; the values are taken by position as bar,
            // head x, head y and stem.
            case 4:
                barY = AngleCalc.toAngle(widget.pivot.items.get(0).x, 21600f, h);
                headX = ScaleCalc.scale(widget.pivot.items.get(1).x, w, 21600f);
                headY = ScaleCalc.scale(widget.pivot.items.get(2).x, h, 21600f);
                stemX = ScaleCalc.scale(widget.pivot.items.get(3).x, w, 21600f);
                break;

            // No items, or more than four, keep the defaults set above.
            default:
                break;
            }

            // stemWidth is w - 2·stemX, so halfStem is w/2 - stemX and stemRight comes out at
            // right - stemX.
            final float stemWidth = w - stemX * 2.0f;
            final float leftReach = w / 2.0f - headX;
            final float barHeight = h - 2.0f * barY;
            final float right = w + x1;
            final float rightHeadX = right - headX;
            final float upperHeadY = y1 + headY;
            final float halfStem = stemWidth / 2.0f;
            final float stemRight = cX + halfStem;
            final float barTop = y1 + barY;
            final float barBottom = barHeight + barTop;
            // This reduces to y1 + h - headY, the mirror of upperHeadY about the vertical centre.
            final float lowerHeadY = barY + barBottom - headY;
            final float leftHeadX = headX + x1;
            // This reduces to x1 + stemX, the same x as barInnerLeft, so the left side mirrors
            // stemRight.
            final float stemLeft = leftReach + leftHeadX - halfStem;
            final float barInnerLeft = x1 + stemX;

            // With bounds (0, 0, 21600, 21600) and defaults, the points run from (10800,0) to
            // (16400,2630), (13407,2630), (13407,5500), (21600,5500), (21600,16100) and on to
            // (10800,21600), mirrored on the left.
            outline[0] = new FloatPoint(cX, y1);
            outline[1] = new FloatPoint(rightHeadX, upperHeadY);
            outline[2] = new FloatPoint(stemRight, upperHeadY);
            outline[3] = new FloatPoint(stemRight, barTop);
            outline[4] = new FloatPoint(right, barTop);
            outline[5] = new FloatPoint(right, barBottom);
            outline[6] = new FloatPoint(stemRight, barBottom);
            outline[7] = new FloatPoint(stemRight, lowerHeadY);
            outline[8] = new FloatPoint(rightHeadX, lowerHeadY);
            outline[9] = new FloatPoint(cX, y1 + h);
            outline[10] = new FloatPoint(leftHeadX, lowerHeadY);
            outline[11] = new FloatPoint(stemLeft, lowerHeadY);
            outline[12] = new FloatPoint(stemLeft, barBottom);
            outline[13] = new FloatPoint(x1, barBottom);
            outline[14] = new FloatPoint(x1, barTop);
            outline[15] = new FloatPoint(barInnerLeft, barTop);
            outline[16] = new FloatPoint(barInnerLeft, upperHeadY);
            outline[17] = new FloatPoint(leftHeadX, upperHeadY);
            pb.addPolygon(outline);
            break;
        }
        }
        return pb;
    }

    /**
     * Inset the layout bounds to create the content bounds.
     */
    public final Bounds insetBounds(Bounds parentbounds) {
        // The layout box is copied into locals so each shape type only overrides the edges it
        // changes.
        final Widget widget = this.node;
        float x = parentbounds.x;
        float y = parentbounds.y;
        float w = parentbounds.width;
        float h = parentbounds.height;

        switch (type) {
        case 0: {
            final int scale = widget.scale;
            // Scales 2 and 3 curve the top edge, so content moves down by 0.2h. For y = 100 and h
            // = 50, the content box starts at 110 with height 40.
            if (scale == 2 || scale == 3) {
                y = parentbounds.y + parentbounds.height * 0.2f;
            }
            // For every scale, including unknown ones, content keeps 80 percent of the height;
            // scales 1 and 4 keep the top edge, leaving the curved bottom clear.
            h = parentbounds.height * 0.8f;
            break;
        }
        default:
            // Other types get the centre half box. For x = 0 and w = 80, content spans x 20 to 60.
            x = parentbounds.x + parentbounds.width / 4;
            y = parentbounds.y + parentbounds.height / 4;
            w = parentbounds.width / 2;
            h = parentbounds.height / 2;
            break;
        }
        return new Bounds(x, y, w, h);
    }

    /**
     * Paints the content; shape types 0 and 1 use the inset bounds.
     */
    @Override
    public final void paintContent(final Bounds paramBounds) {
       switch (type) {

       case 0:
           // Content is inset so it stays inside the shape's straight-sided part.
           super.paintContent(insetBounds(paramBounds));
           break;

       case 1:
           // Type 1 falls to insetBounds' default branch and gets the centre half box.
           super.paintContent(insetBounds(paramBounds));
            break;
        
        default:
            // Type 2 and other types paint into the box they receive; paintAll already gives type
            // 2 its centre half.
            super.paintContent(paramBounds);
            break; 
       }
    }


    /**
     * Paints the widget; shape type 2 draws its content in the centre half
     * of the widget's layout bounds.
     */
    @Override
    public final void paintAll() {
        final Widget widget = this.node;
        switch (type) {
        // For type 2, super.paintAll is not called; only paintContent runs, on the centre half of
        // the layout bounds.
        case 2:
            // The box is offset by a quarter of the width and height and sized at half of each, so
            // it is centred on the widget.
            paintContent(new Bounds(widget.getLayoutBounds().x + 0.25f * widget.getLayoutBounds().width,
                widget.getLayoutBounds().y + 0.25f * widget.getLayoutBounds().height,
                0.5f * widget.getLayoutBounds().width, 0.5f * widget.getLayoutBounds().height));
            break;

        default:
            super.paintAll();
            break;
        }
    }

    public PanelShape(final AbstractCanvas paramDocumentPanel, final float xoffset, final float yoffset,
        final Widget paramWidget, int type) {
        // The canvas, start offset and widget go to ElementRenderer; the type is fixed for the
        // renderer's life.
        super(paramDocumentPanel, xoffset, yoffset, paramWidget);
        this.type = type;
    }

}

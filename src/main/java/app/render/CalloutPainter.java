/*
 * Paints a speech-bubble callout and then the block's own content. render first sets horizontal
 * and vertical paddings from the block's size, so that drawText, reached later through
 * renderBlock, shrinks the text clip by the same amounts. The drawing has a body whose bottom edge
 * bulges downward and two stepped tag strips along the top and right. The fill pass runs when the
 * block has a mask and the outline pass uses the block's pen, all between one canvas save and
 * restore.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Fill;
import pdf.Paint2;

/**
 * To paint callouts
 */
public final class CalloutPainter extends BaseShape {

    /**
     * Horizontal padding, 7.4% of the block width once render has run; while it and the vertical
     * padding are still 0, drawText only scales the clip height by 0.9.
     */
    public float mBorderPaddingH = 0f;
    /**
     * Vertical padding, 9.2% of the block height; twice this value pushes the body and the text
     * clip down.
     */
    public float mBorderPaddingV = 0f;

    public CalloutPainter(AbstractCanvas canvas, float startX, float startY, Widget node) {
        super(canvas, startX, startY, node);
    }

    @Override
    public final void drawText(Bounds clipArea) {
        // Moves the clip top down by two vertical paddings and trims width and height, leaving the
        // left edge in place. Example: clip (0, 0, 100, 200) with paddings 7.4 and 18.4 becomes
        // (0, 36.8, 85.2, 180 - 36.8 = 143.2).
        clipArea = new Bounds(
                clipArea.x,
                clipArea.y + (mBorderPaddingV * 2f),
                (clipArea.width - (mBorderPaddingH * 2f)),
                (clipArea.height * 0.9f) - (mBorderPaddingV * 2f)
        );
        super.drawText(clipArea);
    }

    @Override
    public final void render() {
        // Must be set before drawText runs through renderBlock, as the text clip reads these
        // values.
        mBorderPaddingH = block.getBounds().width * 0.074f;
        // Example: a 100 by 200 block gives paddings 7.4 and 18.4.
        mBorderPaddingV = block.getBounds().height * 0.092f;

        canvas.save();

        float x = startX;
        // The body starts two vertical paddings down and is two horizontal paddings narrower,
        // leaving room above and to the right for the tags; with start (0, 0) and the 100 by 200
        // example it spans x 0 to 85.2 and y 36.8 to 200.
        float y = startY + (mBorderPaddingV * 2f);
        float pw = block.getBounds().width - (mBorderPaddingH * 2f);
        float ph = block.getBounds().height - (mBorderPaddingV * 2f);
        Paint2 stroke = Clipper.createPen(block.stroke);
        // This rectangle path goes to DrawUtil.createFill together with the mask; the shapes that
        // are filled are built separately below.
        PathBuilder path = new PathBuilder();

        path
                .path.moveTo(x, y);
        path
                .path.lineTo(x + pw, y);
        path
                .path.lineTo(x + pw, y + ph);
        path
                .path.lineTo(x, y + ph);
        path
                .path.close();
        Fill fill = DrawUtil.createFill(block.mask, path);

        if (!block.mask.isEmpty()) {
            // speech body
            path = new PathBuilder();
            // Body outline: the right edge ends at 80% of ph but the left at 93%, so the bottom
            // slants, and the edge between them is a curve.
            FloatPoint[] polygon = new FloatPoint[]{
                    new FloatPoint(x, y),
                    new FloatPoint(x + pw, y),
                    new FloatPoint(x + pw, y + (ph * 0.8f)),
                    new FloatPoint(x, y + (ph * 0.93f))
            };
            // Horizontal centre of the body, the x of both curve control points.
            float shift = x + pw / 2f;
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[0];
                FloatPoint target = polygon[1];
                p.addLine(anchor, target);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[1];
                FloatPoint target = polygon[2];
                p.addLine(anchor, target);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[2];
                FloatPoint target = polygon[3];
                // The controls sit at 0.8 and 1.13 of ph, the second below the body's bottom, so
                // the curve bulges downward; in the example it runs from (85.2, 167.36) to (0,
                // 188.58) with controls at y 167.36 and 221.22.
                p.addCubic(anchor.xCoord, anchor.yCoord, shift, y + (ph * 0.8f), shift, y + (ph * 1.13f), target.xCoord, target.yCoord);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[3];
                FloatPoint target = polygon[0];
                p.addLine(anchor, target);
            }

            path.closeSubpath();
            {
                AbstractCanvas c = canvas;
                Fill re = fill;
                PathBuilder pa = path;
                // The body and both tags are filled with the same Fill, the one created from the
                // rectangle path.
                c.drawPath(null, re, pa);
            }

            {
                // speech tags
                path = new PathBuilder();
                // First tag: a strip from one padding in on the left to one padding in on the
                // right, running down 66% of the block's height along that edge.
                polygon = new FloatPoint[]{
                        new FloatPoint(startX + mBorderPaddingH, startY + (mBorderPaddingV * 2f)),
                        new FloatPoint(startX + mBorderPaddingH, startY + mBorderPaddingV),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV + block.height * 0.66f),
                        new FloatPoint(startX + block.width - (2 * mBorderPaddingH), startY + mBorderPaddingV + block.height * 0.66f),
                        new FloatPoint(startX + block.width - (2 * mBorderPaddingH), startY + (mBorderPaddingV * 2f))
                };

                // Tags are drawn after the body, so they cover it where they overlap; they use
                // block.width and block.height, while the body uses getBounds.
                path
                        .addPolygon(polygon);
                {
                    AbstractCanvas c = canvas;
                    Fill re = fill;
                    PathBuilder pa = path;
                    c.drawPath(null, re, pa);
                }

                path = new PathBuilder();
                // Second tag: the same shape moved up and right by one padding, reaching the top
                // edge and right edge of the block.
                polygon = new FloatPoint[]{
                        new FloatPoint(startX + (2 * mBorderPaddingH), startY + mBorderPaddingV),
                        new FloatPoint(startX + (2 * mBorderPaddingH), startY),
                        new FloatPoint(startX + block.width, startY),
                        new FloatPoint(startX + block.width, startY + block.height * 0.66f),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + block.height * 0.66f),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV)
                };

                path
                        .addPolygon(polygon);
                {
                    AbstractCanvas c = canvas;
                    Fill re = fill;
                    PathBuilder pa = path;
                    c.drawPath(null, re, pa);
                }
            }
        }

        // Outline pass: repeats the body and tag geometry of the fill pass exactly and strokes
        // each shape after the fills. A change to any shape above has to be made here too, or the
        // outline and fill will no longer line up.
        if (!block.stroke.isSet()) {

            // border
            path = new PathBuilder();
            FloatPoint[] polygon = new FloatPoint[]{
                    new FloatPoint(x, y),
                    new FloatPoint(x + pw, y),
                    new FloatPoint(x + pw, y + (ph * 0.8f)),
                    new FloatPoint(x, y + (ph * 0.93f))
            };

            float shift = x + pw / 2f;
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[0];
                FloatPoint target = polygon[1];
                p.addLine(anchor, target);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[1];
                FloatPoint target = polygon[2];
                p.addLine(anchor, target);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[2];
                FloatPoint target = polygon[3];
                p.addCubic(anchor.xCoord, anchor.yCoord, shift, y + (ph * 0.8f), shift, y + (ph * 1.13f), target.xCoord, target.yCoord);
            }
            {
                PathBuilder p = path;
                FloatPoint anchor = polygon[3];
                FloatPoint target = polygon[0];
                p.addLine(anchor, target);
            }

            path.closeSubpath();
            {
                AbstractCanvas c = canvas;
                PathBuilder pa = path;
                c.strokePath(stroke, pa);
            }
            {
                // speech tags
                path = new PathBuilder();
                polygon = new FloatPoint[]{
                        new FloatPoint(startX + mBorderPaddingH, startY + (mBorderPaddingV * 2f)),
                        new FloatPoint(startX + mBorderPaddingH, startY + mBorderPaddingV),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV + block.height * 0.66f),
                        new FloatPoint(startX + block.width - (2 * mBorderPaddingH), startY + mBorderPaddingV + block.height * 0.66f),
                        new FloatPoint(startX + block.width - (2 * mBorderPaddingH), startY + (mBorderPaddingV * 2f))
                };

                path
                        .addPolygon(polygon);

                {
                    AbstractCanvas c = canvas;
                    PathBuilder pa = path;
                    c.strokePath(stroke, pa);
                }

                path = new PathBuilder();
                polygon = new FloatPoint[]{
                        new FloatPoint(startX + (2 * mBorderPaddingH), startY + mBorderPaddingV),
                        new FloatPoint(startX + (2 * mBorderPaddingH), startY),
                        new FloatPoint(startX + block.width, startY),
                        new FloatPoint(startX + block.width, startY + block.height * 0.66f),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + block.height * 0.66f),
                        new FloatPoint(startX + block.width - mBorderPaddingH, startY + mBorderPaddingV)
                };
                path
                        .addPolygon(polygon);

                {
                    AbstractCanvas c = canvas;
                    PathBuilder pa = path;
                    c.strokePath(stroke, pa);
                }
            }
        }

        // Content is drawn after both passes, so it lies over them, and before restore, so it
        // still runs inside the saved canvas state.
        renderBlock();
        canvas.restore();
    }
}

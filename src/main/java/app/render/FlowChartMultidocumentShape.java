/*
 * Draws a flowchart multidocument symbol: a front page whose bottom edge is a cubic wave, plus two
 * stepped strips for the pages behind it, each shifted one inset up and right. drawDecorations
 * sets the insets from the node size, fills the three paths when the mask is non-empty, runs a
 * stroke pass over the same paths under the node.stroke.isSet() check, then calls paintAll inside
 * a canvas save/restore pair. paintContent shrinks the content box by those same insets, which
 * stay 0 until the first drawDecorations call.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;

public final class FlowChartMultidocumentShape extends ShapeBase {
    // Frame insets, recomputed from the node bounds on every draw.
    public float paddingX = 0f, paddingY = 0f;

    @Override
    public final void drawDecorations() {
        // Insets are 7.4% of the width and 9.2% of the height; e.g. a 100 x 50 node gives paddingX
        // 7.4 and paddingY 4.6.
        paddingX = node.getBounds().width * 0.074f;
        paddingY = node.getBounds().height * 0.092f;
        canvas.save();

        // Front page box: it starts two vertical insets down and is two horizontal insets
        // narrower; for the 100 x 50 node, y = startY + 9.2, w = 85.2 and h = 40.8.
        float x = startX, y = startY + paddingY * 2, w = node.getBounds().width - paddingX * 2, h = node.getBounds().height - paddingY * 2;

        Paint2 stroke = Clipper.createPen(node.stroke);

        PathBuilder frameLShape = new PathBuilder();
        frameLShape.addRectangle(node.getBounds());

        // One fill, built from the mask and a rectangle over the node bounds, is shared by all
        // three filled paths.
        Fill fill = DrawUtil.createFill(node.mask, frameLShape);

        if(!node.mask.isEmpty()){
            PathBuilder ghostPBuilder = new PathBuilder();
            FloatPoint ghost[] = new FloatPoint[4];
            ghost[0] = new FloatPoint(x, y);
            ghost[1] = new FloatPoint(x + w, y);
            ghost[2] = new FloatPoint(x + w, y + h * 0.80f);
            ghost[3] = new FloatPoint(x, y + h * 0.93f);
            ghostPBuilder.addLine(ghost[0], ghost[1]);
            ghostPBuilder.addLine(ghost[1], ghost[2]);
            // Bottom edge: the right side ends at 80% of h and the left at 93%, and control points
            // at mid-width at 80% and 113% of h bow the curve downward between them; with h = 40.8
            // the ends sit 32.64 and about 37.94 below y.
            ghostPBuilder.addCubic(ghost[2].xCoord, ghost[2].yCoord, x + w / 2, y + h * 0.80f, x + w / 2, y + h * 1.13f, ghost[3].xCoord, ghost[3].yCoord);
            ghostPBuilder.addLine(ghost[3], ghost[0]);
            ghostPBuilder.closeSubpath();
            canvas.drawPath(null, fill, ghostPBuilder);

            // Middle page strip: an inverted L that starts at the front page's top two insets
            // down, rises to one inset down, runs across to one inset from the right, drops to 66%
            // of node.height below that top, then steps in to two insets from the right and back
            // up.
            PathBuilder leftPartPBuilder = new PathBuilder();
            FloatPoint leftPart[] = new FloatPoint[6];
            leftPart[0] = new FloatPoint(startX + paddingX, startY + paddingY * 2);
            leftPart[1] = new FloatPoint(startX + paddingX, startY + paddingY);
            leftPart[2] = new FloatPoint(startX + node.width - paddingX, startY + paddingY);
            leftPart[3] = new FloatPoint(startX + node.width - paddingX, startY + paddingY + node.height * 0.66f);
            leftPart[4] = new FloatPoint(startX + node.width - paddingX * 2, startY + paddingY + node.height * 0.66f);
            leftPart[5] = new FloatPoint(startX + node.width - paddingX * 2, startY + paddingY * 2);
            leftPartPBuilder.addPolygon(leftPart);
            canvas.drawPath(null, fill, leftPartPBuilder);

            // Back page strip: the same L moved one more inset up and right, starting two insets
            // in and reaching the node's top and right edges.
            PathBuilder rightPartPBuilder = new PathBuilder();
            FloatPoint rightPart[] = new FloatPoint[6];
            rightPart[0] = new FloatPoint(startX + paddingX * 2, startY + paddingY);
            rightPart[1] = new FloatPoint(startX + paddingX * 2, startY);
            rightPart[2] = new FloatPoint(startX + node.width, startY);
            rightPart[3] = new FloatPoint(startX + node.width, startY + node.height * 0.66f);
            rightPart[4] = new FloatPoint(startX + node.width - paddingX, startY + node.height * 0.66f);
            rightPart[5] = new FloatPoint(startX + node.width - paddingX, startY + paddingY);
            rightPartPBuilder.addPolygon(rightPart);
            canvas.drawPath(null, fill, rightPartPBuilder);
        }
        // Outline pass: rebuilds the three paths and strokes them with the pen from
        // Clipper.createPen; it runs only when node.stroke.isSet() returns false.
        if(!node.stroke.isSet()){
            PathBuilder ghostPBuilder = new PathBuilder();
            FloatPoint ghost[] = new FloatPoint[4];
            ghost[0] = new FloatPoint(x, y);
            ghost[1] = new FloatPoint(x + w, y);
            ghost[2] = new FloatPoint(x + w, y + h * 0.80f);
            ghost[3] = new FloatPoint(x, y + h * 0.93f);
            ghostPBuilder.addLine(ghost[0], ghost[1]);
            ghostPBuilder.addLine(ghost[1], ghost[2]);
            ghostPBuilder.addCubic(ghost[2].xCoord, ghost[2].yCoord, x + w / 2, y + h * 0.80f, x + w / 2, y + h * 1.13f, ghost[3].xCoord, ghost[3].yCoord);
            ghostPBuilder.addLine(ghost[3], ghost[0]);
            ghostPBuilder.closeSubpath();
            canvas.strokePath(stroke, ghostPBuilder);

            PathBuilder leftPartPBuilder = new PathBuilder();
            FloatPoint leftPart[] = new FloatPoint[6];
            leftPart[0] = new FloatPoint(startX + paddingX, startY + paddingY * 2);
            leftPart[1] = new FloatPoint(startX + paddingX, startY + paddingY);
            leftPart[2] = new FloatPoint(startX + node.width - paddingX, startY + paddingY);
            leftPart[3] = new FloatPoint(startX + node.width - paddingX, startY + paddingY + node.height * 0.66f);
            leftPart[4] = new FloatPoint(startX + node.width - paddingX * 2, startY + paddingY + node.height * 0.66f);
            leftPart[5] = new FloatPoint(startX + node.width - paddingX * 2, startY + paddingY * 2);
            leftPartPBuilder.addPolygon(leftPart);
            canvas.strokePath(stroke, leftPartPBuilder);

            PathBuilder rightPartPBuilder = new PathBuilder();
            FloatPoint rightPart[] = new FloatPoint[6];
            rightPart[0] = new FloatPoint(startX + paddingX * 2, startY + paddingY);
            rightPart[1] = new FloatPoint(startX + paddingX * 2, startY);
            rightPart[2] = new FloatPoint(startX + node.width, startY);
            rightPart[3] = new FloatPoint(startX + node.width, startY + node.height * 0.66f);
            rightPart[4] = new FloatPoint(startX + node.width - paddingX, startY + node.height * 0.66f);
            rightPart[5] = new FloatPoint(startX + node.width - paddingX, startY + paddingY);
            rightPartPBuilder.addPolygon(rightPart);
            canvas.strokePath(stroke, rightPartPBuilder);
        }

        // paintAll runs inside the save/restore pair after both passes, so what it draws lands
        // over the fill and outline.
        paintAll();
        canvas.restore();
    }

    /**
     * Moves the content down two vertical insets and narrows it by two horizontal ones, using the
     * insets from the last drawDecorations; e.g. with 7.4 and 4.6, a 100 x 50 box becomes y + 9.2,
     * width 85.2 and height 45 - 9.2 = 35.8.
     */
    @Override
    public final void paintContent(Bounds contentBounds) {
        final var newBounds = new Bounds(contentBounds.x,
                contentBounds.y + 2 * paddingY,
                contentBounds.width - 2 * paddingX,
                contentBounds.height * 0.9f - 2 * paddingY
        );
        super.paintContent(newBounds);
    }
    public FlowChartMultidocumentShape(AbstractCanvas canvas, float startX, float startY, Widget node) {
        super(canvas, startX, startY, node);
    }
}

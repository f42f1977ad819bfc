/*
 * Draws a node as a box with a slanted depth of shadowOffset: a front rectangle plus two
 * parallelogram faces whose placement depends on node.scale (1 to 4), followed by the node's text
 * inside. drawDecorations computes the offset, fills the three faces from the mask, outlines them,
 * then calls paintAll, all between one canvas save and restore. paintAll reads the offset stored
 * by drawDecorations to narrow and lower the text bounds. With a zero offset, both the fill and
 * the outline fall back to one plain rectangle.
 */
package app.render;

import java.util.ArrayList;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;

public final class ShadowDrawer extends ElementRenderer {

    /**
     * Shared state between the two methods. It is written each time drawDecorations runs and read
     * by paintAll, so paintAll called on its own uses the last stored value.
     */
    public float shadowOffset;
    
    /**
     * The offset starts at 0, so a paintAll before any drawDecorations neither narrows nor lowers
     * the text bounds.
     */
    public ShadowDrawer(AbstractCanvas canvas, float startX, float startY, Widget node) {
        super(canvas, startX, startY, node);
        shadowOffset = 0;
    }

    /**
     * Order matters. Faces are filled first, the outline is stroked over them, and the text comes
     * last so it is painted on top of both.
     */
    @Override
    public final void drawDecorations() {

        final float startX = this.startX;
        final float startY = this.startY;

        // Size comes from the node's bounds, while the origin comes from the start position given
        // to the constructor, so the box can be drawn away from the bounds' own x and y.
        final float width = node.getBounds().width;
        final float height = node.getBounds().height;

        // Paired with the restore after paintAll, so canvas state changes made while filling,
        // stroking and drawing text end with this method.
        canvas.save();

        PathBuilder path;

        // The pen is built before any branch, because both the zero-offset rectangle and every
        // slanted outline use it.
        Paint2 strokePaint = Clipper.createPen(node.stroke);
        Fill fill;

        // Each layout needs exactly seven corners, which the three faces share. The outline switch
        // below reuses this array and rebuilds the same corners for the same scale value.
        FloatPoint[] pts = new FloatPoint[7];

        // first pivot value is in 1/21600 of the height; without one the offset is 24% of the height
        shadowOffset = ((ArrayList) node.pivot.items).size() > 0
                ? ScaleCalc.scaleValue(((Point) ((ArrayList) node.pivot.items).get(0)).x, height, 21600.0f)
                : 0.24f * height;

        // Faces are filled only when the mask is non-empty; otherwise only the outline and text
        // are drawn.
        if(!node.mask.isEmpty()) {
            // Exact float comparison. It is true when there is no depth, for example when the
            // height is 0, and the slanted faces would collapse.
            if(shadowOffset == 0) {
                // Paints the full box with a white shader instead of the mask, using unrounded
                // float coordinates.
                canvas.drawRect(null, new EmptyShader(Color2.white()), startX, startY, width, height);
            } else
                switch(node.scale) {
                    // The front face sits at the bottom-left, with a top face and a right face.
                    // Example with origin 0,0, width 200, height 100 and offset 24: front is
                    // (0,24)-(176,100), top runs through (0,24),(24,0),(200,0),(176,24), right
                    // runs through (176,24),(200,0),(200,76),(176,100). A scale value outside 1 to
                    // 4 matches no case, so nothing is filled.
                    case 1:
                        pts[0] = new FloatPoint(startX, startY + shadowOffset);
                        pts[1] = new FloatPoint(startX + shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY);
                        pts[3] = new FloatPoint(startX + width - shadowOffset, startY + shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + height - shadowOffset);
                        pts[5] = new FloatPoint(startX + width - shadowOffset, startY + height);
                        pts[6] = new FloatPoint(startX, startY + height);

                        // Top face, filled with createFillScaled using 1 and 20; in every case the
                        // horizontal strip gets this pair.
                        path = new PathBuilder();
                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.closeSubpath();
                        // Each fill is built from its own face path, so it is fitted to that face
                        // rather than to the whole box.
                        fill = DrawUtil.createFillScaled(node.mask, path, 1, 20);
                        canvas.drawPath(null, fill, path);

                        // Front rectangle, the only face given the plain mask fill.
                        path = new PathBuilder();
                        path.addLine(pts[0], pts[3]);
                        path.addLine(pts[3], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[0]);
                        path.closeSubpath();
                        fill = DrawUtil.createFill(node.mask, path);
                        canvas.drawPath(null, fill, path);

                        // Right face, filled with createFillScaled using 0.8 and 0; in every case
                        // the vertical strip gets this pair.
                        path = new PathBuilder();
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        fill = DrawUtil.createFillScaled(node.mask, path, 0.8f, 0);
                        canvas.drawPath(null, fill, path);

                        break;

                    case 2:

                        // The front face sits at the top-left, (x,y)-(x+w-o,y+h-o), with the right
                        // face and bottom face extending by the offset. Same example numbers:
                        // front (0,0)-(176,76), bottom strip from y 76 to 100.
                        pts[0] = new FloatPoint(startX, startY + height - shadowOffset);
                        pts[1] = new FloatPoint(startX, startY);
                        pts[2] = new FloatPoint(startX + width - shadowOffset, startY);
                        pts[3] = new FloatPoint(startX + width - shadowOffset, startY + height - shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + shadowOffset);
                        pts[5] = new FloatPoint(startX + width, startY + height);
                        pts[6] = new FloatPoint(startX + shadowOffset, startY + height);

                        path = new PathBuilder();
                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.closeSubpath();
                        // Front face with the plain fill.
                        fill = DrawUtil.createFill(node.mask, path);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        // Right face, vertical strip, using the 0.8 and 0 pair.
                        fill = DrawUtil.createFillScaled(node.mask, path, 0.8f, 0);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[0], pts[3]);
                        path.addLine(pts[3], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[0]);
                        path.closeSubpath();
                        // Bottom face, horizontal strip, using the 1 and 20 pair.
                        fill = DrawUtil.createFillScaled(node.mask, path, 1, 20);
                        canvas.drawPath(null, fill, path);

                        break;

                    case 3:
                        // The front face sits at the top-right, (x+o,y)-(x+w,y+h-o), with a left
                        // face and a bottom face. Example numbers: front (24,0)-(200,76).
                        pts[0] = new FloatPoint(startX, startY + shadowOffset);
                        pts[1] = new FloatPoint(startX + shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY);
                        pts[3] = new FloatPoint(startX + width, startY + height - shadowOffset);
                        pts[4] = new FloatPoint(startX + shadowOffset, startY + height - shadowOffset);
                        pts[5] = new FloatPoint(startX, startY + height);
                        pts[6] = new FloatPoint(startX + width - shadowOffset, startY + height);

                        path = new PathBuilder();
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[4]);
                        path.addLine(pts[4], pts[1]);
                        path.closeSubpath();
                        fill = DrawUtil.createFill(node.mask, path);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[1], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[0]);
                        path.addLine(pts[0], pts[1]);
                        path.closeSubpath();
                        // Left face, vertical strip, using the 0.8 and 0 pair.
                        fill = DrawUtil.createFillScaled(node.mask, path, 0.8f, 0);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[3]);
                        path.addLine(pts[3], pts[4]);
                        path.closeSubpath();
                        // Bottom face, horizontal strip, using the 1 and 20 pair.
                        fill = DrawUtil.createFillScaled(node.mask, path, 1, 20);
                        canvas.drawPath(null, fill, path);

                        break;

                    case 4:

                        // The front face sits at the bottom-right, (x+o,y+o)-(x+w,y+h), with a top
                        // face and a left face. Example numbers: front (24,24)-(200,100). As the
                        // last case, it needs no break to leave the switch.
                        pts[0] = new FloatPoint(startX, startY);
                        pts[1] = new FloatPoint(startX + width - shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY + shadowOffset);
                        pts[3] = new FloatPoint(startX + shadowOffset, startY + shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + height);
                        pts[5] = new FloatPoint(startX + shadowOffset, startY + height);
                        pts[6] = new FloatPoint(startX, startY + height - shadowOffset);

                        path = new PathBuilder();
                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.closeSubpath();
                        fill = DrawUtil.createFillScaled(node.mask, path, 1, 20);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[3], pts[0]);
                        path.addLine(pts[0], pts[6]);
                        path.addLine(pts[6], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        fill = DrawUtil.createFillScaled(node.mask, path, 0.8f, 0);
                        canvas.drawPath(null, fill, path);

                        path = new PathBuilder();
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        fill = DrawUtil.createFill(node.mask, path);
                        canvas.drawPath(null, fill, path);

                }
        }

        // The outline is drawn only when node.stroke.isSet() returns false. paintAll applies its
        // border inset under the same condition.
        if(!node.stroke.isSet()) {
            if(shadowOffset == 0) {
                // Coordinates are truncated to int here, for example startX 10.7 becomes 10 and
                // width 99.9 becomes 99, unlike the float rectangle used for the fill.
                canvas.drawRect(strokePaint, null, (int) startX, (int) startY, (int) width, (int) height);
            } else
                switch(node.scale) {
                    case 1:
                        // One path holds all twelve edges of the three faces, listed face by face.
                        // Edges shared by two faces are added twice, and closeSubpath runs once
                        // after the last edge. Corners match case 1 of the fill switch.
                        path = new PathBuilder();

                        pts[0] = new FloatPoint(startX, startY + shadowOffset);
                        pts[1] = new FloatPoint(startX + shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY);
                        pts[3] = new FloatPoint(startX + width - shadowOffset, startY + shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + height - shadowOffset);
                        pts[5] = new FloatPoint(startX + width - shadowOffset, startY + height);
                        pts[6] = new FloatPoint(startX, startY + height);

                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.addLine(pts[0], pts[3]);
                        path.addLine(pts[3], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[0]);
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        canvas.strokePath(strokePaint, path);

                        break;

                    // Same corners as fill case 2; edges are listed as front, right face, then
                    // bottom face.
                    case 2:
                        path = new PathBuilder();

                        pts[0] = new FloatPoint(startX, startY + height - shadowOffset);
                        pts[1] = new FloatPoint(startX, startY);
                        pts[2] = new FloatPoint(startX + width - shadowOffset, startY);
                        pts[3] = new FloatPoint(startX + width - shadowOffset, startY + height - shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + shadowOffset);
                        pts[5] = new FloatPoint(startX + width, startY + height);
                        pts[6] = new FloatPoint(startX + shadowOffset, startY + height);

                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.addLine(pts[0], pts[3]);
                        path.addLine(pts[3], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[0]);
                        path.closeSubpath();
                        canvas.strokePath(strokePaint, path);

                        break;

                    // Same corners as fill case 3; edges are listed as front, left face, then
                    // bottom face.
                    case 3:
                        path = new PathBuilder();

                        pts[0] = new FloatPoint(startX, startY + shadowOffset);
                        pts[1] = new FloatPoint(startX + shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY);
                        pts[3] = new FloatPoint(startX + width, startY + height - shadowOffset);
                        pts[4] = new FloatPoint(startX + shadowOffset, startY + height - shadowOffset);
                        pts[5] = new FloatPoint(startX, startY + height);
                        pts[6] = new FloatPoint(startX + width - shadowOffset, startY + height);

                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[4]);
                        path.addLine(pts[4], pts[1]);
                        path.addLine(pts[1], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[0]);
                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[6]);
                        path.addLine(pts[6], pts[3]);
                        path.addLine(pts[3], pts[4]);
                        path.closeSubpath();
                        canvas.strokePath(strokePaint, path);

                        break;

                    // Same corners as fill case 4; edges are listed as top, left face, then front.
                    // The pts[3]-pts[0] edge appears twice in a row, once from each of the first
                    // two faces.
                    case 4:
                        path = new PathBuilder();

                        pts[0] = new FloatPoint(startX, startY);
                        pts[1] = new FloatPoint(startX + width - shadowOffset, startY);
                        pts[2] = new FloatPoint(startX + width, startY + shadowOffset);
                        pts[3] = new FloatPoint(startX + shadowOffset, startY + shadowOffset);
                        pts[4] = new FloatPoint(startX + width, startY + height);
                        pts[5] = new FloatPoint(startX + shadowOffset, startY + height);
                        pts[6] = new FloatPoint(startX, startY + height - shadowOffset);

                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                        path.addLine(pts[3], pts[0]);
                        path.addLine(pts[0], pts[6]);
                        path.addLine(pts[6], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.addLine(pts[3], pts[2]);
                        path.addLine(pts[2], pts[4]);
                        path.addLine(pts[4], pts[5]);
                        path.addLine(pts[5], pts[3]);
                        path.closeSubpath();
                        canvas.strokePath(strokePaint, path);

                        break;
                }
        }

        // Runs after shadowOffset has been set and before restore, so the text sees this draw's
        // offset and the saved canvas state.
        paintAll();

        canvas.restore();
    }

    @Override
    public final void paintAll() {

        // The steps below adjust this Bounds object in place, until the height check may replace
        // it with a new one.
        Bounds bounds = node.getBounds();

        // Width shrinks by the offset in every scale case. For example, width 200 with offset 24
        // gives 176, the front face width.
        bounds.width -= shadowOffset;


        // Same condition as the outline branch. Both axes are inflated by minus half the stroke
        // scale, so a scale of 2 passes -1.
        if( ! node.stroke.isSet() ) {
            float borderWidth = node.stroke.scale;
            bounds.inflate(-borderWidth/2, -borderWidth/2);
        }

        // Padding is a quarter of the line height, for example 16 gives 4. It is applied on one
        // side only, and only when that side's margin truncates to 0.
        float pad = node.font.lineHeight()/4;
        // gravityH values 0 and 8 trim the width, 7 and 9 shift x, and any other value adds no
        // padding. The int casts mean a margin of 0.6 still counts as zero.
        switch(node.gravityH) {
            case 8:
            case 0:
                if(((int)node.margins.right) == 0) bounds.width -= pad;
                break;
            case 9:
            case 7:
                if(((int)node.margins.left) == 0)  bounds.x += pad;
                break;
        }

        // Margins are added after the padding. The left margin moves x but leaves the width
        // unchanged.
        bounds.x += (float) node.margins.left;
        // y drops by the top margin plus the offset in every scale case, and the height is not
        // reduced here.
        bounds.y = bounds.y + (float) node.margins.top + shadowOffset;


        // Line height is truncated to int, so 16.8 becomes 16.
        int h = (int) node.font.lineHeight();
        // Short boxes are grown to one line while keeping their vertical centre. For example,
        // height 10 with h 16 moves y up by 3 and sets the height to 16.
        if(bounds.height < h) bounds = new Bounds(bounds.x, bounds.y - (h-bounds.height)/2, bounds.width, h);

        // Text that is exactly one newline draws nothing, so the bounds work above has no effect.
        if(node.text.equals("\n")) return;

        // The label gets the adjusted bounds plus the node's line limit, font, colour and both
        // gravity values.
        DrawUtil.drawLabel(canvas, node, bounds, node.text,
                node.maxLines,
                node.font, node.color, node.gravityH, node.gravityV);
    }

}

/*
 * Draws a composite shape from five outline paths: a central band, a left and a right end piece,
 * and two small pieces near the band's lower corners. buildSegment derives the insets from the
 * block's adjustment values, stores them in insetX and insetY, and returns the path for the piece
 * chosen by kind. render calls it for kinds 0 to 4 with the block's own position and size. It
 * fills and strokes the five pieces, each step guarded by the mask or stroke check, and calls
 * renderBlock last.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Fill;
import app.geometry.RectF;
import calc.AngleCalc;
import app.draw.ArcMath;
import pdf.Paint2;

public final class FrameShape extends BaseShape {

    /**
     * Insets from the most recent buildSegment call; every call overwrites both.
     */
    public float insetX = 0.0F;
    public float insetY = 0.0F;

    public FrameShape(AbstractCanvas canvas, float originX, float originY, Widget node) {
        super(canvas, originX, originY, node);
    }

    /**
     * Insets are read from this.block, not from width and height, so they only match the geometry
     * when callers pass the block's own size, as render does. Kind 0 is the band, 1 and 2 the end
     * pieces, and 3 and 4 the lower pieces; any kind outside 0 to 3 takes the last branch.
     */
    public final PathBuilder buildSegment(float startX, float startY, float width, float height, int kind) {
        float slot = 0.0F;
        PathBuilder builder = new PathBuilder();

        if (this.block.bridge != null) {
            if (this.block.bridge.delegate.size() > 0) {
                // ResultHelper.scaledValue derives insetY from adjustment value 0, the block
                // height and the factor 1.0E5.
                this.insetY = ResultHelper.scaledValue(this.block.bridge.delegate, 0, this.block.height, 1.0E5F);
                // The second adjustment value is read at index 1 when present, and otherwise
                // falls back to the default.
                slot = this.block.width / 2.0F * (this.block.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(this.block.bridge.delegate.get(1)) : 50000.0F);
            } else {
                // Without adjustments insetY is 16667/100000 of the height, so a height of 120
                // gives about 20.0.
                this.insetY = this.block.height * 16667.0F / 100000.0F;
                // slot is still 100000 times the real inset; the default 50000 makes insetX a
                // quarter of the width.
                slot = this.block.width / 2.0F * 50000.0F;
            }
        } else {
            this.insetY = this.block.height * 16667.0F / 100000.0F;
            slot = this.block.width / 2.0F * 50000.0F;
        }

        // For example, width 200 with the default gives 100 * 50000 / 100000 = 50.
        this.insetX = slot / 100000.0F;
        // With width 200 and insetX 50, shoulderX is 50 and the band spans startX + 50 to startX +
        // 150; stubDepth always equals insetY, the height left below yFill.
        float shoulderX = (width / 2.0F - this.insetX);
        float shoulderY = (height - this.insetY);
        float stubDepth = (height - shoulderY);
        float xIn = startX + shoulderX;
        float yFill = startY + shoulderY;
        // These arc sizes and offsets are fixed fractions of the width only, so they do not follow
        // the height; every arc uses stubDepth / 2 as its height.
        float arcSize = width * 0.0555F;
        float arcSize2 = width * 0.0722F;
        float arcSize3 = width * 0.0277F;
        float arcSize4 = width * 0.1277F;
        float arcSize5 = width * 0.125F;
        float arcSize6 = width * 0.875F;
        // The band runs from the bottom edge at yFill through the right side and the top edge at
        // startY, then down the left side from upperY to lowerY. The path is not closed.
        if (kind == 0) {
            builder.addArc(xIn, yFill, arcSize, stubDepth / 2.0F, 180.0F, 90.0F);
            builder.addLineCoords(xIn + arcSize3, yFill, startX + width - arcSize3 - shoulderX, yFill);
            builder.addArc(startX + width - arcSize - shoulderX, yFill, arcSize, stubDepth / 2.0F, -90.0F, 90.0F);
            builder.invalidateCache();
            float lowerY = AngleCalc.subtractFraction(stubDepth, 3.0F, 4.0F, startY + height);
            float upperY = ArcMath.addLineToOffset(stubDepth, 4.0F, startY, builder, startX + width - shoulderX, lowerY, startX + width - shoulderX);
            builder.addArc(startX + width - arcSize - shoulderX, startY, arcSize, stubDepth / 2.0F, 0.0F, -90.0F);
            builder.addLineCoords(startX + width - shoulderX - arcSize3, startY, xIn + arcSize3, startY);
            builder.addArc(xIn, startY, arcSize, stubDepth / 2.0F, 270.0F, -90.0F);
            builder.addLineCoords(xIn, upperY, xIn, lowerY);
        } else if (kind == 1) {
            // The left piece starts on the left edge stubDepth below startY, runs in to the band
            // and down, and curls through two arcs under the band. It returns through
            // ArcMath.addLineToOffset and is then closed.
            builder.addLineCoords(startX, startY + stubDepth, xIn, startY + stubDepth);
            builder.addLineCoords(xIn, startY + stubDepth, xIn, startY + height - 3.0F * stubDepth / 4.0F);
            builder.addArc(xIn, startY + shoulderY, arcSize, stubDepth / 2.0F, 180.0F, -90.0F);
            builder.addLineCoords(xIn + arcSize3, startY + height - stubDepth / 2.0F, xIn + width * 0.1F, startY + height - stubDepth / 2.0F);
            builder.addArc(xIn + arcSize2, startY + shoulderY + stubDepth / 2.0F, arcSize, stubDepth / 2.0F, 270.0F, 180.0F);
            builder.addLineCoords(startX + arcSize5, ArcMath.addLineToOffset(shoulderY, 2.0F, startY + stubDepth, builder, startX, startY + height, startX + arcSize5), startX, startY + stubDepth);
            builder.closeSubpath();
        } else if (kind == 2) {
            // The right piece mirrors kind 1, starting from the right edge with negated sweeps.
            builder.addLineCoords(startX + width, startY + stubDepth, startX + width - shoulderX, startY + stubDepth);
            builder.addLineCoords(startX + width - shoulderX, startY + stubDepth, startX + width - shoulderX, startY + height - 3.0F * stubDepth / 4.0F);
            builder.addArc(startX + width - arcSize - shoulderX, startY + shoulderY, arcSize, stubDepth / 2.0F, 0.0F, 90.0F);
            builder.addArc(startX + width - shoulderX - arcSize4, startY + shoulderY + stubDepth / 2.0F, arcSize, stubDepth / 2.0F, 270.0F, -180.0F);
            builder.addLineCoords(startX + arcSize6, ArcMath.addLineToOffset(shoulderY, 2.0F, startY + stubDepth, builder, startX + width, startY + height, startX + arcSize6), startX + width, startY + stubDepth);
            builder.closeSubpath();
        } else if (kind == 3) {
            // The lower-left piece is made of two arcs followed by a vertical and a horizontal
            // line, with no closeSubpath.
            builder.addArc(xIn, startY + shoulderY, arcSize, stubDepth / 2.0F, 270.0F, -180.0F);
            builder.addArc(xIn + arcSize2, startY + shoulderY + stubDepth / 2.0F, arcSize, stubDepth / 2.0F, 270.0F, 90.0F);
            builder.invalidateCache();
            builder.addLineCoords(xIn + arcSize4, startY + height - stubDepth / 4.0F, xIn + arcSize4, startY + shoulderY);
            builder.addLineCoords(xIn + arcSize4, startY + shoulderY, xIn + arcSize3, startY + shoulderY);
        } else {
            // The lower-right piece mirrors kind 3; the inline 0.1277 and 0.0277 repeat arcSize4
            // and arcSize3.
            builder.addArc(startX + width - arcSize - shoulderX, startY + shoulderY, arcSize, stubDepth / 2.0F, 270.0F, 180.0F);
            builder.addArc(startX + width - shoulderX - arcSize4, startY + shoulderY + stubDepth / 2.0F, arcSize, stubDepth / 2.0F, 270.0F, -90.0F);
            builder.invalidateCache();
            builder.addLineCoords(startX + width - shoulderX - width * 0.1277F, startY + height - stubDepth / 4.0F, startX + width - shoulderX - width * 0.1277F, startY + shoulderY);
            builder.addLineCoords(startX + width - shoulderX - width * 0.1277F, startY + shoulderY, startX + width - shoulderX - width * 0.0277F, startY + shoulderY);
        }

        return builder;
    }

    @Override
    public final void render() {
        float startX = this.block.posX;
        float startY = this.block.posY;
        float width = this.block.width;
        float height = this.block.height;
        RectF bounds = new RectF(startX, startY, width, height);
        PathBuilder path0 = new PathBuilder();
        path0.addRectangle(bounds);
        // Pieces 0 to 2 share a flat fill over the whole rectangle, while pieces 3 and 4 use the
        // shade made with 0.8 and 0.0 over the same bounds.
        Fill region = DrawUtil.createFill(this.block.mask, path0);
        Fill region2 = DrawUtil.createShade(this.block.mask, bounds, 0.8F, 0.0F);
        Paint2 paint = Clipper.createPen(this.block.stroke);
        // Each call rewrites insetX and insetY from the same block fields, so all five paths use
        // equal insets.
        PathBuilder path1 = this.buildSegment(startX, startY, width, height, 0);
        PathBuilder path2 = this.buildSegment(startX, startY, width, height, 1);
        PathBuilder path3 = this.buildSegment(startX, startY, width, height, 2);
        PathBuilder path4 = this.buildSegment(startX, startY, width, height, 3);
        PathBuilder path5 = this.buildSegment(startX, startY, width, height, 4);
        // Fills are drawn before strokes so the outlines stay on top.
        if (!this.block.mask.isEmpty()) {
            this.canvas.drawPath(null, region, path1);
            this.canvas.drawPath(null, region, path2);
            this.canvas.drawPath(null, region, path3);
            this.canvas.drawPath(null, region2, path4);
            this.canvas.drawPath(null, region2, path5);
        }

        // Outlines are drawn when stroke.isSet() returns false, with one pen for all five pieces.
        if (!this.block.stroke.isSet()) {
            this.canvas.strokePath(paint, path1);
            this.canvas.strokePath(paint, path2);
            this.canvas.strokePath(paint, path3);
            this.canvas.strokePath(paint, path4);
            this.canvas.strokePath(paint, path5);
        }

        this.renderBlock();
    }
}

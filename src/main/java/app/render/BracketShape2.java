/*
 * Draws a bracket-like outline as five separate path pieces over the block's rectangle. buildPath
 * first derives two insets from the block's adjustment list, in units of 1/100000 of the block
 * size, with defaults 16667 and 50000. It then builds the piece chosen by part: part 0 joins arcs
 * at the top edge and at the bottom of the body, parts 1 and 2 are mirrored closed pieces on the
 * left and right, and parts 3 and 4 are mirrored open arc-and-stem pieces. render builds all five,
 * fills each when the mask is not empty, strokes each, then calls renderBlock.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Fill;
import app.math.AngleCalc;
import app.draw.ArcMath;
import pdf.Paint2;

public final class BracketShape2 extends BaseShape {
    /**
     * Set by each buildPath call as a side effect; with no adjustments it is a quarter of the
     * block width.
     */
    public float sideInset = 0.0f;
    /**
     * Also recomputed on every buildPath call; with no adjustments it is height * 16667 / 100000,
     * about one sixth of the height.
     */
    public float heightInset = 0.0f;

    // Builds one of the five pieces (0-4) of the bracket outline.
    public final PathBuilder buildPath(float left, float top, float width, float height, int part) {
        float sideValue;
        PathBuilder pathBuilder = new PathBuilder();
        // An absent or empty adjustment list uses the defaults. Otherwise the first entry sets the
        // height inset, and a second entry, if present, replaces the 50000 side factor.
        if (this.block.bridge == null || this.block.bridge.delegate.size() <= 0) {
            this.heightInset = this.block.height * 16667.0f / 100000.0f;
            sideValue = this.block.width / 2.0f * 50000.0f;
        } else {
            float blockHeight = this.block.height;
            this.heightInset = ResultHelper.scaledValue(this.block.bridge.delegate, 0, blockHeight, 100000.0f);
            sideValue = (this.block.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(this.block.bridge.delegate.get(1)) : 50000.0f) * (this.block.width / 2.0f);
        }
        this.sideInset = sideValue / 100000.0f;
        // The insets use the block's own size while the piece geometry uses the width and height
        // arguments; render passes the block size for both. For example, width 200, height 120 and
        // no adjustments give sideInset 50, inset 50, heightInset about 20, bodyHeight about 100
        // and capHeight about 20, since capHeight equals heightInset up to float rounding.
        float inset = width / 2.0f - this.sideInset;
        float bodyHeight = height - this.heightInset;
        float capHeight = height - bodyHeight;
        if (part == 0) {
            float arcX = left + inset;
            float arcY = bodyHeight + top;
            // Arcs are 0.0555 of the width wide and half the cap height tall. 0.0277 is about half
            // that width, so the straight segments start and end near the arc midpoints.
            float arcWidth = width * 0.0555f;
            float arcHeight = capHeight / 2.0f;
            pathBuilder.addArc(arcX, arcY, arcWidth, arcHeight, 180.0f, 90.0f);
            float halfArc = 0.0277f * width;
            float lineStart = arcX + halfArc;
            float right = left + width;
            pathBuilder.addLineCoords(lineStart, arcY, right - halfArc - inset, arcY);
            float rightArcX = right - arcWidth - inset;
            pathBuilder.addArc(rightArcX, arcY, arcWidth, arcHeight, -90.0f, 90.0f);
            pathBuilder.invalidateCache();
            float rightX = right - inset;
            float midY = AngleCalc.computeAngle(capHeight, 3.0f, 4.0f, top + height);
            float solvedY = ArcMath.solve(capHeight, 4.0f, top, pathBuilder, rightX, midY, rightX);
            pathBuilder.addArc(rightArcX, top, arcWidth, arcHeight, 0.0f, -90.0f);
            pathBuilder.addLineCoords(rightX - halfArc, top, lineStart, top);
            pathBuilder.addArc(arcX, top, arcWidth, arcHeight, 270.0f, -90.0f);
            pathBuilder.addLineCoords(arcX, solvedY, arcX, midY);
        } else if (part == 1) {
            float lineY = top + capHeight;
            float lineX = inset + left;
            pathBuilder.addLineCoords(left, lineY, lineX, lineY);
            float bottom = top + height;
            pathBuilder.addLineCoords(lineX, lineY, lineX, bottom - 3.0f * capHeight / 4.0f);
            float arcY = top + bodyHeight;
            float arcHeight = capHeight / 2.0f;
            float arcWidth = width * 0.0555f;
            pathBuilder.addArc(lineX, arcY, arcWidth, arcHeight, 180.0f, -90.0f);
            float midY = bottom - arcHeight;
            pathBuilder.addLineCoords(width * 0.0277f + lineX, midY, 0.1f * width + lineX, midY);
            // 0.0722 plus the 0.0555 arc width gives the 0.1277 offset that part 2 uses from the
            // right edge, so parts 1 and 2 mirror each other. The end points at 0.125 and 0.875
            // are likewise symmetric about the center.
            pathBuilder.addArc(width * 0.0722f + lineX, arcY + arcHeight, arcWidth, arcHeight, 270.0f, 180.0f);
            float endX = 0.125f * width + left;
            pathBuilder.addLineCoords(endX, ArcMath.solve(bodyHeight, 2.0f, lineY, pathBuilder, left, bottom, endX), left, lineY);
            pathBuilder.closeSubpath();
        } else if (part == 2) {
            float right = left + width;
            float lineY = top + capHeight;
            float lineX = right - inset;
            pathBuilder.addLineCoords(right, lineY, lineX, lineY);
            float bottom = top + height;
            pathBuilder.addLineCoords(lineX, lineY, lineX, bottom - 3.0f * capHeight / 4.0f);
            float arcWidth = width * 0.0555f;
            float arcY = top + bodyHeight;
            float arcHeight = capHeight / 2.0f;
            pathBuilder.addArc(right - arcWidth - inset, arcY, arcWidth, arcHeight, 0.0f, 90.0f);
            pathBuilder.addArc(lineX - width * 0.1277f, arcY + arcHeight, arcWidth, arcHeight, 270.0f, -180.0f);
            float endX = 0.875f * width + left;
            pathBuilder.addLineCoords(endX, ArcMath.solve(bodyHeight, 2.0f, lineY, pathBuilder, right, bottom, endX), right, lineY);
            pathBuilder.closeSubpath();
        } else if (part == 3) {
            float arcX = left + inset;
            float arcY = bodyHeight + top;
            float arcHeight = capHeight / 2.0f;
            float arcWidth = width * 0.0555f;
            pathBuilder.addArc(arcX, arcY, arcWidth, arcHeight, 270.0f, -180.0f);
            pathBuilder.addArc(width * 0.0722f + arcX, arcY + arcHeight, arcWidth, arcHeight, 270.0f, 90.0f);
            pathBuilder.invalidateCache();
            float stemX = width * 0.1277f + arcX;
            pathBuilder.addLineCoords(stemX, top + height - capHeight / 4.0f, stemX, arcY);
            pathBuilder.addLineCoords(stemX, arcY, width * 0.0277f + arcX, arcY);
        } else {
            // Any part value other than 0 to 3, negative ones included, builds this fifth piece.
            float right = left + width;
            float arcWidth = width * 0.0555f;
            float arcY = bodyHeight + top;
            float arcHeight = capHeight / 2.0f;
            pathBuilder.addArc(right - arcWidth - inset, arcY, arcWidth, arcHeight, 270.0f, 180.0f);
            float innerX = right - inset;
            float stemX = innerX - width * 0.1277f;
            pathBuilder.addArc(stemX, arcY + arcHeight, arcWidth, arcHeight, 270.0f, -90.0f);
            pathBuilder.invalidateCache();
            pathBuilder.addLineCoords(stemX, top + height - capHeight / 4.0f, stemX, arcY);
            pathBuilder.addLineCoords(stemX, arcY, innerX - width * 0.0277f, arcY);
        }
        return pathBuilder;
    }

    @Override // app.render.TextRenderer
    public final void render() {
        float left = this.block.posX;
        float top = this.block.posY;
        float width = this.block.width;
        float height = this.block.height;
        PathBuilder outline = new PathBuilder();
        outline.path.moveTo(left, top);
        outline.path.lineTo(left + width, top);
        outline.path.lineTo(left + width, top + height);
        outline.path.lineTo(left, top + height);
        outline.path.close();
        // One fill is made from the whole bounding rectangle and shared by all five pieces.
        Fill fill = Clipper.createFill(this.block.mask, outline);
        Paint2 stroke = Clipper.createStroke(this.block.stroke);
        PathBuilder piece0 = buildPath(left, top, width, height, 0);
        PathBuilder piece1 = buildPath(left, top, width, height, 1);
        PathBuilder piece2 = buildPath(left, top, width, height, 2);
        PathBuilder piece3 = buildPath(left, top, width, height, 3);
        PathBuilder piece4 = buildPath(left, top, width, height, 4);
        // All fills are drawn before any stroke, so the outlines land on top of the filled pieces.
        if (!this.block.mask.isEmpty()) {
            this.canvas.drawPath(null, fill, piece0);
            this.canvas.drawPath(null, fill, piece1);
            this.canvas.drawPath(null, fill, piece2);
            this.canvas.drawPath(null, fill, piece3);
            this.canvas.drawPath(null, fill, piece4);
        }
        if (!this.block.stroke.isSet()) {
            this.canvas.strokePath(stroke, piece0);
            this.canvas.strokePath(stroke, piece1);
            this.canvas.strokePath(stroke, piece2);
            this.canvas.strokePath(stroke, piece3);
            this.canvas.strokePath(stroke, piece4);
        }
        renderBlock();
    }

    public BracketShape2(AbstractCanvas abstractCanvas, float offsetX, float offsetY, Widget elementModel) {
        super(abstractCanvas, offsetX, offsetY, elementModel);
        this.block.setRotation(this.block.document != null ? 0 : 180);
    }
}

/*
 * Builds the outline of a horizontal arrow with a head at each end, sized to the given bounds and
 * offset by startX and startY, and records an inner rectangle along its shaft. createBounds first
 * turns up to two adjustment values into wallX, the x of the right head's base (the left head's
 * base sits at width minus wallX), and seamY, the shaft thickness. Two degenerate cases return
 * simpler paths. unrotatedBounds returns the rectangle stored by the last createBounds call that
 * built the full outline, so it must follow that call.
 */
package app.render;

import app.model.AdjustmentSet;
import app.convert.ConversionUtils;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class LeftRightArrowShape extends BaseShape {

    /**
     * The createBounds parameter has the same name and hides this field, so that method writes it
     * through this.bounds. Its earlier value is kept whenever createBounds returns early.
     */
    public Bounds bounds = new Bounds();

    @Override
    public final PathBuilder createBounds(final Bounds bounds) {

        float wallX = 0f, seamY = 0f;
        final FloatPoint[] pts = new FloatPoint[10];
        final PathBuilder pB = new PathBuilder();

        {
            final AdjustmentSet db = block.bridge;
            if ((db != null) && (db.delegate.size() > 0)) {
                seamY = ResultHelper.scaledValue(db.delegate, 0, bounds.height, 100000f);
                // The ratio is applied only when the shape is wider than tall. With width 200,
                // height 100 and the default 50000, s is 2 and wallX = 200 * (1 - 50000 / 200000)
                // = 150.
                final float s = (bounds.width > bounds.height) ? (bounds.width / bounds.height) : 1f;
                wallX = bounds.width * (1f - ((db.delegate.size() > 1 ? ConversionUtils.toFloat(db.delegate.get(1)) : 50000f) / (s * 100000f)));
            } else {
                // Here the ratio is always width over height, even below one: width 100 and height
                // 200 give ig = 1 and wallX = 0, while width 200 and height 100 give wallX 150 and
                // seamY 50.
                final float ig = 50000f / ((bounds.width / bounds.height) * 100000f);
                wallX = bounds.width * (1f - ig);
                seamY = bounds.height * 0.5f;
            }
        }

        // No seam and the wall at the far edge: a horizontal line ending in a vertical bar
        if ((seamY <= 0f) && (wallX == bounds.width)) {
            pts[0] = new FloatPoint(startX, startY + (bounds.height / 2f));
            pts[1] = new FloatPoint(startX + bounds.width, startY);
            pts[2] = new FloatPoint(startX + bounds.width, startY + (bounds.height / 2f));
            pts[3] = new FloatPoint(startX + bounds.width, startY + bounds.height);
            pB.addLine(pts[0], pts[2]);
            pB.addLine(pts[1], pts[2]);
            pB.addLine(pts[2], pts[3]);
            return pB;
        }

        // No seam and no wall: a plain triangle
        if ((seamY <= 0f) && (wallX <= 0f)) {
            pts[0] = new FloatPoint(startX, startY);
            pts[1] = new FloatPoint(startX + bounds.width, startY + (bounds.height / 2f));
            pts[2] = new FloatPoint(startX, startY + bounds.height);
            pB.addLine(pts[0], pts[1]);
            pB.addLine(pts[1], pts[2]);
            pB.addLine(pts[2], pts[0]);
            return pB;
        }

        // Only flip modes 1 to 4 fill pts; for any other mode the points stay null and the
        // addLine calls below receive null.
        if (block.getFlipMode() == 1 || block.getFlipMode() == 2 || block.getFlipMode() == 3 || block.getFlipMode() == 4) {
            // The outline starts at the left tip and goes to the top of the left head, along the
            // shaft's top to the top of the right head and the right tip, then back along the
            // bottom. The shaft runs from y (height - seamY) / 2 to that value plus seamY.
            pts[0] = new FloatPoint(startX, startY + (0.5f * bounds.height));
            pts[1] = new FloatPoint(startX + (bounds.width - wallX), startY);
            pts[2] = new FloatPoint(startX + (bounds.width - wallX), startY + ((bounds.height - seamY) * 0.5f));
            pts[3] = new FloatPoint(startX + wallX, startY + ((bounds.height - seamY) * 0.5f));
            pts[4] = new FloatPoint(startX + wallX, startY);
            pts[5] = new FloatPoint(startX + bounds.width, startY + (0.5f * bounds.height));
            pts[6] = new FloatPoint(startX + wallX, startY + bounds.height);
            pts[7] = new FloatPoint(startX + wallX, startY + (((bounds.height - seamY) * 0.5f) + seamY));
            pts[8] = new FloatPoint(startX + (bounds.width - wallX), startY + (((bounds.height - seamY) * 0.5f) + seamY));
            pts[9] = new FloatPoint(startX + (bounds.width - wallX), startY + bounds.height);
        }

        pB.addLine(pts[0], pts[1]);
        pB.addLine(pts[1], pts[2]);
        pB.addLine(pts[2], pts[3]);
        pB.addLine(pts[3], pts[4]);
        pB.addLine(pts[4], pts[5]);
        pB.addLine(pts[5], pts[6]);
        pB.addLine(pts[6], pts[7]);
        pB.addLine(pts[7], pts[8]);
        pB.addLine(pts[8], pts[9]);
        pB.addLine(pts[9], pts[0]);
        pB.closeSubpath();

        // pts[2].x - oh is where the left head's slanted edge crosses the shaft top, so the
        // rectangle spans edge to edge at shaft level. With width 200, height 100, wallX 150 and
        // seamY 50: ov 0.5, oh 25, rectangle at startX + 25, startY + 25, width 150, height 50.
        final float ov = ((pts[2].yCoord - pts[1].yCoord) / (pts[0].yCoord - pts[1].yCoord));
        final float oh = (float) ((pts[1].xCoord - pts[0].xCoord) * ov);
        this.bounds = new Bounds((pts[2].xCoord - oh), pts[2].yCoord, (float) ((wallX * 2) - bounds.width + (2 * oh)), (float) seamY);

        return pB;
    }

    @Override
    public final Bounds unrotatedBounds(final Bounds paramBounds) {
        // Ignores its argument and returns the field as createBounds last left it.
        return bounds;
    }

    /**
     * No geometry is computed here; the arguments only go to BaseShape.
     */
    public LeftRightArrowShape(AbstractCanvas canvas, float x, float y, Widget aElement) {
        super(canvas, x, y, aElement);
    }
}

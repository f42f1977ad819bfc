package output;

import app.geometry.FloatPoint;
import app.render.Page;

/**
 * Screen points of the 3-D plot for the page model, the twins of plot.ByteOps' DiagramNode
 * helpers: the plot box is page.paneBox (getMidY() its horizontal centre, height its depth).
 */
public final class ByteWriter {

    /** Corner number corner of a width x depth floor centred on the plot at height y. */
    public static FloatPoint cornerPoint(Page page, float y, float width, float depth, int corner) {
        return plot.ByteOps.corners(page.rotation, page.elevation, page.paneBox.getMidY(), y, width, depth)[corner];
    }

    /** The point at plot position x, depth z (0 is the middle of the depth) and height y. */
    public static FloatPoint toPoint(Page page, float x, float z, float y) {
        return plot.ByteOps.project(page.rotation, page.elevation, page.paneBox.getMidY(), x, y, z);
    }

    /**
     * The front and back points of series position (1-based) of count at plot position x and
     * height base + height: one depth slot per series, the ribbon barWidth deep in its middle.
     */
    public static FloatPoint[] barPoint(Page page, float base, float height, float x, float barWidth, int position, int count) {
        // Each series gets an equal share of the plot depth.
        float slot = page.paneBox.height / count;
        // Depth 0 is the middle. With height 100 and count 4, slot is 25, position 1 centres at
        // 12.5 - 50 = -37.5 and position 4 at 37.5.
        float middle = (position - 0.5F) * slot - page.paneBox.height / 2.0F;
        return new FloatPoint[]{
                toPoint(page, x, middle - barWidth / 2.0F, base + height),
                toPoint(page, x, middle + barWidth / 2.0F, base + height)};
    }
}

package plot;

import app.geometry.FloatPoint;
import app.render.DiagramNode;

/**
 * Screen points of the 3-D plot. The floor is a rectangle seen at the chart's rotation and
 * elevation, laid out as ChartUtils.getRotatedRectPoints lays out the whole plot: corners 0 and 1
 * are the front edge (left, right), 3 and 2 the back edge, and sectors 1, 2, 5 and 6 turn the
 * rectangle a quarter so its width runs into the depth.
 */
public final class ByteOps {

    /**
     * The four corners of a width x depth rectangle centred on (centerX, centerY). The rotation
     * is folded into 0..44 within its quarter turn; the depth shifts by its sine sideways and by
     * the sine of the elevation upwards.
     */
    public static FloatPoint[] corners(int rotation, int elevation, float centerX, float centerY, float w, float d) {
        int fold = rotation % 360 % 90;
        if (fold >= 45) {
            fold = 90 - fold;
        }
        int seg = rotation % 360 / 45;
        float width;
        float height;
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = d;
            height = w;
        } else {
            width = w;
            height = d;
        }
        float deltaX = (float) Math.sin(fold * Math.PI / 180.0) * height;
        float deltaY = height * (float) Math.sin(elevation * Math.PI / 180.0);
        FloatPoint[] c = new FloatPoint[4];
        for (int i = 0; i < 4; i++) {
            c[i] = new FloatPoint();
        }
        float left = centerX - (width + deltaX) / 2.0F;
        float right = (width + deltaX) / 2.0F + centerX;
        switch (seg) {
            case 0:
            case 8:
                c[0].xCoord = left;
                c[1].xCoord = left + width;
                c[2].xCoord = left + width + deltaX;
                c[3].xCoord = left + deltaX;
                c[0].yCoord = c[1].yCoord = deltaY / 2.0F + centerY;
                c[2].yCoord = c[3].yCoord = c[0].yCoord - deltaY;
                break;
            case 1:
                c[0].xCoord = left;
                c[1].xCoord = left + deltaX;
                c[2].xCoord = left + deltaX + width;
                c[3].xCoord = left + width;
                c[0].yCoord = c[3].yCoord = centerY - deltaY / 2.0F;
                c[1].yCoord = c[2].yCoord = c[0].yCoord + deltaY;
                break;
            case 2:
                c[1].xCoord = left;
                c[0].xCoord = left + deltaX;
                c[2].xCoord = left + width;
                c[3].xCoord = left + deltaX + width;
                c[0].yCoord = c[3].yCoord = centerY - deltaY / 2.0F;
                c[1].yCoord = c[2].yCoord = c[0].yCoord + deltaY;
                break;
            case 3:
                c[1].xCoord = left;
                c[0].xCoord = left + width;
                c[2].xCoord = left + deltaX;
                c[3].xCoord = left + deltaX + width;
                c[0].yCoord = c[1].yCoord = centerY - deltaY / 2.0F;
                c[2].yCoord = c[3].yCoord = c[0].yCoord + deltaY;
                break;
            case 4:
                c[0].xCoord = right;
                c[1].xCoord = right - width;
                c[2].xCoord = right - width - deltaX;
                c[3].xCoord = right - deltaX;
                c[0].yCoord = c[1].yCoord = centerY - deltaY / 2.0F;
                c[2].yCoord = c[3].yCoord = c[0].yCoord + deltaY;
                break;
            case 5:
                c[0].xCoord = right;
                c[1].xCoord = right - deltaX;
                c[2].xCoord = right - deltaX - width;
                c[3].xCoord = right - width;
                c[0].yCoord = c[3].yCoord = deltaY / 2.0F + centerY;
                c[1].yCoord = c[2].yCoord = c[0].yCoord - deltaY;
                break;
            case 6:
                c[1].xCoord = right;
                c[0].xCoord = right - deltaX;
                c[2].xCoord = right - width;
                c[3].xCoord = right - deltaX - width;
                c[0].yCoord = c[3].yCoord = deltaY / 2.0F + centerY;
                c[1].yCoord = c[2].yCoord = c[0].yCoord - deltaY;
                break;
            case 7:
                c[1].xCoord = right;
                c[0].xCoord = right - width;
                c[2].xCoord = right - deltaX;
                c[3].xCoord = right - deltaX - width;
                c[0].yCoord = c[1].yCoord = deltaY / 2.0F + centerY;
                c[2].yCoord = c[3].yCoord = c[0].yCoord - deltaY;
                break;
            // A negative rotation matches no sector and leaves every corner at the origin, as
            // getRotatedRectPoints does.
            default:
                break;
        }
        return c;
    }

    /**
     * The screen point of plot position x, screen height y and depth z (0 is the middle of the
     * depth, positive towards the back): the unit floor's edges give the steps along x and z.
     */
    public static FloatPoint project(int rotation, int elevation, float centerX, float x, float y, float z) {
        FloatPoint[] c = corners(rotation, elevation, centerX, y, 1.0F, 1.0F);
        float dx = x - centerX;
        return new FloatPoint(
                centerX + dx * (c[1].xCoord - c[0].xCoord) + z * (c[3].xCoord - c[0].xCoord),
                y + dx * (c[1].yCoord - c[0].yCoord) + z * (c[3].yCoord - c[0].yCoord));
    }

    /** Corner number corner of a width x depth floor centred on the plot at height y. */
    public static FloatPoint computeLabelPoint(DiagramNode node, float y, float width, float depth, int corner) {
        return corners(node.rotation, node.lineWidth, node.style.centerY(), y, width, depth)[corner];
    }

    /**
     * The front and back points of series position (1-based) of count at plot position x and
     * height base + extent. The plot depth is split into one slot per series; the ribbon is
     * barWidth deep, centred in its slot.
     */
    public static FloatPoint[] computePoints(DiagramNode node, float base, float extent, float x, float barWidth, int position, int count) {
        float slot = node.style.depth / count;
        float middle = (position - 0.5F) * slot - node.style.depth / 2.0F;
        float cx = node.style.centerY();
        return new FloatPoint[]{
                project(node.rotation, node.lineWidth, cx, x, base + extent, middle - barWidth / 2.0F),
                project(node.rotation, node.lineWidth, cx, x, base + extent, middle + barWidth / 2.0F)};
    }
}

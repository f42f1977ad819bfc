package app.draw;

import app.geometry.FloatPoint;
import app.geometry.RectF;

/**
 * Grows a box, held in the first slot of an array, so that it takes in a point or an edge.
 */
public final class BorderPainter {

    public static void includeX(RectF[] box, float x) {
        RectF r = box[0];
        float left = Math.min(r.x, x);
        float right = Math.max(r.x + r.width, x);
        // The slot gets a new RectF, so the caller sees the grown box through the array. For
        // example, x 10 and width 20 taking in x = 40 gives width 30; an x inside the box leaves
        // it as it is.
        box[0] = new RectF(left, r.y, right - left, r.height);
    }

    public static void includeY(RectF[] box, float y) {
        RectF r = box[0];
        float top = Math.min(r.y, y);
        float bottom = Math.max(r.y + r.height, y);
        box[0] = new RectF(r.x, top, r.width, bottom - top);
    }

    public static void include(RectF[] box, FloatPoint point) {
        includeX(box, point.xCoord);
        includeY(box, point.yCoord);
    }
}

package pdf;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.render.Color2;
import java.util.ArrayList;

/**
 * Two-colour gradient fills as shape nodes (data bars, BarPainter), and the clean-up of gradient
 * band corners before they are snapped to whole units (ShapeNode2).
 */
public final class GradientShapes {
    /** Shading styles: the colour changes along a diagonal, down the area, or across it. */
    public static final int DIAGONAL_DOWN = 0;
    public static final int DIAGONAL_UP = 1;
    public static final int HORIZONTAL = 4;
    public static final int VERTICAL = 5;

    private GradientShapes() {
    }

    /**
     * The shapes that fill area with a gradient from one colour to the other. Style HORIZONTAL
     * shades from top to bottom, VERTICAL (and the styles not handled here) from left to right,
     * the diagonal styles from corner to corner. Variant 1 runs from the first colour to the
     * second, 2 the other way round, 3 from the first colour at both edges to the second in the
     * middle, 4 from the second at the edges to the first in the middle (diagonals know 1 and 2).
     */
    public static ArrayList<ShapeNode2> createGradient(Color2 from, Color2 to, Bounds area, int style, int variant) {
        ArrayList<ShapeNode2> shapes = new ArrayList<>();
        // Variants 2 and 4 swap the colours and then reuse the geometry of variants 1 and 3.
        if (variant == 2 || variant == 4) {
            Color2 swap = from;
            from = to;
            to = swap;
        }
        float left = area.x;
        float top = area.y;
        float right = area.x + area.width;
        float bottom = area.y + area.height;
        if (style == DIAGONAL_DOWN || style == DIAGONAL_UP) {
            // DIAGONAL_UP runs from bottom left to top right; DIAGONAL_DOWN runs from top left to
            // bottom right.
            FloatPoint start = style == DIAGONAL_DOWN ? new FloatPoint(left, top) : new FloatPoint(left, bottom);
            FloatPoint end = style == DIAGONAL_DOWN ? new FloatPoint(right, bottom) : new FloatPoint(right, top);
            shapes.add(band(area, start, end, from, to));
            return shapes;
        }
        // Every style other than HORIZONTAL shades from left to right.
        boolean down = style == HORIZONTAL;
        if (variant == 3 || variant == 4) {
            // Two mirrored halves meeting in the middle.
            if (down) {
                // With top 10 and height 20, middle is 20, and the halves cover 10 to 20 and 20 to
                // 30.
                float middle = top + area.height / 2.0F;
                shapes.add(band(new Bounds(left, top, area.width, middle - top),
                        new FloatPoint(left, top), new FloatPoint(left, middle), from, to));
                // The second half reverses the colours, so both edges show from and the middle
                // shows to.
                shapes.add(band(new Bounds(left, middle, area.width, bottom - middle),
                        new FloatPoint(left, middle), new FloatPoint(left, bottom), to, from));
            } else {
                float middle = left + area.width / 2.0F;
                shapes.add(band(new Bounds(left, top, middle - left, area.height),
                        new FloatPoint(left, top), new FloatPoint(middle, top), from, to));
                shapes.add(band(new Bounds(middle, top, right - middle, area.height),
                        new FloatPoint(middle, top), new FloatPoint(right, top), to, from));
            }
            return shapes;
        }
        FloatPoint start = new FloatPoint(left, top);
        FloatPoint end = down ? new FloatPoint(left, bottom) : new FloatPoint(right, top);
        shapes.add(band(area, start, end, from, to));
        return shapes;
    }

    private static ShapeNode2 band(Bounds bounds, FloatPoint start, FloatPoint end, Color2 from, Color2 to) {
        ShapeNode2 shape = new ShapeNode2(bounds);
        shape.shape = new AxialGradient(start, end, from, to);
        return shape;
    }

    /**
     * Rounds away the noise a transform leaves in the coordinates (to 1/1000 unit), so points that
     * lie on one line, such as a band's top and bottom corners, snap to the same whole unit.
     */
    public static void alignPoints(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            FloatPoint p = points[i];
            if (p != null) {
                // 12.3456 becomes 12.346. Math.round clamps to the int range, so only coordinates
                // below about 2,147,483 units round correctly.
                points[i] = new FloatPoint(Math.round(p.xCoord * 1000.0F) / 1000.0F,
                        Math.round(p.yCoord * 1000.0F) / 1000.0F);
            }
        }
    }
}

package app.render;

import java.util.ArrayList;

/**
 * One command of a custom-geometry path (a shape's counter group entry, ShapeStyle draws them):
 * count is the command (0 line, 1 cubic curve, 2 move, 3 close, 5 arc) and items its points
 * (FloatPoint), one to four of them: the start point first, then the end point, the two control
 * points and end point of a curve, or an arc's radii (x, y) and its start and sweep angles.
 */
public final class RenderPathItem {
    /**
     * Despite the name, this holds the command code, not the number of points.
     */
    public int count;
    /**
     * An untyped list of FloatPoint. The command decides how many entries are read and what they
     * mean.
     */
    public ArrayList items = new ArrayList();
}

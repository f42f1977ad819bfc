package app.draw;

import app.geometry.FloatPoint;
import app.render.Color2;

import java.util.ArrayList;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use, and
 * colour copies.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    /** A copy of the colour, which is held by value. */
    public static Color2 cloneValue(Color2 color) {
        return color.copy();
    }

    /** Adds a plotted point to points and its category index to indexes, at the same position. */
    public static void addPoint(FloatPoint point, ArrayList points, ArrayList indexes, int index) {
        points.add(point);
        indexes.add(Integer.valueOf(index));
    }
}

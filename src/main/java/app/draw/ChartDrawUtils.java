package app.draw;

import app.render.Color2;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use, and
 * colour copies.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    /** A copy of the colour, which is held by value. */
    public static Color2 cloneValue(Color2 color) {
        return color.copy();
    }
}

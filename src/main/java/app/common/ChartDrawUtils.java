package app.common;

import app.render.Color2;
import app.render.Workbook2;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use, and
 * angle conversion.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    public static int indexOf(double width, Workbook2 book) {
        return measureWidth(width, book);
    }

    /** The rounding term a column width takes in 1/256 characters (as measureWidth adds it), for the xlsb column records. */
    public static int convert(Workbook2 book) {
        return 128 / book.defaultRowHeightPx;
    }

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /** A copy of the colour, which is held by value. */
    public static Color2 copyColor(Color2 color) {
        return color.copy();
    }
}

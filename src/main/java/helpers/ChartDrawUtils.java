package helpers;

import app.render.Workbook2;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    public static int toPixels(double width, Workbook2 book) {
        return measureWidth(width, book);
    }

    public static double fromPixels(int pixels, Workbook2 book) {
        return toCharWidth(pixels, book);
    }
}

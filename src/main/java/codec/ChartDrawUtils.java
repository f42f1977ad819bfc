package codec;

import app.render.Workbook2;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {

    public static int toIndex(double width, Workbook2 book) {
        return measureWidth(width, book);
    }
}

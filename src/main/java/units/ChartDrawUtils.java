package units;

import app.render.Workbook2;

/**
 * Column widths: between characters of the workbook's widest digit and pixels, the way
 * spreadsheets store them (a width converts to whole pixels and back, in 1/256 steps).
 */
public class ChartDrawUtils {

    public static int measureWidth(double width, Workbook2 book) {
        int digit = book.defaultRowHeightPx;
        return (int) ((256 * width + (int) (128 / digit)) / 256 * digit);
    }

    public static double toCharWidth(int pixels, Workbook2 book) {
        return (int) ((double) pixels / book.defaultRowHeightPx * 256) / 256.0;
    }
}

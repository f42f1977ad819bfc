package units;

import app.render.Workbook2;
import app.render.Color2;

/**
 * Column widths: between characters of the workbook's widest digit and pixels, the way
 * spreadsheets store them (a width converts to whole pixels and back, in 1/256 steps).
 */
public class ChartDrawUtils {

    public static int measureWidth(double width, Workbook2 book) {
        int digit = book.defaultRowHeightPx;
        return (int) ((256 * width + 128 / digit) / 256 * digit);
    }

    public static double toCharWidth(int pixels, Workbook2 book) {
        return (int) ((double) pixels / book.defaultRowHeightPx * 256) / 256.0;
    }

    public static int toIndex(double width, Workbook2 book) {
        return measureWidth(width, book);
    }

    public static int toPixels(double width, Workbook2 book) {
        return measureWidth(width, book);
    }

    public static double fromPixels(int pixels, Workbook2 book) {
        return toCharWidth(pixels, book);
    }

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

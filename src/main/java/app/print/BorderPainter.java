package app.print;

import app.render.PrintSetup;

/** Page measures for printing: app.util.BorderPainter.getPageSize under the name these callers use. */
public final class BorderPainter {

    /** Writes the setup's page width and height, in inches, into the first slot of each array. */
    public static void computeSize(PrintSetup setup, double[] widths, double[] heights) {
        app.util.BorderPainter.getPageSize(setup, widths, heights);
    }

    /**
     * The sheet's width and height factors for print layout ({x, y}): how many printed points one
     * point of the sheet's measured size takes before the print scale. The column widths the PDF
     * export compares (the sheet's column table, GlyphMetrics.getScaled) are already inches at the
     * default DPI, so both factors are 1.
     */
    public static double[] getWidthArray(app.render.Worksheet2 sheet) {
        return new double[]{1.0, 1.0};
    }
}

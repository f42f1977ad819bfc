package app.util;

import app.geometry.Bounds;
import app.render.PrintSetup;

/**
 * Page and box measures of the renderers: pixel snapping, the page size of a print setup, and the
 * text boxes of rounded and waved shapes.
 */
public final class BorderPainter {

    /** The coordinate rounded to the nearest whole unit. */
    public static double snap(double value) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2.
        return Math.floor(value + 0.5);
    }

    /** Writes the setup's page width and height, in inches, into the first slot of each array. */
    public static void getPageSize(PrintSetup setup, double[] widths, double[] heights) {
        // Only slot 0 is written, so each array needs at least one element.
        widths[0] = setup.pageWidth;
        heights[0] = setup.pageHeight;
    }

    /**
     * The box inside an ellipse's bounding box whose corners lie on the ellipse (at 45 degrees), so
     * text placed in it stays inside a rounded corner.
     */
    public static Bounds insetBounds(Bounds bounds) {
        // 1 - cos 45° is about 0.2929. A width of 100 gives dx of about 14.64, leaving an inner
        // width of about 70.71.
        float dx = (float) (bounds.width / 2.0 * (1.0 - Math.cos(Math.PI / 4.0)));
        // Sine and cosine of 45° are equal, so the vertical inset uses the same factor on the
        // height.
        float dy = (float) (bounds.height / 2.0 * (1.0 - Math.sin(Math.PI / 4.0)));
        return new Bounds(bounds.x + dx, bounds.y + dy, bounds.width - dx * 2.0F, bounds.height - dy * 2.0F);
    }

    /** The text box of a shape with waved top and bottom edges: the band between the tenth of the height at each end. */
    public static Bounds computeBounds(Bounds bounds) {
        // For example, a height of 50 gives a band starting 5 below the top and 40 tall.
        return new Bounds(bounds.x, bounds.y + bounds.height * 0.1F, bounds.width, bounds.height * 0.8F);
    }

    public static Bounds textRect(Bounds bounds) {
        return insetBounds(bounds);
    }

    public static Bounds insetByBorder(Bounds bounds) {
        return insetBounds(bounds);
    }

    /** Writes the setup's page width and height, in inches, into the first slot of each array. */
    public static void computeSize(PrintSetup setup, double[] widths, double[] heights) {
        getPageSize(setup, widths, heights);
    }

    /**
     * The sheet's width and height factors for print layout ({x, y}): how many printed points one
     * point of the sheet's measured size takes before the print scale. The column widths the PDF
     * export compares (the sheet's column table, GlyphMetrics.getScaled) are already inches at the
     * default DPI, so both factors are 1.
     */
    public static double[] getWidthArray(app.render.Worksheet2 sheet) {
        // The sheet is not read, and a new array is returned on each call.
        return new double[]{1.0, 1.0};
    }
}

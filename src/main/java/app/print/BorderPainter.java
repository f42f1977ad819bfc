package app.print;

import app.render.PrintSetup;

/** Page measures for printing: app.util.BorderPainter.getPageSize under the name these callers use. */
public final class BorderPainter {

    /** Writes the setup's page width and height, in inches, into the first slot of each array. */
    public static void computeSize(PrintSetup setup, double[] widths, double[] heights) {
        app.util.BorderPainter.getPageSize(setup, widths, heights);
    }
}

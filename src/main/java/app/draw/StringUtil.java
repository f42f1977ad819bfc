package app.draw;

import app.render.Cell;
import app.render.ChartAxis;
import app.render.SeriesPoints;
import app.render.StatsCollector;

/**
 * Error-bar extents of the chart's plotted points (GlyphIndexUtils).
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The error bar of point index (value value) of a series of count points, as amounts below
     * (low[0]) and above (high[0]) the value; on a log axis as the log10 of the bar's two ends.
     * The amount by bars.scale: 1 a percentage (tolerance) of the value, 2 the fixed tolerance,
     * 3 tolerance standard deviations of the points, 4 the custom values at index (samples above,
     * ignored below), 5 the standard error. Direction by bars.precision: 1 above only, 3 below
     * only, else both.
     */
    public static void computeMarkerRange(ChartAxis axis, StatsCollector bars, double value, int index, SeriesPoints points, int count,
            double[] low, double[] high) {
        double below;
        double above;
        switch (bars.scale) {
            case 1:
                // A percentage of the magnitude: value -20 at tolerance 5 gives 1.0 on each side.
                below = above = Math.abs(value) * bars.tolerance / 100.0;
                break;
            case 3:
                below = above = bars.tolerance * deviation(points, count);
                break;
            case 4:
                // A point past the end of either custom list gets no bar on that side.
                above = index < bars.samples.size() ? bars.numericValue(bars.samples.get(index)) : 0.0;
                below = index < bars.ignored.size() ? bars.numericValue(bars.ignored.get(index)) : 0.0;
                break;
            case 5:
                below = above = StatsCollector.computeStdDev(points, count);
                break;
            default:
                below = above = bars.tolerance;
                break;
        }
        // Direction is applied after the amount, so it also zeroes custom values.
        if (bars.precision == 1) {
            below = 0.0;
        } else if (bars.precision == 3) {
            above = 0.0;
        }
        if (axis.logScale) {
            // On a log axis the ends are stored, not the amounts: value 100 with 10 each way gives
            // log10 90 and log10 110.
            low[0] = Math.log10(value - below);
            high[0] = Math.log10(value + above);
        } else {
            low[0] = below;
            high[0] = above;
        }
    }

    /** The sample standard deviation of the points' values, skipping empty ones. */
    private static double deviation(SeriesPoints points, int count) {
        double sum = 0.0;
        double squares = 0.0;
        int n = 0;
        for (int i = 0; i < count; i++) {
            Cell cell = points.getPoint(i);
            // Null and expanded cells count in neither the sums nor n.
            if (cell != null && !cell.expanded) {
                sum += cell.threshold;
                squares += cell.threshold * cell.threshold;
                n++;
            }
        }
        // Values 2, 4, 6 give sqrt((56 - 144 / 3) / 2) = 2; with fewer than two values the result
        // is 0.
        return n > 1 ? Math.sqrt((squares - sum * sum / n) / (n - 1)) : 0.0;
    }
}

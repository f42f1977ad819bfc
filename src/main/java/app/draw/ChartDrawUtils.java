package app.draw;

/**
 * The column width conversions of units.ChartDrawUtils, under the name these callers use.
 */
public final class ChartDrawUtils extends units.ChartDrawUtils {
}

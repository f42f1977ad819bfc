package app.chart3;

/**
 * The list helpers of AxisLayout, under the name the glyph index code calls them by.
 */
public final class Op extends AxisLayout {
}

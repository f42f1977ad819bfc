package app.render;

/**
 * One data dimension of a chart-ex series (ChartConfig2.fields): the values of one of its field
 * names (cat, x, y, val, colorVal, size). Nothing reads chart-ex data, so it holds nothing.
 */
public final class ChartField {
}

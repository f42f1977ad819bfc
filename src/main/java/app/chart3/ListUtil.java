package app.chart3;

/**
 * The list helpers of AxisLayout, under the name the record writers call them by.
 */
public final class ListUtil extends AxisLayout {
}

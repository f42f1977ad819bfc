package app.chart3;

/**
 * The empty builder that ChartUtils.createBuilder hands out, one per request.
 */
public final class ValueBuilder<T> {
}

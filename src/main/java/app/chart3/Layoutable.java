package app.chart3;

/**
 * Marks a chart part that lays itself out.
 */
public interface Layoutable {
}

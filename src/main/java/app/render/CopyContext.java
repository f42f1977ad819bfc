package app.render;

/**
 * Passed along the copyFrom / assign chains of the chart and text styles while one element is
 * copied from another; the copiers read nothing from it.
 */
public final class CopyContext {
}

package app.render;

/**
 * One cell watch of a workbook.
 */
public final class WatchItem {
}

package app.render;

/**
 * Cache of laid-out pages held by a workbook handle.
 */
public final class PageCache {
}

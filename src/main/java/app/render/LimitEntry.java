package app.render;

/**
 * Entry carrying a row limit.
 */
public final class LimitEntry {
    public int limit;
}

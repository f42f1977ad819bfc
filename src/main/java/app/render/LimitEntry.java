package app.render;

/**
 * Entry carrying a row limit.
 */
public final class LimitEntry extends ListItem {
    /**
     * Starts at 0 until assigned; nothing here bounds the limit.
     */
    public int limit;
}

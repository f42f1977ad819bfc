package app.render;

/**
 * A chart's theme override part, kept as the stored bytes.
 */
public final class ThemeOverride {
    /**
     * The override's stored bytes, typed as Object; nothing here reads them.
     */
    public Object data;
}

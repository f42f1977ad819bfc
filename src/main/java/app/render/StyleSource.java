package app.render;

/**
 * A compiled number format: it formats a value into a span buffer, directly or for a given value
 * kind, and tells its section count and its kind.
 */
public interface StyleSource {
    ColorTagParser getFont();

    SpanBuffer create(RenderBinding binding, Object value);

    int getCount();

    /**
     * Like create, but it formats the value for the given value kind.
     */
    SpanBuffer createIndexed(RenderBinding binding, int kind, Object value);

    int getFontSize();
}

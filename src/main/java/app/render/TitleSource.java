package app.render;

/**
 * The title of a chart layout, which may carry its own format record.
 */
public interface TitleSource {
    FormatRecord getFormat();
}

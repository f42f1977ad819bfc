package app.render;

/**
 * The title of a chart layout, which may carry its own font record (registered with the chart's
 * fonts as every other label's).
 */
public interface TitleSource {
    /**
     * The title's own format, registered with the chart's fonts like other labels.
     */
    CellName getFormat();
}

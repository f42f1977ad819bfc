package app.render;

/**
 * An extra font of a chart text's rich text (SeriesFormat.extraFormats, SizedCellLayout.extraFormats):
 * the run's first character and its font record, registered in the font table the chart is saved with.
 */
public final class ExtraFormat {
    /**
     * Index of the run's first character in the text; the font applies from there on.
     */
    public int start;
    public CellName format;

    public ExtraFormat(int start, CellName format) {
        this.start = start;
        this.format = format;
    }
}

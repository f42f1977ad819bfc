package app.render;

/**
 * One data label of a chart group, with the format record it is drawn with.
 */
public final class LabelEntry {
    public FormatRecord format;

    public final FormatRecord getFormat() {
        return this.format;
    }
}

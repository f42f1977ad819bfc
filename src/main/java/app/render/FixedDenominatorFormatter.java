package app.render;

/**
 * The denominator section of a fraction format that names its denominator ("# ?/8", "0/100"): the
 * fraction is always taken over that number, so the section prints its digits as the pattern
 * writes them, whatever value it is given.
 */
public final class FixedDenominatorFormatter extends NumberFormatter {
    public final String text;

    public FixedDenominatorFormatter(ColorTagParser parser, String text) {
        super(parser);
        this.text = text;
    }

    @Override
    public final void formatNumber(RenderBinding binding, double value, SpanBuffer buffer) {
        // Value is ignored because the denominator is fixed: a "# ?/8" section always prints the
        // pattern's 8.
        buffer.setText(this.text, 1);
    }
}

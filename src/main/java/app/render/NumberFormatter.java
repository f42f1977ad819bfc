package app.render;

import app.util.StringUtils;

/**
 * Base of the number sections of a format: numbers, booleans and dates are turned into a double
 * and written by formatNumber; any other value is written as its text.
 */
public abstract class NumberFormatter extends FormulaTokenHelper {

    public NumberFormatter(ColorTagParser parser) {
        super(parser);
    }

    public abstract void formatNumber(RenderBinding binding, double value, SpanBuffer buffer);

    /** Kind 2 marks a number section (1 is a text pattern, 3 a date, 4 a fraction). */
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getFontSize() {
        return 0;
    }

    @Override
    public SpanBuffer createIndexed(RenderBinding binding, int kind, Object value) {
        SpanBuffer buffer = super.createIndexed(binding, kind, value);
        // Only a style 7 buffer from the superclass is formatted here; others are returned unchanged.
        if (buffer.style != 7) {
            return buffer;
        }
        switch (kind) {
            case 3:
                FormulaTokenHelper.writeBoolean(binding, (Boolean) value, buffer);
                return buffer;
            case 9:
                this.formatNumber(binding, (Integer) value, buffer);
                return buffer;
            case 14:
                this.formatNumber(binding, (Double) value, buffer);
                return buffer;
            case 16:
                this.formatNumber(binding, getNumericValue((ControlPoint) value), buffer);
                return buffer;
            default:
                buffer.setText(StringUtils.valueOf(value), 1);
                return buffer;
        }
    }
}

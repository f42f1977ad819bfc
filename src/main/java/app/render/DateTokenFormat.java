/*
 * Formats one numeric date or time field, chosen by the first letter of its pattern, on top of the
 * base date pattern's result.
 */
package app.render;

public final class DateTokenFormat extends AbstractDatePattern {
    public final char fieldCode;

    public DateTokenFormat(ColorTagParser colorTagParser, String pattern) {
        super(colorTagParser);
        // lower-cases the first pattern letter
        this.fieldCode = (char) (pattern.charAt(0) | ' ');
    }

    @Override // app.render.AbstractDatePattern
    public final SpanBuffer formatDate(RenderBinding renderBinding, ControlPoint dateTime, double value, boolean adjust) {
        // With adjust set, dates after DEFAULT_DATE go to formatInvalidDate, and the others are
        // shifted by plus(500.0, 1) before formatting.
        if (adjust) {
            if (dateTime.compareTo(AbstractDatePattern.DEFAULT_DATE) > 0) {
                return formatInvalidDate(renderBinding, dateTime);
            }
            dateTime = dateTime.plus(500.0d, 1);
        }
        SpanBuffer result = super.formatDate(renderBinding, dateTime, value, adjust);
        // Only results with style 7 get their text replaced; all other results pass through
        // unchanged.
        if (result.style != 7) {
            return result;
        }
        char code = this.fieldCode;
        // Codes other than y, m, d and h all print getMinute. y keeps field 0 modulo 100, so 1987
        // prints 87.
        String text = Integer.toString(code == 'y' ? dateTime.field(0) % 100 : code == 'm' ? dateTime.field(2) : code == 'd' ? dateTime.field(3) : code == 'h' ? dateTime.getHour() : dateTime.getMinute());
        DbNumDigits style = this.color.getStyle();
        result.setText(style != null ? style.apply(text) : text, 3);
        return result;
    }
}

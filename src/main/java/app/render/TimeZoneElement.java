package app.render;

/**
 * An elapsed-time part of a format, [h], [m] or [s] (type 0, 1 or 2): the whole serial value
 * counted in hours, minutes or seconds, padded with zeros to the number of unit letters.
 */
public final class TimeZoneElement extends DatePatternElement {

    public final int type;
    public final int length;

    public TimeZoneElement(ColorTagParser parser, int type, int length) {
        super(parser, null, null);
        this.type = type;
        this.length = length;
    }

    @Override
    public final void appendContent(RenderBinding context, ControlPoint point, double value, StringBuilder sb) {
        if (value < 0) {
            sb.append('-');
            value = -value;
        }
        // Rounded to whole seconds first, so 0.99999999 of a day counts as 24 hours.
        long seconds = Math.round(value * 86400.0);
        long count = this.type == 0 ? seconds / 3600 : this.type == 1 ? seconds / 60 : seconds;
        String digits = Long.toString(count);
        for (int i = digits.length(); i < this.length; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }
}

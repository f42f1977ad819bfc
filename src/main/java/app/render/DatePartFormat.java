/*
 * Renders one numeric date or time part into a StringBuilder. The constructor fixes the part code
 * and padding flag and, for modes above 0, a ChineseNumberFormatter; appendContent reads the field
 * from the ControlPoint, remaps the 1899 placeholder date, then appends either plain digits or
 * digits mapped through the parser's style.
 */
package app.render;

public final class DatePartFormat extends DatePatternElement {

    public final int formatCode;
    public final boolean zeroPadded;
    public final ChineseNumberFormatter chineseFormatter;

    public DatePartFormat(int i, ColorTagParser parser, String l, String e, boolean zeroPadded) {
        super(parser, l, e);
        this.formatCode = i;
        this.zeroPadded = zeroPadded;
        // A Chinese formatter is only created for numeric output in modes above 0. The unpadded
        // full-year case prints through mapText instead, so it needs none.
        this.chineseFormatter = (parser.getMode() > 0 && (i != 1 || !zeroPadded)) ? new ChineseNumberFormatter(parser) : null;
    }

    @Override
    public final void appendContent(RenderBinding binding, ControlPoint cp, double value, StringBuilder builder) {
        boolean z = this.zeroPadded;
        int i = this.formatCode;
        int effectiveValue = 1;
        // 1899-12-31 is shown as 1900-01-00
        if (i == 1) {
            int year;
            // With the color option set, fields come from the serial date via calendarField;
            // otherwise raw readValue fields are used and the 1899 placeholder is remapped.
            if (this.color.hasOption()) {
                year = ControlPoint.calendarField(0, cp.getSerialDate());
            } else {
                year = cp.readValue(0);
                if (year == 1899) {
                    year = 1900;
                }
            }
            // A zeroPadded year prints in full; otherwise only the last two digits print, forced
            // to two places, so 2007 gives 07.
            if (this.zeroPadded) {
                if (this.color.getMode() > 0) {
                    builder.append(this.color.getStyle().mapText(Integer.toString(year)));
                    return;
                } else {
                    builder.append(year);
                    return;
                }
            }
            // two-digit year
            effectiveValue = year % 100;
            z = true;
        } else if (i == 2) {
            // Codes 2 and 4 append the raw readValue(2) number with no padding or digit mapping.
            builder.append(String.valueOf(cp.readValue(2)));
            return;
        } else if (i == 4) {
            builder.append(String.valueOf(cp.readValue(2)));
            return;
        } else if (i == 8) {
            if (this.color.hasOption()) {
                effectiveValue = ControlPoint.calendarField(2, cp.getSerialDate());
            } else {
                int month = cp.readValue(2);
                // December 1899 leaves effectiveValue at its initial 1, completing the 1900-01
                // form.
                if (month != 12 || cp.readValue(0) != 1899) {
                    effectiveValue = month;
                }
            }
        } else if (i == 0x10) {
            if (this.color.hasOption()) {
                effectiveValue = ControlPoint.calendarField(3, cp.getSerialDate());
            } else {
                effectiveValue = cp.readValue(3);
                if (effectiveValue == 31 && cp.readValue(0) == 1899) {
                    effectiveValue = 0;
                }
            }
        } else if (i == 0x20) {
            if (this.color.hasOption()) {
                effectiveValue = cp.getHour();
            } else {
                effectiveValue = cp.getHour();
            }
        } else if (i == 0x40) {
            if (this.color.hasOption()) {
                effectiveValue = cp.getMinute();
            } else {
                effectiveValue = cp.getMinute();
            }
        } else if (i == 0x80) {
            if (this.color.hasOption()) {
                effectiveValue = cp.getSecond();
            } else {
                effectiveValue = cp.getSecond();
            }
        } else {
            // Unknown codes print 0, or 00 when padded.
            effectiveValue = 0;
        }
        // Modes above 0 map digits through the style and use chineseFormatter, which the
        // constructor made in those modes unless the part is the full year, which has already
        // returned.
        if (this.color.getMode() > 0) {
            // Zero prints as the mapped zero digit, doubled when padded, instead of going to the
            // formatter.
            if (effectiveValue == 0) {
                char c = this.color.getStyle().mapDigit('0');
                builder.append(c);
                if (z) {
                    builder.append(c);
                }
                return;
            }

            if (z && effectiveValue < 10) {
                builder.append(this.color.getStyle().mapDigit('0'));
            }
            this.chineseFormatter.format(effectiveValue, builder);
        } else {
            if (z && effectiveValue < 10) {
                builder.append('0');
            }
            builder.append(effectiveValue);
        }
    }
}

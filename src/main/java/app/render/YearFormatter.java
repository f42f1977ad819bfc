/*
 * Writes a date's year into a format buffer. It writes either a year value taken from the date's
 * first component, or that year less an offset picked by the date serial's range, with an optional
 * leading zero.
 */
package app.render;

public final class YearFormatter extends DatePatternElement {

    public final boolean twoDigit, yearOnly;

    @Override
    public void appendContent(RenderBinding context, ControlPoint obj, double value, StringBuilder buf) {
        if (yearOnly) {
            buf.append(twoDigit ? obj.getComponent(0) : obj.getComponent(0) % 100);
            return;
        }

        // Offset subtracted from the year, chosen by the date serial's range
        int year;
        if (value < 4595) {
            year = 1867;
        } else if (value < 9856) {
            year = 1911;
        } else if (value < 32516) {
            year = 1925;
        } else if (value < 43586) {
            year = 1988;
        } else {
            year = 2018;
        }

        // Example: serial 40000 is below 43586, so the offset is 1988. A year component of 1995
        // then gives delta 7, written as 07, while a delta of 10 or more gets no padding.
        if (twoDigit) {
            double currYear = obj.getComponent(0);
            int delta = (int) (currYear - year);
            if (delta < 10) {
                buf.append('0');
            }
            buf.append(delta);
        } else {
            buf.append(obj.getComponent(0) - year);
        }
    }

    public YearFormatter(ColorTagParser type, boolean twoDigit, boolean yearOnly) {
        super(type, null, null);
        this.twoDigit = twoDigit;
        this.yearOnly = yearOnly;
    }

}

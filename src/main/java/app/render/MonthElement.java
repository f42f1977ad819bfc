package app.render;

import java.text.DateFormatSymbols;

/**
 * The "mmmmm" part of a date format: the first letter of the month's name.
 */
public final class MonthElement extends DatePatternElement {

    public MonthElement(int flags, ColorTagParser parser) {
        super(parser, null, null);
        this.flags = flags;
    }

    @Override
    public final void appendContent(RenderBinding context, ControlPoint point, double value, StringBuilder sb) {
        String name = DateFormatSymbols.getInstance().getMonths()[point.getField(2) - 1];
        sb.append(name.charAt(0));
    }
}

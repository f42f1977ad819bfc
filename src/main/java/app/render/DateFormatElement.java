package app.render;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A date or time part of a number format, formatted through java.text: the format's date letters
 * are turned into a SimpleDateFormat pattern once, when the element is built.
 */
public final class DateFormatElement extends AbstractDatePattern {
    public String pattern;
    public DateFormat format;

    /**
     * This constructor leaves pattern and format null, so both must be set before formatDate
     * reaches a style 7 buffer.
     */
    public DateFormatElement(ColorTagParser parser) {
        super(parser);
    }

    public DateFormatElement(ColorTagParser parser, String text, int flags) {
        super(parser);
        this.flags = flags;
        this.pattern = convertPattern(text);
        // The parser's locale decides the month and day names in the output.
        this.format = new SimpleDateFormat(this.pattern, parser.node.localeInfo.locale);
        // GMT keeps SimpleDateFormat from shifting the value by the local zone offset.
        this.format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Rewrites the format's date letters, separators and quoted text into SimpleDateFormat
     * syntax; the text comes back unchanged when nothing in it needs rewriting.
     */
    public final String convertPattern(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int index = 0;
        while (index < length) {
            // A negative result means the text up to the returned position went into sb.
            index = this.appendSegment(chars, index, length, start, sb);
            if (index < 0) {
                // The negative return encodes where to resume: -6 means the copy went up to
                // position 5 and scanning resumes there.
                start = -index - 1;
                index = start;
            }
        }
        // A start of 0 means no segment was rewritten, so the original string is returned.
        if (start == 0) {
            return text;
        }
        // Text after the last rewritten segment is copied unchanged.
        if (start < length) {
            sb.append(chars, start, length - start);
        }
        return sb.toString();
    }

    /**
     * The element to use for a tag whose flags ask for native digits (DBNum, bits 0 and 1) or
     * an alternate calendar (bit 2). There is no variant for those, so this element
     * itself is used and the digits and calendar stay Gregorian ASCII.
     */
    public final FormulaTokenHelper applyFlags() {
        return this;
    }

    @Override
    public final SpanBuffer formatDate(RenderBinding binding, ControlPoint date, double serial, boolean isSerial) {
        SpanBuffer result = super.formatDate(binding, date, serial, isSerial);
        // Only a buffer the base left unhandled (style 7) gets the formatted text.
        if (result.style != 7) {
            return result;
        }
        // The date is formatted in GMT, matching the zone set in the constructor.
        result.setText(this.format.format(date.toDate()), 3);
        return result;
    }
}

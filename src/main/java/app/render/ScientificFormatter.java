/*
 * Appends the weekday name for a serial date to a StringBuilder, using a DateFormatElement built
 * with pattern "EEEE" or "E" and the tag id with bit 0x400 set. For the short form, only the
 * name's last character is kept when the low byte of the locale code is 4. That code is the
 * parser's, or the node's localeId when the parser's code is 0.
 */
package app.render;

public final class ScientificFormatter extends DatePatternElement {

    public final DateFormatElement formatter;
    public final boolean flag;

    public ScientificFormatter(int tag_id, ColorTagParser tagparser, boolean isLong) {
        super(tagparser, null, null);
        String fmt = isLong ? "EEEE" : "E";
        formatter = new DateFormatElement(tagparser, fmt, tag_id | 0x400);
        flag = !isLong
                && (((tagparser.code == 0 ? tagparser.node.localeId : tagparser.code) & 0xFF) == 4);
    }

    @Override
    public final void appendContent(RenderBinding bind, ControlPoint base, double value, StringBuilder sb) {
        // When value exceeds 1 and base precedes epoch1900Leap, both base and value move back one
        // day before formatting. An empty result appends nothing.
        if (value > 1.0 && base.compareTo(WorkbookDefaults.epoch1900Leap) < 0) {
            base = base.plusDays(-1.0);
            value -= 1.0;
        }

        SpanBuffer saux = formatter.formatDate(bind, base, value, false);
        if (saux.isEmpty()) {
            return;
        }

        char[] ch = saux.chars;
        if (flag) {
            sb.append(ch[ch.length - 1]);
        } else {
            sb.append(ch);
        }
    }
}

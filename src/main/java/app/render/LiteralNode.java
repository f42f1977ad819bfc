package app.render;

/**
 * A number section that DecimalFormat cannot take as it is (text among the digits, '?'
 * placeholders, a percent sign, a second point): its digits are formatted through a pattern of
 * '#' placeholders only (subFormatter), then NumberPattern pads the zeros and '?' markers and
 * splices the texts back in.
 */
public final class LiteralNode extends NumberPattern {

    public LiteralNode(ColorTagParser parser, String fmt) {
        super(parser);
        // A null fmt falls back to the parser's own text.
        char[] ch = (fmt == null ? parser.text : fmt).toCharArray();
        StringBuilder rewritten = new StringBuilder(ch.length);
        // The rewritten pattern is used only when parsing succeeds and produces text; otherwise
        // the original characters stay.
        if (parsePattern(ch.length, rewritten, ch) && rewritten.length() > 0) {
            ch = rewritten.toString().toCharArray();
        }
        // The separators are read while scanning (a second point is text) and when padding.
        Attributes.Symbols ldp = parser.node.getSymbols();
        this.decimalSeparator = ldp.decimalSeparator;
        this.groupingSeparator = ldp.thousandsSeparator;
        RunBuilder state = new RunBuilder(parser, new StringBuilder(), new StringBuilder(ch.length));
        int lastCopy = 0;
        int i = 0;
        while (i < ch.length) {
            // scanChar returns -k - 2 when it took the character; the text then resumes at k + 1.
            int next = this.scanChar(ch, i, ch.length, lastCopy, state);
            if (next < 0) {
                // A return of -5 means k = 3, so scanning resumes at 4 and text copying restarts
                // there.
                i = -next - 1;
                lastCopy = i;
            } else {
                i = next;
            }
        }
        if (lastCopy < ch.length) {
            // Copies any text left after the last character scanChar took.
            state.text.append(ch, lastCopy, ch.length - lastCopy);
        }
        // scanChar closes the integer run at the point; the last run is the fraction, counted
        // from just after the point, or without a point the integer digits, counted from the end.
        if (this.spec.decimalPosition < 0) {
            state.emitRun(state.helperBuilder.length(), true);
        } else {
            state.emitRun(this.spec.decimalPosition + 1, false);
        }
        this.compile(state, state.helperBuilder.toString());
    }

    /**
     * Splits the formatted digits at the decimal separator: the integer digits are segment 0 and
     * the fraction digits segment 1, whose offset steps over the separator.
     */
    @Override
    public char[] applyGrouping(char[] chars, int[] starts, int[] signOffsets) {
        // With two or fewer segments, nothing is split.
        if (starts.length > 2) {
            int point = chars.length;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == this.subFormatter.decimalSeparator) {
                    point = i;
                    break;
                }
            }
            starts[1] = point;
            // An offset of 1 steps over the separator. Without a separator it is 0, and the
            // fraction segment starts at the end, empty.
            signOffsets[1] = point < chars.length ? 1 : 0;
        }
        return chars;
    }
}

package app.render;

import app.util.StringUtils;

/**
 * Base of the number sections of a format: numbers, booleans and dates are turned into a double
 * and written by formatNumber; any other value is written as its text.
 */
public abstract class NumberFormatter extends FormulaTokenHelper {
    /** what the pattern holds, filled by parsePattern */
    public NumberSpec spec = new NumberSpec();

    public NumberFormatter(ColorTagParser parser) {
        super(parser);
    }

    /**
     * Reads the number pattern into spec and takes out what DecimalFormat cannot read: the commas
     * after the last digit (each divides the value by 1000) and the sign after the exponent
     * letter (DecimalFormat writes a minus itself). Percent signs multiply the value by 100 (they
     * stay in the pattern as text). Returns true when text was taken out; s then holds the
     * pattern without it. The number-pattern twin of AbstractDatePattern.adjustPattern.
     */
    public final boolean parsePattern(int length, StringBuilder s, char[] pattern) {
        NumberSpec spec = this.spec;
        boolean changed = false;
        boolean point = false;
        boolean digits = false;
        boolean integerZero = false;
        boolean fractionZero = false;
        int fraction = 0;
        int start = 0;
        int i = 0;
        while (i < length) {
            char c = pattern[i];
            switch (c) {
                case '0':
                case '#':
                case '?':
                    digits = true;
                    // After the exponent letter, placeholders count exponent digits and never
                    // fraction digits.
                    if (spec.decimals > -1) {
                        spec.decimals++;
                    } else if (point) {
                        fraction++;
                        // '0' and '?' force a digit to be shown; only '#' lets it drop.
                        fractionZero |= c != '#';
                    } else {
                        integerZero |= c != '#';
                    }
                    i++;
                    break;
                case '.':
                    // A point after the exponent letter does not start a fraction.
                    if (spec.decimals < 0) {
                        point = true;
                    }
                    i++;
                    break;
                case ',': {
                    // A run of commas is handled as one: "0,," divides by 1000 twice, giving a
                    // scale of 1/1000000.
                    int end = i + 1;
                    while (end < length && pattern[end] == ',') {
                        end++;
                    }
                    // Only the characters just before and just after the run are looked at. "0,"
                    // scales, "#,##0" groups, and ",0" does neither and stays in the pattern.
                    boolean afterDigit = i > 0 && isDigit(pattern[i - 1]);
                    boolean beforeDigit = end < length && isDigit(pattern[end]);
                    if (afterDigit && !beforeDigit) {
                        // Scaling commas: 1/1000 each, left out of the pattern.
                        for (int n = i; n < end; n++) {
                            spec.scale /= 1000.0;
                        }
                        // The text before the commas goes into s, and start moves past them, so s
                        // keeps the pattern without the scaling commas.
                        if (start < i) {
                            s.append(pattern, start, i - start);
                        }
                        start = end;
                        changed = true;
                    } else if (afterDigit && !point) {
                        spec.flags |= 4;
                    }
                    i = end;
                    break;
                }
                case '%':
                    // Each '%' multiplies again: "0%%" scales by 10000.
                    spec.scale *= 100.0;
                    i++;
                    break;
                case '(':
                    spec.flags |= 8;
                    i++;
                    break;
                case '\\':
                    // An escaped '(' sets flag 8 the same as a bare one.
                    if (i + 1 < length && pattern[i + 1] == '(') {
                        spec.flags |= 8;
                    }
                    i = FormulaTokenHelper.skipToken(pattern, i, length);
                    break;
                case 'E':
                case 'e':
                    // Only an E after a digit, and before any exponent, starts the exponent. Any
                    // other E is stepped over as a text token.
                    if (digits && spec.decimals < 0) {
                        spec.decimals = 0;
                        i++;
                        // The sign after E is left out of s: "0.00E+00" becomes "0.00E00".
                        if (i < length && (pattern[i] == '+' || pattern[i] == '-')) {
                            s.append(pattern, start, i - start);
                            start = i + 1;
                            changed = true;
                            i++;
                        }
                        break;
                    }
                    i = FormulaTokenHelper.skipToken(pattern, i, length);
                    break;
                default:
                    i = FormulaTokenHelper.skipToken(pattern, i, length);
            }
        }
        // The tail is copied only when something was taken out. Otherwise s is left untouched and
        // the return of false tells the caller to keep the pattern.
        if (changed && start < length) {
            s.append(pattern, start, length - start);
        }
        spec.precision = fraction;
        spec.code = fraction;
        // Flag 1 is set when no '0' or '?' stands before the point, as in "#.00".
        spec.setFlag(1, !integerZero);
        // Flag 2 is set only when there is a point and every placeholder after it is '#'.
        spec.setFlag(2, point && !fractionZero);
        return changed;
    }

    private static boolean isDigit(char c) {
        return c == '0' || c == '#' || c == '?';
    }

    /**
     * Steps over the characters DecimalFormat reads as they are ('0' and ','); any other is
     * copied into builder as text through appendToken, which returns -(next index) - 1.
     */
    public final int scanLiteral(char[] pattern, int i, int length, int start, StringBuilder builder) {
        char c = pattern[i];
        if (c == '0' || c == ',') {
            return i + 1;
        }
        // A negative return marks copied text: a next index of 5 comes back as -6.
        return this.appendToken(pattern, i, length, start, builder);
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
                // Booleans are written by writeBoolean and are not scaled.
                FormulaTokenHelper.writeBoolean(binding, (Boolean) value, buffer);
                return buffer;
            // The value is scaled as the pattern's percent signs and scaling commas say.
            case 9:
                // The Integer times the double scale gives a double, so whole values are scaled
                // too: 5 with "0%" is formatted as 500.
                this.formatNumber(binding, (Integer) value * this.spec.scale, buffer);
                return buffer;
            case 14:
                this.formatNumber(binding, (Double) value * this.spec.scale, buffer);
                return buffer;
            case 16:
                this.formatNumber(binding, getNumericValue((ControlPoint) value) * this.spec.scale, buffer);
                return buffer;
            default:
                buffer.setText(StringUtils.valueOf(value), 1);
                return buffer;
        }
    }
}

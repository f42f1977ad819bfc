/*
 * Parses a number written as text into a Double and, along the way, builds a display pattern in
 * intBuilder and a plain digit string in fracBuilder. parse drives the scan: it strips signs,
 * parentheses, spaces, an affix and a percent sign from both ends, reads the integer and fraction
 * digits, and hands any exponent to parseExponent. parseExponent checks the exponent against a
 * bound and rewrites fracBuilder into d.dddEn form. Both builders and the DecimalParseResult in
 * state are reused by every call, so parse clears them first and concurrent calls on one instance
 * would mix their output. Malformed input yields null; on success state holds the affix, the
 * percent text, the value and, when one was built, the pattern.
 */
package app.render;

import app.chart2.PieChartRenderer;
import app.util.StringUtil;
import app.util.StringUtils;

public final class DecimalParser {
    /**
     * Collects the display pattern: copied spaces, parentheses, affix and trailing text, plus '#'
     * and '0' placeholders, separators and the exponent marker; parse turns it into
     * state.formatted.
     */
    public StringBuilder intBuilder = new StringBuilder(50);
    /**
     * Collects the significant digits as plain text: up to 15 kept digits, '0' for each further
     * integer digit, the point, and after an exponent the E form that parseExponent writes.
     */
    public StringBuilder fracBuilder = new StringBuilder(50);
    /**
     * Result of one call; it is reset at the start of every parse and then receives the affix, the
     * percent text, the exponent flag, the pattern and the value.
     */
    public DecimalParseResult state = new DecimalParseResult();
    public FormatOptions format;
    public SymbolTable symbols;

    public DecimalParser(FormatOptions format, LocaleDatePattern datePattern) {
        this.format = format;
        // A table is built from the date pattern only when the format carries no symbols.
        this.symbols = format.symbols;
        if (this.symbols == null) {
            this.symbols = new SymbolTable(datePattern);
        }
    }

    /**
     * Reads the exponent whose marker is at input[pos] and returns base scaled by it. Success is
     * reported only through state.exponentValid: every failure returns base unchanged and leaves
     * the flag false, so parse rejects the text. zoomZero says a percent division is still
     * pending. For example, fracBuilder '123.4' with 'E5' gives fracBuilder '1.234E7', pattern
     * 'E+0' and 123.4 × 10^5.
     */
    public final double parseExponent(char[] input, int pos, int end, double base, boolean zoomZero) {
        boolean isNegative;
        boolean isPadded;
        int pos2 = pos + 1;
        // A marker that is the last character leaves the flag false, so the caller treats the text
        // as malformed.
        if (pos2 == end) {
            return base;
        }
        // The pattern gets an explicit plus sign for a negative exponent too.
        this.intBuilder.append("E+");
        char c2 = input[pos2];
        if (c2 == '+') {
            pos2++;
            if (pos2 == end) {
                this.intBuilder.setLength(0);
                return base;
            }
            // A leading zero in the exponent makes the pattern get one '0' per exponent digit
            // instead of a single '0'.
            isPadded = input[pos2] == '0';
            isNegative = false;
        } else if (c2 == '-') {
            pos2++;
            if (pos2 == end) {
                return base;
            }
            isPadded = input[pos2] == '0';
            isNegative = true;
        } else {
            isPadded = c2 == '0';
            isNegative = false;
        }
        int exp;
        boolean zeroBase;
        // The magnitude bound depends on the sign, on a percent suffix and on whether the value so
        // far is zero. A zero value uses the bound directly; any other value has it shifted below
        // by the position of its first significant digit.
        if (base == 0.0d) {
            DecimalParseResult parseState2 = this.state;
            exp = isNegative ? parseState2.suffix != null ? 305 : 307 : parseState2.suffix != null ? 311 : 309;
            zeroBase = true;
        } else {
            // tooMany is true for a positive exponent without percent or a negative one with
            // percent, and it picks the smaller bound.
            boolean tooMany = isNegative ? zoomZero : !zoomZero;
            exp = tooMany ? 307 : 309;
            zeroBase = false;
        }
        int maxExp = -1;
        int exp2 = 0;
        int frac = 0;
        // Any non-digit in the exponent, including a second sign, clears the pattern and fails.
        for (; pos2 < end; pos2++) {
            char c = input[pos2];
            if (c < '0' || c > '9') {
                this.intBuilder.setLength(0);
                return base;
            }
            if (isPadded) {
                this.intBuilder.append('0');
            }
            exp2 = exp2 * 10 + (input[pos2] - 48);
            // The bound is fixed on the first digit only, because computing it needs the
            // fracBuilder scan below.
            if (maxExp < 0) {
                if (zeroBase) {
                    maxExp = exp;
                } else {
                    int len = this.fracBuilder.length();
                    // frac: position of the decimal point relative to the first significant digit
                    digits: {
                        // With a nonzero first character, frac is the count of digits before the
                        // point (or before the end) minus one, so '123.4' and '123' both give 2.
                        if (this.fracBuilder.charAt(0) != '0') {
                            frac = 1;
                            while (true) {
                                if (frac >= len) {
                                    frac = len - 1;
                                    break;
                                }
                                if (this.fracBuilder.charAt(frac) == '.') {
                                    frac--;
                                    break;
                                }
                                frac++;
                            }
                        } else {
                            int i;
                            if (this.fracBuilder.charAt(1) != '.') {
                                // Leading zeros are skipped, and frac counts the digits from the
                                // first nonzero one up to the point or the end, less one. If no
                                // nonzero digit comes before the point, control drops to the zero
                                // scan below.
                                boolean leading = true;
                                i = 1;
                                int zero = 0;
                                while (true) {
                                    scan: {
                                        if (i < len) {
                                            char ch = this.fracBuilder.charAt(i);
                                            if (!leading) {
                                                if (ch == '.') {
                                                    break scan;
                                                }
                                                i++;
                                                continue;
                                            }
                                            if (ch == '0') {
                                                i++;
                                                continue;
                                            }
                                            if (this.fracBuilder.charAt(i) != '.') {
                                                zero = i;
                                                leading = false;
                                                i++;
                                                continue;
                                            }
                                        }
                                        if (leading) {
                                            break;
                                        }
                                    }
                                    frac = i - zero - 1;
                                    break digits;
                                }
                            } else {
                                i = 2;
                            }
                            // For '0.005', i stops at the '5' at index 4, so frac = 1 - 4 = -3,
                            // which is the power of ten of that digit.
                            while (i < len && this.fracBuilder.charAt(i) == '0') {
                                i++;
                            }
                            frac = 1 - i;
                        }
                    }
                    // Shifts the bound by the power of the leading digit so that it applies to the
                    // exponent as written. With a bound of 307, '123.4' and a positive exponent,
                    // exponent values above 305 fail.
                    maxExp = isNegative ? exp + frac : exp - frac;
                }
            }
            // The check runs after each digit, so exp2 stays near the bound and can't overflow
            // int.
            if (exp2 > maxExp) {
                this.intBuilder.setLength(0);
                return base;
            }
        }
        this.state.exponentValid = true;
        if (!isPadded) {
            this.intBuilder.append("0");
        }
        // A zero value only needs a trailing '0' in fracBuilder, and it stays zero whatever the
        // exponent.
        if (zeroBase) {
            this.fracBuilder.append('0');
            return base;
        }
        if (isNegative) {
            exp2 = -exp2;
        }
        // A pending percent divides by 100 by lowering the exponent by two.
        if (zoomZero) {
            exp2 -= 2;
        }
        // Rewrites fracBuilder so that one digit stands before the point, then appends E and the
        // adjusted exponent.
        shifted: {
            movePoint: {
                if (frac <= 0) {
                    // For frac < 0, the leading '0' and '.' characters are removed and the first
                    // significant digit goes before the point, so '0.0051' becomes '5.1'.
                    if (frac < 0) {
                        int sLen2 = 0;
                        while (true) {
                            char ch2 = this.fracBuilder.charAt(sLen2);
                            if (ch2 != '0' && ch2 != '.') {
                                this.fracBuilder.delete(0, sLen2 - 1);
                                this.fracBuilder.setCharAt(0, this.fracBuilder.charAt(1));
                                break movePoint;
                            }
                            sLen2++;
                        }
                    }
                    // frac == 0 means at most one digit already stands before any point, so only
                    // the exponent is added.
                    this.fracBuilder.append('E');
                    this.fracBuilder.append(exp2);
                    return Math.pow(10.0d, exp2) * base;
                }
                boolean found = false;
                // For frac > 0, the digits from index 2 up to the point move one place right over
                // the point: '123.4' becomes '12334', and the two steps below turn it into
                // '1.234'.
                for (int i2 = this.fracBuilder.length() - 1; i2 > 1; i2--) {
                    if (found) {
                        this.fracBuilder.setCharAt(i2 + 1, this.fracBuilder.charAt(i2));
                    } else if (this.fracBuilder.charAt(i2) == '.') {
                        found = true;
                    }
                }
                if (!found) {
                    // Digits without a point only need one inserted after the first digit, so
                    // '123' becomes '1.23'.
                    this.fracBuilder.insert(1, '.');
                    break shifted;
                }
                this.fracBuilder.setCharAt(2, this.fracBuilder.charAt(1));
            }
            this.fracBuilder.setCharAt(1, '.');
        }
        // The written exponent absorbs frac and the value is divided by 10^frac, so '123.4E5'
        // gives '1.234E7' and 1.234 × 10^7.
        int scale = exp2 + frac;
        this.fracBuilder.append('E');
        this.fracBuilder.append(scale);
        double scaled = base / Math.pow(10.0d, frac);
        return Math.pow(10.0d, scale) * scaled;
    }

    /**
     * Returns the value, or null for empty or malformed text. Signs, '(', spaces and one affix are
     * taken from the front. Spaces, ')', and one trailing affix or percent sign (only when there
     * was no front affix) are taken from the back, and the digits between are read in one pass.
     */
    public final Double parse(String text) {
        this.intBuilder.setLength(0);
        this.fracBuilder.setLength(0);
        this.state.reset();
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        char[] input = text.toCharArray();
        int length = input.length;
        boolean inParens = false;
        boolean isNegative = false;
        int pos = 0;
        boolean hadSign = false;
        // Only one of '(', '+' and '-' is allowed, and a second one returns null, so '(-1)' is
        // rejected.
        while (true) {
            if (pos >= length) {
                break;
            }
            char c2 = input[pos];
            if (c2 == ' ') {
                // Leading spaces are kept in the pattern.
                this.intBuilder.append(' ');
                pos++;
            } else if (c2 == '(') {
                if (hadSign) {
                    return null;
                }
                this.intBuilder.append('(');
                pos++;
                hadSign = true;
                inParens = true;
            } else if (c2 == '+') {
                if (hadSign) {
                    return null;
                }
                pos++;
                hadSign = true;
            } else if (c2 == '-') {
                if (hadSign) {
                    return null;
                }
                isNegative = true;
                pos++;
                hadSign = true;
            } else if (c2 >= '0' && c2 <= '9') {
                break;
            } else {
                // matchAffix gives the length of an affix starting at pos, or 0 or less when none
                // matches. An affix that reaches the end leaves no digits and fails.
                if (this.state.prefix == null) {
                    int pLen = this.symbols.matchAffix(input, pos, false);
                    if (pLen <= 0) {
                        break;
                    }
                    int pLen2 = pos + pLen;
                    if (pLen2 >= input.length) {
                        return null;
                    }
                    this.state.prefix = new String(input, pos, pLen);
                    this.intBuilder.append(input, pos, pLen);
                    pos = pLen2;
                } else {
                    // After an affix, any other character ends the front scan and is left for the
                    // digit loop.
                    break;
                }
            }
        }
        // suffixStart becomes the index just past the percent sign once one is found, and it also
        // marks that the value must be divided by 100.
        int suffixStart = -1;
        // Trims one item from the back per turn: a space, a ')' when a '(' was seen, then an affix
        // or a percent sign. When nothing more comes off, control falls through to the digits.
        // Leaving this loop through break, or leaving the invalid block, returns null.
        while (true) {
            invalid: {
                if (length > pos) {
                    int last = length - 1;
                    char c = input[last];
                    if (c == ' ') {
                        length = last;
                        continue;
                    }
                    if (c == ')') {
                        // A ')' without an opening '(' fails.
                        if (!inParens) {
                            break;
                        }
                        length = last;
                        continue;
                    }
                    if (suffixStart <= -1 && this.state.prefix == null) {
                        // A trailing affix is also stored in state.prefix, so a front affix and a
                        // back affix can't both be taken.
                        int sLen = this.symbols.matchAffix(input, last, true);
                        if (sLen > 0) {
                            length -= sLen;
                            if (length <= pos) {
                                break;
                            }
                            this.state.prefix = new String(input, length, sLen);
                            continue;
                        }
                        SymbolTable symbolTable = this.symbols;
                        // Compares the characters of the percent sign that end at the last
                        // character.
                        int pos2 = last - (symbolTable.percentSign.length - 1);
                        int sLen2;
                        if (pos2 >= 0) {
                            int j = 0;
                            while (true) {
                                char[] cArr = symbolTable.percentSign;
                                if (j >= cArr.length) {
                                    sLen2 = cArr.length;
                                    break;
                                }
                                if (input[j + pos2] != cArr[j]) {
                                    sLen2 = 0;
                                    break;
                                }
                                j++;
                            }
                        } else {
                            sLen2 = 0;
                        }
                        if (sLen2 > 0) {
                            int prevSuffixStart = length - sLen2;
                            // The percent sign must leave at least one character before it.
                            if (prevSuffixStart <= pos) {
                                break invalid;
                            }
                            this.state.suffix = new String(input, prevSuffixStart, sLen2);
                            suffixStart = length;
                            length = prevSuffixStart;
                            continue;
                        }
                    }
                }
                if (pos < length) {
                    // outputStart is the pattern length taken by front text; later checks compare
                    // against it to see whether any digit pattern has been written yet.
                    int outputStart = this.intBuilder.length();
                    // Each leading zero is copied to the pattern as one '0' and is not added to
                    // fracBuilder. A lone '0' advances pos to the end without adding one.
                    boolean hasLeadingZero = input[pos] == '0';
                    if (hasLeadingZero && ++pos < length) {
                        this.intBuilder.append('0');
                        do {
                            if (input[pos] != '0') {
                                break;
                            }
                            this.intBuilder.append('0');
                        } while (++pos != length);
                    }
                    // zoomZero means the percent division is still pending; the branch that
                    // applies it clears the flag so the division happens once.
                    boolean zoomZero = suffixStart > -1;
                    double finalValue;
                    int mantissaLen;
                    if (pos < length) {
                        int decimalPos = -1;
                        // mantissa holds up to 15 significant digits in a long, and extraZeros
                        // counts the integer digits past those as powers of ten. decimalPos holds
                        // the index of the last group separator while the three digits after it
                        // are checked, and is -1 otherwise.
                        long mantissa = 0L;
                        int extraZeros = 0;
                        mantissaLen = 0;
                        while (true) {
                            int c3 = input[pos];
                            int next;
                            integerDone: {
                                if (c3 < '0' || c3 > '9') {
                                    // The decimal and group separators come from the locale in the
                                    // symbol table and are one character each.
                                    int decLen = input[pos] == this.symbols.locale.decimalSeparator ? 1 : 0;
                                    if (decLen <= 0) {
                                        // Before any significant digit, a non-digit other than the
                                        // point is accepted only after leading zeros, and then it
                                        // must start an exponent.
                                        if (mantissaLen < 1) {
                                            if (!hasLeadingZero) {
                                                break invalid;
                                            }
                                        } else {
                                            int groupLen = input[pos] == this.symbols.locale.groupSeparator ? 1 : 0;
                                            if (groupLen > 0) {
                                                // The first group separator writes ',###' after a
                                                // '#', or ',000' after leading zeros, so '1,234'
                                                // gives the pattern '#,###'.
                                                String prefix = ",000";
                                                if (decimalPos < 0) {
                                                    if (!hasLeadingZero) {
                                                        if (this.intBuilder.length() >= 1) {
                                                            if (this.intBuilder.charAt(this.intBuilder.length() - 1) != '#') {
                                                                this.intBuilder.append('#');
                                                            }
                                                        } else {
                                                            this.intBuilder.append('#');
                                                        }
                                                        prefix = ",###";
                                                    }
                                                    this.intBuilder.append(prefix);
                                                } else {
                                                    // Each later separator must come exactly four places
                                                    // after the previous one, that is, after three
                                                    // digits.
                                                    if (pos - decimalPos != 4) {
                                                        break invalid;
                                                    }
                                                    if (hasLeadingZero) {
                                                        this.intBuilder.append(prefix);
                                                    }
                                                }
                                                next = groupLen + pos;
                                                // A trailing group separator fails at the
                                                // three-digit check that follows the block.
                                                if (next >= length) {
                                                    finalValue = extraZeros > 0 ? Math.pow(10.0d, extraZeros) * mantissa : mantissa;
                                                    decimalPos = pos;
                                                    break integerDone;
                                                }
                                                decimalPos = pos;
                                                pos = next;
                                                continue;
                                            }
                                        }
                                        // A group of fewer or more than three digits before an
                                        // exponent fails.
                                        if (decimalPos > -1) {
                                            if (pos - decimalPos != 4) {
                                                break invalid;
                                            }
                                            decimalPos = -1;
                                        }
                                        // Any character other than a separator or 'e'/'E' fails;
                                        // the (c | 0x20) folds the upper case.
                                        if ((c3 | 0x20) != 'e') {
                                            break invalid;
                                        }
                                        if (this.intBuilder.length() == outputStart) {
                                            this.intBuilder.append("#");
                                        }
                                        double base = mantissa;
                                        // parseExponent receives the integer value with its
                                        // dropped digits restored and applies a pending percent
                                        // itself, which is why zoomZero is cleared after it.
                                        finalValue = parseExponent(input, pos, length, extraZeros > 0 ? Math.pow(10.0d, extraZeros) * base : base, zoomZero);
                                        if (!this.state.exponentValid) {
                                            break invalid;
                                        }
                                        next = length;
                                        zoomZero = false;
                                    } else {
                                        if (decimalPos > -1) {
                                            if (pos - decimalPos != 4) {
                                                break invalid;
                                            }
                                            decimalPos = -1;
                                        }
                                        next = pos + decLen;
                                        // A point is written to the pattern only while fewer than
                                        // 15 digits are kept. '#.' is used when no digit pattern
                                        // exists yet and there is front text, trimmed back text,
                                        // nothing after the point, or no digit before it.
                                        if (mantissaLen < 15) {
                                            if (this.intBuilder.length() > outputStart) {
                                                this.intBuilder.append('.');
                                            } else if (outputStart > 0 || length < input.length || next == length || (!hasLeadingZero && mantissaLen < 1)) {
                                                this.intBuilder.append("#.");
                                            }
                                        }
                                        // With a percent pending, the point moves two places left
                                        // in fracBuilder. For '50.5' with a percent sign, '50'
                                        // becomes '0.50', the value starts at 0.5, and the
                                        // fraction digit later adds 5/10^3, giving 0.505.
                                        if (zoomZero) {
                                            normalizeMantissa();
                                            finalValue = mantissa;
                                            if (extraZeros != 2) {
                                                finalValue *= Math.pow(10.0d, extraZeros - 2);
                                            }
                                            zoomZero = false;
                                        } else {
                                            // With no digit before the point, fracBuilder gets
                                            // '0.' and the integer part is zero.
                                            if (mantissaLen < 1) {
                                                this.fracBuilder.append("0.");
                                                finalValue = 0.0d;
                                            } else {
                                                finalValue = mantissa;
                                                // Once 15 digits are reached, fracBuilder gets no
                                                // point and the value regains its dropped integer
                                                // digits.
                                                if (mantissaLen < 15) {
                                                    this.fracBuilder.append('.');
                                                } else if (extraZeros > 0) {
                                                    finalValue *= Math.pow(10.0d, extraZeros);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Digits past the fifteenth become '0' in fracBuilder and a
                                    // factor of ten in extraZeros, so the long can't overflow.
                                    if (mantissaLen < 15) {
                                        this.fracBuilder.append((char) c3);
                                        mantissa = mantissa * 10L + (c3 - 48);
                                        mantissaLen++;
                                    } else {
                                        this.fracBuilder.append('0');
                                        extraZeros++;
                                    }
                                    // After leading zeros, each integer digit before the first
                                    // group separator adds a '0' to the pattern.
                                    if (hasLeadingZero && decimalPos < 0) {
                                        this.intBuilder.append('0');
                                    }
                                    next = pos + 1;
                                    if (next < length) {
                                        pos = next;
                                        continue;
                                    }
                                    // Text ending in an integer digit gives mantissa times
                                    // 10^extraZeros.
                                    finalValue = mantissa;
                                    if (extraZeros > 0) {
                                        finalValue *= Math.pow(10.0d, extraZeros);
                                    }
                                }
                            }
                            if (decimalPos > -1 && next - decimalPos != 4) {
                                break invalid;
                            }
                            // When no fraction follows, a lone separator with no digits and no
                            // exponent fails.
                            if (next >= length) {
                                if (!hasLeadingZero && !this.state.exponentValid && mantissaLen < 1) {
                                    break invalid;
                                }
                                break;
                            }
                            // fraction collects the digits after the point as an integer and
                            // fracDigits counts them; fraction digits beyond 15 kept digits in all
                            // are dropped. Zeros right after the point don't count toward the 15
                            // until a nonzero digit appears.
                            long fraction = 0L;
                            int fracDigits = 0;
                            do {
                                int c4 = input[next];
                                if (c4 < '0' || c4 > '9') {
                                    // An exponent inside the fraction needs at least one digit
                                    // somewhere before it; any other non-digit fails.
                                    if (!hasLeadingZero && fracDigits < 1 && mantissaLen < 1 || (c4 | 0x20) != 'e') {
                                        break invalid;
                                    }
                                    if (this.intBuilder.length() == outputStart) {
                                        this.intBuilder.append("#.");
                                    }
                                    double divisor;
                                    // A percent already applied to the integer part adds two to
                                    // the divisor. For '1.25' with a percent sign, the value is
                                    // 0.01 + 25/10^4 = 0.0125.
                                    if (!zoomZero && suffixStart > -1) {
                                        divisor = fracDigits + 2;
                                    } else {
                                        divisor = fracDigits;
                                    }
                                    double value = fraction / Math.pow(10.0d, divisor) + finalValue;
                                    // The pattern gets one '0' per fraction digit when the digit
                                    // before the exponent is '0', and one '#' per digit otherwise.
                                    char pad = input[next - 1] == '0' ? '0' : '#';
                                    for (int k = 0; k < fracDigits; k++) {
                                        this.intBuilder.append(pad);
                                    }
                                    finalValue = parseExponent(input, next, length, value, zoomZero);
                                    if (!this.state.exponentValid) {
                                        break invalid;
                                    }
                                    next = length;
                                    zoomZero = false;
                                    break;
                                }
                                if (mantissaLen < 15) {
                                    this.fracBuilder.append((char) c4);
                                    if (fraction > 0L) {
                                        fraction = fraction * 10L + (c4 - 48);
                                        mantissaLen++;
                                    } else {
                                        fraction = c4 - 48;
                                        if (fraction > 0L || mantissaLen > 0) {
                                            mantissaLen++;
                                        }
                                    }
                                    fracDigits++;
                                }
                            } while (++next < length);
                            // Without an exponent, the fraction is added here. A trailing '0'
                            // writes '0' placeholders, so '1.50' gives '#.00' and 1.5, while '1.5'
                            // with no pattern yet writes none.
                            if (!this.state.exponentValid) {
                                finalValue = fraction / Math.pow(10.0d, !zoomZero && suffixStart > -1 ? (double) (fracDigits + 2) : fracDigits) + finalValue;
                                char pad;
                                if (input[next - 1] == '0') {
                                    if (this.intBuilder.length() == outputStart) {
                                        this.intBuilder.append("#.");
                                    }
                                    pad = '0';
                                } else {
                                    if (this.intBuilder.length() <= 0) {
                                        break;
                                    }
                                    if (this.intBuilder.length() == outputStart) {
                                        this.intBuilder.append("#.");
                                    }
                                    pad = '#';
                                }
                                for (int k = 0; k < fracDigits; k++) {
                                    this.intBuilder.append(pad);
                                }
                            }
                            break;
                        }
                    } else {
                        // Only zeros were given, so the value is zero.
                        mantissaLen = 0;
                        finalValue = 0.0d;
                    }
                    // When back text was trimmed, it is copied into the pattern, after a '0' if no
                    // digit pattern exists yet.
                    if (length < input.length) {
                        if (this.intBuilder.length() == outputStart) {
                            this.intBuilder.append('0');
                        }
                        int endp = input.length;
                        // With an exponent, the percent sign itself is left out of the copied
                        // text. Without one, a still pending percent divides here, so '50' with a
                        // percent sign gives 0.5 and fracBuilder '0.50'.
                        if (suffixStart > -1) {
                            if (this.state.exponentValid) {
                                endp = suffixStart - this.state.suffix.length();
                            } else if (zoomZero) {
                                finalValue /= 100.0d;
                                normalizeMantissa();
                            }
                        }
                        for (; length < endp; length++) {
                            this.intBuilder.append(input[length]);
                        }
                        if (endp < input.length && suffixStart < input.length) {
                            for (int i3 = suffixStart; i3 < input.length; i3++) {
                                this.intBuilder.append(input[i3]);
                            }
                        }
                    }
                    // For a parenthesised number, the builder has '(' and ')' removed, then ';'
                    // and the first pattern are appended, making a two-section pattern.
                    if (this.intBuilder.length() > 0) {
                        if (this.intBuilder.length() == outputStart) {
                            this.intBuilder.append('0');
                        }
                        this.state.formatted = StringUtil.toText(this.intBuilder);
                        if (inParens) {
                            PieChartRenderer.replaceAll("(", "", this.intBuilder);
                            PieChartRenderer.replaceAll(")", "", this.intBuilder);
                            this.intBuilder.append(";");
                            this.intBuilder.append((String) this.state.formatted);
                            this.state.formatted = StringUtil.toText(this.intBuilder);
                        }
                    }
                    // Text of leading zeros with no significant digit, such as '-0.0', stays
                    // positive zero. Otherwise a minus sign or parentheses negate both the value
                    // and fracBuilder.
                    if (hasLeadingZero && mantissaLen < 1) {
                        this.fracBuilder.append("0");
                    } else if (isNegative || inParens) {
                        this.fracBuilder.insert(0, '-');
                        finalValue = -finalValue;
                    }
                    DecimalParseResult parseState2 = this.state;
                    StringUtil.toText(this.fracBuilder);
                    parseState2.value = finalValue;
                    return finalValue;
                }
            }
            break;
        }
        return null;
    }

    /**
     * Inserts a point two places from the end of fracBuilder, padding with zeros, which divides
     * the digit text by 100: '' gives '0.00', '5' gives '0.05', '12' gives '0.12' and '1234' gives
     * '12.34'. Only the text changes, so callers scale the value themselves.
     */
    public final void normalizeMantissa() {
        int len = this.fracBuilder.length();
        if (len == 0) {
            this.fracBuilder.append("0.00");
        } else if (len == 1) {
            this.fracBuilder.insert(0, "0.0");
        } else if (len != 2) {
            this.fracBuilder.insert(this.fracBuilder.length() - 2, '.');
        } else {
            this.fracBuilder.insert(0, "0.");
        }
    }
}

/*
 * Formats a number as a fraction, optionally preceded by a whole part, from a placeholder pattern
 * such as "# ?/?". The constructor splits the pattern once into integer, numerator and denominator
 * pieces, wrapping each in a NumberFormatter. From the denominator's placeholders it derives
 * either a literal denominator or a search limit and tolerance. formatNumber splits the magnitude
 * into floor and remainder, picks numerator and denominator from the literal denominator or from
 * closestDenominator plus reduction, and joins the sub-formatters' text and tokens into the
 * SpanBuffer. When the remainder rounds away, formatInteger renders the whole value alone through
 * wholeOnly.
 */
package app.render;

import app.util.StringUtils;

public final class FractionFormat extends NumberFormatter {
    /**
     * Half a unit: added before truncating to round a scaled numerator, and the point in
     * closestDenominator where a multiple counts as nearer the next integer than the previous one.
     */
    private static final double MAX_ERROR_RATIO = 0.5;
    /**
     * Ceiling on value times a literal denominator; at 32767.5 or more formatNumber stops and
     * calls setDefault on the result.
     */
    private static final int DENOMINATOR_LIMIT_MAX = 32767;
    /**
     * Formatter for the integer in front of the fraction; null when the pattern has no separate
     * integer group, and then the numerator carries the full magnitude and the sign.
     */
    public NumberFormatter wholePart;
    /**
     * Formats the numerator; its pattern always ends up holding at least one '0' placeholder.
     */
    public NumberFormatter numerator;
    /**
     * Formats the denominator; a FixedDenominatorFormatter when the pattern gives a literal
     * denominator.
     */
    public NumberFormatter denominator;
    /**
     * Smallest fraction that is still approximated; smaller remainders are
     * formatted with a zero numerator.
     */
    public double tolerance;
    /**
     * Exclusive upper bound for the denominators tried when searching the
     * closest fraction.
     */
    public int denominatorLimit;
    /**
     * When positive, the literal denominator given in the pattern; otherwise
     * minus the number of digit placeholders of the denominator.
     */
    public int fixedDenominator;
    /**
     * Used by formatInteger when the fraction rounds away: with padded fractions a whole pattern
     * followed by underscore pairs mirroring the fraction, otherwise wholePart itself; stays null
     * without an integer group and without padding.
     */
    public NumberFormatter wholeOnly;

    /**
     * Works on one char array in a scan pass and then one loop each for the integer, numerator and
     * denominator pieces. Each loop keeps a copy mark (wholeCopied, numCopied, denCopied) for how
     * far numberFormat has been moved into buf, so color tags and quoted text can be rewritten
     * while plain runs are copied in chunks.
     */
    public FractionFormat(ColorTagParser format, String pattern) {
        super(format);
        // A null pattern falls back to the parser's own text.
        char[] numberFormat = (pattern == null ? format.text : pattern).toCharArray();
        StringBuilder buf = new StringBuilder(numberFormat.length);

        // parsePattern may write a rewritten pattern into buf; only a non-empty result replaces
        // the array, and buf is cleared for reuse by the piece loops.
        if (parsePattern(numberFormat.length, buf, numberFormat) && buf.length() > 0) {
            numberFormat = StringUtils.asString(buf).toCharArray();
            buf.setLength(0);
        }
        // Parse number structure from number format
        int end = numberFormat.length;
        // Scan pass: finds wholeEnd (end of the first digit group when another group follows after
        // other characters), slashPos, and the padding flags. For "# ?/?", '#' sets lastDigit 1,
        // '?' at index 2 sees the gap, sets wholeEnd 1 and padNumerator, and '/' at 3 ends the
        // scan with padFraction set.
        int i = 0;
        boolean padNumerator = false;
        boolean padFraction = false;
        int lastDigit = -1;
        int wholeEnd = -1;
        int slashPos = -1;
        while (i < end) {
            char c = numberFormat[i];
            if (c == '#' || c == '0') {
                // A placeholder after a gap closes the integer group at the previous group's end;
                // a '#' or '0' group clears padding set by an earlier '?'.
                if (lastDigit > 0 && lastDigit < i) {
                    wholeEnd = lastDigit;
                    padNumerator = false;
                }
                lastDigit = i + 1;
                i = lastDigit;
            } else if (c == '?') {
                if (lastDigit > 0 && lastDigit < i) {
                    wholeEnd = lastDigit;
                }
                lastDigit = i + 1;
                i = lastDigit;
                padNumerator = true;
            } else if (c == '/') {
                // No integer group yet, so everything before the slash is numerator and the scan
                // ends.
                if (wholeEnd < 0) {
                    // fraction designator without an integer part
                    slashPos = i;
                    i = end;
                    padNumerator = false;
                    continue;
                }
                // A '?' numerator turns on padded fraction output and the denominator is not
                // walked.
                if (padNumerator) {
                    slashPos = i;
                    i = end;
                    padFraction = true;
                    continue;
                }
                int j = i + 1;
                lastDigit = -1;
                boolean onlySpaceHolders = true;
                // Before any placeholder, characters are skipped as tokens; after one,
                // placeholders and digits 1-9 extend the denominator and any other character ends
                // the walk.
                while (j < end) {
                    char d = numberFormat[j];
                    if (d == '#' || d == '0') {
                        lastDigit = j + 1;
                        j = lastDigit;
                        if (!padFraction) {
                            onlySpaceHolders = false;
                        }
                    } else if (d == '?') {
                        lastDigit = j + 1;
                        j = lastDigit;
                        padFraction = true;
                    } else if (lastDigit > -1) {
                        if (d > '0' && d <= '9') {
                            lastDigit = j + 1;
                            j = lastDigit;
                        } else {
                            j = end;
                        }
                    } else {
                        j = FormulaTokenHelper.skipToken(numberFormat, j, end);
                    }
                }
                // A denominator whose '#' and '0' placeholders all came after padding began also
                // turns on numerator padding.
                if (padFraction && onlySpaceHolders) {
                    padNumerator = true;
                }
                slashPos = i;
                // The scan resumes after the denominator, so later placeholders can still change
                // the flags.
                i = j;
            } else {
                i = FormulaTokenHelper.skipToken(numberFormat, i, end);
            }
        }

        // Integer part
        StringBuilder wholeBuf;
        boolean wholeOnlyPlain;
        int pos;
        // Integer pass over [0, wholeEnd): the part stays plain only while its digits form one
        // contiguous run of '#' and '0'; a gap, '?', '*' or '_' makes it a LiteralNode. Any '#'
        // after the first '0' is rewritten to '0'.
        if (wholeEnd > -1) {
            int wholeLastDigit = -1;
            int wholeCopied = 0;
            pos = 0;
            boolean wholeHasZero = false;
            boolean wholePlain = true;
            while (pos < wholeEnd) {
                char c = numberFormat[pos];
                if (c == '#') {
                    if (wholeLastDigit > -1 && wholeLastDigit < pos) {
                        wholePlain = false;
                    }
                    if (wholeHasZero) {
                        numberFormat[pos] = '0';
                    }
                    wholeLastDigit = pos + 1;
                } else if (c == '*' || c == '_') {
                    // '*' and '_' also consume the following character, staying inside end.
                    if (++pos < end) {
                        pos++;
                    }
                    wholePlain = false;
                    continue;
                } else if (c == '0') {
                    if (wholeLastDigit > -1 && wholeLastDigit < pos) {
                        wholePlain = false;
                    }
                    wholeLastDigit = pos + 1;
                    wholeHasZero = true;
                } else if (c == '?') {
                    wholeLastDigit = pos + 1;
                    wholePlain = false;
                } else if (c == '[') {
                    if (wholeCopied < pos) {
                        buf.append(numberFormat, wholeCopied, pos - wholeCopied);
                    }
                    // parseTag moves the color tag into buf and returns the index after it, used
                    // as both scan position and copy mark.
                    wholeCopied = this.color.parseTag(pos, end, buf, false, numberFormat);
                    pos = wholeCopied;
                    continue;
                } else {
                    // A negative return encodes an index as -index-1; scan position and copy mark
                    // both move to that index.
                    pos = FormulaTokenHelper.readQuoted(numberFormat, pos, end, wholeCopied, buf);
                    if (pos < 0) {
                        wholeCopied = -pos - 1;
                        pos = wholeCopied;
                    }
                    continue;
                }
                pos++;
            }
            // With padded fractions a separate whole-only pattern is started from the integer
            // text, its last character forced to '0' when there is no '0' placeholder.
            if (padFraction) {
                wholeBuf = new StringBuilder(numberFormat.length);
                if (wholeCopied > 0) {
                    wholeBuf.append(StringUtils.asString(buf));
                    if (wholeCopied < wholeEnd) {
                        wholeBuf.append(numberFormat, wholeCopied, wholeEnd - wholeCopied);
                    }
                } else {
                    wholeBuf.append(numberFormat, 0, wholeEnd);
                }
                if (!wholeHasZero) {
                    wholeBuf.setCharAt(wholeEnd - 1, '0');
                }
                wholeOnlyPlain = wholePlain;
            } else {
                // Without padding the integer pattern itself gets its last character forced to '0'
                // when it has no '0'.
                if (!wholeHasZero) {
                    int last = wholeEnd - 1;
                    if (wholeCopied < wholeEnd) {
                        numberFormat[last] = '0';
                    } else {
                        buf.setCharAt(last, '0');
                    }
                }
                wholeOnlyPlain = true;
                wholeBuf = null;
            }
            String integerPart;
            if (wholeCopied > 0) {
                if (wholeCopied < wholeEnd) {
                    buf.append(numberFormat, wholeCopied, wholeEnd - wholeCopied);
                }
                integerPart = StringUtils.asString(buf);
                buf.setLength(0);
            } else {
                integerPart = new String(numberFormat, 0, wholeEnd);
            }
            wholePart = wholePlain ? new DecimalPatternFormatter(format, integerPart) : new LiteralNode(format, integerPart);
        } else {
            // No integer group: wholeEnd 0 marks where the numerator starts.
            wholeOnlyPlain = true;
            wholeEnd = 0;
            pos = 0;
            wholeBuf = null;
        }

        // Numerator
        int numCopied = wholeEnd;
        int zeroInsert = -1;
        boolean numHasZero = false;
        boolean numPlain = true;
        while (pos < slashPos) {
            char c = numberFormat[pos];
            // Before any '0', a '#' is dropped from the output and its spot recorded; after a '0'
            // it is rewritten to '0'.
            if (c == '#') {
                if (!numHasZero) {
                    if (numCopied < pos) {
                        buf.append(numberFormat, numCopied, pos - numCopied);
                    }
                    numCopied = pos + 1;
                    zeroInsert = -buf.length() - 2;
                    pos = numCopied;
                    continue;
                }
                numberFormat[pos] = '0';
            } else if (c == '*' || c == '_') {
                // When the numerator is padded, each element is mirrored into wholeBuf: '*' and
                // '_' pairs as they are, '0' as "_0", '?' as a space, literals through
                // appendQuoted.
                if (padNumerator) {
                    wholeBuf.append(c);
                    wholeOnlyPlain = false;
                }
                if (++pos < end) {
                    if (padNumerator) {
                        wholeBuf.append(numberFormat[pos]);
                    }
                    pos++;
                }
                numPlain = false;
                continue;
            } else if (c == '0') {
                if (padNumerator) {
                    wholeBuf.append("_0");
                    wholeOnlyPlain = false;
                }
                numHasZero = true;
            } else if (c == '?') {
                if (padNumerator) {
                    wholeBuf.append(' ');
                }
                zeroInsert = buf.length() + pos - numCopied + 1;
                numPlain = false;
            } else if (c == '[') {
                if (numCopied < pos) {
                    buf.append(numberFormat, numCopied, pos - numCopied);
                }
                numCopied = this.color.parseTag(pos, end, buf, false, numberFormat);
                pos = numCopied;
                continue;
            } else {
                if (padNumerator) {
                    appendQuoted(pos, end, wholeBuf, numberFormat);
                    wholeOnlyPlain = false;
                }
                pos = FormulaTokenHelper.readQuoted(numberFormat, pos, end, numCopied, buf);
                if (pos < 0) {
                    numCopied = -pos - 1;
                    pos = numCopied;
                }
                continue;
            }
            pos++;
        }
        // the numerator needs at least one '0' placeholder
        if (!numHasZero) {
            // For "#/#" the '#' is dropped with buf empty, so zeroInsert is -2 and '0' is inserted
            // at buf index 0, giving numerator pattern "0". For "?/?" zeroInsert is 1 and
            // numberFormat[0], the '?', becomes '0'.
            if (zeroInsert > 0) {
                if (buf.length() < zeroInsert) {
                    numberFormat[numCopied + zeroInsert - buf.length() - 1] = '0';
                } else {
                    buf.setCharAt(zeroInsert - 1, '0');
                }
            } else if (zeroInsert < -1) {
                buf.insert(-zeroInsert - 2, '0');
            }
        }
        String numeratorPart;
        // If anything went to buf, the rest of the numerator is appended to it; otherwise the
        // possibly rewritten array slice is used directly.
        if (numCopied > wholeEnd) {
            if (numCopied < slashPos) {
                buf.append(numberFormat, numCopied, slashPos - numCopied);
            }
            numeratorPart = StringUtils.asString(buf);
            buf.setLength(0);
        } else {
            numeratorPart = new String(numberFormat, wholeEnd, slashPos - wholeEnd);
        }
        numerator = numPlain ? new DecimalPatternFormatter(format, numeratorPart) : new LiteralNode(format, numeratorPart);
        // The slash becomes an underscore pair in the padded whole-only pattern.
        if (padNumerator) {
            wholeBuf.append("_/");
        }
        buf.setLength(0);

        // Denominator
        this.fixedDenominator = 0;
        int denominatorStart = slashPos + 1;
        boolean denominatorPlain = true;
        int denCopied = denominatorStart;
        int p = denominatorStart;
        int denLastDigit = -1;
        int digitCount = 0;
        boolean denHasZero = false;
        while (p < end) {
            int ch = numberFormat[p];
            if (ch == '#') {
                if (denLastDigit > -1 && denLastDigit < p) {
                    if (denCopied < p) {
                        buf.append(numberFormat, denCopied, p - denCopied);
                    }
                    buf.append("\\0");
                    denCopied = p + 1;
                } else {
                    if (denHasZero) {
                        numberFormat[p] = '0';
                    }
                    digitCount++;
                    denLastDigit = p + 1;
                }
            } else if (ch == '*' || ch == '_') {
                if (padFraction) {
                    wholeBuf.append((char) ch);
                    wholeOnlyPlain = false;
                }
                if (++p < end) {
                    if (padFraction) {
                        wholeBuf.append(numberFormat[p]);
                    }
                    p++;
                }
                denominatorPlain = false;
                continue;
            } else if (ch == '0') {
                if (denLastDigit > -1 && denLastDigit < p) {
                    if (denCopied < p) {
                        buf.append(numberFormat, denCopied, p - denCopied);
                    }
                    buf.append("\\0");
                    denCopied = p + 1;
                } else {
                    digitCount++;
                    int fixed = this.fixedDenominator;
                    if (fixed > 0) {
                        this.fixedDenominator = fixed * 10;
                    }
                    denLastDigit = p + 1;
                    denHasZero = true;
                }
                if (padFraction) {
                    wholeBuf.append("_0");
                    wholeOnlyPlain = false;
                }
            } else if (ch == '?') {
                if (denLastDigit > -1 && denLastDigit < p) {
                    if (denCopied < p) {
                        buf.append(numberFormat, denCopied, p - denCopied);
                    }
                    buf.append("\\0");
                    denCopied = p + 1;
                } else {
                    digitCount++;
                    if (padFraction) {
                        wholeBuf.append(' ');
                    }
                    denLastDigit = p + 1;
                    denominatorPlain = false;
                }
            } else if (ch == '[') {
                if (denCopied < p) {
                    buf.append(numberFormat, denCopied, p - denCopied);
                }
                denCopied = this.color.parseTag(p, end, buf, false, numberFormat);
                p = denCopied;
                continue;
            } else if ((denLastDigit >= 0 && denLastDigit != p) || ch <= '0' || ch > '9') {
                if (padFraction && denLastDigit > -1) {
                    appendQuoted(p, end, wholeBuf, numberFormat);
                    wholeOnlyPlain = false;
                }
                p = FormulaTokenHelper.readQuoted(numberFormat, p, end, denCopied, buf);
                if (p < 0) {
                    denCopied = -p - 1;
                    p = denCopied;
                }
                continue;
            } else {
                // literal denominator digit
                int fixed = this.fixedDenominator;
                this.fixedDenominator = fixed > 0 ? fixed * 10 + (ch - '0') : ch - '0';
                denLastDigit = p + 1;
            }
            p++;
        }
        String denominatorPart;
        if (denCopied > denominatorStart) {
            if (denCopied < end) {
                buf.append(numberFormat, denCopied, end - denCopied);
            }
            denominatorPart = StringUtils.asString(buf);
            buf.setLength(0);
        } else {
            denominatorPart = new String(numberFormat, denominatorStart, end - denominatorStart);
        }
        // A literal denominator gets FixedDenominatorFormatter; otherwise the plain or literal
        // choice follows the same rule as the other pieces.
        if (this.fixedDenominator == 0) {
            denominator = denominatorPlain ? new DecimalPatternFormatter(format, denominatorPart) : new LiteralNode(format, denominatorPart);
            buf.setLength(0);
        } else {
            denominator = new FixedDenominatorFormatter(format, denominatorPart);
        }
        // From here a non-positive fixedDenominator holds minus the placeholder count: "?/??"
        // gives -2, so closestDenominator tries 2 to 99 and remainders up to 0.01 are treated as
        // zero.
        if (this.fixedDenominator == 0) {
            this.fixedDenominator = -digitCount;
        }
        int fixed = this.fixedDenominator;
        if (fixed < 0) {
            this.denominatorLimit = (int) Math.pow(10.0, -fixed);
            tolerance = Math.pow(10.0, this.fixedDenominator);
        }
        NumberFormatter whole;
        // Without padding and without wholePart, wholeOnly stays null; formatInteger is only
        // reached when wholePart is set, and then wholeOnly is too.
        if (padFraction) {
            if (wholeOnlyPlain) {
                whole = new DecimalPatternFormatter(format, StringUtils.asString(wholeBuf));
            } else {
                whole = new LiteralNode(format, StringUtils.asString(wholeBuf));
            }
        } else {
            whole = wholePart;
            if (whole == null) {
                return;
            }
        }
        wholeOnly = whole;
    }

    /**
     * Appends the underscore-pair form of the literal at i: a single character, or the one after a
     * backslash, becomes '_' plus that character, and a double-quoted run gives one pair per
     * enclosed character. A trailing backslash adds only '_'. The caller advances i itself.
     */
    public static void appendQuoted(int i, int end, StringBuilder sb, char[] numberFormat) {
        char c = numberFormat[i];
        if (c != '"') {
            sb.append('_');
            char uc;
            if (c != '\\') {
                uc = numberFormat[i];
            } else {
                if (++i >= end) {
                    return;
                }
                uc = numberFormat[i];
            }
            sb.append(uc);
        } else {
            while (++i < end && numberFormat[i] != '"') {
                sb.append('_');
                sb.append(numberFormat[i]);
            }
        }
    }

    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final int getFontSize() {
        return 5;
    }

    /**
     * Works on the magnitude; the sign goes before the whole part, or onto the numerator when
     * there is none. Each sub-formatter's SpanBuffer is merged through appendTokens at the offset
     * where its text starts, and result ends with style 4 and the joined chars.
     */
    @Override
    public final void formatNumber(RenderBinding format, double value, SpanBuffer result) {
        StringBuilder numexp = new StringBuilder();
        boolean negativeNumerator = false;
        int bestDenominator = 1;

        boolean negative = value < 0.0;
        if (negative) {
            value = -value;
        }
        // With an integer group only the remainder is kept; an exact integer is rendered by
        // formatInteger alone.
        double whole = Math.floor(value);
        NumberFormatter wholeFormatter = this.wholePart;
        if (wholeFormatter != null) {
            value -= whole;
            if (value == 0.0) {
                formatInteger(format, negative ? -whole : whole, result, numexp);
                return;
            }
        }
        int fixed = this.fixedDenominator;
        double bestNumerator;
        // Literal denominator: the numerator is the remainder, or without a whole part the full
        // magnitude, times it; 2.3 with /8 and a whole part gives about 0.3*8 = 2.4 over 8.
        if (fixed > 0) {
            bestNumerator = value * fixed;
            if (bestNumerator >= DENOMINATOR_LIMIT_MAX + MAX_ERROR_RATIO) {
                result.setDefault();
                return;
            }
            if (wholeFormatter != null) {
                // Rounding to 0 or to the full denominator means the remainder vanishes: for 2.97
                // with /8, 0.97*8 = 7.76 rounds to 8, so 3 is rendered as a whole number.
                int rounded = (int) (bestNumerator + 0.5);
                if (rounded == 0) {
                    formatInteger(format, negative ? -whole : whole, result, numexp);
                    return;
                }
                if (rounded == fixed) {
                    formatInteger(format, negative ? -whole - 1.0 : whole + 1.0, result, numexp);
                    return;
                }
            }
            bestDenominator = fixed;
        } else {
            int candidate;
            // Remainders up to tolerance give numerator 0 without searching. Otherwise
            // closestDenominator always gets the fractional part, while bestNumerator uses the
            // working value, so without a whole part it is an improper numerator.
            if (value <= tolerance) {
                candidate = 1;
                bestNumerator = 0.0;
            } else {
                candidate = closestDenominator(wholeFormatter != null ? value : value - whole);
                bestNumerator = value * candidate;
            }
            int rounded = (int) (bestNumerator + 0.5);
            if (rounded == 0) {
                if (this.wholePart != null) {
                    formatInteger(format, negative ? -whole : whole, result, numexp);
                    return;
                }
            } else if (rounded == candidate) {
                if (this.wholePart != null) {
                    formatInteger(format, negative ? -whole - 1.0 : whole + 1.0, result, numexp);
                    return;
                }
                bestNumerator = 1.0;
            } else {
                // Both terms are divided by gcd(candidate, rounded) when it exceeds 1: 0.5 with
                // limit 10 picks 8 (ties keep the later denominator), rounded is 4, divisor 4,
                // giving 1/2.
                int gcd = android.support.v4.media.e_2.gcd(candidate, rounded);
                if (gcd <= 1) {
                    bestDenominator = candidate;
                } else {
                    bestDenominator = candidate / gcd;
                    bestNumerator = bestNumerator / gcd;
                }
            }
        }
        // numexp holds the text so far; its length before each piece is the offset handed to
        // appendTokens.
        if (this.wholePart != null) {
            if (negative) {
                numexp.append('-');
            }
            SpanBuffer res0 = this.wholePart.createIndexed(format, 14, whole);
            FormulaTokenHelper.appendTokens(result, res0, numexp.length());
            if (!res0.isEmpty()) {
                numexp.append(res0.chars);
            }
        } else {
            negativeNumerator = negative;
        }

        // Without a whole part the numerator carries the sign.
        SpanBuffer res1 = numerator.createIndexed(format, 14, negativeNumerator ? -bestNumerator : bestNumerator);
        FormulaTokenHelper.appendTokens(result, res1, numexp.length());
        if (!res1.isEmpty()) {
            numexp.append(res1.chars);
        }
        numexp.append('/');

        NumberFormatter denominatorFormatter = this.denominator;
        if (denominatorFormatter != null) {
            SpanBuffer res = denominatorFormatter.createIndexed(format, 9, bestDenominator);
            FormulaTokenHelper.appendTokens(result, res, numexp.length());
            if (!res.isEmpty()) {
                numexp.append(res.chars);
            }
        }
        char[] array = StringUtils.asString(numexp).toCharArray();
        result.style = 4;
        result.chars = array;
    }


    /**
     * Finds the denominator below the limit whose multiple of the given
     * fraction lies closest to a whole number.
     */
    public final int closestDenominator(double proper) {
        // The error is the distance from i*proper to the nearest integer; ties go to the larger i
        // because of <=. For proper 0.333 and limit 10, i = 3 gives 0.001, beating 6 (0.002) and 9
        // (0.003). With a limit of 2 or less the loop is empty and 2 is returned.
        double minError = 1;
        int closest = 2;
        for (int i = 2; i < denominatorLimit; i++) {
            double d = i * proper;
            double r = d - Math.floor(d);
            if (r < MAX_ERROR_RATIO) {
                if (r <= minError) {
                    minError = r;
                    closest = i;
                }
            } else if (1 - r <= minError) {
                minError = 1 - r;
                closest = i;
            }
        }
        return closest;
    }

    /**
     * numerator0 holds the signed whole value; it is rendered through wholeOnly and stored in
     * result the same way formatNumber stores its text. parts is empty at every call site in
     * formatNumber.
     */
    public final void formatInteger(RenderBinding format, double numerator0, SpanBuffer result, StringBuilder parts) {
        SpanBuffer res = wholeOnly.createIndexed(format, 14, numerator0);
        FormulaTokenHelper.appendTokens(result, res, parts.length());
        if (!res.isEmpty()) {
            parts.append(res.chars);
        }
        char[] array = StringUtils.asString(parts).toCharArray();
        result.style = 4;
        result.chars = array;
    }


}

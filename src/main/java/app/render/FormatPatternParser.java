/*
 * Turns a number format string into a format object in one left-to-right pass. compile splits the
 * text at ';' into at most four sections and rewrites each one into a buffer. While scanning, it
 * classifies the section through the state, simple, hasDigit, decimalPos and eraSeen fields.
 * buildPart then reads those fields and the buffer to pick the concrete format class. Bracketed
 * conditions collected per section, plus defaults filled in for missing ones, combine two or more
 * sections into a PiecewiseFunction. The classification lives in instance fields shared by all
 * calls on one parser, so reset must run between sections, which compile does at each ';'.
 */
package app.render;

import app.util.StringUtils;
import chart.ChartDrawUtils;
import text.StringTables;

/**
 * Parses number format patterns into format objects.
 */
public final class FormatPatternParser {

    /**
     * Supplies separators, the format cache and the default format, and is attached to every
     * ColorTagParser this parser creates.
     */
    public Attributes context;
    /**
     * Formats built from the text before and after a General token; reset clears both.
     */
    public FormulaTokenHelper prefix;
    public FormulaTokenHelper suffix;
    /**
     * Taken from attributes.localeId, truncated to short; the 'g' and 'e' branches use it as the
     * code when the current tag reports code 0.
     */
    public short defaultCode;

    /**
     * Section classification starting at 7. Digit placeholders or '?' move it to 2, '/' after
     * digits to 4, 'e' after digits to 5, date and time letters or certain tags to 3, and '@' to
     * 1. buildPart treats 2, 3, 4 and 5 specially and any other value, including 7 and 1, as a
     * PatternTemplate.
     */
    public int state = 7;
    /**
     * Stays true while the section fits the forms handled by DecimalPatternFormatter or the plain
     * date classes. Many constructs clear it, such as '%', '_' and '*' pairs, misplaced
     * placeholders, a second decimal point or long date tokens, and buildPart then picks
     * LiteralNode or DatePattern.
     */
    public boolean simple = true;
    /**
     * Set once matchesGeneral accepts a token; buildPart then wraps the text before it (prefix)
     * and after it (suffix) in an ExponentialNumberFormat.
     */
    public boolean eraSeen = false;
    /**
     * Set in state 4 by a placeholder, a '?' or a digit 1 to 9 after the slash; it makes buildPart
     * choose FractionFormat.
     */
    public boolean hasDigit = false;
    /**
     * Index of the first '.' within the section buffer, not the raw pattern, since it is taken as
     * buf.length() before the dot is appended; -1 means none. buildPart indexes the built string
     * with it.
     */
    public int decimalPos = -1;

    public FormatPatternParser(Attributes attributes) {
        this.context = attributes;
        this.defaultCode = (short) attributes.localeId;
    }

    /**
     * Chooses the format for one section from its rewritten text and the classification fields, so
     * it must run before reset clears them. Tag codes are checked first, then the General split,
     * then the state switch. For the text after a General token it calls itself once, with eraSeen
     * cleared so that call reaches the state switch.
     */
    public final FormulaTokenHelper buildPart(ColorTagParser tag, String pattern) {
        int nodeMode;
        boolean hasColon;

        // These two tag codes build a DateFormatElement whatever the state; a positive
        // getModifiers adds applyFlags.
        if (tag.code == (short) 0xF400 || tag.code == (short) 0xF800) {
            DateFormatElement elapsed = new DateFormatElement(tag, pattern, 0);
            if (tag.getModifiers() > 0) {
                return elapsed.applyFlags();
            }
            return elapsed;
        }

        if (eraSeen) {
            // Text after the General token becomes the suffix; clearing eraSeen first keeps the
            // recursive call from re-entering this branch.
            if (pattern.length() > 0) {
                eraSeen = false;
                suffix = buildPart(tag, pattern);
            } else if (prefix == null) {
                // Nothing after General and no prefix either: a tag with no flags and a color
                // equal to a fresh Color2 yields the context's default format instead of a
                // wrapper; a null color fails the equals test.
                hasColon = tag.flags == 0;
                if (hasColon) {
                    Color2 z = new Color2();
                    Color2 z2 = tag.color;
                    hasColon = (z == z2) || (z2 != null && z.equals(z2));
                }
                if (hasColon) {
                    return context.getDefaultFormat();
                }
            }
            // Reached with a built suffix, with empty text after a non-null prefix, or when the
            // tag has flags or a non-default color; prefix or suffix may be null here.
            return new ExponentialNumberFormat(tag, prefix, suffix);
        }

        // A section that recorded a '.' but never left state 7, such as ".x", is treated as
        // numeric.
        if (decimalPos > -1 && state == 7) {
            state = 2;
        }

        switch (state) {
            case 2:
                // The simple form needs the point strictly inside the text with a '0' or '#' on
                // each side. Example: "0.00" has decimalPos 1 with '0' on both sides and stays
                // simple, while a text starting or ending with '.' becomes a LiteralNode.
                if (simple && decimalPos > -1) {
                    if (decimalPos == 0 || decimalPos == pattern.length() - 1) {
                        simple = false;
                    } else {
                        boolean before = pattern.charAt(decimalPos - 1) == '0'
                                         || pattern.charAt(decimalPos - 1) == '#';
                        boolean after = pattern.charAt(decimalPos + 1) == '0'
                                        || pattern.charAt(decimalPos + 1) == '#';
                        if (!before || !after) {
                            simple = false;
                        }
                    }
                }
                return simple ? new DecimalPatternFormatter(tag, pattern) : new LiteralNode(tag, pattern);

            case 3:
                // Date sections: anything that cleared simple goes to DatePattern, one-character
                // text to DateTokenFormat, and the rest to DateFormatElement.
                if (!simple) {
                    return new DatePattern(tag, pattern);
                }
                if (pattern.length() == 1) {
                    return new DateTokenFormat(tag, pattern);
                }
                char[] chars = pattern.toCharArray();
                // replaceDelimiter works on the array; the pattern is rebuilt from it only when
                // the call reports a change.
                if (FormulaTokenHelper.replaceDelimiter(chars, chars.length, 'h', 'H')) {
                    pattern = new String(chars);
                }
                DateFormatElement df = new DateFormatElement(tag, pattern, 0);
                // Any of the low three flag bits, such as the 4 set by a 'B2' prefix, routes the
                // element through applyFlags.
                nodeMode = tag.flags & 0xFF;
                hasColon = (nodeMode & 3) != 0 || (nodeMode & 4) != 0;
                if (hasColon) {
                    return df.applyFlags();
                }
                return df;

            case 4:
                // A fraction with a digit after the slash becomes FractionFormat; otherwise it
                // falls back as in state 2 but without the decimal-point check.
                return hasDigit ? new FractionFormat(tag, pattern)
                                : (simple ? new DecimalPatternFormatter(tag, pattern) : new LiteralNode(tag, pattern));

            case 5:
                // State 5 is entered only by an 'e' after digit placeholders.
                return new DecimalPatternFormatter(tag, pattern);

            default:
                // States 7 and 1 and any other value, for example pure literal text or '@' text.
                return new PatternTemplate(tag, pattern);
        }
    }

    /**
     * Compiles a pattern of up to four ';'-separated sections into a format,
     * optionally caching each result under its pattern text.
     */
    public final StyleSource compile(String pattern, boolean cache) {
        // Each section gets its own ColorTagParser bound to context; the bracket branch records
        // color, flags and codes on it.
        ColorTagParser tag = new ColorTagParser();
        tag.node = context;
        StyleSource result = null;
        int patternCount = 0;
        int delimitedStart = 0;
        // Indexed by section number. A bracketed condition stores its threshold in the slot of the
        // section being scanned, so a later condition in the same section replaces an earlier one.
        ThresholdAccumulator[] thresholds = new ThresholdAccumulator[4];
        StyleSource[] formats = new StyleSource[4];
        char[] chars = pattern.toCharArray();
        int patternStart = 0;
        // Collects the rewritten text of the current section, which is what buildPart receives; it
        // is cleared at each ';'.
        StringBuilder buf = new StringBuilder(chars.length);

        // Single-character patterns map directly to a format
        if (chars.length == 1) {
            // The shortcut returns before any caching and before the fields are touched; other
            // single characters go through the full scan.
            switch (chars[0]) {
                case '0':
                case '#':
                    return new DecimalPatternFormatter(tag, pattern);
                case 'd':
                case 'D':
                case 'm':
                case 'M':
                case 'y':
                case 'Y':
                case 'h':
                case 'H':
                case 's':
                case 'S':
                    return new DateTokenFormat(tag, pattern);
                case '@':
                    return new PatternTemplate(tag, pattern);
            }
        }

        // The thousands separator matters only inside quotes and after a backslash, where it
        // clears simple.
        char thousandsChar = this.context.getSymbols().getThousandsSeparator();
        this.context.getSymbols().getDecimalSeparator();

        // Leading "B2" prefix not followed by a digit
        if (chars.length > 2) {
            // OR-ing with 0x20 lowers an ASCII letter, so 'B' and 'b' both match. Example:
            // "b2yyyy" sets flag 4 and starts the scan at index 2, while "B21" does not match
            // because its third character is a digit.
            if (chars[1] == '2'
                    && (chars[0] | 0x20) == 0x62
                    && (chars[2] < '0' || chars[2] > '9')) {
                tag.flags |= 4;
                patternStart = 2;
            }
        }

        // Each case either appends its own output and advances ci before continue, or breaks to
        // the shared tail, which copies chars[ci] unchanged and steps once.
        int ci = patternStart;
        scan:
        while (ci < chars.length) {
            char ch = chars[ci];
            switch (ch) {
                case '"':
                    ci++;
                    // A trailing lone quote is handled as an unterminated literal. A doubled
                    // quote "" emits nothing. Otherwise the quoted text, including its closing
                    // quote, is copied as a literal.
                    if (ci >= chars.length || chars[ci] != '"') {
                        // The opening quote is emitted, then each character up to and including
                        // the closing quote. Example: in "ab"0 the loop copies both quotes with a
                        // and b, breaks on the closing quote, and the increment below steps to the
                        // '0'.
                        buf.append('"');
                        for (;; ci++) {
                            if (ci >= chars.length) {
                                continue scan;
                            }
                            buf.append(chars[ci]);
                            if (chars[ci] == '"') break;
                            if (simple && chars[ci] == thousandsChar) {
                                simple = false;
                            }
                        }
                    }
                    // Steps past the closing quote, or past the second quote of a doubled pair.
                    ci++;
                    continue;

                case '#':
                case '0':
                    // In state 2 a second run of placeholders, split from the first by other text,
                    // clears simple. In state 4 a placeholder marks a digit after the slash. In
                    // state 7 the whole run is consumed here while simple holds.
                    if (state == 2) {
                        simple = false;
                    } else if (state == 4) {
                        hasDigit = true;
                    } else if (state == 7) {
                        state = 2;
                        if (simple) {
                            boolean atStart = ci == 0;
                            // set after a digit that the other placeholder kind must not follow in this part
                            boolean orderGuard;
                            boolean noFractionZero;
                            boolean noIntegerZero;

                            // orderGuard set means a '#' in the integer part, or a '0' in the
                            // fraction part, would now follow the other placeholder kind.
                            // noIntegerZero and noFractionZero stay true until a '0' appears on
                            // that side of the point.
                            if (ch == '0') {
                                if (decimalPos <= -1) {
                                    orderGuard = true;
                                    noFractionZero = true;
                                    noIntegerZero = false;
                                } else {
                                    noFractionZero = false;
                                    orderGuard = false;
                                    noIntegerZero = true;
                                }
                            } else {
                                if (decimalPos > -1) {
                                    orderGuard = true;
                                    noFractionZero = true;
                                } else {
                                    noFractionZero = true;
                                    orderGuard = false;
                                }
                                noIntegerZero = true;
                            }
                            buf.append(ch);
                            // Consumes '#', '0', '.' and ',' until any other character, appending
                            // each. Example: "0#" clears simple at the '#', and "0.#0" clears it
                            // at the final '0' because a fraction '#' came first.
                            for (ci++; ci < chars.length; ci++) {
                                char next = chars[ci];
                                if (next == '#') {
                                    if (decimalPos <= -1) {
                                        if (orderGuard) simple = false;
                                    } else {
                                        orderGuard = true;
                                    }
                                } else if (next == '.') {
                                    if (decimalPos > -1) {
                                        simple = false;
                                    } else {
                                        // A '.' inside the run is recorded as a buffer index and
                                        // releases the guard; a second one clears simple.
                                        decimalPos = buf.length();
                                        orderGuard = false;
                                    }
                                } else if (next == '0') {
                                    if (decimalPos > -1) {
                                        if (orderGuard) simple = false;
                                        noFractionZero = false;
                                    } else {
                                        noIntegerZero = false;
                                        orderGuard = true;
                                    }
                                } else if (next != ',') {
                                    break;
                                }
                                buf.append(next);
                            }
                            // Example: "#,##0.00" has an integer '0' and a fraction '0' and stays
                            // simple. A run lacking one of them stays simple only if it started at
                            // index 0 and reached the end of the pattern, so "###" alone passes
                            // while "###x" does not.
                            if (simple && (noIntegerZero || decimalPos > -1 && noFractionZero)
                                    && (!atStart || ci < chars.length)) {
                                simple = false;
                            }
                            // Skips the shared tail, since the run is already in buf and ci
                            // already points past it.
                            continue;
                        }
                    }
                    // Placeholders outside a first simple run are copied by the shared tail one at
                    // a time.
                    break;

                case '%':
                    simple = false;
                    break;

                case '.':
                    // In state 3 the dot is copied without being recorded; elsewhere only the
                    // first dot's buffer index is kept and a second dot clears simple.
                    if (state != 3) {
                        if (decimalPos > -1) {
                            simple = false;
                        } else {
                            decimalPos = buf.length();
                        }
                    }
                    break;

                case ';':
                    // The cache key is the raw section text with brackets and quotes included,
                    // while buildPart gets the rewritten buffer; a cache hit skips buildPart.
                    tag.setText(new String(chars, delimitedStart, ci - delimitedStart));
                    result = context.getFormatCache() == null ? null :
                            (StyleSource) context.getFormatCache().get(tag.getText());
                    if (result == null) {
                        result = buildPart(tag,
                                StringUtils.asString(buf));
                        // Storing requires getFormatCache() to be non-null whenever cache is true;
                        // the lookup above tolerates null.
                        if (cache) {
                            context.getFormatCache().put(tag.getText(), result);
                        }
                    }
                    buf.setLength(0);
                    // A fresh tag and reset give the next section clean classification state, with
                    // prefix and suffix cleared too.
                    tag = new ColorTagParser();
                    tag.node = context;
                    reset();
                    formats[patternCount] = result;
                    patternCount++;
                    // After the fourth ';' the rest of the pattern is ignored and no final part is
                    // built. Example: "0;0;0;@;x" keeps four sections and drops "x".
                    if (patternCount >= 4) {
                        ci = chars.length;
                        continue;
                    }
                    delimitedStart = ci + 1;
                    ci = delimitedStart;
                    continue;

                // '@' leads buildPart to its default PatternTemplate branch.
                case '@':
                    state = 1;
                    break;

                case '[': {
                    int tagStart = ci + 1;
                    // A '[' at the very end is dropped.
                    if (tagStart >= chars.length) {
                        ci = tagStart;
                        continue;
                    }
                    char next = chars[tagStart];
                    // Bracketed H, S or M tags are rewritten as '[' plus the first letter plus
                    // only the characters equal to that letter ignoring case, then ']'. Example:
                    // "[hh]" stays "[hh]", while "[h:mm]" becomes "[h]"; ci ends just past ']'.
                    if (next == 'H' || next == 'h' || next == 'S' || next == 's'
                            || next == 'M' || next == 'm') {
                        if ((next != 'm' && next != 'M')
                                || !tag.isMagentaTag(chars, tagStart, chars.length)) {
                            state = 3;
                            simple = false;
                            buf.append('[').append(next);
                            char lower = (char) (next | 0x20);
                            ci = tagStart + 1;
                            while (ci < chars.length) {
                                char commaCheck = chars[ci++];
                                if (commaCheck == ']') break;
                                if ((commaCheck | 0x20) == lower) {
                                    buf.append(commaCheck);
                                }
                            }
                            buf.append(']');
                        } else {
                            // A tag that isMagentaTag accepts is skipped by moving ci eight
                            // characters past its first letter, with nothing appended.
                            ci = tagStart + 8;
                        }
                        continue;
                    }

                    // Condition such as [<10], [>=5] or [<>0]
                    int operator;
                    // The comparison codes are '=' 1, '>' 2, '>=' 3, '<' 4, '<=' 5 and '<>' 8; a
                    // '<' or '>' that ends the pattern gets 6.
                    int valueStart = tagStart;
                    switch (next) {
                        case '<':
                            valueStart++;
                            if (valueStart < chars.length) {
                                if (chars[valueStart] == '=') {
                                    valueStart++;
                                    operator = 5;
                                } else if (chars[valueStart] == '>') {
                                    valueStart++;
                                    operator = 8;
                                } else {
                                    operator = 4;
                                }
                            } else {
                                operator = 6;
                            }
                            break;
                        case '=':
                            valueStart++;
                            operator = 1;
                            break;
                        case '>':
                            valueStart++;
                            if (valueStart < chars.length) {
                                if (chars[valueStart] == '=') {
                                    valueStart++;
                                    operator = 3;
                                } else {
                                    operator = 2;
                                }
                            } else {
                                operator = 6;
                            }
                            break;
                        default:
                            // Any other bracket goes to parseTag, which receives the buffer and
                            // returns the index to resume scanning at.
                            ci = tag.parseTag(tagStart, chars.length, buf, false, chars);
                            short code = tag.getCode();
                            // These tag codes make the section a date section, matching the check
                            // at the top of buildPart.
                            if (code == (short) 0xF400 || code == (short) 0xF800) {
                                state = 3;
                            }
                            // A 'B2' right after the tag sets flag 4 like a leading one; the bound
                            // keeps ci + 2 inside the array.
                            if (ci < chars.length - 2) {
                                if (chars[ci + 1] == '2' && (chars[ci] | 0x20) == 0x62
                                        && (chars[ci + 2] < '0' || chars[ci + 2] > '9')) {
                                    tag.flags |= 4;
                                    ci += 2;
                                }
                            }
                            continue;
                    }
                    // Finds the closing ']' and parses the trimmed text between the operator and
                    // it. Example: "[>=5]" yields threshold 5.0 with code 3. Unparsable text
                    // leaves 0.0, and without a ']' ci stops at the end with 0.0.
                    ci = valueStart;
                    while (ci < chars.length && chars[ci] != ']') {
                        ci++;
                    }
                    double threshold = 0.0;
                    if (ci < chars.length) {
                        try {
                            String text = new String(chars, valueStart, ci - valueStart).trim();
                            String[] tables = StringTables.VALUES;
                            threshold = Double.parseDouble(text.trim());
                        } catch (Exception ignored) {
                        }
                        ci++;
                    }
                    // Conditions append nothing to buf, so they never reach buildPart's text.
                    thresholds[patternCount] = new ThresholdAccumulator(threshold, operator);
                    continue;
                }

                case '\\':
                    // The backslash is kept together with its escaped character; a trailing
                    // backslash is emitted alone. An escaped thousands separator clears simple.
                    buf.append('\\');
                    ci++;
                    if (ci < chars.length) {
                        if (simple && chars[ci] == thousandsChar) {
                            simple = false;
                        }
                        buf.append(chars[ci]);
                        ci++;
                    }
                    continue;

                case '_':
                    // '_' is kept with the character after it and clears simple; alone at the end
                    // it is dropped.
                    ci++;
                    if (ci < chars.length) {
                        simple = false;
                        buf.append('_').append(chars[ci]);
                        ci++;
                    }
                    continue;

                case 'G':
                case 'g':
                    // When matchesGeneral accepts this position, the text collected so far becomes
                    // prefix, the state restarts at 7 and seven characters are skipped; a second
                    // match in the same section only skips. Otherwise a run of g's puts the
                    // section in state 3.
                    if (ChartDrawUtils.matchesGeneral(chars, ci)) {
                        if (!eraSeen) {
                            if (buf.length() > 0) {
                                prefix = buildPart(tag, StringUtils.asString(buf));
                                buf.setLength(0);
                            }
                            state = 7;
                            eraSeen = true;
                        }
                        ci += 7;
                    } else {
                        state = 3;
                        short code2 = tag.getCode();
                        if (code2 == 0) {
                            code2 = this.defaultCode;
                        }
                        ci++;
                        // With an effective code other than 17 or 1041 the g run is dropped from
                        // the text; with either of those it is kept as at most three g's. Example:
                        // "ggggg" under code 17 becomes "ggg".
                        if (code2 != 17 && code2 != 1041) {
                            while (ci < chars.length && (chars[ci] | 0x20) == 0x67) {
                                ci++;
                            }
                        } else {
                            simple = false;
                            buf.append('g');
                            int glen = 1;
                            while (ci < chars.length && (chars[ci] | 0x20) == 0x67) {
                                ci++;
                                if (glen < 3) {
                                    glen++;
                                    buf.append('g');
                                }
                            }
                        }
                    }
                    continue;

                case 'Y':
                case 'y':
                case 'h':
                case 'H':
                    // These letters only set the date state; the shared tail copies them.
                    if (state == 7) state = 3;
                    break;

                case 'D':
                case 'd':
                    // Counts the d run ignoring case. One or two letters are copied as written,
                    // three become "aaa" and four or more "aaaa", and only those longer forms
                    // clear simple. Example: "dddd" becomes "aaaa".
                    ci++;
                    if (state == 7) state = 3;
                    if (ci < chars.length && (chars[ci] | 0x20) == 0x64) {
                        ci++;
                        if (ci < chars.length && (chars[ci] | 0x20) == 0x64) {
                            state = 3;
                            simple = false;
                            ci++;
                            if (ci < chars.length && (chars[ci] | 0x20) == 0x64) {
                                buf.append("aaaa");
                                do { ci++; }
                                while (ci < chars.length && (chars[ci] | 0x20) == 0x64);
                            } else {
                                buf.append("aaa");
                            }
                        } else {
                            buf.append(chars, ci - 2, 2);
                        }
                    } else {
                        buf.append(chars[ci - 1]);
                    }
                    continue;

                case 'm':
                case 'M':
                    if (state == 7) state = 3;
                    buf.append(ch);
                    ci++;
                    // While simple holds, the whole m run is copied in one step and a run of
                    // exactly five clears simple; once simple is false each m is copied on its own
                    // pass.
                    if (simple) {
                        int mlen = 1;
                        while (ci < chars.length && (chars[ci] | 0x20) == 0x6D) {
                            buf.append(chars[ci]);
                            ci++;
                            mlen++;
                        }
                        if (mlen == 5) {
                            simple = false;
                        }
                    }
                    continue;

                case 's':
                case 'S':
                    // Copies the s run together with spaces. A '.' is copied, and any zeros after
                    // it are copied and clear simple. Example: "ss.00" keeps its text but clears
                    // simple, while "ss" alone leaves simple unchanged.
                    if (state == 7) state = 3;
                    buf.append(ch);
                    ci++;
                    while (ci < chars.length) {
                        if (chars[ci] == '.') {
                            buf.append(chars[ci]);
                            ci++;
                            while (ci < chars.length && chars[ci] == '0') {
                                simple = false;
                                buf.append('0');
                                ci++;
                            }
                            break;
                        }
                        if (chars[ci] != 's' && chars[ci] != 'S' && chars[ci] != ' ') {
                            break;
                        }
                        buf.append(chars[ci]);
                        ci++;
                    }
                    continue;

                case 'e':
                case 'E':
                    // After digit placeholders, 'e' switches to state 5; with a recorded decimal
                    // point and no preceding digits it is copied as a literal by the tail.
                    if (state == 2) {
                        state = 5;
                    } else if (decimalPos < 0) {
                        // Outside a number an 'e' run is rewritten as a date token, using the
                        // tag's code or defaultCode to pick the form.
                        short code3 = tag.getCode();
                        if (code3 == 0) {
                            code3 = this.defaultCode;
                        }
                        ci++;
                        if (code3 != 17 && code3 != 1041) {
                            if (state != 3 || (chars[ci - 1] | 0x20) != 0x79) {
                                // Skips further e's; a single 'y' right after them gives "ey" and
                                // clears simple, otherwise the run becomes "yyyy". Example: "ee"
                                // becomes "yyyy".
                                boolean followedByY = false;
                                while (ci < chars.length) {
                                    int lower = chars[ci] | 0x20;
                                    if (lower == 0x65) {
                                        ci++;
                                        continue;
                                    }
                                    if (lower == 0x79) {
                                        ci++;
                                        followedByY = true;
                                    }
                                    break;
                                }
                                if (followedByY) {
                                    simple = false;
                                    buf.append("ey");
                                } else {
                                    buf.append("yyyy");
                                }
                            } else {
                                simple = false;
                                buf.append('e');
                                while (ci < chars.length && (chars[ci] | 0x20) == 0x65) {
                                    ci++;
                                }
                            }
                        } else {
                            // For codes 17 and 1041 a single 'e' stays "e" and longer runs
                            // collapse to "ee".
                            simple = false;
                            if (ci < chars.length && (chars[ci] | 0x20) == 0x65) {
                                buf.append("ee");
                                do { ci++; }
                                while (ci < chars.length && (chars[ci] | 0x20) == 0x65);
                            } else {
                                buf.append('e');
                            }
                        }
                        state = 3;
                        continue;
                    }
                    break;

                case '?':
                    // '?' counts as a digit placeholder: in states 7 and 2 it enters the numeric
                    // state and clears simple, and in state 4 it marks a digit after the slash.
                    switch (state) {
                        case 7:
                            state = 2;
                            // fall through to 2
                        case 2:
                            simple = false;
                            break;
                        case 4:
                            hasDigit = true;
                            break;
                    }
                    break;

                case '*':
                    ci++;
                    if (ci < chars.length) {
                        simple = false;
                        buf.append('*').append(chars[ci]);
                        ci++;
                    }
                    continue;

                case '/':
                    // After digits a slash starts a fraction. Elsewhere, if the two characters
                    // before it match the first two of WorkbookDefaults.amNames and the two after
                    // match the first two of pmNames, the section becomes a date section. The
                    // bounds check keeps ci - 2 and ci + 2 inside the array.
                    if (state == 2) {
                        state = 4;
                    } else if (ci > 1 && ci + 2 < chars.length) {
                        char am0 = chars[ci - 2];
                        char[] amChars = WorkbookDefaults.amNames;
                        char am1 = amChars[0];
                        char am2 = amChars[1];
                        if (am0 == am1 && chars[ci - 1] == am2) {
                            char pmChar = chars[ci + 1];
                            char[] pmChars = WorkbookDefaults.pmNames;
                            char pm0 = pmChars[0];
                            char pm1 = pmChars[1];
                            if (pmChar == pm0 && chars[ci + 2] == pm1) {
                                state = 3;
                                simple = false;
                            }
                        }
                    }
                    break;

                case 'a':
                case 'A':
                    // Runs of three or more a's become three or four a's in total, the first two
                    // kept as written, and the a/p and am/pm forms in either case are copied. Each
                    // of these sets state 3 and clears simple. Other characters after 'a' are left
                    // for the next pass.
                    buf.append(ch);
                    ci++;
                    if (ci < chars.length) {
                        char a0 = chars[ci];
                        switch (a0) {
                            case 'a':
                            case 'A':
                                buf.append(a0);
                                ci++;
                                if (ci < chars.length && (chars[ci] | 0x20) == 0x61) {
                                    state = 3;
                                    simple = false;
                                    ci++;
                                    if (ci < chars.length && (chars[ci] | 0x20) == 0x61) {
                                        buf.append("aa");
                                        do { ci++; }
                                        while (ci < chars.length && (chars[ci] | 0x20) == 0x61);
                                    } else {
                                        buf.append("a");
                                    }
                                }
                                break;
                            case 'm':
                            case 'M':
                                if (ci + 3 < chars.length && chars[ci + 1] == '/'
                                        && (chars[ci + 2] | 0x20) == 0x70
                                        && (chars[ci + 3] | 0x20) == 0x6D) {
                                    state = 3;
                                    simple = false;
                                    buf.append(chars, ci, 4);
                                    ci += 4;
                                }
                                break;
                            case '/':
                                buf.append('/');
                                ci++;
                                if (ci < chars.length && (chars[ci] | 0x20) == 0x70) {
                                    state = 3;
                                    simple = false;
                                    buf.append(chars[ci]);
                                    ci++;
                                }
                                break;
                        }
                    } else {
                        buf.append(chars[ci - 1]);
                    }
                    continue;

                default:
                    // Digits 1 to 9 after a fraction slash mark a digit; '0' and '#' are handled
                    // in their own case.
                    if (!hasDigit && state == 4 && ch >= '0' && ch <= '9') {
                        hasDigit = true;
                    }
                    break;
            }
            // Shared tail for every case that breaks: it copies the current character unchanged.
            buf.append(chars[ci]);
            ci++;
        }

        // Handle final pattern part
        if (patternCount < 4) {
            // With no ';' the whole pattern is the key; otherwise the text after the last ';', so
            // a trailing ';' yields an empty final section.
            String str = patternCount == 0 ? pattern
                    : new String(chars, delimitedStart, ci - delimitedStart);
            tag.setText(str);
            result = context.getFormatCache() == null ? null :
                    (StyleSource) context.getFormatCache().get(tag.getText());
            if (result == null) {
                result = buildPart(tag, StringUtils.asString(buf));
                if (cache) {
                    context.getFormatCache().put(tag.getText(), result);
                }
            }
            formats[patternCount] = result;
            patternCount++;
        }

        // A single section returns its format directly, with no PiecewiseFunction, and any
        // condition on it is discarded.
        if (patternCount <= 1) {
            return result;
        }

        // Analyze threshold conditions
        int naCount = 0;
        int naIndex = -1;
        // Counts sections without a condition; naIndex ends at the last such section.
        for (int i = 0; i < patternCount; i++) {
            if (thresholds[i] == null) {
                naCount++;
                naIndex = i;
            }
        }

        StyleSource otherwise = null;
        ThresholdAccumulator[] resolvedThresholds = thresholds;
        if (naCount != 0) {
            // Exactly one unconditioned section becomes the fallback and is removed from both
            // arrays, with the others kept in order. Example: "[<0]0;[>9]#;@" gives two
            // conditional formats plus '@' as fallback.
            if (naCount == 1) {
                otherwise = formats[naIndex];
                StyleSource[] newFormats = new StyleSource[patternCount - 1];
                ThresholdAccumulator[] newThresholds = new ThresholdAccumulator[patternCount - 1];
                if (naIndex > 0) {
                    System.arraycopy(formats, 0, newFormats, 0, naIndex);
                    System.arraycopy(thresholds, 0, newThresholds, 0, naIndex);
                }
                if (naIndex < newFormats.length) {
                    System.arraycopy(formats, naIndex + 1, newFormats, naIndex,
                            patternCount - naIndex - 1);
                    System.arraycopy(thresholds, naIndex + 1, newThresholds, naIndex,
                            patternCount - naIndex - 1);
                }
                formats = newFormats;
                resolvedThresholds = newThresholds;
            } else if (patternCount == 2) {
                // With two unconditioned sections, a second one that is a one-count template not
                // isSingleSegment becomes the fallback behind a single (1.0, 6) entry. Otherwise
                // both stay, with codes 3 and 4 at 0.0, the same codes the bracket parser gives
                // '[>=0]' and '[<0]'.
                if (formats[1].getCount() == 1 && !((PatternTemplate) formats[1]).isSingleSegment()) {
                    otherwise = formats[1];
                    resolvedThresholds = new ThresholdAccumulator[]{new ThresholdAccumulator(1.0, 6)};
                    formats = new StyleSource[]{formats[0]};
                } else {
                    formats = new StyleSource[]{formats[0], formats[1]};
                    resolvedThresholds = new ThresholdAccumulator[]{
                        new ThresholdAccumulator(0.0, 3),
                        new ThresholdAccumulator(0.0, 4)
                    };
                }
            } else if (patternCount == 3) {
                // With three sections and at most one condition, a third one that is a one-count
                // template not isSingleSegment becomes the fallback. Two entries are then built,
                // keeping a given first or second condition and filling the rest; a given third
                // condition is not used on this path.
                if (formats[2].getCount() == 1 && !((PatternTemplate) formats[2]).isSingleSegment()) {
                    otherwise = formats[2];
                    formats = new StyleSource[]{formats[0], formats[1]};
                    if (naCount < patternCount) {
                        resolvedThresholds = new ThresholdAccumulator[2];
                        if (thresholds[0] != null) {
                            resolvedThresholds[0] = thresholds[0];
                            // The filled value is 0.0 when the first condition's getTotal() is
                            // near zero per DoubleFormatter.isNearZero, else 2.0.
                            resolvedThresholds[1] = new ThresholdAccumulator(
                                    DoubleFormatter.isNearZero(thresholds[0].getTotal()) ? 0.0 : 2.0, 6);
                        } else {
                            resolvedThresholds[0] = new ThresholdAccumulator(0.0, 3);
                            if (thresholds[1] != null) {
                                resolvedThresholds[1] = thresholds[1];
                            } else {
                                resolvedThresholds[1] = new ThresholdAccumulator(0.0, 6);
                            }
                        }
                    } else {
                        resolvedThresholds = new ThresholdAccumulator[]{
                            new ThresholdAccumulator(0.0, 3),
                            new ThresholdAccumulator(0.0, 6)
                        };
                    }
                } else {
                    // Otherwise all three stay as formats. A single first or second condition is
                    // kept and the rest filled, the last with 0.0 or 2.0 as above. With no
                    // condition, or only a third one, the defaults are codes 2, 4 and 6 at 0.0,
                    // and a third condition is dropped.
                    formats = new StyleSource[]{formats[0], formats[1], formats[2]};
                    if (naCount < patternCount && thresholds[2] == null) {
                        resolvedThresholds = new ThresholdAccumulator[3];
                        if (thresholds[0] != null) {
                            resolvedThresholds[0] = thresholds[0];
                            resolvedThresholds[1] = new ThresholdAccumulator(0.0, 4);
                            resolvedThresholds[2] = new ThresholdAccumulator(
                                    DoubleFormatter.isNearZero(thresholds[0].getTotal()) ? 0.0 : 2.0, 6);
                        } else {
                            resolvedThresholds[0] = new ThresholdAccumulator(0.0, 2);
                            resolvedThresholds[1] = thresholds[1];
                            resolvedThresholds[2] = new ThresholdAccumulator(
                                    DoubleFormatter.isNearZero(thresholds[1].getTotal()) ? 0.0 : 2.0, 6);
                        }
                    } else {
                        resolvedThresholds = new ThresholdAccumulator[]{
                            new ThresholdAccumulator(0.0, 2),
                            new ThresholdAccumulator(0.0, 4),
                            new ThresholdAccumulator(0.0, 6)
                        };
                    }
                }
            } else if (patternCount == 4) {
                // With four sections and two or more unconditioned, the fourth is always the
                // fallback and only the first two conditions are consulted. Example: "0;-0;0;@"
                // becomes three formats with codes 2, 4 and 6 at 0.0 and '@' as fallback.
                otherwise = formats[3];
                formats = new StyleSource[]{formats[0], formats[1], formats[2]};
                if (thresholds[0] != null) {
                    resolvedThresholds = new ThresholdAccumulator[3];
                    resolvedThresholds[0] = thresholds[0];
                    if (thresholds[1] != null) {
                        resolvedThresholds[1] = thresholds[1];
                        // The last value is 0.0 only when both given conditions have near-zero
                        // totals.
                        resolvedThresholds[2] = new ThresholdAccumulator(
                                (DoubleFormatter.isNearZero(thresholds[0].getTotal()) && DoubleFormatter.isNearZero(thresholds[1].getTotal()))
                                    ? 0.0 : 2.0, 6);
                    } else {
                        resolvedThresholds[1] = new ThresholdAccumulator(0.0, 4);
                        resolvedThresholds[2] = new ThresholdAccumulator(
                                DoubleFormatter.isNearZero(thresholds[0].getTotal()) ? 0.0 : 2.0, 6);
                    }
                } else {
                    if (thresholds[1] != null) {
                        resolvedThresholds = new ThresholdAccumulator[]{
                            new ThresholdAccumulator(0.0, 2),
                            thresholds[1],
                            new ThresholdAccumulator(
                                DoubleFormatter.isNearZero(thresholds[1].getTotal()) ? 0.0 : 2.0, 6)
                        };
                    } else {
                        resolvedThresholds = new ThresholdAccumulator[]{
                            new ThresholdAccumulator(0.0, 2),
                            new ThresholdAccumulator(0.0, 4),
                            new ThresholdAccumulator(0.0, 6)
                        };
                    }
                }
            }
        } else if (patternCount < 4) {
            // When every section is conditioned and there are fewer than four, the arrays are
            // trimmed to patternCount. With four conditioned sections neither branch runs, so all
            // four stay conditional with no fallback.
            StyleSource[] resizedFormats = new StyleSource[patternCount];
            resolvedThresholds = new ThresholdAccumulator[patternCount];
            System.arraycopy(formats, 0, resizedFormats, 0, patternCount);
            System.arraycopy(thresholds, 0, resolvedThresholds, 0, patternCount);
            formats = resizedFormats;
        }

        // The combined format gets a fresh tag carrying the whole pattern text. It is cached under
        // the whole pattern, alongside the per-section entries stored above.
        tag = new ColorTagParser();
        tag.node = context;
        tag.setText(pattern);
        PiecewiseFunction piecewise = new PiecewiseFunction(tag, formats, resolvedThresholds, otherwise);
        if (cache) {
            context.getFormatCache().put(pattern, piecewise);
        }
        result = piecewise;
        return result;
    }

    /**
     * Restores the initial classification values and drops prefix and suffix. compile calls it
     * only at each ';', so the final section's values stay on the object after compile returns.
     */
    public final void reset() {
        state = 7;
        simple = true;
        eraSeen = false;
        hasDigit = false;
        decimalPos = -1;
        prefix = null;
        suffix = null;
    }
}

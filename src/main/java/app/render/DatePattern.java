/*
 * Turns a date/time format pattern into an ordered list of rendering elements and draws a value by
 * joining their output. The parsing constructor walks the characters once, grouping runs of plain
 * date letters into strings that later become SimpleDateFormat-backed DateFormatElement objects,
 * text after * or _ into PatternTemplate literals, and tokens such as AM/PM markers, fractional
 * seconds, elapsed-time brackets, eras, years and long day or month runs into dedicated elements
 * with nearby text as prefix or suffix. Fractional seconds lower digitLimit, which with threshold
 * lets formatDate shift or reject a value before asking the base class. When the base result has
 * style 7, formatDate concatenates each element's text in order. addElement and addLiteral keep
 * the shared buffer and pending flags consistent while parsing.
 */
package app.render;

import app.chart3.AxisLayout;
import app.locale.LocaleTag;
import app.text.StringUtil;
import app.util.StringUtils;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public final class DatePattern extends AbstractDatePattern {
    /**
     * Set to true only when an elapsed-time bracket such as [h], [m] or [s] is parsed;
     * isStandalone reports it.
     */
    public boolean optional = false;
    /**
     * True once a plain date-letter segment became a DateFormatElement, or a nested element with
     * getCount() 3 reported isNotSpecial; it gates the value shift in formatDate. The
     * element-array constructor sets it directly.
     */
    public boolean dated = false;
    /**
     * Pieces in rendering order: DateFormatElement, PatternTemplate (getCount 1) and the
     * specialised elements; stays null when parsing collected nothing.
     */
    public StyleSource[] elements;
    /**
     * Amount added to the value before formatting: 500 in the parsing constructor, lowered by
     * fractional seconds, and 0 (no shift) when left unset by the element-array constructor.
     */
    public int digitLimit;
    /**
     * Upper bound for values that may be shifted; stays null when digitLimit is 0.
     */
    public ControlPoint threshold;

    // Removes quoted-text markers and backslash escapes, then returns and clears the buffer.
    public static String stripQuotes(StringBuilder s) {
        // For a"b c"\-x the result is ab c-x: each quote is deleted and the text between is kept
        // unexamined, and a backslash is deleted while the loop's i++ skips the character it
        // escaped. An unclosed quote removes only itself and keeps the rest.
        int i = 0;
        while (i < s.length()) {
            char charAt = s.charAt(i);
            if(charAt == '"'){
                s.delete(i, i+1);
                // After deleting the closing quote, i-- offsets the outer i++ so the character
                // that followed the quote is examined next.
                while(i < s.length()){
                    if(s.charAt(i) == '"'){
                        s.delete(i, i+1);
                        i--;
                        break;
                    }
                    i++;
                }
            } else if(charAt == '\\'){
                s.delete(i, i+1);
            }
            i++;
        }
        // Clearing the buffer lets the caller reuse it for the next segment.
        String res = StringUtils.asString(s);
        s.setLength(0);
        return res;
    }
    /**
     * Wraps already-built elements; dated is forced true but digitLimit stays 0 and threshold
     * null, so formatDate never shifts values for such a pattern.
     */
    public DatePattern(ColorTagParser context, StyleSource[] elements, int flags) {
        super(context);
        this.flags = flags;
        this.elements = elements;
        this.optional = false;
        this.dated = true;
    }
    /**
     * Parses the pattern, or the context's own text when pattern is null, in one left-to-right
     * pass. canRender marks the start of raw characters not yet copied into sb, countSign means sb
     * holds date letters that will become a DateFormatElement string, and s means text since the
     * last * or _ must become a PatternTemplate literal.
     */
    public DatePattern(ColorTagParser context, String pattern) {
        super(context);
        String source = pattern == null ? context.text : pattern;
        this.optional = false;
        this.dated = false;
        this.digitLimit = 500;
        char[] chars = source.toCharArray();
        // Collects segment strings and element objects in order; strings are converted to
        // DateFormatElement after the scan.
        ArrayList localObs = new ArrayList(3);
        StringBuilder sb = new StringBuilder(chars.length);
        // The normalized text replaces the source only when adjustPattern reports a change and
        // leaves something non-empty.
        if (adjustPattern(chars.length, sb, chars) && sb.length() > 0) {
            chars = StringUtils.asString(sb).toCharArray();
            sb.setLength(0);
        }
        int canRender = 0;
        boolean countSign = false;
        boolean s = false;
        int j = 0;
        int length = chars.length;
        // Becomes true after a g run and changes how later e and y runs are built.
        boolean showEra = false;
        while (j < length) {
            char c = chars[j];
            switch(c){
                // * and _ take the following character with them (j += 2) and start literal mode;
                // canRender is not moved, so both characters stay in the raw span that ends up in
                // the literal. Pending date letters are first flushed as their own string.
                case '*':
                case '_':
                    if (countSign) {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        AxisLayout.addAndGetIndex(StringUtils.asString(sb), localObs);
                        sb.setLength(0);
                        countSign = false;
                        canRender = j;
                    }
                    j += 2;
                    s = true;
                    break;
                case '.':
                    // Only an 's' right before and a '0' right after make this fractional seconds;
                    // any other dot stays in the raw span.
                    if (j <= 0 || j + 1 >= length || chars[j - 1] != 's' || chars[j + 1] != '0') {
                        j++;
                        break;
                    } else {
                        // fractional seconds
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        j += 2;
                        int end = j;
                        while (end < length && chars[end] == '0') {
                            end++;
                        }
                        // digits counts every zero: for ss.000, j lands after the first zero, end
                        // advances over two more, and digits is 3.
                        int digits = (end - j) + 1;
                        // Date letters already in sb, the seconds before the dot, are flushed as a
                        // separate string ahead of the FractionPart.
                        addElement(localObs, sb, countSign, s, new FractionPart(digits, this.color));
                        j = end;
                        // One digit caps digitLimit at 50 and two digits cap it at 5. Three or
                        // more set it to 0, which turns off both the threshold and the shift in
                        // formatDate.
                        this.digitLimit = digits == 1 ? Math.min(50, this.digitLimit) : digits == 2 ? Math.min(5, this.digitLimit) : 0;
                        canRender = j;
                        countSign = false;
                        s = false;
                        break;
                    }
                // Characters without a case are handed to appendEscaped. A negative result encodes
                // the resume position as -(position+1) and moves canRender there, so the raw span
                // before it is not copied again; a non-negative result is just the resume
                // position.
                default: {
                    int max = appendEscaped(chars, j, length, canRender, sb);
                    if (max < 0) {
                        j = (-max) - 1;
                        canRender = j;
                    } else {
                        j = max;
                    }
                    break;
                }
                case 'A':
                case 'a': {
                    // Three shapes start here: a/p (3 chars), am/pm (5 chars) and a run of three
                    // or more a's. Anything else drops to appendEscaped below.
                    int third = j + 2;
                    if (third < length) {
                        char next = chars[j + 1];
                        if (next == '/') {
                            char marker = chars[third];
                            if (marker == 'p' || marker == 'P') {
                                if (j > canRender) {
                                    sb.append(chars, canRender, j - canRender);
                                }
                                // A non-zero color code selects the locale's own AM and PM
                                // markers; otherwise the pattern's letters, such as a and p, are
                                // shown as written.
                                short dialect = this.color.code;
                                ConditionalLabel label;
                                if (dialect != 0) {
                                    LocaleTag tag = new LocaleTag(dialect & 0xffff);
                                    label = new ConditionalLabel(this.color, tag.markers.am, tag.markers.pm);
                                } else {
                                    label = new ConditionalLabel(this.color, new String(chars, j, 1), new String(chars, third, 1));
                                }
                                addElement(localObs, sb, countSign, s, label);
                                // Flag 256 records that a 12-hour marker exists; it decides the
                                // h/H rewrite of date-letter strings after the scan.
                                addFlags(256);
                                j += 3;
                                canRender = j;
                                countSign = false;
                                s = false;
                                break;
                            }
                        } else if (next == 'M' || next == 'm') {
                            if (chars[third] == '/' && j + 4 < length) {
                                char marker = chars[j + 3];
                                if (marker == 'p' || marker == 'P') {
                                    char last = chars[j + 4];
                                    if (last == 'm' || last == 'M') {
                                        if (j > canRender) {
                                            sb.append(chars, canRender, j - canRender);
                                        }
                                        short dialect = this.color.code;
                                        ConditionalLabel label;
                                        if (dialect != 0) {
                                            LocaleTag tag = new LocaleTag(dialect & 0xffff);
                                            label = new ConditionalLabel(this.color, tag.markers.am, tag.markers.pm);
                                        } else {
                                            label = new ConditionalLabel(this.color, new String(chars, j, 2), new String(chars, j + 3, 2));
                                        }
                                        addElement(localObs, sb, countSign, s, label);
                                        addFlags(256);
                                        j += 5;
                                        canRender = j;
                                        countSign = false;
                                        s = false;
                                        break;
                                    }
                                }
                            }
                        } else if (next == 'A' || next == 'a') {
                            // (c | 32) == 97 matches 'a' or 'A'. aaa builds the
                            // ScientificFormatter with false and a fourth a switches it to true.
                            if ((chars[third] | 32) == 97) {
                                if (j > canRender) {
                                    sb.append(chars, canRender, j - canRender);
                                }
                                j += 3;
                                ScientificFormatter formatter;
                                if (j < length && (chars[j] | 32) == 97) {
                                    formatter = new ScientificFormatter(this.flags, this.color, true);
                                    while (++j < length && (chars[j] | 32) == 100) {
                                    }
                                } else {
                                    formatter = new ScientificFormatter(this.flags, this.color, false);
                                }
                                addElement(localObs, sb, countSign, s, formatter);
                                addFlags(1024);
                                canRender = j;
                                countSign = false;
                                s = false;
                                break;
                            }
                        }
                    }
                    // Reached when no shape matched, so the letter is handled like any uncased
                    // character.
                    int max = appendEscaped(chars, j, length, canRender, sb);
                    if (max < 0) {
                        j = (-max) - 1;
                        canRender = j;
                    } else {
                        j = max;
                    }
                    break;
                }
                case 'E':
                case 'e': {
                    // One e gives ext false; two or more, compared case-insensitively, set ext and
                    // consume the whole run.
                    if (j > canRender) {
                        sb.append(chars, canRender, j - canRender);
                    }
                    boolean ext;
                    if (++j < length && (chars[j] | 32) == 101) {
                        if (++j < length && (chars[j] | 32) == 101) {
                            while (++j != length && (chars[j] | 32) == 101) {
                            }
                        }
                        ext = true;
                    } else {
                        ext = false;
                    }
                    boolean full = ext;
                    boolean ap = false;
                    // Without an earlier g run, any locale code other than 17 and 1041 forces full
                    // and ap on; a color code of 0 falls back to the node's lcid.
                    if (!showEra) {
                        short code = this.color.code;
                        if (code == 0) {
                            code = (short) this.color.node.localeInfo.lcid;
                        }
                        if (code != 17 && code != 1041) {
                            full = true;
                            ap = true;
                        }
                    }
                    addElement(localObs, sb, countSign, s, new YearFormatter(this.color, full, ap));
                    canRender = j;
                    countSign = false;
                    s = false;
                    break;
                }
                case 'G':
                case 'g': {
                    if (j > canRender) {
                        sb.append(chars, canRender, j - canRender);
                    }
                    // Era width from the run length: g gives 1, gg gives 2, three or more give 3,
                    // and the whole run is consumed.
                    int eraLength = 2;
                    if (++j < length && (chars[j] | 32) == 103) {
                        if (++j < length && (chars[j] | 32) == 103) {
                            if (++j < length && (chars[j] | 32) == 103) {
                                while (++j != length && (chars[j] | 32) == 103) {
                                }
                            }
                            eraLength = 3;
                        }
                    } else {
                        eraLength = 1;
                    }
                    addElement(localObs, sb, countSign, s, new JapaneseEraFormatter(eraLength, this.color));
                    canRender = j;
                    // Marks the era so later e and y runs take their era-aware branches.
                    showEra = true;
                    countSign = false;
                    s = false;
                    break;
                }
                case 'H':
                case 'h':
                case 'm':
                case 's':
                    // Plain date letters extend the pending run one at a time; a pending literal
                    // is flushed first so the two kinds never mix in sb.
                    if (s) {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        addLiteral(localObs, sb);
                        canRender = j;
                        s = false;
                    }
                    countSign = true;
                    j++;
                    break;
                case 'M': {
                    // Month runs split by length: 1 or 2 letters and 3 or 4 letters join the
                    // pending date letters, 5 becomes a MonthElement, and longer runs only advance
                    // j, leaving the letters in the raw span.
                    int end = j + 1;
                    while (end < length && chars[end] == 'M') {
                        end++;
                    }
                    int count = end - j;
                    if (count == 1 || count == 2) {
                        if (s) {
                            if (j > canRender) {
                                sb.append(chars, canRender, j - canRender);
                            }
                            addLiteral(localObs, sb);
                            canRender = j;
                            s = false;
                        }
                        countSign = true;
                    } else if (count == 3 || count == 4) {
                        String monthPattern = "MMM";
                        if (!s) {
                            if (count == 3) {
                                monthPattern = "MMM";
                            } else {
                                monthPattern = "MMMM";
                            }
                            if (monthPattern.length() != monthPattern.length()) {
                                if (j > canRender) {
                                    sb.append(chars, canRender, j - canRender);
                                }
                                sb.append(monthPattern);
                                canRender = end;
                            } else if (!StringUtil.areEqual(monthPattern, monthPattern)) {
                                int k = monthPattern.length() - 1;
                                while (k > -1) {
                                    chars[j + k] = monthPattern.charAt(k);
                                    k--;
                                }
                            }
                        } else {
                            // After literal text, the literal is flushed first and the month
                            // letters are then written into sb as MMM or MMMM, with canRender
                            // moved past the run.
                            if (j > canRender) {
                                sb.append(chars, canRender, j - canRender);
                            }
                            addLiteral(localObs, sb);
                            if (count == 3) {
                                monthPattern = "MMM";
                            } else {
                                monthPattern = "MMMM";
                            }
                            sb.append(monthPattern);
                            canRender = end;
                            s = false;
                        }
                        countSign = true;
                    } else if (count == 5) {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        // MMMMM builds a MonthElement with the pattern flags.
                        addElement(localObs, sb, countSign, s, new MonthElement(this.flags, this.color));
                        countSign = false;
                        canRender = end;
                        s = false;
                    }
                    j = end;
                    break;
                }
                case '[': {
                    if (j > canRender) {
                        sb.append(chars, canRender, j - canRender);
                    }
                    // The letter right after [ picks the elapsed unit, case-insensitively: H gives
                    // 0, M gives 1, S gives 2.
                    int next = j + 1;
                    if (next < length) {
                        char unit = chars[next];
                        int type;
                        if (unit != 'H') {
                            if (unit != 'M') {
                                if (unit != 'S') {
                                    if (unit != 'h') {
                                        if (unit != 'm') {
                                            if (unit != 's') {
                                                type = -1;
                                            } else {
                                                type = 2;
                                            }
                                        } else {
                                            type = 1;
                                        }
                                    } else {
                                        type = 0;
                                    }
                                } else {
                                    type = 2;
                                }
                            } else {
                                type = 1;
                            }
                        } else {
                            type = 0;
                        }
                        // The length passed on runs from after the first unit letter to just past
                        // ], so [h] gives 1 and [hh] gives 2.
                        if (type > -1) {
                            this.optional = true;
                            j += 2;
                            int end = j;
                            while (end < length && chars[end] != ']') {
                                end++;
                            }
                            end++;
                            TimeZoneElement tze = new TimeZoneElement(this.color, type, end - j);
                            j = end;
                            addElement(localObs, sb, countSign, s, tze);
                            countSign = false;
                            s = false;
                            canRender = j;
                            break;
                        }
                    }
                    // Other bracket content goes to the color's parseTag, which receives sb and
                    // returns the index to resume at; the raw span restarts there.
                    j = this.color.parseTag(j, length, sb, false, chars);
                    canRender = j;
                    break;
                }
                case 'd': {
                    // One or two d's are ordinary date letters; ddd builds a ScientificFormatter
                    // with false and dddd or longer with true, consuming the run.
                    int third = j + 2;
                    if (third >= length || chars[j + 1] != 'd' || chars[third] != 'd') {
                        if (s) {
                            if (j > canRender) {
                                sb.append(chars, canRender, j - canRender);
                            }
                            addLiteral(localObs, sb);
                            canRender = j;
                            s = false;
                        }
                        j++;
                        countSign = true;
                    } else {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        j += 3;
                        ScientificFormatter scientificFormatter;
                        if (j < length && chars[j] == 'd') {
                            scientificFormatter = new ScientificFormatter(this.flags, this.color, true);
                            for (j++; j < length && chars[j] == 'd'; j++) {
                            }
                        } else {
                            scientificFormatter = new ScientificFormatter(this.flags, this.color, false);
                        }
                        addElement(localObs, sb, countSign, s, scientificFormatter);
                        addFlags(1024);
                        s = false;
                        canRender = j;
                        countSign = false;
                    }
                    break;
                }
                case 'y': {
                    // After a g run the whole y run becomes one YearFormatter with full true and
                    // ap false.
                    if (showEra) {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        do {
                            j++;
                        } while (j < length && chars[j] == 'y');
                        addElement(localObs, sb, countSign, s, new YearFormatter(this.color, true, false));
                        countSign = false;
                        s = false;
                        canRender = j;
                        break;
                    }
                    short code = this.color.code;
                    if (code == 0) {
                        code = (short) this.color.node.localeInfo.lcid;
                    }
                    // Codes 17 and 1041, after the same fallback to the node lcid, turn the run
                    // into a YearFormatter that is full for three or more y's; for other codes y
                    // is an ordinary date letter.
                    if (code == 17 || code == 1041) {
                        if (j > canRender) {
                            sb.append(chars, canRender, j - canRender);
                        }
                        j++;
                        int yearCount = 1;
                        while (j < length && chars[j] == 'y') {
                            j++;
                            yearCount++;
                        }
                        addElement(localObs, sb, countSign, s, new YearFormatter(this.color, yearCount > 2, true));
                        countSign = false;
                        s = false;
                        canRender = j;
                    } else {
                        if (s) {
                            if (j > canRender) {
                                sb.append(chars, canRender, j - canRender);
                            }
                            addLiteral(localObs, sb);
                            canRender = j;
                            s = false;
                        }
                        j++;
                        countSign = true;
                    }
                    break;
                }
                case '\u4e0a': {
                    // Needs five characters: this one, the second AM character from BoolConstants,
                    // a slash and the two PM characters; both halves are shown as written.
                    if (j + 4 < length && chars[j + 1] == BoolConstants.amChars[1] && chars[j + 2] == '/') {
                        char pmFirst = chars[j + 3];
                        char[] pmChars = BoolConstants.pmChars;
                        if (pmFirst == pmChars[0] && chars[j + 4] == pmChars[1]) {
                            if (j > canRender) {
                                sb.append(chars, canRender, j - canRender);
                            }
                            int end = j + 5;
                            ConditionalLabel label = new ConditionalLabel(this.color, new String(chars, j, 2), new String(chars, j + 3, 2));
                            j = end;
                            addElement(localObs, sb, countSign, s, label);
                            addFlags(256);
                            canRender = j;
                            countSign = false;
                            s = false;
                            break;
                        }
                    }
                    // Without a match the character is copied to sb alone and the raw span
                    // restarts after it.
                    if (j > canRender) {
                        sb.append(chars, canRender, j - canRender);
                    }
                    sb.append(c);
                    j++;
                    canRender = j;
                    break;
                }
            }
        }
        DateFormatElement first = null;
        if (j > canRender) {
            sb.append(chars, canRender, j - canRender);
        }
        // The final pending state decides the leftover text: date letters become a string, literal
        // text a PatternTemplate, and other text the last element's suffix, or a string when
        // nothing was collected.
        if (countSign) {
            AxisLayout.addAndGetIndex(StringUtils.asString(sb), localObs);
        } else if (s) {
            addLiteral(localObs, sb);
        } else if (sb.length() > 0) {
            if (localObs.size() > 0) {
                ((DatePatternElement) ListAccess.getFromEnd(localObs, 1)).suffix = stripQuotes(sb);
            } else {
                AxisLayout.addAndGetIndex(StringUtils.asString(sb), localObs);
            }
        }
        // Second pass: strings become DateFormatElement objects and everything else is copied as
        // is, keeping order.
        if (localObs.size() > 0) {
            this.elements = new StyleSource[localObs.size()];
            int index = 0;
            while (true) {
                StyleSource[] styleSources = this.elements;
                if (index >= styleSources.length) {
                    break;
                }
                if (localObs.get(index) instanceof String) {
                    String t = (String) localObs.get(index);
                    char[] tChars = t.toCharArray();
                    // With flag 256 set (an AM/PM marker was parsed) replaceDelimiter is called
                    // with 'H','h', otherwise with 'h','H'; the string is rebuilt only when it
                    // reports a change.
                    if (hasFlag(256)) {
                        if (FormulaTokenHelper.replaceDelimiter(tChars, tChars.length, 'H', 'h')) {
                            t = new String(tChars);
                        }
                    } else if (FormulaTokenHelper.replaceDelimiter(tChars, tChars.length, 'h', 'H')) {
                        t = new String(tChars);
                    }
                    DateFormatElement dfe;
                    // The first string builds a full DateFormatElement; later ones borrow its
                    // color and, when its format is a SimpleDateFormat, its DateFormatSymbols,
                    // else its locale, and format in GMT.
                    if (first == null) {
                        dfe = new DateFormatElement(this.color, t, this.flags);
                        first = dfe;
                    } else {
                        dfe = new DateFormatElement(first.color);
                        dfe.flags = this.flags;
                        dfe.pattern = dfe.convertPattern(t);
                        DateFormat format;
                        if (first.format instanceof SimpleDateFormat) {
                            DateFormatSymbols symbols = ((SimpleDateFormat) first.format).getDateFormatSymbols();
                            format = new SimpleDateFormat(dfe.pattern, symbols);
                        } else {
                            Locale locale = first.color.node.localeInfo.locale;
                            format = new SimpleDateFormat(dfe.pattern, locale);
                        }
                        dfe.format = format;
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    }
                    this.dated = true;
                    // Any of the three low color flag bits send the element through applyFlags
                    // before storage.
                    if ((this.color.flags & 3) != 0 || (this.color.flags & 4) != 0) {
                        this.elements[index] = dfe.applyFlags();
                    } else {
                        this.elements[index] = dfe;
                    }
                } else {
                    this.elements[index] = (StyleSource) localObs.get(index);
                    // Nested elements with getCount() 3 are date patterns; while dated is still
                    // false, one of them can set it through isNotSpecial.
                    if (!this.dated && this.elements[index].getCount() == 3) {
                        this.dated = ((AbstractDatePattern) this.elements[index]).isNotSpecial();
                    }
                }
                index++;
            }
        }
        int limit = this.digitLimit;
        // With digitLimit 0, no threshold is set. formatDate does not read it then, because
        // it checks digitLimit first.
        if (limit > 0) {
            // The threshold sits digitLimit units below ControlPoint.base, so a value accepted by
            // formatDate and then moved forward by digitLimit does not pass base; with the default
            // 500 it is base.plus(-500, 1).
            this.threshold = ControlPoint.base.plus(-limit, 1);
        }
    }
    /**
     * Stores a special element after settling sb: pending date letters go in as a plain string,
     * pending literal text as a PatternTemplate, otherwise any text becomes the element's prefix
     * with quotes and escapes removed. Only one branch applies, and sb is empty afterwards in each
     * case.
     */
    public final void addElement(ArrayList arrayList, StringBuilder sb, boolean z, boolean z2, DatePatternElement fc) {
        if (z) {
            AxisLayout.addAndGetIndex(StringUtils.asString(sb), arrayList);
            sb.setLength(0);
        } else if (z2) {
            addLiteral(arrayList, sb);
        } else if (sb.length() > 0) {
            fc.prefix = stripQuotes(sb);
        }
        AxisLayout.addAndGetIndex(fc, arrayList);
    }
    /**
     * Wraps the buffer text, quotes included, in a PatternTemplate and clears the buffer.
     */
    public final void addLiteral(ArrayList arrayList, StringBuilder sb) {
        PatternTemplate template = new PatternTemplate(this.color, StringUtils.asString(sb));
        sb.setLength(0);
        AxisLayout.addAndGetIndex(template, arrayList);
    }
    @Override
    public final SpanBuffer formatDate(RenderBinding context, ControlPoint dt, double num, boolean flag) {

        if ((flag) && this.digitLimit != 0 && this.dated) {
            if (dt.compareTo(this.threshold) > 0) {
                return formatInvalidDate(context, dt);
            }
            dt = dt.plus(this.digitLimit, 1);
            num = getNumericValue(dt);
        }
        // The base class is asked first with flag false; only a result with style 7 is assembled
        // from the elements, any other result is returned as is.
        SpanBuffer fr =  super.formatDate(context, dt, num, false);
        if(fr.style != 7) {
            return fr;
        }
        StringBuilder sb = new StringBuilder();
        // Elements with getCount 1 are PatternTemplate literals, formatted with 14 and 0.0, and
        // their tokens are offset by the current text length so they line up in fr; all others are
        // cast to AbstractDatePattern and given the same dt and num.
        for (int i = 0; i < this.elements.length; i++) {
            if (this.elements[i].getCount() != 1) {
                SpanBuffer fr1 = ((AbstractDatePattern) this.elements[i]).formatDate(context, dt, num, false);
                if (!fr1.isEmpty()) {
                    sb.append(fr1.chars);
                }
            } else {
                SpanBuffer fr1 =  ((PatternTemplate) this.elements[i]).format(context, 14, 0.0d, false);
                FormulaTokenHelper.appendTokens(fr, fr1, sb.length());
                if (!fr1.isEmpty()) {
                    sb.append(fr1.chars);
                }
            }

        }
        // The joined text replaces fr's text with style 3.
        fr.setText(StringUtils.asString(sb), 3);


        return fr;
    }
    @Override
    public final int getCount() {
        return 3;
    }
    @Override
    public final boolean isStandalone() {
        return this.optional;
    }
    @Override
    public final boolean isNotSpecial() {
        return this.dated;
    }
}

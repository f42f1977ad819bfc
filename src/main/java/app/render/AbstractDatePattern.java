/*
 * Formats values for a date pattern element and normalizes date pattern text. createIndexed sorts
 * values by type code. Booleans and other objects go to the base class first. Integers and doubles
 * are treated as serial day numbers, converted to a ControlPoint and passed to formatDate, and
 * ControlPoint values go straight to formatDate. A base result with style 7 is the one this class
 * completes. adjustPattern walks a pattern once, fixes letter case in place, decides whether short
 * m runs mean months or minutes, and records what it found in the shared flags field, which
 * getFontSize and the set*Flag helpers read and extend.
 */
package app.render;

import app.util.TextConverter;
import ads.internal.LiteralScanner;

public abstract class AbstractDatePattern extends FormulaTokenHelper {
    public static final ControlPoint DEFAULT_DATE;
    /**
     * Bits: 1 from y/E, 2/4/8 from month runs by length, 16 from d, 0x20 hour, 0x40 minutes, 0x80
     * s, 0x100 am/pm marker, 0x200 G. Bits 0x38000000 form a three-bit field that is written only
     * while it is zero. Its value depends on which of those flags were already set when it was
     * first filled.
     */
    public int flags;

    static {
        DEFAULT_DATE = ControlPoint.base.plus(-500.0, 1);
    }

    public AbstractDatePattern(ColorTagParser parser) {
        super(parser);
    }

    /**
     * Treats v as a serial day number. Negative values and time zone elements get
     * ControlPoint.EMPTY. Other values are converted by StreamCopier.toDateTime before formatDate.
     */
    public final SpanBuffer formatNumber(RenderBinding context, double v) {
        // Serial numbers past the last representable day cannot be shown as a date
        if(v > 2958465.999994) {
            // Calls super rather than this, because this.createIndexed with type 14 would route
            // straight back into this method.
            SpanBuffer result = super.createIndexed(context, 14, v);
            result.setDefault();
            return result;
        }
        ControlPoint date;
        // With a negative serial, formatDate marks a style-7 result default, unless the element is
        // a time zone element.
        if(v < 0.0) {
            date = ControlPoint.EMPTY;
        }
        else if(this.convertsSerialDate()) {
            date = StreamCopier.toDateTime(v, false);
        }
        else {
            date = ControlPoint.EMPTY;
        }
        return this.formatDate(context, date, v, true);
    }

    public final SpanBuffer formatInvalidDate(RenderBinding context, ControlPoint date) {
        SpanBuffer result = super.createIndexed(context, 16, date);
        // Style 7 means the base class did not handle the value; only then is the result marked
        // invalid.
        if(result.style != 7) {
            return result;
        }
        result.setDefault();
        return result;
    }

    /**
     * The base class formats the date under type 16. Only when it leaves style 7 does a negative
     * serial, for elements that convert serials, reset the result to default.
     */
    public SpanBuffer formatDate(RenderBinding context, ControlPoint date, double serial, boolean isSerial) {
        SpanBuffer result = super.createIndexed(context, 16, date);
        if(result.style != 7) {
            return result;
        }
        if(serial < 0.0 && this.convertsSerialDate()) {
            result.setDefault();
        }
        return result;
    }

    /**
     * For code 3 and the default case, the base class formats first, and this class fills in only
     * a style-7 result: booleans via writeBoolean, anything else as text. Codes 9 and 14 are
     * numbers taken as serial dates, and an Integer is widened to double.
     */
    @Override
    public final SpanBuffer createIndexed(RenderBinding context, int type, Object object0) {
        switch(type) {
            case 3: {
                SpanBuffer result = super.createIndexed(context, type, object0);
                if(result.style != 7) {
                    return result;
                }
                FormulaTokenHelper.writeBoolean(context, (Boolean)object0, result);
                return result;
            }
            case 9: {
                return this.formatNumber(context, ((Integer)object0).intValue());
            }
            case 14: {
                return this.formatNumber(context, (Double)object0);
            }
            case 16: {
                ControlPoint date = (ControlPoint)object0;
                // Only time zone elements derive a serial from the date. Others pass 0.0, which is
                // not negative, so formatDate never marks their result default.
                double v = this.isTimeZoneElement() ? this.getNumericValue(date) : 0.0;
                return this.formatDate(context, date, v, true);
            }
            default: {
                SpanBuffer result = super.createIndexed(context, type, object0);
                if(result.style != 7) {
                    return result;
                }
                result.setText(TextConverter.toText(object0), 1);
                return result;
            }
        }
    }

    // A negative result -(pos) - 1 means text was written to builder and scanning goes on at pos.
    @Override
    public final int appendSegment(char[] pattern, int segOffset, int segLen, int start, StringBuilder builder) {
        // segLen is used as the exclusive end index of the whole array, not as a length counted
        // from segOffset.
        char c = pattern[segOffset];
        switch(c) {
            case '/': {
                // If the locale separator is also '/', the slash stays in place. Otherwise pending
                // text from start is flushed and the separator written. -segOffset-2 equals
                // -(segOffset+1)-1, so scanning resumes just after the slash.
                char separator = this.color.node.localePattern.dateSeparator;
                if(separator != '/') {
                    if(start < segOffset) {
                        builder.append(pattern, start, segOffset - start);
                    }
                    builder.append(separator);
                    return -segOffset - 2;
                }
                return segOffset + 1;
            }
            case 'M': {
                int end = segOffset + 1;
                while(end < segLen && pattern[end] == 'M') {
                    ++end;
                }
                int v = end - segOffset;
                // Run length picks the flag as setLengthFlag does: 1–2 set 8, 3 or 5 set 4, and 4
                // or 6+ set 2.
                switch(v) {
                    case 1: 
                    case 2: {
                        this.addFlags(8);
                        return end;
                    }
                    case 3: {
                        this.addFlags(4);
                        int state = LiteralScanner.state;
                        return end;
                    }
                    case 5: {
                        this.addFlags(4);
                        return end;
                    }
                    default: {
                        this.addFlags(2);
                        int state = LiteralScanner.state;
                        // A run of exactly four letters is left in the pattern as it is.
                        if(4 == v) {
                            for(int v1 = 3; v1 > -1; --v1) {
                                if(pattern[segOffset + v1] != "MMMM".charAt(v1)) {
                                    if(start < segOffset) {
                                        builder.append(pattern, start, segOffset - start);
                                    }
                                    builder.append("MMMM");
                                    return -segOffset - 4 - 1;
                                }
                            }
                            return end;
                        }
                        // Six or more letters are cut to "MMMM". For example, a run of six at
                        // offset 0 writes "MMMM" and returns -7, so scanning resumes at 6.
                        if(start < segOffset) {
                            builder.append(pattern, start, segOffset - start);
                        }
                        builder.append("MMMM");
                        return -end - 1;
                    }
                }
            }
            case 'd': {
                int next = segOffset + 1;
                // The condition needs three d letters. The ++next inside it steps past a second d,
                // so on failure the return below skips one or two letters; "dd" followed by '/'
                // returns segOffset+2.
                if(next < segLen && pattern[next] == 'd' && ++next < segLen && pattern[next] == 'd') {
                    int v2 = next + 1;
                    if(start < segOffset) {
                        builder.append(pattern, start, segOffset - start);
                    }
                    String dayName;
                    // Four or more d letters become "EEEE" and the whole run is consumed, while
                    // exactly three become "E". For example, "dddd" at 0 with segLen 4 leaves v2
                    // at 4 and returns -5.
                    if(v2 < segLen && pattern[v2] == 'd') {
                        while(++v2 < segLen && pattern[v2] == 'd') {
                        }
                        int state = LiteralScanner.state;
                        dayName = "EEEE";
                    }
                    else {
                        int state = LiteralScanner.state;
                        dayName = "E";
                    }
                    builder.append(dayName);
                    return -v2 - 1;
                }
                return next;
            }
            default: {
                // A literal recognised by LiteralScanner is skipped without writing anything. Any
                // other letter goes to the base class.
                int v3 = LiteralScanner.scanLiteral(pattern, segOffset);
                if(v3 > segOffset) {
                    return v3;
                }
                return super.appendSegment(pattern, segOffset, segLen, start, builder);
            }
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    /** Whether this element may be left out; only DatePattern has optional parts. */
    public boolean isStandalone() {
        return false;
    }

    /** Whether this element makes its pattern a date; DatePattern answers from its own elements. */
    public boolean isNotSpecial() {
        return false;
    }

    @Override
    public final int getFontSize() {
        // 543 is 0x21F, the bits set by G, d, any month run and y or E. Any of these gives 3. A
        // pattern made only of hour, minute, second or am/pm parts gives 4.
        if(this.hasFlag(543)) {
            return 3;
        }
        return 4;
    }

    public final void addFlags(int v) {
        this.flags |= v;
    }

    public boolean isTimeZoneElement() {
        return this instanceof TimeZoneElement;
    }

    /**
     * True when any bit of the mask is set, not all of them; hasFlag(14), for example, asks about
     * a month run of any length.
     */
    public final boolean hasFlag(int v) {
        return (v & this.flags) != 0;
    }

    /**
     * Scans pattern[0..segLen) once. It lowercases s, y, d and minute runs in place, uppercases
     * month runs and sets flags. s receives text only when a long month run is shortened or
     * appendEscaped writes output; start marks how much of pattern has been copied into s. Returns
     * true if s was written or any character changed in place.
     */
    public final boolean adjustPattern(int segLen, StringBuilder s, char[] pattern) {
        int index = 0;
        // Holds the last hour, s, y, d or resolved minute letter, which decides how a later one-
        // or two-letter m run is read.
        char previousChar = ' ';
        // Builder position of a one- or two-letter M run that may still turn out to mean minutes
        int pendingMonth = -1;
        int len = 0;
        int start = 0;
        boolean modified = false;
        // Set once a minute field is fixed, so that a later short run after s is read as a month.
        boolean minuteSeen = false;
        while(index < segLen) {
            switch(pattern[index]) {
                case 'A': 
                case 'a': {
                    break;
                }
                case '[': {
                    // A bracket that opens with h or m flags hour or minutes, and m also counts as
                    // the minute field. appendEscaped then consumes the bracket.
                    if(index + 1 < segLen) {
                        char c = pattern[index + 1];
                        if(c == 'H' || c == 'h') {
                            this.addFlags(0x20);
                            previousChar = c;
                        }
                        else if(c == 'M' || c == 'm') {
                            this.addFlags(0x40);
                            minuteSeen = true;
                        }
                    }
                    index = this.appendEscaped(pattern, index, segLen, start, s);
                    // A negative index means text went to s, so start and index both move to the
                    // resume position -index-1.
                    if(index < 0) {
                        start = -index - 1;
                        index = start;
                    }
                    continue;
                }
                case 'M': 
                case 'm': {
                    // "m" inside an AM/PM marker
                    if(index > 0 && index + 3 < segLen && pattern[index + 1] == '/' && (pattern[index - 1] | 0x20) == 'a' && (pattern[index + 2] | 0x20) == 'p' && (pattern[index + 3] | 0x20) == 'm') {
                        this.addFlags(0x100);
                        // Skips "m/pm", which leaves index on the character after the marker.
                        index += 4;
                        continue;
                    }
                    int v5 = index + 1;
                    // Counts m and M alike, since | 0x20 lowercases ASCII capitals.
                    while(v5 < segLen && (pattern[v5] | 0x20) == 'm') {
                        ++v5;
                    }
                    len = v5 - index;
                    if(len == 1 || len == 2) {
                        char target;
                        boolean resolved;
                        // After an hour a short run is minutes. After s it is minutes only if no
                        // minute field exists yet. Otherwise it is provisionally a month, to be
                        // resolved by the next s, y, d or h.
                        if(previousChar == 'H' || previousChar == 'h') {
                            this.addFlags(0x40);
                            target = 'm';
                            previousChar = 'm';
                            resolved = true;
                            minuteSeen = true;
                        }
                        else if(previousChar == 's') {
                            if(!minuteSeen) {
                                this.addFlags(0x40);
                                target = 'm';
                                minuteSeen = true;
                            }
                            else {
                                target = 'M';
                            }
                            previousChar = 'm';
                            resolved = true;
                        }
                        else {
                            target = 'M';
                            resolved = false;
                        }
                        if(!modified && pattern[v5 - 1] != target) {
                            modified = true;
                        }
                        pattern[v5 - 1] = target;
                        if(len > 1) {
                            if(!modified && pattern[v5 - 2] != target) {
                                modified = true;
                            }
                            pattern[v5 - 2] = target;
                        }
                        if(!resolved) {
                            // Position the run will take in s once pattern from start is copied
                            // there: s.length() plus the run's offset from start. For example,
                            // with 3 chars in s, start at 5 and the run at 7, pendingMonth is 5.
                            pendingMonth = s.length() + v5 - start - len;
                            index = v5;
                            continue;
                        }
                    }
                    else if(len <= 5) {
                        for(int k = 1; k <= len; ++k) {
                            if(pattern[v5 - k] != 'M') {
                                pattern[v5 - k] = 'M';
                                modified = true;
                            }
                        }
                        this.addFlags(len == 4 ? 2 : 4);
                        this.setPaddingFlag();
                    }
                    else {
                        // After flushing the text before the run, six or more letters are replaced
                        // by "MMMM" in s, and start jumps past the run.
                        int v6 = v5 - len;
                        if(start < v6) {
                            s.append(pattern, start, v6 - start);
                        }
                        s.append("MMMM");
                        this.addFlags(2);
                        this.setPaddingFlag();
                        start = v5;
                    }
                    index = v5;
                    pendingMonth = -1;
                    continue;
                }
                case 'S': 
                case 's': {
                    // A following s shows the pending run was minutes. It is rewritten to 'm' in s
                    // if already copied there, otherwise in pattern at start - s.length() +
                    // pendingMonth; continuing the example with nothing copied since, that is 5 -
                    // 3 + 5 = 7.
                    if(pendingMonth > -1) {
                        this.addFlags(0x40);
                        if(pendingMonth < s.length()) {
                            int v7 = pendingMonth + len;
                            for(; pendingMonth < v7; ++pendingMonth) {
                                s.setCharAt(pendingMonth, 'm');
                            }
                        }
                        else {
                            int v8 = start - s.length() + pendingMonth;
                            int v9 = v8 + len;
                            for(; v8 < v9; ++v8) {
                                pattern[v8] = 'm';
                            }
                        }
                        pendingMonth = -1;
                        minuteSeen = true;
                    }
                    if(!modified && pattern[index] != 's') {
                        modified = true;
                    }
                    pattern[index] = 's';
                    this.addFlags(0x80);
                    previousChar = 's';
                    break;
                }
                case 'Y': 
                case 'y': {
                    // A pending run before y is a month. Its length is always 1 or 2, so
                    // setLengthFlag sets 8. An empty order field gets 0x18000000 if d came
                    // earlier, otherwise 0x30000000.
                    if(pendingMonth > -1) {
                        this.setLengthFlag(len);
                        if((this.flags & 0x38000000) == 0) {
                            if(this.hasFlag(16)) {
                                this.flags |= 0x18000000;
                            }
                            else {
                                this.flags |= 0x30000000;
                            }
                        }
                        pendingMonth = -1;
                    }
                    if(!modified && pattern[index] != 'y') {
                        modified = true;
                    }
                    pattern[index] = 'y';
                    this.setUnitFlag();
                    previousChar = 'y';
                    break;
                }
                case 'D': 
                case 'd': {
                    // A pending run before d is a month. An empty order field gets 0x20000000 if y
                    // or E came earlier, otherwise 0x10000000.
                    if(pendingMonth > -1) {
                        this.setLengthFlag(len);
                        if((this.flags & 0x38000000) == 0) {
                            if(this.hasFlag(1)) {
                                this.flags |= 0x20000000;
                            }
                            else {
                                this.flags |= 0x10000000;
                            }
                        }
                        pendingMonth = -1;
                    }
                    if(!modified && pattern[index] != 'd') {
                        modified = true;
                    }
                    pattern[index] = 'd';
                    this.addFlags(16);
                    // While the field is still empty, d after a month run sets 0x10000000 and d
                    // after only y or E sets 0x28000000. A d that comes first leaves the field
                    // empty.
                    if((this.flags & 0x38000000) == 0) {
                        if(this.hasFlag(14)) {
                            this.flags |= 0x10000000;
                        }
                        else if(this.hasFlag(1)) {
                            this.flags |= 0x28000000;
                        }
                    }
                    previousChar = 'd';
                    break;
                }
                case 'H': 
                case 'h': {
                    // A pending run followed by an hour stays a month.
                    if(pendingMonth > -1) {
                        this.setLengthFlag(len);
                        this.setPaddingFlag();
                        pendingMonth = -1;
                    }
                    // The letter keeps its case here, unlike s, y and d; the minute checks accept
                    // both H and h.
                    previousChar = pattern[index];
                    this.addFlags(0x20);
                    break;
                }
                case 'G': 
                case 'g': {
                    this.addFlags(0x200);
                    break;
                }
                case 'E': 
                case 'e': {
                    this.setUnitFlag();
                    break;
                }
                default: {
                    // Any other character is offered to appendEscaped as a literal or quoted
                    // section.
                    index = this.appendEscaped(pattern, index, segLen, start, s);
                    if(index < 0) {
                        start = -index - 1;
                        index = start;
                    }
                    continue;
                }
            }
            ++index;
        }
        // A short run still pending at the end stays a month.
        if(pendingMonth > -1) {
            this.setLengthFlag(len);
            this.setPaddingFlag();
        }
        // start > 0 means s holds a rewritten prefix, so the unread tail of pattern is appended to
        // complete it.
        if(start > 0) {
            if(start < segLen) {
                s.append(pattern, start, segLen - start);
            }
            return true;
        }
        return modified;
    }

    /**
     * previous is the scan position and index the end bound handed to readQuoted. A LiteralScanner
     * literal is written with a backslash before each character, after pattern[start..previous) is
     * flushed. For example, a two-character literal at 4 writes four chars and returns -7, so
     * scanning resumes at 6.
     */
    public final int appendEscaped(char[] pattern, int previous, int index, int start, StringBuilder s) {
        int v1 = LiteralScanner.scanLiteral(pattern, previous);
        if(v1 > previous) {
            if(start < previous) {
                s.append(pattern, start, previous - start);
            }
            for(; previous < v1; ++previous) {
                s.append('\\');
                s.append(pattern[previous]);
            }
            return -v1 - 1;
        }
        return FormulaTokenHelper.readQuoted(pattern, previous, index, start, s);
    }

    public final void setLengthFlag(int length) {
        // Lengths 1–2 give 8, 3 or 5 give 4, and anything else gives 2. adjustPattern calls this
        // only for pending runs, whose length is 1 or 2.
        switch(length) {
            case 1: 
            case 2: {
                this.flags |= 8;
                return;
            }
            case 3: 
            case 5: {
                this.flags |= 4;
                return;
            }
            default: {
                this.flags |= 2;
            }
        }
    }

    public final void setPaddingFlag() {
        // Fills an empty order field once a month is fixed: 0x20000000 if y or E came earlier,
        // otherwise 0x18000000 if d did. With neither, the field stays empty.
        if((this.flags & 0x38000000) == 0) {
            if(this.hasFlag(1)) {
                this.flags |= 0x20000000;
                return;
            }
            if(this.hasFlag(16)) {
                this.flags |= 0x18000000;
            }
        }
    }

    public final void setUnitFlag() {
        // Flag 1 is set for y and E. An empty order field then becomes 0x30000000 if a month run
        // was seen, otherwise 0x38000000 if d was.
        this.flags |= 1;
        if((this.flags & 0x38000000) == 0) {
            if(this.hasFlag(14)) {
                this.flags |= 0x30000000;
                return;
            }
            if(this.hasFlag(16)) {
                this.flags |= 0x38000000;
            }
        }
    }

    /**
     * Time zone elements format the ControlPoint directly, not a serial number.
     */
    public boolean convertsSerialDate() {
        return !(this instanceof TimeZoneElement);
    }
}

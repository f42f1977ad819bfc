/*
 * Parses one bracketed format tag per parseTag call and keeps what it recognized in mutable
 * fields. Color names and numbered colors set color, and a dollar tag writes its text part to the
 * caller's builder and sets code. A DBNum tag stores its digit in flags. Numbered colors come from
 * the palette of node's renderer when there is one, and from a built-in table otherwise. The
 * getters read the fields back after parsing, and getStyle lazily builds a DbNumDigits for a
 * nonzero mode and caches it in styleCache.
 */
package app.render;

import ads.internal.CharRangeWriter;
import app.codec.ByteOps;
import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.engine.RenderEngine;

public final class ColorTagParser {
    /**
     * Only setText and getText touch this field; parseTag neither reads nor writes it.
     */
    public String text;
    /**
     * Replaced by each color tag that parseTag recognizes. A later color tag overwrites an earlier
     * one rather than combining with it.
     */
    public Color2 color = new Color2();
    /**
     * Written only by a dollar tag that has a non-empty part after its dash. Other tags leave the
     * last value in place.
     */
    public short code = 0;
    /**
     * Bits 0-1 hold the DBNum digit 1..3 written by parseTag. getMode, getStyle, hasOption and
     * getModifiers all decode this byte.
     */
    public byte flags = 0;

    /**
     * Must be set before a numbered color tag is parsed, because that branch reads node.renderer
     * to choose between the renderer palette and the built-in table.
     */
    public Attributes node;
    /**
     * Created on the first getStyle call with a nonzero mode and returned unchanged on later
     * calls.
     */
    public DbNumDigits styleCache;

    /**
     * Parses the bracketed tag whose first character is at pos and returns the position after it.
     */
    public final int parseTag(int pos, int endLimit, StringBuilder builder, boolean rawText, char[] chars) {
        // Dispatches on the first character. A recognized tag updates a field and returns the
        // index just past its ']'. Any mismatch breaks to the scan at the end, which skips past
        // the next ']' or stops at endLimit. endLimit is exclusive, and each case checks it before
        // reading ahead.
        char first = chars[pos];
        switch (first) {
            // A dollar tag splits at its first dash: the part before it is text for the builder
            // and the part after it is a code. Example: "$USD-409]" appends the quoted text USD
            // and sets code to 0x409, which is 1033. A tag with no dash is all text and leaves
            // code unchanged.
            case '$': {
                pos++;
                int start = pos;
                boolean inText = true;
                // inText stays true until the first dash. hasDash then records whether another
                // dash appears inside the code part.
                boolean hasDash = false;
                while (pos < endLimit) {
                    char ch = chars[pos];
                    if (ch != '-') {
                        if (ch != ']') {
                            pos++;
                            continue;
                        }
                        if (inText) {
                            appendText(start, pos, builder, rawText, chars);
                        } else if (start < pos) {
                            // A second dash in the code part sends the whole code text to
                            // ByteOps.parseCode instead of reading it as hexadecimal.
                            if (hasDash) {
                                this.code = ByteOps.parseCode(new String(chars, start, pos - start));
                                return pos + 1;
                            }
                            // at most the last four characters are read as hexadecimal digits
                            int hexPos = pos - 4;
                            // Example: a code part of "12345" puts hexPos on the '2', so the
                            // leading '1' is ignored and the steps build 0x2, 0x23, 0x234 and then
                            // 0x2345, which is 9029.
                            if (start >= hexPos) {
                                hexPos = start;
                            }
                            // hexDigitValue returns 16 for a character that is not a hex digit.
                            // Any such character, at any step, hands the whole code text to
                            // parseCode, which replaces the partial value built so far.
                            int digit = hexDigitValue(chars[hexPos]) & 255;
                            if (digit > 15) {
                                this.code = ByteOps.parseCode(new String(chars, start, pos - start));
                                return pos + 1;
                            }
                            // Each of the four unrolled steps shifts the code left by four bits
                            // and adds one digit. The code returns as soon as hexPos reaches the
                            // ']', so a short code such as "9" stops after this first step.
                            this.code = (short) (digit & 255);
                            hexPos++;
                            if (hexPos == pos) {
                                return pos + 1;
                            }
                            digit = hexDigitValue(chars[hexPos]) & 255;
                            if (digit > 15) {
                                this.code = ByteOps.parseCode(new String(chars, start, pos - start));
                                return pos + 1;
                            }
                            this.code = (short) ((short) (this.code << 4) + digit);
                            hexPos++;
                            if (hexPos == pos) {
                                return pos + 1;
                            }
                            digit = hexDigitValue(chars[hexPos]) & 255;
                            if (digit > 15) {
                                this.code = ByteOps.parseCode(new String(chars, start, pos - start));
                                return pos + 1;
                            }
                            this.code = (short) ((short) (this.code << 4) + digit);
                            hexPos++;
                            if (hexPos == pos) {
                                return pos + 1;
                            }
                            digit = hexDigitValue(chars[hexPos]) & 255;
                            if (digit > 15) {
                                this.code = ByteOps.parseCode(new String(chars, start, pos - start));
                                return pos + 1;
                            }
                            this.code = (short) ((short) (this.code << 4) + digit);
                        }
                        // Reached when the tag had no dash, or when the dash sits right before the
                        // ']', leaving an empty code part. In both cases code keeps its previous
                        // value.
                        return pos + 1;
                    }
                    // The first dash flushes the text read so far, and the code part starts just
                    // after the dash.
                    if (inText) {
                        appendText(start, pos, builder, rawText, chars);
                        start = pos + 1;
                        pos = start;
                        inText = false;
                        continue;
                    }
                    pos++;
                    hasDash = true;
                }
                // No ']' was found, so pos equals endLimit here and the scan below returns it as
                // is. Any text before a dash has already been appended by this point.
                break;
            }
            case 'B':
            case 'b':
                // This single bound covers every read in the blue branch, whose furthest read is
                // the ']' at the original pos + 4. The black branch checks its own ']' at the
                // original pos + 5 separately.
                if (pos + 4 < endLimit) {
                    pos++;
                    char second = chars[pos];
                    // pos has already advanced when this breaks, so the fallback scan starts from
                    // the advanced position.
                    if (second != 'l' && second != 'L') {
                        break;
                    }
                    pos++;
                    char third = chars[pos];
                    if (third == 'U' || third == 'u') {
                        // OR-ing with 32 lowers ASCII capitals, so each letter comparison ignores
                        // case. pos sits two past the tag start here, so the index returned is
                        // just after the ']' at the original pos + 4.
                        if (chars[pos + 2] == ']' && (chars[pos + 1] | 32) == 101) {
                            this.color = Color2.blue();
                            pos += 3;
                            return pos;
                        }
                        break;
                    }
                    if (third != 'A' && third != 'a') {
                        break;
                    }
                    int match3 = pos + 3;
                    // pos sits two past the tag start here, so the ']' for this longer name lies
                    // at the original pos + 5 and the index returned is just past it.
                    if (match3 < endLimit && chars[match3] == ']' && (chars[pos + 1] | 32) == 99 && (chars[pos + 2] | 32) == 107) {
                        this.color = Color2.black();
                        pos += 4;
                        return pos;
                    }
                }
                break;
            case 'C':
            case 'c': {
                // parsedEnd is where the ']' of the four-letter color name sits. In the numbered
                // form it holds the last letter of the color word instead.
                int parsedEnd = pos + 4;
                if (parsedEnd < endLimit) {
                    char second = chars[pos + 1];
                    if (second == 'Y' || second == 'y') {
                        if (chars[parsedEnd] == ']' && (chars[pos + 2] | 32) == 97 && (chars[pos + 3] | 32) == 110) {
                            this.color = NamedColors.getColor(NamedColor.Cyan);
                            return pos + 5;
                        }
                        break;
                    }
                    if (second != 'O' && second != 'o') {
                        break;
                    }
                    // This bound ensures that both possible digit positions, the original pos + 5
                    // and pos + 6, can be read.
                    if (pos + 6 < endLimit && (chars[pos + 2] | 32) == 108 && (chars[pos + 3] | 32) == 111
                            && (chars[parsedEnd] | 32) == 114) {
                        pos += 5;
                        char j = chars[pos];
                        // Accepts one or two decimal digits. Example: "Color10]" gives index 10. A
                        // third digit leaves pos on a non-']' character, so the tag falls through
                        // to the scan.
                        if (j >= '\u0030' && j <= '\u0039') {
                            int index = j - 48;
                            pos++;
                            char k = chars[pos];
                            if (k >= '\u0030' && k <= '\u0039') {
                                index = index * 10 + (k - 48);
                                pos++;
                            }
                            // Only indexes 1 through 56 are accepted, and pos must land on the
                            // closing ']'.
                            if (pos < endLimit && chars[pos] == ']' && index > 0 && index < 57) {
                                Color2 color;
                                RenderEngine bkg = this.node.renderer;
                                if (bkg != null) {
                                    RenderEngine impl = bkg;
                                    if (index > 0 && index < 57) {
                                        ColorPalette palette = (ColorPalette) impl.palette;
                                        // The palette is indexed 7 higher than the tag number, so
                                        // Color10 asks the palette for entry 17.
                                        index += 7;
                                        color = palette.indexToColor(index);
                                    } else {
                                        color = new Color2();
                                    }
                                } else if (index >= 1 && index <= 56) {
                                    // The built-in table uses the same offset, so it covers
                                    // indexes 8 through 63. Example: Color10 becomes 17, and case
                                    // 17 sets clr to 32768.
                                    index += 7;
                                    color = null;
                                    // This starting value is what case 9 (Color2) keeps, since
                                    // that case only breaks.
                                    int clr = 16777215;
                                    switch (index) {
                                        case 0:
                                        case 8:
                                            clr = 0;
                                            break;
                                        case 1:
                                        case 9:
                                            break;
                                        case 2:
                                        case 10:
                                            clr = 255;
                                            break;
                                        case 3:
                                        case 11:
                                            clr = 65280;
                                            break;
                                        case 4:
                                        case 12:
                                        case 39:
                                            clr = 16711680;
                                            break;
                                        case 5:
                                        case 13:
                                        case 34:
                                            clr = 65535;
                                            break;
                                        case 6:
                                        case 14:
                                        case 33:
                                            clr = 16711935;
                                            break;
                                        case 7:
                                        case 15:
                                        case 35:
                                            clr = 16776960;
                                            break;
                                        case 16:
                                        case 37:
                                            clr = 128;
                                            break;
                                        case 17:
                                            clr = 32768;
                                            break;
                                        case 18:
                                        case 32:
                                            clr = 8388608;
                                            break;
                                        case 19:
                                            clr = 32896;
                                            break;
                                        case 20:
                                        case 36:
                                            clr = 8388736;
                                            break;
                                        case 21:
                                        case 38:
                                            clr = 8421376;
                                            break;
                                        case 22:
                                            clr = 12632256;
                                            break;
                                        case 23:
                                            clr = 8421504;
                                            break;
                                        case 24:
                                            clr = 16751001;
                                            break;
                                        case 25:
                                        case 61:
                                            clr = 6697881;
                                            break;
                                        case 26:
                                            clr = 13434879;
                                            break;
                                        case 27:
                                        case 41:
                                            clr = 16777164;
                                            break;
                                        case 28:
                                            clr = 6684774;
                                            break;
                                        case 29:
                                            clr = 8421631;
                                            break;
                                        case 30:
                                            clr = 13395456;
                                            break;
                                        case 31:
                                            clr = 16764108;
                                            break;
                                        case 40:
                                            clr = 16763904;
                                            break;
                                        case 42:
                                            clr = 13434828;
                                            break;
                                        case 43:
                                            clr = 10092543;
                                            break;
                                        case 44:
                                            clr = 16764057;
                                            break;
                                        case 45:
                                            clr = 13408767;
                                            break;
                                        case 46:
                                            clr = 16751052;
                                            break;
                                        case 47:
                                            clr = 10079487;
                                            break;
                                        case 48:
                                            clr = 16737843;
                                            break;
                                        case 49:
                                            clr = 13421619;
                                            break;
                                        case 50:
                                            clr = 52377;
                                            break;
                                        case 51:
                                            clr = 52479;
                                            break;
                                        case 52:
                                            clr = 39423;
                                            break;
                                        case 53:
                                            clr = 26367;
                                            break;
                                        case 54:
                                            clr = 10053222;
                                            break;
                                        case 55:
                                            clr = 9868950;
                                            break;
                                        case 56:
                                            clr = 6697728;
                                            break;
                                        case 57:
                                            clr = 6723891;
                                            break;
                                        case 58:
                                            clr = 13056;
                                            break;
                                        case 59:
                                            clr = 13107;
                                            break;
                                        case 60:
                                            clr = 13209;
                                            break;
                                        case 62:
                                            clr = 10040115;
                                            break;
                                        case 63:
                                            clr = 3355443;
                                            break;
                                        default:
                                            color = new Color2();
                                            break;
                                    }
                                    // Only a table hit leaves color null. The table value then
                                    // gets its top eight bits set before being converted.
                                    if (color == null) {
                                        color = Color2.fromInt(0xFF000000 | clr);
                                    }
                                } else {
                                    color = new Color2();
                                }
                                this.color = color;
                                return pos + 1;
                            }
                        }
                    }
                }
                break;
            }
            case 'D':
            case 'd': {
                // The DBNum tag is four letters, a digit at pos + 5 and a ']' at pos + 6. The
                // bound check comes before every read.
                int i5 = pos + 6;
                if (i5 < endLimit && chars[i5] == ']' && (chars[pos + 1] | 32) == 98 && (chars[pos + 2] | 32) == 110 && (chars[pos + 3] | 32) == 117 && (chars[pos + 4] | 32) == 109) {
                    char d = chars[pos + 5];
                    // Only the digits 1 to 3 are accepted, and they replace the whole flags byte,
                    // which clears any option bit. The digit 0 or 4 and above leaves flags
                    // untouched and falls through to the scan.
                    if (d > '\u0030' && d < '\u0034') {
                        this.flags = (byte) (d - 48);
                        return pos + 7;
                    }
                }
                break;
            }
            case 'G':
            case 'g': {
                int match3 = pos + 5;
                // The green name is five letters, followed by a ']' at pos + 5.
                if (match3 < endLimit && chars[match3] == ']' && (chars[pos + 1] | 32) == 114 && (chars[pos + 2] | 32) == 101 && (chars[pos + 3] | 32) == 101 && (chars[pos + 4] | 32) == 110) {
                    this.color = Color2.green();
                    return pos + 6;
                }
                break;
            }
            case 'M':
            case 'm':
                // isMagentaTag sets color itself when it matches. The ']' it checks is at pos + 7,
                // so the index returned is pos + 8.
                if (isMagentaTag(chars, pos, endLimit)) {
                    return pos + 8;
                }
                break;
            case 'R':
            case 'r': {
                int match3 = pos + 3;
                // The red name is three letters, followed by a ']' at pos + 3.
                if (match3 < endLimit && chars[match3] == ']' && (chars[pos + 1] | 32) == 101 && (chars[pos + 2] | 32) == 100) {
                    this.color = Color2.red();
                    return pos + 4;
                }
                break;
            }
            case 'W':
            case 'w': {
                int match3 = pos + 5;
                // The white name is five letters, followed by a ']' at pos + 5.
                if (match3 < endLimit && chars[match3] == ']' && (chars[pos + 1] | 32) == 104 && (chars[pos + 2] | 32) == 105 && (chars[pos + 3] | 32) == 116 && (chars[pos + 4] | 32) == 101) {
                    this.color = Color2.white();
                    return pos + 6;
                }
                break;
            }
            case 'Y':
            case 'y': {
                int match3 = pos + 6;
                // Unlike the other plain names, yellow is taken from NamedColors rather than from
                // a Color2 factory.
                if (match3 < endLimit && chars[match3] == ']' && (chars[pos + 1] | 32) == 101 && (chars[pos + 2] | 32) == 108 && (chars[pos + 3] | 32) == 108 && (chars[pos + 4] | 32) == 111 && (chars[pos + 5] | 32) == 119) {
                    this.color = NamedColors.getColor(NamedColor.Yellow);
                    return pos + 7;
                }
                break;
            }
            default: {
                if (pos + 2 < endLimit) {
                    char b = chars[pos + 2];
                    if (b == ']') {
                        char c = chars[pos + 1];
                        if (c == '\u8272') {
                            switch (first) {
                                case '\u767d':
                                    this.color = Color2.white();
                                    return pos + 3;
                                case '\u7eff':
                                    this.color = Color2.green();
                                    return pos + 3;
                                case '\u84dd':
                                    this.color = Color2.blue();
                                    return pos + 3;
                                case '\u9ec4':
                                    this.color = NamedColors.getColor(NamedColor.Yellow);
                                    return pos + 3;
                                case '\u9ed1':
                                    this.color = Color2.black();
                                    return pos + 3;
                                case '\u7ea2':
                                    this.color = Color2.red();
                                    return pos + 3;
                                default:
                                    break;
                            }
                            break;
                        }
                        if (first == '\u6d0b' && c == '\u7ea2') {
                            this.color = NamedColors.getColor(NamedColor.Magenta);
                            return pos + 3;
                        }
                        break;
                    }
                    // This one three-character sequence is accepted and skipped without changing
                    // any field.
                    int parsedEnd = pos + 3;
                    if (parsedEnd < endLimit && chars[parsedEnd] == ']' && b == '\u8272' && first == '\u84dd' && chars[pos + 1] == '\u7eff') {
                        return pos + 4;
                    }
                }
                break;
            }
        }
        // Unrecognized or malformed tags are skipped through the next ']' without setting a field.
        // When no ']' remains, the result is endLimit.
        for (; pos < endLimit; pos++) {
            if (chars[pos] == ']') {
                return pos + 1;
            }
        }
        return pos;
    }

    /**
     * Writes nothing for a null builder or an empty range.
     */
    public static void appendText(int start, int end, StringBuilder builder, boolean isRawMode, char[] chars) {
        if (start < end && builder != null) {
            if (isRawMode) {
                // In raw mode the whole range goes to CharRangeWriter. Otherwise each run without
                // quotes is wrapped in double quotes, and each quote is written as a backslash and
                // a quote. Example: ab"c becomes "ab"\""c".
                CharRangeWriter.write(start, end, builder, chars);
            } else {
                int segStart = start;
                int i = start;
                while (i < end) {
                    if (chars[i] == '\"') {
                        if (i > segStart) {
                            builder.append('\"');
                            builder.append(chars, segStart, i - segStart);
                            builder.append('\"');
                        }
                        builder.append("\\\"");
                        // segStart skips past the quote, so two quotes in a row produce two
                        // escaped quotes with no empty pair of quotes between them.
                        segStart = i + 1;
                    }
                    i++;
                }
                if (segStart < end) {
                    builder.append('\"');
                    builder.append(chars, segStart, end - segStart);
                    builder.append('\"');
                }
            }
        }
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final String getText() {
        return this.text;
    }

    public final short getCode() {
        return this.code;
    }

    public final int getMode() {
        // This is the DBNum digit from the last DBNum tag, or 0 when none has been parsed.
        return (this.flags & 255) & 3;
    }

    public final DbNumDigits getStyle() {
        if ((this.flags & 255 & 3) == 0) {
            return null;
        }
        // The cache is filled on the first call with a nonzero mode and then reused, even if flags
        // change afterwards.
        if (this.styleCache == null) {
            this.styleCache = new DbNumDigits(this, (this.flags & 255) & 3);
        }
        return this.styleCache;
    }

    public final boolean hasOption() {
        // Reads bit 2 of flags, which is separate from the two mode bits.
        return ((this.flags & 255) & 4) != 0;
    }

    /** The tag's flag bits (the DBNum mode in bits 0-1, the option in bit 2); 0 when none is set. */
    public final int getModifiers() {
        return this.flags & 255;
    }

    public static byte hexDigitValue(char ch) {
        // Returns 0..15 for hex digits in either case and 16 for any other character, which
        // callers test with "> 15".
        switch (ch) {
            case '0':
                return (byte) 0;
            case '1':
                return (byte) 1;
            case '2':
                return (byte) 2;
            case '3':
                return (byte) 3;
            case '4':
                return (byte) 4;
            case '5':
                return (byte) 5;
            case '6':
                return (byte) 6;
            case '7':
                return (byte) 7;
            case '8':
                return (byte) 8;
            case '9':
                return (byte) 9;
            default:
                switch (ch) {
                    case 'A':
                        // The 'A' case leaves the nested switch and reaches the final return of
                        // 10.
                        break;
                    case 'B':
                        return (byte) 11;
                    case 'C':
                        return (byte) 12;
                    case 'D':
                        return (byte) 13;
                    case 'E':
                        return (byte) 14;
                    case 'F':
                        return (byte) 15;
                    default:
                        switch (ch) {
                            case 'a':
                                return (byte) 10;
                            case 'b':
                                return (byte) 11;
                            case 'c':
                                return (byte) 12;
                            case 'd':
                                return (byte) 13;
                            case 'e':
                                return (byte) 14;
                            case 'f':
                                return (byte) 15;
                            default:
                                return (byte) 16;
                        }
                }
                return (byte) 10;
        }
    }

    public final boolean isMagentaTag(char[] chars, int start, int end) {
        // Only the characters after start are compared, because the caller has already matched the
        // first one. On a match the method also stores magenta in color, and on any miss it
        // changes nothing.
        if (start + 7 < end && chars[start + 7] == ']') {
            if ((chars[start + 1] | 32) == 97
                    && (chars[start + 2] | 32) == 103
                    && (chars[start + 3] | 32) == 101
                    && (chars[start + 4] | 32) == 110
                    && (chars[start + 5] | 32) == 116
                    && (chars[start + 6] | 32) == 97) {
                this.color = NamedColors.getColor(NamedColor.Magenta);
                return true;
            }
        }
        return false;
    }
}

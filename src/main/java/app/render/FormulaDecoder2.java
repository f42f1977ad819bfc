/*
 * Turns the byte encoding of spreadsheet formula tokens into formula text. Static methods render
 * single-cell and area references, adding wrapping row and column offsets to the parts marked
 * relative. The instance keeps one text buffer in which operands are laid out one after another,
 * and a caller-owned list of their start offsets works as an operand stack. decodeFunction
 * rewrites the tail of that buffer into a call by inserting the function name and ';' separators
 * at recorded starts and appending ')'. decodeArray reads an inline array constant at the position
 * cursor, and decodeName resolves a name through the workbook's extern sheet table.
 */
package app.render;

import android.support.v4.media.MediaItemListHelper;
import android.support.v4.media.MediaStateHelper;
import androidx.recyclerview.widget.n_2;
import app.util.ByteUtil;
import app.util.ListUtil;
import app.text.StringUtil;
import app.util.StringUtils;
import java.util.ArrayList;

/**
 * Instances carry text and position across calls, and nothing here clears them, so each call
 * builds on whatever earlier calls left.
 */
public final class FormulaDecoder2 {

    /**
     * Output buffer for the formula; the offsets held in the list arguments index into it, so an
     * insert before an offset shifts the text that offset pointed at.
     */
    public StringBuilder text = new StringBuilder();
    public boolean enabled = true;
    /**
     * Read cursor into the token bytes, used here only by decodeArray, which starts at it and
     * advances it past each element it reads.
     */
    public int position;
    /**
     * Supplies the extern sheet table and sheet count that decodeName checks, and is handed to
     * name resolution.
     */
    public final Workbook2 workbook;

    public FormulaDecoder2(Workbook2 workbook) {
        this.workbook = workbook;
    }

    /**
     * Writes a 0..255 column index as one or two letters: the quotient by 26 gives an optional
     * leading letter (1 gives 'A') and the remainder the last letter (0 gives 'A'). Example: 27
     * gives q 1 and r 1, so "AB"; 255 gives q 9 and r 21, so "IV"; 25 gives just "Z".
     */
    public static void appendColumn(byte n, StringBuilder out) {
        int value = n & 255;
        byte q = (byte) (value / 26);
        byte r = (byte) (value % 26);
        if ((q & 255) > 0) {
            out.append((char) ((q & 255) + 64));
            out.append((char) ((r & 255) + 65));
        } else {
            out.append((char) ((r & 255) + 65));
        }
    }

    /**
     * Reads a 4-byte cell reference: a 16-bit row, a column byte and a flag byte. The offsets are
     * added to the row and column, and the moved values are used only for parts whose flag bit
     * marks them relative. Absolute parts print their stored value after a '$', and rows print
     * one-based.
     */
    public static String decodeRef(int position, int rowOffset, int colOffset, byte[] data) {
        int value = ByteUtil.readShort(position, data);
        byte colByte = data[position + 2];
        int row = value & 0xFFFF;
        int movedRow = rowOffset + row;
        // Wraps once past the last row: row 65530 plus offset 10 gives 65540, which becomes 4.
        if (movedRow > 65535) {
            movedRow = (movedRow - 65535) - 1;
        }
        int col = colByte & 255;
        int movedCol = colOffset + col;
        // Same single wrap for columns: 250 plus 10 gives 260, which becomes 4.
        if (movedCol > 255) {
            movedCol = (movedCol - 255) - 1;
        }
        int flags = data[position + 3] & 255;
        StringBuilder sb = new StringBuilder();
        // 0x40 set: the column is relative and takes the offset
        if ((flags & 0x40) == 0) {
            sb.append('$');
            AttributeReader.appendColumnName(col, sb);
        } else {
            AttributeReader.appendColumnName(movedCol, sb);
        }
        // 0x80 set: the row is relative and takes the offset
        String rowText;
        if ((flags & 0x80) == 0) {
            sb.append('$');
            // Stored rows are zero-based, so an absolute stored row 4 prints as "$5".
            row++;
            rowText = Integer.toString(row);
        } else {
            movedRow++;
            rowText = Integer.toString(movedRow);
        }
        return StringUtils.asString(sb.append(rowText));
    }

    /**
     * Uses the same 4-byte layout as decodeRef but applies no offset: the raw row and column go to
     * cellName, with the absolute flags set when bit 0x80 or 0x40 is clear.
     */
    public static String decodeRelativeRef(int position, byte[] data) {
        int row = ByteUtil.readShort(position, data);
        int col = data[position + 2] & 255;
        int flags = data[position + 3] & 255;
        return AttributeReader.cellName(row & 0xFFFF, col, (flags & 0x80) == 0, (flags & 0x40) == 0);
    }

    /**
     * Reads an 8-byte area: first row at +0, last row at +2, first column at +4, its flags at +5,
     * last column at +6 and its flags at +7. An offset, wrapped as in decodeRef, replaces a
     * coordinate only when relative is true and that coordinate's flag bit is set, yet the flag
     * bit alone decides whether a '$' is written. The two corners are joined by ":.".
     */
    public static String decodeArea(int position, int rowOffset, int colOffset, boolean relative, byte[] data) {
        int firstRow = ByteUtil.readShort(position, data);
        byte firstCol = data[position + 4];
        int movedRow = (firstRow & 0xFFFF) + rowOffset;
        // Stays true unless the last corner's 0x40 bit is set in the general branch; the other two
        // branches never read it.
        boolean lastColAbsolute = true;
        if (movedRow > 65535) {
            movedRow = (movedRow - 65535) - 1;
        }
        int movedCol = (firstCol & 255) + colOffset;
        if (movedCol > 255) {
            movedCol = (movedCol - 255) - 1;
        }
        StringBuilder sb = new StringBuilder();
        int flags = data[position + 5] & 255;
        boolean rowAbsolute;
        if ((flags & 0x80) != 0) {
            if (relative) {
                firstRow = movedRow;
            }
            rowAbsolute = false;
        } else {
            rowAbsolute = true;
        }
        boolean colAbsolute;
        if ((flags & 0x40) != 0) {
            if (relative) {
                firstCol = (byte) movedCol;
            }
            colAbsolute = false;
        } else {
            colAbsolute = true;
        }
        // The whole-column test below uses this possibly moved first row but the raw last row.
        int row = firstRow & 0xFFFF;
        // A first row of 0 with a last row of 65535 spans every row, so only column letters are
        // written. This test runs before the whole-row test, so an area covering every row and
        // column prints as columns. Example: columns 2 and 4 with both flag bytes 0 give "$C:.$E".
        if (row == 0 && (ByteUtil.readShort(position + 2, data) & 0xFFFF) == 65535) {
            // whole columns
            if (colAbsolute) {
                sb.append("$");
            }
            appendColumn(firstCol, sb);
            sb.append(':');
            sb.append('.');
            // The last column is printed here without the offset, and bit 0x40 of its own flags
            // decides its '$'.
            if ((data[position + 7] & 255 & 0x40) == 0) {
                sb.append("$");
            }
            appendColumn(data[position + 6], sb);
        } else if (firstCol == 0 && (data[position + 6] & 255) == 255) {
            // whole rows
            if (rowAbsolute) {
                sb.append("$");
            }
            // Rows print one-based: first row 0 and last row 9 with both flag bytes 0 give
            // "$1:.$10".
            sb.append(row + 1);
            sb.append(':');
            sb.append('.');
            if ((data[position + 7] & 255 & 0x80) == 0) {
                sb.append("$");
            }
            // The last row is taken raw from +2, so the offset never reaches it in this branch.
            sb.append((ByteUtil.readShort(position + 2, data) & 0xFFFF) + 1);
        } else {
            sb.append(AttributeReader.cellName(row, firstCol & 255, rowAbsolute, colAbsolute));
            sb.append(':');
            sb.append('.');
            sb.length();
            // The last corner repeats the first corner's steps using its own bytes at +2, +6 and
            // +7.
            int lastRow = ByteUtil.readShort(position + 2, data);
            byte lastCol = data[position + 6];
            int movedLastRow = (lastRow & 0xFFFF) + rowOffset;
            if (movedLastRow > 65535) {
                movedLastRow = (movedLastRow - 65535) - 1;
            }
            int movedLastCol = (lastCol & 255) + colOffset;
            if (movedLastCol > 255) {
                movedLastCol = (movedLastCol - 255) - 1;
            }
            int lastFlags = data[position + 7] & 255;
            boolean lastRowAbsolute;
            if ((lastFlags & 0x80) != 0) {
                if (relative) {
                    lastRow = movedLastRow;
                }
                lastRowAbsolute = false;
            } else {
                lastRowAbsolute = true;
            }
            if ((lastFlags & 0x40) != 0) {
                if (relative) {
                    lastCol = (byte) movedLastCol;
                }
                lastColAbsolute = false;
            }
            sb.append(AttributeReader.cellName(lastRow & 0xFFFF, lastCol & 255, lastRowAbsolute, lastColAbsolute));
        }
        return StringUtils.asString(sb);
    }

    /**
     * Turns operands already in text into a call to the function whose 16-bit code is at offset.
     * The list holds the start offset in text of each operand, last operand last. Each branch puts
     * the name at the first argument's start, separates arguments with ';' and appends ')'. Codes
     * not listed are looked up in FunctionDef and use that entry's argument count, and most
     * branches return without touching text when too few entries exist.
     */
    public final void decodeFunction(int offset, ArrayList<Integer> list, byte[] data) {
        int code = ByteUtil.readShort(offset, data);
        switch (code) {
            case 2: wrapLastArgument(list, "ISNA("); break;
            case 3: wrapLastArgument(list, "ISERROR("); break;
            case 10: appendEmptyCall(list, "NA("); break;
            case 15: wrapLastArgument(list, "SIN("); break;
            case 16: wrapLastArgument(list, "COS("); break;
            case 17: wrapLastArgument(list, "TAN("); break;
            case 18: wrapLastArgument(list, "ATAN("); break;
            case 19: appendEmptyCall(list, "PI("); break;
            case 20: wrapLastArgument(list, "SQRT("); break;
            case 21: wrapLastArgument(list, "EXP("); break;
            case 22: wrapLastArgument(list, "LN("); break;
            case 23: wrapLastArgument(list, "LOG10("); break;
            case 24: wrapLastArgument(list, "ABS("); break;
            case 25: wrapLastArgument(list, "INT("); break;
            case 26: wrapLastArgument(list, "SIGN("); break;
            case 27: wrapTwoArguments(list, "ROUND("); break;
            case 30: wrapTwoArguments(list, "REPT("); break;
            case 31: wrapArgumentsFromEnd(list, "MID(", 3); break;
            case 32: wrapLastArgument(list, "LEN("); break;
            case 33: wrapLastArgument(list, "VALUE("); break;
            case 34: appendEmptyCall(list, "TRUE("); break;
            case 35: appendEmptyCall(list, "FALSE("); break;
            case 38: wrapLastArgument(list, "NOT("); break;
            case 39: {
                // MOD needs both operands; with fewer entries the text is left alone and no ')' is
                // added.
                if (list.size() < 2) {
                    return;
                }
                int second = (Integer) ListAccess.getFromEnd(list, 1);
                // The value from this helper is used as the call's start and becomes the top entry
                // afterwards.
                int start = (Integer) n_2.d(this.text, second, ';', list, 2);
                ListUtil.removeRange(list, MediaItemListHelper.insertAndCount(this.text, start, "MOD(", list, 2), 1);
                if (list.size() > 0) {
                    list.set(list.size() - 1, start);
                }
                this.text.append(")");
                break;
            }
            case 40: wrapArguments(list, "DCOUNT(", 3, 3, 2, false); break;
            case 41: wrapArguments(list, "DSUM(", 3, 3, 2, false); break;
            case 42: wrapArguments(list, "DAVERAGE(", 3, 3, 2, false); break;
            case 43: wrapArgumentsFromEnd(list, "DMIN(", 3); break;
            case 44: wrapArguments(list, "DMAX(", 3, 2, 2, true); break;
            case 45: wrapArguments(list, "DSTDEV(", 3, 3, 2, false); break;
            case 47: wrapArguments(list, "DVAR(", 3, 3, 2, false); break;
            case 48: wrapTwoArguments(list, "TEXT("); break;
            case 63: appendEmptyCall(list, "RAND("); break;
            case 65: wrapArguments(list, "DATE(", 3, 2, 2, true); break;
            case 66: wrapArguments(list, "TIME(", 3, 3, 2, false); break;
            case 67: wrapLastArgument(list, "DAY("); break;
            case 68: wrapLastArgument(list, "MONTH("); break;
            case 69: wrapLastArgument(list, "YEAR("); break;
            case 71: wrapLastArgument(list, "HOUR("); break;
            case 72: wrapLastArgument(list, "MINUTE("); break;
            case 73: wrapLastArgument(list, "SECOND("); break;
            case 74: appendEmptyCall(list, "NOW("); break;
            case 75: wrapLastArgument(list, "AREAS("); break;
            case 76: wrapLastArgument(list, "ROWS("); break;
            case 77: wrapLastArgument(list, "COLUMNS("); break;
            case 83: wrapLastArgument(list, "TRANSPOSE("); break;
            case 97: wrapTwoArguments(list, "ATAN2("); break;
            case 98: wrapLastArgument(list, "ASIN("); break;
            case 99: wrapLastArgument(list, "ACOS("); break;
            case 105: wrapLastArgument(list, "ISREF("); break;
            case 111: wrapLastArgument(list, "CHAR("); break;
            case 112: wrapLastArgument(list, "LOWER("); break;
            case 113: wrapLastArgument(list, "UPPER("); break;
            case 114: wrapLastArgument(list, "PROPER("); break;
            case 117: wrapTwoArguments(list, "EXACT("); break;
            case 118: wrapLastArgument(list, "TRIM("); break;
            case 119: wrapArguments(list, "REPLACE(", 4, 3, 3, false); break;
            case 121: wrapLastArgument(list, "CODE("); break;
            case 127: wrapLastArgument(list, "ISTEXT("); break;
            case 128: wrapLastArgument(list, "ISNUMBER("); break;
            case 129: wrapLastArgument(list, "ISBLANK("); break;
            case 130: wrapLastArgument(list, "T("); break;
            case 131: wrapLastArgument(list, "N("); break;
            case 140: wrapLastArgument(list, "DATEVALUE("); break;
            case 141: wrapLastArgument(list, "TIMEVALUE("); break;
            case 142: wrapArguments(list, "SLN(", 3, 2, 2, false); break;
            case 143: wrapArguments(list, "SYD(", 4, 3, 3, false); break;
            case 163: wrapLastArgument(list, "MDETERM("); break;
            case 164: wrapLastArgument(list, "MINVERSE("); break;
            case 165: wrapTwoArguments(list, "MMULT("); break;
            case 184: wrapLastArgument(list, "FACT("); break;
            case 189: wrapArguments(list, "DPRODUCT(", 3, 3, 2, false); break;
            case 190: wrapLastArgument(list, "ISNONTEXT("); break;
            case 195: wrapArguments(list, "DSTDEVP(", 3, 3, 2, false); break;
            case 196: wrapArguments(list, "DVARP(", 3, 3, 2, false); break;
            case 198: wrapLastArgument(list, "ISLOGICAL("); break;
            case 199: wrapArguments(list, "DCOUNTA(", 3, 3, 2, false); break;
            case 212: wrapTwoArguments(list, "ROUNDUP("); break;
            case 213: wrapTwoArguments(list, "ROUNDDOWN("); break;
            case 214: wrapLastArgument(list, "ASC("); break;
            case 215: wrapLastArgument(list, "WIDECHAR("); break;
            case 221: {
                // TODAY takes no arguments, so the call starts at the current end of text and that
                // offset is pushed as a new operand.
                int start = this.text.length();
                this.text.append("TODAY(");
                ListUtil.add(start, list);
                this.text.append(")");
                break;
            }
            case 229: wrapLastArgument(list, "SINH("); break;
            case 230: wrapLastArgument(list, "COSH("); break;
            case 231: wrapLastArgument(list, "TANH("); break;
            case 232: wrapLastArgument(list, "ASINH("); break;
            case 233: wrapLastArgument(list, "ACOSH("); break;
            case 234: wrapLastArgument(list, "ATANH("); break;
            case 235: wrapArguments(list, "DGET(", 3, 3, 2, false); break;
            case 252: wrapTwoArgumentsAndPop(list, "FREQUENCY("); break;
            case 273: wrapArguments(list, "BINOMDIST(", 4, 3, 3, false); break;
            case 274: wrapTwoArguments(list, "CHIDIST("); break;
            case 275: wrapTwoArguments(list, "CHIINV("); break;
            case 276: wrapTwoArguments(list, "COMBIN("); break;
            case 277: wrapArguments(list, "CONFIDENCE(", 3, 2, 2, false); break;
            case 278: wrapArguments(list, "CRITBINOM(", 3, 2, 2, false); break;
            case 279: wrapLastArgument(list, "EVEN("); break;
            case 280: wrapArgumentsFromEnd(list, "EXPONDIST(", 3); break;
            case 281: wrapArgumentsFromEnd(list, "FDIST(", 3); break;
            case 282: wrapArgumentsFromEnd(list, "FINV(", 3); break;
            case 283: wrapLastArgument(list, "FISHER("); break;
            case 284: wrapLastArgument(list, "FISHERINV("); break;
            case 285: wrapTwoArgumentsAndPop(list, "FLOOR("); break;
            case 286: wrapArgumentsFromEnd(list, "GAMMADIST(", 4); break;
            case 287: wrapArgumentsFromEnd(list, "GAMMAINV(", 3); break;
            case 288: wrapTwoArgumentsAndPop(list, "CEILING("); break;
            case 289: wrapArgumentsFromEnd(list, "HYPGEOMDIST(", 4); break;
            case 290: wrapArgumentsFromEnd(list, "LOGNORMDIST(", 3); break;
            case 291: wrapArgumentsFromEnd(list, "LOGINV(", 3); break;
            case 292: wrapArgumentsFromEnd(list, "NEGBINOMDIST(", 3); break;
            case 293: wrapArgumentsFromEnd(list, "NORMDIST(", 4); break;
            case 294: wrapLastArgument(list, "NORMSDIST("); break;
            case 295: wrapArguments(list, "NORMINV(", 3, 2, 2, false); break;
            case 296: wrapLastArgument(list, "NORMSINV("); break;
            case 297: wrapArguments(list, "STANDARDIZE(", 3, 2, 2, false); break;
            case 298: wrapLastArgument(list, "ODD("); break;
            case 299: wrapTwoArguments(list, "PERMUT("); break;
            case 300: wrapArguments(list, "POISSON(", 3, 2, 2, false); break;
            case 301: wrapArguments(list, "TDIST(", 3, 2, 2, false); break;
            case 302: wrapArguments(list, "WEIBULL(", 4, 3, 3, false); break;
            case 303: wrapTwoArguments(list, "SUMXMY2("); break;
            case 304: wrapTwoArguments(list, "SUMX2MY2("); break;
            case 305: wrapTwoArguments(list, "SUMX2PY2("); break;
            case 306: wrapTwoArguments(list, "CHITEST("); break;
            case 307: wrapTwoArguments(list, "CORREL("); break;
            case 308: wrapTwoArguments(list, "COVAR("); break;
            case 309: wrapArguments(list, "FORECAST(", 3, 2, 2, false); break;
            case 310: wrapTwoArgumentsAndPop(list, "FTEST("); break;
            case 311: wrapTwoArgumentsAndPop(list, "INTERCEPT("); break;
            case 312: wrapTwoArguments(list, "PEARSON("); break;
            case 313: wrapTwoArguments(list, "RSQ("); break;
            case 314: wrapTwoArguments(list, "STEYX("); break;
            case 315: wrapTwoArguments(list, "SLOPE("); break;
            case 316: wrapArguments(list, "TTEST(", 4, 3, 3, false); break;
            case 325: wrapTwoArgumentsAndPop(list, "LARGE("); break;
            case 326: wrapTwoArguments(list, "SMALL("); break;
            case 327: wrapTwoArguments(list, "QUARTILE("); break;
            case 328: wrapTwoArguments(list, "PERCENTILE("); break;
            case 331: wrapTwoArguments(list, "TRIMMEAN("); break;
            case 332: wrapTwoArguments(list, "TINV("); break;
            case 337: wrapTwoArgumentsAndPop(list, "POWER("); break;
            case 342: wrapLastArgument(list, "RADIANS("); break;
            case 343: wrapLastArgument(list, "DEGREES("); break;
            case 346: wrapTwoArguments(list, "COUNTIF("); break;
            case 347: wrapLastArgument(list, "COUNTBLANK("); break;
            default: {
                // any other function with a fixed argument count from the function table
                FunctionDef info = FunctionDef.byIndex(code & 65535);
                if (info == null) {
                    return;
                }
                // getStart supplies the argument count, and each of those arguments must already
                // have an entry.
                int count = info.signature.getStart();
                if (list.size() < count) {
                    return;
                }
                // Separators go in from the last argument back to the second, as traced in
                // wrapArgumentsFromEnd, so the smaller offsets still to be used stay valid.
                for (int i = 1; i < count; i++) {
                    int separator = (Integer) ListAccess.getFromEnd(list, i);
                    this.text.insert(separator, ';');
                }
                int start = list.get(list.size() - count);
                // The name goes in front of the first argument; for entries 0, 2, 4 start is 0, so
                // the name lands before the first operand.
                this.text.insert(start, info.name + "(");
                if (count > 1) {
                    int size = list.size();
                    // removeRange is given the index of the second argument's entry and count - 1,
                    // the number of entries after the first argument's; for entries 0, 2, 4 and
                    // count 3 that is index 1 and 2.
                    ListUtil.removeRange(list, size - count + 1, count - 1);
                }
                // The top entry is set to the call's start so the whole call counts as one operand
                // for any enclosing call.
                if (list.size() > 0) {
                    list.set(list.size() - 1, start);
                }
                this.text.append(")");
                break;
            }
        }
    }

    /** Function without arguments: the call starts at the current end of the text. */
    private void appendEmptyCall(ArrayList<Integer> list, String name) {
        // The new entry makes the call an operand of its own, so a later call can wrap it like any
        // other argument.
        ListUtil.add(this.text.length(), list);
        this.text.append(name);
        this.text.append(")");
    }

    /** Function with one argument: the name goes in front of the last argument. */
    private void wrapLastArgument(ArrayList<Integer> list, String name) {
        // The list is left unchanged because the last entry already equals the call's start, the
        // point where the name goes. Example: text "1+A1" with entries 0 and 2 and SQRT gives
        // "1+SQRT(A1)", entries still 0 and 2.
        int start = (Integer) ListAccess.getFromEnd(list, 1);
        this.text.insert(start, name);
        this.text.append(")");
    }

    /** Two arguments; the start of the last argument is dropped from the list afterwards. */
    private void wrapTwoArgumentsAndPop(ArrayList<Integer> list, String name) {
        // With fewer than two entries the text is left unchanged and no ')' is added.
        if (list.size() < 2) {
            return;
        }
        int second = (Integer) ListAccess.getFromEnd(list, 1);
        // The helper's result is the insertion point for the name.
        int start = (Integer) n_2.d(this.text, second, ';', list, 2);
        this.text.insert(start, name);
        // Only the top entry is removed; unlike wrapTwoArguments, the entry left on top is not
        // reset to start.
        list.remove(list.size() - 1);
        this.text.append(")");
    }

    /**
     * Two-argument call in which the top entry is reset to start when the insert helper returns a
     * positive value.
     */
    private void wrapTwoArguments(ArrayList<Integer> list, String name) {
        if (list.size() < 2) {
            return;
        }
        int second = (Integer) ListAccess.getFromEnd(list, 1);
        int start = (Integer) n_2.d(this.text, second, ';', list, 2);
        if (MediaStateHelper.insertAndRemove(this.text, start, name, list, 1) > 0) {
            list.set(list.size() - 1, start);
        }
        this.text.append(")");
    }

    /**
     * General multi-argument call: count is both the minimum number of entries and the number of
     * arguments joined by ';'. insertCount and removeCount go to the insert and removal helpers,
     * and pushWhenEmpty adds start back as an entry if the list ends up empty, so the call still
     * has an operand.
     */
    private void wrapArguments(ArrayList<Integer> list, String name, int count, int insertCount, int removeCount,
            boolean pushWhenEmpty) {
        if (list.size() < count) {
            return;
        }
        // Separators are inserted from the last argument backwards, for the reason traced in
        // wrapArgumentsFromEnd.
        for (int i = 1; i < count; i++) {
            int separator = (Integer) ListAccess.getFromEnd(list, i);
            this.text.insert(separator, ';');
        }
        int start = (Integer) ListAccess.getFromEnd(list, count);
        ListUtil.removeRange(list, MediaItemListHelper.insertAndCount(this.text, start, name, list, insertCount),
                removeCount);
        if (list.size() > 0) {
            list.set(list.size() - 1, start);
        } else if (pushWhenEmpty) {
            ListUtil.add(start, list);
        }
        this.text.append(")");
    }

    /**
     * Works like wrapArguments with both helper counts equal to count - 1, but the top entry is
     * not reset afterwards.
     */
    private void wrapArgumentsFromEnd(ArrayList<Integer> list, String name, int count) {
        if (list.size() < count) {
            return;
        }
        // Going from the last argument backwards keeps earlier offsets valid, since each insert
        // shifts only text to its right. Example: text "A1B1C1", entries 0, 2, 4 and count 3:
        // inserting at 4 gives "A1B1;C1", then at 2 gives "A1;B1;C1". Going left to right, the
        // second insert would hit the old offset 4 and give "A1;B;1C1".
        for (int i = 1; i < count; i++) {
            int separator = list.get(list.size() - i);
            this.text.insert(separator, ';');
        }
        // start is the first argument's entry, 0 in the example.
        int start = list.get(list.size() - count);
        ListUtil.removeRange(list, MediaItemListHelper.insertAndCount(this.text, start, name, list, count - 1),
                count - 1);
        this.text.append(")");
    }

    /**
     * Reads a 16-bit index at offset and looks up its extern sheet entry. It returns "#REF!" with
     * error[0] set when that entry's first sheet is outside 0..sheetCount-1, and otherwise returns
     * the text from NameResolver. error needs at least one element and is cleared first, so a
     * reused array never keeps an earlier failure.
     */
    public final String decodeName(byte[] data, int offset, boolean[] error) {
        error[0] = false;
        int index = ByteUtil.readShort(offset, data) & 0xFFFF;
        int sheet = this.workbook.externSheets.getEntry(index).firstSheet;
        // Catches a negative first sheet as well as one at or past the sheet count.
        if (sheet < 0 || sheet >= this.workbook.getSheetCount()) {
            error[0] = true;
            return "#REF!";
        }
        return NameResolver.resolve(index, this.workbook, 0, null);
    }

    /**
     * Reads an inline array constant starting at position and appends it to text as "{...}", with
     * ',' between columns and ';' between rows. The start of '{' is pushed so the array counts as
     * one operand. The header is a column byte and a 16-bit row count, both stored minus one, so a
     * header of 1 and 0 means 2 columns and 1 row.
     */
    public final void decodeArray(byte[] data, ArrayList<Integer> list) {
        StringBuilder sb = this.text;
        ListUtil.add(sb.length(), list);
        sb.append('{');
        // Allows at most 256 columns and 65536 rows, since a stored 0 already means one.
        int columns = (data[this.position] & 255) + 1;
        this.position++;
        int rows = (ByteUtil.readShort(this.position, data) & 65535) + 1;
        this.position += 2;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                byte type = data[this.position];
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 4) {
                                // an unknown element type leaves the position where it is, so every
                                // remaining element is skipped and only the row separators follow
                                if (type != 16) {
                                    // Writes one ';' for each row after the current one, so the
                                    // output keeps its row separators and closing brace.
                                    for (int rest = row; rest < rows - 1; rest++) {
                                        this.text.append(';');
                                    }
                                    this.text.append('}');
                                    return;
                                }
                                // Type 16 is an error whose code byte follows the type byte.
                                this.text.append(ErrorConstant.stringForCode(data[this.position + 1]));
                                if (column != columns - 1) {
                                    this.text.append(',');
                                }
                            } else {
                                // Type 4 is a boolean whose byte after the type is 1 for TRUE; any
                                // other value prints FALSE.
                                this.text.append(data[this.position + 1] == 1 ? "TRUE" : "FALSE");
                                if (column != columns - 1) {
                                    this.text.append(',');
                                }
                            }
                            // Booleans and errors, like empty and number elements, take a fixed 9
                            // bytes: the type byte plus an 8-byte slot.
                            this.position += 9;
                        } else {
                            // Type 2 is a string: a 16-bit character count, a flag byte, then the
                            // characters.
                            int start = this.position + 1;
                            this.position = start;
                            int length = ByteUtil.readShort(start, data) & 65535;
                            this.text.append("\"");
                            if (length != 0) {
                                Charsets charset;
                                // A flag of 0 means one byte per character; otherwise two, so the
                                // byte length doubles and 3 characters take 6 bytes.
                                if (data[this.position + 2] == 0) {
                                    charset = Charsets.singleByte();
                                } else {
                                    charset = Charsets.doubleByte();
                                    length *= 2;
                                }
                                String value = charset.decode(data, this.position + 3, length);
                                // Moves the cursor past count, flag and characters: for 3
                                // single-byte characters it ends 7 bytes after the type byte.
                                this.position += length + 3;
                                if (!StringUtil.isEmpty(value)) {
                                    // Quotes inside the string are doubled so the literal stays
                                    // within its enclosing quotes.
                                    value = StringUtil.replace(value, "\"", "\"\"");
                                }
                                this.text.append(value);
                            } else {
                                // An empty string still has its count and flag bytes, so 3 bytes
                                // are skipped.
                                this.position += 3;
                            }
                            this.text.append("\"");
                            if (column != columns - 1) {
                                this.text.append(',');
                            }
                        }
                    } else {
                        // Type 1 is a number stored as 8 bytes after the type byte; StringBuilder
                        // prints the double in Java's form, so 1 becomes "1.0".
                        int start = this.position + 1;
                        this.position = start;
                        this.text.append(ByteUtil.readDouble(start, data));
                        this.position += 8;
                        if (column != columns - 1) {
                            this.text.append(',');
                        }
                    }
                } else {
                    // Type 0 is an empty element that writes nothing but still fills the 9-byte
                    // slot, so adjacent separators appear, as in "{1.0,,3.0}".
                    this.position += 9;
                    if (column != columns - 1) {
                        this.text.append(',');
                    }
                }
            }
            // Example: 2 rows holding the numbers 1 to 4 give "{1.0,2.0;3.0,4.0}".
            if (row != rows - 1) {
                this.text.append(';');
            }
        }
        this.text.append('}');
    }
}

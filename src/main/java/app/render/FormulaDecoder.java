/*
 * Turns the RPN token bytes of a spreadsheet formula into formula text, and separately rebuilds
 * packets from paged input whose pages carry a table of segment lengths. In formula mode,
 * parseFormula walks the tokens and writes text into one reused StringBuilder, while a list of
 * start indexes records where each operand's text begins, so operators, separators and function
 * names can later be inserted in front of operands already written. appendArray, appendFunction,
 * sheetName and the static reference formatters all write into that same flow. In page mode, set
 * up by the no-argument constructor, the same four fields hold a segment table, a packet buffer, a
 * completion flag and a segment index, and fillBuffer with readLength assembles one packet per
 * call. An instance only works in the mode of its constructor, because the casts on buffer and
 * context throw ClassCastException otherwise.
 */
package app.render;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.di.ByteInput;
import app.ads.di.DecodeException;
import app.ads.di.ReadBuffer;
import app.ads.di.SegmentTable;
import app.chart3.AxisLayout;
import app.util.ByteUtil;
import app.util.StringUtils;
import geometry.ArcMath;
import glyph.GlyphIndexUtils;
import numeric.DoubleFormat;
import operand.OperandStack;
import app.util.StringUtil;

/**
 * All state of a decode lives in the public fields, and the methods both read and overwrite them:
 * parseFormula clears and refills the StringBuilder and moves dataPos, and fillBuffer moves
 * nextOffset and dataPos. One instance therefore serves one decode at a time.
 */
public final class FormulaDecoder {
    // Output StringBuilder, or the segment table when reading pages
    public Object buffer;
    // Workbook, or the packet buffer when reading pages
    public final Object context;
    // Whether cell references are wrapped in []; when reading pages, whether the packet is complete
    public boolean wrapRefs;
    // Length of the RPN array; when reading pages, the next segment index
    public int nextOffset;
    // Current data reading offset
    public int dataPos;

    /**
     * Formats a relative 3D cell reference.
     *
     * @param pos       offset of the reference
     * @param rowOffset row of the referencing cell
     * @param colOffset column of the referencing cell
     * @param data      the array of bytes
     * @return a String representation of the reference
     */
    public static String formatRef3d(int pos, int rowOffset, int colOffset, byte[] data) {
        // The flags byte at pos + 5 follows the row field at pos and the column field at pos + 4.
        // The same byte is handed to both resolvers together with the referencing cell's row or
        // column, and it is read again below to decide the '$' markers.
        int flagsPos = pos + 5;
        int row = GlyphIndexUtils.resolveRow(data, pos, rowOffset, data[flagsPos]);
        int col = GlyphIndexUtils.resolveColumn(data, pos + 4, colOffset, data[flagsPos]);
        byte behaviour = data[flagsPos];
        StringBuilder result = new StringBuilder();
        int flags = behaviour & 0xff;
        // A clear 0x40 bit puts '$' before the column and a clear 0x80 bit puts it before the row,
        // the same test that formatCellRef and formatArea apply. Flags 0 give "$" + column text +
        // "$" + row, and flags 0xC0 give neither marker.
        if ((flags & 0x40) == 0) {
            result.append('$');
        }
        StreamCopier.appendColumn(col, result);
        if ((flags & 0x80) == 0) {
            result.append('$');
        }
        // Stored rows are zero-based and printed rows are one-based, so a resolved row of 4 is
        // written as "5".
        row++;
        return StringUtils.asString(result.append(Integer.toString(row)));
    }

    /**
     * Reads the binary data of a formula and returns its text representation,
     * starting with '='.
     * @param data Formula to be parsed
     * @param rowOffset Row of the cell holding the formula
     * @param colOffset Column of the cell holding the formula
     * @return the formula text, or null if it holds an unsupported token
     */
    public final String parseFormula(byte[] data, int rowOffset, int colOffset) {
        // The formula bytes start with a four-byte RPN length, and tokens run from offset 4 up to
        // rpnEnd. Four more bytes follow before the data list, which array tokens read through
        // dataPos. For an RPN length of 10, tokens occupy offsets 4 to 13 and the data list begins
        // at 18. nextOffset keeps the RPN length for the rest of the call.
        final int dataLength = data.length;
        // Length of the RPN array, stored ahead of it
        int rpnEnd = (nextOffset = ByteUtil.readInt(0, data)) + 4;
        // Offset of optional data list
        dataPos = rpnEnd + 4;
        // Object keeping all parsed formulas pieces
        StringBuilder buf = (StringBuilder) buffer;
        // Clearing because output buffer is reused
        buf.delete(0, buf.length());

        // The following stack contains indexes of start points
        // of every single parsed formula output string.
        ArrayList output = new ArrayList<>();
        // deleted and sheetName live across tokens and are only used by the sheet-qualified
        // reference cases. sheetName() clears the flag on every call, so a deleted sheet seen
        // earlier never marks a later reference.
        boolean deleted = false;
        String sheetName = null;
        // Each pass reads one token id at rpnPos, and its case must move rpnPos past all of that
        // token's bytes. An id without a case returns null for the whole formula. A new case that
        // failed to advance rpnPos would make this loop run without end.
        int rpnPos = 4;
        while (rpnPos < rpnEnd) {
            // Operand ids come in three groups 32 apart that decode the same way, for example 36,
            // 68 and 100 for a cell reference, so those ids share one case body.
            byte ptg = data[rpnPos];
            switch (ptg) {
                case 25: { // attribute
                    // Attribute tokens take four bytes: the id, a grbit byte and two more. With
                    // the id at p, rpnPos becomes p + 1 here and ends at p + 4. When grbit is 4,
                    // the two-byte value read at p + 4 is also skipped over, so the next token
                    // starts at p + 4 + skip.
                    rpnPos++;
                    int[] ptrRpnPos = {rpnPos};
                    byte grbit = data[rpnPos];
                    // With grbit 4 nothing is written and the start-index list is untouched; only
                    // the token position moves.
                    if (grbit == 4) {
                        rpnPos += 3;
                        ptrRpnPos[0] = rpnPos;
                        int skip = ByteUtil.readShort(rpnPos, data) & 0xFFFF;
                        ptrRpnPos[0] += skip;
                    } else if (grbit == 16) {
                        // With grbit 16, the text from the index given by ArcMath.itemAt(output,
                        // -1) to the end of the buffer is wrapped in "SUM(" and ")". The
                        // start-index list is left as it is, so the wrapped text keeps its start
                        // index.
                        int pos = (Integer) ArcMath.itemAt(output, -1);
                        buf.insert(pos, "SUM(");
                        buf.append(")");
                        ptrRpnPos[0] += 3;
                    } else {
                        // Any other grbit value is stepped over without output: p + 1 plus three
                        // bytes lands on p + 4.
                        rpnPos += 3;
                        ptrRpnPos[0] = rpnPos;
                    }
                    rpnPos = ptrRpnPos[0];
                    break;
                }
                case 3: {
                    // The two operand texts already sit next to each other in buf, so inserting
                    // the operator at the start index of the second operand, read from the top of
                    // output, puts it between them. With buf "A1B1" and starts [0, 2], inserting
                    // '+' at 2 gives "A1+B1". Cases 3 to 17 all follow this pattern and differ
                    // only in the text they insert.
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '+');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 4: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '-');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 5: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '*');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 6: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '/');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 7: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '^');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 8: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '&');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 9: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '<');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                // Two-character operators such as "<=" go in with a single String insert, which
                // moves the text of the second operand two places to the right.
                case 10:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), "<=");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                case 11: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '=');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 12:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), ">=");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                case 13: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    buf.insert(pos, '>');
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                }
                case 14:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), "<>");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                // Cases 15, 16 and 17 insert a space, a ';' and a ':' between two operands, in the
                // same way as the arithmetic operators.
                case 15:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), " ");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                case 16:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), ";");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                case 17:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), ":");
                    androidx.fragment.app.b1_2.j(output, 1);
                    rpnPos++;
                    break;
                // Unary plus and minus insert a sign before the top operand only and leave the
                // start-index list alone. The stored start now points at the sign, so "A1" becomes
                // "-A1", and a later operator is inserted before the '-'.
                case 18:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), "+");
                    rpnPos++;
                    break;
                case 19:
                    buf.insert((Integer) ListAccess.fromTop(output, 1), "-");
                    rpnPos++;
                    break;
                // Percent is appended at the end of the whole buffer rather than at an operand
                // start, so it follows the most recent text: "A1+B1" becomes "A1+B1%".
                case 20:
                    buf.append("%");
                    rpnPos++;
                    break;
                case 21: {
                    int pos = (Integer) ListAccess.fromTop(output, 1);
                    // Parentheses enclose everything from the top operand's start to the end of
                    // buf. The start index stays correct because '(' is inserted exactly at it.
                    buf.insert(pos, "(");
                    buf.append(")");
                    rpnPos++;
                    break;
                }
                case 22:
                    // Token 22 is handed whole to OperandStack.pushOperand, and rpnPos continues
                    // from the offset it returns; this case writes nothing itself.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    break;
                case 23: { // string literal
                    // The character count is an unsigned short right after the id, and the text
                    // follows as chars * 2 bytes decoded by ByteCodec. With a count of 3, the six
                    // bytes from rpnPos + 2 are decoded. A count of 0 skips decoding entirely.
                    rpnPos++;
                    int chars = ByteUtil.readShort(rpnPos, data) & 0xFFFF;
                    String value = null;
                    if (chars != 0) {
                        // Quotes inside the literal are doubled
                        value = StringUtil.replaceAll(ByteCodec.getInstance().decode(data, rpnPos + 2, chars * 2), "\"", "\"\"");
                    }
                    rpnPos = ArcMath.advance(chars, 2, 2, rpnPos);
                    androidx.appcompat.widget.a_2.i(buf, output);
                    // The quotes are written even when the count is 0, so an empty literal appears
                    // as two adjacent double quotes in the formula.
                    buf.append("\"");
                    if (chars != 0) {
                        buf.append(value);
                    }
                    buf.append("\"");
                    break;
                }
                case 28: // error
                    // For an error token, pushOperand runs first and the code byte is read at the
                    // offset it returns. ErrorConstant.stringForCode turns that byte into the text
                    // written, and one more byte is then passed.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    buf.append(ErrorConstant.stringForCode(data[rpnPos]));
                    rpnPos++;
                    break;
                case 29: // boolean
                    // Boolean tokens are two bytes, the id and a value. Only a value byte of 0
                    // prints FALSE; any other value prints TRUE.
                    rpnPos++;
                    androidx.appcompat.widget.a_2.i(buf, output);
                    if (data[rpnPos] == 0) {
                        buf.append("FALSE");
                    } else {
                        buf.append("TRUE");
                    }
                    rpnPos++;
                    break;
                case 30: { // integer
                    // Integer tokens hold a 16-bit value after the id, three bytes in all. The
                    // 0xffff mask keeps the printed number in 0 to 65535 whatever sign readShort
                    // gives it, so all sixteen bits set print as "65535".
                    int value = ByteUtil.readShort(rpnPos + 1, data);
                    androidx.appcompat.widget.a_2.i(buf, output);
                    String[] table = DoubleFormat.TABLE;
                    buf.append(Integer.toString(value & 0xffff));
                    rpnPos += 3;
                    break;
                }
                case 31: { // number
                    // Number tokens hold an eight-byte double after the id, nine bytes in all.
                    // Values of 1E21 and above, and values whose magnitude is at most 1e-21 (0
                    // included), are written by DoubleFormat.formatExponent. All others go through
                    // NumberText.format, so 2.5 uses NumberText while 0.0 uses formatExponent.
                    double value = ByteUtil.readDouble(rpnPos + 1, data);
                    androidx.appcompat.widget.a_2.i(buf, output);
                    if (!(value >= 1E21) && !(Math.abs(value) <= 1e-21)) {
                        buf.append(NumberText.format(value));
                    } else {
                        buf.append(DoubleFormat.formatExponent(value));
                    }
                    rpnPos += 9;
                    break;
                }
                case 32:
                case 64:
                case 96: { // array
                    if (this.dataPos == 0) {
                        this.dataPos = rpnPos + 4;
                    }
                    // Array values are not in the token but in the data list after the RPN.
                    // appendArray reads them from dataPos and leaves dataPos just after them, so a
                    // second array token reads the next block. The token itself takes eight bytes.
                    appendArray(data, output);
                    rpnPos += 8;
                    break;
                }
                case 33:
                case 65:
                case 97: { // function with fixed argument count
                    // Fixed-count function tokens are three bytes: the id, then a two-byte
                    // function number that appendFunction reads at rpnPos. The argument count is
                    // not stored; it is implied by the function number there.
                    rpnPos++;
                    appendFunction(rpnPos, output, data);
                    rpnPos += 2;
                    break;
                }
                case 34:
                case 66:
                case 98: { // function with variable argument count
                    // Variable-count function tokens are four bytes: the id, an unsigned
                    // argument-count byte at rpnPos, and a two-byte function number at rpnPos + 1.
                    // Every exit path adds three more, so the next token starts four bytes after
                    // the id.
                    rpnPos++;
                    int funcId = ByteUtil.readShort(rpnPos + 1, data);
                    int maskedId = funcId & 0xFFFF;
                    if (maskedId == 0xff) {
                        // Function id 255: only the parentheses are written
                        int top = (data[rpnPos] & 0xFF) - 1;
                        // Separators are inserted from the top operand downward. Each insertion
                        // lands at a higher index than the ones still to come, so the lower start
                        // indexes in output stay correct.
                        for (int j = 1; j < top; j++) {
                            int startIndex = (Integer) ListAccess.fromTop(output, j);
                            buf.insert(startIndex, ';');
                        }
                        // When output holds fewer entries than top, the '(' goes at the current
                        // end of buf and that position is recorded through AxisLayout.push.
                        int pos = output.size() - top;
                        if (pos < output.size()) {
                            pos = (Integer) output.get(pos);
                        } else {
                            pos = buf.length();
                            AxisLayout.push(pos, output);
                        }
                        buf.insert(pos, "(");
                        if ((data[rpnPos] & 0xFF) - 1 > 0) {
                            int size = output.size();
                            int count = data[rpnPos] & 0xFF;
                            // The removeRange call covers count - 1 entries starting at size -
                            // count + 1, which is the same count the general path below uses.
                            AxisLayout.removeRange(output, size - count + 1, count - 1);
                        }
                        buf.append(")");
                        rpnPos += 3;
                        break;
                    }
                    // ';' goes in before every argument but the first. For SUM with count 3 and
                    // starts [0, 2, 4] in "A1B1C1", ';' is inserted at 4 and then at 2, giving
                    // "A1;B1;C1", and pos becomes 0, the first argument's start.
                    for (int j = 1; j < (data[rpnPos] & 0xFF); j++) {
                        int startIndex = (Integer) ListAccess.fromTop(output, j);
                        buf.insert(startIndex, ';');
                    }
                    // A count of 0, or a count larger than output, leaves no argument start to
                    // use. The name then goes at the end of buf, and that position is recorded
                    // through AxisLayout.push so the call still counts as one operand.
                    int pos = output.size() - (data[rpnPos] & 0xFF);
                    if (pos < output.size()) {
                        pos = (Integer) output.get(pos);
                    } else {
                        pos = buf.length();
                        AxisLayout.push(pos, output);
                    }
                    // The listed ids insert a fixed name before the first argument. Ids 13 and 204
                    // both give DOLLAR(. Ids with no case fall back to FunctionDef and its name.
                    switch (funcId) {
                        case 0:
                            buf.insert(pos, "COUNT(");
                            break;
                        case 1:
                            buf.insert(pos, "IF(");
                            break;
                        case 4:
                            buf.insert(pos, "SUM(");
                            break;
                        case 5:
                            buf.insert(pos, "AVERAGE(");
                            break;
                        case 6:
                            buf.insert(pos, "MIN(");
                            break;
                        case 7:
                            buf.insert(pos, "MAX(");
                            break;
                        case 8:
                            buf.insert(pos, "ROW(");
                            break;
                        case 9:
                            buf.insert(pos, "COLUMN(");
                            break;
                        case 11:
                            buf.insert(pos, "NPV(");
                            break;
                        case 12:
                            buf.insert(pos, "STDEV(");
                            break;
                        case 13:
                        case 204:
                            buf.insert(pos, "DOLLAR(");
                            break;
                        case 14:
                            buf.insert(pos, "FIXED(");
                            break;
                        case 28:
                            buf.insert(pos, "LOOKUP(");
                            break;
                        case 29:
                            buf.insert(pos, "INDEX(");
                            break;
                        case 36:
                            buf.insert(pos, "AND(");
                            break;
                        case 37:
                            buf.insert(pos, "OR(");
                            break;
                        case 46:
                            buf.insert(pos, "VAR(");
                            break;
                        case 49:
                            buf.insert(pos, "LINEST(");
                            break;
                        case 50:
                            buf.insert(pos, "TREND(");
                            break;
                        case 51:
                            buf.insert(pos, "LOGEST(");
                            break;
                        case 52:
                            buf.insert(pos, "GROWTH(");
                            break;
                        case 56:
                            buf.insert(pos, "PV(");
                            break;
                        case 57:
                            buf.insert(pos, "FV(");
                            break;
                        case 59:
                            buf.insert(pos, "PMT(");
                            break;
                        case 62:
                            buf.insert(pos, "IRR(");
                            break;
                        case 64:
                            buf.insert(pos, "MATCH(");
                            break;
                        case 70:
                            buf.insert(pos, "WEEKDAY(");
                            break;
                        case 78:
                            buf.insert(pos, "OFFSET(");
                            break;
                        case 82:
                            buf.insert(pos, "SEARCH(");
                            break;
                        case 100:
                            buf.insert(pos, "CHOOSE(");
                            break;
                        case 101:
                            buf.insert(pos, "HLOOKUP(");
                            break;
                        case 102:
                            buf.insert(pos, "VLOOKUP(");
                            break;
                        case 109:
                            buf.insert(pos, "LOG(");
                            break;
                        case 115:
                            buf.insert(pos, "LEFT(");
                            break;
                        case 116:
                            buf.insert(pos, "RIGHT(");
                            break;
                        case 120:
                            buf.insert(pos, "SUBSTITUTE(");
                            break;
                        case 124:
                            buf.insert(pos, "FIND(");
                            break;
                        case 125:
                            buf.insert(pos, "CELL(");
                            break;
                        case 144:
                            buf.insert(pos, "DDB(");
                            break;
                        case 148:
                            buf.insert(pos, "INDIRECT(");
                            break;
                        case 169:
                            buf.insert(pos, "COUNTA(");
                            break;
                        case 183:
                            buf.insert(pos, "PRODUCT(");
                            break;
                        case 193:
                            buf.insert(pos, "STDEVP(");
                            break;
                        case 194:
                            buf.insert(pos, "VARP(");
                            break;
                        case 197:
                            buf.insert(pos, "TRUNC(");
                            break;
                        case 216:
                            buf.insert(pos, "RANK(");
                            break;
                        case 219:
                            buf.insert(pos, "ADDRESS(");
                            break;
                        case 220:
                            buf.insert(pos, "DAYS360(");
                            break;
                        case 227:
                            buf.insert(pos, "MEDIAN(");
                            break;
                        case 228:
                            buf.insert(pos, "SUMPRODUCT(");
                            break;
                        case 269:
                            buf.insert(pos, "AVEDEV(");
                            break;
                        case 270:
                            buf.insert(pos, "BETADIST(");
                            break;
                        case 272:
                            buf.insert(pos, "BETAINV(");
                            break;
                        case 317:
                            buf.insert(pos, "PROB(");
                            break;
                        case 318:
                            buf.insert(pos, "DEVSQ(");
                            break;
                        case 319:
                            buf.insert(pos, "GEOMEAN(");
                            break;
                        case 320:
                            buf.insert(pos, "HARMEAN(");
                            break;
                        case 321:
                            buf.insert(pos, "SUMSQ(");
                            break;
                        case 322:
                            buf.insert(pos, "KURT(");
                            break;
                        case 323:
                            buf.insert(pos, "SKEW(");
                            break;
                        case 324:
                            buf.insert(pos, "ZTEST(");
                            break;
                        case 329:
                            buf.insert(pos, "PERCENTRANK(");
                            break;
                        case 330:
                            buf.insert(pos, "MODE(");
                            break;
                        case 336:
                            buf.insert(pos, "CONCATENATE(");
                            break;
                        case 344:
                            buf.insert(pos, "SUBTOTAL(");
                            break;
                        case 345:
                            buf.insert(pos, "SUMIF(");
                            break;
                        case 354:
                            buf.insert(pos, "ROMAN(");
                            break;
                        case 358:
                            buf.insert(pos, "GETPIVOTDATA(");
                            break;
                        case 359:
                            buf.insert(pos, "HYPERLINK(");
                            break;
                        case 361:
                            buf.insert(pos, "AVERAGEA(");
                            break;
                        case 363:
                            buf.insert(pos, "MINA(");
                            break;
                        case 364:
                            buf.insert(pos, "STDEVPA(");
                            break;
                        case 366:
                            buf.insert(pos, "STDEVA(");
                            break;
                        case 367:
                            buf.insert(pos, "VARA(");
                            break;
                        default:
                            // An id that is neither listed nor known to FunctionDef leaves through
                            // continue. No name, '(' or ')' is written, and any separators
                            // inserted above stay in buf.
                            FunctionDef func = FunctionDef.byIndex(maskedId);
                            if (func == null) {
                                rpnPos += 3;
                                continue;
                            }
                            buf.insert(pos, func.name + "(");
                            break;
                    }
                    // The start indexes of all arguments after the first are dropped: count - 1
                    // entries from size - count + 1. With count 3 and size 3, entries 1 and 2 go
                    // and [0] remains, so the first start now marks the whole call. ')' then
                    // closes it at the end of buf.
                    if ((data[rpnPos] & 0xFF) - 1 > 0) {
                        int size = output.size();
                        int count = data[rpnPos] & 0xFF;
                        AxisLayout.removeRange(output, size - count + 1, count - 1);
                    }
                    buf.append(")");
                    rpnPos += 3;
                    break;
                }
                case 35:
                case 67:
                case 99: { // defined name
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    // Defined-name tokens hold a one-based two-byte index at the offset
                    // pushOperand returns, so a stored 1 selects entry 0 of the workbook's defined
                    // names. The name is written after a "$$" prefix, and four bytes are passed.
                    int index = (ByteUtil.readShort(rpnPos, data) & 0xFFFF) - 1;
                    buf.append("$$");
                    buf.append(((Workbook2) context).definedNames.getEntry(index).blob.name);
                    rpnPos += 4;
                    break;
                }
                case 36:
                case 68:
                case 100: { // cell reference
                    // Cell references span six bytes: a four-byte row, the column read at offset 4
                    // and the flags byte at offset 5. formatCellRef turns these into text, and the
                    // wrapped form is chosen when wrapRefs is set.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (!wrapRefs)
                        buf.append(formatCellRef(rpnPos, data));
                    else
                        buf.append(android.support.v4.media.b_2.i("[.").append(formatCellRef(rpnPos, data)).append("]").toString());
                    rpnPos += 6;
                    break;
                }
                case 37:
                case 69:
                case 101: { // area
                    // Areas span twelve bytes: the first and last rows as ints at offsets 0 and 4,
                    // the columns read at 8 and 10, and flag bytes at 9 and 11, as formatArea
                    // reads them.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (!wrapRefs)
                        buf.append(formatArea(rpnPos, data));
                    else
                        buf.append(android.support.v4.media.b_2.i("[.").append(formatArea(rpnPos, data)).append("]").toString());
                    rpnPos += 12;
                    break;
                }
                // These ids are stepped over without writing text or touching the start-index
                // list; each group of three takes seven bytes.
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    rpnPos += 7;
                    break;
                // Ids 41, 73 and 105 are likewise passed over silently, three bytes each.
                case 41:
                case 73:
                case 105:
                    rpnPos += 3;
                    break;
                case 42:
                case 74:
                case 106: { // deleted cell reference
                    // A deleted cell reference writes the fixed #REF! placeholder in place of a
                    // reference, so the operand still has text, and passes seven bytes.
                    androidx.appcompat.widget.a_2.i(buf, output);
                    if (wrapRefs)
                        buf.append("[.#REF!#REF!]");
                    else
                        buf.append(".#REF!#REF!");
                    rpnPos += 7;
                    break;
                }
                case 43:
                case 75:
                case 107: { // deleted area
                    // A deleted area writes the same placeholder as a deleted cell but passes
                    // thirteen bytes, one more than a live area's twelve-byte body.
                    androidx.appcompat.widget.a_2.i(buf, output);
                    if (wrapRefs)
                        buf.append("[.#REF!#REF!]");
                    else
                        buf.append(".#REF!#REF!");
                    rpnPos += 13;
                    break;
                }
                case 44:
                case 76:
                case 108: { // relative cell reference
                    // Relative references go through formatRef3d, which applies the referencing
                    // cell's rowOffset and colOffset. The token body is six bytes, as for a plain
                    // cell reference.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs)
                        buf.append(android.support.v4.media.b_2.i("[.").append(formatRef3d(rpnPos, rowOffset, colOffset, data)).append("]").toString());
                    else
                        buf.append(formatRef3d(rpnPos, rowOffset, colOffset, data));
                    rpnPos += 6;
                    break;
                }
                case 45:
                case 77:
                case 109: { // relative area
                    // Relative areas use formatSheetArea with the same rowOffset and colOffset and
                    // the twelve-byte layout of plain areas.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs)
                        buf.append(android.support.v4.media.b_2.i("[.").append(formatSheetArea(rpnPos, rowOffset, colOffset, data)).append("]").toString());
                    else
                        buf.append(formatSheetArea(rpnPos, rowOffset, colOffset, data));
                    rpnPos += 12;
                    break;
                }
                case 57:
                case 89:
                case 121: { // external name
                    // External names start with two bytes that index externSheets, and its first
                    // value selects a book link; a link marked missing counts as none. With no
                    // link, the second index names one of the workbook's defined names. An
                    // external link names an entry of its refs list, written in upper case. A link
                    // that is neither makes the whole method return null.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    Workbook2 wb = (Workbook2) context;
                    int index = ByteUtil.readShort(rpnPos, data) & 0xFFFF;
                    int sbIndex = wb.externSheets.getFirstValue(index);
                    RowCell pb = null;
                    // The size check keeps sbIndex inside bookLinks. An index past the end, or a
                    // null bookLinks, falls back to the workbook's own names.
                    if (wb.bookLinks != null && sbIndex < wb.bookLinks.size()) {
                        pb = wb.bookLinks.getEntry(sbIndex);
                        if (pb.isMissing())
                            pb = null;
                    }
                    rpnPos += 2;
                    // The name index is one-based in both branches, so each branch subtracts one
                    // before its lookup.
                    int _index = ByteUtil.readShort(rpnPos, data) & 0xFFFF;
                    if (pb == null) {
                        _index--;
                        NameEntry nt = wb.definedNames.getEntry(_index);
                        buf.append(nt.blob.name);
                    } else if (!pb.isExternal()) {
                        return null;
                    } else {
                        _index--;
                        ArrayList list = pb.refs;
                        // toUpperCase() without a Locale argument follows the default locale of
                        // the JVM.
                        String xn = ((TokenWriter) list.get(_index)).writer.name.toUpperCase();
                        buf.append(xn);
                    }
                    rpnPos += 4;
                    break;
                }
                case 58:
                case 90:
                case 122: { // cell reference on a sheet
                    // Sheet-qualified cells put two bytes of extern-sheet index before the six
                    // reference bytes. The text reads sheet name, '.', reference; it becomes
                    // ".#REF!#REF!" when the sheet index is out of range, and is enclosed in '['
                    // and ']' when wrapRefs is set.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs)
                        buf.append("[");
                    // Java has no out parameters, so the deleted flag travels in a one-element
                    // array that sheetName() fills and that is copied back at once.
                    boolean[] deletedRef = { deleted };
                    sheetName = sheetName(data, rpnPos, deletedRef);
                    deleted = deletedRef[0];
                    if (deleted) {
                        rpnPos += 2;
                        buf.append(".#REF!#REF!");
                    } else {
                        buf.append(sheetName);
                        buf.append('.');
                        rpnPos += 2;
                        buf.append(formatCellRef(rpnPos, data));
                    }
                    if (wrapRefs)
                        buf.append(']');
                    // Both branches have already passed the two sheet-index bytes, so the whole
                    // body after the offset pushOperand returned is 2 + 6 = 8 bytes.
                    rpnPos += 6;
                    break;
                }
                case 59:
                case 91:
                case 123: { // area on a sheet
                    // Sheet-qualified areas are two index bytes plus the twelve area bytes,
                    // fourteen in all, written as sheet name, '.', area.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs) {
                        buf.append('[');
                    }
                    boolean[] deletedRef = { deleted };
                    sheetName = sheetName(data, rpnPos, deletedRef);
                    deleted = deletedRef[0];
                    if (deleted) {
                        rpnPos += 2;
                        buf.append(".#REF!#REF!");
                    } else {
                        buf.append(sheetName);
                        buf.append('.');
                        rpnPos += 2;
                        buf.append(formatArea(rpnPos, data));
                    }
                    if (wrapRefs)
                        buf.append(']');
                    rpnPos += 12;
                    break;
                }
                case 60:
                case 92:
                case 124: { // deleted cell reference on a sheet
                    // A deleted sheet-qualified cell keeps the placeholder text and passes eight
                    // bytes, matching the live form.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs)
                        buf.append('[');
                    buf.append(".#REF!#REF!");
                    if (wrapRefs)
                        buf.append(']');
                    rpnPos += 8;
                    break;
                }
                case 61:
                case 93:
                case 125: { // deleted area on a sheet
                    // A deleted sheet-qualified area passes fourteen bytes, matching the two index
                    // bytes and twelve area bytes of the live form.
                    rpnPos = OperandStack.pushOperand(buf, output, rpnPos, 1);
                    if (wrapRefs)
                        buf.append('[');
                    buf.append(".#REF!#REF!");
                    if (wrapRefs)
                        buf.append(']');
                    rpnPos += 14;
                    break;
                }
                default:
                    // An unknown token id ends the method with null, and whatever buf holds is
                    // left unused.
                    return null;
            }
        }
        // The '=' goes in front only after all tokens are written; tokens for A1, B1 and '+' end
        // as "=A1+B1".
        buf.insert(0, '=');
        return StringUtils.asString(buf);
    }

    /**
     * Reads the two-byte extern-sheet index at rpnPos and takes that entry's first sheet. If the
     * first sheet is below 0 or not below wb.size(), the flag is set and "#REF!" is returned; with
     * a size of 3, firstSheet values of -1 and 3 both count as deleted. Otherwise NameResolver
     * builds the name from the index. The flag is cleared first, so a true value left by the
     * caller never survives a valid lookup.
     */
    public final String sheetName(byte[] data, int rpnPos, boolean[] deleted) {
        deleted[0] = false;
        Workbook2 wb = (Workbook2) context;
        int idx = ByteUtil.readShort(rpnPos, data) & 0xFFFF;
        int ix = wb.externSheets.getEntry(idx).firstSheet;
        if (ix < 0 || ix >= wb.size()) {
            deleted[0] = true;
            return "#REF!";
        }
        return NameResolver.resolve(idx, wb, 0, null);
    }

    /**
     * Writes one inline array in braces from the data list at dataPos and leaves dataPos after the
     * values it consumed, so consecutive array tokens read consecutive blocks. The array counts as
     * one operand, because its text is appended at the end of buf after the call on the
     * start-index list.
     */
    public final void appendArray(byte[] data, ArrayList output) {
        StringBuilder buf = (StringBuilder) buffer;
        androidx.appcompat.widget.a_2.i(buf, output);
        buf.append('{');
        // Each block starts with two ints, the column count and then the row count; the second
        // read happens at dataPos + 4 through the compound assignment.
        final int cols = ByteUtil.readInt(dataPos, data);
        final int rows = ByteUtil.readInt(dataPos += 4, data);
        // The product is taken as long so large counts cannot wrap: 65536 * 65536 is 4294967296 as
        // a long but 0 as an int, which would pass the check. With 3 columns, 2 rows and 20 bytes
        // left, 6 <= 10, so the block is read. Zero or negative counts read nothing.
        dataPos += 4;
        // Every value takes at least two bytes, so dimensions that the remaining data cannot hold are not read
        final boolean readable = cols > 0 && rows > 0
                && (long) cols * rows <= (long) (data.length - dataPos) / 2;
        // Iterate the array and fill the result output object
        for (int i = 0; readable && i < rows; i++) {
            // Values are written row by row, with ',' between the columns of a row and ';' between
            // rows, so a 2 x 2 block of the numbers 1 to 4 prints {1.0,2.0;3.0,4.0}. When the
            // dimension check fails, only "{}" is written, and dataPos stays past the eight header
            // bytes.
            for (int j = 0; j < cols; j++) {
                // The type byte at dataPos selects how many bytes the value uses, so every case
                // must move dataPos by exactly that amount for the next value to line up.
                switch (data[dataPos]) {
                    case 1: // STRING
                        // Strings are the type byte, an unsigned two-byte character count, and
                        // count * 2 bytes for ByteCodec. A zero count moves just three bytes and
                        // writes no quotes at all, unlike string literal tokens.
                        dataPos++;
                        int len = ByteUtil.readShort(dataPos, data) & 0xFFFF;
                        if (len != 0) {
                            buf.append("\"");
                            String s = ByteCodec.getInstance().decode(data, dataPos + 2, len * 2);
                            dataPos += 2 + (len * 2);
                            buf.append(s);
                            buf.append("\"");
                        } else {
                            dataPos += 2;
                        }
                        if (j != (cols - 1)) {
                            buf.append(',');
                        }
                        break;
                    case 2: // BOOLEAN
                        // Booleans are two bytes, and only a value byte of exactly 1 counts as
                        // true. StringBuilder.append(boolean) writes the lower-case words true and
                        // false, not the TRUE and FALSE used for boolean tokens.
                        buf.append(data[dataPos + 1] == 1);
                        if (j != (cols - 1)) {
                            buf.append(',');
                        }
                        dataPos += 2;
                        break;
                    case 4: // ERROR
                        // Errors take five bytes in all: the type, a code byte passed to
                        // ErrorConstant.stringForCode as for error tokens, and three more.
                        buf.append(ErrorConstant.stringForCode(data[dataPos + 1]));
                        if (j != (cols - 1)) {
                            buf.append(',');
                        }
                        dataPos += 5;
                        break;
                    case 0: // NUMBER
                        dataPos++;
                        // Numbers are the type byte plus an eight-byte double, written by
                        // StringBuilder.append(double), so 3 prints as "3.0".
                        buf.append(ByteUtil.readDouble(dataPos, data));
                        dataPos += 8;

                        if (j != (cols - 1)) {
                            buf.append(',');
                        }
                        break;
                    default:
                        // Unknown value type: nothing is written and the offset stays
                        break;
                }
            }
            // End of the row reached, switch to the next row
            if (i != rows - 1) {
                buf.append(';');
            }
        }
        // The closing brace is written whether or not any values were read.
        buf.append('}');
    }

    /**
     * Writes a fixed-argument function whose two-byte number is at rpnPos; each case knows its own
     * argument count. One-argument functions insert the name before the top operand. Zero-argument
     * ones append it at the end. Multi-argument ones put ';' before each later argument and the
     * name before the first, and trim the start-index list. Every path that reaches the end closes
     * with ')'. The early returns taken when output holds fewer starts than the count write
     * nothing at all, not even ')'.
     */
    public final void appendFunction(int rpnPos, ArrayList output, byte[] data) {
        StringBuilder buf = (StringBuilder) buffer;
        int funcId = ByteUtil.readShort(rpnPos, data);
        int length;
        switch (funcId) {
            case 2:
                // The one-argument form with "A1" at start 0 becomes "ISNA(A1" here and "ISNA(A1)"
                // after the closing append, and the start index still points at the name, so the
                // call stays one operand.
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISNA(");
                break;
            case 3:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISERROR(");
                break;
            case 10:
                // Zero-argument functions have no operand to wrap, so the name is appended at the
                // current end and closed right away by the final ')', giving "NA()".
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("NA(");
                break;
            case 15:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "SIN(");
                break;
            case 16:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "COS(");
                break;
            case 17:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "TAN(");
                break;
            case 18:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ATAN(");
                break;
            case 19:
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("PI(");
                break;
            case 20:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "SQRT(");
                break;
            case 21:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "EXP(");
                break;
            case 22:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "LN(");
                break;
            case 23:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "LOG10(");
                break;
            case 24:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ABS(");
                break;
            case 25:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "INT(");
                break;
            case 26:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "SIGN(");
                break;
            case 27: {
                // Two-argument functions need two start indexes in output; with fewer, the method
                // returns at once and buf is left unchanged. Otherwise the top entry of output is
                // set to length only when the second call returns a positive value.
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "ROUND(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 30: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "REPT(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 31: {
                if (output.size() < 3) return;
                // The three-argument form puts ';' before the top two operands, the top one first
                // so the lower index is not shifted. Starts [0, 2, 4] in "A1B1C1" give "A1;B1;C1",
                // and start 0 is where the name goes. Entries are read with output.get against
                // size, taken before any insert; inserting into buf does not change those entries.
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "MID(", output, 2), 2);
                break;
            }
            case 32:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "LEN(");
                break;
            case 33:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "VALUE(");
                break;
            case 34:
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("TRUE(");
                break;
            case 35:
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("FALSE(");
                break;
            case 38:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "NOT(");
                break;
            case 39: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "MOD(", output, 2), 1);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 40:
                // The same three-argument separator placement, read through ListAccess.fromTop.
                // Afterwards the top entry of output is set to the first argument's start, where
                // the name was inserted.
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DCOUNT(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 41:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DSUM(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 42:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DAVERAGE(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 43: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "DMIN(", output, 2), 2);
                break;
            }
            case 44:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DMAX(", output, 2), 2);
                // DMAX, and DATE below, push the start index when output has become empty instead
                // of leaving the list empty as the other three-argument cases do.
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                } else {
                    AxisLayout.push(length, output);
                }
                break;
            case 45:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DSTDEV(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 47:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DVAR(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 48: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "TEXT(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 63:
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("RAND(");
                break;
            case 65:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DATE(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                } else {
                    AxisLayout.push(length, output);
                }
                break;
            case 66:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "TIME(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 67:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "DAY(");
                break;
            case 68:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "MONTH(");
                break;
            case 69:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "YEAR(");
                break;
            case 71:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "HOUR(");
                break;
            case 72:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "MINUTE(");
                break;
            case 73:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "SECOND(");
                break;
            case 74:
                androidx.appcompat.widget.a_2.i(buf, output);
                buf.append("NOW(");
                break;
            case 75:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "AREAS(");
                break;
            case 76:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ROWS(");
                break;
            case 77:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "COLUMNS(");
                break;
            case 83:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "TRANSPOSE(");
                break;
            case 97: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "ATAN2(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 98:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ASIN(");
                break;
            case 99:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ACOS(");
                break;
            case 105:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISREF(");
                break;
            case 111:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "CHAR(");
                break;
            case 112:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "LOWER(");
                break;
            case 113:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "UPPER(");
                break;
            case 114:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "PROPER(");
                break;
            case 117: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "EXACT(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 118:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "TRIM(");
                break;
            case 119:
                // The four-argument form inserts three separators at the top three starts, again
                // from the top down, and places the name before the fourth entry from the top;
                // removeRange then takes three entries.
                if (output.size() < 4) return;
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "REPLACE(", output, 3), 3);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 121:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "CODE(");
                break;
            case 127:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISTEXT(");
                break;
            case 128:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISNUMBER(");
                break;
            case 129:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISBLANK(");
                break;
            case 130:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "T(");
                break;
            case 131:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "N(");
                break;
            case 140:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "DATEVALUE(");
                break;
            case 141:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "TIMEVALUE(");
                break;
            case 142:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "SLN(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 143:
                if (output.size() < 4) return;
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "SYD(", output, 3), 3);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 163:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "MDETERM(");
                break;
            case 164:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "MINVERSE(");
                break;
            case 165: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "MMULT(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 184:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "FACT(");
                break;
            case 189:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DPRODUCT(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 190:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISNONTEXT(");
                break;
            case 195:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DSTDEVP(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 196:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DVARP(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 198:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ISLOGICAL(");
                break;
            case 199:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DCOUNTA(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 212: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "ROUNDUP(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 213: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "ROUNDDOWN(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 214:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ASC(");
                break;
            case 215:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "WIDECHAR(");
                break;
            case 221:
                // TODAY records the current end of buf before appending and pushes it afterwards,
                // so the new start index points at the first letter of the name.
                length = buf.length();
                buf.append("TODAY(");
                AxisLayout.push(length, output);
                break;
            case 229:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "SINH(");
                break;
            case 230:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "COSH(");
                break;
            case 231:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "TANH(");
                break;
            case 232:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ASINH(");
                break;
            case 233:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ACOSH(");
                break;
            case 234:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ATANH(");
                break;
            case 235:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "DGET(", output, 3), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 252: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                // The name is inserted at the position returned by the first call, and then the
                // top entry of output is removed directly with ArrayList.remove.
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "FREQUENCY(");
                output.remove(output.size() - 1);
                break;
            }
            case 273:
                if (output.size() < 4) return;
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "BINOMDIST(", output, 3), 3);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 274: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "CHIDIST(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 275: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "CHIINV(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 276: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "COMBIN(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 277:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "CONFIDENCE(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 278:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "CRITBINOM(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 279:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "EVEN(");
                break;
            case 280: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "EXPONDIST(", output, 2), 2);
                break;
            }
            case 281: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "FDIST(", output, 2), 2);
                break;
            }
            case 282: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "FINV(", output, 2), 2);
                break;
            }
            case 283:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "FISHER(");
                break;
            case 284:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "FISHERINV(");
                break;
            case 285: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "FLOOR(");
                output.remove(output.size() - 1);
                break;
            }
            case 286: {
                // Four arguments read through output.get: size is taken before the inserts, and
                // inserting into buf leaves the entries of output unchanged, so size - j still
                // names the same operands.
                if (output.size() < 4) return;
                int size = output.size();
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "GAMMADIST(", output, 3), 3);
                break;
            }
            case 287: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "GAMMAINV(", output, 2), 2);
                break;
            }
            case 288: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "CEILING(");
                output.remove(output.size() - 1);
                break;
            }
            case 289: {
                if (output.size() < 4) return;
                int size = output.size();
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "HYPGEOMDIST(", output, 3), 3);
                break;
            }
            case 290: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "LOGNORMDIST(", output, 2), 2);
                break;
            }
            case 291: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "LOGINV(", output, 2), 2);
                break;
            }
            case 292: {
                if (output.size() < 3) return;
                int size = output.size();
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "NEGBINOMDIST(", output, 2), 2);
                break;
            }
            case 293: {
                if (output.size() < 4) return;
                int size = output.size();
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) output.get(size - j), ';');
                }
                int start = (Integer) output.get(size - 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, start, "NORMDIST(", output, 3), 3);
                break;
            }
            case 294:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "NORMSDIST(");
                break;
            case 295:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "NORMINV(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 296:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "NORMSINV(");
                break;
            case 297:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "STANDARDIZE(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 298:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "ODD(");
                break;
            case 299: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "PERMUT(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 300:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "POISSON(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 301:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "TDIST(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 302:
                if (output.size() < 4) return;
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "WEIBULL(", output, 3), 3);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 303: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "SUMXMY2(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 304: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "SUMX2MY2(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 305: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "SUMX2PY2(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 306: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "CHITEST(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 307: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "CORREL(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 308: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "COVAR(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 309:
                if (output.size() < 3) return;
                for (int j = 1; j < 3; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 3);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "FORECAST(", output, 2), 2);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 310: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "FTEST(");
                output.remove(output.size() - 1);
                break;
            }
            case 311: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "INTERCEPT(");
                output.remove(output.size() - 1);
                break;
            }
            case 312: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "PEARSON(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 313: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "RSQ(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 314: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "STEYX(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 315: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "SLOPE(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 316:
                if (output.size() < 4) return;
                for (int j = 1; j < 4; j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                length = (Integer) ListAccess.fromTop(output, 4);
                AxisLayout.removeRange(output, android.support.v4.media.c_2.c(buf, length, "TTEST(", output, 3), 3);
                if (output.size() > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            case 325: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "LARGE(");
                output.remove(output.size() - 1);
                break;
            }
            case 326: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "SMALL(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 327: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "QUARTILE(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 328: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "PERCENTILE(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 331: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "TRIMMEAN(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 332: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "TINV(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 337: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                int pos = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                buf.insert(pos, "POWER(");
                output.remove(output.size() - 1);
                break;
            }
            case 342:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "RADIANS(");
                break;
            case 343:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "DEGREES(");
                break;
            case 346: {
                if (output.size() < 2) return;
                int start = (Integer) ListAccess.fromTop(output, 1);
                length = (Integer) androidx.recyclerview.widget.n_2.d(buf, start, ';', output, 2);
                if (android.support.v4.media.d_2.f(buf, length, "COUNTIF(", output, 1) > 0) {
                    output.set(output.size() - 1, length);
                }
                break;
            }
            case 347:
                buf.insert((Integer) ListAccess.fromTop(output, 1), "COUNTBLANK(");
                break;
            default: {
                // Ids without a case go to FunctionDef.byIndex, and its signature's getStart() is
                // used as the argument count for the same separator, name and trimming steps as
                // the variable-count path. With a count of 2 and starts [0, 3], ';' goes in at 3,
                // the name at 0, and one entry is removed. An unknown id, or fewer starts than the
                // count, returns without writing.
                FunctionDef func = FunctionDef.byIndex(funcId & 0xFFFF);
                if (func == null) {
                    return;
                }
                if (output.size() < func.signature.getStart()) {
                    return;
                }
                for (int j = 1; j < func.signature.getStart(); j++) {
                    buf.insert((int) (Integer) ListAccess.fromTop(output, j), ';');
                }
                int start = (Integer) output.get(output.size() - func.signature.getStart());
                buf.insert(start, func.name + "(");
                if (func.signature.getStart() > 1) {
                    int size = output.size();
                    int count = func.signature.getStart();
                    AxisLayout.removeRange(output, size - count + 1, count - 1);
                }
                // The top start index becomes the position of the name, so the whole call is one
                // operand for any later operator.
                if (output.size() > 0) {
                    output.set(output.size() - 1, start);
                }
                break;
            }
        }
        // Every case that did not return early is closed here, so the name written above and this
        // ')' always come as a pair.
        buf.append(")");
    }

    /**
     * Reads the segments of the next packet into the packet buffer.
     *
     * @return true once a whole packet is buffered, false if the input ended first
     */
    public final boolean fillBuffer(ByteInput src)
            throws EOFException, DecodeException
    {
        // In page mode wrapRefs marks a complete packet. A true value left from the previous call
        // means that packet was already returned, so the flag is cleared and the packet buffer
        // emptied before the next packet is read.
        if (wrapRefs) {
            wrapRefs = false;
            ((ReadBuffer) context).reset(0);	// Reset old packet buffer
        }

        // Each pass appends one part (a run of segments) of the current page to the packet buffer,
        // opening a new page first when none is open. The loop ends once a part finishes with a
        // segment below 255, or returns false when the input runs out.
        while (!wrapRefs) {
            int offs = nextOffset; // segment to read from
            // Read the next page header if all segments of the current page are read
            if (offs < 0) {
                // A negative nextOffset means no page is open: skipTo moves the input forward to
                // the next page and its header is read. If either step fails, the call returns
                // false.
                if (!((SegmentTable) buffer).skipTo(src, -1L)
                        || !((SegmentTable) buffer).readHeader(src, true))
                    return false;

                SegmentTable table = (SegmentTable) buffer;
                int toSkip = table.headerSize;

                // The lowest bit of the page type marks a page that continues a packet. With
                // nothing buffered yet, the continued part is skipped along with the header. For
                // segment lengths 255, 30, 100, readLength(0) gives 285, and reading starts at
                // segment 2, the count readLength leaves in dataPos.
                if ((table.type & 1) == 1
                        && ((ReadBuffer) context).length == 0)
                {
                    // Continued packet with nothing buffered: skip its first part
                    toSkip += readLength(0);
                    offs = dataPos;
                } else {
                    offs = 0;
                }
                try {
                    src.skipFully(toSkip);
                } catch (EOFException eof) {
                    return false;
                }
                // nextOffset is set here because currOffs below is computed from nextOffset, not
                // from offs.
                nextOffset = offs;
            }

            // Reading an entry
            int size = readLength(offs); // get the size of the entry
            // readLength left the number of segments it summed in dataPos, so nextOffset + dataPos
            // is the first unread segment. With entries [255, 255, 40] from 0, size is 550,
            // dataPos 3 and currOffs 3. The packet is complete only when that last segment is
            // below 255. If the table ended on a 255, the packet goes on in the next page.
            int currOffs = nextOffset + dataPos;
            // A segment shorter than 255 bytes ends the packet
            wrapRefs = dataPos > 0 && (((SegmentTable) buffer).entries[currOffs - 1] != 255);
            if (size > 0) {
                // Grow the buffer to hold the next bytes
                ReadBuffer packet = (ReadBuffer) context;
                // The array grows to exactly the bytes needed, keeping what it holds. With 65025
                // bytes allocated and 65000 held, a 550-byte part makes it 65550 long.
                int needed = packet.length + size;
                if (needed > packet.bytes.length) {
                    packet.bytes = Arrays.copyOf(packet.bytes, needed);
                }
                try {
                    // The part is read right after the bytes already held, at packet.length. If
                    // the input ends during the read, the method returns false without updating
                    // the length.
                    src.readFully(((ReadBuffer) context).length,
                            size, false,
                            ((ReadBuffer) context).bytes);
                } catch (EOFException eof) {
                    return false;
                }
                ((ReadBuffer) context).setLength(((ReadBuffer) context).length + size);
            }
            // Past the last segment of the page
            if (currOffs == ((SegmentTable) buffer).size) {
                // Once every segment of the page has been read, -1 makes the next pass read a new
                // page header.
                currOffs = -1;
            }
            nextOffset = currOffs;
        }
        // The loop only ends when wrapRefs was set by a part ending in a segment below 255, so
        // true always means a whole packet is buffered.
        return true;
    }

    /**
     * Page mode. nextOffset starts at -1 so the first fillBuffer begins by reading a page header,
     * and wrapRefs starts false so the first call does not reset the buffer.
     */
    public FormulaDecoder() {
        buffer = new SegmentTable();
        context = new ReadBuffer(0, new byte[BUFFER_SIZE]);
        nextOffset = -1;
    }

    /**
     * Formula mode. wrapRefs defaults to true, so references are written in their bracketed forms,
     * for example "[.#REF!#REF!]" for deleted ones, until a caller clears the field.
     */
    public FormulaDecoder(Workbook2 workbook) {
        wrapRefs = true;
        buffer = new StringBuilder();
        this.context = workbook;
    }

    /** Initial capacity of the packet buffer */
    private static final int BUFFER_SIZE
            = 255*255;

    /**
     * Calculates the format string for an area relative to a cell
     * @param pos data start offset
     * @param rowOffset row of the referencing cell
     * @param colOffset column of the referencing cell
     * @param d data
     * @return Formatted string
     */
    public static String formatSheetArea(int pos, int rowOffset, int colOffset, byte[] d) {
        // Uses the twelve-byte area layout: the rows as ints at 0 and 4, the columns read at 8 and
        // 10, and flag bytes at 9 and 11 with the same 0x80 row and 0x40 column bits as single
        // references. Rows 0 to 1048575 are treated as whole columns and printed without rows.
        // Columns 0 to 16383 are treated as whole rows and printed without columns. Anything else
        // is a cell range, with ':' and '.' between its two ends.
        int r1 = ByteUtil.readInt(pos, d), c1 = GlyphIndexUtils.readColumn(pos + 8, d), r2 = ByteUtil.readInt(pos + 4, d), c2 = GlyphIndexUtils.readColumn(pos + 10, d);
        StringBuilder buf = new StringBuilder();
        boolean firstRowRelative = (d[pos+9] & 0x80) == 0,
                firstColRelative = (d[pos+9] & 0x40) == 0,
                lastRowRelative = (d[pos+11] & 0x80) == 0,
                lastColRelative = (d[pos+11] & 0x40) == 0;
        // The whole-column test looks only at the rows, so it wins over the whole-row test when
        // both hold.
        if (r1 == 0 && r2 == 1048575) {		// Whole columns
            if (firstColRelative)
                buf.append("$");
            else {
                // When the column bit is set, colOffset is added and values past 16383 wrap back
                // to the low end: 16380 + 10 = 16390 becomes 16390 - 16383 - 1 = 6.
                c1 += colOffset;
                if (c1 > 16383) {		// Wrap around
                    c1 -= 16383;
                    c1 -= 1;
                }
            }
            StreamCopier.appendColumn(c1, buf);
            buf.append(':');
            buf.append('.');
            if (lastColRelative)
                buf.append("$");
            else {
                c2 += colOffset;
                if (c2 > 16383) {		// Wrap around
                    c2 -= 16383;
                    c2 -= 1;
                }
            }
            StreamCopier.appendColumn(c2, buf);
        }
        else {
            // Whole rows print only the two row numbers, the second one at the shared append
            // below.
            if (c1 == 0 && c2 == 16383) {		// Whole rows
                if (firstRowRelative)
                    buf.append("$");
                else {
                    // Rows wrap the same way past 1048575: 1048570 + 10 = 1048580 becomes 4, which
                    // prints as row 5.
                    r1 += rowOffset;
                    if (r1 > 1048575)		// Wrap around
                        r1 = (r1 - 1048575) - 1;
                }
                buf.append(r1 + 1);
                buf.append(':');
                buf.append('.');
                if (lastRowRelative)
                    buf.append("$");
                else {
                    r2 += rowOffset;
                    if (r2 > 1048575)		// Wrap around
                        r2 = (r2 - 1048575) - 1;
                }
            }
            else {									// Cell range
                // The cell range applies the column and row adjustments separately to each end, so
                // one end can be offset while the other stays as stored.
                if (firstColRelative)
                    buf.append('$');
                else {
                    c1 += colOffset;
                    if (c1 > 16383) {		// Wrap around
                        c1 -= 16383;
                        c1 -= 1;
                    }
                }
                StreamCopier.appendColumn(c1, buf);

                if (firstRowRelative)
                    buf.append('$');
                else {
                    r1 += rowOffset;
                    if (r1 > 1048575)		// Wrap around
                        r1 = (r1 - 1048575) - 1;
                }
                buf.append(r1 + 1);
                buf.append(':');
                buf.append('.');
                if (lastColRelative)
                    buf.append('$');
                else {
                    c2 += colOffset;
                    if (c2 > 16383) {		// Wrap around
                        c2 -= 16383;
                        c2 -= 1;
                    }
                }
                StreamCopier.appendColumn(c2, buf);

                if (lastRowRelative)
                    buf.append('$');
                else {
                    r2 += rowOffset;
                    if (r2 > 1048575)		// Wrap around
                        r2 = (r2 - 1048575) - 1;
                }
            }
            // The last row is printed one-based for both whole rows and cell ranges, after any
            // offset and wrap applied above.
            buf.append(r2 + 1);
        }
        return StringUtils.asString(buf);
    }

    /**
     * Calculates the format string for an area
     * @param pos data start offset
     * @param d data
     * @return Formatted string
     */
    public static String formatArea(int pos, byte[] d) {
        // The same layout and cases as formatSheetArea, but with no offsets added. For r1 2, r2 5
        // and both bits set in each flag byte, no '$' is written and the text is column text,
        // "3:.", column text, "6".
        int r1 = ByteUtil.readInt(pos, d), r2 = ByteUtil.readInt(pos + 4, d),
                c1 = GlyphIndexUtils.readColumn(pos + 8, d), c2 = GlyphIndexUtils.readColumn(pos + 10, d);
        StringBuilder buf = new StringBuilder();
        boolean firstRowRelative = (d[pos+9] & 0x80) == 0,
                firstColRelative = (d[pos+9] & 0x40) == 0,
                lastRowRelative = (d[pos+11] & 0x80) == 0,
                lastColRelative = (d[pos+11] & 0x40) == 0;
        // Whole columns print only the two column texts, with '$' before each one whose column bit
        // is clear.
        if (r1 == 0 && r2 == 1048575) {		// Whole columns
            if (firstColRelative)
                buf.append("$");
            StreamCopier.appendColumn(c1, buf);
            buf.append(':');
            buf.append('.');
            if (lastColRelative)
                buf.append("$");
            StreamCopier.appendColumn(c2, buf);
        }
        else {
            if (c1 == 0 && c2 == 16383) {		// Whole rows
                if (firstRowRelative)
                    buf.append("$");
                buf.append(r1 + 1);
                buf.append(':');
                buf.append('.');
                if (lastRowRelative)
                    buf.append("$");
            }
            else {									// Cell range
                if (firstColRelative)
                    buf.append('$');
                StreamCopier.appendColumn(c1, buf);

                if (firstRowRelative)
                    buf.append('$');
                buf.append(r1 + 1);
                buf.append(':');
                buf.append('.');
                if (lastColRelative)
                    buf.append('$');
                StreamCopier.appendColumn(c2, buf);

                if (lastRowRelative)
                    buf.append('$');
            }
            buf.append(r2 + 1);
        }
        return StringUtils.asString(buf);
    }

    /**
     * Converts native row and column indexes into
     * excel-style coordinates, e.g. 0,0 => A1
     * @param pos RawData offset
     * @param d binary data
     * @return String representation
     */
    public static String formatCellRef(int pos, byte[] d) {
        // The row is an int at pos, the column is read at pos + 4 and the flags at pos + 5. A
        // clear 0x80 bit marks the row and a clear 0x40 bit marks the column for
        // AttributeReader.cellName.
        int row = ByteUtil.readInt(pos, d);
        int col = GlyphIndexUtils.readColumn(pos + 4, d);
        int behaviour = d[pos + 5] & 0xFF;
        boolean rowRel = (behaviour & 0x80) == 0;
        boolean colRel = (behaviour & 0x40) == 0;
        return AttributeReader.cellName(row, col, rowRel, colRel);
    }

    /**
     * Sums the segment lengths of one part starting at the given segment index;
     * leaves the number of segments read in dataPos.
     *
     * @param offs index of the first segment
     * @return the length of the part
     */
    public final int readLength(int offs) {
        // The sum continues while segments are exactly 0xFF, so [255, 255, 40] gives 550 with
        // dataPos 3, and [40] gives 40 with dataPos 1. If the table ends first, the partial sum is
        // returned: a lone trailing 255 gives 255 with dataPos 1, and an offs at or past the end
        // gives 0 with dataPos 0.
        int ptrOffset = 0;

        dataPos = 0;
        int partLengths;
        do {
            // Checking the index before each read keeps the loop inside the table when a page ends
            // on a 255 segment.
            if ((offs + dataPos) >= ((SegmentTable) buffer).size) return ptrOffset;
            partLengths = ((SegmentTable) buffer).entries[offs + dataPos++];
            ptrOffset += partLengths;
        } while (partLengths == 0xFF);
        return ptrOffset;
    }
}

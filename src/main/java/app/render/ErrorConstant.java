/*
 * Represents spreadsheet formula error literals as seven shared constants, each a final nested
 * subclass that supplies its text, byte code, index from 0 to 6, and numeric equivalent. Static
 * lookups turn a byte code, an index or a typed token back into one of these constants. As a
 * formula node an error has no children, renders as its text, and is written to an encoded block
 * as tag byte 28 followed by its code. isSameAs compares identity, so an error matches itself only
 * when it is the same instance.
 */
package app.render;

import pdf.EncodedBlock;

public abstract class ErrorConstant extends Value implements SegmentNode {

    /**
     * These are the instances returned by ofCode, ofIndex and parse and by every getBorderStyle
     * override, so identity checks work on values taken from these lookups.
     */
    public static final DivZeroError DIV_0 = new DivZeroError();
    public static final NotAvailableError NA = new NotAvailableError();
    public static final NameError NAME = new NameError();
    public static final NullError NULL = new NullError();
    public static final NumError NUM = new NumError();
    public static final RefError REF = new RefError();
    public static final ValueError VALUE = new ValueError();

    /**
     * Maps a byte error code to its literal text using the same table as the subclasses' errorCode
     * and errorText pairs; for example, 23 gives "#REF!". Codes outside the seven listed give
     * null.
     */
    public static String stringForCode(byte errorCode) {
        String str;
        switch (errorCode) {
            case 0: {
                str = "#NULL!";
                break;
            }
            case 7: {
                str = "#DIV/0!";
                break;
            }
            case 15: {
                str = "#VALUE!";
                break;
            }
            case 23: {
                str = "#REF!";
                break;
            }
            case 29: {
                str = "#NAME?";
                break;
            }
            case 36: {
                str = "#NUM!";
                break;
            }
            case 42: {
                str = "#N/A";
                break;
            }
            default: {
                str = null;
            }
        }
        return str;
    }

    /**
     * Uses the same code table as stringForCode but returns the shared constant, so
     * ofCode(c).errorText() equals stringForCode(c) for the seven known codes; any other code
     * gives null.
     */
    public static ErrorConstant ofCode(byte errorCode) {
        ErrorConstant error;
        switch (errorCode) {
            case 0: {
                error = NULL;
                break;
            }
            case 7: {
                error = DIV_0;
                break;
            }
            case 15: {
                error = VALUE;
                break;
            }
            case 23: {
                error = REF;
                break;
            }
            case 29: {
                error = NAME;
                break;
            }
            case 36: {
                error = NUM;
                break;
            }
            case 42: {
                error = NA;
                break;
            }
            default: {
                error = null;
            }
        }
        return error;
    }

    /**
     * The indexes follow the alphabetical order of the texts (#DIV/0!, #N/A, #NAME?, #NULL!,
     * #NUM!, #REF!, #VALUE!) and mirror each subclass's index(); an index outside 0 to 6 gives
     * null.
     */
    public static ErrorConstant ofIndex(int ix) {
        ErrorConstant error;
        switch (ix) {
            case 0: {
                error = DIV_0;
                break;
            }
            case 1: {
                error = NA;
                break;
            }
            case 2: {
                error = NAME;
                break;
            }
            case 3: {
                error = NULL;
                break;
            }
            case 4: {
                error = NUM;
                break;
            }
            case 5: {
                error = REF;
                break;
            }
            case 6: {
                error = VALUE;
                break;
            }
            default: {
                error = null;
            }
        }
        return error;
    }

    // Matches an error literal case-insensitively; returns null when the token is not one.
    public static ErrorConstant parse(String token) {
        ErrorConstant error;
        int ix0;
        // Length picks the candidates first: 4 is only #N/A, 5 is #NUM! or #REF!, 6 is #NAME? or
        // #NULL!, 7 is #DIV/0! or #VALUE!; any other length returns null before a character is
        // read.
        int len = token.length();
        switch (len) {
            case 4: {
                ix0 = 0;
                // ORing with 0x20 sets the ASCII lowercase bit, so 'N' and 'n' both match 'n',
                // while '#' and '/' are compared exactly. For example, "#n/A" returns NA. The
                // non-short-circuit | is safe because the length is already known to be 4.
                if ((token.charAt(ix0++) != '#') | ((token.charAt(ix0++) | 0x20) != 'n') | (token.charAt(ix0++) != '/') | ((token.charAt(ix0) | 0x20) != 'a')) {
                    return null;
                }
                error = NA;
                break;
            }
            case 5: {
                error = null;
                // Both five-character literals start with '#' and end with '!', so the second
                // character decides whether NUM or REF is checked; any other token leaves error as
                // null.
                if ((token.charAt(0) == '#') & (token.charAt(4) == '!')) {
                    if ((token.charAt(1) | 0x20) == 'n') {
                        error = (token.charAt(2) | 0x20) == 'u' & (token.charAt(3) | 0x20) == 'm' ? NUM : null;
                    } else if ((token.charAt(1) | 0x20) == 'r') {
                        // Here ix0 is used only as a match flag, nonzero when "ef" follows the
                        // 'r'.
                        ix0 = (token.charAt(2) | 0x20) == 'e' & (token.charAt(3) | 0x20) == 'f' ? 5 : 0;
                        error = ix0 != 0 ? REF : null;
                    }
                }
                break;
            }
            case 6: {
                // The last character separates #NAME? ('?') from #NULL! ('!'). If the NAME check
                // fails, error is null and the NULL check runs. For example, "#Null!" fails the
                // '?' test and then passes the n, u, l, l test.
                error = ((token.charAt(0) == '#') & (token.charAt(5) == '?') ? NAME : null);
                if (error != null) {
                    error = ((token.charAt(1) | 0x20) == 'n') & (token.charAt(2) | 0x20) == 'a' & (token.charAt(3) | 0x20) == 'm' & (token.charAt(4) | 0x20) == 'e' ? NAME : null;
                }
                if (error == null) {
                    error = ((token.charAt(0) == '#') & (token.charAt(5) == '!') ? NULL : null);
                    if (error != null) {
                        error = ((token.charAt(1) | 0x20) == 'n') & (token.charAt(2) | 0x20) == 'u' & (token.charAt(3) | 0x20) == 'l' & (token.charAt(4) | 0x20) == 'l' ? NULL : null;
                    }
                }
                break;
            }
            case 7: {
                if ((token.charAt(0) != '#') | (token.charAt(6) != '!')) {
                    return null;
                }
                // Position 5 holds '0' only in #DIV/0! and 'e' in #VALUE!, so it chooses which
                // spelling to verify; '/' and '0' are compared without case folding.
                if (token.charAt(5) == '0') {
                    if ((token.charAt(4) != '/') | ((token.charAt(1) | 0x20) != 'd') | ((token.charAt(2) | 0x20) != 'i') | ((token.charAt(3) | 0x20) != 'v')) {
                        return null;
                    }
                    error = DIV_0;
                    break;
                }
                ix0 = (token.charAt(1) | 0x20) == 'v' & (token.charAt(2) | 0x20) == 'a' & (token.charAt(3) | 0x20) == 'l' & (token.charAt(4) | 0x20) == 'u' & (token.charAt(5) | 0x20) == 'e' ? 1 : 0;
                error = ix0 != 0 ? VALUE : null;
                break;
            }
            default: {
                return null;
            }
        }
        return error;
    }

    /**
     * RefError overrides this with 32; every other error keeps 64.
     */
    @Override
    public int getIndex() {
        return 64;
    }

    @Override
    public final boolean isComplete() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    public abstract String errorText();

    public abstract byte errorCode();

    public abstract int index();

    public abstract NumberValue asValue();

    @Override
    public final NumberValue getBorder(int code, ScriptCursor ctx) {
        return null;
    }

    /**
     * Returns the boxed byte code, while getCellValue returns the text; for #VALUE! these are 15
     * and "#VALUE!".
     */
    @Override
    public final Object getValue() {
        return errorCode();
    }

    @Override
    public final boolean isSameAs(Formattable val) {
        return val == this;
    }

    @Override
    public final Object getCellValue(ScriptCursor ctx) {
        return errorText();
    }

    @Override
    public final boolean isText() {
        return true;
    }

    /**
     * Reports through ctx.throwWith that an error literal cannot take a child; the false result is
     * reached only if throwWith returns.
     */
    @Override
    public final boolean matches(SegmentNode expr, FormulaParser ctx) {
        ctx.throwWith("ERROR operand should not have child.");
        return false;
    }

    @Override
    public final int getIndex2() {
        return 4;
    }

    /**
     * Skips the two bytes that parseNext writes (tag and code) without reading them.
     */
    @Override
    public final SegmentNode parseWithOptions(char[] src, FormulaParser ctx, EncodedBlock enc) {
        enc.offset += 2;
        return this;
    }

    /**
     * 28 is the same tag byte that parseNext stores before the error code.
     */
    @Override
    public final byte getCode() {
        return 28;
    }

    @Override
    public final Value lookup(char[] op, FormulaParser ctx) {
        return this;
    }

    @Override
    public final void appendTo(StringBuilder sb) {
        sb.append(errorText());
    }

    @Override
    public final SegmentNode next(char[] op, FormulaParser ctx) {
        return this;
    }

    @Override
    public final BooleanNode getRange(ScriptCursor ctx) {
        return null;
    }

    // Writes the error token tag followed by the error code.
    @Override
    public final SegmentNode parseNext(char[] src, FormulaParser ctx, EncodedBlock enc) {
        byte[] data = (byte[]) enc.data;
        int pos = enc.offset;
        data[pos++] = 28;
        // The offset is moved past both bytes before the code is stored. For example, offset 10
        // gives data[10] = 28, data[11] = the code, and offset 12. enc.data must be a byte[] with
        // at least two free bytes from the offset.
        enc.offset = pos + 1;
        data[pos] = errorCode();
        return this;
    }

    @Override
    public final void render(char[] src, FormulaParser ctx, StringBuilder sb) {
        sb.append(errorText());
    }

    @Override
    public final String describe() {
        return errorText();
    }

    @Override
    public final String toString() {
        return errorText();
    }

    /**
     * When a form is given, the text is handed to its sheetCountHelper before being appended; with
     * a null form it is only appended.
     */
    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder form) {
        String str = errorText();
        if (form != null) form.sheetCountHelper(str);
        sb.append(str);
    }

    /**
     * Each nested class fixes one error's text, code, index and numeric value, which must agree
     * with the static tables above.
     */
    public static final class ValueError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#VALUE!";
        }

        @Override
        public final byte errorCode() {
            return 15;
        }

        @Override
        public final int index() {
            return 6;
        }

        /**
         * Builds a new NumberValue on each call; the values run from 2.0 (#DIV/0!) to 7.0 (#N/A),
         * while NullError returns the shared NumberValue.ONE.
         */
        @Override
        public final NumberValue asValue() {
            return new NumberValue(3.0);
        }

        /**
         * Returns the shared constant rather than this, so a separately created instance still
         * maps back to the value used in identity checks.
         */
        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return ErrorConstant.VALUE;
        }
    }

    public static final class RefError extends ErrorConstant {
        /**
         * The only subclass that changes getIndex, giving 32 instead of the inherited 64.
         */
        @Override
        public final int getIndex() {
            return 32;
        }

        @Override
        public final String errorText() {
            return "#REF!";
        }

        @Override
        public final byte errorCode() {
            return 23;
        }

        @Override
        public final int index() {
            return 5;
        }

        @Override
        public final NumberValue asValue() {
            return new NumberValue(4.0);
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return ErrorConstant.REF;
        }
    }

    public static final class NumError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#NUM!";
        }

        @Override
        public final byte errorCode() {
            return 36;
        }

        @Override
        public final int index() {
            return 4;
        }

        @Override
        public final NumberValue asValue() {
            return new NumberValue(6.0);
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return ErrorConstant.NUM;
        }
    }

    public static final class NullError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#NULL!";
        }

        @Override
        public final byte errorCode() {
            return 0;
        }

        @Override
        public final int index() {
            return 3;
        }

        @Override
        public final NumberValue asValue() {
            // Unlike the other subclasses, this reuses an existing NumberValue instead of
            // allocating one.
            return NumberValue.ONE;
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return ErrorConstant.NULL;
        }
    }

    public static final class NameError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#NAME?";
        }

        @Override
        public final byte errorCode() {
            return 29;
        }

        @Override
        public final int index() {
            return 2;
        }

        @Override
        public final NumberValue asValue() {
            return new NumberValue(5.0);
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return ErrorConstant.NAME;
        }
    }

    public static final class NotAvailableError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#N/A";
        }

        @Override
        public final byte errorCode() {
            // Code 42 pairs with index 1; both must match case 42 in stringForCode and ofCode and
            // case 1 in ofIndex.
            return 42;
        }

        @Override
        public final int index() {
            return 1;
        }

        @Override
        public final NumberValue asValue() {
            return new NumberValue(7.0);
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return NA;
        }
    }

    public static final class DivZeroError extends ErrorConstant {
        @Override
        public final String errorText() {
            return "#DIV/0!";
        }

        @Override
        public final byte errorCode() {
            // Code 7 with index 0 matches case 7 in the code tables and case 0 in ofIndex.
            return 7;
        }

        @Override
        public final int index() {
            return 0;
        }

        @Override
        public final NumberValue asValue() {
            return new NumberValue(2.0);
        }

        @Override
        public final ErrorConstant getBorderStyle(ScriptCursor ctx) {
            return DIV_0;
        }
    }
}

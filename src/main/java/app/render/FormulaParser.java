/*
 * Compiles formula text into encoded formula tokens. resetInput points the cursor fields at the
 * text, and prepareTokens walks it one character at a time: flushToken turns pending operand text
 * into tokens, and operator, group, array and structured-reference nodes are pushed onto the
 * operands stack. reduceStack folds that stack into a tree by precedence whenever a group closes
 * or the text ends. compile then renders the tree into an EncodedBlock in two passes, with
 * writeHeader between them. Sheet and defined-name lookups go through the book's link and
 * extern-sheet tables, with maps built lazily and dropped by release; the static methods at the
 * end instead split text into TreeNode trees for FormulaCompiler.
 */
package app.render;

import app.chart.ChartUtils;
import app.chart3.AxisLayout;
import app.util.ErrorCodes;
import pdf.EncodedBlock;
import app.text.StringDecoder;
import app.text.StringUtil;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The separator characters, mode, localized and semicolonSeparators settings used throughout come
 * from FormulaParserBase. The cursor, the stacks and the number state are all fields, so one parse
 * must finish before resetInput starts the next.
 */
public final class FormulaParser extends FormulaParserBase {
    /**
     * Maps each sheet name to an extern-sheet reference, plus a "#REF!" entry. initNameMap builds
     * it on first use, and getNameValue, getCellName and isNameDefined consult it.
     */
    public HashMap namedRanges;
    /**
     * Cleared and dropped in release along with the other maps.
     */
    public HashMap bookIndexes;
    /**
     * Maps the structured-reference special items ("#All", "#Headers", ...) to their bit values;
     * filled on the first call of parseSpecifier.
     */
    public HashMap specialItems;
    /**
     * Maps defined-name text to the ExternName node that findDefinedName built for it, so a
     * repeated name skips the scan of the book links.
     */
    public HashMap refCache;
    /**
     * Keywords that pushSpecialRef matches for localized error literals, read in the order DIV_0,
     * NA, NAME, NULL, NUM, REF, VALUE. The first localized '#' sets it to an empty array when it
     * is null, and while it is empty parseErrorLiteral reads the literal instead.
     */
    public char[][] tableNames;
    public String baseDir;
    /**
     * The text being parsed; end is the exclusive limit and pos is the character being scanned.
     */
    public char[] chars;
    public int end;
    public int pos;
    /**
     * First character of the pending operand text. flushToken turns chars[tokenStart..pos) into a
     * token and moves tokenStart past the current character; the quote, string and bracket cases
     * move it forward to skip delimiters.
     */
    public int tokenStart;
    /**
     * Copy of the pending operand text, used instead of the chars slice once the text must differ
     * from the input (a collapsed doubled quote, a bracketed file name). inBuffer says the copy is
     * live, and later characters are appended to it.
     */
    public StringBuilder buffer;
    public boolean inBuffer;
    /**
     * True while the pending text is being read as a number into the accumulators below. Any
     * character that cannot belong to a number clears it, and the text then becomes a plain
     * operand.
     */
    public boolean inNumber;
    public byte forcedClass = -1;
    /**
     * Set to 64 by reset and by the record and array type setters, and to 32 by every other type
     * setter; read back through getFlags.
     */
    public int flags = 64;
    /**
     * Cleared by resetInput at the start of each parse.
     */
    public boolean sawDefinedName = false;
    public boolean sawTable = false;
    public boolean sawStructured = false;
    public boolean sawError = false;
    /**
     * When false, findDefinedName only accepts book links with a blank path, and it checks cached
     * names against that rule.
     */
    public boolean allowNames = true;
    /**
     * Gates the lazy build in getNameValue; initNameMap clears it once it has added the "#REF!"
     * entry.
     */
    public boolean namesLoaded = true;
    /** Strings are written in the BIFF8 form (one-byte length and a wide-text flag) rather than xlsb's (two-byte length, UTF-16): the legacy formula form. */
    public final boolean compactStrings = this.legacy;
    /** References are read in R1C1 form. */
    public boolean pushSpecialRef;
    /**
     * Holds operand nodes and not-yet-attached operator and group nodes in text order, with the
     * rightmost on top. reduceStack pops from the top, so it sees the formula right to left.
     */
    public final Stack operands = new Stack<>();
    /**
     * Earlier markTop values, saved by pushMark when a newer '@' mark replaced them.
     */
    public final Stack marks = new Stack<>();
    /**
     * Significant digits taken so far, capped at 15. Beyond that cap, integer digits only scale
     * the value and fraction digits are dropped.
     */
    public int digitCount = 0;
    /**
     * Integer part of the number being read, -1 before any digit; beginNumber sets it to 0 for a
     * number that starts with the decimal separator.
     */
    public long mantissa = -1L;
    /**
     * Number of integer digits past the 15-digit cap; flushToken applies it later as a power of
     * ten.
     */
    public int intExponent = 0;
    /**
     * Fraction digits held as an integer, -1 until a decimal separator is seen. fractionDigits
     * counts positions, so 0.05 is fraction 5 with fractionDigits 2.
     */
    public long fraction = -1L;
    public int fractionDigits = 0;
    /**
     * Exponent digits after 'E', -1 while none has been seen; negativeExponent records a '-' right
     * after the 'E'.
     */
    public int exponent = -1;
    public boolean negativeExponent = false;
    /** Queued on a FormulaTextBuilder's pending list instead of recompiling the book now (Cell2). */
    public boolean deferred;
    /** Parsing a formula nested in another one (an argument's text); cleared when a cursor takes the parser. */
    public boolean nested;
    /**
     * Operand-stack depth at which the last '@' was seen, -1 when there is none; restoreMark
     * compares it with the depth after each pop.
     */
    public int markTop = -1;
    /**
     * The pivot table's handler of field names while a calculated-field formula is parsed (mode 10: an
     * AbstractEncoder giving each field's index; mode 11: a TokenSink), as FormulaTextBuilder.tokenHandler.
     */
    public Object parser;

    /**
     * Binds the parser to the sheet's workbook host and keeps the sheet, so getCellName can
     * resolve it.
     */
    public FormulaParser(Worksheet2 sheet) {
        super(sheet.workbook.host, 0, false, 255, !sheet.workbook.host.isSpecialMode());
        this.sheetRef = sheet;
    }

    public FormulaParser(TextDocument ds, int pm) {
        super(ds, pm, false, 255, !ds.isSpecialMode());
    }

    /**
     * Unlike the two-argument form, this passes 0 as the mode and pm in the base class's fourth
     * position, and takes allow as given rather than deriving it from isSpecialMode.
     */
    public FormulaParser(TextDocument ds, int pm, boolean allow) {
        super(ds, 0, false, pm, allow);
    }

    /**
     * er and sm fill the base class's third and fourth arguments, which the two-argument form
     * fixes at false and 255.
     */
    public FormulaParser(TextDocument ds, int pm, boolean er, int sm) {
        super(ds, pm, er, sm, !ds.isSpecialMode());
    }

    /**
     * Evaluates stored formula tokens in the cursor's context (a conditional format's value
     * formula, ChartBase): the formula's node, or null without tokens. end as CellResolver.lookupValue.
     */
    public static Formattable parse(ScriptCursor cursor, byte[] tokens, int end) {
        return CellResolver.lookupValue(cursor, tokens, end);
    }

    /** Reports a formula error the way throwWith does (BooleanNode). */
    public final void reportError(String tip) {
        throwWith(tip);
    }

    /**
     * After the base release, empties and drops the four lazily built maps and the keyword table,
     * so the next parse rebuilds them from the current book.
     */
    @Override
    public final void release() {
        super.release();
        HashMap names = namedRanges;
        if (names != null) {
            names.clear();
            namedRanges = null;
        }
        HashMap results = bookIndexes;
        if (results != null) {
            results.clear();
            bookIndexes = null;
        }
        HashMap items = this.specialItems;
        if (items != null) {
            items.clear();
            this.specialItems = null;
        }
        HashMap refs = this.refCache;
        if (refs != null) {
            refs.clear();
            this.refCache = null;
        }
        tableNames = null;
    }

    /**
     * Each type setter keeps the base behaviour and then sets flags: 64 for the record and array
     * types (as reset does) and 32 for the others.
     */
    @Override
    public final void setRecordType() {
        super.setRecordType();
        flags = 64;
    }

    @Override
    public final void setRefType() {
        super.setRefType();
        flags = 32;
    }

    @Override
    public final void setNumberType() {
        super.setNumberType();
        flags = 32;
    }

    @Override
    public final void setStringType() {
        super.setStringType();
        flags = 32;
    }

    @Override
    public final void setBoolType() {
        super.setBoolType();
        flags = 32;
    }

    @Override
    public final void setErrorType() {
        super.setErrorType();
        flags = 32;
    }

    @Override
    public final void setArrayType() {
        super.setArrayType();
        flags = 64;
    }

    @Override
    public final void setNameType() {
        super.setNameType();
        flags = 32;
    }

    @Override
    public final void setTableType() {
        super.setTableType();
        flags = 32;
    }

    @Override
    public final void setNullType() {
        super.setNullType();
        flags = 32;
    }

    @Override
    public final void setFormulaType() {
        super.setFormulaType();
        flags = 32;
    }

    @Override
    public final void setOtherType() {
        super.setOtherType();
        flags = 32;
    }

    @Override
    public final void reset() {
        super.reset();
        flags = 64;
    }

    /**
     * Only the keyword side is uppercased before each comparison, so letters in the input must
     * already be uppercase to match. The loop starts at index 1, so the character at pos (the '#'
     * that led here from prepareTokens) is not compared. On a match pos moves past the whole
     * keyword. On a miss pos is unchanged, so the next keyword can be tried from the same place.
     */
    public final boolean matchKeyword(char[] kw) {
        if (end - pos < kw.length) {
            return false;
        }
        for (int i = 1; i < kw.length; i++) {
            if (Character.toUpperCase(kw[i]) != chars[pos + i]) {
                return false;
            }
        }
        pos += kw.length;
        return true;
    }

    /**
     * Applies a unary sign to node. A minus over a numeric constant (codes 30 and 31) is folded
     * into the constant when negate() gives a result, so "-5" stays one constant. Otherwise, and
     * for every plus, a MinusNode or PlusNode is created with node as its next.
     */
    public static SegmentNode wrapOperand(SegmentNode node, boolean negate) {
        SyntaxNode wrapped;
        if (negate) {
            if (node.getCode() == 31 || node.getCode() == 30) {
                NumericConstant negated = ((NumericConstant) node).negate();
                if (negated != null) {
                    return negated;
                }
            }
            wrapped = new SyntaxNode.MinusNode();
        } else {
            wrapped = new SyntaxNode.PlusNode();
        }
        wrapped.next = node;
        return wrapped;
    }

    /**
     * Tries the seven localized keywords in a fixed order and pushes the ErrorConstant of the
     * first match. If one keyword is a prefix of another, the earlier one wins. Without a match
     * nothing is pushed, and false makes prepareTokens return null.
     */
    public final boolean pushSpecialRef() {
        ErrorConstant constant;
        if (matchKeyword(tableNames[0])) {
            constant = ErrorConstant.DIV_0;
        } else if (matchKeyword(tableNames[1])) {
            constant = ErrorConstant.NA;
        } else if (matchKeyword(tableNames[2])) {
            constant = ErrorConstant.NAME;
        } else if (matchKeyword(tableNames[3])) {
            constant = ErrorConstant.NULL;
        } else if (matchKeyword(tableNames[4])) {
            constant = ErrorConstant.NUM;
        } else if (matchKeyword(tableNames[5])) {
            constant = ErrorConstant.REF;
        } else if (matchKeyword(tableNames[6])) {
            constant = ErrorConstant.VALUE;
        } else {
            StringBuilder dbg = new StringBuilder();
            ComponentFactory.appendEncoded(new byte[]{}, dbg, "#'", this);
            return false;
        }
        operands.push(constant);
        return true;
    }

    /**
     * Reads an English error literal that starts at the '#' at pos, choosing the branch by the
     * second character. Letters are compared case-insensitively through "| 0x20" (for example 'D'
     * | 0x20 is 'd'). Each branch checks the full spelling before moving pos past it, so "#NUM!"
     * moves pos by 5. The caller guarantees pos + 4 <= end, which keeps the reads up to pos + 3
     * used by "#N/A" and by the 'N' dispatch in range; longer literals check their own bound.
     */
    public final boolean parseErrorLiteral() {
        char kind = chars[pos + 1];
        ErrorConstant literal = null;
        switch (kind) {
            case 'D':
            case 'd':
                if (pos + 6 < end && (chars[pos + 2] | 0x20) == 'i' && (chars[pos + 3] | 0x20) == 'v'
                        && chars[pos + 4] == '/' && chars[pos + 5] == '0' && chars[pos + 6] == '!') {
                    pos += 7;
                    literal = ErrorConstant.DIV_0;
                }
                break;
            case 'N':
            case 'n': {
                // After "#N" the third character separates the four literals that start with N:
                // '/' for #N/A, 'A' for #NAME?, and 'U' for both #NULL! and #NUM!.
                char second = chars[pos + 2];
                if (second == '/') {
                    if ((chars[pos + 3] | 0x20) == 'a') {
                        pos += 4;
                        literal = ErrorConstant.NA;
                    }
                } else if (second == 'A' || second == 'a') {
                    if (pos + 5 < end && (chars[pos + 3] | 0x20) == 'm' && (chars[pos + 4] | 0x20) == 'e'
                            && chars[pos + 5] == '?') {
                        pos += 6;
                        literal = ErrorConstant.NAME;
                    }
                } else if (second == 'U' || second == 'u') {
                    // "#NULL!" is tried first; if the fourth character is 'm' instead, "#NUM!" is
                    // read.
                    if (pos + 5 < end && (chars[pos + 3] | 0x20) == 'l' && (chars[pos + 4] | 0x20) == 'l'
                            && chars[pos + 5] == '!') {
                        pos += 6;
                        literal = ErrorConstant.NULL;
                    } else if (pos + 4 < end && (chars[pos + 3] | 0x20) == 'm' && chars[pos + 4] == '!') {
                        pos += 5;
                        literal = ErrorConstant.NUM;
                    }
                }
                break;
            }
            case 'R':
            case 'r':
                if (pos + 4 < end && (chars[pos + 2] | 0x20) == 'e' && (chars[pos + 3] | 0x20) == 'f'
                        && chars[pos + 4] == '!') {
                    pos += 5;
                    literal = ErrorConstant.REF;
                }
                break;
            case 'V':
            case 'v':
                if (pos + 6 < end && (chars[pos + 2] | 0x20) == 'a' && (chars[pos + 3] | 0x20) == 'l'
                        && (chars[pos + 4] | 0x20) == 'u' && (chars[pos + 5] | 0x20) == 'e'
                        && chars[pos + 6] == '!') {
                    pos += 7;
                    literal = ErrorConstant.VALUE;
                }
                break;
            default:
                break;
        }
        // An unrecognised literal leaves pos on the '#', pushes nothing, and returns false so the
        // parse stops.
        if (literal == null) {
            StringBuilder dbg = new StringBuilder();
            ComponentFactory.appendEncoded(new byte[]{}, dbg, "#'", this);
            return false;
        }
        operands.push(literal);
        return true;
    }

    /**
     * One link in the path from the operator that reduceStack is currently filling up to the root
     * of the tree built so far. node is the operator, and prev is its parent's link, null at the
     * root.
     */
    public final class RefChain {
        public RefChain prev;
        public OperatorNode node;

        public RefChain(RefChain p, OperatorNode n) {
            prev = p;
            node = n;
        }

        /**
         * Follows prev to the link with no parent and returns its operator. That operator is the
         * root of the expression built so far and is what reduceStack returns.
         */
        public final OperatorNode tail() {
            RefChain cur = prev;
            if (cur == null) {
                return node;
            }
            RefChain nxt;
            while ((nxt = cur.prev) != null) {
                cur = nxt;
            }
            return cur.node;
        }
    }

    /**
     * Called after each pop from operands. If the stack is back at the recorded depth, the popped
     * node is the one that followed an '@': the previous mark is reinstated and true returned. A
     * mark below the depth belongs to a node not yet popped and stays. If the stack is shallower
     * than the mark, marks for deeper positions were passed without a match; they are discarded
     * until one equals the depth (true) or lies below it (kept, false), and with none left markTop
     * becomes -1. Example: an '@' seen with two nodes on the stack sets markTop 2, the next node
     * is pushed at index 2, and popping it leaves size 2, a match.
     */
    public final boolean restoreMark() {
        if (markTop < 0) {
            return false;
        }
        if (markTop == operands.size()) {
            markTop = marks.size() > 0 ? ((Integer) marks.pop()).intValue() : -1;
            return true;
        }
        if (markTop > operands.size()) {
            int code = ErrorCodes.count;
            while (marks.size() > 0) {
                markTop = ((Integer) marks.pop()).intValue();
                if (markTop == operands.size()) {
                    markTop = marks.size() > 0 ? ((Integer) marks.pop()).intValue() : -1;
                    return true;
                }
                if (markTop < operands.size()) {
                    return false;
                }
            }
            markTop = -1;
        }
        return false;
    }

// =====================================================================
// insertIntoChain – チェーンへ演算子挿入
// =====================================================================
    public final RefChain insertIntoChain(OperatorNode node, RefChain ch) {
        // Places node, an operator found to the left of the chain's current operator, into the
        // partial tree. It returns node's link, or null when a setLeft or setRight refuses its
        // operand. A node whose precedence value is smaller than the link's goes below that link;
        // otherwise it climbs toward the root.
        RefChain parent;
        for (; node.precedence() >= ch.node.precedence(); ch = parent) {
            // With equal values, node takes over the current operator's left operand and becomes
            // its left child, so equal operators group left to right. For 1-2-3 the rightmost '-'
            // ends up as the root over (1-2) and 3.
            if (node.precedence() == ch.node.precedence()) {
                // Two code 16 operators of equal value group the other way: node takes the whole
                // current subtree as its right operand and replaces it under the grandparent link.
                if (node.getCode() == ch.node.getCode() && node.getCode() == 16) {
                    if (!node.setRight(ch.node, this)) {
                        return null;
                    }
                    RefChain grand = ch.prev;
                    RefChain newCh = new RefChain(grand, node);
                    if (grand != null && !grand.node.setLeft(node, this)) {
                        return null;
                    }
                    ch.prev = newCh;
                    return newCh;
                }
                if (!node.setRight(ch.node.left, this)) {
                    return null;
                }
                if (!ch.node.setLeft(node, this)) {
                    return null;
                }
                return new RefChain(ch, node);
            }
            // Climbing past the root, node becomes the new root with the old tree as its right
            // operand, and the old root's link now has node's link as its parent.
            parent = ch.prev;
            if (parent == null) {
                if (!node.setRight(ch.node, this)) {
                    return null;
                }
                return ch.prev = new RefChain(null, node);
            }
        }
        // With a smaller value than the link reached, node slides in as that operator's left
        // child, taking over its left operand. For 1*2+3, where '*' has the smaller value, the
        // chain holds '+' over 2 and 3; '*', already holding 1 on its left, takes 2 and becomes
        // the left of '+'.
        if (!node.setRight(ch.node.left, this)) {
            return null;
        }
        if (!ch.node.setLeft(node, this)) {
            return null;
        }
        return new RefChain(ch, node);
    }

    /**
     * When the node under the top is a code -4 operator with a finished operand beneath it, both
     * are popped and the operator is returned with that operand on its left and node on its right.
     * This joins the text before the operator to the name that follows it. Otherwise node is
     * returned unchanged. Returns null if the left side is not a finished operand (isEmpty()
     * false) or an operand is refused.
     */
    public final SegmentNode applyConcat(SegmentNode node) {
        if (operands.size() < 2) {
            return node;
        }
        SegmentNode peek = (SegmentNode) operands.peek();
        if (peek.getCode() != -4) {
            return node;
        }
        operands.pop();
        OperatorNode intOp = (OperatorNode) peek;
        if (!intOp.setRight(node, this)) {
            return null;
        }
        SegmentNode intLeft = (SegmentNode) operands.pop();
        if (!intLeft.isEmpty()) {
            StringBuilder dbg3 = new StringBuilder();
            ComponentFactory.appendEncoded(new byte[]{}, dbg3, "!'", this);
            return null;
        }
        if (!intOp.setLeft(intLeft, this)) {
            return null;
        }
        return intOp;
    }

// =====================================================================
// handleSeparator – セミコロン / カンマ / ドット区切り処理
// =====================================================================
    public final boolean handleSeparator(char sep, boolean inArray) {
        // Handles separator characters and, through the default case of prepareTokens, every other
        // character that has no case of its own. A character's role comes from the base class's
        // separator settings and from whether the scan is inside '{' '}'.
        boolean handled = false;
        if (inArray) {
            // Inside an array, the union separator pushes a union node, as the argument separator
            // does outside braces.
            if (unionSeparator == sep) {
                flushToken();
                operands.push(OperatorNode.newUnion());
                return true;
            }
            // The array separator ends a row. The row reduces to its ArrayExpr (code 32), which is
            // pushed back followed by a new empty ArrayExpr for the next row; '}' later joins the
            // rows.
            if (arraySeparator == sep) {
                flushToken();
                SegmentNode arrElem = reduceStack(100);
                if (arrElem != null) {
                    if (arrElem.getCode() != 32) {
                        throwIfChecked(new StringBuilder()
                                .append(StringDecoder.decode(new byte[]{})).append(arraySeparator)
                                .append(StringDecoder.decode(new byte[]{})));
                    } else {
                        operands.push(arrElem);
                        operands.push(new ArrayExpr());
                        handled = true;
                    }
                }
                return handled;
            }
            if (decimalSeparator == sep) {
                beginNumber();
                return true;
            }
            // The argument separator is rejected inside an array constant, and the parse stops.
            if (argSeparator == sep) {
                throwWith(StringDecoder.decode(new byte[]{}) + sep + "' in array");
                return false;
            }
        } else {
            // Outside arrays, the argument separator pushes a union node between the operands
            // around it.
            if (argSeparator == sep) {
                flushToken();
                operands.push(OperatorNode.newUnion());
                return true;
            }
            if (decimalSeparator == sep) {
                beginNumber();
                return true;
            }
            // The union and array separators are rejected outside braces.
            if (unionSeparator == sep || arraySeparator == sep) {
                throwIfChecked(new StringBuilder()
                        .append(StringDecoder.decode(new byte[]{})).append(chars[pos])
                        .append("' which has been taken as separator of array"));
                return false;
            }
        }
        // Any other character is operand text. A number being read stops being one, so "12A" stays
        // the text of one operand. A live buffer gets the character; otherwise the character stays
        // in the chars slice.
        if (inNumber) {
            resetNumberState();
        } else if (inBuffer) {
            buffer.append(sep);
        }
        return true;
    }

    /**
     * Used at '(' in the semicolon-separator syntax when a code -4 operator is on top. It pops
     * each such operator and the code -1 token before it while the chain continues, moving
     * tokenStart back to that token's start. The caller can then push the whole text up to '(' as
     * one function name. Each token must be unquoted and still match the input at its start, or
     * the parse fails. Returns true once the chain ends.
     */
    public final boolean closeStructuredRef() {
        StringBuilder dbg;
        String message;
        while (true) {
            operands.pop();
            SegmentNode tok = (SegmentNode) operands.peek();
            if (tok.getCode() != -1) {
                return true;
            }

            OperandToken tb = (OperandToken) tok;
            int tbStart = tb.start;

            if (tbStart > 0 && chars[tbStart - 1] == '\'') {
                dbg = new StringBuilder();
                message = StringDecoder.decode(new byte[]{});
                break;
            }

            if (!tb.isRange()) {
                if (tbStart < 0) {
                    dbg = new StringBuilder();
                    message = StringDecoder.decode(new byte[]{});
                    break;
                }
                String sval = tb.getText(chars);
                if (sval.length() + tbStart >= end && chars[tbStart] != sval.charAt(0)) {
                    dbg = new StringBuilder();
                    message = StringDecoder.decode(new byte[]{});
                    break;
                }
                // A text token is compared with the input character by character from its start. A
                // token whose text no longer matches the input came from the buffer, cannot be
                // re-read from chars, and stops the parse.
                for (int ci = 1; ci < sval.length(); ci++) {
                    if (chars[tbStart + ci] != sval.charAt(ci)) {
                        StringBuilder dbg3 = new StringBuilder();
                        String message3 = StringDecoder.decode(new byte[]{});
                        throwWith(dbg3.append(message3).append(".'").toString());
                        return false;
                    }
                }
            }

            // The joined text starts at this token, so tokenStart is moved back to it before the
            // next pair is examined.
            tokenStart = tbStart;
            operands.pop();
            if (operands.size() < 1) {
                return true;
            }
            if (((SegmentNode) operands.peek()).getCode() != -4) {
                return true;
            }
        }
        throwWith(dbg.append(message).append(".'").toString());
        return false;
    }

// =====================================================================
// reduceStack – 演算子スタックを縮約する核心メソッド
// =====================================================================
    public final SegmentNode reduceStack(int cutoff) {
        // Folds the top of operands into one node, working right to left. cutoff decides where to
        // stop: an operator whose precedence value is above cutoff is left on the stack. The value
        // 3 is used before '%', 100 when a ')', ']', '}' or array row closes, and 111 at the end
        // of the text. At 100 the nearest unfinished group node receives the folded expression
        // through matches() and is returned. Above 100 any unfinished group is reported as
        // unclosed, and below 100 it is pushed back.
        if (operands.size() < 1) {
            StringBuilder dbg = new StringBuilder();
            // An empty stack at a closing character reports that character; at the end of the text
            // (cutoff 111) it reports that the formula is empty.
            if (cutoff <= 100) {
                dbg.append(StringDecoder.decode(new byte[]{}));
                dbg.append(chars[pos]);
                dbg.append('\'');
            } else {
                dbg.append("Formula is empty");
            }
            throwIfChecked(dbg);
            return null;
        }

        SegmentNode operand = (SegmentNode) operands.pop();
        boolean mark = restoreMark();
        // A code 15 node on top carries no operand; the operand is the node under it.
        if (operand.getCode() == 15) {
            if (operands.size() < 1) {
                throwWith("Absent operand");
                return null;
            }
            operand = (SegmentNode) operands.pop();
            if (restoreMark()) {
                mark = true;
            }
        }

        // The top is not a finished operand. Any node other than a code 16 operator is an
        // unfinished group. At 100 it closes empty, as in "SUM()", when matches(null) accepts it;
        // at 111 it is reported as unclosed.
        if (!operand.isEmpty()) {
            if (operand.getCode() != 16) {
                if (cutoff > 100) {
                    StringBuilder dbg = android.support.v4.media.b_2.i("Unclosed: ");
                    operand.render(chars, this, dbg);
                    throwIfChecked(dbg);
                    return null;
                }
                if (cutoff == 100 && operand.matches(null, this)) {
                    return mark ? wrapInUnaryPlus(operand) : operand;
                }
                return null;
            }
            // A trailing code 16 operator is pushed back with its mark. Unless it lies above
            // cutoff, it gets a MissingOperand as its right side in the loop below.
            if (mark) {
                pushMark();
            }
            operands.push(operand);
            if (((OperatorNode) operand).precedence() > cutoff) {
                return null;
            }
            operand = MissingOperand.INSTANCE;
            mark = false;
        }

        // A node that followed an '@' is wrapped by wrapInUnaryPlus before use.
        if (mark) {
            operand = wrapInUnaryPlus(operand);
        }

        // A single operand with nothing left of it is accepted at the end of the text or before
        // '%'. A closing character with no group to close is an error.
        if (operands.size() < 1) {
            if (cutoff == 100) {
                throwIfChecked(new StringBuilder()
                        .append(StringDecoder.decode(new byte[]{})).append(chars[pos]).append('\''));
                return null;
            }
            return operand;
        }

        SegmentNode next = (SegmentNode) operands.pop();
        boolean nextMark = restoreMark();
        RefChain chain = null;

        outer:
        while (true) {
            // In the semicolon-separator syntax, the operand to the right of a code -4 operator
            // may evaluate to the fixed value compared here. Then the finished operand to the
            // left, a '.', and that operand are rendered into one TextOperand, or just '.' and the
            // operand when there is no finished left operand. The TextOperand replaces them, and
            // folding goes on from there.
            if (semicolonSeparators && next.getCode() == -4) {
                if (chain != null) {
                    operand = chain.node.left;
                }
                if (operand.getCode() == -1
                        && ((OperandToken) operand).evaluateLong(chars, this) == 13510798882111488L) {
                    StringBuilder dAcc = new StringBuilder();
                    if (operands.size() > 0) {
                        next = (SegmentNode) operands.pop();
                        nextMark = restoreMark();
                        if (!next.isEmpty()) {
                            dAcc.append('.');
                            operand.render(chars, this, dAcc);
                            String sd = StringUtils.toText(dAcc);
                            OperandToken.TextOperand text = new OperandToken.TextOperand(sd, 0);
                            if (chain != null && !chain.node.setLeft(text, this)) {
                                return null;
                            }
                            operand = text;
                            continue;
                        }
                        next.render(chars, this, dAcc);
                    }
                    dAcc.append('.');
                    operand.render(chars, this, dAcc);
                    String sq = StringUtils.toText(dAcc);
                    OperandToken.TextOperand text = new OperandToken.TextOperand(sq, 0);
                    if (chain != null) {
                        if (!chain.node.setLeft(text, this)) {
                            return null;
                        }
                        if (operands.size() < 1) {
                            return chain.tail();
                        }
                    } else if (operands.size() < 1) {
                        return text;
                    }
                    next = (SegmentNode) operands.pop();
                    nextMark = restoreMark();
                    operand = text;
                    continue;
                }
            }

            // next is an operator. One looser than cutoff ends this fold: it is pushed back with
            // its mark, and the tree built so far is returned.
            if (next.isComplete()) {
                OperatorNode op = (OperatorNode) next;
                if (op.precedence() > cutoff) {
                    if (nextMark) {
                        pushMark();
                    }
                    operands.push(next);
                    return chain != null ? chain.tail() : operand;
                }
                if (operands.size() < 1) {
                    next = null;
                } else {
                    next = (SegmentNode) operands.pop();
                    nextMark = restoreMark();
                    // The operator has a finished left operand, so it is attached and the operator
                    // joins the tree, as the chain's first link or through insertIntoChain. For
                    // operators with a precedence value above 2, a mark wraps only that left
                    // operand. For tighter ones, the mark wraps the operator itself when it is the
                    // first, or the root's left operand otherwise.
                    if (next.isEmpty()) {
                        if (nextMark && op.precedence() > 2) {
                            next = wrapInUnaryPlus(next);
                            nextMark = false;
                        }
                        if (!op.setLeft(next, this)) {
                            return null;
                        }
                        if (chain == null) {
                            if (!op.setRight(operand, this)) {
                                return null;
                            }
                            if (nextMark) {
                                operand = wrapInUnaryPlus(op);
                            } else {
                                chain = new RefChain(null, op);
                            }
                        } else {
                            chain = insertIntoChain(op, chain);
                            if (chain == null) {
                                return null;
                            }
                            if (nextMark) {
                                OperatorNode root = chain.tail();
                                if (!root.setLeft(wrapInUnaryPlus(root.left), this)) {
                                    return null;
                                }
                            }
                        }
                        if (operands.size() < 1) {
                            return chain != null ? chain.tail() : operand;
                        }
                        next = (SegmentNode) operands.pop();
                        nextMark = restoreMark();
                        continue;
                    }
                    // A code 15 node where the left operand should be is dropped, and the operator
                    // is examined again against the node under it.
                    if (next.getCode() == 15) {
                        next = op;
                        continue;
                    }
                }

                // an operator without a left operand: unary sign, list separator, or missing operand
                byte code = op.getCode();
                if (code != -4) {
                    // Codes 3 and 4 act as a unary plus or minus. With a chain, the sign covers
                    // operators whose precedence value is below 3: it climbs past them to the
                    // first ancestor with a value above 2 and signs that ancestor's left operand.
                    // If it runs out of ancestors, it wraps the whole tree built so far. For
                    // "-2^2", where '^' has a value below 3, the sign ends up over 2^2; for
                    // "-2*3", where '*' is above 2, only the 2 is negated.
                    if (code == 3 || code == 4) {
                        if (chain != null) {
                            if (chain.node.precedence() < 3) {
                                RefChain current = chain;
                                while (true) {
                                    RefChain parent = current.prev;
                                    if (parent == null) {
                                        SyntaxNode unary;
                                        if (op.getCode() == 3) {
                                            unary = new SyntaxNode.PlusNode();
                                        } else {
                                            unary = new SyntaxNode.MinusNode();
                                        }
                                        operand = unary;
                                        unary.next = current.node;
                                        if (next == null) {
                                            return operand;
                                        }
                                        chain = null;
                                        continue outer;
                                    }
                                    if (parent.node.precedence() > 2) {
                                        OperatorNode target = parent.node;
                                        if (!target.setLeft(wrapOperand(target.left, op.getCode() == 4), this)) {
                                            return null;
                                        }
                                        if (next == null) {
                                            return parent.tail();
                                        }
                                        chain = parent;
                                        continue outer;
                                    }
                                    current = parent;
                                }
                            }
                            OperatorNode target = chain.node;
                            if (!target.setLeft(wrapOperand(target.left, op.getCode() == 4), this)) {
                                return null;
                            }
                            if (next == null) {
                                return chain.tail();
                            }
                            continue;
                        }
                        // With no chain yet, the sign applies to the operand itself, so "-5"
                        // becomes the constant -5 through wrapOperand.
                        operand = wrapOperand(operand, op.getCode() == 4);
                        if (next == null) {
                            return operand;
                        }
                        continue;
                    }
                    // A code 15 node with nothing on its left is skipped.
                    if (code == 15) {
                        if (next == null) {
                            return chain != null ? chain.tail() : operand;
                        }
                        continue;
                    }
                    // Any other operator without a left operand is an error, except code 16 and,
                    // in mode 2 only, code -4. Those two get a MissingOperand as their left side
                    // and join the tree as usual.
                    if (code != 16) {
                        throwWith(StringDecoder.decode(new byte[]{}) + op.symbol() + "'");
                        return null;
                    }
                } else if (mode != 2) {
                    StringBuilder dbg = android.support.v4.media.b_2.i("Invalid reference: ");
                    op.render(chars, this, dbg);
                    throwIfChecked(dbg);
                    return null;
                }
                if (!op.setLeft(MissingOperand.INSTANCE, this)) {
                    return null;
                }
                RefChain nextChain;
                if (chain == null) {
                    if (!op.setRight(operand, this)) {
                        return null;
                    }
                    if (next == null) {
                        return op;
                    }
                    nextChain = new RefChain(null, op);
                } else {
                    nextChain = insertIntoChain(op, chain);
                    if (nextChain == null) {
                        return null;
                    }
                    if (next == null) {
                        return nextChain.tail();
                    }
                }
                chain = nextChain;
                continue;
            }

            // next is an unfinished group. Below 100 the fold stops under it. At 100 the group
            // takes the tree through matches() and is returned in its place. At 111 it was never
            // closed.
            if (!next.isEmpty()) {
                if (cutoff < 100) {
                    operands.push(next);
                    if (nextMark) {
                        pushMark();
                    }
                    return chain != null ? chain.tail() : operand;
                }
                if (cutoff == 100) {
                    if (next.matches(chain != null ? chain.tail() : operand, this)) {
                        return next;
                    }
                    return null;
                }
                StringBuilder dbg3 = android.support.v4.media.b_2.i("Unclosed: ");
                next.render(chars, this, dbg3);
                throwIfChecked(dbg3);
                return null;
            }

            // A code -3 structured reference without a tail takes the operand to its right as its
            // tail and replaces it. When a chain exists, that operand is the chain's leftmost one.
            if (next.getCode() == -3) {
                StructuredReference ref = (StructuredReference) next;
                if (ref.tail == null) {
                    if (chain != null) {
                        ref.tail = chain.node.left;
                        if (nextMark) {
                            next = wrapInUnaryPlus(next);
                        }
                        if (!chain.node.setLeft(next, this)) {
                            return null;
                        }
                        if (operands.size() < 1) {
                            return chain.tail();
                        }
                    } else {
                        ref.tail = operand;
                        if (nextMark) {
                            next = wrapInUnaryPlus(next);
                        }
                        if (operands.size() < 1) {
                            return next;
                        }
                        operand = next;
                    }
                    next = (SegmentNode) operands.pop();
                    nextMark = restoreMark();
                    continue;
                }
            } else if (next == ErrorConstant.REF) {
                OperatorNode.ReferenceNode refNode = new OperatorNode.ReferenceNode();
                if (nextMark) {
                    next = wrapInUnaryPlus(next);
                }
                if (!refNode.setLeft(next, this)) {
                    return null;
                }
                if (chain != null) {
                    if (!refNode.setRight(chain.node.left, this)) {
                        return null;
                    }
                    if (!chain.node.setLeft(refNode, this)) {
                        return null;
                    }
                    if (operands.size() < 1) {
                        return chain.tail();
                    }
                } else {
                    if (!refNode.setRight(operand, this)) {
                        return null;
                    }
                    if (operands.size() < 1) {
                        return refNode;
                    }
                    operand = refNode;
                }
                next = (SegmentNode) operands.pop();
                nextMark = restoreMark();
                continue;
            }
            // Two operands next to each other with no operator between them end here as an error
            // that names the right one.
            break;
        }
        StringBuilder dbg = new StringBuilder();
        dbg.append(StringDecoder.decode(new byte[]{}));
        operand.render(chars, this, dbg);
        throwIfChecked(dbg);
        return null;
    }

    /**
     * Performs the same rendering as the second half of compile, for a tree built elsewhere;
     * fullRef goes to writeHeader as compile's arrayMode does.
     */
    public final byte[] parseFromNode(SegmentNode rpnNode, char[] data, boolean fullRef) {
        EncodedBlock r2f = new EncodedBlock();
        SegmentNode rpnRendered = rpnNode.parseWithOptions(data, this, r2f);
        if (rpnRendered == null) {
            return null;
        }
        r2f.writeHeader(this, fullRef);
        if (rpnRendered.parseNext(data, this, r2f) == null) {
            return null;
        }
        return (byte[]) r2f.data;
    }

    /**
     * Parses chars[pos..end) and renders the tree. parseWithOptions runs a first pass over the
     * tree and returns the node that parseNext then writes, with writeHeader between the two.
     * Returns the encoded bytes, or null as soon as any step fails, after the error has been
     * reported.
     */
    public final byte[] compile(char[] input, int pos, int end, boolean arrayMode) {
        resetInput(input, pos, end);
        SegmentNode result = prepareTokens();
        if (result == null) {
            return null;
        }
        EncodedBlock r2f = new EncodedBlock();
        SegmentNode rpnRendered = result.parseWithOptions(input, this, r2f);
        if (rpnRendered == null) {
            return null;
        }
        r2f.writeHeader(this, arrayMode);
        if (rpnRendered.parseNext(input, this, r2f) == null) {
            return null;
        }
        return (byte[]) r2f.data;
    }

    @Override
    public final int getKind() {
        return 1;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * Looks up a sheet name and returns its extern reference, building the map first while
     * namesLoaded is set.
     */
    public final Reference getNameValue(String s) {
        if (namesLoaded && namedRanges == null) {
            initNameMap();
        }
        return (Reference) namedRanges.get(s);
    }

    /**
     * Builds a call to FunctionDef 567 with node as its only argument; used wherever an '@' mark
     * applies to a node.
     */
    public final FunctionPtg wrapInUnaryPlus(SegmentNode node) {
        return FunctionPtg.createFunction(FunctionDef.byIndex(567), new SegmentNode[]{node}, this);
    }

    /**
     * len is the exclusive end index, not a length: compile passes its end, and parseFormula
     * passes the array length. Clears the operand stack, the buffer and the per-parse flags.
     */
    public final void resetInput(char[] chars, int start, int len) {
        sawDefinedName = false;
        sawTable = false;
        sawStructured = false;
        operands.clear();
        buffer = null;
        inBuffer = false;
        this.chars = chars;
        end = len;
        this.pos = start;
        tokenStart = start;
        resetNumberState();
    }

    /** The tokens of a formula that is only the error (its text parsed); context is not read. */
    public final byte[] compileError(ErrorConstant error, Object context, boolean arrayMode) {
        return parseFormula(error.errorText(), arrayMode);
    }

    /**
     * A leading '=' is skipped, so "=1+2" compiles from index 1 and "1+2" from index 0. Blank text
     * is reported and gives null.
     */
    public final byte[] parseFormula(String source, boolean arrayMode) {
        if (StringUtil.isBlank(source)) {
            throwWith(StringDecoder.decode(new byte[]{}));
            return null;
        }
        char[] charsd = source.toCharArray();
        return compile(charsd, charsd[0] == '=' ? 1 : 0, charsd.length, arrayMode);
    }

    /**
     * Scans chars[pos..end) once and returns the folded tree, or null after an error. inString is
     * set inside "...", inQuote inside '...', and inBracketRef inside a structured reference's
     * brackets. Outside all three a character is active and acts as syntax. Inside them,
     * characters are appended only when a buffer is live, because otherwise the text is kept as a
     * slice from tokenStart.
     */
    public final SegmentNode prepareTokens() {
        int mode = this.mode;
        // In modes 10, 11 and 12, a closing quote always ends the quoted token, without the
        // sheet-name rules that apply otherwise.
        boolean quoteMode = mode == 11 || mode == 12 || mode == 10;
        boolean inString = false;
        boolean inQuote = false;
        boolean inBracketRef = false;
        boolean inArray = false;
        while (pos < end) {
            char ch = chars[pos];
            boolean active = !inQuote && !inString && !inBracketRef;
            switch (ch) {
                // A line break separates tokens the way a space does but pushes no operator.
                case '\n':
                case '\r': {
                    if (active) {
                        flushToken();
                    } else if (inBuffer) {
                        buffer.append(ch);
                    }
                    break;
                }
                // '@' counts only at the start of a token. The depth is marked so that reduceStack
                // wraps the next operand, and tokenStart skips the '@'.
                case '@': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append(ch);
                        }
                    } else if (pos == tokenStart) {
                        pushMark();
                        ++tokenStart;
                    }
                    break;
                }
                // 'E' inside a number starts the exponent, unless one was already read or the
                // number so far is only the decimal separator. A following '-' or '+' is consumed
                // here, and the loop's increment passes it; for any other character pos steps back
                // so that character is read next. For "1.5E-3", pos moves to '-', negativeExponent
                // is set, and the loop goes on at '3'.
                case 'E':
                case 'e': {
                    if (active && inNumber) {
                        if (exponent <= -1
                                && (tokenStart != pos - 1 || chars[tokenStart] != decimalSeparator)) {
                            exponent = 0;
                            ++pos;
                            if (pos != end) {
                                char sign = chars[pos];
                                if (sign == '-') {
                                    negativeExponent = true;
                                    break;
                                }
                                negativeExponent = false;
                                if (sign != '+') {
                                    --pos;
                                }
                                break;
                            }
                        }
                        // A second 'E', or an 'E' after a bare decimal separator, ends the number,
                        // and the text becomes a plain operand.
                        resetNumberState();
                    } else if (inBuffer) {
                        buffer.append(ch);
                    }
                    break;
                }
                // In the comma syntax, '[' opens a structured reference. The pending text is
                // flushed and becomes the table part; leading spaces inside an enclosing bracket
                // are dropped first.
                case '[': {
                    if (inQuote || inString) {
                        if (inBuffer) {
                            buffer.append('[');
                        }
                    } else if (!semicolonSeparators) {
                        if (inBracketRef && tokenStart < pos
                                && chars[tokenStart] == ' ') {
                            ++tokenStart;
                            while (tokenStart < pos && chars[tokenStart] == ' ') {
                                ++tokenStart;
                            }
                        }
                        flushToken();
                        if (operands.size() > 0) {
                            SegmentNode last = (SegmentNode) operands.peek();
                            if (last.getCode() == -1) {
                                operands.pop();
                                // A token under a reference whose isEmpty() is true and that has
                                // no tail nests: that reference takes the token as its tail, and a
                                // new reference wraps it.
                                if (operands.size() > 0
                                        && ((SegmentNode) operands.peek()).getCode() == -3) {
                                    StructuredReference ref = (StructuredReference) operands.peek();
                                    if (ref.isEmpty() && ref.getTail() == null) {
                                        ref.setTail(last);
                                        operands.push(new StructuredReference((SegmentNode) operands.pop()));
                                    } else {
                                        operands.push(new StructuredReference(last));
                                    }
                                } else {
                                    operands.push(new StructuredReference(last));
                                }
                            } else if (last.isEmpty() && last.getCode() == -3) {
                                operands.push(new StructuredReference((SegmentNode) operands.pop()));
                            } else {
                                operands.push(new StructuredReference(null));
                            }
                        } else {
                            operands.push(new StructuredReference(null));
                        }
                        inBracketRef = true;
                    } else if (tokenStart == pos) {
                        ++tokenStart;
                    } else if (!inBuffer) {
                        startStringBuffer();
                    }
                    break;
                }
                case ']': {
                    if (inQuote || inString) {
                        if (inBuffer) {
                            buffer.append(']');
                        }
                    } else if (!semicolonSeparators) {
                        // ']' folds the bracket content. The result must be a structured reference
                        // (code -3), which is pushed back as an operand.
                        flushToken();
                        SegmentNode last = reduceStack(100);
                        if (last == null) {
                            return null;
                        }
                        if (last.getCode() != -3) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, "]'", this);
                            return null;
                        }
                        if (!last.isEmpty()) {
                            ((StructuredReference) last).clearItem();
                        }
                        if (semicolonSeparators) {
                            last = ((StructuredReference) last).getItem();
                        }
                        operands.push(last);
                        inBracketRef = false;
                    } else if (tokenStart == pos) {
                        ++tokenStart;
                    } else if (!inBuffer) {
                        startStringBuffer();
                    }
                    break;
                }
                // '{' pushes an empty ArrayExpr for the first row to fill.
                case '{': {
                    if (active) {
                        flushToken();
                        operands.push(new ArrayExpr());
                        inArray = true;
                    } else if (inBuffer) {
                        buffer.append('{');
                    }
                    break;
                }
                case '}': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('}');
                        }
                        break;
                    }
                    // '}' closes the last row, which must fold to an ArrayExpr (code 32).
                    flushToken();
                    SegmentNode operand = reduceStack(100);
                    if (operand == null) {
                        return null;
                    }
                    if (operand.getCode() != 32) {
                        StringBuilder err = new StringBuilder();
                        ComponentFactory.appendEncoded(new byte[]{}, err, "}'", this);
                        return null;
                    }
                    if (operands.size() >= 1) {
                        // A code 15 node under the closed row is dropped.
                        if (((SegmentNode) operands.peek()).getCode() == 15) {
                            operands.pop();
                        }
                        if (operands.size() >= 1 && ((SegmentNode) operands.peek()).getCode() == 32) {
                            // consecutive rows are merged into one array
                            ArrayList rows = new ArrayList<>(Math.min(16, operands.size()));
                            AxisLayout.addAndGetIndex(operand, rows);
                            // Rows come off the stack last row first, and each earlier row must
                            // have as many columns as the last one.
                            int cols = ((ArrayExpr) operand).getElements()[0].length;
                            SegmentNode row = (SegmentNode) operands.pop();
                            while (true) {
                                if (((ArrayExpr) row).getElements()[0].length != cols) {
                                    throwWith(StringDecoder.decode(new byte[]{}));
                                    return null;
                                }
                                AxisLayout.addAndGetIndex(row, rows);
                                if (operands.size() < 1) {
                                    break;
                                }
                                row = (SegmentNode) operands.pop();
                                if (row.getCode() == 15) {
                                    if (operands.size() < 1) {
                                        break;
                                    }
                                    row = (SegmentNode) operands.pop();
                                }
                                if (row.getCode() != 32) {
                                    operands.push(row);
                                    break;
                                }
                            }
                            int size = rows.size();
                            SegmentNode[][] rowArr = new SegmentNode[size][];
                            // Rows are reversed back into text order. Having read rows {1,2} and
                            // then {3,4}, the list holds [3,4] then [1,2], and the result is
                            // [[1,2],[3,4]].
                            for (int i = 0; i < size; ++i) {
                                rowArr[i] = ((ArrayExpr) rows.get(size - i - 1)).getElements()[0];
                            }
                            operand = new ArrayExpr(rowArr);
                        }
                    }
                    operands.push(operand);
                    inArray = false;
                    break;
                }
                case '^': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newPower());
                    } else if (inBuffer) {
                        buffer.append('^');
                    }
                    break;
                }
                // A space after an operand pushes an intersection node, or a whitespace node in
                // the semicolon syntax. A space at the start, or after a code 15 node, pushes
                // nothing.
                case ' ': {
                    if (active) {
                        flushToken();
                        if (operands.size() > 0
                                && ((SegmentNode) operands.peek()).getCode() != 15) {
                            if (semicolonSeparators) {
                                operands.push(OperatorNode.newWhitespace());
                            } else {
                                operands.push(OperatorNode.newIntersection());
                            }
                        }
                    } else if (inBuffer) {
                        buffer.append(' ');
                    }
                    break;
                }
                // In the comma syntax, '!' ends a sheet prefix: the pending name is flushed and a
                // reference operator is pushed. With nothing before it, only mode 2 accepts it,
                // using a MissingOperand as the prefix.
                case '!': {
                    if (active && !semicolonSeparators) {
                        flushToken();
                        if (semicolonSeparators) {
                            operands.push(OperatorNode.newIntersection());
                            break;
                        }
                        if (operands.size() < 1) {
                            if (mode != 2) {
                                StringBuilder err = new StringBuilder();
                                ComponentFactory.appendEncoded(new byte[]{}, err, "!'", this);
                                return null;
                            }
                            operands.push(MissingOperand.INSTANCE);
                        }
                        operands.push(OperatorNode.newReference());
                    } else if (inBuffer) {
                        buffer.append('!');
                    }
                    break;
                }
                case '\"': {
                    // A quote while in a string is either the first of a doubled quote, which
                    // appendEscaped reduces to one quote in the buffer, or the end of the literal.
                    if (inString) {
                        ++pos;
                        if (pos < end && chars[pos] == '\"') {
                            appendEscaped();
                            break;
                        }
                        StringNode literal;
                        if (inBuffer) {
                            // Literal text is limited to 255 characters, whether held in the
                            // buffer or in the slice.
                            if (buffer.length() > 255) {
                                throwWith(StringDecoder.decode(new byte[]{}));
                                return null;
                            }
                            literal = StringNode.of(StringUtils.toText(buffer));
                            inBuffer = false;
                        } else {
                            // Without a buffer the literal is the slice after the opening quote.
                            // For "abc" closing at q, pos is q + 1, pos - tokenStart is 4, and the
                            // length becomes 3.
                            int length = pos - tokenStart;
                            if (length > 256) {
                                throwWith(StringDecoder.decode(new byte[]{}));
                                return null;
                            }
                            length--;
                            literal = StringNode.ofRange(tokenStart, length);
                        }
                        operands.push(literal);
                        // tokenStart and pos are set so that the loop's increment lands on the
                        // character after the closing quote, with nothing pending.
                        tokenStart = pos;
                        pos = tokenStart - 1;
                        inString = false;
                        break;
                    }
                    if (inBuffer) {
                        buffer.append('\"');
                        break;
                    }
                    // A string may only open at the start of a token, and the opening quote is
                    // skipped.
                    if (!inQuote && !inBracketRef) {
                        if (tokenStart != pos) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, "\"'", this);
                            return null;
                        }
                        ++tokenStart;
                        inString = true;
                    }
                    break;
                }
                case '#': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('#');
                        }
                        break;
                    }
                    // '#' must start a token, except in the semicolon syntax after a one- or
                    // two-character prefix of "$", "." or ".$". That prefix is dropped when
                    // tokenStart is reset after the literal.
                    if (tokenStart != pos) {
                        if (!semicolonSeparators || tokenStart < pos - 2) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, "#'", this);
                            return null;
                        }
                        if (tokenStart != pos - 1) {
                            if (chars[tokenStart] != '.' || chars[tokenStart + 1] != '$') {
                                StringBuilder err = new StringBuilder();
                                ComponentFactory.appendEncoded(new byte[]{}, err, "#'", this);
                                return null;
                            }
                        } else {
                            char prefix = chars[tokenStart];
                            if (prefix != '$' && prefix != '.') {
                                StringBuilder err = new StringBuilder();
                                ComponentFactory.appendEncoded(new byte[]{}, err, "#'", this);
                                return null;
                            }
                            if (inNumber) {
                                resetNumberState();
                            }
                        }
                    }
                    // The first localized '#' sets an empty keyword table, so parseErrorLiteral
                    // handles the literal; a non-empty table is matched by pushSpecialRef.
                    if (localized && tableNames == null) {
                        binder.getSettings().engine.getClass();
                        tableNames = new char[0][];
                    }
                    if (localized && tableNames.length > 0) {
                        if (!pushSpecialRef()) {
                            return null;
                        }
                    } else if (pos + 4 > end) {
                        StringBuilder err = new StringBuilder();
                        ComponentFactory.appendEncoded(new byte[]{}, err, "#'", this);
                        return null;
                    } else if (!parseErrorLiteral()) {
                        return null;
                    }
                    // As with strings, the loop's increment resumes after the literal with no text
                    // pending.
                    tokenStart = pos;
                    pos = tokenStart - 1;
                    break;
                }
                // '%' applies to what binds tighter than precedence value 3 on its left. The stack
                // is folded down to that point and the result is placed under a PercentNode, so
                // "50%" gives a percent over 50.
                case '%': {
                    if (active) {
                        flushToken();
                        SegmentNode operand = reduceStack(3);
                        if (operand == null) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, "%'", this);
                            return null;
                        }
                        SyntaxNode.PercentNode percent = SyntaxNode.newPercentNode();
                        percent.matches(operand, this);
                        operands.push(percent);
                    } else if (inBuffer) {
                        buffer.append('%');
                    }
                    break;
                }
                case '&': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newConcat());
                    } else if (inBuffer) {
                        buffer.append('&');
                    }
                    break;
                }
                case '\'': {
                    // A closing quote at the end of the text is accepted in modes 10 to 12 or
                    // after a code -4 operator. A doubled quote is collapsed into the buffer.
                    if (inQuote) {
                        ++pos;
                        if (pos == end) {
                            if (!quoteMode && (operands.size() <= 0
                                    || ((SegmentNode) operands.peek()).getCode() != -4)) {
                                StringBuilder err = new StringBuilder();
                                ComponentFactory.appendEncoded(new byte[]{}, err, " \"'\"", this);
                                return null;
                            }
                            --pos;
                            flushToken();
                        } else {
                            char following = chars[pos];
                            if (following == '\'') {
                                appendEscaped();
                                break;
                            }
                            if (quoteMode) {
                                --pos;
                                flushToken();
                            } else if (!semicolonSeparators && following == '!' || semicolonSeparators && following == '.') {
                                --pos;
                                flushToken();
                                ++pos;
                                ++tokenStart;
                                operands.push(OperatorNode.newReference());
                            } else if (semicolonSeparators && following == '#') {
                                // an external document name: the file part is put in brackets
                                if (!inBuffer) {
                                    --pos;
                                    if (pos == tokenStart) {
                                        ++pos;
                                        tokenStart = pos + 1;
                                        if (tokenStart < end && chars[tokenStart] == '$') {
                                            pos = tokenStart;
                                            ++tokenStart;
                                        }
                                        inQuote = false;
                                        break;
                                    }
                                    startStringBuffer();
                                    ++pos;
                                }
                                char last = buffer.charAt(buffer.length() - 1);
                                // The rightmost '/' or '\' decides where '[' goes. With neither
                                // present, lastIndexOf gives -1, and '[' goes at index 0.
                                if (last != '/' && last != '\\') {
                                    String s = StringUtils.toText(buffer);
                                    int slash = s.lastIndexOf('/');
                                    if (slash < 0) {
                                        slash = s.lastIndexOf('\\');
                                    } else {
                                        int backslash = s.lastIndexOf('\\');
                                        if (backslash > slash) {
                                            slash = backslash;
                                        }
                                    }
                                    buffer.insert(slash + 1, '[');
                                    buffer.append(']');
                                } else {
                                    buffer.append("[]");
                                }
                                ++pos;
                                if (pos == end) {
                                    StringBuilder err = new StringBuilder();
                                    ComponentFactory.appendEncoded(new byte[]{}, err, " \"'\"", this);
                                    return null;
                                }
                                if (chars[pos] == '$') {
                                    ++pos;
                                    if (pos == end) {
                                        StringBuilder err = new StringBuilder();
                                        ComponentFactory.appendEncoded(new byte[]{}, err, " \"'\"", this);
                                        return null;
                                    }
                                }
                                // A quote right after '#' or '#$' keeps the quote state open for
                                // the sheet name that follows.
                                if (chars[pos] == '\'') {
                                    ++pos;
                                    break;
                                }
                                inQuote = false;
                                break;
                            } else {
                                // Any other character after a closing quote is accepted only after
                                // a code -4 operator.
                                if (operands.size() <= 0
                                        || ((SegmentNode) operands.peek()).getCode() != -4) {
                                    throwWith("Invalid \"'\"");
                                    return null;
                                }
                                --pos;
                                flushToken();
                            }
                        }
                        inQuote = false;
                        break;
                    }
                    // Inside a structured reference's brackets, a quote escapes a following '#',
                    // ''', '@', '[' or ']', which is copied into the buffer as plain text.
                    if (inBracketRef && !quoteMode) {
                        ++pos;
                        if (pos == end) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, "['", this);
                            return null;
                        }
                        char escaped = chars[pos];
                        if (escaped == '#' || escaped == '\'' || escaped == '@'
                                || escaped == '[' || escaped == ']') {
                            appendEscaped();
                        }
                        break;
                    }
                    if (inBuffer) {
                        buffer.append('\'');
                        break;
                    }
                    // Opening quote. At the start of a token it is skipped; in the semicolon
                    // syntax, "$'" at the start is skipped as a pair. In the middle of a token it
                    // is accepted only after '|': the buffer then holds the text up to and
                    // including the '|', and the quote is dropped.
                    if (!inString) {
                        if (tokenStart != pos) {
                            char before = chars[pos - 1];
                            if (semicolonSeparators && before == '$') {
                                if (tokenStart == pos - 1) {
                                    tokenStart += 2;
                                    inQuote = true;
                                    break;
                                }
                                before = chars[pos - 2];
                            }
                            if (before != '|') {
                                throwWith("Invalid \"'\"");
                                return null;
                            }
                            appendEscaped();
                            buffer.setCharAt(buffer.length() - 1, '|');
                        } else {
                            ++tokenStart;
                        }
                        inQuote = true;
                    }
                    break;
                }
                // '(' either calls the finished operand before it or opens a group. The callee is
                // popped. If nothing lies below it, or its text names a known function, it is
                // pushed as a function name through FunctionPtg.wrapName.
                case '(': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('(');
                        }
                        break;
                    }
                    if (tokenStart < pos) {
                        flushToken();
                    } else {
                        ++tokenStart;
                    }
                    if (operands.size() > 0) {
                        SegmentNode last = (SegmentNode) operands.peek();
                        if (last.isEmpty()) {
                            operands.pop();
                            boolean addUnaryPlus = restoreMark();
                            callee:
                            {
                                if (operands.size() >= 1) {
                                    if (last.getCode() == -1) {
                                        OperandToken token = (OperandToken) last;
                                        // When the token evaluates to the fixed value compared
                                        // here, one of two things happens. In the semicolon syntax
                                        // after a code -4 operator, closeStructuredRef rewinds
                                        // tokenStart and the text from there to '(' becomes the
                                        // name. Otherwise applyConcat joins the token to the
                                        // operand before a code -4 operator.
                                        if (token.evaluateLong(chars, this) == 13510798882111488L) {
                                            if (semicolonSeparators) {
                                                if (operands.size() < 1) {
                                                    break callee;
                                                }
                                                if (((SegmentNode) operands.peek()).getCode() == -4) {
                                                    if (!closeStructuredRef()) {
                                                        return null;
                                                    }
                                                    int start = tokenStart;
                                                    operands.push(FunctionPtg.wrapName(new OperandToken.RangeOperand(start, pos - start)));
                                                    tokenStart = pos + 1;
                                                    break;
                                                }
                                            }
                                            last = applyConcat(last);
                                            if (last == null) {
                                                return null;
                                            }
                                            break callee;
                                        }
                                        if (FunctionDef.byName(token.getText(chars)) != null) {
                                            break callee;
                                        }
                                    } else if (pushSpecialRef && last.getCode() == -3
                                            && ((StructuredReference) last).evaluateLong(chars, this) == 13510798882111488L) {
                                        break callee;
                                    }
                                    // Any other callee can combine with an operator of precedence
                                    // value 0 or 1 beneath it. The operator takes the callee as
                                    // its right side and the finished operand under it as its left
                                    // side, and the whole becomes the callee.
                                    SegmentNode previous = (SegmentNode) operands.peek();
                                    if (previous.isComplete()) {
                                        OperatorNode parent = (OperatorNode) previous;
                                        if (parent.precedence() <= 1) {
                                            operands.pop();
                                            if (addUnaryPlus) {
                                                last = wrapInUnaryPlus(last);
                                            }
                                            if (!parent.setRight(last, this)) {
                                                return null;
                                            }
                                            if (operands.size() < 1) {
                                                throwIfChecked(new StringBuilder()
                                                        .append(StringDecoder.decode(new byte[]{}))
                                                        .append(parent.symbol()).append('\''));
                                                return null;
                                            }
                                            SegmentNode operand = (SegmentNode) operands.pop();
                                            boolean addUnaryPlus3 = restoreMark();
                                            if (!operand.isEmpty()) {
                                                throwIfChecked(new StringBuilder()
                                                        .append(StringDecoder.decode(new byte[]{}))
                                                        .append(parent.symbol()).append('\''));
                                                return null;
                                            }
                                            if (parent.precedence() > 0) {
                                                operand = applyConcat(operand);
                                                if (operand == null) {
                                                    return null;
                                                }
                                            }
                                            if (addUnaryPlus3) {
                                                operand = wrapInUnaryPlus(operand);
                                            }
                                            if (!parent.setLeft(operand, this)) {
                                                return null;
                                            }
                                            operands.push(FunctionPtg.wrapName(parent));
                                            break;
                                        }
                                    }
                                }
                            }
                            operands.push(FunctionPtg.wrapName(last));
                            break;
                        }
                    }
                    // No finished operand before '(' means a plain group, so a paren node waits
                    // for ')'.
                    operands.push(SyntaxNode.newParenNode());
                    break;
                }
                case ')': {
                    if (active) {
                        flushToken();
                        // ')' folds back to the nearest open group, and only a node of code 21 or
                        // -7 may close here.
                        SegmentNode last = reduceStack(100);
                        if (last == null) {
                            return null;
                        }
                        if (last.getCode() != 21 && last.getCode() != -7) {
                            StringBuilder err = new StringBuilder();
                            ComponentFactory.appendEncoded(new byte[]{}, err, ")'", this);
                            return null;
                        }
                        operands.push(last);
                    } else if (inBuffer) {
                        buffer.append(')');
                    }
                    break;
                }
                case '*': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newMultiply());
                    } else if (inBuffer) {
                        buffer.append('*');
                    }
                    break;
                }
                case '+': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newAdd());
                    } else if (inBuffer) {
                        buffer.append('+');
                    }
                    break;
                }
                case ',': {
                    if (active) {
                        if (!handleSeparator(',', inArray)) {
                            return null;
                        }
                    } else if (inBuffer) {
                        buffer.append(',');
                    }
                    break;
                }
                case '-': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newSubtract());
                    } else if (inBuffer) {
                        buffer.append('-');
                    }
                    break;
                }
                case '.': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('.');
                        }
                        break;
                    }
                    // '.' is handled as a separator when the decimal separator is some other
                    // character.
                    if (decimalSeparator != '.') {
                        if (!handleSeparator('.', inArray)) {
                            return null;
                        }
                        break;
                    }
                    // In the semicolon syntax, a '.' after pending text that starts with '$' or
                    // names a sheet ends a sheet prefix, and a reference operator is pushed.
                    // Otherwise the '.' stays in the text, as in a name containing dots.
                    if (semicolonSeparators && !inNumber && tokenStart < pos) {
                        // a '.' after a sheet name separates it from the cell address
                        if (inBuffer) {
                            if (buffer.charAt(0) != '$' && !isNameDefined(StringUtils.toText(buffer))) {
                                buffer.append('.');
                                break;
                            }
                        } else {
                            char first = chars[tokenStart];
                            if (first == '\'' || first != '$'
                                    && !isNameDefined(new String(chars, tokenStart, pos - tokenStart))) {
                                break;
                            }
                        }
                        flushToken();
                        operands.push(OperatorNode.newReference());
                        break;
                    }
                    // Otherwise the '.' is a decimal point, handled by beginNumber.
                    beginNumber();
                    break;
                }
                case '/': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newDivide());
                    } else if (inBuffer) {
                        buffer.append('/');
                    }
                    break;
                }
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    // A digit inside a token that did not start as a number stays text, so "A1" is
                    // one operand.
                    if (!active || inBuffer) {
                        if (inBuffer) {
                            buffer.append(ch);
                        }
                        break;
                    }
                    if (!inNumber) {
                        if (tokenStart < pos) {
                            break;
                        }
                        inNumber = true;
                    }
                    int digit = ch - '0';
                    // Digits accumulate into the part being read. For "0.05" with '.' as the
                    // decimal separator, the leading 0 leaves digitCount at 0. After '.', the next
                    // 0 leaves fraction at 0 but raises fractionDigits to 1. The 5 gives fraction
                    // 5, digitCount 1 and fractionDigits 2, and flushToken yields 5 / 10^2 = 0.05.
                    if (exponent > -1) {
                        exponent = digit + exponent * 10;
                        break;
                    }
                    // Past 15 significant digits, fraction digits are ignored altogether,
                    // fractionDigits included.
                    if (fraction > -1L) {
                        if (digitCount < 15) {
                            if (fraction > 0L) {
                                fraction = fraction * 10L + digit;
                                ++digitCount;
                            } else if ((fraction = digit) > 0L || digitCount > 0) {
                                ++digitCount;
                            }
                            ++fractionDigits;
                        }
                        break;
                    }
                    // Past 15 significant digits, integer digits only raise intExponent:
                    // "12345678901234567" keeps its first 15 digits with intExponent 2. A leading
                    // 0 is not counted.
                    if (mantissa > 0L) {
                        if (digitCount >= 15) {
                            ++intExponent;
                            break;
                        }
                        mantissa = mantissa * 10L + digit;
                    } else if ((mantissa = digit) <= 0L) {
                        break;
                    }
                    ++digitCount;
                    break;
                }
                case ':': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newRange());
                    } else if (inBuffer) {
                        buffer.append(':');
                    }
                    break;
                }
                case ';': {
                    if (active) {
                        if (semicolonSeparators) {
                            flushToken();
                            operands.push(OperatorNode.newUnion());
                        } else if (!handleSeparator(';', inArray)) {
                            return null;
                        }
                    } else if (inBuffer) {
                        buffer.append(';');
                    }
                    break;
                }
                // '<' and '>' look at the next character through tokenStart, which flushToken has
                // just set to pos + 1. "<=", "<>" and ">=" consume that character, and a '<' or
                // '>' at the very end is an error.
                case '<': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('<');
                        }
                        break;
                    }
                    flushToken();
                    if (tokenStart >= end) {
                        StringBuilder err = new StringBuilder();
                        ComponentFactory.appendEncoded(new byte[]{}, err, "<'", this);
                        return null;
                    }
                    if (chars[tokenStart] == '=') {
                        operands.push(OperatorNode.newLessOrEqual());
                        ++tokenStart;
                        ++pos;
                    } else if (chars[tokenStart] == '>') {
                        operands.push(OperatorNode.newNotEqual());
                        ++tokenStart;
                        ++pos;
                    } else {
                        operands.push(OperatorNode.newLessThan());
                    }
                    break;
                }
                case '=': {
                    if (active) {
                        flushToken();
                        operands.push(OperatorNode.newEqual());
                    } else if (inBuffer) {
                        buffer.append('=');
                    }
                    break;
                }
                case '>': {
                    if (!active) {
                        if (inBuffer) {
                            buffer.append('>');
                        }
                        break;
                    }
                    flushToken();
                    if (tokenStart >= end) {
                        StringBuilder err = new StringBuilder();
                        ComponentFactory.appendEncoded(new byte[]{}, err, ">'", this);
                        return null;
                    }
                    if (chars[tokenStart] == '=') {
                        operands.push(OperatorNode.newGreaterOrEqual());
                        ++tokenStart;
                        ++pos;
                    } else {
                        operands.push(OperatorNode.newGreaterThan());
                    }
                    break;
                }
                // Letters and other unlisted characters go to handleSeparator, which treats those
                // that are not separators as operand text.
                default: {
                    if (active) {
                        if (!handleSeparator(ch, inArray)) {
                            return null;
                        }
                    } else if (inBuffer) {
                        buffer.append(ch);
                    }
                }
            }
            ++pos;
        }
        // At the end, an open string, quote or bracket is an error. Otherwise the last text is
        // flushed and everything is folded with cutoff 111. A second node left on the stack means
        // the text held more than one expression.
        if (!inString && !inQuote) {
            if (inBracketRef) {
                StringBuilder err = new StringBuilder();
                ComponentFactory.appendEncoded(new byte[]{}, err, "['", this);
                return null;
            }
            flushToken();
            SegmentNode result = reduceStack(111);
            if (operands.size() > 1) {
                throwWith(StringDecoder.decode(new byte[]{}));
                return null;
            }
            return result;
        }
        throwWith(StringDecoder.decode(new byte[]{}));
        return null;
    }

    /**
     * Turns the pending text into an operand. A number is built from the accumulators, buffered
     * text becomes a TextOperand, and a slice chars[tokenStart..pos) becomes a RangeOperand; with
     * nothing pending, no node is pushed. In every case tokenStart moves past the current
     * character, so callers flush before pushing the operator at pos.
     */
    public final void flushToken() {
        if (inNumber) {
            NumericConstant operand;
            long fraction = this.fraction;
            if (fraction > 0L) {
                int exponent = this.exponent;
                // The cases compare the exponent with fractionDigits to combine the parts with few
                // powers of ten. For "1.5E3", mantissa is 1, fraction 5, fractionDigits 1 and
                // exponent 3. Since 3 > 1, the result is (10^1 * 1 + 5) * 10^2 = 1500.
                if (exponent > 0) {
                    if (negativeExponent) {
                        double whole;
                        double part;
                        int scale;
                        // Negative exponent, as in "2.5E-1": whole is 2 / 10^1 = 0.2, and part 5
                        // is scaled by 10^(1+1), giving 0.25. When fractionDigits + exponent
                        // exceeds 308, ten to that power would overflow a double to infinity, so
                        // the fraction is scaled in two steps.
                        if (fractionDigits + exponent > 308) {
                            whole = mantissa / Math.pow(10.0, exponent - intExponent);
                            part = this.fraction / Math.pow(10.0, fractionDigits);
                            scale = this.exponent;
                        } else {
                            whole = mantissa / Math.pow(10.0, exponent - intExponent);
                            part = this.fraction;
                            scale = this.exponent + fractionDigits;
                        }
                        operand = NumericConstant.of(part / Math.pow(10.0, scale) + whole);
                    } else if (exponent > fractionDigits) {
                        if (mantissa > 0L) {
                            double decimalValue = Math.pow(10.0, fractionDigits + intExponent) * mantissa + this.fraction;
                            operand = NumericConstant.of(Math.pow(10.0, this.exponent - fractionDigits) * decimalValue);
                        } else {
                            operand = NumericConstant.of(Math.pow(10.0, exponent - fractionDigits) * fraction);
                        }
                    } else if (exponent < fractionDigits) {
                        double whole = Math.pow(10.0, exponent + intExponent) * mantissa;
                        operand = NumericConstant.of(this.fraction / Math.pow(10.0, fractionDigits - this.exponent) + whole);
                    } else {
                        operand = NumericConstant.of(Math.pow(10.0, exponent + intExponent) * mantissa + this.fraction);
                    }
                } else {
                    // With no exponent, the result is fraction / 10^fractionDigits plus the
                    // integer part, scaled by the dropped integer digits.
                    double whole;
                    if (intExponent > 0) {
                        whole = Math.pow(10.0, intExponent) * mantissa;
                    } else {
                        whole = mantissa;
                    }
                    operand = NumericConstant.of(fraction / Math.pow(10.0, fractionDigits) + whole);
                }
            } else {
                // An integer with an exponent: "3E-2" gives 3 / 10^2 = 0.03, and with dropped
                // digits intExponent and the exponent offset each other. An exponent of 0, as in
                // "2E0", takes the plain branch.
                int exponent = this.exponent;
                if (exponent > 0) {
                    if (negativeExponent) {
                        if (intExponent < exponent) {
                            operand = NumericConstant.of(mantissa / Math.pow(10.0, exponent - intExponent));
                        } else if (intExponent > exponent) {
                            operand = NumericConstant.of(Math.pow(10.0, intExponent - exponent) * mantissa);
                        } else {
                            operand = NumericConstant.of((double) mantissa);
                        }
                    } else {
                        operand = NumericConstant.of(Math.pow(10.0, exponent + intExponent) * mantissa);
                    }
                } else if (intExponent <= 0) {
                    operand = NumericConstant.of((double) mantissa);
                } else {
                    operand = NumericConstant.of(Math.pow(10.0, intExponent) * mantissa);
                }
            }
            operands.push(operand);
            resetNumberState();
        } else if (inBuffer) {
            int start = tokenStart;
            String s = StringUtils.toText(buffer);
            operands.push(new OperandToken.TextOperand(s, start));
            inBuffer = false;
        } else if (tokenStart < pos) {
            int start = tokenStart;
            operands.push(new OperandToken.RangeOperand(start, pos - start));
        }
        tokenStart = pos + 1;
    }

    // Remembers the current stack depth; restoreMark reports when it is reached again.
    public final void pushMark() {
        // An earlier mark is saved on marks first, so nested '@' marks unwind in order through
        // restoreMark.
        if (markTop > -1) {
            marks.push(markTop);
        }
        markTop = operands.size();
    }

    /**
     * Adds one entry per sheet, for the extern entry covering that sheet alone. The loop runs from
     * the last sheet down, so when two sheets share a name, the earlier sheet's entry is the one
     * kept. When findOrAddSingle(0, false) gives an entry other than -1, that entry is stored
     * under "#REF!" and namesLoaded is cleared.
     */
    public final void initNameMap() {
        namedRanges = new HashMap();
        for (int i = context.getCount() - 1; i > -1; i--) {
            HashMap names = namedRanges;
            String name = context.getSheet(i).name;
            short entry = (short) context.externSheets.findEntry(0, i, i, true);
            names.put(name, new Reference.ExternIndexRef(entry));
        }
        int entry = context.externSheets.findOrAddSingle(0, false);
        if (entry != -1) {
            namesLoaded = false;
            namedRanges.put("#REF!", new Reference.ExternIndexRef((short) entry));
        }
    }

    /**
     * Searches the book links from the last one for type 5 and returns the extern entry pointing
     * at it. If none exists, add appends a type 5 link and an extern entry for it, with 65534 as
     * both of its other arguments as resolveDefinedName also does; otherwise a SameRef is
     * returned.
     */
    public final Reference resolveTableName(boolean add) {
        RowList nameTable = context.bookLinks;
        for (int i = nameTable.getCount() - 1; i > -1; i--) {
            if (nameTable.getEntry(i).type == 5) {
                short index = (short) context.externSheets.findOrAddTerminal(i);
                return new Reference.ExternIndexRef(index);
            }
        }
        if (add) {
            RowCell cell = new RowCell(5);
            cell.path = "";
            nameTable.addEntry(cell);
            short index = (short) context.externSheets.appendEntry(nameTable.getCount() - 1, 65534, 65534);
            return new Reference.ExternIndexRef(index);
        }
        return new Reference.SameRef();
    }

    /**
     * Finds the last book link of type 3 or 4 whose path equals name, ignoring case, and returns
     * its extern entry. With add, a missing link is appended as type 3; otherwise a NameRef
     * carries the name.
     */
    public final Reference resolveDefinedName(String name, boolean add) {
        RowList nameTable = context.bookLinks;
        for (int i = nameTable.getCount() - 1; i > -1; i--) {
            RowCell entry = nameTable.getEntry(i);
            int kind = entry.type;
            if ((kind == 3 || kind == 4) && StringUtil.equalsIgnoreCase(entry.path, name)) {
                short index = (short) context.externSheets.findOrAddTerminal(i);
                return new Reference.ExternIndexRef(index);
            }
        }
        if (add) {
            RowCell cell = new RowCell(3);
            cell.path = name;
            nameTable.addEntry(cell);
            short index = (short) context.externSheets.appendEntry(nameTable.getCount() - 1, 65534, 65534);
            return new Reference.ExternIndexRef(index);
        }
        return new Reference.NameRef(name);
    }

    /**
     * Once namedRanges is built, the answer comes from there. Before that, the entry is computed
     * from sheetRef's index with the same findEntry call initNameMap uses, without building the
     * map.
     */
    public final Reference getCellName() {
        HashMap names = namedRanges;
        if (names != null) {
            return (Reference) names.get(sheetRef.name);
        }
        ExternSheetTable table = context.externSheets;
        int index = sheetRef.index;
        short entry = (short) table.findEntry(0, index, index, true);
        return new Reference.ExternIndexRef(entry);
    }

    /**
     * With the map, keys match exactly; without it, each sheet name is compared through
     * ChartUtils.equalsCollated.
     */
    public final boolean isNameDefined(String name) {
        HashMap names = namedRanges;
        if (names != null) {
            return names.containsKey(name);
        }
        for (int i = context.getCount() - 1; i > -1; i--) {
            if (ChartUtils.equalsCollated(context.getSheet(i).name, name)) {
                return true;
            }
        }
        return false;
    }

    public final SegmentNode findDefinedName(String name) {
        HashMap cache = this.refCache;
        // A cached node is returned when names from any book are allowed, when it has no sheet
        // reference, or when its reference resolves to no entry or to a link with a blank path;
        // otherwise the links are scanned again.
        if (cache != null) {
            SegmentNode cached = (SegmentNode) cache.get(name);
            if (cached != null) {
                if (allowNames) {
                    return cached;
                }
                Reference ref = FormulaCodec.getSheetRef(cached);
                if (ref == null) {
                    return cached;
                }
                Entry entryRef = ref.resolveEntry(this);
                if (entryRef == null || StringUtil.isBlank(context.bookLinks.getEntry(entryRef.linkIndex & 0xffff).path)) {
                    return cached;
                }
            }
        }
        // The scan takes the first book link, in index order, that is a defined or external name
        // and has a name matching after FunctionDef.normalize. The node records the link's extern
        // entry and the name's position j among the link's refs, and is cached. With no match,
        // null is returned.
        RowList nameTable = context.bookLinks;
        int count = nameTable.getCount();
        for (int i = 0; i < count; i++) {
            RowCell entry = nameTable.getEntry(i);
            if ((entry.isDefinedName() || entry.isExternalName())
                    && (allowNames || StringUtil.isBlank(entry.path))) {
                ArrayList entries = entry.refs;
                int size = entries.size();
                if (size >= 1) {
                    for (int j = 0; j < size; j++) {
                        if (ChartUtils.equalsCollated(
                                FunctionDef.normalize(((TokenWriter) entries.get(j)).writer.name),
                                name)) {
                            short tblIdx = (short) context.externSheets.findEntry(i, 65534, 65534, true);
                            Reference.ExternIndexRef ref = new Reference.ExternIndexRef(tblIdx);
                            FormulaCodec.ExternName r2f = new FormulaCodec.ExternName(ref, j);
                            if (this.refCache == null) {
                                this.refCache = new HashMap<>(8);
                            }
                            this.refCache.put(name, r2f);
                            return r2f;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the bit values #All 1, #Headers 2, #Data 4, #Totals 8 and #This Row 16. The HashMap
     * matches keys exactly, case included. An unknown item is reported and 17 is returned, a value
     * that is not a single bit.
     */
    public final byte parseSpecifier(String name) {
        if (specialItems == null) {
            HashMap items = specialItems = new HashMap();
            binder.options.engine.getClass();
            items.put("#All", (byte) 1);
            specialItems.put("#Headers", (byte) 2);
            specialItems.put("#Data", (byte) 4);
            specialItems.put("#Totals", (byte) 8);
            specialItems.put("#This Row", (byte) 16);
        }
        Object b = specialItems.get(name);
        if (b == null) {
            throwIfChecked(new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}))
                    .append(name));
            return 17;
        }
        return (Byte) b;
    }

    /**
     * Restores the same values as the field initializers, so a fresh parser and a reset one read
     * numbers alike.
     */
    public final void resetNumberState() {
        inNumber = false;
        digitCount = 0;
        mantissa = -1L;
        intExponent = 0;
        fraction = -1L;
        fractionDigits = 0;
        exponent = -1;
        negativeExponent = false;
    }

    /**
     * At a decimal separator, a number begins only at the start of a token, with integer part 0,
     * so ".5" is 0.5. A second separator in one number ends it, so "1.2.3" becomes text.
     */
    public final void beginNumber() {
        if (!inNumber) {
            if (tokenStart < pos) {
                return;
            }
            inNumber = true;
            mantissa = 0L;
        }
        if (fraction > -1L) {
            resetNumberState();
            return;
        }
        fraction = 0L;
        fractionDigits = 0;
    }

    /**
     * Copies the pending slice, without the current character, into a reused buffer; prepareTokens
     * appends the later characters. Number state is dropped because buffered text is never a
     * number.
     */
    public final void startStringBuffer() {
        if (inNumber) {
            resetNumberState();
        }
        if (buffer == null) {
            buffer = new StringBuilder(Math.min(16, end - tokenStart));
        } else {
            this.buffer.setLength(0);
        }
        inBuffer = true;
        buffer.append(chars, tokenStart, pos - tokenStart);
    }

    /**
     * Called with pos on the second of a doubled quote, or on a character escaped inside brackets.
     * Without a buffer, the slice up to but not including the preceding character is copied,
     * followed by chars[pos]: for 'a''b' the buffer becomes "a'", and 'b' is appended next. With a
     * buffer, the earlier character was never added, so only chars[pos] is.
     */
    public final void appendEscaped() {
        if (inBuffer) {
            buffer.append(chars[pos]);
            return;
        }
        if (inNumber) {
            resetNumberState();
        }
        if (buffer == null) {
            buffer = new StringBuilder(Math.min(16, end - tokenStart - 2));
        } else {
            buffer.setLength(0);
        }
        inBuffer = true;
        buffer.append(chars, tokenStart, pos - tokenStart - 1);
        buffer.append(chars[pos]);
    }

    // FormulaCompiler's tokenizer: it splits the text into operand texts, operators, calls and
    // groups; the operand texts are tokenized later, one by one, by the token compiler.

    /**
     * A colon after pending operand text is the range operator, unless it joins the two halves of
     * one area reference ("A1:B2", "$1:$3", "A:C", after any sheet prefix) or two sheets of a
     * sheet range ("Sheet1:Sheet3!A1"): then it stays in the operand text.
     */
    public final boolean isRangeContinuation(char[] chars, int i, StringBuilder sb) {
        String text = sb.toString();
        int bang = text.lastIndexOf('!');
        String left = text.substring(bang + 1);
        // A colon already present in the left part, after any '!', makes this one an operator, as
        // with the second colon of "A1:B2:C3".
        if (left.indexOf(':') >= 0) {
            return true;
        }
        int j = i + 1;
        // Without a sheet prefix, a quoted name after the colon makes a sheet range when '!'
        // follows its closing quote.
        if (bang < 0 && j < chars.length && chars[j] == '\'') {
            return chars.length <= (j = parseQuotedName(new StringBuilder(), chars, j) + 1) || chars[j] != '!';
        }
        while (j < chars.length && (Character.isLetterOrDigit(chars[j]) || chars[j] == '_' || chars[j] == '.' || chars[j] == '$')) {
            ++j;
        }
        // An unquoted word followed by '!' likewise keeps the colon, as in "Sheet1:Sheet3!A1".
        if (bang < 0 && j < chars.length && chars[j] == '!') {
            return false;
        }
        String right = new String(chars, i + 1, j - i - 1);
        // Each half must be non-empty and match an optional column of one to three letters and an
        // optional row of digits, each with an optional '$'. "A1:B2" and "A:C" join, while
        // "A1:OFFSET" does not. Because either group may be absent, a lone "$3" matches, and any
        // word of one to three letters counts as a column.
        String part = "(\\$?[A-Za-z]{1,3})?(\\$?[0-9]+)?";
        return left.length() == 0 || right.length() == 0 || !left.matches(part) || !right.matches(part);
    }

    /** A sign right after the exponent mark of a number ("1E-5") is part of the number. */
    public static boolean isSignContext(StringBuilder sb, char[] chars, int i) {
        // Requires at least one character before the 'E', a digit right after the sign, and only
        // digits and '.' before the 'E' with at least one digit among them. "1.5E" before "-3"
        // qualifies; "XE" and ".E" do not.
        int last = sb.length() - 1;
        if (last < 1 || (sb.charAt(last) != 'E' && sb.charAt(last) != 'e')) {
            return false;
        }
        if (i + 1 >= chars.length || !Character.isDigit(chars[i + 1])) {
            return false;
        }
        boolean digit = false;
        for (int k = 0; k < last; ++k) {
            char c = sb.charAt(k);
            if (Character.isDigit(c)) {
                digit = true;
            } else if (c != '.') {
                return false;
            }
        }
        return digit;
    }

    /**
     * Reads an array constant from the '{' at i to its '}' into node as operand text (the token
     * compiler tokenizes it with its trailing values); returns the index of the '}'.
     */
    public static int parseArray(TreeNode node, char[] chars, int i) {
        // A '"' skips the whole string literal, so a '}' inside quotes does not end the array.
        // Without a '}' the text is invalid, and the label keeps both braces.
        int j = i + 1;
        while (j < chars.length && chars[j] != '}') {
            if (chars[j] == '"') {
                j = parseStringLiteral(chars, new StringBuilder(), j);
            }
            ++j;
        }
        if (j >= chars.length) {
            throw new WorkbookException("Invalid formula:", 5);
        }
        node.label = new String(chars, i, j - i + 1);
        return j;
    }

    /**
     * At '(': with pending text a function call (label = the name, flags 3, one child per
     * argument, tMissArg for an empty one), else a parenthesised group (tParen over the inner
     * tree). Node kinds are TreeNode.count: 1 operand, 2 binary, 3 call, 6 prefix/percent.
     * Returns the index of the matching ')'.
     */
    public final int parseGroup(TreeNode node, StringBuilder sb, char[] chars, int i) {
        // Scans to the ')' matching the '(' at i, skipping strings, quoted names, brackets and
        // array constants so their characters are not counted. Only commas at depth 0 split
        // arguments, and only in a call, which is when text is pending in sb.
        FormulaCompiler compiler = this.binder.book.encoder;
        boolean call = sb.length() != 0;
        int depth = 0;
        int start = i + 1;
        int j = start;
        for (; j < chars.length; ++j) {
            char c = chars[j];
            if (c == '"') {
                j = parseStringLiteral(chars, new StringBuilder(), j);
            } else if (c == '\'') {
                j = parseQuotedName(new StringBuilder(), chars, j);
            } else if (c == '[') {
                j = parseBracket(new StringBuilder(), chars, j);
            } else if (c == '{') {
                j = parseArray(new TreeNode(), chars, j);
            } else if (c == '(') {
                ++depth;
            } else if (c == ')') {
                if (depth == 0) {
                    break;
                }
                --depth;
            } else if (c == ',' && depth == 0 && call) {
                addArgument(compiler, node, chars, start, j);
                start = j + 1;
            }
        }
        if (j >= chars.length) {
            throw new WorkbookException("Invalid formula:", 5);
        }
        if (call) {
            // The last argument is added when it has text or when earlier arguments exist. "F()"
            // gets no children, "F(1,)" gets two with the second missing, and "F( )" gets one
            // missing argument.
            if (start < j || node.childList != null) {
                addArgument(compiler, node, chars, start, j);
            }
            node.label = sb.toString().trim();
            sb.setLength(0);
            node.count = 3;
        } else {
            // A group's inner text is parsed as a whole formula and placed under a node with token
            // byte 21.
            TreeNode inner = compiler.parseFormula(new String(chars, start, j - start));
            if (inner == null) {
                throw new WorkbookException("Invalid formula:", 5);
            }
            node.data = new byte[]{21};
            node.addChild(inner);
        }
        return j;
    }

    /**
     * Blank text, or text the compiler returns null for, becomes a node with token byte 22.
     */
    private static void addArgument(FormulaCompiler compiler, TreeNode node, char[] chars, int start, int end) {
        String text = new String(chars, start, end - start);
        TreeNode arg = text.trim().length() == 0 ? null : compiler.parseFormula(text);
        if (arg == null) {
            arg = new TreeNode();
            arg.data = new byte[]{22};
        }
        node.addChild(arg);
    }

    /** Copies a quoted sheet name ('' is a quote inside it) into sb; returns the closing quote. */
    public static int parseQuotedName(StringBuilder sb, char[] chars, int i) {
        return copyQuoted(sb, chars, i, '\'');
    }

    /** Copies a string literal ("" is a quote inside it) into sb; returns the closing quote. */
    public static int parseStringLiteral(char[] chars, StringBuilder sb, int i) {
        return copyQuoted(sb, chars, i, '"');
    }

    /**
     * Copies from the opening quote through the closing one into sb, a doubled quote as both
     * characters, and returns the closing quote's index. For 'a''b' starting at 0 it returns 5. A
     * missing closing quote throws.
     */
    private static int copyQuoted(StringBuilder sb, char[] chars, int i, char quote) {
        sb.append(quote);
        int j = i + 1;
        for (; j < chars.length; ++j) {
            sb.append(chars[j]);
            if (chars[j] == quote) {
                if (j + 1 < chars.length && chars[j + 1] == quote) {
                    sb.append(quote);
                    ++j;
                } else {
                    return j;
                }
            }
        }
        throw new WorkbookException("Invalid formula:", 5);
    }

    /** Copies a bracketed part (a book index or a structured reference, nested) into sb. */
    public static int parseBracket(StringBuilder sb, char[] chars, int i) {
        // Copies from the '[' at i until depth returns to 0, so nested brackets stay together. A
        // quote copies the next character as is, so an escaped ']' does not close. Unbalanced
        // brackets throw.
        int depth = 0;
        for (int j = i; j < chars.length; ++j) {
            char c = chars[j];
            sb.append(c);
            if (c == '\'' && j + 1 < chars.length) {
                sb.append(chars[++j]);
            } else if (c == '[') {
                ++depth;
            } else if (c == ']' && --depth == 0) {
                return j;
            }
        }
        throw new WorkbookException("Invalid formula:", 5);
    }

    /**
     * Copies an error literal (#NULL!, #DIV/0!, #VALUE!, #REF!, #NAME?, #NUM!, #N/A) into sb,
     * so that its '/' is not read as an operator; returns its last index.
     */
    public static int parseErrorLiteral(StringBuilder sb, char[] chars, int i) {
        // Stops at '!' or '?', when the last four characters are "#N/A" in any case, or before a
        // delimiter from "(),;{} ", so "#N/A)" ends at 'A'. At the end of the text it returns the
        // last index.
        int j = i;
        for (; j < chars.length; ++j) {
            char c = chars[j];
            sb.append(c);
            int n = sb.length();
            if (c == '!' || c == '?' || (n >= 4 && sb.substring(n - 4).equalsIgnoreCase("#N/A"))) {
                return j;
            }
            if (j + 1 < chars.length && "(),;{} ".indexOf(chars[j + 1]) >= 0) {
                return j;
            }
        }
        return j - 1;
    }

    /**
     * Builds the tree of nodes[lo..hi] (operands and binary operators, count 2, whose flags are
     * their binding strength: 1 comparison up to 17 range): the last operator of the weakest
     * strength, from level up, becomes the root over both sides.
     */
    public static TreeNode buildTree(TreeNode[] nodes, int lo, int hi, int level) {
        // A range with no nodes means a missing operand, as in "1+". Levels are tried from the
        // weakest, and within one level the scan runs right to left, so "1-2-3" roots at the
        // second '-' with "1-2" on its left, grouping left to right. Sub-ranges start at the same
        // level because they hold no weaker operator. A single operator, or several nodes without
        // an operator, throws.
        if (lo > hi) {
            throw new WorkbookException("Invalid formula.", 5);
        }
        if (lo == hi) {
            if (nodes[lo].count == 2) {
                throw new WorkbookException("Invalid formula.", 5);
            }
            return nodes[lo];
        }
        for (int strength = level; strength <= 17; ++strength) {
            for (int k = hi; k >= lo; --k) {
                TreeNode op = nodes[k];
                if (op.count == 2 && op.flags == strength) {
                    TreeNode left = buildTree(nodes, lo, k - 1, strength);
                    TreeNode right = buildTree(nodes, k + 1, hi, strength);
                    op.addChild(left);
                    op.addChild(right);
                    return op;
                }
            }
        }
        throw new WorkbookException("Invalid formula.", 5);
    }
}

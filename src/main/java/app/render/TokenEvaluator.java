package app.render;

import app.util.ByteUtil;
import java.util.Stack;

/**
 * Turns a cell's stored formula tokens (reverse Polish, walked by BlockWriter.accept with the
 * token ids of BlockWriter's switch) into the node tree the calculation evaluates: constants become
 * NumberValue / MutableNode / BooleanNode / ErrorConstant, references BoxNode, names CellRefToken,
 * operators BinaryNode / DelegatingExpression nodes and functions FunctionCall. result() gives the
 * root; Cell2.assignResult stores it when it is final, else ValueTask resolves it (getPrevious).
 */
public final class TokenEvaluator implements FlagAccessors {
    public final ScriptCursor cursor;
    public final BlockWriter reader;
    /** The operand class (32 reference, 64 value, 96 array) forced on every reference and call; 0 keeps each token's own. */
    public final int operandClass;
    public final Stack<Value> operands = new Stack<>();
    public Value root;

    public TokenEvaluator(ScriptCursor cursor, BlockWriter reader, int operandClass) {
        this.cursor = cursor;
        this.reader = reader;
        this.operandClass = operandClass;
    }

    /** Evaluates a token block whose length is stored in front of it (the cells' own layout). */
    public static Value evaluateTokens(ScriptCursor ctx, byte[] tokens) {
        BlockWriter reader = ctx.createBuffer();
        reader.loadData(tokens, 0, -1);
        if (!reader.hasMore()) {
            return BlankValue.INSTANCE;
        }
        return new TokenEvaluator(ctx, reader, 0).result();
    }

    /** Walks the remaining tokens once; the operand left on top is the formula's node. */
    public final Value result() {
        if (this.root == null) {
            this.reader.accept(this);
            this.root = this.operands.isEmpty() ? BlankValue.INSTANCE : this.operands.peek();
        }
        return this.root;
    }

    private int tokenClass() {
        if (this.operandClass != 0) {
            return this.operandClass;
        }
        int c = this.reader.data[this.reader.offset] & 0x60;
        return c == 0 ? 64 : c;
    }

    private Formattable pop() {
        if (this.operands.isEmpty()) {
            throw new WorkbookException("Invalid formula: missing operand", 5);
        }
        return this.operands.pop();
    }

    private boolean binary(BinaryNode node) {
        node.right = pop();
        node.left = pop();
        this.operands.push(node);
        this.reader.advance(1);
        return false;
    }

    private boolean unary(DelegatingExpression node) {
        node.inner = pop();
        this.operands.push(node);
        this.reader.advance(1);
        return false;
    }

    private boolean call(int opcode, FunctionDef def, int argCount) {
        if (argCount > this.operands.size()) {
            throw new WorkbookException("Invalid formula: too few operands for " + def.name, 5);
        }
        Formattable[] args = new Formattable[argCount];
        for (int i = argCount - 1; i >= 0; i--) {
            args[i] = this.operands.pop();
        }
        FunctionCall fc = new FunctionCall(opcode, def);
        fc.setArguments(args, this.cursor);
        this.operands.push(fc);
        return false;
    }

    private static FunctionDef genericDef(String name) {
        return new FunctionDef(name, ParameterParser.parseConfig("0-255-V-V-V"));
    }

    // ptgExp: a shared/array master reference; Cell2 resolves it before evaluating, so the walk stops.
    @Override
    public final boolean isExpanded() {
        this.reader.isExpanded();
        return true;
    }

    // ptgTbl: handled by Cell2.evaluate (TABLE); only stepped over.
    @Override
    public final void finish() {
        this.reader.finish();
    }

    @Override
    public final boolean isJustified() {
        return binary(new BinaryNode.AddNode(0));
    }

    @Override
    public final boolean isUnique() {
        return binary(new BinaryNode.SubtractNode(0));
    }

    @Override
    public final boolean isOpen() {
        return binary(new BinaryNode.MultiplyNode(0));
    }

    @Override
    public final boolean isFixed() {
        return binary(new BinaryNode.DivideNode(0));
    }

    @Override
    public final boolean isQuoted() {
        return binary(new BinaryNode.PowerNode(0));
    }

    @Override
    public final boolean isWritable() {
        return binary(new BinaryNode.ConcatNode());
    }

    @Override
    public final boolean isKeepNext() {
        return binary(new ComparisonOperator.LessThanOperator());
    }

    @Override
    public final boolean isExtended() {
        return binary(new ComparisonOperator.LessOrEqualOperator());
    }

    @Override
    public final boolean isBold() {
        return binary(new ComparisonOperator.EqualOperator());
    }

    @Override
    public final boolean isLinked() {
        return binary(new ComparisonOperator.GreaterOrEqualOperator());
    }

    @Override
    public final boolean isMarked() {
        return binary(new ComparisonOperator.GreaterThanOperator());
    }

    @Override
    public final boolean isUnderlined() {
        return binary(new ComparisonOperator.NotEqualOperator());
    }

    @Override
    public final boolean isCompact() {
        return binary(new BinaryNode.IntersectNode(0));
    }

    @Override
    public final boolean isItalic() {
        return binary(new BinaryNode.ListNode());
    }

    @Override
    public final boolean isGrouped() {
        return binary(new BinaryNode.RangeNode(0));
    }

    @Override
    public final boolean isHidden() {
        return unary(new DelegatingExpression.PlusOperator());
    }

    @Override
    public final boolean isFloating() {
        return unary(new DelegatingExpression.NegateOperator());
    }

    @Override
    public final boolean isDirty() {
        return unary(new DelegatingExpression.PercentOperator());
    }

    @Override
    public final boolean isCollapsed() {
        return unary(new DelegatingExpression.ParenthesesOperator());
    }

    // ptgMissArg
    @Override
    public final boolean isVisible() {
        this.operands.push(BlankValue.INSTANCE);
        this.reader.advance(1);
        return false;
    }

    // ptgStr
    @Override
    public final boolean isAuto() {
        this.reader.advance(1);
        this.operands.push(new MutableNode(this.reader.formatName(false)));
        return false;
    }

    // ptgExtend (structured references, cell text): kept as the token's own bytes, which evaluate themselves.
    @Override
    public final boolean isGlobal() {
        int start = this.reader.offset;
        this.reader.isGlobal();
        this.operands.push(new NameToken(this.reader.data, start, this.reader.offset - start));
        return false;
    }

    // ptgAttr: only the SUM shortcut (sub-kind 0x10) makes a node; IF/CHOOSE jumps, spaces and volatile marks are stepped over.
    @Override
    public final boolean isDefault() {
        byte kind = this.reader.data[this.reader.offset + 1];
        if ((kind & 0x10) != 0) {
            FunctionDef sum = FunctionDef.byIndex(4);
            call(tokenClass(), sum != null ? sum : genericDef("SUM"), 1);
        }
        this.reader.isDefault();
        return false;
    }

    // ptgErr
    @Override
    public final boolean isMirrored() {
        this.operands.push(ErrorConstant.ofCode(this.reader.data[this.reader.offset + 1]));
        this.reader.isMirrored();
        return false;
    }

    // ptgBool
    @Override
    public final boolean isPrinted() {
        this.operands.push(this.reader.data[this.reader.offset + 1] != 0 ? BooleanNode.TRUE : BooleanNode.FALSE);
        this.reader.isPrinted();
        return false;
    }

    // ptgInt
    @Override
    public final boolean isWeighted() {
        int value = ByteUtil.readUnsignedShort(this.reader.offset + 1, this.reader.data) & 0xFFFF;
        this.operands.push(new NumberValue(value));
        this.reader.isWeighted();
        return false;
    }

    // ptgNum
    @Override
    public final boolean isZeroWidth() {
        double value = ByteUtil.readDouble(this.reader.offset + 1, this.reader.data);
        this.operands.push(new NumberValue(value));
        this.reader.isZeroWidth();
        return false;
    }

    // ptgArray: the token is stepped over (reset), its values come from the extra data (rows, columns, then each value).
    @Override
    public final boolean isDeleted() {
        this.reader.reset();
        long size = this.reader.readLong();
        int rows = (int) (size >> 32);
        int cols = (int) (size & 0xFFFFFFFFL);
        Formattable[][] grid = new Formattable[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                grid[r][c] = this.reader.currentToken();
            }
        }
        this.operands.push((Value) arrayOf(grid));
        return false;
    }

    /** One row or one column becomes an ArrayValue2 line, as ArrayExpr builds them; a table ArrayResult. */
    public static Formattable arrayOf(Formattable[][] grid) {
        int rows = grid.length;
        int cols = rows == 0 ? 0 : grid[0].length;
        if (rows == 1) {
            ValueSequence line = android.support.v4.media.e_2.sequenceOf(0, cols, BlankValue.INSTANCE, grid[0]);
            return new ArrayValue2(line, false, 0, cols, 0, 1, BlankValue.INSTANCE);
        }
        if (cols == 1) {
            Formattable[] column = new Formattable[rows];
            for (int r = 0; r < rows; r++) {
                column[r] = grid[r][0];
            }
            ValueSequence line = android.support.v4.media.e_2.sequenceOf(0, rows, BlankValue.INSTANCE, column);
            return new ArrayValue2(line, true, 0, rows, 0, 1, BlankValue.INSTANCE);
        }
        return new ArrayResult(new pdf.ArrayData(2, grid));
    }

    // ptgFunc: fixed argument count from the function table
    @Override
    public final boolean isEmbedded() {
        int index = ByteUtil.readUnsignedShort(this.reader.offset + 1, this.reader.data) & 0xFFFF;
        FunctionDef def = FunctionDef.byIndex(index);
        if (def == null) {
            this.operands.push(ErrorConstant.NAME);
        } else {
            call(tokenClass(), def, def.signature.getStart());
        }
        this.reader.advance(3);
        return false;
    }

    // ptgFuncVar: argument count in the token; index 255 is a user/add-in function named by its first operand.
    @Override
    public final boolean isLeading() {
        int pos = this.reader.offset;
        int argCount = this.reader.data[pos + 1] & 0xFF;
        int index = ByteUtil.readUnsignedShort(pos + 2, this.reader.data) & 0x7FFF;
        FunctionDef def = FunctionDef.byIndex(index);
        if (def == null) {
            def = genericDef(index == 255 ? "" : "#NAME?");
        }
        call(tokenClass(), def, argCount);
        this.reader.advance(4);
        return false;
    }

    // ptgName: a defined name of the workbook
    @Override
    public final boolean isTrailing() {
        if (this.reader.flag) {
            this.reader.isTrailing();
            this.operands.push(ErrorConstant.NAME);
            return false;
        }
        int index = this.reader.readIndex(this.reader.offset + 1);
        int type = tokenClass();
        this.reader.advance(5);
        NameEntry name = this.cursor.frame.workbook.definedNames.get(index);
        this.operands.push(name != null ? new CellRefToken(type, name, -1) : ErrorConstant.NAME);
        return false;
    }

    // ptgRef
    @Override
    public final boolean isLocked() {
        int type = tokenClass();
        this.operands.push(new BoxNode(type, this.reader.popValue()));
        return false;
    }

    // ptgArea
    @Override
    public final boolean isOutline() {
        int type = tokenClass();
        this.operands.push(new BoxNode(type, this.reader.readValue()));
        return false;
    }

    // ptgMemArea / MemErr / MemNoMem / MemFunc / MemAreaN / MemNoMemN: the sub-expression that follows is the operand.
    @Override
    public final boolean isUnused() {
        this.reader.isUnused();
        return false;
    }

    @Override
    public final boolean isCurrent() {
        this.reader.isCurrent();
        return false;
    }

    @Override
    public final boolean isBlankLine() {
        this.reader.isBlankLine();
        return false;
    }

    @Override
    public final boolean isRequired() {
        this.reader.isRequired();
        return false;
    }

    @Override
    public final boolean isInline() {
        this.reader.isInline();
        return false;
    }

    @Override
    public final boolean isPreview() {
        this.reader.isPreview();
        return false;
    }

    // ptgRefErr / ptgAreaErr
    @Override
    public final boolean isSummary() {
        this.operands.push(ErrorConstant.REF);
        this.reader.isSummary();
        return false;
    }

    @Override
    public final boolean isPrimary() {
        this.operands.push(ErrorConstant.REF);
        this.reader.isPrimary();
        return false;
    }

    // ptgRefN / ptgAreaN: relative to the cell being calculated
    @Override
    public final boolean isMultiline() {
        int type = tokenClass();
        this.operands.push(new BoxNode(type, this.reader.makeRange(this.cursor.row, this.cursor.column)));
        return false;
    }

    @Override
    public final boolean isWrapped() {
        int type = tokenClass();
        this.operands.push(new BoxNode(type, this.reader.makeArea(this.cursor.row, this.cursor.column)));
        return false;
    }

    // ptgNameX: a name of an external book (or of this book through the extern sheet table)
    @Override
    public final boolean isDirectional() {
        if (this.reader.flag) {
            this.reader.isDirectional();
            this.operands.push(ErrorConstant.NAME);
            return false;
        }
        int pos = this.reader.offset;
        int type = tokenClass();
        int sheetIndex = ByteUtil.readUnsignedShort(pos + 1, this.reader.data) & 0xFFFF;
        int index = this.reader.readIndex(pos + 3);
        this.reader.advance(7);
        Workbook2 book = this.cursor.frame.workbook;
        Entry entry = book.externSheets.getEntry(sheetIndex);
        Value node = null;
        if (entry != null && book.bookLinks != null && (entry.linkIndex & 0xFFFF) < book.bookLinks.size()) {
            RowCell group = book.bookLinks.getEntry(entry.linkIndex & 0xFFFF);
            if (!group.isMissing() && index >= 0 && index < group.refs.size()) {
                node = new CellRefToken(type, (TokenWriter) group.refs.get(index), sheetIndex);
            }
        }
        if (node == null) {
            NameEntry name = book.definedNames.get(index);
            node = name != null ? new CellRefToken(type, name, sheetIndex) : ErrorConstant.NAME;
        }
        this.operands.push(node);
        return false;
    }

    // ptgRef3d / ptgArea3d
    @Override
    public final boolean isVertical() {
        int type = tokenClass();
        Reference2 ref = this.reader.makeRefValue(this.cursor);
        if (this.reader.flag) {
            this.reader.skipRefPair();
        }
        this.operands.push(new BoxNode(type, ref));
        return false;
    }

    @Override
    public final boolean isArrow() {
        int type = tokenClass();
        Reference2 ref = this.reader.makeRef(this.cursor);
        if (this.reader.flag) {
            this.reader.skipRefPair();
        }
        this.operands.push(new BoxNode(type, ref));
        return false;
    }

    // ptgRefErr3d / ptgAreaErr3d
    @Override
    public final boolean isOrigin() {
        this.operands.push(ErrorConstant.REF);
        this.reader.isOrigin();
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        this.operands.push(ErrorConstant.REF);
        this.reader.isReadOnly();
        return false;
    }

    // an unknown token ends the walk
    @Override
    public final boolean isOptional() {
        return true;
    }
}

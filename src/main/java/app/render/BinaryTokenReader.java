package app.render;

import app.util.ByteUtil;

/**
 * Reads the token stream of a BIFF8 (.xls) formula, the twin of BinaryRecordReader (xlsb): rows
 * take two bytes, columns two bytes whose bits 0x8000 / 0x4000 mark the row / column relative
 * (column index in the low 8 bits), and the constants of array tokens and the strings of the
 * extra data follow the tokens, at pointer. The token callbacks are the ones BlockWriter.accept
 * dispatches for each token id (36 ref, 37 area, 42/43 ref/area errors, 44/45 shared-formula
 * ref/area, 58/59 3-D ref/area, 60/61 their error forms, 32 array, 1 exp, 2 table).
 */
public final class BinaryTokenReader extends BlockWriter {
    /** Throws on an array constant of unknown type instead of reading it as empty. */
    public boolean strict;

    /** Tokens from start to end; the extra data starts at end. */
    public final void load(byte[] bytes, int start, int end) {
        this.loadData(bytes, start, end);
    }

    @Override
    public final void loadData(byte[] bytes, int start, int length) {
        this.data = bytes;
        if (length >= 0) {
            this.offset = start;
            this.limit = length;
            this.pointer = length;
        } else {
            // A negative limit means the tokens are prefixed with their 2-byte length (cce).
            this.offset = start + 2;
            this.limit = (ByteUtil.readShort(start, bytes) & 0xFFFF) + this.offset;
            this.pointer = this.limit;
        }
    }

    // ptgExp / ptgTbl: row and column of the master cell.
    @Override
    public final boolean isExpanded() {
        this.offset += 5;
        return true;
    }

    @Override
    public final void finish() {
        this.offset += 5;
    }

    // ptgArray: 7 unused bytes; its constants are in the extra data.
    @Override
    public final boolean isDeleted() {
        this.reset();
        long size = this.readLong();
        long count = (size >> 32) * (size & 0xFFFFFFFFL);
        for (long i = 0; i < count; ++i) {
            this.currentToken();
        }
        return true;
    }

    @Override
    public final void reset() {
        this.offset += 8;
    }

    // ptgRef
    @Override
    public final boolean isLocked() {
        this.offset += 5;
        return true;
    }

    // ptgArea
    @Override
    public final boolean isOutline() {
        this.offset += 9;
        return true;
    }

    // ptgRefErr
    @Override
    public final boolean isSummary() {
        this.offset += 5;
        return true;
    }

    // ptgAreaErr
    @Override
    public final boolean isPrimary() {
        this.offset += 9;
        return true;
    }

    // ptgRefN
    @Override
    public final boolean isMultiline() {
        this.offset += 5;
        return true;
    }

    // ptgAreaN
    @Override
    public final boolean isWrapped() {
        this.offset += 9;
        return true;
    }

    // ptgRef3d; with flag set, its book and sheet names follow in the extra data.
    @Override
    public final boolean isVertical() {
        this.offset += 7;
        if (this.flag) {
            this.skipRefPair();
        }
        return true;
    }

    // ptgArea3d
    @Override
    public final boolean isArrow() {
        this.offset += 11;
        if (this.flag) {
            this.skipRefPair();
        }
        return true;
    }

    // ptgRefErr3d
    @Override
    public final boolean isOrigin() {
        this.offset += 7;
        return true;
    }

    // ptgAreaErr3d
    @Override
    public final boolean isReadOnly() {
        this.offset += 11;
        return true;
    }

    /** The array size at pointer (columns - 1 in a byte, rows - 1 in two): rows high, columns low. */
    @Override
    public final long readLong() {
        long columns = (this.data[this.pointer] & 0xFF) + 1;
        long rows = (ByteUtil.readShort(this.pointer + 1, this.data) & 0xFFFF) + 1;
        this.pointer += 3;
        return rows << 32 | columns;
    }

    /** One array constant at pointer: a type byte, then 8 bytes (number, boolean, error, empty) or a string. */
    @Override
    public final Value currentToken() {
        byte type = this.data[this.pointer];
        switch (type) {
            case 1:
                this.pointer += 9;
                return new NumberValue(ByteUtil.readDouble(this.pointer - 8, this.data));
            case 2:
                ++this.pointer;
                return new MutableNode(this.formatName(true));
            case 4:
                this.pointer += 9;
                return this.data[this.pointer - 8] != 0 ? BooleanNode.TRUE : BooleanNode.FALSE;
            case 16:
                this.pointer += 9;
                return ErrorConstant.ofCode(this.data[this.pointer - 8]);
            default:
                if (this.strict && type != 0) {
                    throw new WorkbookException("Invalid formula[array item type " + (type & 0xFF) + "]", 5);
                }
                this.pointer += 9;
                return new MutableNode("");
        }
    }

    /** Bytes of an area's body (two rows, two columns). */
    @Override
    public final int readShort() {
        return 8;
    }

    /** Bytes of a reference's body (row, column). */
    @Override
    public final int readInt() {
        return 4;
    }

    // The argument count of ptgFuncVar.
    @Override
    public final int readSize() {
        return this.data[this.offset + 1] & 0xFF;
    }

    /** A row at offset. */
    @Override
    public final int readUnsigned() {
        int row = ByteUtil.readShort(this.offset, this.data) & 0xFFFF;
        this.offset += 2;
        return row;
    }

    /** A column at offset, without its relative flags. */
    @Override
    public final int readCount() {
        int column = ByteUtil.readShort(this.offset, this.data) & 0x3FFF;
        this.offset += 2;
        return column;
    }

    // Name indexes are one-based and take two bytes.
    @Override
    public final int readIndex(int position) {
        return (ByteUtil.readShort(position, this.data) & 0xFFFF) - 1;
    }

    /**
     * A string of the extra data (quoted: 2-byte length, flags, characters) or of ptgStr at offset
     * (1-byte length, flags, characters); flags bit 0 marks two-byte characters.
     */
    @Override
    public final String formatName(boolean quoted) {
        if (quoted) {
            return this.readString();
        }
        int length = this.data[this.offset] & 0xFF;
        boolean wide = (this.data[this.offset + 1] & 1) != 0;
        int start = this.offset + 2;
        String text;
        if (wide) {
            text = ByteCodec.getInstance().decode(this.data, start, length << 1);
            this.offset = start + (length << 1);
        } else {
            text = Charsets.singleByte().decode(this.data, start, length);
            this.offset = start + length;
        }
        return text;
    }

    /** Skips a string as formatName reads it, without decoding. */
    @Override
    public final void setFlag(boolean quoted) {
        if (quoted) {
            this.skipRefTail();
        } else {
            int length = this.data[this.offset] & 0xFF;
            this.offset += 2 + ((this.data[this.offset + 1] & 1) != 0 ? length << 1 : length);
        }
    }

    // With offset past the token: the flag bytes of an area's first and second column, and of a
    // reference's column.
    @Override
    public final byte readType() {
        return this.data[this.offset + 5];
    }

    @Override
    public final byte peekFlags() {
        return this.data[this.offset + 7];
    }

    @Override
    public final byte peekType() {
        return this.data[this.offset + 3];
    }

    private static int relativeRow(int row, short col, int delta) {
        return (col & 0x8000) != 0 ? row + delta & 0xFFFF : row;
    }

    private static short relativeColumn(short col, int delta) {
        return (col & 0x4000) != 0 ? (short) (col & 0xFF00 | (col & 0xFF) + delta & 0xFF) : col;
    }

    // ptgRef
    @Override
    public final Reference2 peekValue() {
        int row = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        short col = ByteUtil.readShort(this.offset + 3, this.data);
        this.offset += 5;
        return new Reference2(row, col);
    }

    @Override
    public final Reference2 popValue() {
        return this.peekValue();
    }

    // ptgArea
    @Override
    public final Reference2.Area readValue() {
        int row1 = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row2 = ByteUtil.readShort(this.offset + 3, this.data) & 0xFFFF;
        short col1 = ByteUtil.readShort(this.offset + 5, this.data);
        short col2 = ByteUtil.readShort(this.offset + 7, this.data);
        this.offset += 9;
        return new Reference2.Area(row1, col1, row2, col2);
    }

    // ptgRefN: relative parts are offsets from (rowDelta, colDelta)
    @Override
    public final Reference2 makeRange(int rowDelta, int colDelta) {
        int row = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        short col = ByteUtil.readShort(this.offset + 3, this.data);
        this.offset += 5;
        return new Reference2(relativeRow(row, col, rowDelta), relativeColumn(col, colDelta));
    }

    /** TokenWriter's name for makeRange: a reference body resolved against a cell. */
    public final Reference2 readReference(int row, int column) {
        return this.makeRange(row, column);
    }

    // ptgAreaN
    @Override
    public final Reference2.Area makeArea(int rowDelta, int colDelta) {
        int row1 = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row2 = ByteUtil.readShort(this.offset + 3, this.data) & 0xFFFF;
        short col1 = ByteUtil.readShort(this.offset + 5, this.data);
        short col2 = ByteUtil.readShort(this.offset + 7, this.data);
        this.offset += 9;
        return new Reference2.Area(relativeRow(row1, col1, rowDelta), relativeColumn(col1, colDelta),
                relativeRow(row2, col2, rowDelta), relativeColumn(col2, colDelta));
    }

    /** TokenWriter's name for makeArea: an area body resolved against a cell. */
    public final Reference2.Area bindRange(int row, int column) {
        return this.makeArea(row, column);
    }

    // ptgRef3d: sheet index (into the EXTERNSHEET table), row, column
    @Override
    public final Reference2 makeRefValue(FormulaValue context) {
        int idx = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row = ByteUtil.readShort(this.offset + 3, this.data) & 0xFFFF;
        short col = ByteUtil.readShort(this.offset + 5, this.data);
        if (context.hasValue) {
            row = relativeRow(row, col, context.row);
            col = relativeColumn(col, context.column);
        }
        this.offset += 7;
        if (context.getKind() != 3) {
            return new Reference2.ExternalRef(idx, row, col);
        }
        return new Reference2.ExternalSheetRef(context.getSheets().externSheets.getEntry(idx), row, col);
    }

    // ptgArea3d
    @Override
    public final Reference2.Area makeRef(FormulaValue context) {
        int idx = ByteUtil.readShort(this.offset + 1, this.data) & 0xFFFF;
        int row1 = ByteUtil.readShort(this.offset + 3, this.data) & 0xFFFF;
        int row2 = ByteUtil.readShort(this.offset + 5, this.data) & 0xFFFF;
        short col1 = ByteUtil.readShort(this.offset + 7, this.data);
        short col2 = ByteUtil.readShort(this.offset + 9, this.data);
        if (context.hasValue) {
            row1 = relativeRow(row1, col1, context.row);
            col1 = relativeColumn(col1, context.column);
            row2 = relativeRow(row2, col2, context.row);
            col2 = relativeColumn(col2, context.column);
        }
        this.offset += 11;
        if (context.getKind() != 3) {
            return new Reference2.ExternalAreaRef(idx, row1, col1, row2, col2);
        }
        return Reference2.external(context.getSheets().externSheets.getEntry(idx), row1, col1, row2, col2);
    }

    /** Writes an area body (two rows, two columns) at offset. */
    @Override
    public final void pushValue(Reference2 value) {
        app.util.MathUtil.putShort(this.offset, (short) value.row, this.data);
        app.util.MathUtil.putShort(this.offset + 2, (short) value.getLastRowIndex(), this.data);
        app.util.MathUtil.putShort(this.offset + 4, (short) value.col, this.data);
        app.util.MathUtil.putShort(this.offset + 6, (short) value.getLastColField(), this.data);
        this.offset += 8;
    }

    /** Writes a reference body (row, column) at offset. */
    @Override
    public final void push(Reference2 ref) {
        app.util.MathUtil.putShort(this.offset, (short) ref.row, this.data);
        app.util.MathUtil.putShort(this.offset + 2, (short) ref.col, this.data);
        this.offset += 4;
    }
}

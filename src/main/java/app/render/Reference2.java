package app.render;

import app.text.StringUtil;
import app.util.StringCodec;

/**
 * Represents a single cell reference or a rectangular range reference in a single sheet (Area).
 * The column field carries a flag bit for each dimension: 0x8000 for the row and 0x4000 for the column.
 * Row and column indexes are stored zero based.
 *
 * <p>
 * The reference can be inside a sheet of this document, or bound to an external sheet entry
 * or to an extern reference index.
 *
 */
public class Reference2 {

    public final int row;
    public final short col;

    /** This reference (an Area is a Reference2 already). */
    public Reference2 toReference() {
        return this;
    }

    public Reference2() {
        // This constructor always throws, so every reference has to be built with a row and a
        // column field.
        throw null;
    }

    /**
     * Creates a new reference to a cell.
     *
     * @param row  0 based row index
     * @param col  0 based column index in the low 14 bits, with the row flag in bit 15 (0x8000) and the column flag in bit 14 (0x4000)
     */
    public Reference2(int row, int col)
    {
        this.row = row;
        // The column field is cut to 16 bits. Bits 15 and 14 hold the flags and the low 14 bits
        // hold the index, so indexes run from 0 to 16383.
        this.col = (short) col;
    }

    /**
     * Creates a range reference bound to an external sheet entry.
     *
     * @param externalSheet
     *     the external sheet entry.
     * @param row
     *      0 based row index of first cell.
     * @param col
     *      column field of first cell (index and flags).
     * @param lastRow
     *      0 based row index of last cell.
     * @param lastCol
     *      column field of last cell (index and flags).
     * @return created object
     */
    public static ExternalSheetArea external(Entry externalSheet, int row, int col, int lastRow, int lastCol) { return new ExternalSheetArea(externalSheet, row, col, lastRow, lastCol); }

    /**
     * Sets the row flag (0x8000) and the column flag (0x4000) on a column index.
     */
    public static int create(int col, boolean rowRelative, boolean colRelative) {
        // Both flags give 0xC000. For example column 3 with both flags set gives 0xC003.
        if (rowRelative) {
            return colRelative ? col | 0xC000 : col | 0x8000;
        }
        return colRelative ? col | 0x4000 : col;
    }

    /**
     * Returns whether this is a range reference or a single cell reference
     * @return true if this is a range reference or false if it is a single cell reference.
     */
    public boolean isArea() {
        return false;
    }

    /**
     * Returns the row count for a single cell this always returns 1 - or - the row count of a range reference.
     * @return the last row of the range minus the first row of the range plus 1.
     */
    public int getHeight() { return 1; }

    /**
     * Returns the column count for a single cell this always returns 1 - or - the column count of a range reference.
     * @return the last column of the range minus the first column of the range plus 1.
     */
    public int getWidth() { return 1; }

    /**
     * Returns whether this is a range reference and the start row and end row are identical or it is a single cell reference
     * @return true for row ranges like A1:AA1 or a single cell ref, but false for other ranges.
     */
    public boolean isSingleRow() { return true; }

    /**
     * Returns whether this is a range reference and the start column and end column are identical or it is a single cell reference
     * @return true for column ranges like A1:A100 or a single cell ref, but false for other ranges.
     */
    public boolean isSingleCol() { return true; }

    /**
     * Returns whether this is a range reference and the start cell and end cell of the range are identical or it is a single cell reference.
     * This does not check if the flags of the single cells are identical.
     * @return true if this is a range reference and the start cell and end cell of the range are identical or it is a single cell reference.
     */
    public boolean isSingleCell()
    {
        return true;
    }

    /**
     * Returns true if the row flag or the column flag is set; for ranges on either end.
     */
    public boolean isAbsolute() { return (col & 0xC000) != 0;}

    /**
     * Returns true if the column flag (0x4000) is set; for ranges on either end.
     */
    public boolean isColAbsolute() { return (col & 0x4000) != 0; }

    /**
     * Returns true if the row flag (0x8000) is set; for ranges on either end.
     */
    public boolean isRowAbsolute() { return (col & 0x8000) != 0; }

    /**
     * Returns true if the row flag (0x8000) of the first cell is not set; such a row is written with a `$`.
     */
    public final boolean isRowRelative() { return (col & 0x8000) == 0; }

    /**
     * Returns true if the column flag (0x4000) of the first cell is not set; such a column is written with a `$`.
     */
    public final boolean isColRelative() { return (col & 0x4000) == 0; }

    /**
     * Returns true if the row flag (0x8000) of the last cell is not set; for a single cell that of the cell itself.
     */
    public boolean isLastRowRelative() { return (col & 0x8000) == 0; }

    /**
     * Returns true if the column flag (0x4000) of the last cell is not set; for a single cell that of the cell itself.
     */
    public boolean isLastColRelative() { return (col & 0x4000) == 0; }

    /**
     * Returns true if the given 0 based row lies within this reference.
     */
    public boolean containsRow(int rowIndex) { return row == rowIndex; }

    /**
     * Returns true if the given 0 based column lies within this reference.
     */
    public boolean containsCol(int colIndex) { return (col & 0x3FFF) == colIndex; }

    /**
     * Returns the last 0 based row index of this reference or for ranges the last row of the range. For a single cell this is its row.
     *
     * @return the last 0 based row index of this reference or for ranges the last row of the range.
     */
    public int getLastRowIndex() { return row; }

    /**
     * Returns the last 0 based column index (and status flags) of this reference or for ranges the last column of the range.
     *
     * @return the last 0 based column index (and status flags) of this reference or for ranges the last column of the range.
     */
    public int getLastColField() { return col; }

    /**
     * Returns the last 0 based column index of this reference or for ranges the last column of the range. For a single cell this is its column.
     *
     * @return the last 0 based column index of this reference or for ranges the last column of the range.
     */
    public int getLastColIndex() { return col & 0x3FFF; }

    /**
     * Returns this reference as a cell range with the flags removed.
     */
    public CellArea toCellRange() {
        int c1 = col & 0x3FFF;
        CellArea range = new CellArea();
        range.startRow = row;
        range.startColumn = c1;
        range.endRow = row;
        range.endColumn = c1;
        return range;
    }

    /**
     * Appends this reference in A1 or R1C1 notation, as the builder asks for.
     */
    public void appendTo(StringBuilder dst, FormulaTextBuilder ctx) {
        // In R1C1 form an unflagged row or column is written as an absolute number. A flagged one
        // is written as a bracketed offset from the base cell, and nothing is written when the
        // offset is zero. For example row 4 with base row 2 gives R[2].
        if (!ctx.r1c1) {
            if (isColRelative()) { dst.append('$'); }
            StreamCopier.appendColumn(col & 0x3FFF, dst);
            if (isRowRelative()) { dst.append('$'); }
            // Rows are stored 0 based but written 1 based, so row 0 is written as 1.
            dst.append(row + 1);
        } else {
            dst.append('R');
            // Relative here means the row flag is clear, which this notation writes as a plain row
            // number.
            if (isRowRelative()) { dst.append(row + 1); }
            else if (row != ctx.row) { dst.append('[').append(row - ctx.row).append(']'); }
            dst.append('C');
            if (isColRelative()) { dst.append((col & 0x3FFF) + 1); }
            else if ((col & 0x3FFF) != ctx.column) { dst.append('[').append((col & 0x3FFF) - ctx.column).append(']'); }
        }
    }

    /**
     * Returns the external sheet entry of this reference, or null if there is none or if it is a 0xFFFE entry
     * whose row cell has kind 5, or kind 0 with no owner and the text "\0".
     */
    public final Entry resolveExternalSheet(ScriptCursor ctx) {
        Entry value = getExternalSheetIn(ctx);
        if (value == null) { return null; }
        // Only an entry whose first and last fields are both 0xFFFE leads to the row cell lookup.
        // Any other entry is returned unchanged.
        if ((value.firstSheet&0xFFFF) == 0xFFFE && (value.lastSheet&0xFFFF) == 0xFFFE) {
            RowCell cell = ctx.frame.workbook.bookLinks.getEntry(value.linkIndex & 0xFFFF);
            int type = cell.type;
            // The && binds tighter than ||, so this reads as kind 5, or kind 0 with no owner and
            // the text "\0". In either case no external sheet entry is reported.
            if (type == 5 || type == 0 && cell.target == null && "\0".equals(cell.path)) {
                return null;
            }
        }
        return value;
    }

    /**
     * Returns the extern reference index of this reference. Only references bound to an extern reference index have one.
     *
     * @return the extern reference index.
     */
    public int getExternIndex() { throw new WorkbookException("Illegal operation for inner model: Reference.RefIndex", 5); }

    public Entry getExternalSheet() { return null; }

    public Entry getExternalSheetIn(FormulaValue tx) { return null; }

    /**
     * The text holds only the position, without flags or any dollar signs.
     */
    public String toString() { return StreamCopier.toRef(row, col & 0x3FFF); }

    public void appendAddress(StringBuilder out) {
        StreamCopier.appendCell(row, col & 0x3FFF, out);
    }

    /**
     * A dollar sign is written where the flag is clear, before the column letters and before the 1
     * based row.
     */
    public void appendRef(StringBuilder out) {
        if (isColRelative()) { out.append('$'); }
        StreamCopier.appendColumn(col & 0x3FFF, out);
        if (isRowRelative()) { out.append('$'); }
        out.append(row + 1);
    }

    /**
     * Creates a copy of this reference or range.
     */
    public Reference2 copy() {
        // withRowCol is used so that a subclass produces a copy of its own kind.
        return withRowCol(row, col);
    }

    /**
     * Creates a range of the same kind as this reference with the given rows and column fields.
     */
    public Reference2 withArea(int r1, int c1, int r2, int c2)
    {
        return new Area(r1, c1, r2, c2);
    }

    /**
     * Creates a copy of this reference by adjusting the row and column where their flag is set.
     *
     * @param rowDelta
     *     the number of rows to adjust.
     * @param colDelta
     *     the number of columns to adjust.
     *
     * @return the same reference or range, or another reference or range of the same kind
     *     where the flagged rows and columns are adjusted.
     */
    public Reference2 shift(int rowDelta, int colDelta) {
        // Only the row flag allows the row to move, and only the column flag allows the column to
        // move. When neither changes, this instance itself is returned, so callers must not rely
        // on getting a new object.
        if (rowDelta == 0 || (col & 0x8000) == 0) {
            return colDelta == 0 || (col & 0x4000) == 0 ? this
                : withRowColFlags(row, (col & 0x3FFF) +colDelta | col & 0xC000);
        }
        // The row moves. The column field is passed through with its flags, and withRowColFlags
        // ORs in the same flags again.
        return colDelta == 0 || (col & 0x4000) == 0 ? withRowColFlags(row + rowDelta, col)
            : withRowColFlags(row + rowDelta, (col & 0x3FFF) +colDelta | col & 0xC000);
    }

    /**
     * Creates a copy of this reference by adjusting the row where the row flag is set.
     *
     * @param rowDelta
     *     the number of rows to adjust.
     * @return the same reference or range, or another reference or range
     *     where the flagged rows are adjusted.
     */
    public Reference2 shiftRow(int rowDelta)
    {
        // Returns this unchanged when the row flag is clear, whatever the delta is.
        return (this.col & 0x8000) != 0 ? withRowColFlags(this.row + rowDelta, this.col) : this;
    }

    /**
     * Creates a copy of this reference by adjusting the column where the column flag is set.
     *
     * @param colDelta
     *     the number of columns to adjust.
     * @return the same reference or range, or another reference or range
     *     where the flagged columns are adjusted.
     */
    public Reference2 shiftCol(int colDelta)
    {
        // The delta is added before the flags are ORed back, because + binds tighter than |. A
        // result that leaves the low 14 bits would spill into the flag bits.
        return (col & 0x4000) != 0 ? withRowColFlags(row, (col & 0xC000) | (col & 0x3FFF) +colDelta ) : this;
    }

    /**
     * Returns a reference with a changed row and column, keeping the flags of this reference.
     */
    public Reference2 withRowColFlags(int r1, int c1)
    {
        // The flags of this reference are ORed into c1. Flag bits already present in c1 are kept,
        // since OR never clears a bit.
        return withRowCol(r1, c1 | (this.col & 0xC000));
    }

    /**
     * Used to convert a reference/range to a cell reference or range reference attached to an extern reference index.
     * @param newDocIndex the extern reference index, or a negative value for a plain reference.
     * @return a new reference object or range reference object.
     */
    public Reference2 withExternIndex(int newDocIndex)
    {
        // Any value from 0 upward counts as an extern reference index. Negative values give a
        // plain reference with the same row and column field.
        if (newDocIndex > -1)
        {
            return new ExternalRef(newDocIndex, row, col);
        }
        return new Reference2(row, col);
    }

    /**
     * Used to convert a reference/range to a cell reference or range reference attached to an external sheet entry.
     * @param other the external sheet entry, or null for a plain reference.
     * @return a new reference object or range reference object.
     */
    public Reference2 withExternalSheet(Entry other)
    {
        if (other != null) {
            return new ExternalSheetRef(other, row, col);
        } else {
            return new Reference2(row, col);
        }
    }

    /**
     * Returns a single cell reference of the same kind as this reference with the given row and column field.
     */
    public Reference2 withRowCol(int r1, int c1)
    {
        return new Reference2(r1, c1);
    }

    /**
     * Returns a reference or range with the changed rows and columns.
     * The result is a single cell reference if both cells are the same, otherwise a range.
     * The flags of this reference are added to the passed column fields.
     */
    public Reference2 withLastCell(int r1, int c1, int r2, int c2)
    {
        // When both cells are equal, a single cell is returned and the last column's flags are
        // dropped. Only the first cell's flags are used for both ends.
        if (r1 == r2 && c1 == c2) {
            return withRowCol(r1, c1 | (this.col & 0xC000));
        } else {
            int flags = col & 0xC000;
            return this.withArea(r1, c1 | flags, r2, c2 | flags);
        }
    }

    /**
     * Returns whether the given range is a single cell at the position of this reference.
     */
    public boolean matchesRange(CellArea ref)
    {
        // A range only matches when it covers one cell, and that cell is the position of this
        // reference.
        return ref.isSingleCell() && row == ref.startRow && (col & 0x3FFF) == ref.startColumn;
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof Reference2)) { return false; }
        final Reference2 other = (Reference2) obj;
        // A range can be equal to a single cell reference when its ends coincide, because
        // isSingleCell is asked of the other object. External references never match, and the
        // whole column field, flags included, is compared.
        return other.isSingleCell() && !other.isExternal() && row == other.row && col == other.col;
    }

    public int hashCode() {
        // Only the row and the whole column field are used, since every equals compares both.
        return row * 31 + col;
    }

    /**
     * Returns the area of the sheet that this reference points to.
     */
    public AreaEval getAreaRef(FormulaValue ctx) {
        // Always a 1 by 1 range on the sheet of the context; the flags are removed from the column
        // first.
        Worksheet sheet = ctx.sheetRef.cells;
        int c1 = col & 0x3FFF;
        return sheet.createRange(row, c1, 1, 1);
    }

    /**
     * Returns whether this reference is bound to another sheet or an extern reference index.
     */
    /**
     * A reference that can no longer be read: one that names its book only by an extern index
     * (ExternalRef, a formula of another model), which has no sheet entry to resolve.
     */
    public boolean isDeleted()
    {
        return this instanceof ExternalRef;
    }

    public boolean isExternal()
    {
        // Only ExternalSheetRef counts as external here. The other external classes override this
        // method.
        return this instanceof ExternalSheetRef;
    }

    /**
     * A rectangular range of cells on a single sheet.
     */
    public static class Area extends Reference2 {
        public final int lastRow;
        public final short lastCol;

        public Area(int r1, int c1, int r2, int c2) {
            super(r1, c1);
            this.lastRow = r2;
            this.lastCol = (short) c2;
        }

        /**
         * Returns the range normalized so that the first row and column are not greater than the last row and column.
         */
        public final Reference2 normalize()
        {
            int col_1 = col & 0x3FFF;
            int col_2 = lastCol & 0x3FFF;

            if (row > lastRow)
            {
                if (col_1 > col_2)
                {
                    // Both rows and both columns are reversed, so the first and last column fields
                    // swap whole, flags and all, and each flag set stays with its column index.
                    return withArea(lastRow, lastCol, row, col);
                }
                // Only the rows are reversed here. The row flag (0x8000) belongs to the row, so it
                // has to follow the row to the other end while the column index and its flag
                // 0x4000 stay in place.
                int absState = col & 0x8000;
                // When both ends carry the same row flag, swapping just the rows is enough and the
                // column fields can stay as they are.
                if (absState == (lastCol & 0x8000))
                {
                    return withArea(lastRow, col, row, lastCol);
                }
                // The flags differ, so the set row flag is moved from the first column field to
                // the last. For example col 0x8003 and lastCol 0x0005 become 0x0003 and 0x8005.
                if (absState != 0)
                {
                    return withArea(lastRow, (col & 0x7FFF), row, 0x8000 | lastCol);
                }
                // Here the row flag is set only on the last column field, so it moves to the first
                // one and is cleared on the last.
                return withArea(lastRow, 0x8000 | col, row, lastCol & 0x7FFF);
            }

            if (col_1 > col_2)
            {
                // Only the columns are reversed. If both ends carry the same flags, swapping the
                // whole column fields moves nothing that belongs to a row.
                if ((col & 0xC000) == (lastCol & 0xC000))
                {
                    return withArea(row, lastCol, lastRow, col);
                }

                // The column indexes and the column flag 0x4000 swap, but the row flag 0x8000
                // stays with its row. For example col 0x8002 and lastCol 0x0001 give a first field
                // of 0x8001 and a last field of 0x0002.
                return withArea(row, (lastCol  & 0x7FFF | (col & 0x8000)), lastRow, (lastCol & 0x8000 | (col & 0x7FFF)));
            }
            // The range is already ordered, so the same object is returned rather than a copy.
            return this;

        }

        public AreaEval getAreaRef(FormulaValue ctx) {
            int c1 = col & 0x3FFF;
            Worksheet sheet = ctx.sheetRef.cells;
            // Width and height are taken from the stored ends as they are. For example rows 2 to 4
            // and columns 1 to 3 give a 3 by 3 range. A reversed range gives a count of zero or
            // less.
            return sheet.createRange(row, c1, lastRow - row + 1, (lastCol & 0x3FFF) - c1 + 1);
        }

        final public int getLastRowIndex() { return lastRow; }
        final public int getLastColIndex() { return lastCol & 0x3FFF; }

        /**
         * Returns the last 0 based column index (and status flags) of this reference or for ranges the last column of the range.
         *
         * @return the last 0 based column index (and status flags) of this reference or for ranges the last column of the range.
         */
        final public int getLastColField() { return lastCol; }

        /**
         * Returns true if the row flag (0x8000) of the last cell is not set; such a row is written with a `$`.
         */
        final public boolean isLastRowRelative() { return (lastCol & 0x8000) == 0; }

        /**
         * Returns true if the column flag (0x4000) of the last cell is not set; such a column is written with a `$`.
         */
        final public boolean isLastColRelative() { return (lastCol & 0x4000) == 0; }

        /**
         * Returns true if the row flag (0x8000) is set on the first or the last cell.
         */
        final public boolean isRowAbsolute() { return (col & 0x8000) != 0 || (lastCol & 0x8000) != 0; }

        /**
         * Returns true if the column flag (0x4000) is set on the first or the last cell.
         */
        final public boolean isColAbsolute() { return (col & 0x4000) != 0 || (lastCol & 0x4000) != 0; }

        /**
         * Returns true if any flag is set on the first or the last cell.
         */
        final public boolean isAbsolute() { return (col & 0xC000) != 0 || (lastCol & 0xC000) != 0;}

        /**
         * Returns whether the start cell and end cell of the range are identical.
         * This does not check if the flags of the single cells are identical.
         * @return true if the start cell and end cell of the range are identical.
         */
        public boolean isSingleCell() { return row == lastRow && (col & 0x3FFF) == (lastCol & 0x3FFF); }

        /**
         * Returns whether the start row and end row are identical
         * @return true for row ranges like A1:AA1, but false for other ranges.
         */
        final public boolean isSingleRow() { return row == lastRow; }

        /**
         * Returns whether the start column and end column are identical
         * @return true for column ranges like A1:A100, but false for other ranges.
         */
        final public boolean isSingleCol() { return (col & 0x3FFF) == (lastCol & 0x3FFF); }

        /**
         * Returns the column count of a range reference
         * @return the last column of the range minus the first column of the range plus 1.
         */
        final public int getWidth() { return (lastCol & 0x3FFF) - (col & 0x3FFF) + 1; }

        /**
         * Returns the row count of a range reference
         * @return the last row of the range minus the first row of the range plus 1.
         */
        final public int getHeight() { return lastRow - row + 1; }

        /**
         * The result is sorted independently of the flags, so reversed ranges still give start
         * values that are not greater than the end values.
         */
        final public CellArea toCellRange()
        {
            int col_1 = col & 0x3FFF;
            int col_2 = lastCol & 0x3FFF;
            if (row > lastRow)
            {
                return (col_1 > col_2)
                    ? CellArea.of(lastRow, col_2, row, col_1)
                    : CellArea.of(lastRow, col_1, row, col_2);
            }

            return (col_1 > col_2)
                ? CellArea.of(row, col_2, lastRow, col_1)
                : CellArea.of(row, col_1, lastRow, col_2);
        }

        @Override
        public final Reference2 copy() {
            // The copy is made through withArea, so external ranges stay bound to their entry or
            // index.
            return withArea(row, col, lastRow, lastCol);
        }

        @Override
        public final Reference2 withExternIndex(int newDocIndex) {
            if (newDocIndex > -1) {
                return new ExternalAreaRef(newDocIndex, row, col, lastRow, lastCol);
            }
            return new Area(row, col, lastRow, lastCol);
        }

        @Override
        public final Reference2 withExternalSheet(Entry other) {
            if (other != null) {
                return new ExternalSheetArea(other, row, col, lastRow, lastCol);
            }
            return new Area(row, col, lastRow, lastCol);
        }

        final public void appendAddress(StringBuilder out) {
            StringUtil.appendRange(out, row, col & 0x3FFF, lastRow, lastCol & 0x3FFF);
        }

        /**
         * Appends this range in A1 or R1C1 notation; ranges over all columns or all rows are written in their short forms.
         *
         * @param out
         *     The target string builder to store the text representation of this range.
         */
        public void appendTo(StringBuilder out, FormulaTextBuilder ctx) {
            int c1 = col & 0x3FFF;
            int c2 = lastCol & 0x3FFF;

            // A range from column 0 to the sheet's last column, with equal column flags on both
            // ends, is written as a row range such as 3:5 or R3:R5.
            if (c1 == 0 && c2 == ctx.maxColumnIndex && isColRelative() == isLastColRelative()) {
                if (!ctx.r1c1) {
                    if (isRowRelative()) { out.append('$'); }
                    out.append(row + 1).append(':');
                    if (isLastRowRelative()) { out.append('$'); }
                } else {
                    // A flagged single row that sits on the base row is written as R:R.
                    if (!isRowRelative() && !isLastRowRelative() && row == ctx.row && lastRow == row) {
                        out.append('R').append(":R");
                        return;
                    }
                    out.append('R');
                    if (isRowRelative()) { out.append(row + 1); }
                    else if (row != ctx.row) { out.append('[').append(row - ctx.row).append(']'); }
                    // A single flagged or numbered row in R1C1 form is written once, without a :R
                    // part.
                    if (row == lastRow) { return; }
                    out.append(":R");
                    // A flagged last row that falls on the base row ends the text with just :R.
                    if (!isLastRowRelative()) {
                        if (lastRow != ctx.row) { out.append('[').append(lastRow - ctx.row).append(']'); }
                        return;
                    }
                }
                out.append(lastRow + 1);
                return;
            }
            // A range from row 0 to the sheet's last row, with equal row flags on both ends, is
            // written as a column range such as B:D or C2:C4.
            if (row == 0 && lastRow == ctx.maxRowIndex && (isRowRelative() == isLastRowRelative())) {
                if (!ctx.r1c1) {
                    if (isColRelative()) { out.append('$'); }
                    StreamCopier.appendColumn(c1, out);
                    out.append(':');
                    if (isLastColRelative()) { out.append('$'); }
                    StreamCopier.appendColumn(c2, out);
                } else if (col == lastCol && c1 == ctx.column && !isColRelative()) {
                    out.append('C').append(":C");
                } else {
                    out.append('C');
                    if (isColRelative()) { out.append(c1 + 1); }
                    else if (c1 != ctx.column) { out.append('[').append(c1 - ctx.column).append(']'); }
                    // A single column in R1C1 form is written once.
                    if (c1 == c2) { return; }
                    out.append(":C");
                    if (isLastColRelative()) { out.append(c2 + 1); }
                    else if (c2 != ctx.column) { out.append('[').append(c2 - ctx.column).append(']'); }
                }
                return;
            }
            // Any other range is written cell by cell, first cell and last cell.
            if (!ctx.r1c1) {
                if (isColRelative()) { out.append('$'); }
                StreamCopier.appendColumn(c1, out);
                if (isRowRelative()) { out.append('$'); }
                out.append(row + 1).append(':');
                if (isLastColRelative()) { out.append('$'); }
                StreamCopier.appendColumn(lastCol & 0x3FFF, out);
                if (isLastRowRelative()) { out.append('$'); }
                out.append(lastRow + 1);
            } else {
                out.append('R');
                if (isRowRelative()) { out.append(row + 1); }
                else if (row != ctx.row) { out.append('[').append(row - ctx.row).append(']'); }
                out.append('C');
                if (isColRelative()) { out.append(c1 + 1); }
                else if (c1 != ctx.column) { out.append('[').append(c1 - ctx.column).append(']'); }
                out.append(":R");
                if (isLastRowRelative()) { out.append(lastRow + 1); }
                else if (lastRow != ctx.row) { out.append('[').append(lastRow - ctx.row).append(']'); }
                out.append('C');
                if (isLastColRelative()) { out.append((lastCol & 0x3FFF) + 1); }
                else if (c2 != ctx.column) { out.append('[').append(c2 - ctx.column).append(']'); }
            }
        }

        /**
         * Returns whether the given range has the same start and end cells as this range.
         */
        final public boolean matchesRange(CellArea ref)
        {
            // The range is compared end by end with its column indexes, without normalizing and
            // without flags.
            return row == ref.startRow && lastRow == ref.endRow
                && (col & 0x3FFF) == ref.startColumn && (lastCol & 0x3FFF) == ref.endColumn;
        }

        /**
         * Creates a copy of this range by adjusting the rows where the row flag is set.
         *
         * @param rowDelta
         *     the number of rows to adjust.
         * @return the same range, or another range
         *     where the flagged rows are adjusted.
         */
        final public Reference2 shiftRow(final int rowDelta) {
            // Each end moves only if its own row flag is set, so a range can grow or shrink when
            // just one end is flagged.
            if ((col & 0x8000) != 0) {
                return (lastCol & 0x8000) != 0
                    ? withArea(row + rowDelta, col, lastRow + rowDelta, lastCol)
                    : withArea(row + rowDelta, col, lastRow, lastCol);
            }
            return (lastCol & 0x8000) != 0
                ? withArea(row, col, lastRow + rowDelta, lastCol)
                : this;
        }

        /**
         * Appends the range reference text in A1 notation to the passed string builder.
         *
         * @param out
         *     The target string builder having the reference in the text representation.
         *
         */
        @Override
        public void appendRef(StringBuilder out) {
            if (isColRelative()) { out.append('$'); }
            StreamCopier.appendColumn(col & 0x3FFF, out);
            if (isRowRelative()) { out.append('$'); }
            out.append(row + 1).append(':');
            if (isLastColRelative()) { out.append('$'); }
            StreamCopier.appendColumn(lastCol & 0x3FFF, out);
            if (isLastRowRelative()) { out.append('$'); }
            out.append(lastRow + 1);
        }

        /**
         * Creates a copy of this range by adjusting the columns where the column flag is set.
         *
         * @param colDelta
         *     the number of columns to adjust.
         * @return the same range, or another range
         *     where the flagged columns are adjusted.
         */
        public final Reference2 shiftCol(final int colDelta)
        {
            // The columns follow the same rule as shiftRow: each end moves only if its own column
            // flag is set.
            if ((col & 0x4000) != 0) {
                return (lastCol & 0x4000) != 0
                    ? withArea(row, (col & 0xC000) | (col & 0x3FFF) + colDelta, lastRow, (lastCol & 0xC000) | (lastCol & 0x3FFF) + colDelta)
                    : withArea(row, (col & 0xC000) | (col & 0x3FFF) + colDelta, lastRow, lastCol);
            }
            return (lastCol & 0x4000) != 0
                ? withArea(row, col, lastRow, (lastCol & 0xC000) | (lastCol & 0x3FFF) + colDelta)
                : this;
        }


        /**
         * Returns a reference or range with the changed rows and columns.
         * The result is a single cell reference if both cells and both flag sets are the same, otherwise a range.
         * The flags of the first and last cell of this range are added to the passed column fields.
         */
        final public Reference2 withLastCell(int r1, int c1, int r2, int c2) {
            int flags = col & 0xC000;
            // A single cell is produced only when both cells and both flag sets are equal.
            // Otherwise the result stays a range, even when it spans one cell.
            if (r1 == r2 && c1 == c2 && flags == (lastCol & 0xC000)) return withRowCol(r1, c1 | flags);
            return withArea(r1, c1 | flags, r2, c2 | (lastCol & 0xC000));
        }

        public final Reference2 withRowColFlags(int r1, int c1) {
            int flags = col & 0xC000;

            // The row becomes both ends. With different flags, the result is a one cell range that
            // keeps each end's flags.
            return flags == (lastCol & 0xC000)
                ? withRowCol(r1, c1 | flags)
                : withArea(r1, c1 | flags, r1, c1 | 0xC000 & lastCol);
        }

        /**
         * Returns true, as this is a range reference.
         */
        final public boolean isArea() { return true; }

        @Override
        public final Reference2 shift(int rowDelta, int colDelta) {
            int r1 = row;
            int r2 = lastRow;
            int c1 = col;
            int c2 = lastCol;
            boolean changed = false;
            // A zero delta leaves everything as it is. changed records whether a new object is
            // needed, so an unflagged range returns itself.
            if (rowDelta != 0) {
                if ((c1 & 0x8000) != 0) { r1 += rowDelta; changed = true; }
                if ((c2 & 0x8000) != 0) { r2 += rowDelta; changed = true; }
            }
            if (colDelta != 0) {
                // The flags are put back after the column index is moved. Both lines compute the
                // same value, with the terms written in a different order.
                if ((c1 & 0x4000) != 0) { c1 = c1 & 0xC000 | (c1 & 0x3FFF) + colDelta; changed = true; }
                if ((c2 & 0x4000) != 0) { c2 = (c2 & 0x3FFF) + colDelta | c2 & 0xC000; changed = true; }
            }
            return changed ? withArea(r1, c1, r2, c2) : this;
        }

        @Override
        public final boolean containsRow(int rowIndex) { return row <= rowIndex && lastRow >= rowIndex; }

        @Override
        public final boolean containsCol(int colIndex) { return (col & 0x3FFF) <= colIndex && (lastCol & 0x3FFF) >= colIndex; }

        public boolean equals(final Object obj) {
            // Only other Area objects can match, and never an external one. The column fields are
            // compared together with their flags.
            if (!(obj instanceof Area)) { return false; }
            final Area other = (Area) obj;
            return !other.isExternal() && row == other.row && lastRow == other.lastRow && col == other.col && lastCol == other.lastCol;
        }

        public String toString()
        {
            return StringUtil.rangeString(row, col & 0x3FFF, lastRow, lastCol & 0x3FFF);
        }
    }

    /**
     * A range reference bound to an extern reference index.
     */
    public final static class ExternalAreaRef extends Area {
        public int externIndex;

        public ExternalAreaRef(int refIndex, int r1, int c1, int r2, int c2) {
            super(r1, c1, r2, c2);
            this.externIndex = refIndex;
        }

        public final AreaEval getAreaRef(FormulaValue ctx) {
            Workbook2 doc = ctx.getSheets();
            Entry entry = doc.externSheets.getEntry(externIndex);
            // Only entries whose book field is zero point into this workbook. Any other entry
            // gives null.
            if ((entry.linkIndex&0xFFFF) != 0) { return null; }
            int sheetIdx = entry.firstSheet&0xFFFF;
            // The entry must name exactly one sheet within the sheet count, otherwise the result
            // is null. Entries that span several sheets are never turned into a range.
            if (sheetIdx != (entry.lastSheet&0xFFFF) || sheetIdx < 0 || sheetIdx >= doc.sheetCount()) { return null; }
            int c1 = col & 0x3FFF;
            Worksheet sheet = doc.getSheet(sheetIdx).cells;
            return sheet.createRange(row, c1, lastRow - row + 1, (lastCol & 0x3FFF) - c1 + 1);
        }

        public final Entry getExternalSheetIn(FormulaValue tx) {
            return tx.getSheets().externSheets.getEntry(externIndex);
        }
        public final void appendTo(StringBuilder out, FormulaTextBuilder ctx) {
            // In mode 2, an entry whose first sheet is 0xFFFF is written as #REF! alone, with no
            // cell text after it.
            if (ctx.mode == 2 && (ctx.context.externSheets.getEntry(externIndex).firstSheet&0xFFFF) == 0xFFFF) {
                out.append("#REF!");
            } else {
                // The name for the index comes first, then the plain range text from Area.
                out.append(ctx.nameOf(externIndex));
                super.appendTo(out, ctx);
            }
        }

        /**
         * Single cell results stay bound to the same extern reference index.
         */
        public final Reference2 withRowCol(int r1, int c1) {
            return new ExternalRef(externIndex, r1, c1);
        }

        public final Reference2 withArea(int r1, int col_1, int r2, int col_2) {
            return new ExternalAreaRef(externIndex, r1, col_1, r2, col_2);
        }

        public final boolean isExternal() { return true; }
        public final int getExternIndex() { return externIndex; }
        public final Entry getExternalSheet() { throw new WorkbookException("Illegal operation for inner model: Reference.ExternalSheet", 5); }

        public final boolean equals(final Object obj) {
            if (!(obj instanceof ExternalAreaRef)) { return false; }
            final ExternalAreaRef other = (ExternalAreaRef) obj;
            return row == other.row && lastRow == other.lastRow && col == other.col && lastCol == other.lastCol && externIndex == other.externIndex;
        }

        /**
         * Appends the range reference text, prefixed with the extern reference index, to the passed string builder.
         *
         * @param out
         *     The target string builder having the reference in the text representation.
         */
        public final void appendRef(StringBuilder out)
        {
            out.append("ExternRefIndex[").append(externIndex).append("]!");
            super.appendRef(out);
        }

        public final String toString()
        {
            StringBuilder out = new StringBuilder();
            appendRef(out);
            return StringCodec.asString(out);
        }
    }

    /**
     * A range reference bound to an external sheet entry.
     */
    public final static class ExternalSheetArea extends Area {
        public Entry externalSheet;

        public ExternalSheetArea(Entry externalSheet, int row, int col, int lastRow, int lastCol) {
            super(row, col, lastRow, lastCol);
            this.externalSheet = externalSheet;
        }

        public final AreaEval getAreaRef(FormulaValue ctx) {
            Workbook2 doc = ctx.getSheets();
            Entry entry = externalSheet;
            // The same checks as for index bound references apply, but the stored entry is used
            // directly instead of being looked up.
            if ((entry.linkIndex&0xFFFF) != 0) { return null; }
            int sheetIdx = entry.firstSheet&0xFFFF;
            if (sheetIdx != (entry.lastSheet&0xFFFF) || sheetIdx < 0 || sheetIdx >= doc.sheetCount()) { return null; }
            int c1 = col & 0x3FFF;
            Worksheet sheet = doc.getSheet(sheetIdx).cells;
            return sheet.createRange(row, c1, lastRow - row + 1, (lastCol & 0x3FFF) - c1 + 1);
        }

        public final Entry getExternalSheetIn(FormulaValue tx) {
            return externalSheet;
        }

        public final boolean isSingleCell() {
            // A one cell range on an entry that spans several sheets is not a single cell.
            return super.isSingleCell() && externalSheet.firstSheet == externalSheet.lastSheet;
        }

        public final void appendTo(StringBuilder out, FormulaTextBuilder ctx) {
            // A first sheet of 0xFFFF is written as #REF!. Only in mode 2 does the cell text stay
            // off. Otherwise the cell text follows.
            if ((externalSheet.firstSheet&0xFFFF) == 0xFFFF) {
                out.append("#REF!");
                if (ctx.mode == 2) { return; }
            } else {
                // When the entry is not in the workbook's table, a name token is formatted from
                // the entry itself.
                int idx = ctx.context.externSheets.indexOfEntry(externalSheet);
                out.append(idx < 0 ? ctx.sheetPrefixFor(externalSheet) : ctx.nameOf(idx));
            }
            super.appendTo(out, ctx);
        }

        /**
         * Single cell results stay bound to the same external sheet entry.
         */
        public final Reference2 withRowCol(int r1, int c1) {
            return new ExternalSheetRef(externalSheet, r1, c1);
        }

        public final Reference2 withArea(int r1, int col_1, int r2, int col_2) {
            return new ExternalSheetArea(externalSheet, r1, col_1, r2, col_2);
        }

        public final boolean isExternal() { return true; }
        public final Entry getExternalSheet() { return externalSheet; }

        public final boolean equals(final Object obj) {
            if (!(obj instanceof ExternalSheetArea)) { return false; }
            final ExternalSheetArea other = (ExternalSheetArea) obj;
            // The entries are compared by identity, so two equal but distinct entries do not
            // match.
            return row == other.row && lastRow == other.lastRow && col == other.col && lastCol == other.lastCol && externalSheet == other.externalSheet;
        }

        /**
         * Appends the range reference text, prefixed with the external sheet entry, to the passed string builder.
         *
         * @param out
         *     The target string builder having the reference in the text representation.
         */
        public final void appendRef(StringBuilder out)
        {
            appendExternalSheet(externalSheet, out);
            out.append('!');
            super.appendRef(out);
        }

        public final String toString()
        {
            StringBuilder out = new StringBuilder();
            appendExternalSheet(externalSheet, out);
            out.append('!');
            super.appendRef(out);
            return StringCodec.asString(out);
        }

    }

    /**
     * A single cell reference bound to an extern reference index.
     */
    public static final class ExternalRef extends Reference2 {
        public int externIndex;

        public ExternalRef(int refIndex, int row, int col) {
            super(row, col);
            this.externIndex = refIndex;
        }

        public final AreaEval getAreaRef(FormulaValue ctx) {
            Workbook2 doc = ctx.getSheets();
            Entry entry = doc.externSheets.getEntry(externIndex);
            if ((entry.linkIndex&0xFFFF) != 0) { return null; }
            int sheetIdx = entry.firstSheet&0xFFFF;
            if (sheetIdx != (entry.lastSheet&0xFFFF) || sheetIdx < 0 || sheetIdx >= doc.sheetCount()) { return null; }
            Worksheet sheet = doc.getSheet(sheetIdx).cells;
            return sheet.createRange(row, col & 0x3FFF, 1, 1);
        }

        public final Entry getExternalSheetIn(FormulaValue tx) {
            return tx.getSheets().externSheets.getEntry(externIndex);
        }
        public final void appendTo(StringBuilder out, FormulaTextBuilder ctx) {
            if (ctx.mode == 2
                && (ctx.context.externSheets.getEntry(externIndex).firstSheet&0xFFFF) == 0xFFFF) {
                out.append("#REF!");
            } else {
                out.append(ctx.nameOf(externIndex));
                super.appendTo(out, ctx);
            }
        }

        public final Reference2 withRowCol(int r1, int c1) {
            return new ExternalRef(externIndex, r1, c1);
        }

        public final Reference2 withArea(int r1, int col_1, int r2, int col_2) {
            return new ExternalAreaRef(externIndex, r1, col_1, r2, col_2);
        }

        public final boolean isExternal() { return true; }
        public final int getExternIndex() { return externIndex; }
        public final Entry getExternalSheet() { throw new WorkbookException("Illegal operation for inner model: Reference.ExternalSheet", 5); }

        public final boolean equals(final Object obj) {
            if (!(obj instanceof ExternalRef)) { return false; }
            final ExternalRef other = (ExternalRef) obj;
            return row == other.row && col == other.col && externIndex == other.externIndex;
        }

        /**
         * Appends the reference text, prefixed with the extern reference index, to the passed string builder.
         *
         * @param out
         *     The target string builder having the reference in the text representation.
         */
        public final void appendRef(StringBuilder out)
        {
            out.append("ExternRefIndex[").append(externIndex).append("]!");
            super.appendRef(out);
        }

        public final String toString()
        {
            StringBuilder out = new StringBuilder();
            appendRef(out);
            return StringCodec.asString(out);
        }
    }

    /**
     * A single cell reference bound to an external sheet entry.
     */
    public static final class ExternalSheetRef extends Reference2 {
        public Entry externalSheet;

        public ExternalSheetRef(Entry externalSheet, int row, int col) {
            super(row, col);
            this.externalSheet = externalSheet;
        }

        public final boolean isSingleCell() {
            // A single cell here means the entry names only one sheet. The cell position is not
            // checked.
            return externalSheet.firstSheet == externalSheet.lastSheet;
        }

        public final AreaEval getAreaRef(FormulaValue ctx) {
            Workbook2 doc = ctx.getSheets();
            Entry entry = externalSheet;
            if ((entry.linkIndex&0xFFFF) != 0) { return null; }
            int sheetIdx = entry.firstSheet&0xFFFF;
            if (sheetIdx != (entry.lastSheet&0xFFFF) || sheetIdx < 0 || sheetIdx >= doc.sheetCount()) { return null; }
            Worksheet sheet = doc.getSheet(sheetIdx).cells;
            return sheet.createRange(row, col & 0x3FFF, 1, 1);
        }

        public final void appendTo(StringBuilder out, FormulaTextBuilder ctx) {
            if ((externalSheet.firstSheet&0xFFFF) == 0xFFFF) {
                out.append("#REF!");
                if (ctx.mode == 2) { return; }
            } else {
                int idx = ctx.context.externSheets.indexOfEntry(externalSheet);
                out.append(idx < 0 ? ctx.sheetPrefixFor(externalSheet) : ctx.nameOf(idx));
            }
            super.appendTo(out, ctx);
        }

        public final Entry getExternalSheetIn(FormulaValue tx) {
            return externalSheet;
        }

        public final Reference2 withRowCol(int r1, int c1) {
            return new ExternalSheetRef(externalSheet, r1, c1);
        }

        public final Reference2 withArea(int r1, int col_1, int r2, int col_2) {
            return new ExternalSheetArea(externalSheet, r1, col_1, r2, col_2);
        }

        public final Entry getExternalSheet() { return externalSheet; }

        public final boolean equals(final Object obj) {
            if (!(obj instanceof ExternalSheetRef)) { return false; }
            final ExternalSheetRef other = (ExternalSheetRef) obj;
            // The entry is compared by identity, in the same way as in ExternalSheetArea.
            return row == other.row && col == other.col && externalSheet == other.externalSheet;
        }

        /**
         * Appends the reference text, prefixed with the external sheet entry, to the passed string builder.
         *
         * @param out
         *     The target string builder having the reference in the text representation.
         */
        public final void appendRef(StringBuilder out)
        {
            appendExternalSheet(externalSheet, out);
            out.append('!');
            super.appendRef(out);
        }

        public final String toString()
        {
            StringBuilder out = new StringBuilder();
            appendExternalSheet(externalSheet, out);
            out.append('!');
            super.appendRef(out);
            return StringCodec.asString(out);
        }

    }

    public static void appendExternalSheet(Entry externalSheet, StringBuilder out) {
        // Writes ExternalSheet[book:first] and adds -last when the last sheet differs. For example
        // book 0, first 2 and last 4 give ExternalSheet[0:2-4].
        out.append("ExternalSheet[").append(externalSheet.linkIndex);
        int idx = externalSheet.firstSheet&0xFFFF;
        out.append(':').append(idx);
        // The first sheet is masked to 16 bits but the book and last fields are written as stored,
        // so a large 16 bit value may show as negative.
        if ((externalSheet.lastSheet&0xFFFF) != idx) { out.append("-").append(externalSheet.lastSheet); }
        out.append(']');
    }

}

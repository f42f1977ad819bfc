/*
 * Holds a rectangular cell range that may span several sheets and walks it one cell at a time. The
 * constructor orders both ends of a Reference2 from low to high and resets the cursor. isVisible
 * then advances currentRow fastest, then currentColumn, then currentSheet, and getFirstMatched
 * builds a reference to the cell under the cursor. Positions can also be given as a linear index,
 * rows * columnOffset + rowOffset, where the column offset runs across sheets in blocks of
 * columnsPerSheet: isRowVisible and containsIndex set the cursor from it and getRowCount reads it
 * back. Sub-range methods build new instances and leave this one unchanged.
 */
package app.render;

/**
 * 可跨工作表的矩形儲存格範圍，並提供逐格迭代的游標。
 */
public final class RangeCursor extends AbstractView {

    /**
     * Flag set by setSparse and reported by isEmpty2; no range or iteration code reads it.
     */
    public boolean reversed;

    public final int firstColumn;

    public final int lastColumn;

    public final int firstRow;

    public final int lastRow;

    public final int firstSheet;

    public final int lastSheet;

    /**
     * Width of the column span inside one sheet, lastColumn - firstColumn + 1; linear column
     * offsets are split into a sheet and a column by dividing by it.
     */
    public final int columnsPerSheet;

    // ───── 內部狀態 ─────

    /** 目前迭代所在工作表的參考，可能為 null。 */
    public Entry sheetRef;

    /**
     * Sheet, column and row under the cursor; after clearCache the row sits one before firstRow,
     * so the first isVisible call lands on the first cell.
     */
    public int currentSheet;

    public int currentColumn;

    public int currentRow;

    // ───── 構造器 ─────

    /**
     * 由儲存格參考建構範圍，並將兩端正規化為由小到大。
     */
    public RangeCursor(final Reference2 cursor) {
        this.sheetRef = cursor.getExternalSheet();
        if (this.sheetRef != null) {
            // Sheet indexes are masked to 0..65535. With no external sheet both become -1, so
            // every sheet comparison below treats the range as a single sheet.
            this.firstSheet = this.sheetRef.firstSheet & 0xffff;
            this.lastSheet = this.sheetRef.lastSheet & 0xffff;
            // 跨多個工作表時複製 Entry，避免迭代時修改共享的 Entry 狀態
            if (this.lastSheet > this.firstSheet) {
                this.sheetRef = new Entry(
                    this.sheetRef.linkIndex & 0xffff,
                    this.firstSheet & 0xffff,
                    this.firstSheet & 0xffff
                );
            }
        } else {
            this.firstSheet = -1;
            this.lastSheet = -1;
        }

        // firstColumn and lastColumn come from the reference's row and last row index, swapped
        // when given high to low, e.g. row 7 and last row 3 give 3 and 7.
        final int rowSmall = cursor.row;
        final int rowLarge = cursor.getLastRowIndex();
        if (rowSmall > rowLarge) {
            this.firstColumn = rowLarge;
            this.lastColumn  = rowSmall;
        } else {
            this.firstColumn = rowSmall;
            this.lastColumn  = rowLarge;
        }

        // The low 14 bits of col are compared with getLastColIndex() and fill firstRow and lastRow,
        // ordered low to high.
        final int colSmall = cursor.col & 0x3fff;
        final int colLarge = cursor.getLastColIndex();
        if (colSmall > colLarge) {
            this.firstRow = colLarge;
            this.lastRow  = colSmall;
        } else {
            this.firstRow = colSmall;
            this.lastRow  = colLarge;
        }

        // 每工作表內的欄位數
        this.columnsPerSheet = this.lastColumn - this.firstColumn + 1;

        this.clearCache();
    }

    /**
     * Copies geometry and cursor position. sheetRef is the same Entry object as the source's, so
     * sheet narrowing done while one instance iterates is seen by the other.
     */
    public RangeCursor(final RangeCursor source) {
        this.firstColumn = source.firstColumn;
        this.lastColumn = source.lastColumn;
        this.firstRow = source.firstRow;
        this.lastRow = source.lastRow;
        this.firstSheet = source.firstSheet;
        this.lastSheet = source.lastSheet;
        this.columnsPerSheet = source.columnsPerSheet;
        this.sheetRef = source.sheetRef;
        this.currentSheet = source.currentSheet;
        this.currentColumn = source.currentColumn;
        this.currentRow = source.currentRow;
    }

    // ───── 狀態控制（不參與計算） ─────

    /** 設定旗標，不影響範圍幾何。 */
    @Override
    public void setSparse(final boolean reverse) { this.reversed = reverse; }

    /** 將迭代位置重設至範圍第一格之前。 */
    @Override
    public void clearCache() {
        this.currentSheet = this.firstSheet;
        this.currentColumn = this.firstColumn;
        this.currentRow = this.firstRow - 1;
        // Only multi-sheet ranges narrow sheetRef, which is then the copy made in the constructor.
        // With no external sheet both indexes are -1, so this branch never runs and a null
        // sheetRef is never touched.
        if (this.currentSheet < this.lastSheet) {
            this.sheetRef.lastSheet = (short) this.currentSheet;
            this.sheetRef.firstSheet = (short) this.currentSheet;
        }
    }

    // ───── 結構正規化 ─────

    /** 回傳此範圍的複本。 */
    @Override
    public CellRangeView normalize() { return new RangeCursor(this); }

    // ───── 範圍偏移／擴展 ─────

    /** 取得以指定偏移為起點、寬度為 targetW 的單列子範圍。 */
    @Override
    public CellRangeView offsetRange(
        final int rowDelta, final int colDelta, final int targetW, final int targetH) {
        // Returns this unchanged when firstRow equals lastRow, no column shift is asked for and
        // targetW equals the full column span.
        if (this.firstRow == this.lastRow && colDelta == 0 && targetW == this.lastColumn - this.firstColumn + 1) return this;
        Entry sheet = this.sheetRef;
        if (this.firstSheet < this.lastSheet) {
            sheet = new Entry(this.sheetRef.linkIndex & 0xffff, this.firstSheet & 0xffff, this.lastSheet & 0xffff);
        }
        final int c1 = this.firstColumn + colDelta;
        final int r1 = this.firstRow + rowDelta;
        final int c2 = c1 + targetW - 1;
        final Reference2 cursor = sheet == null
            ? new Reference2.Area(c1, r1, c2, r1)
            : Reference2.external(sheet, c1, r1, c2, r1);
        return new RangeCursor(cursor);
    }

    /** 取得以指定偏移為起點、高度為 targetRows 的單欄子範圍；跨工作表時偏移會換算至對應工作表。 */
    @Override
    public CellRangeView expandRange(
        final int rowDelta, final int colDelta, final int targetRows, final int targetCols) {
        // Returns this when the range is a single column, colDelta is zero and targetRows equals
        // the row count.
        if (this.firstColumn == this.lastColumn && colDelta == 0 && targetRows == getSheetIndex()) return this;
        Entry sheet = this.sheetRef;
        int fColumn;
        int fRow;
        if (this.firstSheet < this.lastSheet) {
            // rowDelta is a linear column offset across sheets: with columnsPerSheet 3, firstSheet
            // 2 and rowDelta 7, the result lies on sheet 4 at firstColumn + 1.
            final int sheetDelta = rowDelta / this.columnsPerSheet;
            final int targetSheet = this.firstSheet + sheetDelta;
            sheet = new Entry(this.sheetRef.linkIndex & 0xffff, targetSheet & 0xffff, targetSheet & 0xffff);
            fColumn = this.firstColumn + (rowDelta % this.columnsPerSheet);
        } else {
            fColumn = this.firstColumn + rowDelta;
        }
        fRow = this.firstRow + colDelta;
        final int c1 = fColumn;
        final int r1 = fRow;
        final int r2 = fRow + targetRows - 1;
        final Reference2 cursor = sheet == null
            ? new Reference2.Area(c1, r1, c1, r2)
            : Reference2.external(sheet, c1, r1, c1, r2);
        return new RangeCursor(cursor);
    }

    /** 以指定偏移取得單欄子範圍；單欄範圍回傳自身。 */
    @Override
    public CellRangeView shiftRows(final int cols) {
        if (this.firstColumn == this.lastColumn) return this;
        // Asks expandRange for the column at linear offset cols covering every row. This never
        // takes expandRange's early return, because this range has more than one column.
        return expandRange(cols, 0, this.lastRow - this.firstRow + 1, 0xb);
    }

    /** 以指定偏移取得單列子範圍；單列範圍回傳自身。 */
    @Override
    public CellRangeView trimRange(final int rows) {
        if (this.firstRow == this.lastRow) return this;
        // Asks offsetRange for a single row at offset rows spanning every column.
        return offsetRange(rows, 0, this.lastColumn - this.firstColumn + 1, 0xb);
    }

    // ───── 單一儲存格取得 ─────

    /**
     * 以相對偏移取得儲存格；單欄或單列的範圍會忽略對應的偏移。
     *
     * @param offRow  欄偏移量（可跨工作表）
     * @param offCol  列偏移量
     * @return 包裝該儲存格參考的節點
     */
    @Override
    public Formattable getCell(final int offRow, final int offCol) {
        // Offsets along a dimension of size one are forced to zero, so a single-column,
        // single-sheet range ignores offRow and a single-row range ignores offCol.
        int relCol = this.columnsPerSheet == 1 && this.lastSheet == this.firstSheet ? 0 : offRow;
        final int relRow = this.firstRow == this.lastRow ? 0 : offCol;
        Entry sheet = this.sheetRef;
        int sheetIndex = this.firstSheet;
        if (sheetIndex < this.lastSheet) {
            // Offsets past one sheet carry into later sheets: columnsPerSheet 2, firstSheet 0 and
            // offRow 5 give sheet 2 at column offset 1.
            if (relCol >= this.columnsPerSheet) {
                sheetIndex += relCol / this.columnsPerSheet;
                relCol %= this.columnsPerSheet;
            }
            sheet = new Entry(sheet.linkIndex & 0xffff, sheetIndex & 0xffff, sheetIndex & 0xffff);
        }
        final int localCol = relCol + this.firstColumn;
        final int localRow = relRow + this.firstRow;
        final Reference2 cursor = sheet == null
            ? new Reference2(localCol, localRow)
            : new Reference2.ExternalSheetRef(sheet, localCol, localRow);
        return new BoxNode(64, cursor);
    }

    /**
     * 回傳目前迭代位置的儲存格。
     */
    @Override
    public Formattable getFirstMatched() {
        // Uses sheetRef as narrowed by clearCache and isVisible, so on multi-sheet ranges the
        // reference points at currentSheet.
        final Reference2 cursor = this.sheetRef == null
            ? new Reference2(this.currentColumn, this.currentRow)
            : new Reference2.ExternalSheetRef(this.sheetRef, this.currentColumn, this.currentRow);
        return new BoxNode(64, cursor);
    }

    // ───── 迭代 ─────

    /**
     * 遞增至下一個儲存格。
     *
     * @return true = 有下一個，false = 已耗盡
     */
    @Override
    public boolean isVisible() {
        // The row advances first; once it passes lastRow, the column advances and the row restarts
        // at firstRow.
        if (this.currentSheet > this.lastSheet) return false;
        if (this.currentColumn <= this.lastColumn) {
            if (this.currentRow < this.lastRow) {
                ++this.currentRow;
                return true;
            }
            ++this.currentColumn;
            if (this.currentColumn <= this.lastColumn) {
                this.currentRow = this.firstRow;
                return true;
            }
        }
        // When the last column is done, the next sheet starts. A single-sheet range reaches this
        // after its final cell, moves past lastSheet and returns false, and later calls keep
        // returning false at the first check.
        ++this.currentSheet;
        if (this.currentSheet > this.lastSheet) return false;
        // Narrows the copied Entry to the new sheet so that getFirstMatched names it.
        if (this.firstSheet < this.lastSheet) {
            this.sheetRef.lastSheet = (short) this.currentSheet;
            this.sheetRef.firstSheet = (short) this.currentSheet;
        }
        this.currentColumn = this.firstColumn;
        this.currentRow = this.firstRow;
        return true;
    }

    // ───── 查詢 ─────

    /** 以線性索引定位迭代位置。 */
    @Override
    public boolean isRowVisible(final int index) {
        // Splits a linear index into a column offset and a row offset using the row count: 4 rows
        // and index 9 give column offset 2, row offset 1.
        final int sheetSpan = getSheetIndex();
        final int rowIndex = index % sheetSpan;
        return containsIndex(index / sheetSpan, rowIndex);
    }

    @Override
    public boolean isEmptyRow() {
        return this.firstColumn == this.lastColumn
            && this.firstRow == this.lastRow
            && this.lastSheet == this.firstSheet;
    }

    @Override
    public boolean isSingleCell() { return this.firstRow == this.lastRow; }

    @Override
    public boolean isEmpty2() { return this.reversed; }

    /// 將迭代位置移至指定的欄偏移與列偏移。
    /// 列偏移超出範圍時進位至下一欄或下一工作表；超出整個範圍時回傳 false。
    @Override
    public boolean containsIndex(final int sheet, final int rowOffset) {
        // sheet is a linear column offset across sheets: columnsPerSheet 3 and sheet 4 put the
        // cursor on firstSheet + 1 at firstColumn + 1.
        final int colDelta = sheet / this.columnsPerSheet;
        this.currentSheet = this.firstSheet + colDelta;
        final int cursorRow = sheet % this.columnsPerSheet;
        this.currentColumn = this.firstColumn + cursorRow;
        this.currentRow = this.firstRow + rowOffset;

        // A row past lastRow carries by a single step into the next column, or into the next sheet
        // after lastColumn. The method returns false only when that step passes lastSheet.
        if (this.currentRow > this.lastRow) {
            if (++this.currentColumn > this.lastColumn) {
                if (++this.currentSheet > this.lastSheet) return false;
                this.currentColumn = this.firstColumn;
            }
            this.currentRow = this.firstRow;
        }
        return true;
    }

    /** 是否為單一工作表內的單欄範圍。 */
    @Override
    public boolean hasContent() {
        return this.columnsPerSheet < 2 && this.lastSheet == this.firstSheet;
    }

    /**
     * 回傳範圍涵蓋的列數。
     */
    @Override
    public int getSheetIndex() { return this.lastRow - this.firstRow + 1; }

    /**
     * 回傳跨所有工作表的總欄位數。
     */
    @Override
    public int getLastColumnIndex() { return this.columnsPerSheet * (this.lastSheet - this.firstSheet + 1); }

    @Override
    public int getStartColumn() { return 0; }

    /** 回傳目前迭代位置的線性索引。 */
    @Override
    public int getRowCount() {
        final int perSheetRowIndex = this.currentColumn - this.firstColumn;
        final int rowIndex = (this.currentSheet - this.firstSheet) * this.columnsPerSheet + perSheetRowIndex;
        // Inverse of isRowVisible: with 4 rows and the cursor at column offset 2 and row offset 1,
        // this yields 9.
        return (this.lastRow - this.firstRow + 1) * rowIndex + (this.currentRow - this.firstRow);
    }

    /** 回傳跨所有工作表的最後一欄偏移。 */
    @Override
    public int getCellCount() { return getLastColumnIndex() - 1; }

    /** 回傳目前迭代位置跨工作表的欄偏移。 */
    @Override
    public int getEndRow() {
        final int colIndex = this.currentColumn - this.firstColumn;
        final int colIndex2 = (this.currentSheet - this.firstSheet) * this.columnsPerSheet + colIndex;
        return colIndex2;
    }

    /** 回傳最後一列的偏移。 */
    @Override
    public int getFirstRow() { return getSheetIndex() - 1; }

    @Override
    public int getColumnIndex() { return 11; }

    @Override
    public int getColumnCount() { return 0; }

    @Override
    public int getStyleIndex() { return this.currentRow - this.firstRow; }

    // ───── 解析 ─────

    /**
     * 回傳此範圍的複本。
     */
    @Override
    public CellRangeView resolveRange(final ScriptCursor context) { return new RangeCursor(this); }

    @Override
    public boolean isEmpty() { return true; }
}

package app.render;

import java.util.ArrayList;

/**
 * One cell of a row: the row cursor that holds it (owner), its position in the row's store
 * (index) and its stored value (cell, also read as ref). The bounds fields serve a CellRange
 * used as a block of cells or as a pane selection.
 */
public class CellRange {
    public RowCursor2 owner;
    public Worksheet sheet;
    public int index;
    public CellValue3 cell;
    public CellValue3 ref;
    public boolean isDefault;
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int startRow;
    public int endRow;
    public int startColumn;
    public int endColumn;
    public int firstRow;
    public int firstColumnBits;
    public byte pane;
    public int activeRow;
    public int activeColumn;
    public int activeIndex;
    public ArrayList ranges = new ArrayList();

    public CellRange() {
    }

    public CellRange(RowCursor2 owner, int index, CellValue3 cell, boolean isDefault) {
        this.owner = owner;
        this.sheet = owner == null ? null : owner.sheet;
        this.index = index;
        this.cell = cell;
        this.ref = cell;
        this.isDefault = isDefault;
    }

    public CellRange(int index, RowCursor2 owner) {
        this(owner, index, owner.store.readRange(index, new CellValue3(0)), false);
    }

    public final int getRow() {
        return this.owner.getRowNumber();
    }

    public final int getColumn() {
        return this.cell.style;
    }

    /** The cell's A1 name ("B3"). */
    public final String getName() {
        return AttributeReader.cellName(getRow(), getColumn(), true, true);
    }

    /** A cell stored in its row, not a stand-in made for an empty position. */
    public final boolean isActive() {
        return !this.isDefault;
    }

    /** The cell's format, whose fill and borders show even without a value. */
    public final CellFormat getColor() {
        return getFormat();
    }

    /** The cell holds rich text: a text value with font runs (TextRunTable). */
    public final boolean isMultiRun() {
        return this.cell.type == 4 && this.cell.value instanceof TextRunTable;
    }

    /** The rich text's runs (RichTextRun: a piece of the text and its font), in order; empty for other values. */
    public final java.util.ArrayList getRuns() {
        java.util.ArrayList result = new java.util.ArrayList();
        if (!isMultiRun()) {
            return result;
        }
        TextRunTable table = (TextRunTable) this.cell.value;
        String text = table.text == null ? "" : table.text;
        java.util.ArrayList runs = table.buildRuns(this.sheet.sheet.workbook, text.length(), getFormat().getExtStyle());
        if (runs == null) {
            return result;
        }
        for (int i = 0; i < runs.size(); i++) {
            CellNode node = (CellNode) runs.get(i);
            int start = Math.min(node.row, text.length());
            int end = Math.min(node.row + node.column, text.length());
            RichTextRun run = new RichTextRun();
            run.text = text.substring(start, end);
            run.font = node.getOrCreateStyle();
            result.add(run);
        }
        return result;
    }

    /** What the cell holds, which text of the cell to its left cannot spill over; null when empty. */
    public final Object getOverflow() {
        return this.cell.type == 0 ? null : this.cell.value;
    }

    public final int getType() {
        return this.cell.type;
    }

    public final boolean hasFormula() {
        return this.cell.type == 5;
    }

    public final boolean hasTokens() {
        return this.cell.type == 5 && this.cell.value != null;
    }

    /** The merged area the cell lies in (the sheet's merged areas, rowRecords), as a block; null when none holds it. */
    public final AreaEval getEvaluation() {
        if (this.sheet == null || this.sheet.rowRecords == null) {
            return null;
        }
        int row = getRow();
        int column = getColumn();
        for (int i = 0; i < this.sheet.rowRecords.items.size(); i++) {
            CellArea area = (CellArea) this.sheet.rowRecords.items.get(i);
            if (area.startRow <= row && area.endRow >= row && area.startColumn <= column && area.endColumn >= column) {
                return new AreaEval(area.startRow, area.startColumn, area.endRow - area.startRow + 1,
                        area.endColumn - area.startColumn + 1, this.sheet);
            }
        }
        return null;
    }

    /** The evaluator's key of a cell: sheet index, row and column packed as CellFormat.cellKey does. */
    public static long makeKey(int sheetIndex, int row, int column) {
        return CellFormat.cellKey(sheetIndex, row, column);
    }

    /** The formula cell of a formula (type 5) value; null for any other value. */
    public final Cell2 getFormulaCell() {
        return this.cell.type == 5 && this.cell.value instanceof Cell2 ? (Cell2) this.cell.value : null;
    }

    /** Whether the cell's formula is one of a shared formula's cells. */
    public final boolean isSharedFormula() {
        Cell2 formula = getFormulaCell();
        return formula != null && formula.isSharedFormula();
    }

    /**
     * The range record of the cell's shared or array formula: the cells it covers and the
     * formula's tokens (the master's own tokens for the master of a shared or array formula);
     * null for a plain formula.
     */
    public final FormatEntry getFormulaRange() {
        Cell2 formula = getFormulaCell();
        if (formula instanceof SharedCell) {
            SharedCell master = (SharedCell) formula;
            return new FormatEntry(master.area, master.sharedTokens);
        }
        if (formula instanceof RefToken) {
            return new FormatEntry(((RefToken) formula).ref, formula.tokens);
        }
        return null;
    }

    public final Object getOtherValue() {
        return this.cell.normalized().value;
    }

    public final String getStringValue() {
        return this.cell.getText(null);
    }

    public final String getText() {
        return this.cell.getText(null);
    }

    public final double getNumericValue() {
        return this.cell.getNumber();
    }

    public final boolean getBooleanValue() {
        Object value = this.cell.normalized().value;
        return value == WorkbookDefaults.trueValue || getNumericValue() != 0.0;
    }

    public final int getStyleId() {
        return this.cell.index < 0 ? 15 : this.cell.index;
    }

    public final CellFormat getFormat() {
        return this.sheet.sheet.workbook.getStyle(this.cell.index);
    }

    public final CellFormat getCellFormat() {
        return getFormat();
    }

    public final CellFormat getStyle() {
        return getFormat();
    }

    /**
     * Sets the format index and stores the cell back into its row.
     */
    public final void setStyle(int style) {
        this.cell.index = style;
        this.owner.store.writeRange(this.index, this.cell);
    }

    public final void setFormat(CellFormat format) {
        setStyle(format.index);
    }

    /**
     * Stores the text in the workbook's string pool, makes the cell a string cell (type 4) holding
     * the pool entry, and writes the cell back into its row.
     */
    public final void setValue(String text) {
        if (text == null) {
            this.cell.type = 0;
            this.cell.value = null;
        } else {
            this.cell.type = 4;
            this.cell.value = this.sheet.sheet.workbook.calcEngine.findByName(text);
        }
        this.owner.store.writeRange(this.index, this.cell);
    }

    public final void setCell(CellValue3 cell) {
        this.cell = cell;
        this.ref = cell;
    }

    /**
     * Reloads the stored value from the row.
     */
    public final void refresh() {
        this.cell = this.ref = this.owner.store.readRange(this.index, this.cell);
    }

    /**
     * The format of the cell at the given position of a row store, read from the workbook's
     * registry as Worksheet.resolveFormat reads it.
     */
    public static CellFormat loadFormat(Worksheet sheet, AbstractStore store, int index) {
        return sheet.sheet.workbook.cellFormats.getNode(store.getOffset(index));
    }
}

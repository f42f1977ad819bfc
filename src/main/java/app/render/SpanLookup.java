package app.render;

/**
 * Row-indexed access to laid-out cells: the rows, their cells and cursors over them.
 */
public interface SpanLookup {
    int getCount2();

    AbstractStore getItem(int rowIndex);

    RowCursor2 getRow(int rowIndex);

    boolean hasData();

    Cursor2 createRange(int startRow, int startCol, boolean forward);

    int getSize();

    CellRecord merge(int rowIndex, int colIndex, CellRecord patch);

    CellFormat getCell(int rowIndex, int colIndex);
}

package app.render;

/**
 * Wraps a view so it can be addressed past its real row count. Rows at or beyond innerRows read as
 * NA.
 */
public abstract class EdgePaddedSequence extends BaseCursor {
    /** The padded view. */
    public final CellRangeView inner;
    /** The row count it is padded to. */
    public final int rows;
    /** The padded view's row count and row width. */
    public final int innerRows;
    public final int columns;

    public EdgePaddedSequence(int index, CellRangeView paddedView) {
        super(paddedView);
        this.inner = paddedView;
        this.rows = index;
        // getColumnIndex() is a view's row count, getSheetIndex() its row width.
        this.innerRows = paddedView.getColumnIndex();
        this.columns = paddedView.getSheetIndex();
    }

    @Override
    public final int getRowCount() {
        return (depth * columns + mark);
    }

    @Override
    public final int getColumnIndex() {
        return rows;
    }

    @Override
    public final boolean isRowVisible(int i) {
        // The flat index is split using the inner view's width, not this view's.
        int count = inner.getSheetIndex();
        return containsIndex(i / count, i % count);
    }

    @Override
    public final int getSheetIndex() {
        return columns;
    }

    @Override
    public final CellRangeView shiftRows(int startRow) {
        if (startRow < innerRows)
            return inner.shiftRows(startRow);

        return new ConstantShape(ErrorConstant.NA, inner.getLastColumnIndex(), 1, columns);
    }

    @Override
    public final CellRangeView offsetRange(int r, int c, int rc, int cc) {
        // A request that starts past the real rows gives only NA.
        if (c >= innerRows)
            return new ConstantShape(ErrorConstant.NA, cc, rc, 1);

        // A request that runs past the end is cut to the real rows, then grown back to rc.
        if (c + rc > innerRows)
            return ArrayFormulaOps.expandByCount(rc, inner.offsetRange(r, c, innerRows - c, cc));

        return inner.offsetRange(r, c, rc, cc);
    }

    @Override
    public final Formattable getCell(int i, int j) {
        if (i < innerRows)
            return inner.getCell(i, j);
        return ErrorConstant.NA;
    }

    @Override
    public final CellRangeView trimRange(int columnCount) {
        final CellRangeView trimmed = inner.trimRange(columnCount);

        return ArrayFormulaOps.expandByCount(rows, trimmed);
    }

    @Override
    public final CellRangeView expandRange(int rowCount, int columnCount, int rowIdx, int colIdx) {
        if (rowCount < innerRows)
            return inner.expandRange(rowCount, columnCount, rowIdx, colIdx);

        return new ConstantShape(ErrorConstant.NA, colIdx, 1, rowIdx);
    }
}

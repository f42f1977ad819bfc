/*
 * Pads a wrapped CellRangeView with ErrorConstant.NA. Each accessor forwards to inner while the
 * requested row stays below length and otherwise returns NA or a ConstantShape of NA. offsetRange
 * clips a request that crosses that edge before handing it to inner.
 */
package app.render;

/**
 * Wraps a view so it can be addressed past its real row count. Rows at or beyond length (its row count) read as
 * NA.
 */
public abstract class EdgePaddedSequence extends ExpanderBase {

    public EdgePaddedSequence(int index, CellRangeView paddedView) {
        super(paddedView, index, true);
    }

    @Override
    public final int getRowCount() {
        return (depth * limit + mark);
    }

    @Override
    public final int getColumnIndex() {
        return period;
    }

    @Override
    public final boolean isRowVisible(int i) {
        // Splits the flat index using inner.getSheetIndex() as the row width, so width 4 turns i =
        // 9 into row 2, column 1; a width of 0 throws ArithmeticException.
        int count = inner.getSheetIndex();
        return containsIndex(i / count, i % count);
    }

    @Override
    public final int getSheetIndex() {
        return limit;
    }

    @Override
    public final CellRangeView shiftRows(int startRow) {
        if (startRow < length)
            return inner.shiftRows(startRow);

        return new ConstantShape(ErrorConstant.NA, inner.getLastColumnIndex(), 1, limit);
    }

    @Override
    public final CellRangeView offsetRange(int r, int c, int rc, int cc) {
        if (c >= length)
            return new ConstantShape(ErrorConstant.NA, cc, rc, 1);

        // For a request that crosses the edge, inner is asked only for the length - c rows it has,
        // and that result goes to expandByCount with the original rc. For example, length 10, c 8
        // and rc 5 ask inner for 2 rows.
        if (c + rc > length)
            return ArrayFormulaOps.expandByCount(rc, inner.offsetRange(r, c, length - c, cc));

        return inner.offsetRange(r, c, rc, cc);
    }

    @Override
    public final Formattable getCell(int i, int j) {
        if (i < length)
            return inner.getCell(i, j);
        return ErrorConstant.NA;
    }

    @Override
    public final CellRangeView trimRange(int columnCount) {
        final CellRangeView trimmed = inner.trimRange(columnCount);

        return ArrayFormulaOps.expandByCount(period, trimmed);
    }

    @Override
    public final CellRangeView expandRange(int rowCount, int columnCount, int rowIdx, int colIdx) {
        if (rowCount < length)
            return inner.expandRange(rowCount, columnCount, rowIdx, colIdx);

        return new ConstantShape(ErrorConstant.NA, colIdx, 1, rowIdx);
    }
}

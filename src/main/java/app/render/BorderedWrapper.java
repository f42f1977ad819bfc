package app.render;

/**
 * Base of the views that lay an inner view of length rows by limit columns out in blocks of
 * period slots; the slots past limit in each block are padding. depth and mark are the block and
 * slot of the cursor, padStart and padEnd the position the inner view sits on; atStart tells the
 * inner view has such a position, atEnd that the cursor is on it. The padding slots read NA.
 */
public abstract class BorderedWrapper extends BaseCursor {
    public final int period;
    /** The delegate view. */
    public final CellRangeView inner;
    public final int length;
    public final int limit;
    public int padStart;
    public int padEnd;

    public BorderedWrapper(int period, CellRangeView inner) {
        super(inner);
        this.period = period;
        this.inner = inner;
        // getColumnIndex() is a view's row count, getSheetIndex() its row width.
        this.length = inner.getColumnIndex();
        this.limit = inner.getSheetIndex();
    }

    @Override
    public int getColumnIndex() {
        return this.length;
    }

    @Override
    public int getSheetIndex() {
        return this.period;
    }

    @Override
    public boolean isEmpty2() {
        return this.inner.isEmpty2();
    }

    /** A linear index: its block and its slot in the block. */
    @Override
    public boolean isRowVisible(int index) {
        return containsIndex(index / this.period, index % this.period);
    }

    @Override
    public Formattable getCell(int row, int col) {
        return col < this.limit ? this.inner.getCell(row, col) : ErrorConstant.NA;
    }

    @Override
    public CellRangeView shiftRows(int row) {
        return wrap(this.inner.shiftRows(row));
    }

    @Override
    public CellRangeView trimRange(int column) {
        return column < this.limit ? this.inner.trimRange(column)
                : new ConstantShape(ErrorConstant.NA, this.inner.getLastColumnIndex(), this.length, 1);
    }
}

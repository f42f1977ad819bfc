/*
 * Wraps an inner range view and reports a larger shape built from the base class's `depth`,
 * `period` and `mark`. Reads whose row or column index is below `limit` go to the inner view.
 * Reads past `limit` give the NA error constant, either alone or as a `ConstantShape` sized to the
 * request. `shiftRows` and ranges that cross `limit` are re-expanded with
 * `ArrayFormulaOps.expandByCount`.
 */
package app.render;

public abstract class ColumnExpander extends ExpanderBase {

	public ColumnExpander(int period, CellRangeView inner) {
		super(inner, period, false);
	}

	@Override
	public boolean isEmpty2() {
		return this.inner.isEmpty2();
	}

	public int padStart;

	@Override
	public final int getRowCount() {
		// For example, a depth of 3, a period of 4 and a mark of 1 report 13 rows.
		return depth * period + mark;
	}

	@Override
	public final int getColumnIndex() {
		return length;
	}

	@Override
	public final boolean isRowVisible(int idx) {
		// A flat index is split using the inner view's column count, not this view's. With 5
		// columns, idx 12 becomes row 2, column 2.
		int columns = inner.getSheetIndex();
		int row = idx / columns;
		int col = idx % columns;
		return containsIndex(row, col);
	}

	public int padEnd;

	@Override
	public final int getSheetIndex() {
		return period;
	}

	@Override
	public final CellRangeView shiftRows(int pos) {
		CellRangeView r = inner.shiftRows(pos);
		return ArrayFormulaOps.expandByCount(period, r);
	}

	@Override
	public final CellRangeView offsetRange(int row, int col, int rows, int cols) {
		if (row < limit) {
			return inner.offsetRange(row, col, rows, cols);
		}
		return new ConstantShape(ErrorConstant.NA, cols, rows, 1);
	}

	@Override
	public final Formattable getCell(int idx, int col) {
		if (col < limit) {
			return inner.getCell(idx, col);
		}
		return ErrorConstant.NA;
	}

	@Override
	public final CellRangeView trimRange(int cols) {
		if (cols < limit) {
			return inner.trimRange(cols);
		}
		return new ConstantShape(ErrorConstant.NA, inner.getLastColumnIndex(), length, 1);
	}

	@Override
	public final CellRangeView expandRange(int row, int col, int rows, int cols) {
		// A start at or past `limit` is all NA.
		if (col >= limit) {
			return new ConstantShape(ErrorConstant.NA, cols, 1, rows);
		}
		// A span that ends by `limit` stays inside the inner view.
		if (col + rows <= limit) {
			return inner.expandRange(row, col, rows, cols);
		}
		// A span crossing `limit` reads only the part inside and stretches it back to the
		// requested count. With `limit` 5, col 3 and rows 4, the inner view gets 2 and the result
		// is expanded to 4.
		CellRangeView r = inner.expandRange(row, col, limit - col, cols);
		r = ArrayFormulaOps.expandByCount(rows, r);
		return r;
	}
}

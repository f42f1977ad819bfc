package app.render;

/**
 * Extends an inner view down to period rows, as ColumnExpander does across; rows at or past
 * limit (the inner view's row count) yield NA cells.
 */
public abstract class RowExpander extends BaseCursor {
	public final int period;
	public final CellRangeView inner;
	/** the inner view's row width */
	public final int length;
	/** the inner view's row count */
	public final int limit;
	public int padStart;
	public int padEnd;

	public RowExpander(int period, CellRangeView inner) {
		super(inner);
		this.period = period;
		this.inner = inner;
		// getColumnIndex() is a view's row count, getSheetIndex() its row width.
		this.length = inner.getSheetIndex();
		// getColumnIndex() is the inner row count and is kept as the NA boundary.
		this.limit = inner.getColumnIndex();
	}

	@Override
	public boolean isEmpty2() {
		return this.inner.isEmpty2();
	}

	@Override
	public final int getColumnIndex() {
		return period;
	}

	@Override
	public final int getSheetIndex() {
		return length;
	}

	@Override
	public final boolean isRowVisible(int idx) {
		// Counts row by row over rows length wide: with length 4, idx 9 is row 2, column 1.
		return containsIndex(idx / length, idx % length);
	}

	/** Row pos: the inner row, or a row of NA past limit. */
	@Override
	public final CellRangeView shiftRows(int pos) {
		// Rows under limit pass through unchanged; period only adds NA rows below, it never
		// repeats them.
		if (pos < limit) {
			return inner.shiftRows(pos);
		}
		return new ConstantShape(ErrorConstant.NA, inner.getLastColumnIndex(), 1, length);
	}

	/** Column col, extended to period rows. */
	@Override
	public final CellRangeView trimRange(int col) {
		// Only rows are padded, so every column is extended down and the width stays length.
		return ArrayFormulaOps.expandByCount(period, inner.trimRange(col));
	}

	/** Part of column col from row start, count rows long; the rows past limit are NA. */
	@Override
	public final CellRangeView offsetRange(int col, int start, int count, int depth) {
		if (start >= limit) {
			return new ConstantShape(ErrorConstant.NA, depth, count, 1);
		}
		if (start + count <= limit) {
			return inner.offsetRange(col, start, count, depth);
		}
		// Only limit - start rows exist in the inner view. With limit 5, start 3 and count 4, two
		// rows are read and then extended to four.
		CellRangeView r = inner.offsetRange(col, start, limit - start, depth);
		return ArrayFormulaOps.expandByCount(count, r);
	}

	@Override
	public final Formattable getCell(int row, int col) {
		if (row < limit) {
			return inner.getCell(row, col);
		}
		return ErrorConstant.NA;
	}

	/** Part of row row from column start, count cells long. */
	@Override
	public final CellRangeView expandRange(int row, int start, int count, int depth) {
		// Columns are never padded here, so only the row decides whether the part is NA.
		if (row < limit) {
			return inner.expandRange(row, start, count, depth);
		}
		return new ConstantShape(ErrorConstant.NA, depth, 1, count);
	}
}

package app.render;

/**
 * Extends an inner view to rows by cols (ArrayFormulaOps.expandByArea, when an operand is smaller
 * than the other on both axes), as RowExpander does down and ColumnExpander across: positions
 * outside the inner view's rows and columns yield NA cells.
 */
public abstract class ResizableRange extends BaseCursor {
	public final CellRangeView inner;
	/** the shape the view is extended to: getColumnIndex() is a view's row count, getSheetIndex() its row width */
	public final int rows;
	public final int cols;
	/** the inner view's row count and row width */
	public final int innerRows;
	public final int innerCols;

	public ResizableRange(CellRangeView inner, int rows, int cols) {
		super(inner);
		this.inner = inner;
		this.rows = rows;
		this.cols = cols;
		// Read once here, since the overrides below report rows and cols, not the inner shape.
		this.innerRows = inner.getColumnIndex();
		this.innerCols = inner.getSheetIndex();
	}

	@Override
	public boolean isEmpty2() {
		return this.inner.isEmpty2();
	}

	@Override
	public final int getColumnIndex() {
		return this.rows;
	}

	@Override
	public final int getSheetIndex() {
		return this.cols;
	}

	@Override
	public final boolean isRowVisible(int idx) {
		// idx runs row by row over the extended shape: with cols 3, idx 7 is row 2, column 1.
		return containsIndex(idx / this.cols, idx % this.cols);
	}

	@Override
	public final Formattable getCell(int row, int col) {
		// A cell comes from the inner view only when both its row and its column fall inside it.
		if (row < this.innerRows && col < this.innerCols) {
			return this.inner.getCell(row, col);
		}
		return ErrorConstant.NA;
	}

	/** Row pos, cols wide: the inner row extended across, or a row of NA past the inner rows. */
	@Override
	public final CellRangeView shiftRows(int pos) {
		if (pos < this.innerRows) {
			return ArrayFormulaOps.expandByCount(this.cols, this.inner.shiftRows(pos));
		}
		// Past the inner rows there is nothing to extend, so the row is all NA, one high and cols
		// wide.
		return new ConstantShape(ErrorConstant.NA, this.inner.getLastColumnIndex(), 1, this.cols);
	}

	/** Column col, rows high: the inner column extended down, or a column of NA past the inner width. */
	@Override
	public final CellRangeView trimRange(int col) {
		if (col < this.innerCols) {
			return ArrayFormulaOps.expandByCount(this.rows, this.inner.trimRange(col));
		}
		return new ConstantShape(ErrorConstant.NA, this.inner.getLastColumnIndex(), this.rows, 1);
	}

	/** Part of column col from row start, count rows long; cells outside the inner view are NA. */
	@Override
	public final CellRangeView offsetRange(int col, int start, int count, int depth) {
		// Either test alone puts the whole slice outside the inner view, so no inner cell is read.
		if (col >= this.innerCols || start >= this.innerRows) {
			return new ConstantShape(ErrorConstant.NA, depth, count, 1);
		}
		if (start + count <= this.innerRows) {
			return this.inner.offsetRange(col, start, count, depth);
		}
		// Only innerRows - start rows exist in the inner view. With innerRows 5, start 3 and count
		// 4, two rows are read and then extended to four.
		CellRangeView r = this.inner.offsetRange(col, start, this.innerRows - start, depth);
		return ArrayFormulaOps.expandByCount(count, r);
	}

	/** Part of row row from column start, count cells long; cells outside the inner view are NA. */
	@Override
	public final CellRangeView expandRange(int row, int start, int count, int depth) {
		if (row >= this.innerRows || start >= this.innerCols) {
			return new ConstantShape(ErrorConstant.NA, depth, 1, count);
		}
		if (start + count <= this.innerCols) {
			return this.inner.expandRange(row, start, count, depth);
		}
		CellRangeView r = this.inner.expandRange(row, start, this.innerCols - start, depth);
		return ArrayFormulaOps.expandByCount(count, r);
	}
}

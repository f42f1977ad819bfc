/*
 * Joins several child range views end to end by rows into one view, using the first child's column
 * count. `offsets` keeps running row totals, so `getCell`, `shiftRows` and `expandRange` find the
 * owning child by binary search and pass it a row local to that child. `offsetRange`, `trimRange`
 * and `getNumFormat` build new chains from per-child results. A cursor made of `cursorIndex`,
 * `currentChild`, `cursorRow`/`cursorCol` and `rowEnd`/`colEnd` walks the children in order:
 * `clearCache` starts it, `isVisible` steps it, and `getFirstMatched` reads the value at the
 * current step. Row and column bounds are cached and rebuilt by `recompute` when `valid` is false.
 */
package app.render;

import java.util.Arrays;

public final class SpanChain extends AbstractView {
	public boolean valid = true;
	public final CellRangeView[] ranges;
	public final Formattable range;
	public final int mode;
	public final int columns;
	public final int[] offsets;
	public int startRow = -1;
	public int endRow = -1;
	public int minRow = -1;
	public int maxRow = -1;

	/**
	 * Each child is normalized, and the `offsets` array is shared rather than rebuilt.
	 * `currentChild` and `currentRange` are not carried over, and `cursorRow`, `cursorCol`,
	 * `rowEnd` and `colEnd` start again at -1.
	 */
	public SpanChain(SpanChain ch) {
		ranges = new CellRangeView[ch.ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			ranges[i] = ch.ranges[i].normalize();
		}
		range = ch.range;
		mode = ch.mode;
		columns = ch.columns;
		offsets = ch.offsets;
		valid = ch.valid;
		startRow = ch.startRow;
		endRow = ch.endRow;
		minRow = ch.minRow;
		maxRow = ch.maxRow;
		cursorIndex = ch.cursorIndex;
	}

	public SpanChain(CellRangeView[] arr, Formattable range, int mode) {
		super();
		this.ranges = arr;
		this.range = range;
		this.mode = mode;
		// `arr` needs at least one element; only the first child's column count is used.
		columns = arr[0].getSheetIndex();
		offsets = new int[arr.length];
		// offsets[i] holds the running total of rows up to and including child i
		int j = 0;
		// Children of 2, 3 and 4 rows give offsets 2, 5 and 9.
		for (int i = 0; i < arr.length; i++) {
			j = j + arr[i].getColumnIndex();
			offsets[i] = j;
		}
	}

	@Override
	public final void clearCache() {
		// Restarts the walk from before the first child. When a child loads, `cursorCol` is
		// stepped back one so that the next `isVisible`, which increments first, lands on the
		// loaded position. If none loads, the last child becomes current.
		cursorIndex = -1;
		if (advanceChild()) {
			cursorCol--;
		} else {
			currentChild = ranges[cursorIndex = ranges.length - 1];
			currentChild.clearCache();
		}
	}

	@Override
	public final int getCellCount() {
		// Bounds are rebuilt lazily on first read after `valid` is cleared.
		if (!valid) {
			recompute();
		}
		return endRow;
	}

	@Override
	public final int getColumnCount() {
		if (!valid) {
			recompute();
		}
		return minRow;
	}

	@Override
	public final int getColumnIndex() {
		// The total row count, the last running total.
		return offsets[offsets.length - 1];
	}

	@Override
	public final Formattable getFirstCell() {
		return range;
	}

	@Override
	public final int getFirstRow() {
		if (!valid) {
			recompute();
		}
		return maxRow;
	}

	@Override
	public final boolean isEmpty() {
		return valid;
	}

	@Override
	public final boolean isEmpty2() {
		for (int i = 0; i < ranges.length; i++) {
			CellRangeView o = ranges[i];
			if (o != null && !o.isEmpty2()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean isEmptyRow() {
		return false;
	}

	@Override
	public final boolean isMerged() {
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i] != null && !ranges[i].isMerged()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int getStartColumn() {
		if (!valid) {
			recompute();
		}
		return startRow;
	}

	@Override
	public final Formattable getLastCell() {
		return range;
	}

	@Override
	public final int getLastColumnIndex() {
		return mode;
	}

	@Override
	public final int getStyleIndex() {
		return cursorCol;
	}

	@Override
	public final int getEndRow() {
		return cursorRow;
	}

	@Override
	public final int getSheetIndex() {
		return columns;
	}

	@Override
	public final int getArea() {
		// A flat index, row times columns plus column: with 4 columns, `startRow` 2 and `minRow` 1
		// give 9.
		if (!valid) {
			recompute();
		}
		return startRow * columns + minRow;
	}

	@Override
	public final int getLastRowIndex() {
		if (!valid) {
			recompute();
		}
		return endRow * columns + maxRow;
	}

	@Override
	public final int getLength() {
		return offsets[offsets.length - 1] * columns;
	}

	@Override
	public final CellRangeView normalize() {
		return new SpanChain(this);
	}

	@Override
	public final CellRangeView resolveRange(ScriptCursor ctx) {
		return new SpanChain(this);
	}

	@Override
	public final boolean containsIndex(int idx, int col) {
		// The cursor's own cell answers true at once, and the next column is reached by one
		// `isVisible` step instead of a new search.
		if (idx == cursorRow) {
			if (col == cursorCol) {
				return true;
			} else if (col == cursorCol + 1) {
				return isVisible();
			}
		}
		cursorIndex = Arrays.binarySearch(offsets, idx);
		if (cursorIndex < 0) {
			cursorIndex = -cursorIndex - 2;
		}
		idx = idx - offsets[cursorIndex];
		currentChild = ranges[cursorIndex];
		currentRange = currentChild.getLastCell();
		// A child whose last cell matches this chain's range walks itself. Otherwise the chain
		// positions its own cursor and marks where the child's next visible cell lies, or marks
		// the end of the child if it has none.
		if (currentRange.isSameAs(range)) {
			currentRange = null;
			if ((currentChild.containsIndex(idx, col))) {
				rowEnd = currentChild.getEndRow();
				colEnd = currentChild.getStyleIndex();
				return true;
			} else {
				return advanceChild();
			}
		} else {
			cursorRow = idx;
			cursorCol = col;
			if ((currentChild.containsIndex(idx, col))) {
				rowEnd = currentChild.getEndRow();
				colEnd = currentChild.getStyleIndex();
				return true;
			} else {
				rowEnd = currentChild.getColumnIndex();
				colEnd = 0;
				return true;
			}
		}
	}

	@Override
	public final boolean isVisible() {
		// While cell by cell, reaching the marked position asks the child for its next visible
		// cell or moves the mark past its rows. The column then advances, wraps to a new row at
		// `columns`, and moves to the next child after the child's last row. In the other mode the
		// child steps and its position is copied.
		if (currentRange != null) {
			if (cursorCol == colEnd && cursorRow == rowEnd) {
				if (currentChild.isVisible()) {
					rowEnd = currentChild.getEndRow();
					colEnd = currentChild.getStyleIndex();
				} else {
					rowEnd = currentChild.getColumnIndex();
					colEnd = 0;
				}
			}
			cursorCol++;
			if (cursorCol >= columns) {
				cursorRow++;
				if (cursorRow >= currentChild.getColumnIndex()) {
					return advanceChild();
				}
				cursorCol = 0;
			}
			return true;
		} else if (currentChild.isVisible()) {
			rowEnd = currentChild.getEndRow();
			colEnd = currentChild.getStyleIndex();
			cursorRow = rowEnd;
			cursorCol = colEnd;
			return true;
		} else {
			return advanceChild();
		}
	}

	@Override
	public final boolean isBoundary() {
		for (CellRangeView r : ranges) {
			if (r.isBoundary()) {
				return true;
			}
		}
		return false;
	}

	public Formattable currentRange;
	public CellRangeView currentChild;
	public int cursorIndex;
	public int cursorRow = -1;
	public int cursorCol = -1;
	public int rowEnd = -1;
	public int colEnd = -1;

	public final boolean loadChild() {
		currentChild = ranges[cursorIndex];
		currentChild.clearCache();
		currentRange = currentChild.getLastCell();
		// A self-walking child with nothing visible returns false so `advanceChild` tries the next
		// one. A child walked cell by cell always loads and starts at row 0, column 0.
		if (currentRange.isSameAs(range)) {
			currentRange = null;
			if (currentChild.isVisible() == false) {
				return false;
			}
			rowEnd = currentChild.getEndRow();
			colEnd = currentChild.getStyleIndex();
			cursorRow = rowEnd;
			cursorCol = colEnd;
			return true;
		}
		cursorRow = 0;
		cursorCol = 0;
		if (currentChild.isVisible() == false) {
			rowEnd = currentChild.getColumnIndex();
			colEnd = 0;
		} else {
			rowEnd = currentChild.getEndRow();
			colEnd = currentChild.getStyleIndex();
		}
		return true;
	}

	// Moves to the next child that can be loaded; false once all children are used up.
	public final boolean advanceChild() {
		cursorIndex++;
		if (cursorIndex >= ranges.length) {
			return false;
		}
		if (loadChild()) {
			return true;
		}
		cursorIndex++;
		if (cursorIndex == ranges.length) {
			return false;
		}
		while (true) {
			if (loadChild()) {
				return true;
			}
			cursorIndex++;
			if (cursorIndex == ranges.length) {
				return false;
			}
		}
	}

	public final void recompute() {
		valid = true;
		// `minRow` starts at `columns` so any child's smaller first column replaces it. A child
		// reporting a negative count whose last cell differs from the range counts as fully used,
		// with columns 0 to columns-1.
		minRow = columns;
		for (int i = 0; i < ranges.length; i++) {
			CellRangeView r = ranges[i];
			int count = r.getCellCount();
			if (count < 0) {
				if (!r.getLastCell().isSameAs(range)) {
					minRow = 0;
					maxRow = columns - 1;
					// Only the first contributing child sets `startRow`; each later one overwrites
					// `endRow`.
					if (startRow < 0) {
						startRow = offsets[i];
					}
					endRow = offsets[i] + r.getColumnIndex() - 1;
				}
			} else {
				if (startRow < 0) {
					startRow = offsets[i] + r.getStartColumn();
				}
				endRow = offsets[i] + r.getCellCount();
				minRow = Math.min(minRow, r.getColumnCount());
				maxRow = Math.max(maxRow, r.getFirstRow());
			}
		}
	}

	@Override
	public final void setSparse(boolean sparse) {
		for (int i = 0; i < ranges.length; i++) {
			CellRangeView o = ranges[i];
			if (o != null) {
				o.setSparse(sparse);
			}
		}
	}

	@Override
	public final boolean hasContent() {
		return false;
	}

	@Override
	public final boolean isLocked() {
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i] != null && ranges[i].isLocked() == false) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean isRowVisible(int idx) {
		// With 4 columns, idx 9 is row 2, column 1.
		int row = idx / columns;
		int col = idx % columns;
		return containsIndex(row, col);
	}

	@Override
	public final CellRangeView offsetRange(int row, int col, int rows, int cols) {
		// With a single column the chain returns itself unchanged.
		if (columns == 1) {
			return this;
		}
		int i = 0;
		int end;
		if (col < offsets[0]) {
			i = 0;
		} else {
			end = Arrays.binarySearch(offsets, col);
			if (end < 0) {
				i = -end - 1;
				col = col - offsets[i - 1];
			} else {
				i = end + 1;
				col = 0;
			}
		}

		end = col + rows;

		// A span that stays inside one child is answered by that child alone.
		if (end <= ranges[i].getColumnIndex()) {
			return ranges[i].offsetRange(row, col, rows, cols);
		}

		int i2 = Arrays.binarySearch(offsets, i + 1, offsets.length, end);

		if (i2 < 0) {
			i2 = -i2 - 2;
		} else {
			i2 = i2 - 1;
		}
		end = col;
		// A span crossing a child's end is split over the children it covers. The first is read
		// from the local start, middle children are taken whole, and the last is read from its
		// first row. The pieces are joined in a new chain with the same range and mode.
		CellRangeView[] arr = new CellRangeView[i2 - i + 1];
		arr[0] = ranges[i].offsetRange(row, end, rows, cols);
		arr[arr.length - 1] = ranges[i2].offsetRange(row, 0,
				(i != 0 ? (col + offsets[i - 1]) : col) + rows - offsets[i2 - 1], cols);
		if (i + 1 < i2) {
			for (int j = i + 1; j < i2; j++) {
				CellRangeView r = ranges[j];
				arr[j - i] = r.offsetRange(row, 0, r.getColumnIndex(), cols);
			}
		}
		return new SpanChain(arr, range, mode);
	}

	@Override
	public final CellRangeView shiftRows(int idx) {
		if (idx < offsets[0]) {
			return ranges[0].shiftRows(idx);
		}
		int pos = Arrays.binarySearch(offsets, idx);
		if (pos < 0) {
			pos = -pos;
			return ranges[pos - 1].shiftRows(idx - offsets[pos - 2]);
		} else {
			return ranges[pos + 1].shiftRows(0);
		}
	}

	@Override
	public final CellRangeView expandRange(int row, int col, int rows, int cols) {
		if (row < offsets[0]) {
			return ranges[0].expandRange(row, col, rows, cols);
		}
		int pos = Arrays.binarySearch(offsets, row);
		if (pos < 0) {
			pos = -pos;
			return ranges[pos - 1].expandRange(row - offsets[pos - 2], col, rows, cols);
		} else {
			return ranges[pos + 1].expandRange(0, col, rows, cols);
		}
	}

	@Override
	public final CellRangeView trimRange(int rows) {
		// Every child is trimmed and the results form a new chain.
		if (columns == 1) {
			return this;
		}
		CellRangeView[] arr = new CellRangeView[ranges.length];
		for (int i = 0; i < arr.length; i++) {
			CellRangeView r = ranges[i];
			arr[i] = r.trimRange(rows);
		}
		return new SpanChain(arr, range, mode);
	}

	@Override
	public final Formattable getCell(int row, int col) {
		if (row < offsets[0]) {
			return ranges[0].getCell(row, col);
		}

		// With offsets 2, 5 and 9, row 3 is not found, so it goes to child 1 as row 1. Row 5 is
		// found at position 1, so it goes to child 2 as row 0.
		int pos = Arrays.binarySearch(offsets, row);

		if (pos < 0) {
			pos = -pos;
			return ranges[pos - 1].getCell(row - offsets[pos - 2], col);
		} else {
			return ranges[pos + 1].getCell(0, col);
		}
	}

	@Override
	public final boolean isSingleCell() {
		return columns < 2;
	}

	@Override
	public final Formattable getFirstMatched() {
		// Between marks the walk yields `currentRange`, the child's last cell. At a mark the
		// child's own matched cell is returned.
		if (cursorCol != colEnd || cursorRow != rowEnd) {
			return currentRange;
		}
		return currentChild.getFirstMatched();
	}

	@Override
	public final CellRangeView getNumFormat(ScriptCursor ctx) {
		// A new array is made only once some child returns a different view. Earlier children are
		// copied into it, later ones are stored as they come, and the chain itself is returned
		// when no child changed.
		CellRangeView[] arr = null;
		for (int i = 0; i < ranges.length; i++) {
			Series series = ranges[i];
			if (series != null) {
				CellRangeView r = series.getNumFormat(ctx);
				if (r != series) {
					if (arr == null) {
						arr = new CellRangeView[ranges.length];
						if (i > 0) {
							System.arraycopy(ranges, 0, arr, 0, i);
						}
					}
					arr[i] = r;
				} else if (arr != null) {
					arr[i] = r;
				}
			}
		}
		return arr == null ? this : new SpanChain(arr, range, mode);
	}
}

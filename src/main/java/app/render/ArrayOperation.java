/*
 * Merges two cell views, first and second, into one walk. Each positioning call (containsIndex,
 * isRowVisible, isVisible) sets a match flag per side. advance then marks the side at the lower
 * position active, or both when they stand level, and getEndRow, getStyleIndex and getRowCount
 * read the active side. Range transforms either rebuild a pair over the children's transformed
 * views or collapse to a SingleValueCursor. getNumFormat wraps a fresh pair with a cursor built
 * from both sides' bounds.
 */
package app.render;

public final class ArrayOperation extends OpResult {
	/**
	 * When true, positions compare by getRowCount alone; otherwise they compare by getEndRow, with
	 * getStyleIndex breaking a tie.
	 */
	public final boolean flatten;

	public ArrayOperation(final ScriptCursor cursor, final CellIterator iterator, final CellRangeView view1,
			final CellRangeView view2) {

		super(cursor, iterator, view1, view2);
		flatten = view1.hasContent() || view1.isSingleCell();
	}

	public ArrayOperation(final CellRangeView v1, final CellRangeView v2, final ArrayOperation cursor,
			final ScriptCursor ctx) {
		// Copies the template's iterator for ctx and keeps its flatten and owner, so a rebuilt
		// pair walks the same way as its template.
		super(ctx, (CellIterator) cursor.cursor.copyWith(ctx), v1, v2);
		this.flatten = cursor.flatten;
		owner = cursor.owner;
	}

	/**
	 * Returns false only when neither side matches, and leaves the active flags as they were. With
	 * both matching, n is first's position minus second's. Flatten with row counts 7 and 5 gives n
	 * = 2, so only second is active. End rows 3 and 3 with style indexes 4 and 4 give n = 0, so
	 * both are active.
	 */
	public boolean advance() {
		if (firstMatches) {
			if (secondMatches) {
				// call both arrays
				int n;
				if (flatten) {
					n = first.getRowCount();
					int m = second.getRowCount();
					n -= m;
				} else {
					n = first.getEndRow();
					n -= second.getEndRow();
					if (n == 0) {
						n = first.getStyleIndex();
						int m = second.getStyleIndex();
						n -= m;
					}
				}
				if (n > 0) {
					firstActive = false;
					secondActive = true;
				} else {
					firstActive = true;
					secondActive = n == 0;
				}
			} else {
				firstActive = true;
				secondActive = false;
			}
		} else if (secondMatches) {
			firstActive = false;
			secondActive = true;
		} else {
			return false;
		}
		return true;
	}

	/** A fresh walk over the same operation (as RowwiseOperation.normalize). */
	@Override
	public CellRangeView normalize() {
		final ArrayOperation copy = new ArrayOperation(null, this.cursor, this.first, this.second);
		copy.owner = this.owner;
		return copy;
	}

	@Override
	public CellRangeView resolveRange(final ScriptCursor ctx) {
		return new ArrayOperation(first.resolveRange(ctx), second.resolveRange(ctx), this, ctx);
	}

	@Override
	public int getColumnIndex() {
		return first.getColumnIndex();
	}

	@Override
	public CellRangeView trimRange(final int i) {
		// A view with content is returned unchanged, and a single cell collapses to its value at
		// (i, 0). Otherwise both sides are trimmed, and the template constructor copies the
		// iterator with a null context.
		if (first.hasContent()) return this;
		if (first.isSingleCell()) {
			final Formattable value = getCell(i, 0);
			return new SingleValueCursor(cursor.getIndex(), value);
		}
		return new ArrayOperation(first.trimRange(i), second.trimRange(i), this, null);
	}

	@Override
	public CellRangeView expandRange(final int i, final int j, final int e, final int k) {
		if (first.hasContent() && j == 0 && e == first.getSheetIndex()) return this;
		if (first.isSingleCell()) {
			final Formattable value = getCell(i, 0);
			return new SingleValueCursor(cursor.getIndex(), value);
		}
		return new ArrayOperation(first.tileRange(i, j, e),
				second.tileRange(i, j, e), this, null);
	}

	@Override
	public CellRangeView offsetRange(final int i, final int j, final int e, final int k) {
		// The checks here are the reverse of trimRange. A single cell with j of 0 and e equal to
		// first's column index stays as is, and a view with content collapses to its value at (0,
		// i).
		if (first.isSingleCell() && j == 0 && e == first.getColumnIndex()) return this;
		if (first.hasContent()) {
			final Formattable value = getCell(0, i);
			return new SingleValueCursor(cursor.getIndex(), value);
		}
		return new ArrayOperation(first.sliceRange(i, j, e),
				second.sliceRange(i, j, e), this, null);
	}

	@Override
	public int getStyleIndex() {
		return (firstActive ? first : second).getStyleIndex();
	}

	@Override
	public CellRangeView shiftRows(final int i) {
		if (first.isSingleCell()) return this;
		if (first.hasContent()) {
			final Formattable value = getCell(0, i);
			return new SingleValueCursor(cursor.getIndex(), value);
		}
		return new ArrayOperation(first.shiftRows(i), second.shiftRows(i), this, null);
	}

	@Override
	public int getLastRowIndex() {
		return Math.max(first.getLastRowIndex(), second.getLastRowIndex());
	}

	@Override
	public int getFirstRow() {
		return Math.max(first.getFirstRow(), second.getFirstRow());
	}

	@Override
	public int getArea() {
		// Takes the smaller non-negative area and treats a negative value as absent: -1 and 4 give
		// 4, 6 and 3 give 3, 6 and -1 give 6. getStartColumn and getColumnCount combine the same
		// way.
		int n = first.getArea();
		if (n < 0) return second.getArea();
		int m = second.getArea();
		if (m >= 0 && m <= n) n = m;
		return n;
	}

	@Override
	public int getStartColumn() {
		int n = first.getStartColumn();
		if (n < 0) return second.getStartColumn();
		int m = second.getStartColumn();
		if (m >= 0 && m <= n) n = m;
		return n;
	}

	@Override
	public int getCellCount() {
		return Math.max(first.getCellCount(), second.getCellCount());
	}

	@Override
	public int getLength() {
		return first.getLength();
	}

	@Override
	public int getEndRow() {
		return (firstActive ? first : second).getEndRow();
	}

	@Override
	public boolean containsIndex(final int currentRow, final int currentCol) {
		// A non-null cache means the active side is already positioned. If it already sits at the
		// requested cell, the answer is true without querying either view again; otherwise the
		// cache is dropped and both views are queried.
		if (cache != null) {
			if (firstActive) {
				if (currentRow == first.getEndRow() && currentCol == first.getStyleIndex()) return true;
			} else if (secondActive && currentRow == second.getEndRow() && currentCol == second.getStyleIndex()) {
				return true;
			}
			cache = null;
		}

		firstMatches = first.containsIndex(currentRow, currentCol);
		secondMatches = second.containsIndex(currentRow, currentCol);
		return advance();
	}

	@Override
	public boolean isRowVisible(final int currentRow) {
		if (cache != null) {
			if (firstActive) {
				if (currentRow == first.getRowCount()) return true;
			} else if (secondActive && currentRow == second.getRowCount()) {
				return true;
			}
			cache = null;
		}

		firstMatches = first.isRowVisible(currentRow);
		secondMatches = second.isRowVisible(currentRow);
		return advance();
	}

	@Override
	public boolean isVisible() {
		// Right after a reset, the active side seeks the other side's position instead of both
		// sides stepping. When first is active it seeks second's position; otherwise second seeks
		// first's. The walk ends if the side being sought had not matched.
		if (resetPending) {
			resetPending = false;
			cache = null;
			if (firstActive) {
				if (secondMatches) {
					firstMatches = flatten ?
							first.isRowVisible(second.getRowCount())
							: first.containsIndex(second.getEndRow(), second.getStyleIndex());
				} else {
					return false;
				}
			} else if (firstMatches) {
				secondMatches = flatten ?
						second.isRowVisible(first.getRowCount())
						: second.containsIndex(first.getEndRow(), first.getStyleIndex());
			} else {
				return false;
			}
			return advance();
		}
		cache = null;
		// Only active sides step forward. An inactive side keeps its match flag and position, so
		// advance compares it again against the side that moved.
		if (firstActive) {
			firstMatches = first.isVisible();
			if (secondActive) secondMatches = second.isVisible();
		} else if (secondActive) {
			secondMatches = second.isVisible();
		} else {
			return false;
		}
		return advance();
	}

	@Override
	public boolean hasContent() {
		return first.hasContent();
	}

	@Override
	public int getSheetIndex() {
		return first.getSheetIndex();
	}

	@Override
	public boolean isSingleCell() {
		return first.isSingleCell();
	}

	@Override
	public boolean isEmpty() {
		return first.isEmpty() && second.isEmpty();
	}

	@Override
	public int getRowCount() {
		return (firstActive ? first : second).getRowCount();
	}

	@Override
	public int getColumnCount() {
		int n = first.getColumnCount();
		if (n < 0) return second.getColumnCount();
		int m = second.getColumnCount();
		if (m >= 0 && m <= n) n = m;
		return n;
	}

	@Override
	public CellRangeView getNumFormat(final ScriptCursor ctx) {
		final ElementCursor cursor;
		// Flatten builds an ItemCursor from the smaller area, the larger last row index, and
		// first's sheet index when first has content, else its column index. The grid form takes
		// start columns and column counts by minimum, and cell counts and first rows by maximum.
		if (flatten) {
			cursor = new ItemCursor(this, owner, Math.min(first.getArea(), second.getArea()),
					Math.max(first.getLastRowIndex(), second.getLastRowIndex()),
					first.hasContent() ? first.getSheetIndex() : first.getColumnIndex(),
					first.isSingleCell());
		} else {
			cursor = new GridCursor(this, owner, Math.min(first.getStartColumn(), second.getStartColumn()),
					Math.min(first.getColumnCount(), second.getColumnCount()),
					Math.max(first.getCellCount(), second.getCellCount()),
					Math.max(first.getFirstRow(), second.getFirstRow()), first.getColumnIndex(), first.getSheetIndex());
		}
		return new ScopedWrapper(
				new ArrayOperation(first, second, this, ctx),
				cursor, ctx);
	}
}

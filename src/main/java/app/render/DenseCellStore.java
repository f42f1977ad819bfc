/*
 * Keeps a table of rows in two growable arrays. `ColumnStorage` holds `RowStorage` entries whose
 * key is the `rowIndex` in each row's `CellFormat2`, and each row holds its `CellValue3` cells
 * next to that format. The outer store answers row questions and refuses cell operations.
 * `subStore` or `slice` hands out a `GridCursor` that does the cell work for one row and can move
 * on to other rows of the same table. Cells of type 4 and 5 stand for objects looked up by number
 * in the shared `RecordList2` pool or in the `SparseList` table, so `setAt` and `getStart` convert
 * between those numbers and objects.
 */
package app.render;

import media.decoder.ResizableArray;

public final class DenseCellStore extends AbstractStore {
	public RecordList2 owner;

	public DenseCellStore(RecordList2 owner, SparseList table) {
		super(0);
		this.owner = owner;
		this.table = table;
		data = new ColumnStorage();
		// Used by `writeAt` as the starting length of each new row's cell array.
		flags = 16;
	}

	public SparseList table;
	public int flags;

	@Override
	public final void setMode(int mode) {
		// The argument is ignored: zeroing size empties the table, but the row objects stay in the
		// backing array.
		data.size = 0;
	}

	@Override
	public final int countBetween(int start, int end) {
		return android.support.v4.media.e_2.searchKey(data, start, end);
	}

	@Override
	public final AbstractStore slice(Object obj) {
		// The given row gets position -1, so its first `getCount` passes -1 to `findNext` as the
		// current position.
		return new GridCursor(-1, (RowStorage) obj);
	}

	/**
	 * Cursor over a single row; getCount and removeAt make it move to another row of the owner.
	 */
	public final class GridCursor extends AbstractStore {
		/**
		 * Every cursor reads rows, the pool and the table through this enclosing store, so changes
		 * made on the store are seen by all its cursors.
		 */
		public DenseCellStore owner = DenseCellStore.this;
		/**
		 * Position of the row in the owner's row array; -1 for a cursor made by `slice` until it
		 * moves.
		 */
		public int index;
		public RowStorage row;

		@Override
		public final void setPair(int idx, int delta) {
			CellValue3 e = row.cells[idx];
			// `getOffset` reads this value back.
			e.index = delta;
		}

		@Override
		public final void setLength(int rowWidth) {
			// Stored in the format's mask; `getEnd` reads it back.
			row.cellRef.mask = rowWidth;
		}

		@Override
		public final boolean isValid() {
			return true;
		}

		@Override
		public final boolean isPlain() {
			return true;
		}

		@Override
		public final int countBetween(int start, int end) {
			return android.support.v4.media.e_2.searchKey(row, start, end);
		}

		@Override
		public final void setMode(int length) {
			// Empties only this row's cells; its format and its place in the table stay.
			row.size = 0;
		}

		@Override
		public final void clearAll() {
		}

		@Override
		public final int getStart(int idx) {
			CellValue3 e = row.cells[idx];
			int type = e.type;
			// Type 4 cells give their `SlotBase` index, type 5 their `Cell2` shared index, and any
			// other type gives -1. This is the reverse of `setAt`.
			if (type == 4) {
				return ((SlotBase) e.value).index;
			} else if (type == 5) {
				return ((Cell2) e.value).sharedIndex;
			} else {
				return -1;
			}
		}

		@Override
		public final void setByte(byte value, int flag) {
			// Flag 0 selects `flags`; any other value selects `extraFlags`, and `getByte` follows
			// the same rule.
			if (flag == 0) {
				row.cellRef.flags = value;
			} else {
				row.cellRef.extraFlags = value;
			}
		}

		@Override
		public final int getCount() {
			// Asks the owner for the next position after this one, using this row's key. A result
			// above -1 loads that row. Otherwise `index` keeps the negative result while `row`
			// stays on the old row.
			index = owner.findNext(row.cellRef.rowIndex, index);
			if (index > -1) {
				row = owner.data.cells[index];
			}
			return index;
		}

		@Override
		public final void setAt(int idx, int value) {
			CellValue3 e = row.cells[idx];
			int type = e.type;
			// Other cell types are left unchanged.
			if (type == 4) {
				e.value = owner.owner.get(value);
			} else if (type == 5) {
				e.value = owner.table.items[value];
			}
		}

		@Override
		public final Resizable getLayout() {
			return row.createListIterator(this, -1, -1, false);
		}

		@Override
		public final int getIndex(int d) {
			return row.cells[d].type;
		}

		@Override
		public final byte getByte(int flag) {
			if (flag == 0) {
				return row.cellRef.flags;
			}
			return row.cellRef.extraFlags;
		}

		@Override
		public final void writeAt(CellFormat2 value, int flag) {
			// The flag is ignored and the copy always uses 5. Writing a row's own format onto
			// itself is skipped.
			if (value != row.cellRef) {
				row.cellRef.copyFields(value, 5);
			}
		}

		@Override
		public final CellFormat2 readAt(CellFormat2 item, int flag) {
			// Fills the caller's object when it is a different one, but always returns the row's
			// own format.
			CellFormat2 cf = item;
			if (cf != row.cellRef) {
				cf.copyFields(row.cellRef, flag);
				cf = row.cellRef;
			}
			return cf;
		}

		@Override
		public final int getSize() {
			return row.cellRef.colWidth;
		}

		@Override
		public final Object getArray() {
			return row;
		}

		@Override
		public final int getOffset(int idx) {
			return row.cells[idx].index;
		}

		public GridCursor(int idx, RowStorage stor) {
			super(1);
			this.index = idx;
			row = stor;
		}

		@Override
		public final CellValue3 readRange(int pos, CellValue3 c) {
			// Returns the stored cell itself and ignores `c`, so edits to the result go straight
			// into the row; `setRegion` does the same.
			return row.cells[pos];
		}

		@Override
		public final CellValue3 setRegion(int pos, int end, CellValue3 c) {
			return row.cells[pos];
		}

		@Override
		public final void writeRange(int startIdx, CellValue3 c) {
			CellValue3 e = row.cells[startIdx];
			// Copies into the stored cell with 4 as the first argument; `writeBlock` passes `end`
			// there instead.
			if (e != c) {
				e.copyFields(4, c);
			}
		}

		@Override
		public final void writeBlock(int start, int end, CellValue3 c) {
			CellValue3 e = row.cells[start];
			if (c != e) {
				e.copyFields(end, c);
			}
		}

		@Override
		public final int getCapacity() {
			// The row's key, the same value the table searches by.
			return row.cellRef.rowIndex;
		}

		@Override
		public final Object getItem(int idx) {
			return row.cells[idx].value;
		}

		@Override
		public final int search(int ch, int start, int end) {
			RowStorage st = row;
			// An empty row gives -1 and a negative start becomes 0. A start at or past the size
			// gives -size-1, so 3 cells and start 5 give -4. A negative end means the last cell.
			if (st.size < 1) {
				return -1;
			}
			if (start < 0) {
				start = 0;
			} else if (start >= st.size) {
				return -st.size - 1;
			}
			end = end < 0 ? st.size - 1 : end;
			return android.support.v4.media.e_2.binarySearchKey(st, ch, start, end);
		}

		@Override
		public final int findBoundary(int pos, boolean dir) {
			// `dir` true steps backward, and a negative pos starts from the end, so pos -1 with 4
			// cells gives 3. `dir` false steps forward, and stepping past the last cell gives
			// -size-1: pos 3 with 4 cells gives -5.
			RowStorage st = row;
			if (dir) {
				if (pos < 0) {
					pos = st.size;
				}
			} else {
				int count = st.size;
				if (pos != count - 1) {
					pos++;
					return pos;
				}
				pos = -count;
			}
			pos--;
			return pos;
		}

		@Override
		public final void removeAt(int idx) {
			// Moves the cursor to row `idx` of the owner; nothing is removed.
			index = idx;
			row = owner.data.cells[idx];
		}

		@Override
		public final int indexOfChar(int ch) {
			return android.support.v4.media.e_2.searchKey(row, ch, -1);
		}

		@Override
		public final int findNext(int start, int end) {
			return android.support.v4.media.e_2.searchKey(row, start, end);
		}

		@Override
		public final int writeRegion(int pos, CellValue3 cell) {
			// Inserts a new `CellValue3` built from `cell`, not `cell` itself, and returns what
			// `insertAt` returns.
			return row.insertAt(pos, new CellValue3(cell));
		}

		@Override
		public final int size2() {
			return row.size;
		}

		@Override
		public final int getWidth(int idx) {
			return row.cells[idx].style;
		}

		@Override
		public final Resizable makeLayout(int start, int end, boolean flag) {
			return row.createListIterator(this, start, end, flag);
		}

		@Override
		public final int getAdvance(int i) {
			return i;
		}

		@Override
		public final int getKerning(int start, int end) {
			// Returns the result of removing cells from start to end.
			return row.removeRange(start, end);
		}

		@Override
		public final int getEnd() {
			return row.cellRef.mask;
		}

		@Override
		public final void applyStyle(RecordList2 pool) {
			// The row reads the pool through its store (setAt), so the store takes the new one.
			owner.owner = pool;
		}

		// A row holds no rows of its own: the entries of a table of rows are refused here.
		@Override public final CellFormat2 readBlock(int start, int end, CellFormat2 format) { throw unsupported(); }
		@Override public final AbstractStore subStore(int index) { throw unsupported(); }
		@Override public final AbstractStore slice(Object source) { throw unsupported(); }
		@Override public final int writeAt(int index, CellFormat2 format) { throw unsupported(); }
	}

	@Override
	public final int search(int ch, int start, int end) {
		ColumnStorage st = data;
		// Same rules as the cursor's search, applied to rows instead of cells.
		if (st.size < 1) {
			return -1;
		}
		if (start < 0) {
			start = 0;
		} else if (start >= st.size) {
			return -st.size - 1;
		}
		end = end < 0 ? st.size - 1 : end;
		return android.support.v4.media.e_2.binarySearchKey(st, ch, start, end);
	}

	@Override
	public final int indexOfChar(int ch) {
		return android.support.v4.media.e_2.searchKey(data, ch, -1);
	}

	@Override
	public final int writeAt(int end, CellFormat2 val) {
		// Each new row gets a new `CellFormat2` built from `val` and a cell array of length
		// `flags`.
		RowStorage st = new RowStorage(new CellFormat2(val), flags);
		return data.insertAt(end, st);
	}

	@Override
	public final Resizable getLayout() {
		return data.createListIterator(this, -1, -1, false);
	}

	@Override
	public final int size2() {
		return data.size;
	}

	@Override
	public final int getWidth(int flag) {
		// The key of the row at that position.
		return data.cells[flag].cellRef.rowIndex;
	}

	@Override
	public final int findNext(int start, int end) {
		return android.support.v4.media.e_2.searchKey(data, start, end);
	}

	@Override
	public final int findBoundary(int pos, boolean dir) {
		ColumnStorage st = data;
		if (dir) {
			if (pos < 0) {
				pos = st.size;
			}
		} else {
			int count = st.size;
			if (pos != count - 1) {
				pos++;
				return pos;
			}
			pos = -count;
		}
		pos--;
		return pos;
	}

	@Override
	public final CellFormat2 readBlock(int start, int end, CellFormat2 ref) {
		// Returns the live format of row `start`; `end` and `ref` are ignored.
		return data.cells[start].cellRef;
	}

	@Override
	public final Resizable makeLayout(int start, int end, boolean flag) {
		return data.createListIterator(this, start, end, flag);
	}

	@Override
	public final AbstractStore subStore(int len) {
		// The cursor's position is `len`, so its later `getCount` continues from that row.
		return new GridCursor(len, data.cells[len]);
	}

	@Override
	public final int getOffset(int idx) {
		// The `colWidth` of the row's format, which the row's cursor also gives from `getSize`.
		return data.cells[idx].cellRef.colWidth;
	}

	@Override
	public final int getKerning(int start, int end) {
		// Returns the result of removing rows from start to end.
		return data.removeRange(start, end);
	}

	@Override
	public final int getAdvance(int i) {
		return i;
	}

	@Override
	public final int getGlyphCount(int i) {
		return i;
	}

	@Override
	public final boolean isPlain() {
		return false;
	}

	@Override
	public final void applyStyle(RecordList2 owner) {
		// Cursors read the pool as `owner.owner`, so replacing it here also changes what existing
		// cursors resolve in `setAt`.
		this.owner = owner;
	}

	// A table of rows holds no cells itself (subStore gives a row): the entries of a row are refused here.
	@Override public final void setByte(byte value, int index) { throw unsupported(); }
	@Override public final byte getByte(int index) { throw unsupported(); }
	@Override public final CellValue3 readRange(int index, CellValue3 value) { throw unsupported(); }
	@Override public final void writeBlock(int start, int end, CellValue3 value) { throw unsupported(); }
	@Override public final void writeRange(int index, CellValue3 value) { throw unsupported(); }
	@Override public final int getIndex(int position) { throw unsupported(); }
	@Override public final int getCount() { throw unsupported(); }
	@Override public final int getEnd() { throw unsupported(); }
	@Override public final boolean isValid() { throw unsupported(); }
	@Override public final void clearAll() { throw unsupported(); }
	@Override public final int getSize() { throw unsupported(); }
	@Override public final Object getArray() { throw unsupported(); }
	@Override public final void removeAt(int index) { throw unsupported(); }
	@Override public final CellValue3 setRegion(int start, int end, CellValue3 value) { throw unsupported(); }
	@Override public final CellFormat2 readAt(CellFormat2 format, int index) { throw unsupported(); }
	@Override public final void setLength(int length) { throw unsupported(); }
	@Override public final int getCapacity() { throw unsupported(); }
	@Override public final int writeRegion(int index, CellValue3 value) { throw unsupported(); }
	@Override public final void setPair(int first, int second) { throw unsupported(); }
	@Override public final void setAt(int index, int value) { throw unsupported(); }
	@Override public final void writeAt(CellFormat2 format, int index) { throw unsupported(); }
	@Override public final Object getItem(int index) { throw unsupported(); }
	@Override public final int getStart(int position) { throw unsupported(); }

	public ColumnStorage data;

	public final class ColumnStorage extends ResizableArray {
		/**
		 * The table starts with room for 64 rows.
		 */
		public RowStorage[] cells = new RowStorage[64];

		@Override
		public final int getIndexAt(int idx) {
			return cells[idx].cellRef.rowIndex;
		}

		@Override
		public final void setArray(Object[] arr) {
			cells = (RowStorage[]) arr;
		}

		@Override
		public final Object[] getArray() {
			return cells;
		}

		@Override
		public final Object[] allocateArray(int size) {
			return new RowStorage[size];
		}
	}

	public final class RowStorage extends ResizableArray {
		public CellValue3[] cells;
		public CellFormat2 cellRef;

		@Override
		public final int getIndexAt(int idx) {
			// Within a row, cells are keyed by their style value.
			return cells[idx].style;
		}

		public RowStorage(CellFormat2 cf, int len) {
			cellRef = cf;
			// The cell array starts with length `len`.
			this.cells = new CellValue3[len];
		}

		@Override
		public final void setArray(Object[] arr) {
			cells = (CellValue3[]) arr;
		}

		@Override
		public final Object[] getArray() {
			return cells;
		}

		@Override
		public final Object[] allocateArray(int size) {
			return new CellValue3[size];
		}
	}
}

package app.render;

import java.util.Iterator;

/**
 * Walks the rows of a RowCursor2's store, making one CellRange per row index that the cursor
 * reports.
 */
public final class RowIterator implements Iterator {
	public final RowCursor2 source;
	public final Resizable cursor;
	public int index = -1;
	public CellRange current;

	public RowIterator(RowCursor2 x) {
		source = x;
		cursor = x.store.openIterator(-1, -1, false);
	}

	@Override
	public final boolean hasNext() {
		if (cursor == null)
			return false;
		current = null;
		return (index = cursor.size()) > -1;
	}

	@Override
	public final Object next() {
		// Repeated next calls without hasNext return the same CellRange instance.
		if (current != null)
			return current;
		return current = new CellRange(index, source);
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}

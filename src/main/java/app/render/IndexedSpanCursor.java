/*
 * Presents the entries of a RecordList whose start lies between a base and a max position as a
 * one-dimensional cursor, and reports every position as an offset from the base. The constructor
 * narrows the window to an index range by searching on start. resolve then trims that range lazily
 * to the first and last entries whose located cell is not styleRef. isVisible,
 * findNextVisibleEntry and isRowVisible step the shared cursor3 through the range, leaving the
 * current offset in matchIndex and the current cell in currentCell.
 */
package app.render;

public final class IndexedSpanCursor extends BaseCursor3 {
	public final RecordList entries;

	public final int baseOffset;

	public final int maxIndex;

	public final short styleMask;

	/**
	 * Offset of the entry the iteration last reached, or -1 before any has been reached.
	 */
	public int matchIndex;

	/**
	 * True once resolve has run or the constructor has settled the range itself; several getters
	 * call resolve while it is false.
	 */
	public boolean resolvedFlag;

	public int firstIdx;

	public int lastIdx;

	public int firstOffset;

	public int lastOffset;

	public Formattable currentCell;

	/**
	 * Index into entries that serves as the iteration position; in the single-entry case it only
	 * acts as a flag, -1 once that entry has been reported.
	 */
	public int cursor3;

	public IndexedSpanCursor(ScriptCursor rs, RecordList entries, int mask, int base, int max) {
		super(rs, entries.dirty);
		matchIndex = -1;
		resolvedFlag = false;
		this.entries = entries;
		baseOffset = base;
		maxIndex = max;
		styleMask = (short) mask;
		// a negative search result encodes the insertion point
		firstIdx = android.support.v4.media.Comparators.idxFindByStart(entries, base, 0);
		if (firstIdx < 0)
			firstIdx = -firstIdx - 1;
		// -idx - 2 is the insertion point minus one, so lastIdx is the last entry starting before
		// max. Example: starts 10, 20, 30 with base 15 and max 25 give firstIdx 1 (insertion point
		// of 15) and lastIdx 1 (insertion point 2 minus one).
		lastIdx = android.support.v4.media.Comparators.idxFindByStart(entries, max, 0);
		if (lastIdx < 0)
			lastIdx = -lastIdx - 2;
		// No entry starts inside the window, so the range is empty and already resolved.
		if (lastIdx < firstIdx) {
			resolvedFlag = true;
			firstIdx = -1;
			lastIdx = -1;
			firstOffset = -1;
			lastOffset = -1;
			return;
		} else if (lastIdx == firstIdx) {
			// A single candidate is resolved at once, and it counts only if its located cell is
			// not styleRef.
			resolvedFlag = true;
			CellEntry entry = entries.getRecord(firstIdx);
			currentCell = locateCell(entry, mask);
			if (currentCell == styleRef) {
				firstIdx = -1;
				lastIdx = -1;
				firstOffset = -1;
				lastOffset = -1;
			} else
				firstOffset = lastOffset = matchIndex = entry.getStart() - base;
		} else {
			// With several candidates these offsets are provisional bounds until resolve drops
			// edge entries whose cell is styleRef; cursor3 sits just before the first entry so
			// that iteration starts on it.
			firstOffset = entries.getRecord(firstIdx).getStart() - base;
			lastOffset = entries.getRecord(lastIdx).getStart() - base;
			cursor3 = firstIdx - 1;
		}
	}

	/**
	 * Copies the window and its resolved state, and switches to rs when it is not null.
	 */
	public IndexedSpanCursor(IndexedSpanCursor other, ScriptCursor rs) {
		super(rs == null ? other.document : rs, other.styleRef);
		matchIndex = -1;
		resolvedFlag = false;
		entries = other.entries;
		baseOffset = other.baseOffset;
		maxIndex = other.maxIndex;
		styleMask = other.styleMask;
		matchIndex = other.matchIndex;
		resolvedFlag = other.resolvedFlag;
		firstIdx = other.firstIdx;
		lastIdx = other.lastIdx;
		firstOffset = other.firstOffset;
		lastOffset = other.lastOffset;
		currentCell = other.currentCell;
	}

	@Override
	public int getRowCount() {
		return matchIndex;
	}

	@Override
	public int getColumnCount() {
		if (!resolvedFlag)
			resolve();
		// Gives 0 when the resolved range holds any entry and -1 when it is empty.
		return firstOffset < 0 ? -1 : 0;
	}

	@Override
	public int getFirstRow() {
		if (!resolvedFlag)
			resolve();
		return firstOffset < 0 ? -1 : 0;
	}

	@Override
	public boolean isEmpty() {
		return resolvedFlag;
	}

	@Override
	public Formattable cellAt(int i) {
		// Positions outside the resolved bounds give null. Inside them, only an entry starting
		// exactly at i + baseOffset yields its located cell, and any other position yields
		// styleRef.
		if (i < firstOffset || i > lastOffset)
			return null;
		if (firstOffset == lastOffset)
			return currentCell;
		int idx = android.support.v4.media.Comparators.idxFindByStart(entries, i + baseOffset, 0);
		return idx < 0 ? styleRef : locateCell(entries.getRecord(idx), styleMask);
	}

	@Override
	public CellRangeView shiftRows(int i) {
		int idx = android.support.v4.media.Comparators.idxFindByStart(entries, i + baseOffset, 0);
		if (idx < 0)
			return new SingleValueCursor(11, styleRef);
		return new SingleValueCursor(locateCell(entries.getRecord(idx), styleMask));
	}

	@Override
	public CellRangeView expandRange(int row, int col, int currentWidth, int newWidth) {
		int idx = android.support.v4.media.Comparators.idxFindByStart(entries, row + baseOffset, 0);
		if (idx < 0)
			return new SingleValueCursor(newWidth, styleRef);
		return new SingleValueCursor(newWidth, locateCell(entries.getRecord(idx), styleMask));
	}

	@Override
	public int getStartColumn() {
		if (!resolvedFlag)
			resolve();
		return firstOffset;
	}

	@Override
	public int getEndRow() {
		return matchIndex;
	}

	/**
	 * Scans forward for the first entry whose cell is not styleRef, then backward from lastIdx for
	 * the last such entry; matchIndex is set only when the two coincide. If no entry qualifies,
	 * every bound becomes -1.
	 */
	public void resolve() {
		resolvedFlag = true;
		for (cursor3 = firstIdx; cursor3 <= lastIdx; cursor3++) {
			CellEntry entry = entries.getRecord(cursor3);
			currentCell = locateCell(entry, styleMask);
			if (currentCell != styleRef) {
				firstIdx = cursor3;
				firstOffset = entry.getStart() - baseOffset;
				// search backwards for the last entry with a real value
				if (cursor3 < lastIdx)
					for (cursor3 = lastIdx; cursor3 > firstIdx; cursor3--) {
						entry = entries.getRecord(cursor3);
						currentCell = locateCell(entry, styleMask);
						if (currentCell != styleRef) {
							lastOffset = entry.getStart() - baseOffset;
							lastIdx = cursor3;
							return;
						}
					}
				lastOffset = firstOffset;
				lastIdx = firstIdx;
				matchIndex = lastOffset;
				return;
			}
		}
		firstIdx = -1;
		lastIdx = -1;
		firstOffset = -1;
		lastOffset = -1;
	}

	@Override
	public boolean isSingleCell() {
		return true;
	}

	@Override
	public CellRangeView normalize() {
		return new IndexedSpanCursor(this, document);
	}

	@Override
	public int getLastRowIndex() {
		if (!resolvedFlag)
			resolve();
		return lastOffset;
	}

	@Override
	public int getColumnIndex() {
		// Width of the window counting both ends: base 15 and max 30 give 16.
		return maxIndex - baseOffset + 1;
	}

	@Override
	public CellRangeView resolveRange(ScriptCursor rs) {
		return new IndexedSpanCursor(this, rs);
	}

	@Override
	public void clearCache() {
		// Rewind to just before the first real entry, or to 0 for a single entry so that it is
		// reported again. When the range is empty, firstIdx is -1 and cursor3 becomes 0.
		cursor3 = firstIdx > -1 && firstOffset != lastOffset ? firstIdx - 1 : 0;
	}

	@Override
	public int getCellCount() {
		if (!resolvedFlag)
			resolve();
		return lastOffset;
	}

	@Override
	public boolean isRowVisible(int sourceRow) {
		if (sourceRow > lastOffset)
			return false;
		// A single entry is the only candidate here, and resetting cursor3 lets isVisible report
		// it again.
		if (firstOffset == lastOffset) {
			cursor3 = 0;
			return true;
		}
		if (matchIndex == sourceRow)
			return true;
		// A target behind the current match restarts the scan from the first entry; otherwise the
		// scan continues after the current position. The first entry at or past sourceRow whose
		// cell is not styleRef becomes current.
		cursor3 = matchIndex > sourceRow ? firstIdx : cursor3 + 1;
		int target = sourceRow + baseOffset;
		for (; cursor3 <= lastIdx; cursor3++) {
			CellEntry entry = entries.getRecord(cursor3);
			if (entry.getStart() >= target && (currentCell = locateCell(entry, styleMask)) != styleRef) {
				matchIndex = entry.getStart() - baseOffset;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getSheetIndex() {
		return 1;
	}

	@Override
	public boolean isEmptyRow() {
		return false;
	}

	@Override
	public boolean hasContent() {
		return false;
	}

	@Override
	public int getLength() {
		return getColumnIndex();
	}

	@Override
	public CellRangeView offsetRange(int row, int col, int extra, int pad) {
		// The new window starts col positions further on and spans extra positions: col 2 and
		// extra 4 at base 15 give 17 to 20. A request for the full window returns this cursor
		// itself.
		return col == 0 && extra == getColumnIndex()
				? this
				: new IndexedSpanCursor(document, entries, styleMask, col + baseOffset,
						extra + (col += baseOffset) - 1);
	}

	@Override
	public Formattable getCell(int col, int row) {
		return cellAt(col);
	}

	@Override
	public CellRangeView trimRange(int i) {
		return this;
	}

	@Override
	public boolean containsIndex(int row, int col) {
		return isRowVisible(row);
	}

	@Override
	public int getArea() {
		if (!resolvedFlag)
			resolve();
		return firstOffset;
	}

	@Override
	public Formattable getFirstMatched() {
		return currentCell;
	}

	@Override
	public int getStyleIndex() {
		return 0;
	}

	@Override
	public boolean isVisible() {
		if (firstOffset < 0)
			return false;
		if (firstOffset == lastOffset) {
			// a single entry is reported once
			if (cursor3 < 0)
				return false;
			cursor3 = -1;
			return true;
		}
		// With several entries, each call advances cursor3 and skips entries whose cell is
		// styleRef, so repeated calls walk the range in order.
		if (cursor3 >= lastIdx)
			return false;
		CellEntry entry = entries.getRecord(++cursor3);
		if ((currentCell = locateCell(entry, styleMask)) != styleRef) {
			matchIndex = entry.getStart() - baseOffset;
			return true;
		}
		return findNextVisibleEntry();
	}

	/**
	 * Continues the forward walk from cursor3 until it finds an entry whose cell is not styleRef
	 * or passes lastIdx.
	 */
	private boolean findNextVisibleEntry() {
		while (++cursor3 <= lastIdx) {
			CellEntry nextEntry = entries.getRecord(cursor3);
			currentCell = locateCell(nextEntry, styleMask);
			if (currentCell != styleRef) {
				matchIndex = nextEntry.getStart() - baseOffset;
				return true;
			}
		}
		return false;
	}
}

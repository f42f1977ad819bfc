package app.render;

import java.util.Arrays;

public final class SpanCursor extends AbstractView {
	public final ValueSequence source;

	public Formattable cached;

	public final Formattable fallback;

	public final boolean adjustable;

	public final boolean fixedEnd;

	public final boolean single;

	public final int span;

	public final boolean vertical;

	public final int groupId;

	public int lastOffset;

	public int origin;

	public int first;

	public int last;

	public int pos;

	public boolean hidden;

	public boolean exhausted;

	public boolean resolved;

	public SpanCursor(ValueSequence source, boolean vertical, int origin, int length, int groupId,
			Formattable fallback, int lastOffset, boolean adjustable, boolean fixedEnd) {
		hidden = false;
		this.source = source;
		this.groupId = groupId;
		this.fallback = fallback;
		this.vertical = vertical;
		this.adjustable = adjustable;
		span = length;
		single = span < 2;
		this.origin = origin;
		this.lastOffset = lastOffset;
		this.fixedEnd = fixedEnd;
		init();
	}

	public SpanCursor(SpanCursor view) {
		hidden = false;
		source = view.source;
		groupId = view.groupId;
		fallback = view.fallback;
		span = view.span;
		single = view.single;
		vertical = view.vertical;
		adjustable = view.adjustable;
		lastOffset = view.lastOffset;
		origin = view.origin;
		first = view.first;
		last = view.last;
		resolved = view.resolved;
		pos = view.pos;
		cached = view.cached;
		fixedEnd = view.fixedEnd;
	}

	@Override
	public CellRangeView resizeView(int row, int col, int newWidth, boolean newOrigin) {
		if (newOrigin == vertical && row == 0 && col == span) {
			return this;
		}
		row += origin;
		// Offsets are relative to origin, so the check runs on source indices. A window that lies
		// wholly before index 0 or starts at or past the end of the source holds only the
		// fallback, so a constant shape of the requested size replaces the cursor.
		return (row + col < 1 || row >= source.size())
				? (newOrigin ? new ConstantShape(fallback, newWidth, col, 1)
						: new ConstantShape(fallback, newWidth, 1, col))
				: (new SpanCursor(source, newOrigin, row, col, newWidth, fallback, lastOffset, adjustable, fixedEnd));
	}

	@Override
	public int getRowCount() {
		return pos - origin;
	}

	@Override
	public int getColumnCount() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : vertical ? 0 : first - origin;
	}

	@Override
	public int getFirstRow() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : vertical ? 0 : last - origin;
	}

	@Override
	public boolean isEmpty() {
		return resolved;
	}

	@Override
	public boolean isMerged() {
		return adjustable && vertical;
	}

	@Override
	public int getStartColumn() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : vertical ? first - origin : 0;
	}

	@Override
	public Formattable getFirstCell() {
		return single ? cached : fallback;
	}

	@Override
	public int getEndRow() {
		return vertical ? pos - origin : 0;
	}

	public void resolve() {
		// Set before scanning so the early returns below still leave the cursor resolved. After
		// the scan, first and last bound only non-fallback entries, or both are -1 when none
		// exist.
		resolved = true;
		// skip leading entries that only hold the fallback value
		while (source.contains(first, fallback))
			if (++first > last) {
				markExhausted();
				return;
			}

		// trim trailing fallback entries; stop as soon as a real one is found
		if (first < last) {
			// Loop runs only while last is above first. The first real entry found ends the scan
			// and the cached value stays as it was.
			do {
				if (!source.contains(last, fallback))
					return;
			} while (--last != first);
		}
		// Reached when trimming stopped on first itself, so the window has a single real value.
		cached = source.getElement(first);
	}

	public void markExhausted() {
		// -1 in first and last is the shared "nothing here" marker that the getters report.
		first = last = -1;
		exhausted = true;
	}

	public void init() {
		// pos starts one before origin, so the first isVisible call lands on origin. Any path
		// below that leaves pos below origin means the window is not yet resolved.
		pos = origin - 1;
		resolved = false;
		exhausted = false;

		// The window overlaps the source only when origin is below size and origin + span is above
		// 0. For example, origin -3 with span 3 ends at index -1 and falls outside.
		if (origin < source.size() && origin > -span) {
			// A one-entry window, or one starting on the last source entry, touches exactly one
			// index. That index is known at once and needs no scan.
			if (single || origin == source.size() - 1) {
				pos = origin;
			} else if (origin + span == 1)
				pos = 0;

			if (pos < origin) {
				// Clip the window to the source. For example, origin -2, span 5 and size 10 give
				// first 0 and last 2.
				first = Math.max(0, origin);
				last = Math.min(source.size(), origin + span) - 1;
				return;
			}
			// The single overlapping entry is already known, so no lazy resolve pass is needed.
			resolved = true;
			if (!source.contains(pos, fallback)) {
				first = last = pos;
				cached = source.getElement(pos);
				return;
			}
			// The only entry holds the fallback, so the window has no real value and ends up
			// exhausted.
			cached = fallback;
		} else
			resolved = true;

		markExhausted();
	}

	@Override
	public boolean isSingleCell() {
		return single || vertical;
	}

	@Override
	public CellRangeView normalize() {
		return new SpanCursor(this);
	}

	@Override
	public int getLastRowIndex() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : last - origin;
	}

	@Override
	public int countFormulas(ScriptCursor rs) {
		if (single)
			return cached.getPrevious(rs).isText() ? 0 : -1;
		if (exhausted)
			return fallback.getPrevious(rs).isText() ? 0 : -1;
		boolean ok = true;
		if (first > origin)
			if (fallback.getPrevious(rs).isText())
				return 0;
			else
				ok = false;
		// Offset 4 scans each real entry and returns the index of the first one whose previous
		// value is text. Offset 3 checks only element 0 and reports first.
		if (source.getOffset() == 4) {
			for (int i = first; i <= last; i++)
				if (source.getElement(i).getPrevious(rs).isText())
					return i;
		} else if (source.getOffset() == 3)
			if (source.getElement(0).getPrevious(rs).isText())
				return first;
		// A fallback tail exists only when the trimmed range ends before the full span. A leading
		// fallback that was not text rules out this tail check.
		if (ok)
			if (last - origin + 1 < span)
				if (fallback.getPrevious(rs).isText())
					return last - origin + 1;
		return -1;
	}

	@Override
	public void reset(ScriptCursor rs) {
		if (!adjustable)
			return;
		// Only the axis selected by vertical is tracked. When it has not moved since the last
		// call, the cursor keeps its position.
		if (vertical ? rs.row == lastOffset : rs.column == lastOffset)
			return;
		// Shift origin by the axis delta, then rebuild all derived state through init, since
		// first, last and pos depend on origin.
		origin += (vertical ? rs.row : rs.column) - lastOffset;
		lastOffset = vertical ? rs.row : rs.column;
		init();
	}

	@Override
	public int getColumnIndex() {
		return vertical ? span : 1;
	}

	@Override
	public Formattable cellAt(int offset) {
		if (single)
			return cached;
		if (exhausted)
			return fallback;
		offset += origin;
		return (offset < first || offset > last) ? fallback : source.getElement(offset);
	}

	@Override
	public Formattable getLastCell() {
		return single ? cached : fallback;
	}

	@Override
	public boolean containsCell(Formattable v) {
		return sameOrCovers(v, single ? cached : fallback);
	}

	@Override
	public boolean isLocked() {
		return adjustable && !vertical;
	}

	@Override
	public CellRangeView resolveRange(ScriptCursor rs) {
		return new SpanCursor(this);
	}

	@Override
	public void clearCache() {
		// Rewind so the next isVisible call starts again at first. Single and exhausted cursors
		// have no walk to rewind.
		if (!(single || exhausted))
			pos = first - 1;
	}

	@Override
	public int getCellCount() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : vertical ? last - origin : 0;
	}

	@Override
	public int getLastColumnIndex() {
		return groupId;
	}

	@Override
	public boolean checkEvaluated(ScriptCursor rs, int[] arr) {
		// hasValues fills arr[0..1] with the start and end offsets along this cursor's axis. They
		// are then moved into the row or column slots, and the other axis is zeroed.
		boolean f = hasValues(rs, arr);
		if (f)
			if (vertical) {
				arr[2] = arr[1];
				arr[1] = 0;
				arr[3] = 0;
			} else {
				arr[3] = arr[1];
				arr[1] = arr[0];
				arr[0] = 0;
				arr[2] = 0;
			}
		return f;
	}

	@Override
	public boolean isEmpty2() {
		return hidden;
	}

	@Override
	public boolean isRowVisible(int sourceRow) {
		if (single || exhausted)
			return false;
		sourceRow += origin;
		// Positions before or at first either restart the walk or report first directly. Later
		// positions move pos to just before the target, and isVisible then advances to the next
		// real entry.
		if (sourceRow > first)
			if (sourceRow == pos) {
				if (pos <= last) {
					return true;
				} else
					return false;
			} else if (sourceRow > last) {
				// Past the last real entry. pos is parked beyond last so later isVisible calls
				// fail at once.
				pos = last + 1;
				return false;
			} else
				pos = sourceRow - 1;
		else if (resolved) {
			pos = first;
			cached = source.getElement(first);
			return true;
		} else if (pos == first)
			return true;
		else
			pos = first - 1;
		return isVisible();
	}

	@Override
	public boolean hasValues(ScriptCursor rs, int[] arr) {
		if (!adjustable) {
			if (!resolved)
				resolve();
			if (exhausted)
				return false;
			arr[0] = first - origin;
			arr[1] = last - origin;
			return true;
		} else {
			// The window is widened by the range state's start and end along this axis, measured
			// relative to lastOffset. The end is clipped to the source size and the start to 0.
			int e = Math.min(source.size(),
					origin + span + (vertical ? rs.anchor.endRow : rs.anchor.endColumn) - lastOffset);
			int s = origin + (vertical ? rs.anchor.startRow : rs.anchor.startColumn) - lastOffset;
			for (int i = Math.max(0, s); i < e; i++)
				if (!source.contains(i, fallback)) {
					// Results are relative to s, the unclipped start, so negative s shifts them
					// up.
					arr[0] = i - s;
					if (i < --e) {
						do
							if (!source.contains(e, fallback)) {
								arr[1] = e - s;
								return true;
							}
						while (--e != i);
						arr[1] = i - s;
					} else
						arr[1] = i - s;
					return true;
				}
			return false;
		}
	}

	@Override
	public int getSheetIndex() {
		return vertical ? 1 : span;
	}

	@Override
	public void setSparse(boolean val) {
		hidden = val;
	}

	@Override
	public boolean isEmptyRow() {
		return single;
	}

	@Override
	public ErrorConstant computeMatrix(double[][] in, ScriptCursor rs, CellFlags o) {
		// A vertical result is collected in a scratch row and copied into column 0 of each input
		// row afterwards. A horizontal result is written straight into in[0].
		double[] res = vertical ? new double[Math.min(in.length, span)] : in[0];
		Formattable prev;
		// wrap text is switched off for the evaluation and restored afterwards
		if (o.isWrapText()) {
			o.setWrapText(false);
			prev = evaluateValues(res, rs, o);
			o.setWrapText(true);
		} else
			prev = evaluateValues(res, rs, o);
		if (prev.isText())
			return (ErrorConstant) prev;
		if (vertical) {
			for (int i = 0; i < res.length; i++)
				in[i][0] = res[i];
		}
		return null;
	}

	@Override
	public boolean hasContent() {
		return single || !vertical;
	}

	@Override
	public CellRangeView shiftRows(int row) {
		if (vertical) {
			row += origin;
			Formattable value = row < first || row > last ? fallback : source.getElement(row);
			return new SingleValueCursor(groupId, value);
		} else
			return this;
	}

	@Override
	public int getLength() {
		return span;
	}

	@Override
	public CellRangeView offsetRange(int row, int col, int width, int extra) {
		if (vertical) {
			if (col == 0 && width == span)
				return this;
			col += origin;
			return (col >= source.size() || col + width < 1) ? (new ConstantShape(fallback, extra, width, 1))
					: (new SpanCursor(source, true, col, width, extra, fallback, lastOffset, adjustable, fixedEnd));
		} else {
			row += origin;
			Formattable value = row < first || row > last ? fallback : source.getElement(row);
			return new SingleValueCursor(extra, value);
		}
	}

	@Override
	public Formattable getCell(int col, int row) {
		if (single)
			return cached;
		if (exhausted)
			return fallback;
		int offset = vertical ? col : row;
		offset += origin;
		return offset < first || offset > last ? fallback : source.getElement(offset);
	}

	@Override
	public CellRangeView trimRange(int base) {
		if (vertical)
			return this;
		base += origin;
		Formattable value = base < first || base > last ? fallback : source.getElement(base);
		return new SingleValueCursor(groupId, value);
	}

	@Override
	public boolean containsIndex(int row, int col) {
		return isRowVisible(vertical ? row : col);
	}

	@Override
	public CellRangeView expandRange(int row, int col, int currentWidth, int newWidth) {
		if (vertical) {
			row += origin;
			Formattable value = row < first || row > last ? fallback : source.getElement(row);
			return new SingleValueCursor(newWidth, value);
		} else {
			if (col == 0 && currentWidth == span)
				return this;
			col += origin;
			return (col >= source.size() || col + currentWidth < 1)
					? (new ConstantShape(fallback, newWidth, 1, currentWidth))
					: (new SpanCursor(source, false, col, currentWidth, newWidth, fallback, lastOffset, adjustable,
							fixedEnd));
		}
	}

	@Override
	public int getArea() {
		if (!resolved)
			resolve();
		return exhausted ? -1 : first - origin;
	}

	@Override
	public Formattable getFirstMatched() {
		return cached;
	}

	@Override
	public boolean isBoundary() {
		return fixedEnd;
	}

	@Override
	public int getStyleIndex() {
		return vertical ? 0 : pos - origin;
	}

	@Override
	public boolean isVisible() {
		// The pre-increment means pos always ends on the entry it reports, or past last when the
		// walk is done.
		if (single || exhausted || ++pos > last)
			return false;
		// advance past entries that only hold the fallback value
		while (source.contains(pos, fallback))
			if (++pos > last)
				return false;
		cached = source.getElement(pos);
		return true;
	}

	@Override
	public Formattable evaluateValues(double[] buffer, ScriptCursor cursor, CellFlags scratch) {
		if (single)
			return AbstractView.findFirst(buffer, cached, cursor, scratch);
		else if (exhausted)
			return AbstractView.fillFirst(buffer, fallback, cursor, scratch, span);
		else {
			NumberValue aux = null;

			// offset is where this window's first real value lands in the buffer. Leading fallback
			// slots come before it.
			int offset = first - origin;
			boolean ok = scratch.isWrapText() || scratch.isShrinkToFit();
			// Leading or trailing fallback slots exist only when the trimmed range is narrower
			// than the span.
			if (ok && (offset > 0 || last - origin < span - 1)) {
				Formattable term = fallback.getPrevious(cursor);
				if (term.isText()) {
					if (!scratch.isIndented()) {
						if (scratch.isWrapText())
							offset = 0;
					} else {
						Formattable state = scratch.getVerticalAlign();
						return state != null ? state : term;
					}
				} else if ((aux = term.getBorder(scratch.getPatternIndex(), cursor)) != null) {
					if (offset > 0 && scratch.isShrinkToFit())
						Arrays.fill(buffer, 0, offset, aux.value);
				} else {
					ok = scratch.getHorizontalAlign() != null;
					if (ok)
						return scratch.getHorizontalAlign();
					else if (scratch.isWrapText())
						offset = 0;
				}
			}

			// The count is capped by both the real range and the room left in the buffer after
			// offset.
			Formattable res = source.computeValues(first, buffer, offset,
					Math.min(last - first + 1, buffer.length - offset), cursor, scratch);
			if (res.isText())
				return res;
			else {
				if (aux != null && last - origin < span - 1) {
					// The numeric result is a count. The trailing fallback gap is added on top.
					// For example, span 5, origin 0, last 2 and a count of 3 give gap 2 and a
					// total of 5.
					offset += (int) ((NumberValue) res).value;
					int gap = span - 1 - last + origin;
					if (scratch.isShrinkToFit())
						Arrays.fill(buffer, offset, offset + gap, aux.value);
					return new NumberValue(offset + gap);
				} else
					return offset > 0 ? new NumberValue(offset + (int) ((NumberValue) res).value) : res;
			}
		}
	}
}

/*
 * Models a window of span rows by windowSize columns (swapped when transposed) in which the line
 * at position index shows a slice of a ValueSequence starting at offset, while every other cell
 * takes the bounds value. reset clips the slice to the sequence, and prime lazily trims leading
 * and trailing elements covered by bounds into firstIndex..lastIndex. The cursor fields position
 * and current then walk the remaining elements through containsIndex, isVisible and clearCache.
 * When the fixed or closed flags are set, reset(ScriptCursor) shifts index or offset as the
 * context cell moves. The factory methods build sub-views, and evaluateValues, computeMatrix and
 * fillColumn write the window into double arrays, using the numeric border of bounds for cells
 * outside the slice.
 */
package app.render;

import java.util.Arrays;

/**
 * Range iterator over a value sequence that is laid out as a single row of a window,
 * or as a single column when the window is transposed. All other cells of the window
 * take the bounds value.
 */
public final class ConvolutionWindow extends BoundedRegion {

    /**
     * Original value sequence used for sliding window.
     */
    public final ValueSequence source;

    /**
     * Range width.
     */
    public final int windowSize;

    /**
     * Flag passed on to the views created from this iterator.
     */
    public final boolean boundsChecked;

    /**
     * Index of the value sequence at which the window starts.
     */
    public int offset;

    /**
     * Row of the window (column, when transposed) that holds the value sequence.
     */
    public int index;

    /**
     * Index of the first element that is not covered by the bounds.
     */
    public int firstIndex;

    /**
     * Index of the last element that is not covered by the bounds.
     */
    public int lastIndex;

    /**
     * Set once firstIndex and lastIndex are final, either by prime or directly by reset; the range
     * getters call prime while it is false.
     */
    public boolean primed;

    /**
     * A flag determines whether no element of the value sequence is visible in the window.
     */
    public boolean exhausted;

    /**
     * Current position of the cursor within the value sequence.
     */
    public int position;

    /**
     * Element under the cursor, or the resolved cell of a one-element window; written by reset,
     * prime, containsIndex and isVisible.
     */
    public Formattable current;

    /**
     * Range height.
     */
    public final int span;

    /**
     * A flag determines whether this iterator is transposed, i.e. the value sequence
     * runs down a column instead of along a row.
     */
    public final boolean transposed;

    /**
     * True when both windowSize and span are below 2; many methods then answer from current alone
     * without looking at the sequence.
     */
    public final boolean singlePoint;

    public ConvolutionWindow(final ValueSequence data, final boolean transposed, final int offset, final int size,
                              final int index, final int span, final int groupId, final Formattable bounds,
                              final int start, final int end, final boolean fixed,
                              final boolean closed, final boolean boundsChecked) {
        super(groupId, bounds, start, end, fixed, closed);
        this.source = data;
        this.transposed = transposed;
        this.windowSize = size;
        this.span = span;
        // For example, size 1 and span 1 give true, while size 1 and span 3 give false because
        // three rows remain.
        this.singlePoint = size < 2 && span < 2;
        this.offset = offset;
        this.index = index;
        this.boundsChecked = boundsChecked;
        // reset reads source, offset, index, span, windowSize and singlePoint, so it must run
        // after all of them are assigned.
        this.reset();
    }

    /**
     * Recomputes the cursor and visible range from offset and index. The cursor starts one before
     * offset so that the first isVisible step lands on offset.
     */
    public void reset() {
        position = offset - 1;

        primed = false;
        exhausted = false;

        // An index outside 0..span-1 means the sequence's row lies outside the window; an offset
        // at or beyond the sequence length, or at or below -windowSize, means no element can fall
        // inside it. Either way the window holds only the bounds value.
        if (index  < 0 || index >= span || offset >= source.size() || offset <= -windowSize) {
            // primed is set before exhausting so the getters return -1 at once instead of priming
            // on the -1 indices that exhaust writes.
            primed = true;
            exhaust();
            return;
        }

        // A 1×1 window, or an offset on the last element, can show only one element, so the cursor
        // jumps straight to it.
        if (singlePoint || offset == source.size() - 1) {
            position = offset;
        } else if (offset + windowSize == 1) {
            // offset + windowSize == 1 means only element 0 is covered; for example offset -2 with
            // windowSize 3 spans -2..0.
            position = 0;
        }

        // The cursor is still before offset, so several elements may be visible. They are clipped
        // to the sequence here, and bounds trimming is left to prime. For example, offset -1,
        // windowSize 4 and size 10 give firstIndex 0 and lastIndex 2.
        if (position < offset) {
            // first visible row/column index
            firstIndex = Math.max(0, offset);

            // last visible row index
            lastIndex = Math.min(source.size(), offset + windowSize) - 1;
        } else {
            // One-element case: it is resolved fully here, so prime is never needed.
            primed = true;
            // The only visible element equals the bounds value, so the window shows nothing but
            // bounds.
            if (source.contains(position, bounds)) {
                current = bounds;
                exhaust();
            } else {
                current = source.getElement(position);

                firstIndex = position;
                lastIndex = position;
            }
        }
    }

    /**
     * Copies every field, including the cursor state, so the copy continues from the same
     * position. It passes the original's kind where the main constructor passes groupId.
     */
    public ConvolutionWindow(final ConvolutionWindow original) {
        super(original.kind, original.bounds, original.start, original.end, original.fixed, original.closed);
        this.source = original.source;
        this.windowSize = original.windowSize;
        this.span = original.span;
        this.transposed = original.transposed;
        this.singlePoint = original.singlePoint;
        this.index = original.index;
        this.offset = original.offset;
        this.firstIndex = original.firstIndex;
        this.lastIndex = original.lastIndex;
        this.primed = original.primed;
        this.exhausted = original.exhausted;
        this.position = original.position;
        this.current = original.current;
        this.boundsChecked = original.boundsChecked;
    }

    /**
     * Marks the window as showing no sequence element; the -1 indices no longer name any element.
     */
    public void exhaust() {
        exhausted = true;
        firstIndex = -1;
        lastIndex = -1;
    }

    @Override
    public int getRowCount() {
        // Linear row-major index of the cursor cell. Non-transposed: row index, column position -
        // offset, width windowSize, so index 2, windowSize 5 and column 3 give 13. Transposed: row
        // position - offset, width span, column index.
        return transposed ? (position - offset) * span + index : index * windowSize + (position - offset);
    }

    /**
     * Moves firstIndex forward past elements covered by bounds, then lastIndex backward,
     * exhausting the window if nothing remains. For example, with firstIndex 2, lastIndex 5 and
     * elements 2 and 3 covered, firstIndex becomes 4.
     */
    public void prime() {
        primed = true;

        while(source.contains(firstIndex, bounds)) {
            // Passing lastIndex means every visible element was covered by bounds.
            if (++firstIndex > lastIndex) {
                exhaust();
                return;
            }
        }

        // A single remaining element needs no trimming from the back.
        if (firstIndex < lastIndex) {
            while(source.contains(lastIndex, bounds)) {
                // Trimming has met firstIndex, so one element remains and becomes current.
                if (--lastIndex == firstIndex) {
                    if (source.contains(firstIndex, bounds)) {
                        current = bounds;
                        exhaust();
                    } else {
                        current = source.getElement(firstIndex);
                    }
                }
            }
        }
    }

    @Override
    public int getColumnCount() {
        if (!primed) prime();
        // Together with getFirstRow, getStartColumn and getCellCount, this gives the box of
        // non-bounds cells relative to the window: the sequence line is index, and the cells span
        // firstIndex - offset to lastIndex - offset. Each returns -1 when exhausted. For example,
        // offset -1 with firstIndex 0 gives 1.
        return exhausted ? -1 : (transposed ? index : firstIndex - offset);
    }

    @Override
    public int getFirstRow() {
        if (!primed) prime();
        return exhausted ? -1 : (transposed ? index : lastIndex - offset);
    }

    @Override
    public boolean isEmpty() {
        return primed;
    }

    @Override
    public int getStartColumn() {
        if (!primed) prime();
        return exhausted ? -1 : (transposed ? firstIndex - offset : index);
    }

    @Override
    public int getCellCount() {
        if (!primed) prime();
        return exhausted ? -1 : (transposed ? lastIndex - offset : index);
    }

    @Override
    public int getEndRow() {
        // Cursor row inside the window when transposed; otherwise the fixed row index.
        return transposed ? (position - offset) : index;
    }

    @Override
    public boolean isSingleCell() {
        // True when the window has a single column: span below 2 when transposed, windowSize below
        // 2 otherwise.
        return singlePoint || (transposed ? span < 2 : windowSize < 2);
    }

    @Override
    public boolean hasContent() {
        // True when the window has a single row, the counterpart of isSingleCell.
        return singlePoint || (transposed ? windowSize < 2 : span < 2);
    }

    @Override
    public boolean isEmptyRow() {
        return singlePoint;
    }

    @Override
    public CellRangeView normalize() {
        // Returns a copy that carries the cursor state along.
        return new ConvolutionWindow(this);
    }

    @Override
    public int countFormulas(final ScriptCursor context) {
        if (singlePoint) {
            return current.getPrevious(context).isText() ? 0 : -1;
        }

        if (exhausted) {
            return bounds.getPrevious(context).isText() ? 0 : -1;
        }

        // border is true when the window's first cell is a sequence element, meaning row index is
        // at or before 0 and the first visible element sits at column 0. Otherwise a bounds cell
        // comes first, so a text bounds value answers 0.
        boolean border = index <= 0 && firstIndex <= offset;

        if (!border && bounds.getPrevious(context).isText()) {
            return 0;
        }

        if (source.getOffset() == 4) {
            for (int r = firstIndex; r <= lastIndex; r++) {

                if (source.getElement(r).getPrevious(context).isText()) {
                    // Same row-major formula as getRowCount, evaluated at element r.
                    return transposed ? (r - offset) * span + index : index * windowSize + r - offset;
                }
            }
        } else if (source.getOffset() == 3 && source.getElement(firstIndex).getPrevious(context).isText()) {
            return transposed ? (firstIndex - offset) * span + index : index * windowSize + firstIndex - offset;
        }


        // A trailing bounds cell exists when the visible elements stop before windowSize; for
        // example, offset 0, windowSize 5 and lastIndex 2 give the candidate at column 3.
        if (border && lastIndex - offset + 1 < windowSize &&
                bounds.getPrevious(context).isText()) {

            // the first bounds cell after the visible elements
            return transposed ?
                    (lastIndex - offset + 1) * span + index :
                    index * span + lastIndex - offset + 1;
        }

        return -1;
    }

    @Override
    public void reset(final ScriptCursor context) {
        // With neither flag set, the geometry does not depend on the context, so the cursor state
        // is kept as is.
        if (!fixed && !closed) return;

        // When transposed, closed ties the column to index and fixed ties the row to offset;
        // otherwise fixed ties the row to index and closed ties the column to offset.
        if (transposed) {

            if (closed) {
                if (context.column != end) {
                    index -= context.column - end;
                    end = context.column;
                }
            }
            if (fixed) {
                if (context.row != start) {
                    offset += context.row - start;
                    start = context.row;
                }
            }
        } else {

            if (fixed) {
                if (context.row != start) {
                    index -= context.row - start;
                    start = context.row;
                }
            }
            if (closed) {
                if (context.column != end) {
                    offset += context.column - end;
                    end = context.column;
                }
            }
        }
        // Recomputes the cursor and range because index or offset may have changed.
        reset();
    }

    @Override
    public int getColumnIndex() {
        // Number of rows of the window: span normally, windowSize when transposed.
        return transposed ? windowSize : span;
    }

    @Override
    public int getSheetIndex() {
        // Number of columns of the window: windowSize normally, span when transposed.
        return transposed ? span : windowSize;
    }

    @Override
    public boolean containsCell(final Formattable cell) {
        // A 1×1 window is compared by its resolved cell; any larger one by its bounds value.
        return AbstractView.sameOrCovers(cell, singlePoint ? current : bounds);
    }

    @Override
    public CellRangeView resolveRange(final ScriptCursor context) {
        return new ConvolutionWindow(this);
    }

    @Override
    public boolean checkEvaluated(final ScriptCursor context, final int[] range) {
        if (transposed) {
            if (closed) {
                // Widening the index axis: for example, index 2, end 10 and anchor columns 9..11
                // give 1..3 before clipping to the anchor's column count plus span - 1.
                range[1] = Math.max(0, index - context.anchor.endColumn + end);
                final int last = range[3] = Math.min(context.anchor.columnCount() + span - 1,
                        index - context.anchor.startColumn + end);
                if (range[1] > last) {
                    return false;
                }
            } else {
                if (index < 0 || index >= span) {
                    return false;
                }
                range[1] = index;
                range[3] = index;
            }
            if (!fixed) {
                if (!primed) prime();
                if (exhausted) {
                    return false;
                }
                range[0] = firstIndex - offset;
                range[2] = lastIndex - offset;
                return true;
            }
            // first is inclusive and last is exclusive; both come from offset moved by the
            // anchor's row extent and are clipped to the sequence.
            int first = Math.max(0, offset + context.anchor.startRow - start);
            int last = Math.min(source.size(), offset + context.anchor.endRow - start + windowSize);
            if (first >= last) {
                return false;
            }
            // Scans forward to the first element not covered by bounds, then backward from last -
            // 1 to the last such element.
            while (true) {
                if (!source.contains(first, bounds)) {
                    range[0] = first - offset;
                    // The pre-decrement turns the exclusive last into inclusive; if it meets
                    // first, a single element is visible.
                    if (first < --last) {
                        do {
                            if (!source.contains(last, bounds)) {
                                range[2] = last - offset;
                                return true;
                            }
                        } while (--last != first);
                    }
                    range[2] = range[0];
                    return true;
                }
                // Every element in the widened range is covered, so an unprimed window is
                // exhausted and later getters return -1 without priming.
                if (++first == last) {
                    if (!primed) {
                        primed = true;
                        exhaust();
                    }
                    return false;
                }
            }
        }

        if (fixed) {
            // Non-transposed fixed rows: for example, index 2, start 10 and anchor rows 9..11 give
            // rows 1..3 when span is 4.
            range[0] = Math.max(0, index - context.anchor.endRow + start);
            final int last = range[2] = Math.min(context.anchor.rowCount() + span - 1,
                    index - context.anchor.startRow + start);
            if (range[0] > last) {
                return false;
            }
        } else {
            if (index < 0 || index >= span) {
                return false;
            }
            range[0] = index;
            range[2] = index;
        }
        if (!closed) {
            if (!primed) prime();
            if (exhausted) {
                return false;
            }
            range[1] = firstIndex - offset;
            range[3] = lastIndex - offset;
            return true;
        }
        // Same scan as the transposed branch, but along columns moved by the anchor's column
        // extent relative to end.
        int first = Math.max(0, offset + context.anchor.startColumn - end);
        int last = Math.min(source.size(), offset + context.anchor.endColumn - end + windowSize);
        if (first >= last) {
            return false;
        }
        while (true) {
            if (!source.contains(first, bounds)) {
                range[1] = first - offset;
                if (first < --last) {
                    do {
                        if (!source.contains(last, bounds)) {
                            range[3] = last - offset;
                            return true;
                        }
                    } while (--last != first);
                }
                range[3] = range[1];
                return true;
            }
            if (++first == last) {
                if (!primed) {
                    primed = true;
                    exhaust();
                }
                return false;
            }
        }
    }

    @Override
    public boolean hasValues(final ScriptCursor context, final int[] range) {
        // Turns the box from checkEvaluated into linear start and end indices. For example, with
        // windowSize 5, not closed, and box {1,2,1,4}, range becomes {7,9}.
        final int[] visible = new int[4];
        if (checkEvaluated(context, visible)) {
            // Row width for linearisation. A closed axis adds the selection's column count minus
            // one, matching the widening in checkEvaluated.
            int length = transposed ? span : windowSize;
            if (closed) {
                length += context.anchor.columnCount() - 1;
            }
            range[0] = visible[0] * length + visible[1];
            range[1] = visible[2] * length + visible[3];
            return true;
        }
        return false;
    }

    /**
     * Writes the visible sequence elements into the window matrix. Transposed: each element goes
     * to window[i - offset][index]. Otherwise the row window[index] is filled by evaluateValues.
     * Other cells are left untouched. The return is an error constant, or null when the fill
     * succeeded.
     */
    public ErrorConstant fillColumn(final double[][] window, final ScriptCursor context, final CellFlags flags ) {
        if (transposed) {
            final boolean wrap = flags.getHorizontalAlign() != null;
            final boolean indented = flags.isIndented();
            final int borderIndex = flags.getPatternIndex();

            for (int i = Math.max(0, offset), k = Math.min(source.size(), offset + windowSize); i < k; i++) {
                final Formattable cell = source.getElement(i);
                if (cell.isText()) {
                    if (indented) {
                        final ErrorConstant align = flags.getVerticalAlign();
                        // A text element with indentation set stops the fill; the vertical-align
                        // constant wins over the element if present.
                        return align == null ? (ErrorConstant) cell : align;
                    }
                } else {
                    final NumberValue value = cell.getBorder(borderIndex, context);
                    if (value != null) {
                        window[i - offset][index] = value.value;
                    } else if (wrap) {
                        // A non-text element without a number is only an error when a
                        // horizontal-align constant is set.
                        return flags.getHorizontalAlign();
                    }
                }
            }
        } else {
            if (flags.isWrapText()) {

                // The flag is cleared so evaluateValues skips its wrap-text branch, then set again
                // so the caller's flags end up unchanged.
                flags.setWrapText(false);
                final Formattable result = evaluateValues(window[index], context, flags);
                flags.setWrapText(true);
                if (result.isText()) {
                    return (ErrorConstant) result;
                }
            } else {
                final Formattable result = evaluateValues(window[index], context, flags);
                if (result.isText()) {
                    return (ErrorConstant) result;
                }
            }
        }
        return null;
    }

    @Override
    public CellRangeView createView(final int rowIndex, final int columnIndex, final int rows, final int columns, final int groupId) {
        if (transposed) {
            if (columnIndex <= index && columnIndex + columns > index) {

                final int startIndex = rowIndex + offset;
                // startIndex + rows < 1 means the last requested element lies before 0; either way
                // no element is covered, so a constant view suffices.
                if (startIndex + rows < 1 || startIndex >= source.size()) {
                    return new ConstantShape(bounds, groupId, rows, columns);
                }
                if (columns == 1) {
                    return new SpanCursor(source, true, startIndex, rows, groupId, bounds, start, fixed, boundsChecked);
                }
                return new ConvolutionWindow(source, true, startIndex, rows, index - columnIndex,
                        columns, groupId, bounds, start, end, fixed, closed, boundsChecked);
            }
        } else if (rowIndex <= index && rowIndex + rows > index) {
            final int startIndex = columnIndex + offset;
            if (startIndex + columns < 1 || startIndex >= source.size()) {
                return new ConstantShape(bounds, groupId, rows, columns);
            }
            if (rows == 1) {
                return new SpanCursor(source, false, startIndex, columns, groupId, bounds, end, closed, boundsChecked);
            }
            return new ConvolutionWindow(source, false, startIndex, columns, index - rowIndex,
                    rows, groupId, bounds, start, end, fixed, closed, boundsChecked);
        }
        // The rectangle misses the sequence line, so every cell is bounds.
        return new ConstantShape(bounds, groupId, rows, columns);
    }

    /**
     * Fills a 2-D window. A 1×1 window uses findFirst and an exhausted one fills span × windowSize
     * bounds cells. When shrink-to-fit is set and bounds has a numeric border, every cell is
     * written, with bounds cells taking that number; otherwise fillColumn writes only the sequence
     * cells.
     */
    @Override
    public ErrorConstant computeMatrix(final double[][] window, final ScriptCursor context,
                                       final CellFlags flags) {

        if (singlePoint) {
            final Formattable result = AbstractView.findFirst(window[0], current, context, flags);
            return result.isText() ? (ErrorConstant) result : null;
        }

        if (exhausted) {
            final Formattable result = AbstractView.fillFirst(window[0], bounds, context, flags, span * windowSize);
            return result.isText() ? (ErrorConstant) result : null;
        }

        if (flags.isShrinkToFit()) {
            final Formattable result = bounds.getPrevious(context);
            final NumberValue border = result.getBorder(flags.getPatternIndex(), context);
            if (border != null) {
                final double value = border.value;

                if (transposed) {

                    final boolean wrap = flags.getHorizontalAlign() != null;
                    final boolean indented = flags.isIndented();
                    final int borderIndex = flags.getPatternIndex();

                    // Transposed: window rows are indexed by element position minus offset, and
                    // each row is span wide.
                    int i = offset;
                    if (i < 0) {
                        // rows before the start of the value sequence
                        for (i = -i; i > 0; i--) {
                            // A negative offset leaves -offset rows before the sequence; for
                            // example, offset -2 fills window[1] and window[0] and leaves i at 0.
                            Arrays.fill(window[i - 1], 0, span, value);
                        }
                    }
                    int k = Math.min(source.size(), offset + windowSize);
                    for (; i < k; i++) {
                        final Formattable cell = source.getElement(i);
                        if (cell.isText()) {
                            if (indented) {
                                final ErrorConstant align = flags.getVerticalAlign();
                                return align == null ? (ErrorConstant) cell : align;
                            }
                        } else {
                            final NumberValue elementBorder = cell.getBorder(borderIndex, context);
                            if (elementBorder != null) {
                                final double[] column = window[i - offset];
                                // The whole row takes the bounds value first, then column index
                                // takes the element's number.
                                Arrays.fill(column, 0, span, value);
                                column[index] = elementBorder.value;
                            } else if (wrap) {
                                return flags.getHorizontalAlign();
                            }
                        }
                    }
                    // k counts the rows reached so far; rows from k to windowSize - 1 lie past the
                    // sequence end. For example, offset 3, windowSize 5 and size 6 stop i at 6, so
                    // k is 3 and rows 3 and 4 are filled.
                    k = i - offset;
                    if (k < windowSize) {
                        for (; k < windowSize; k++) {
                            Arrays.fill(window[k], 0, span, value);
                        }
                    }
                } else {

                    if (flags.isWrapText()) {
                        flags.setWrapText(false);
                        Formattable child = evaluateValues(window[index], context, flags);
                        flags.setWrapText(true);
                        if (child.isText()) {
                            return (ErrorConstant) child;
                        }
                    } else {
                        Formattable child = evaluateValues(window[index], context, flags);
                        if (child.isText()) {
                            return (ErrorConstant) child;
                        }
                    }

                    // the other rows take the bounds value
                    if (index > 0) {
                        // Rows above the sequence row take the bounds value across the full
                        // windowSize width.
                        for (int i = index; i > 0; i--) {
                            Arrays.fill(window[i - 1], 0, windowSize, value);
                        }
                    }
                    if (index < span - 1) {
                        for (int i = index + 1; i < span; i++) {
                            Arrays.fill(window[i], 0, windowSize, value);
                        }
                    }
                }
                return null;
            }

            // bounds has no number. A single row lying wholly inside the sequence contains no
            // bounds cell, so the flag checks on bounds below do not apply.
            if (span <= 1 && offset >= 0 && offset + windowSize <= source.size()) {
                return fillColumn(window, context, flags);
            }

            // bounds cells are present and cannot become numbers, so the flags decide whether that
            // is an error.
            if (result.isText()) {
                if (flags.isIndented()) {
                    final ErrorConstant align = flags.getVerticalAlign();
                    return align == null ? (ErrorConstant) result : align;
                }
            } else {
                if (flags.getHorizontalAlign() != null) {
                    return flags.getHorizontalAlign();
                }
            }
        }

        return fillColumn(window, context, flags);
    }

    /**
     * Fills a flat row-major array and returns a NumberValue with the count written, or a text
     * Formattable on error. Cases not handled here fall through to the superclass.
     */
    @Override
    public Formattable evaluateValues(final double[] array, final ScriptCursor context,
                                      final CellFlags flags) {
        if (singlePoint) {
            return AbstractView.findFirst(array, current, context, flags);
        }

        if (exhausted) {
            return AbstractView.fillFirst(array, bounds, context, flags, span * windowSize);
        }

        if (flags.isShrinkToFit()) {
            final Formattable result = bounds.getPrevious(context);
            final NumberValue border = result.getBorder(flags.getPatternIndex(), context);
            if (border == null) {
                // Bounds cells exist only when the window is taller than one line or the slice
                // leaves the sequence.
                if (span > 1 || offset < 0 || offset + windowSize > source.size()) {
                    if (result.isText()) {
                        if (flags.isIndented()) {
                            final Formattable align = flags.getVerticalAlign();
                            return align != null ? align : result;
                        }
                    } else if (flags.getHorizontalAlign() != null) {
                        return flags.getHorizontalAlign();
                    }
                }

                if (flags.isWrapText()) {
                    if (offset < 0) {
                        // Wrap-text packs only the visible elements from array position 0 and
                        // skips bounds cells; for example, offset -2 with windowSize 5 copies up
                        // to 3 elements from element 0.
                        return source.computeValues(0, array, 0, Math.min(source.size(), windowSize + offset), context, flags);
                    }
                    return source.computeValues(offset, array, 0, Math.min(source.size() - offset, windowSize), context, flags);
                }

                if (!transposed) {
                    // Start of the sequence row in the flattened array; for example, index 2 and
                    // windowSize 5 give 10. A negative offset shifts the elements right by
                    // -offset.
                    final int first = index > 0 ? index * windowSize : index;
                    final Formattable child;
                    if (offset < 0) {
                        child = source.computeValues(0, array, first - offset, Math.min(source.size(), windowSize + offset), context, flags);
                    } else {
                        child = source.computeValues(offset, array, first, Math.min(source.size() - offset, windowSize), context, flags);
                    }
                    if (child.isText()) {
                        return child;
                    }
                    // Reports the full window length even though only the sequence row was
                    // written.
                    return new NumberValue(windowSize * span);
                }

                if (span == 1) {
                    final Formattable child;
                    if (offset < 0) {
                        child = source.computeValues(0, array, -offset, Math.min(source.size(), windowSize + offset), context, flags);
                    } else {
                        child = source.computeValues(offset, array, 0, Math.min(source.size() - offset, windowSize), context, flags);
                    }
                    if (child.isText()) {
                        return child;
                    }
                    return new NumberValue(windowSize);
                }
            } else {
                // bounds has a numeric border, so every bounds cell is written with it.
                final double value = border.value;

                if (!transposed) {
                    // Cells before the row start, plus the -offset cells before the sequence, take
                    // the bounds value.
                    int element = index > 0 ? index * windowSize : index;
                    final Formattable child;
                    if (offset < 0) {
                        element -= offset;
                        Arrays.fill(array, 0, element, value);
                        child = source.computeValues(0, array, element, Math.min(source.size(), windowSize + offset), context, flags);
                    } else {
                        Arrays.fill(array, 0, element, value);
                        child = source.computeValues(offset, array, element, Math.min(source.size() - offset, windowSize), context, flags);
                    }
                    if (child.isText()) {
                        return child;
                    }
                    // The cast relies on a non-text result of computeValues being a NumberValue
                    // count. For example, index 1, windowSize 4, span 3, offset -1 and 3 elements
                    // copied give element 5 and filled 8, and the tail fill then reaches 12.
                    final int filled = element + (int) ((NumberValue) child).value;
                    // Only when this is the last row and the sequence reaches the window's end is
                    // nothing left to fill.
                    if (index >= span - 1 && source.size() - offset >= windowSize) {
                        return new NumberValue(filled);
                    }
                    // the rest of the window takes the bounds value
                    final int limit = span * windowSize;
                    Arrays.fill(array, filled, limit, value);
                    return new NumberValue(limit);
                }

                if (span == 1) {
                    final int element;
                    final Formattable child;
                    if (offset < 0) {
                        element = -offset;
                        Arrays.fill(array, 0, element, value);
                        child = source.computeValues(0, array, element, Math.min(source.size(), windowSize + offset), context, flags);
                    } else {
                        element = 0;
                        child = source.computeValues(offset, array, 0, Math.min(source.size() - offset, windowSize), context, flags);
                    }
                    if (child.isText()) {
                        return child;
                    }
                    final int filled = element + (int) ((NumberValue) child).value;
                    if (source.size() - offset < windowSize) {
                        // The sequence ends inside the window, so the missing tail takes the
                        // bounds value; for example, offset 0, windowSize 5, size 3 and filled 3
                        // give limit 5.
                        final int limit = windowSize + filled - source.size() + offset;
                        Arrays.fill(array, filled, limit, value);
                        return new NumberValue(limit);
                    }
                    return new NumberValue(filled);
                }
            }
        }

        return super.evaluateValues(array, context, flags);
    }

    @Override
    public CellRangeView expandRange(final int rowIndex, final int columnIndex, final int rows, final int columns) {
        if (transposed) {

            final int startIndex = rowIndex + offset;
            if (rows > 1) {
                if (startIndex >= firstIndex && startIndex <= lastIndex && columnIndex <= index && columnIndex + rows > index
                        && !AbstractView.sameOrCovers(source.getElement(startIndex), bounds)) {
                    return new BroadcastView(source.getElement(startIndex), bounds, columns, 1, rows, 0, index - columnIndex,
                            -1, -1, fixed, closed, boundsChecked);
                }
                return new ConstantShape(bounds, columns, 1, rows);
            }
            final Formattable child = startIndex >= firstIndex && startIndex <= lastIndex ? source.getElement(startIndex) : bounds;
            return new SingleValueCursor(columns, child);
        } else if (rowIndex == index || span < 2) {
            final int startIndex = columnIndex + offset;
            if (startIndex + rows < 1 || startIndex >= source.size()) {
                return new ConstantShape(bounds, columns, 1, rows);
            }
            return new SpanCursor(source, false, startIndex, rows, columns, bounds, end, closed, boundsChecked);
        }

        return new ConstantShape(bounds, columns, 1, rows);
    }

    @Override
    public CellRangeView shiftRows(final int rowIndex) {
        // Passes the window's column count as rows and kind as columns.
        return expandRange(rowIndex, 0, getSheetIndex(), kind);
    }

    @Override
    public CellRangeView offsetRange(final int rowIndex, final int columnIndex, final int rows, final int columns) {
        if (transposed) {

            if (rowIndex == index || span < 2) {
                final int startIndex = columnIndex + offset;
                if (startIndex + rows < 1 || startIndex >= source.size()) {
                    return new ConstantShape(bounds, columns, rows, 1);
                }
                return new SpanCursor(source, true, startIndex, rows, columns, bounds, start, fixed, boundsChecked);
            }
            return new ConstantShape(bounds, columns, rows, 1);
        }

        // one-dimensional array
        final int startIndex = rowIndex + offset;
        if (rows > 1) {
            if (startIndex >= firstIndex && startIndex <= lastIndex && columnIndex <= index && columnIndex + rows > index
                    && !AbstractView.sameOrCovers(source.getElement(startIndex), bounds)) {
                return new BroadcastView(source.getElement(startIndex), bounds, columns, rows, 1, index - columnIndex,
                        0, -1, -1, fixed, closed, boundsChecked);
            }
            return new ConstantShape(bounds, columns, rows, 1);
        }

        final Formattable child = startIndex >= firstIndex && startIndex <= lastIndex ? source.getElement(startIndex) : bounds;
        return new SingleValueCursor(columns, child);
    }

    @Override
    public Formattable getCell(final int rowIndex, final int columnIndex) {
        if (singlePoint) {
            return current;
        }

        if (exhausted) {
            return bounds;
        }

        if (transposed) {
            if (columnIndex == index) {
                final int i = rowIndex + offset;
                return i < firstIndex || i > lastIndex ? bounds : source.getElement(i);
            }
            return bounds;
        }

        if (rowIndex == index) {
            final int i = columnIndex + offset;
            return i < firstIndex || i > lastIndex ? bounds : source.getElement(i);
        }
        return bounds;
    }

    @Override
    public CellRangeView trimRange(final int endRow) {
        // Passes the window's row count as rows and kind as columns.
        return offsetRange(endRow, 0, getColumnIndex(), kind);
    }

    @Override
    public boolean isRowVisible(final int linearIndex) {
        if (!singlePoint && !exhausted) {
            final int length = transposed ? span : windowSize;
            final int column = linearIndex % length;
            return containsIndex(linearIndex / length, column);
        }
        return false;
    }

    @Override
    public boolean containsIndex(final int rowIndex, final int columnIndex) {
        if (singlePoint || exhausted) {
            return false;
        }

        if (transposed) {
            // Transposed elements occupy column index, one per row, so a cell right of that column
            // means the next element is in the following row.
            int c = columnIndex > index ? rowIndex + 1 : rowIndex;
            if ((c += offset) > firstIndex) {
                if (c == position && position <= lastIndex) {
                    return true;
                }
                position = c - 1;

                // recalculate currently visible element (if required)
                return isVisible();
            }
            // Once primed, firstIndex has already been trimmed past covered elements, so it is
            // taken without scanning.
            if (primed) {
                current = source.getElement(position = firstIndex);
                return true;
            }
            position = firstIndex - 1;
            return isVisible();
        }

        // Rows below the sequence row hold only bounds, so no element follows.
        if (rowIndex > index) {
            position = lastIndex;
            return false;
        }
        if (rowIndex < index) {
            if (primed) {
                current = source.getElement(position = firstIndex);
                return true;
            }
            position = firstIndex - 1;
            return isVisible();
        }
        final int i = columnIndex + offset;
        if (i > firstIndex) {
            if (i == position && position <= lastIndex) {
                return true;
            }
            position = i - 1;
            return isVisible();
        }
        if (primed) {
            current = source.getElement(position = firstIndex);
            return true;
        }
        position = firstIndex - 1;
        return isVisible();
    }

    @Override
    public Formattable getFirstMatched() {
        return current;
    }

    @Override
    public boolean isBoundary() {
        return boundsChecked;
    }

    @Override
    public void clearCache() {
        if (!singlePoint && !exhausted) {
            position = firstIndex - 1;
        }
    }

    @Override
    public int getStyleIndex() {
        // Cursor's column: index when transposed, otherwise the cursor's offset into the row.
        return transposed ? index : position - offset;
    }

    @Override
    public int getLength() {
        // 1 for a 1×1 window, otherwise windowSize × span; for example, 3 × 4 gives 12.
        return singlePoint ?
                1 :
                windowSize == 1 ?
                        span :
                        span == 1 ?
                                windowSize :
                                windowSize * span;
    }

    @Override
    public boolean isVisible() {
        if (singlePoint || exhausted) {
            return false;
        }
        if (++position <= lastIndex) {
            if (!AbstractView.sameOrCovers(current = source.getElement(position), bounds)) {
                return true;
            }
            while(++position <= lastIndex) {
                if (!AbstractView.sameOrCovers(current = source.getElement(position), bounds)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Walks grid rows from startOffset to endOffset, both absolute and inclusive, exposing only
 * entries whose store carries scratch.style, with indices relative to startOffset. seek runs
 * lazily and records the first and last matches; a single match is read once into source and
 * served without a grid cursor. isRowVisible positions the cursor, isVisible advances to the next
 * match, and clearCache rewinds. Positions outside the matched span read as BlankValue.
 */
package app.render;

import java.util.Arrays;

public final class ScanlineCursor extends CachedRenderable {
    /**
     * Reused buffer: its style holds the style being searched for, and grid reads are handed it to
     * fill.
     */
    public final CellValue3 scratch;
    public final Grid grid;
    public final int startOffset;
    public final int endOffset;
    public boolean inverted;
    /**
     * Set once seek has run, or when the grid gave no range; firstIndex and lastIndex mean
     * something only while it is set.
     */
    public boolean started;
    /**
     * Relative positions of the first and last matches, -1 when none were found.
     */
    public int firstIndex;
    public int lastIndex;
    public int currentIndex;
    public LayoutCursorBase cursor;

    @Override
    public final int getSheetIndex() {
        return 1;
    }

    public ScanlineCursor(ScriptCursor ctx, Worksheet2 sheet, int colA, int colB, int colC) {
        super(ctx, sheet);
        this.scratch = new CellValue3();
        this.inverted = false;
        this.started = false;
        this.firstIndex = -1;
        this.lastIndex = -1;
        this.currentIndex = -1;
        this.grid = sheet.cells.cellAccess.rows;
        this.scratch.style = (short) colA;
        this.startOffset = colB;
        this.endOffset = colC;
    }

    /**
     * Once bounds are known, indices outside firstIndex to lastIndex are blank and a single match
     * is built once into cached; otherwise the entry is merged from the grid at startOffset + idx.
     */
    @Override
    public final Formattable cellAt(int idx) {
        if (started) {
            if (idx < firstIndex) {
                return BlankValue.INSTANCE;
            }
            if (idx > lastIndex) {
                return BlankValue.INSTANCE;
            }
            if (firstIndex == lastIndex) {
                if (this.cached != null) {
                    return this.cached;
                }
                this.cached = buildValue();
                return this.cached;
            }
        }
        CellValue3 cv = this.grid.merge(startOffset + idx, 4, scratch);
        return cv == null ? BlankValue.INSTANCE : buildValueFor(cv);
    }

    @Override
    public final Formattable getCell(int idx, int sel) {
        return cellAt(idx);
    }

    @Override
    public final boolean containsIndex(int idx, int sel) {
        return isRowVisible(idx);
    }

    @Override
    public final CellRangeView cloneRange() {
        return resolveRange(null);
    }

    /** A copy of its own, as ExhaustedCursor's, that later reads of this cursor leave alone. */
    @Override
    public final CellRangeView normalize() {
        return resolveRange(null);
    }

    /**
     * The copy gets the same style, window, bounds and position and, when there are bounds, a
     * fresh grid range over them, so iterating the copy does not move this cursor.
     */
    @Override
    public final CellRangeView resolveRange(ScriptCursor ctx) {
        ScanlineCursor c = new ScanlineCursor(context, host, scratch.style, startOffset, endOffset);
        c.copyFrom(this);
        c.currentIndex = currentIndex;
        if (started) {
            c.firstIndex = firstIndex;
            c.lastIndex = lastIndex;
            if (lastIndex > -1) {
                c.cursor = grid.createRange(firstIndex + startOffset, startOffset + lastIndex, false);
            }
        }
        return c;
    }

    @Override
    public final boolean isEmpty() {
        return this.started;
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final boolean isEmpty2() {
        return this.inverted;
    }

    @Override
    public final boolean isSingleCell() {
        return true;
    }

    @Override
    public final int getRowCount() {
        return this.currentIndex;
    }

    @Override
    public final int getColumnIndex() {
        return endOffset - startOffset + 1;
    }

    @Override
    public final int getColumnCount() {
        if (!this.started) {
            seek();
        }
        return this.firstIndex < 0 ? -1 : 0;
    }

    @Override
    public final int getArea() {
        if (!this.started) {
            seek();
        }
        return this.firstIndex;
    }

    @Override
    public final int getFirstRow() {
        if (!this.started) {
            seek();
        }
        return this.firstIndex < 0 ? -1 : 0;
    }

    @Override
    public final int getStartColumn() {
        if (!this.started) {
            seek();
        }
        return this.firstIndex;
    }

    @Override
    public final int getEndRow() {
        return this.currentIndex;
    }

    // Finds the first and last entries that carry the style and prepares the cursor over them.
    public final void seek() {
        // started is set first so a window with no match still counts as sought, with both indices
        // at -1. Empty stores and those lacking the style or holding a zero entry for it are
        // skipped. A second search after the first match supplies lastIndex; if none turns up, the
        // single match becomes both bounds and its value goes into source.
        this.started = true;
        LayoutCursorBase cur = grid.createRange(startOffset, endOffset, false);
        while (cur.moveNext()) {
            AbstractStore store = cur.getFrame();
            if (store.getCount() < 1) {
                continue;
            }
            int pos = store.indexOf(scratch.style);
            if (pos < 0 || store.getIndex(pos) == 0) {
                continue;
            }
            this.firstIndex = store.getCapacity();
            if (cur.moveNext()) {
                LayoutCursorBase curB = grid.createRange(firstIndex + 1, endOffset, true);
                while (curB.moveNext()) {
                    AbstractStore store2 = curB.getFrame();
                    if (store2.getCount() < 1) {
                        continue;
                    }
                    int pos2 = store2.indexOf(scratch.style);
                    if (pos2 < 0 || store2.getIndex(pos2) == 0) {
                        continue;
                    }
                    this.lastIndex = store2.getCapacity();
                    // Bounds are still absolute here: a span covering the whole window reuses the
                    // rewound first cursor, otherwise a range over the span is made and, if
                    // iteration was under way, given setIndex(currentIndex + 1).
                    if (this.firstIndex == this.startOffset && this.lastIndex == this.endOffset) {
                        if (this.cursor == null) {
                            this.cursor = cur;
                            this.cursor.reset2();
                        }
                    } else if (this.cursor == null) {
                        this.cursor = this.grid.createRange(this.firstIndex, this.lastIndex, false);
                        if (this.currentIndex > -1) {
                            this.cursor.setIndex(this.currentIndex + 1);
                        }
                    }
                    // Converts to relative positions, so absolute 12 and 15 with startOffset 10
                    // become 2 and 5.
                    this.firstIndex -= this.startOffset;
                    this.lastIndex -= this.startOffset;
                    return;
                }
            }
            this.lastIndex = this.firstIndex - this.startOffset;
            this.firstIndex = this.lastIndex;
            if (this.source == null) {
                this.source = store.readValue(pos, 7, scratch);
            }
            this.cursor = null;
            return;
        }
    }

    /**
     * Same bounds rules as cellAt but returns the raw CellValue3, using source for a single match
     * and reading with kind instead of 4.
     */
    public final CellValue3 valueAt(int idx, int sel) {
        if (this.started) {
            if (idx < firstIndex) return null;
            if (idx > lastIndex) return null;
            if (firstIndex == lastIndex) return source;
        }
        return grid.merge(idx + startOffset, kind, scratch);
    }

    @Override
    public final int getLength() {
        return getColumnIndex();
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    /**
     * Narrows to the single entry at idx, wrapped in an ExhaustedCursor.
     */
    @Override
    public final CellRangeView expandRange(int idx, int sel, int align, int sparse) {
        return new ExhaustedCursor(this.context, this.host, valueAt(idx, 0));
    }

    @Override
    public final CellRangeView shiftRows(int idx) {
        return new ExhaustedCursor(this.context, this.host, valueAt(idx, 0));
    }

    @Override
    public final CellRangeView trimRange(int col) {
        return this;
    }

    /**
     * Takes sel to sel + aSel - 1 of this window as a new cursor with absolute bounds: startOffset
     * 10, sel 2, aSel 3 gives 12 to 14. The full window returns this.
     */
    @Override
    public final CellRangeView offsetRange(int idx, int sel, int aSel, int aSparse) {
        if (sel == 0 && aSel == getColumnIndex()) {
            return this;
        }
        return new ScanlineCursor(this.context, this.host, scratch.style, sel + startOffset, aSel + sel + startOffset - 1);
    }

    @Override
    public final int getLastRowIndex() {
        if (!this.started) {
            seek();
        }
        return this.lastIndex;
    }

    /**
     * Materializes the matched span into a SpanCursor, or a blank constant shape the window's
     * width high when nothing matched. Each match lands at its absolute position minus startOffset
     * and firstIndex, so startOffset 10, firstIndex 2 and position 15 give slot 3; gaps stay
     * blank.
     */
    @Override
    public final CellRangeView getNumFormat(ScriptCursor ctx) {
        if (!this.started) {
            seek();
        }
        if (this.lastIndex < 0) {
            return new ConstantShape(BlankValue.INSTANCE, 11, getColumnIndex(), 1);
        }
        Formattable[] elements;
        boolean checkTrailing = false;
        if (this.firstIndex == this.lastIndex) {
            if (this.cached == null) {
                this.cached = buildValue();
            }
            elements = new Formattable[]{this.cached};
        } else {
            elements = new Formattable[this.lastIndex - this.firstIndex + 1];
            Arrays.fill(elements, 0, elements.length, BlankValue.INSTANCE);
            if (this.cursor == null) {
                this.cursor = this.grid.createRange(this.firstIndex + this.startOffset, this.startOffset + this.lastIndex, false);
            } else {
                this.cursor.reset2();
            }
            while (this.cursor.moveNext()) {
                AbstractStore store = this.cursor.getFrame();
                if (store.getCount() < 1) {
                    continue;
                }
                int pos = store.indexOf(this.scratch.style);
                if (pos < 0 || store.getIndex(pos) == 0) {
                    continue;
                }
                CellValue3 cv = store.readValue(pos, 4, this.scratch);
                if (!checkTrailing && cv.type == 5) {
                    checkTrailing = true;
                }
                int offset = store.getCapacity() - this.startOffset - this.firstIndex;
                elements[offset] = buildValueFor(cv);
            }
            // Restores the shared cursor so an iteration in progress resumes after currentIndex,
            // or rewinds it when none was.
            if (this.currentIndex > -1) {
                this.cursor.setIndex(this.currentIndex + 1);
            } else {
                this.cursor.reset2();
            }
        }
        return new SpanCursor(android.support.v4.media.e_2.sequenceOf(0, elements.length, BlankValue.INSTANCE, elements), true, -this.firstIndex, this.getColumnIndex(), 11, BlankValue.INSTANCE, -1, false, checkTrailing);
    }

    @Override
    public final void setSparse(boolean sparse) {
        this.inverted = sparse;
    }

    /**
     * Past lastIndex returns false and idx below firstIndex is raised to it; a single match
     * answers true and resets currentIndex so the next isVisible yields it. Before seek the cursor
     * spans the whole window, and if the grid gives none, started is set so every index reads
     * blank.
     */
    @Override
    public final boolean isRowVisible(int idx) {
        if (this.started) {
            if (idx > this.lastIndex) {
                return false;
            }
            if (this.firstIndex == this.lastIndex) {
                this.currentIndex = -1;
                return true;
            }
            if (idx < this.firstIndex) {
                idx = this.firstIndex;
            }
            if (this.cursor == null) {
                this.cursor = this.grid.createRange(this.firstIndex + this.startOffset, this.startOffset + this.lastIndex, false);
            }
        } else if (this.cursor == null) {
            this.cursor = this.grid.createRange(this.startOffset, this.endOffset, false);
            if (this.cursor == null) {
                this.started = true;
                return false;
            }
        }
        this.cursor.setIndex(idx + this.startOffset);
        return isVisible();
    }

    /**
     * Without a cursor it yields the single match once: firstIndex 4 and currentIndex -1 set
     * currentIndex to 4 and return true, and the next call returns false. With one it advances to
     * the next frame carrying the style, reading into source and dropping cached so cellAt
     * rebuilds it.
     */
    @Override
    public final boolean isVisible() {
        if (this.cursor == null) {
            if (this.firstIndex != this.lastIndex || this.currentIndex >= this.firstIndex) {
                return false;
            }
            this.currentIndex = this.firstIndex;
            return true;
        }
        while (this.cursor.moveNext()) {
            AbstractStore store = this.cursor.getFrame();
            int pos = store.indexOf(this.scratch.style);
            if (pos > -1 && store.getIndex(pos) != 0) {
                this.currentIndex = store.getCapacity() - this.startOffset;
                this.source = store.readValue(pos, this.kind, this.scratch);
                this.cached = null;
                return true;
            }
        }
        this.source = null;
        return false;
    }

    /**
     * Rewinds iteration: the cursor is reset, a single match is re-armed through currentIndex, and
     * a missing cursor is created over the span or, before seek, the whole window.
     */
    @Override
    public final void clearCache() {
        if (this.cursor != null) {
            this.cursor.reset2();
        } else if (this.started) {
            if (this.lastIndex == this.firstIndex) {
                this.currentIndex = -1;
            } else if (this.lastIndex > -1) {
                this.cursor = this.grid.createRange(this.firstIndex + this.startOffset, this.startOffset + this.lastIndex, false);
            }
        } else {
            this.cursor = this.grid.createRange(this.startOffset, this.endOffset, false);
            if (this.cursor == null) {
                this.started = true;
            }
        }
    }

    @Override
    public final int getCellCount() {
        if (!this.started) {
            seek();
        }
        return this.lastIndex;
    }

    @Override
    public final int getStyleIndex() {
        return 0;
    }

}

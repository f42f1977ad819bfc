/*
 * Wraps a CellRangeView as a TiledView and rebuilds itself around the delegate's normalized,
 * resolved or replaced form, keeping cols and rowHeight. containsIndex places the walk at a row
 * and column and records whether, and where, the delegate hit. isVisible then advances it,
 * switching between delegate reads and padding until currentRow reaches cols. getFirstMatched
 * reads the delegate only while exact is set and otherwise answers ErrorConstant.NA, so a walk
 * starts with containsIndex.
 */
package app.render;

/**
 * Lays a delegate out as a grid of cols by rowHeight. It walks cells and marks, with exact,
 * where it is reading the delegate rather than padding.
 */
public final class GridWindowRange extends TiledView {
    public GridWindowRange(CellRangeView cellRangeView, int i, int i2) {
        super(cellRangeView, i, i2);
    }

    @Override
    public int getColumnCount() {
        int columnCount = delegate.getColumnCount();
        // A negative count from the delegate falls back to height, and getArea does the same with
        // the delegate's area.
        return columnCount < 0 ? height : columnCount;
    }

    @Override
    public int getFirstRow() {
        return rowHeight - 1;
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public int getStartColumn() {
        return 0;
    }

    @Override
    public Formattable getFirstCell() {
        return delegate.getFirstCell();
    }

    @Override
    public CellRangeView normalize() {
        CellRangeView CellRangeView = delegate.normalize();
        if (CellRangeView == null) {
            // A null normalized delegate yields null instead of a wrapper around null.
            return null;
        }
        return new GridWindowRange(CellRangeView, cols, rowHeight);
    }

    @Override
    public int getLastRowIndex() {
        // With rowHeight 3 and cols 4, this gives 11.
        return (rowHeight * cols) - 1;
    }

    @Override
    public Formattable getLastCell() {
        return delegate.getLastCell();
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor context2) {
        return new GridWindowRange(delegate.resolveRange(context2), cols, rowHeight);
    }

    @Override
    public int getCellCount() {
        return cols - 1;
    }

    @Override
    public boolean containsIndex(int i, int i2) {
        int i3 = width;
        // Rows at or beyond width never consult the delegate: the requested position is stored as
        // non-exact and innerHit is cleared.
        if (i < i3) {
            if (i2 < height) {
                if (delegate.containsIndex(i, i2)) {
                    innerHit = true;
                    cursorRow = delegate.getEndRow();
                    int i4 = cursorCol = delegate.getStyleIndex();
                    int i5 = cursorRow;
                    // When the delegate's current row equals i, reading starts from the delegate's
                    // style index. Otherwise, currentCol is set to height to mark padding for that
                    // row.
                    if (i5 == i) {
                        currentRow = i5;
                        currentCol = i4;
                        exact = true;
                        return true;
                    }
                    currentRow = i;
                    currentCol = height;
                    exact = false;
                    return true;
                }
                // A delegate miss still answers true, and the row is then padding starting at
                // column height.
                innerHit = false;
                exact = false;
                currentRow = i;
                currentCol = height;
                return true;
            }
            // A column at or beyond height is stored as given. The delegate is then probed at
            // column 0 of the next row, so isVisible can resume there from cursorRow and
            // cursorCol.
            exact = false;
            currentRow = i;
            currentCol = i2;
            int nextRow = i + 1;
            if (nextRow < i3 && delegate.containsIndex(nextRow, 0)) {
                innerHit = true;
                cursorRow = delegate.getEndRow();
                cursorCol = delegate.getStyleIndex();
                return true;
            }
        } else {
            exact = false;
            currentRow = i;
            currentCol = i2;
        }
        innerHit = false;
        // Every path here returns true, and only isVisible can end the walk.
        return true;
    }

    @Override
    public int getArea() {
        int area = delegate.getArea();
        return area < 0 ? height : area;
    }

    @Override
    public Formattable getFirstMatched() {
        return exact ? delegate.getFirstMatched() : ErrorConstant.NA;
    }

    @Override
    public boolean isVisible() {
        int next;
        if (exact) {
            if (delegate.isVisible()) {
                // After the delegate advances, reading stays exact only while its end row still
                // equals currentRow; otherwise the rest of the row is padding from column height.
                cursorRow = delegate.getEndRow();
                cursorCol = delegate.getStyleIndex();
                if (cursorRow == currentRow) {
                    next = delegate.getStyleIndex();
                } else {
                    exact = false;
                    next = height;
                }
            } else {
                innerHit = false;
                exact = false;
                next = height;
            }
        } else {
            // In padding, currentCol steps forward until rowHeight, then moves to the next outer
            // row. Iteration stops at cols.
            if (++currentCol < rowHeight) {
                return true;
            }
            int i = currentRow + 1;
            currentRow = i;
            if (i >= cols) {
                return false;
            }
            // Reaching the row where the delegate last hit resumes exact reading at cursorCol.
            if (innerHit && i == cursorRow) {
                currentCol = cursorCol;
                exact = true;
                return true;
            }
            next = height;
        }
        currentCol = next;
        return true;
    }

    @Override
    public CellRangeView wrap(CellRangeView view) {
        return new GridWindowRange(view, this.cols, this.rowHeight);
    }
}

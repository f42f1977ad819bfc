/*
 * Merges several child CellRangeView areas into one cursor. The width and height come from the
 * first child. The four bound fields are computed lazily on first use of a bound getter and then
 * cached behind the computed flag. isVisible and containsIndex scan the children and use
 * activeMask, inactiveMask and activeIndex (from CompositeCursor) to follow the child or children
 * whose (getEndRow, getStyleIndex) key is smallest. The methods that derive a new range apply the
 * same operation to every child and wrap the results in a MultiCursor that shares this cursor's
 * combiner, context and cachedCursor.
 */
package app.render;

public final class CompositeRange extends CompositeCursor {
    /**
     * Set once computeBounds has filled the four bound fields. The bound getters test it so that
     * the bounds are computed only once, and the copy constructor copies the bounds only when it
     * is set.
     */
    public boolean computed;
    /**
     * Taken from the first child's getSheetIndex. It is the starting column key of each scan and
     * the divisor in isRowVisible.
     */
    public final int height;
    public int maxCol;
    public int maxRow;
    public int minCol;
    public int minRow;
    public final int width;

    /**
     * areas must hold at least one element, because areas[0] supplies width and height; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    public CompositeRange(CellRangeView[] areas, StyleProvider combiner, ScriptCursor cursor) {
        super(areas, combiner, cursor);
        this.width = areas[0].getColumnIndex();
        this.height = areas[0].getSheetIndex();
        this.computed = false;
    }

    /**
     * Copies ca with its children and combiner bound to origin, and shares ca's cachedCursor. If
     * ca has not computed its bounds yet, the copy computes its own on first use.
     */
    public CompositeRange(CompositeRange ca, ScriptCursor origin) {
        super(ca.copyWithContext(origin), (StyleProvider) ca.combiner.copyWith(origin), origin);
        this.cachedCursor = ca.cachedCursor;
        this.width = ca.width;
        this.height = ca.height;
        if (ca.computed) {
            this.computed = true;
            this.minRow = ca.minRow;
            this.minCol = ca.minCol;
            this.maxRow = ca.maxRow;
            this.maxCol = ca.maxCol;
            return;
        }
        this.computed = false;
    }

    /**
     * Each min field starts from the first child and then takes the smallest non-negative value
     * among the rest, with a negative value counting as unset. For example, children giving -1, 5
     * and 3 produce 5 (the unset -1 is replaced) and then 3. The max fields are a plain maximum.
     */
    public void computeBounds() {
        this.computed = true;
        CellRangeView da = this.children[0];
        this.minRow = da.getStartColumn();
        this.minCol = da.getColumnCount();
        this.maxRow = da.getCellCount();
        this.maxCol = da.getFirstRow();
        for (int i = 1; i < this.children.length; i++) {
            CellRangeView dai = this.children[i];
            if (this.minRow < 0) {
                this.minRow = dai.getStartColumn();
            } else {
                int startRow = dai.getStartColumn();
                if (startRow > -1 && startRow < this.minRow) {
                    this.minRow = startRow;
                }
            }
            if (this.minCol < 0) {
                this.minCol = dai.getColumnCount();
            } else {
                int endRow = dai.getColumnCount();
                if (endRow > -1 && endRow < this.minCol) {
                    this.minCol = endRow;
                }
            }
            this.maxRow = Math.max(this.maxRow, dai.getCellCount());
            this.maxCol = Math.max(this.maxCol, dai.getFirstRow());
        }
    }

    @Override
    public int getColumnIndex() {
        return this.width;
    }

    @Override
    public int getSheetIndex() {
        return this.height;
    }

    /**
     * The product of the two dimensions, so width 3 and height 4 give 12.
     */
    @Override
    public int getLength() {
        return this.width * this.height;
    }

    @Override
    public int getStartColumn() {
        if (!this.computed) {
            computeBounds();
        }
        return this.minRow;
    }

    @Override
    public int getColumnCount() {
        if (!this.computed) {
            computeBounds();
        }
        return this.minCol;
    }

    @Override
    public int getCellCount() {
        if (!this.computed) {
            computeBounds();
        }
        return this.maxRow;
    }

    @Override
    public int getFirstRow() {
        if (!this.computed) {
            computeBounds();
        }
        return this.maxCol;
    }

    /**
     * When lastIndex is set, it consumes that pending child once: lastIndex is reset to -1 and the
     * method answers whether that child was flagged in inactiveMask and still contains its own
     * (end row, style index) position. Otherwise it rescans all children for the smallest key.
     */
    @Override
    public boolean isVisible() {
        if (this.lastIndex > -1) {
            CellRangeView da = this.children[this.lastIndex];
            boolean wasInactive = this.inactiveMask.get(this.lastIndex);
            this.lastIndex = -1;
            return wasInactive && containsIndex(da.getEndRow(), da.getStyleIndex());
        }
        this.cachedResult = null;
        int firstRow = this.width;
        int firstCol = this.height;
        this.activeIndex = 0;
        boolean front = true;
        // An active child is advanced through its own isVisible and is dropped from both masks
        // when it is exhausted. An inactive child that is not flagged in inactiveMask is dropped
        // without being advanced. A dropped child at activeIndex pushes activeIndex past itself.
        for (int i = 0; i < this.children.length; i++) {
            CellRangeView dai = this.children[i];
            if (this.activeMask.get(i)) {
                if (!dai.isVisible()) {
                    this.inactiveMask.set(i, false);
                    this.activeMask.set(i, false);
                    if (this.activeIndex == i) {
                        this.activeIndex = i + 1;
                    }
                    continue;
                }
            } else if (!this.inactiveMask.get(i)) {
                this.activeMask.set(i, false);
                if (this.activeIndex == i) {
                    this.activeIndex = i + 1;
                }
                continue;
            }
            // Compares the child's key with the smallest key so far: end row first, then style
            // index on a tie. A larger key leaves the child inactive. A smaller key becomes the
            // new minimum, clears the active flags from activeIndex up to i, and moves activeIndex
            // to i. An equal key keeps the child active.
            int endCol = dai.getEndRow() - firstRow;
            if (endCol == 0) {
                endCol = dai.getStyleIndex() - firstCol;
            }
            if (endCol > 0) {
                this.activeMask.set(i, false);
            } else if (endCol < 0) {
                firstRow = dai.getEndRow();
                firstCol = dai.getStyleIndex();
                if (this.activeIndex < i) {
                    this.activeMask.setRange(this.activeIndex, i, false);
                    this.activeIndex = i;
                }
            }
        }
        // activeIndex passes the end only when every child was dropped, so the result is true
        // exactly when at least one child survives the scan.
        if (this.activeIndex >= this.children.length) {
            front = false;
        }
        return front;
    }

    @Override
    public boolean isRowVisible(int cellRecord) {
        return containsIndex(cellRecord / this.height, cellRecord % this.height);
    }

    @Override
    public CellRangeView offsetRange(int dx, int dy, int dCols, int dRows) {
        CellRangeView[] areas = new CellRangeView[this.children.length];
        for (int i = 0; i < this.children.length; i++) {
            areas[i] = this.children[i].sliceRange(dx, dy, dCols);
        }
        return new MultiCursor(areas, this.combiner, this.context, this.cachedCursor);
    }

    @Override
    public CellRangeView expandRange(int k, int rowSpan, int colSpan, int direction) {
        CellRangeView[] areas = new CellRangeView[this.children.length];
        for (int i = 0; i < this.children.length; i++) {
            areas[i] = this.children[i].tileRange(k, rowSpan, colSpan);
        }
        return new MultiCursor(areas, this.combiner, this.context, this.cachedCursor);
    }

    @Override
    public CellRangeView trimRange(int k) {
        CellRangeView[] areas = new CellRangeView[this.children.length];
        for (int i = 0; i < this.children.length; i++) {
            areas[i] = this.children[i].trimRange(k);
        }
        return new MultiCursor(areas, this.combiner, this.context, this.cachedCursor);
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor origin) {
        return new CompositeRange(this, origin);
    }

    @Override
    public CellRangeView shiftRows(int offset) {
        CellRangeView[] areas = new CellRangeView[this.children.length];
        for (int i = 0; i < this.children.length; i++) {
            areas[i] = this.children[i].shiftRows(offset);
        }
        return new MultiCursor(areas, this.combiner, this.context, this.cachedCursor);
    }

    @Override
    public boolean isSingleCell() {
        return false;
    }

    @Override
    public CellRangeView getNumFormat(ScriptCursor origin) {
        if (!this.computed) {
            computeBounds();
        }
        GridCursor cr = new GridCursor(this, this.cachedCursor, this.minRow, this.minCol, this.maxRow, this.maxCol, this.width, this.height);
        return new ScopedWrapper(new CompositeRange(this, origin), cr, origin);
    }

    @Override
    public boolean isEmpty() {
        return this.computed;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public boolean containsIndex(int row, int column) {
        int endRow;
        int endCol;
        if (this.activeIndex < this.children.length) {
            CellRangeView dia = this.children[this.activeIndex];
            if (row == dia.getEndRow() && column == dia.getStyleIndex()) {
                return true;
            }
        }
        this.cachedResult = null;
        int extendedRow = this.width;
        int extendedCol = this.height;
        this.activeIndex = 0;
        // Each child that contains the position is flagged in inactiveMask and ranked by its (end
        // row, style index) key, starting from (width, height), in the same way as in isVisible. A
        // child that does not contain it is cleared from both masks and moves activeIndex past
        // itself when activeIndex points at it.
        for (int i = 0; i < this.children.length; i++) {
            CellRangeView dia2 = this.children[i];
            if (dia2.containsIndex(row, column)) {
                this.inactiveMask.set(i, true);
                endRow = dia2.getEndRow() - extendedRow;
                if (endRow == 0) {
                    endCol = dia2.getStyleIndex() - extendedCol;
                    endRow = endCol;
                }
                if (endRow == 0) {
                    this.activeMask.set(i, true);
                } else if (endRow > 0) {
                    this.activeMask.set(i, false);
                } else {
                    this.activeMask.set(i, true);
                    extendedRow = dia2.getEndRow();
                    extendedCol = dia2.getStyleIndex();
                    if (this.activeIndex < i) {
                        this.activeMask.setRange(this.activeIndex, i, false);
                        this.activeIndex = i;
                    }
                }
            } else {
                this.inactiveMask.set(i, false);
                this.activeMask.set(i, false);
                endRow = this.activeIndex;
                if (endRow == i) {
                    this.activeIndex = endRow + 1;
                }
            }
        }
        // activeIndex can only reach the end when no child contains the position, so this is true
        // exactly when some child does.
        return this.activeIndex < this.children.length;
    }
}

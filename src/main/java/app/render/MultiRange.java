package app.render;

import java.util.ArrayList;

/**
 * The union of several ranges, as the list operator gives it for (A1:B2,D4): the children's cells
 * are laid end to end, each child in its own row-major order, as one column. A walk visits the
 * children in turn; getRowCount() is the position in the whole list.
 */
public final class MultiRange extends AbstractView {
    public final CellRangeView[] children;
    /** offsets[i] is the position of child i's first cell in the list. */
    public final int[] offsets;
    public final int total;
    public final int order;
    public int current;
    /**
     * -1 until the walk finds its first cell.
     */
    public int position = -1;
    public boolean computed;
    public int first;
    public int last;

    public MultiRange(CellRangeView[] children) {
        this.children = children;
        this.offsets = new int[children.length];
        int sum = 0;
        for (int i = 0; i < children.length; i++) {
            // Example: children of 4 and 6 cells give offsets {0, 4} and total 10. An empty child
            // shares its offset with the next one.
            this.offsets[i] = sum;
            sum += children[i].getLength();
        }
        this.total = sum;
        // order is taken from the first child alone.
        this.order = children.length > 0 ? children[0].getLastColumnIndex() : 12;
    }

    /** The operands of a list node (nested lists flattened, left to right), each as a range. */
    public MultiRange(BinaryNode.ListNode list, ScriptCursor cursor, boolean readOnly) {
        this(collectViews(list, cursor, readOnly));
    }

    public static CellRangeView[] collectViews(Formattable list, ScriptCursor cursor, boolean readOnly) {
        ArrayList<CellRangeView> views = new ArrayList<>(4);
        addViews(list, cursor, readOnly, views);
        return views.toArray(new CellRangeView[views.size()]);
    }

    public static void addViews(Formattable f, ScriptCursor cursor, boolean readOnly, ArrayList<CellRangeView> views) {
        // An empty operand adds no cells.
        if (f == null) {
            return;
        }
        if (!(f instanceof BinaryNode.ListNode)) {
            // A non-list operand is turned into a range through getNumFormat.
            views.add(f.getNumFormat(cursor, readOnly));
            return;
        }
        BinaryNode node = (BinaryNode) f;
        // Left before right keeps the written order: (A1:B2,D4) lists A1:B2's four cells, then D4.
        addViews(node.left, cursor, readOnly, views);
        addViews(node.right, cursor, readOnly, views);
    }

    /** Index of the child holding list position row. */
    public final int childAt(int row) {
        int i = this.children.length - 1;
        // Scans down from the last child to the last one whose offset is not above row. With
        // offsets {0, 4, 4}, row 4 goes to child 2 and skips the empty child 1. A row below 0
        // gives child 0, and no children gives -1.
        while (i > 0 && this.offsets[i] > row) {
            i--;
        }
        return i;
    }

    /**
     * The first and last stored positions over all children; both stay -1 when no child has any.
     */
    public final void computeBounds() {
        // Bounds are computed once and kept. Nothing here clears computed.
        this.computed = true;
        this.first = -1;
        this.last = -1;
        for (int i = 0; i < this.children.length; i++) {
            CellRangeView child = this.children[i];
            int start = child.getArea();
            // A negative start means the child has no stored cells.
            if (start < 0) {
                continue;
            }
            if (this.first < 0) {
                // first comes from the earliest child with stored cells and last from the latest.
                // Example: offsets {0, 4}, child 0 empty and child 1 storing 1..2 give first 5 and
                // last 6.
                this.first = this.offsets[i] + start;
            }
            this.last = this.offsets[i] + child.getLastRowIndex();
        }
    }

    @Override
    public final int getStartColumn() {
        if (!this.computed) {
            computeBounds();
        }
        return this.first;
    }

    @Override
    public final int getColumnCount() {
        if (!this.computed) {
            computeBounds();
        }
        // The list is one column, so its column bounds are always 0, or -1 when nothing is stored.
        return this.first < 0 ? -1 : 0;
    }

    @Override
    public final int getCellCount() {
        if (!this.computed) {
            computeBounds();
        }
        return this.last;
    }

    @Override
    public final int getFirstRow() {
        if (!this.computed) {
            computeBounds();
        }
        return this.first < 0 ? -1 : 0;
    }

    @Override
    public final int getColumnIndex() {
        return this.total;
    }

    @Override
    public final int getSheetIndex() {
        return 1;
    }

    @Override
    public final int getLastColumnIndex() {
        return this.order;
    }

    @Override
    public final int getEndRow() {
        return this.position;
    }

    @Override
    public final int getStyleIndex() {
        return 0;
    }

    @Override
    public final void clearCache() {
        this.current = 0;
        this.position = -1;
        if (this.children.length > 0) {
            // Only the first child is reset here. Each later child is reset when the walk reaches
            // it.
            this.children[0].clearCache();
        }
    }

    @Override
    public final boolean isVisible() {
        while (this.current < this.children.length) {
            CellRangeView child = this.children[this.current];
            if (child.isVisible()) {
                // The list position is the child's offset plus the child's own position.
                this.position = this.offsets[this.current] + child.getRowCount();
                return true;
            }
            this.current++;
            if (this.current < this.children.length) {
                this.children[this.current].clearCache();
            }
        }
        return false;
    }

    @Override
    public final Formattable getFirstMatched() {
        // Valid only after isVisible() returned true, while current still names a child.
        return this.children[this.current].getFirstMatched();
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        if (this.children.length == 0) {
            return false;
        }
        // col is ignored. current and position are set so getFirstMatched() reads this row.
        this.current = childAt(row);
        this.position = row;
        return this.children[this.current].isRowVisible(row - this.offsets[this.current]);
    }

    @Override
    public final boolean isRowVisible(int index) {
        return containsIndex(index, 0);
    }

    @Override
    public final Formattable getCell(int row, int col) {
        int i = childAt(row);
        // The child is asked with the row relative to its own first cell.
        return this.children[i].cellAt(row - this.offsets[i]);
    }

    @Override
    public final CellRangeView trimRange(int column) {
        // Already a single column, so trimming gives the same view.
        return this;
    }

    @Override
    public final CellRangeView shiftRows(int row) {
        return new SingleValueCursor(this.order, getCell(row, 0));
    }

    @Override
    public final boolean isEmpty() {
        // True only when every child is empty, and true with no children.
        for (int i = 0; i < this.children.length; i++) {
            if (!this.children[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty2() {
        for (int i = 0; i < this.children.length; i++) {
            if (!this.children[i].isEmpty2()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setSparse(boolean sparse) {
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].setSparse(sparse);
        }
    }

    @Override
    public final boolean isBoundary() {
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i].isBoundary()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView[] views = new CellRangeView[this.children.length];
        for (int i = 0; i < views.length; i++) {
            // Each child is normalized so the new list's walks do not disturb this one's.
            views[i] = this.children[i].normalize();
        }
        return new MultiRange(views);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        CellRangeView[] views = new CellRangeView[this.children.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = this.children[i].resolveRange(cursor);
        }
        return new MultiRange(views);
    }
}

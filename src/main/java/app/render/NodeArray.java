/*
 * Holds one child range view per row (vertical) or per column of the cursor's anchor area, and
 * forwards each call to the slot that the cursor's current position selects. Slots start null
 * until setFormat fills them. getNumFormat and getSubset write the child's result back into its
 * slot.
 */
package app.render;

public final class NodeArray implements Series {

    public final CellRangeView[] nodes;
    public final boolean vertical;

    public NodeArray(ScriptCursor context, boolean vertical) {
        this.vertical = vertical;
        CellArea range = context.anchor;
        nodes = new CellRangeView[vertical ? range.rowCount() : range.columnCount()];
    }

    @Override
    public void reset(ScriptCursor context) {
    }

    @Override
    public CellRangeView getNumFormat(ScriptCursor context) {
        // The slot index is the cursor's offset from the anchor's start; for example, startRow 4
        // and row 6 pick slot 2 in vertical mode. A position outside the anchor gives an index
        // outside the array, and the access throws.
        int index = vertical ? context.row - context.anchor.startRow
                             : context.column - context.anchor.startColumn;

        CellRangeView node = nodes[index];
        // An empty slot is returned as null without calling any child.
        if (node == null) {
            return node;
        }

        node = node.getNumFormat(context);
        nodes[index] = node;
        return node;
    }

    @Override
    public void setFormat(ScriptCursor context, CellRangeView value) {
        nodes[vertical ? context.row - context.anchor.startRow
                       : context.column - context.anchor.startColumn] = value;
    }

    /**
     * 2 for a vertical array, 1 for a horizontal one, whatever the slot count.
     */
    @Override
    public int getCount() {
        return vertical ? 2 : 1;
    }

    @Override
    public Series getSubset(ScriptCursor context) {
        for (int i = 0; i < nodes.length; i++) {
            Series node = nodes[i];
            if (node != null) {
                // Any replaced child is marked with setSparse(true) before it takes the old
                // child's slot.
                CellRangeView subset = (CellRangeView) node.getSubset(context);
                if (subset != node) {
                    subset.setSparse(true);
                    nodes[i] = subset;
                }
            }
        }

        return this;
    }

    @Override
    public void setSparse(boolean inline) {
        for (CellRangeView node : nodes) {
            if (node != null) {
                node.setSparse(inline);
            }
        }
    }

}

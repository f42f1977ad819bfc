/*
 * Caches CellRange objects in a singly linked list and matches them by the style value of each
 * entry's cell, moving any hit to the head. fetch matches against the style key the RowCursor2's
 * store holds for a column and reuses or creates entries. find matches the column index itself and
 * leaves loading and refreshing to the inherited loadEntry and tryUpdate. peek only searches.
 * Because fetch and find recycle the fifth node on a miss, the list never grows past five nodes.
 */
package app.render;

import app.cache.Cache;

/**
 * Keeps a small most-recently-used list of CellRange entries owned by a RowCursor2; the head node
 * is always the last entry returned or loaded.
 */
public final class EntryCache extends Cache {

    /**
     * One link of the list: value is the cached range, and next is the less recently used node.
     */
    public final class Node {
        public CellRange value;
        public Node next;
    }

    public Node root;

    /**
     * Read and written only through getIndex and setIndex; the constructor starts it at -1.
     */
    public int lastKey;

    @Override
    public final void clear() {
        // Nodes are reachable only through root, so dropping it releases the whole list.
        this.root = null;
    }

    @Override
    public final int getIndex() {
        return this.lastKey;
    }

    @Override
    public final void setIndex(int i) {
        this.lastKey = i;
    }

    public EntryCache(RowCursor2 rowCursor2) {
        // The cursor passed here is later read back as store and cast to RowCursor2.
        super(3, rowCursor2);
        this.lastKey = -1;
    }

    // Most recently used entries are moved to the front; at most five nodes are searched before one is reused.
    @Override
    public final CellRange fetch(int columnIndex) {
        Node node = this.root;
        // An empty list always gets a new head built for this column.
        if (node == null) {
            this.root = new Node();
            this.root.value = new CellRange(columnIndex, (RowCursor2) store);
        } else {
            // Entries are matched on this style key; the column index is only written into the
            // entry that is returned.
            int style = ((RowCursor2) store).store.keyAt(columnIndex);
            if (node.value.cell.style != style) {
                Node next = node.next;
                // i is the position of the node being checked, starting at 2 for the node after
                // the head.
                int i = 2;
                while (true) {
                    Node previous = node;
                    node = next;
                    if (node == null) {
                        Node node5 = new Node();
                        CellRange created = node5.value = new CellRange(columnIndex, (RowCursor2) store);
                        node5.next = this.root;
                        this.root = node5;
                        return created;
                    }
                    CellRange cellData = node.value;
                    CellValue3 cellValue3 = cellData.cell;
                    if (cellValue3.style == style) {
                        // Unlinks the hit and splices it in front of the head, then refreshes it
                        // in place.
                        previous.next = node.next;
                        node.next = this.root;
                        this.root = node;
                        cellData.index = columnIndex;
                        // The entry's cell is replaced by what readValue returns for the new
                        // column, given the old cell.
                        cellData.cell = ((RowCursor2) store).store.readValue(columnIndex, 7, cellValue3);
                        return this.root.value;
                    }
                    if (i >= 5) {
                        // On the fifth node with no match, the tail is cut here and this node is
                        // reused with a fresh CellRange, so the count stays at five.
                        previous.next = null;
                        CellRange created = node.value = new CellRange(columnIndex, (RowCursor2) store);
                        node.next = this.root;
                        this.root = node;
                        return created;
                    }
                    next = node.next;
                    i++;
                }
            }
            // A head that already matches keeps its place; only its column index and cell are
            // refreshed.
            CellRange cellData = node.value;
            cellData.index = columnIndex;
            CellValue3 cellValue3 = cellData.cell;
            cellData.cell = ((RowCursor2) store).store.readValue(columnIndex, 7, cellValue3);
        }
        return this.root.value;
    }

    @Override
    public final CellRange find(int columnIndex, boolean updateCached, boolean directM4Load) {
        Node node = this.root;
        if (node == null) {
            // If the load returns null, the list stays empty.
            CellRange cellData = loadEntry(columnIndex, updateCached, directM4Load);
            if (cellData == null) {
                return null;
            }
            this.root = new Node();
            this.root.value = cellData;
        } else if (node.value.cell.style == columnIndex) {
            // A head that fails tryUpdate is dropped from the list and null is returned.
            if (!tryUpdate(this.root.value, columnIndex, updateCached, directM4Load)) {
                this.root = this.root.next;
                return null;
            }
        } else {
            Node next = node.next;
            int i = 2;
            while (true) {
                Node previous = node;
                node = next;
                if (node == null) {
                    // A miss on a list shorter than five prepends a new node; a null load leaves
                    // the list untouched.
                    CellRange cellData = loadEntry(columnIndex, updateCached, directM4Load);
                    if (cellData == null) {
                        return null;
                    }
                    Node node5 = new Node();
                    node5.next = this.root;
                    node5.value = cellData;
                    this.root = node5;
                    return cellData;
                }
                if (node.value.cell.style == columnIndex) {
                    if (tryUpdate(node.value, columnIndex, updateCached, directM4Load)) {
                        previous.next = node.next;
                        node.next = this.root;
                        this.root = node;
                        return node.value;
                    }
                    // A matching node that fails tryUpdate is unlinked and discarded, and no
                    // replacement is loaded.
                    previous.next = node.next;
                    return null;
                }
                if (i >= 5) {
                    // The load happens before the tail is cut, so a null result leaves all five
                    // nodes in place.
                    CellRange cellData = loadEntry(columnIndex, updateCached, directM4Load);
                    if (cellData == null) {
                        return null;
                    }
                    previous.next = null;
                    node.value = cellData;
                    node.next = this.root;
                    this.root = node;
                    return cellData;
                }
                next = node.next;
                i++;
            }
        }
        return this.root.value;
    }

    @Override
    public final CellRange peek(int columnIndex) {
        Node node = this.root;
        if (node == null) {
            return null;
        }
        if (node.value.cell.style == columnIndex) {
            return node.value;
        }
        while (true) {
            Node node2 = node.next;
            if (node2 == null) {
                return null;
            }
            if (node2.value.cell.style == columnIndex) {
                node.next = node2.next;
                node2.next = this.root;
                this.root = node2;
                return node2.value;
            }
            node = node2;
        }
    }
}

package app.render;

import java.util.ArrayList;

/**
 * Table of the external workbooks a formula links to.
 */
public final class LinkTable {
    public ArrayList<RowCell> items;

    public LinkTable(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public final RowCell get(int index) {
        return this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }
}

package app.render;

import java.util.ArrayList;

/**
 * The merged cell areas of a sheet.
 */
public final class MergeList {
    public ArrayList<CellArea> items = new ArrayList<>();

    public final int count() {
        return this.items.size();
    }

    public final CellArea item(int index) {
        return this.items.get(index);
    }
}

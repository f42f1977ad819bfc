package app.render;

import java.util.ArrayList;

/**
 * The linked workbooks of a workbook, numbered from 1 in formulas.
 */
public final class ItemListHolder {
    public ArrayList items = new ArrayList();

    public final int size() {
        return this.items.size();
    }
}

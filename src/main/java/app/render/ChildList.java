/*
 * Inherited item list read as LayoutSystem elements by getItem, kept together with its owning
 * worksheet.
 */
package app.render;

import java.util.List;

public final class ChildList extends BaseList {
    public Worksheet2 owner;

    public final LayoutSystem getItem(int i) {
        List children = this.items;
        return (LayoutSystem) children.get(i);
    }

    public ChildList(Worksheet2 worksheet, int i) {
        super(0);
        this.owner = worksheet;
    }
}

/*
 * Holds ListItem elements in the base list's items, with a kind fixed at construction; getItem
 * casts the element at index n, and remove defers to the base list for every kind.
 */
package app.render;

public final class ItemList2 extends BaseList {
    public final int kind;

    public ItemList2(final int kind) {
        super(0);
        this.kind = kind;
    }

    public final ListItem getItem(final int n) {
        return (ListItem) items.get(n);
    }

    @Override
    public final void remove(int n) {
        switch (this.kind) {
            case 0:
                final ListItem listItem = (ListItem) this.items.get(n);
                super.remove(n);
                return;
            default:
                super.remove(n);
        }
    }
}

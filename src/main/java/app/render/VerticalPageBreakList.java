package app.render;

/**
 * List of the sheet's vertical page breaks.
 */
public final class VerticalPageBreakList extends BaseList {
    public VerticalPageBreakList() {
        super(0);
    }

    public final Item getItem(int i) {
        return (Item) this.items.get(i);
    }
}

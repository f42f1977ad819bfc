package app.render;

/**
 * List of the sheet's vertical page breaks.
 */
public final class ListUnit3 extends BaseList {
    public ListUnit3() {
        super(0);
    }

    public final Item getItem(int i) {
        // An entry that is not an Item throws ClassCastException.
        return (Item) this.items.get(i);
    }
}

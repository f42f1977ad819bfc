package app.render;

/**
 * A sheet's page breaks.
 */
public final class RowBreakList extends BaseList {

    public RowBreakList() {
        super(0);
    }

    public final RowBreak getElement(int index) {
        return (RowBreak) this.items.get(index);
    }
}

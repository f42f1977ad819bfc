package app.render;

/**
 * A sheet's page breaks.
 */
public final class TagList extends BaseList {

    public TagList() {
        super(0);
    }

    public final Tag getElement(int index) {
        // The entry at index is read back as a Tag. Valid indexes run from 0 to count - 1.
        return (Tag) this.items.get(index);
    }
}

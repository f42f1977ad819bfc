package app.render;

/**
 * The document's bookmarks (ValueHolder3 entries).
 */
public final class BookmarkList extends ItemList {
    public BookmarkList() {
        super(0);
    }
}

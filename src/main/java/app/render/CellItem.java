package app.render;

/**
 * An item of a list box or tree: its text, value, flags, child items and parent.
 */
public interface CellItem {
    String getName();

    void setIndex(int type);

    boolean isFlagged();

    boolean isEnabled();

    Object getValue();

    /**
     * Child items come back as an ItemStore, not as CellItem values.
     */
    ItemStore getChild();

    void setVisible(boolean flagged);

    CellItem copy();

    void setLabel(String text);

    void setActive(boolean ready);

    int getCount();

    boolean isReady();
}

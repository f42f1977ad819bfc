package app.render;

/**
 * Container of chart items: creates and returns its children and holds the primary and secondary
 * styles.
 */
public interface ItemContainer {
    WriterState getChild(int index);

    /**
     * wrapperType selects what is created; the new item comes back as a WriterState.
     */
    WriterState createItem(int wrapperType);

    ItemStore getPrimaryStyle();

    ItemStore getSecondaryStyle();
}

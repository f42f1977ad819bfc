package app.render;

/**
 * A container of chart writer states (ElementList): it makes and hands out its children and gives
 * the trees its output and input are kept in. The Page/Settings twin of ItemContainer.
 */
public interface ChildContainer {
    /**
     * Makes a child of the given kind; getChild reaches children by index.
     */
    WriterState createChild(int kind);

    ItemStore getOutputTree();

    ItemStore getInputTree();

    WriterState getChild(int index);
}

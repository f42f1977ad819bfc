package app.render;

/**
 * An equation node of type 19, holding its children.
 */
public final class PictureNode extends ContainerNode {
    public PictureNode(int type, CellNode node, TextDocument document) {
        // The type is passed on as given; nothing here requires 19.
        super(type, node, document);
    }
}

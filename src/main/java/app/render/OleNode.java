package app.render;

/**
 * An equation node of type 20, holding its children.
 */
public final class OleNode extends ContainerNode {
    public OleNode(int type, CellNode node, TextDocument document) {
        // Nothing here checks that type is 20; it is passed on as given.
        super(type, node, document);
    }
}

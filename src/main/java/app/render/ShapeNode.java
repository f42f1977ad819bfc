package app.render;

/**
 * An equation node of type 3, 4, 6, 7, 9, 12 or 17, holding its children.
 */
public final class ShapeNode extends ContainerNode {
    /**
     * The type goes to ContainerNode unchecked; callers pass one of the listed types.
     */
    public ShapeNode(int type, CellNode node, TextDocument document) {
        super(type, node, document);
    }
}

package app.render;

/**
 * An equation node of type 11 (ContainerNode.createChild), holding its children.
 */
public final class ArrowNode extends ContainerNode {
    /**
     * The type is passed on as given; this class adds nothing of its own.
     */
    public ArrowNode(int type, CellNode node, TextDocument document) {
        super(type, node, document);
    }
}

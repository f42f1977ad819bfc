package app.render;

/**
 * An equation node of type 2 (ContainerNode.createChild), holding its children.
 */
public final class GroupNode extends ContainerNode {
    /**
     * type is passed on as given; nothing here checks that it is 2.
     */
    public GroupNode(int type, CellNode node, TextDocument document) {
        super(type, node, document);
    }
}

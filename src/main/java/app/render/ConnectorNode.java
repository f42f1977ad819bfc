package app.render;

/**
 * An equation node of type 15 (ContainerNode.createChild), holding its children.
 */
public final class ConnectorNode extends ContainerNode {
    public ConnectorNode(int type, CellNode node, TextDocument document) {
        super(type, node, document);
    }
}

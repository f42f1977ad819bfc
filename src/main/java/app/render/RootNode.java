package app.render;

/**
 * The top equation node, type 0 (ContainerNode.createChild), holding its children; source is what
 * it was read from (null when built in code).
 */
public final class RootNode extends ContainerNode {
    public Object source;

    public RootNode(TextDocument document, CellNode parent, Object source) {
        // Type 0 marks the top node for ContainerNode. source may be null.
        super(0, parent, document);
        this.source = source;
    }
}

package app.render;

/**
 * A table (matrix) node of an equation.
 */
public final class TableNode extends ContainerNode {
    public TableNode(int type, CellNode node, TextDocument document) {
        // The type, node and document are passed to ContainerNode unchanged.
        super(type, node, document);
    }
}

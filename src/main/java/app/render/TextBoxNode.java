package app.render;

/**
 * A text box node of an equation.
 */
public final class TextBoxNode extends ContainerNode {
    public TextBoxNode(int type, CellNode node, TextDocument document) {
        // The type, node and document are passed to ContainerNode unchanged.
        super(type, node, document);
    }
}

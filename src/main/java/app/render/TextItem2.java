package app.render;

// Container node carrying a text string
public final class TextItem2 extends ContainerNode
{
    /**
     * Starts as an empty string, so text is not null until something assigns null.
     */
    public String text = "";

    public TextItem2(int size, CellNode owner, TextDocument doc) {
        super(size, owner, doc);
    }
}

package app.render;

/**
 * Mutable state holder for parsing; every field except the parser starts as null.
 */
public final class ParseContext {
    public ParagraphProps tokenType;
    public WorkbookVersion result;
    public TextStyle operand;
    public LayoutSystem parser;
    public ElementState operator;

    public ParseContext(LayoutSystem parser) {
        this.parser = parser;
    }
}

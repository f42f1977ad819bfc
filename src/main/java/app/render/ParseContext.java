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
    /** The workbook whose names and external books name tokens resolve in. */
    public Workbook2 workbook;

    public ParseContext(LayoutSystem parser) {
        this.parser = parser;
    }

    /**
     * The tokens of a formula for its copy (a rule, an axis value) in the target of map: a fresh
     * array, converted to the target's token format and with name and external-sheet indexes
     * remapped by BytecodeRewriter (a plain copy without a map or within one book).
     */
    public static byte[] copyTokens(byte[] tokens, Bounds map) {
        return BytecodeRewriter.rewrite(tokens, map);
    }
}

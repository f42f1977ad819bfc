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
     * array of the same bytes. Within one book (SheetWriter2's case) they stand unchanged; name
     * and external-sheet indexes are not remapped here for a copy into another book.
     */
    public static byte[] copyTokens(byte[] tokens, Bounds map) {
        if (tokens == null) {
            return null;
        }
        byte[] copy = new byte[tokens.length];
        System.arraycopy(tokens, 0, copy, 0, tokens.length);
        return copy;
    }
}

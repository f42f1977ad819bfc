package app.render;

/**
 * Evaluates a chart formula that is not only references (FormulaValue2.getCellValues): the tokens
 * become the calculation's node tree for the cursor, as a cell's own tokens do.
 */
public final class CellResolver {
    private CellResolver() {
    }

    /**
     * The formula's node (its value or range comes from getNumFormat / getPrevious), or null when
     * there are no tokens. end: where the tokens end, or -1 when their length is stored in front.
     */
    public static Formattable lookupValue(ScriptCursor cursor, byte[] tokens, int end) {
        if (tokens == null) {
            return null;
        }
        BlockWriter reader = cursor.createBuffer();
        reader.loadData(tokens, 0, end);
        // Tokens with nothing to read give null, just as null tokens do, so TokenEvaluator never
        // starts on an empty stream.
        if (!reader.hasMore()) {
            return null;
        }
        // Evaluation starts at the first token.
        return new TokenEvaluator(cursor, reader, 0).result();
    }
}

package app.render;

/**
 * Reads the formula text of a chart value (a series' values, categories or name) into it.
 */
public final class Parser {

    /**
     * Sets the value's tokens from the formula text: parsed by the callback when one is given,
     * else by a parser on the chart's own sheet, so that the text reads back through getText.
     */
    public static void parse(String description, FormulaValue2 value, Callback callback) {
        byte[] tokens;
        // A given callback does all the parsing; the sheet's own parser is used only without one.
        if (callback != null) {
            tokens = callback.parseFormula(description);
        } else {
            tokens = new FormulaParser(value.context.rootContainer).parseFormula(description, false);
        }
        // Only the tokens are stored on the value; the text itself is not kept.
        value.formulaBytes = tokens;
    }
}

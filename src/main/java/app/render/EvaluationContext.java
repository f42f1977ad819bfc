package app.render;

/**
 * How a formula of a conditional-format rule is parsed while the rule is copied (XlsSheetWriter):
 * the rule's formula parser, and whether the text may refer to other workbooks
 * (externalReferences; a rule's second formula is parsed without them).
 */
public final class EvaluationContext {
    public final FormulaParser parser;
    public boolean externalReferences = true;

    public EvaluationContext(FormulaParser parser) {
        this.parser = parser;
    }

    /** The tokens of text, parsed by the rule's parser. */
    public final byte[] parseFormula(String text) {
        return this.parser.parseFormula(text, false);
    }
}

package app.render;

import app.stream.PlatformInfo;

public final class FormulaSettings {

    static {
        // The result of this lookup is not kept.
        "OLD".equals(PlatformInfo.getSystemProperty("Aspose.Cells.FormulaEngine"));
    }

    public boolean autoCalc = true, autoRecalc = true, iterative = true;
    public FlaggedText calcChain = new FlaggedText();
    /** Cleared while a constant sub-expression is folded (ScriptCursor), set again after it. */
    public boolean strict = true;
    /** Lotus-style evaluation: TRUE/FALSE met in a numeric context count as 1/0 (off, as in Excel). */
    public boolean booleansAsNumbers = false;

    public FormulaSettings() {
    }

    public boolean treatBooleansAsNumbers() {
        return this.booleansAsNumbers;
    }

}

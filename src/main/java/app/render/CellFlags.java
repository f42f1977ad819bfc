package app.render;

/**
 * How a range hands its cells to a function that collects numbers (evaluateValues, computeMatrix):
 * whether cells are read at all (shrinkToFit), whether text stands as an error (indented) with
 * the value that replaces it, the error given for a cell without a number, the coercion kind passed
 * to getBorder, and whether a cell that gives no value is skipped (wrapText). One object is shared
 * along an evaluation, so callers that change wrapText set it back.
 */
public class CellFlags {
    public boolean shrinkToFit;
    public boolean indented;
    public ErrorConstant textValue;
    public ErrorConstant errorValue;
    public int patternIndex;
    public boolean wrapText;

    public final boolean isShrinkToFit() {
        return this.shrinkToFit;
    }

    public final boolean isIndented() {
        return this.indented;
    }

    /**
     * Returns textValue, the value that stands in for text when indented is set.
     */
    public final ErrorConstant getVerticalAlign() {
        return this.textValue;
    }

    /**
     * Returns errorValue, the error given for a cell without a number.
     */
    public final ErrorConstant getHorizontalAlign() {
        return this.errorValue;
    }

    public final int getPatternIndex() {
        return this.patternIndex;
    }

    public final boolean isWrapText() {
        return this.wrapText;
    }

    public final void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }
}

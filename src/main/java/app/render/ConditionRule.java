package app.render;

/**
 * One rule of a conditional format (an entry of ConditionalFormat.rules): its type (0 cell value,
 * 1 expression, 2 colour scale, 3 data bar, 4 icon set, ...), the comparison operator, its one or
 * two formulas as token bytes, the cell format it applies (formatIndex once the workbook has
 * registered it), and the settings of the colour-scale, data-bar, icon-set, average and top-N
 * rule types.
 */
public final class ConditionRule {
    public ConditionalFormat owner;
    public int type;
    public int operator;
    public int priority;
    public boolean stopIfTrue;
    public int timePeriod;
    public byte[] formula1;
    public byte[] formula2;
    public CellFormat format;
    public int formatIndex;
    public ToggleState aboveAverage;
    public Options top10;
    public StyleCache colorScale;
    public DrawingContext dataBar;
    public ProgressTracker iconSet;
    /**
     * For the rule types the .xls CF record cannot name (5 and up: top-N, above average, text and
     * date rules ...), the tokens of the expression that stands for the rule there; null if none.
     */
    public byte[] data;

    public ConditionRule(ConditionalFormat owner) {
        this.owner = owner;
    }

    public CellFormat getFormat() {
        return format;
    }

    /**
     * Whether the rule goes into the Excel 2010 extension list: an icon set of the 2010 kinds (17
     * 3 stars, 18 3 triangles, 19 5 boxes) or a custom one (21, ProgressTracker.getValue); with
     * withDataBars also a data bar, which is written in both lists (its 2010 settings in the
     * extension). ConditionalFormat.countTrue counts them; a group with some is split (TrackList).
     */
    public boolean appliesTo(boolean withDataBars) {
        if (type == 4 && iconSet != null && iconSet.getValue() >= 17) {
            return true;
        }
        return withDataBars && type == 3;
    }

    /** The icon-set settings of the rule (made on first use); their value is the icon set type. */
    public ProgressTracker getSettings() {
        if (iconSet == null) {
            iconSet = new ProgressTracker(this);
        }
        return iconSet;
    }

    /** Formula 1 (or 2 with second) as text, through the given builder. */
    public String getFormula(FormulaTextBuilder builder, boolean second) {
        return builder.toFormula(second ? formula2 : formula1);
    }

    /** The tokens of formula text parsed in the given context (a rule copied into another book). */
    public byte[] parseFormula(String formula, EvaluationContext context) {
        return context.parseFormula(formula);
    }

    /** Sets the first formula from its text, parsed on the formatting's sheet. */
    public void setFormula1(String formula) {
        formula1 = formula == null ? null : owner.formulaContext.parseFormula(formula, false);
        owner.cachedResult = null;
    }

    /** The text ("=...") of formula tokens of this rule, relative to the formatting's top-left cell. */
    public String toFormulaString(byte[] tokens) {
        int[] corner = owner.getMinCorner();
        return new FormulaDecoder3(owner.context.workbook).decode(tokens, corner == null ? 0 : corner[0], corner == null ? 0 : corner[1], true);
    }
}

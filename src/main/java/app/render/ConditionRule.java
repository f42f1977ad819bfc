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

    public ConditionRule(ConditionalFormat owner) {
        this.owner = owner;
    }

    public CellFormat getFormat() {
        return format;
    }
}

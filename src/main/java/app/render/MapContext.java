package app.render;

/**
 * One series of a chart, as the chart's series chain holds it: its values, categories, bubble
 * sizes and name (primary, secondary, tertiary and label), its place in the chain, its own data
 * points (children) and the state of its data labels (dataItem).
 */
public final class MapContext {
    public int index;
    public FormulaValue2 primary;
    public FormulaValue2 secondary;
    public FormulaValue2 tertiary;
    public FormulaValue2 label;
    public ItemList children;
    public CellStyle dataItem;
}

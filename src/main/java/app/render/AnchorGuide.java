package app.render;

/**
 * A BIFF chart axis of a LayoutSystem: axis 0 (category), 1 (value) or 2 (series), primary or
 * secondary (LayoutSystem.setGuide places it by both). Holds the axis title label, the axis line
 * and the title layout whose format records are collected before the chart is written.
 */
public final class AnchorGuide {
    public LayoutSystem layout;
    public int axis;
    public GuideLabel label;
    public StyledElement line;
    public SizedCellLayout titleLayout;
    public int tickCount;
    public boolean hasSecondaryLine;
    /** Axis kind of the scale records: 0 category, 1 value, 2 date. */
    public int axisType;
    /** The scale; min and max hold a Double or a Date, each unused while its auto flag is set. */
    public Object min;
    public Object max;
    public boolean autoMin;
    public boolean autoMax;
    public double majorUnit;
    public double minorUnit;
    public boolean autoMajorUnit;
    public boolean autoMinorUnit;
    /** Date-axis units: 0 days, 1 months, 2 years. */
    public int majorUnitScale;
    public int minorUnitScale;
    public int baseUnit;
    public boolean autoBaseUnit;
    /** Where the other axis crosses: 1 at the maximum, 3 at crossesValue. */
    public int crossesType;
    public double crossesValue;
    public boolean logScale;
    public boolean reverse;
    /** Category-axis range record: label and tick-mark intervals, crossing flags. */
    public int heightCode;
    public int markInterval;
    public int crossMode;
    public boolean enabled;
    /** Tick record codes (RecordBuilder.applyAlignment): major and minor tick marks, label position. */
    public int horizontalAlign;
    public int verticalAlign;
    public int textFlow;
    public TickLabelFormat labelFormat;

    public AnchorGuide(int axis, LayoutSystem layout, boolean primary) {
        this.axis = axis;
        this.layout = layout;
    }

    public final GuideLabel getLabel() {
        return this.label;
    }

    public final StyledElement getLine() {
        return this.line;
    }
}

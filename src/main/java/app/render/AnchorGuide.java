package app.render;

import java.util.ArrayList;

/**
 * A BIFF chart axis of a LayoutSystem: axis 0 (category), 1 (value) or 2 (series), primary or
 * secondary (LayoutSystem.setGuide places it by both). Holds the axis title label, the axis line
 * and the title layout whose format records are collected before the chart is written.
 */
public final class AnchorGuide extends LayoutHost {
    /**
     * Where the axis lies, which turns its title's offset into the axis' own direction
     * (AnchorRecord): 0 left, 1 right, 2 bottom, 3 top. The category axis lies at the bottom
     * (secondary: top), the value axis at the left (secondary: right), the series axis at the bottom.
     */
    public int rotation;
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
    /** The owning chart; the same object as layout. */
    public LayoutSystem chart;
    /** Axis kind as the option records see it: the axis number (0 category, 1 value, 2 series). */
    public int kind;
    /** The tick record is written even for the chart types that leave it out by default. */
    public boolean formatted;
    public boolean inverted;
    public boolean hidden;
    /** How the axis crosses its partner on the secondary side: 0 auto, 1 at the maximum. */
    public int crossing;
    /** Records kept from a read file that this model does not hold (byte[] payloads), written back as they were. */
    public ArrayList rawRecords;
    public ArrayList labelRecords;
    public byte[] labelExtra;
    /** The axis line was set by the file (else the default axis line record is written). */
    public boolean lineDefined;
    /** Axis line, major and minor gridline formats; null until set. */
    public ParagraphProps majorGrid;
    public ParagraphProps dropLineData;
    public ParagraphProps hiLoData;
    /** Display units: the unit code (0 none), whether its label is shown, and the label. */
    public int legendType;
    public boolean legendAuto;
    public DisplayUnitsSection legend;
    /** The axis title, and the axis its object link names: 0 category, 1 value, 2 series. */
    public SizedCellLayout trendLine;
    public int trendStyle;

    /**
     * primary only affects rotation; the axis number alone fills axis, kind and trendStyle.
     */
    public AnchorGuide(int axis, LayoutSystem layout, boolean primary) {
        this.axis = axis;
        this.layout = layout;
        // Value axis: left (0) as primary, right (1) as secondary. Category axis: bottom (2) as
        // primary, top (3) as secondary. Any other axis, such as series, lies at the bottom (2)
        // either way.
        this.rotation = axis == 1 ? (primary ? 0 : 1) : (axis == 0 && !primary ? 3 : 2);
        this.chart = layout;
        this.kind = axis;
        // trendStyle starts as the axis number, so the title's object link names this axis until
        // changed.
        this.trendStyle = axis;
    }

    public final boolean isVisible() {
        return !this.hidden;
    }

    public final ParagraphProps getGridLine() {
        // Created on first use, so calling this makes a gridline exist; read majorGrid directly to
        // test whether one was set.
        if (this.majorGrid == null) {
            this.majorGrid = new ParagraphProps(this.layout, this);
        }
        return this.majorGrid;
    }

    public final ParagraphProps getDropLineFormat() {
        // Created on first use, like the gridline; read dropLineData directly to test whether one
        // was set.
        if (this.dropLineData == null) {
            this.dropLineData = new ParagraphProps(this.layout, this);
        }
        return this.dropLineData;
    }

    public final ParagraphProps getHiLoFormat() {
        // Created on first use, like the gridline; read hiLoData directly to test whether one was
        // set.
        if (this.hiLoData == null) {
            this.hiLoData = new ParagraphProps(this.layout, this);
        }
        return this.hiLoData;
    }

    /**
     * Makes target (a secondary axis) look like this one: the same scale, ticks, number format,
     * lines and visibility. The copy context is the one the caller copies the chart with.
     */
    public final void applyTo(AnchorGuide target, Bounds bounds) {
        // Object fields are assigned, not copied: target then shares min, max, labelFormat and the
        // three line formats with this axis, so a later change to one of them shows on both.
        // label, line, titleLayout, rotation, axis and kind are left as the target had them.
        target.axisType = this.axisType;
        target.min = this.min;
        target.max = this.max;
        target.autoMin = this.autoMin;
        target.autoMax = this.autoMax;
        target.majorUnit = this.majorUnit;
        target.minorUnit = this.minorUnit;
        target.autoMajorUnit = this.autoMajorUnit;
        target.autoMinorUnit = this.autoMinorUnit;
        target.majorUnitScale = this.majorUnitScale;
        target.minorUnitScale = this.minorUnitScale;
        target.baseUnit = this.baseUnit;
        target.autoBaseUnit = this.autoBaseUnit;
        target.crossesType = this.crossesType;
        target.crossesValue = this.crossesValue;
        target.logScale = this.logScale;
        target.reverse = this.reverse;
        target.horizontalAlign = this.horizontalAlign;
        target.verticalAlign = this.verticalAlign;
        target.textFlow = this.textFlow;
        target.labelFormat = this.labelFormat;
        target.inverted = this.inverted;
        // hidden is copied too, so hiding this axis before the call hides the target as well.
        target.hidden = this.hidden;
        target.majorGrid = this.majorGrid;
        target.dropLineData = this.dropLineData;
        target.hiLoData = this.hiLoData;
        target.legendType = this.legendType;
        target.legendAuto = this.legendAuto;
    }

    public final GuideLabel getLabel() {
        return this.label;
    }

    public final StyledElement getLine() {
        return this.line;
    }
}

/*
 * Holds the scale, tick, label and line settings of one chart axis, along with the format objects
 * that draw it. The constructor gives every setting its default. It also builds the owned Line,
 * SectionState, TextSection, PageSetup and Title objects, all against the same DiagramNode.
 * Callers change settings through the SettingsStore setters, several of which also clear an
 * automatic flag so that a pinned value is kept. The getRaw* readers and clampValue then give
 * values in log space when logScale is set. dispose releases the owned objects at most once.
 */
package app.render;

import java.util.ArrayList;

import app.draw.ChartDrawUtils;

public final class ChartAxis2 implements SettingsStore {

    public DiagramNode sheet;
    public int axisType;
    public boolean enabled;
    public Line lineFormat;
    public SectionState textFormat;
    public boolean hasTitle;
    public int majorTick, minorTick, labelPosition;
    public Line majorLine, minorLine;
    public TextSection labels;

    public boolean autoMax, autoMin, logScale;
    public boolean autoCross;
    public boolean crossed, autoMajor, visible = true;
    public double maxValue;
    public double minimum;
    public double majorUnit;
    public int baseUnit, labelOffset;
    public int tickStyle, decimals = 0, tickSpacing, labelSpacing;
    public boolean visibleFlag;
    public float marginLeft, marginTop, marginRight, marginBottom, padding, spacing;
    public boolean autoScale = true, userSet = false;
    public int lineWidthPt = 3;
    public int textAlign;
    public int tickLabelSkip;
    public int fontSize;
    public PageSetup tick;
    public Title titleObj;
    public double crossAt;
    /** Room the labels at the two ends of the axis need beyond its ends (PositionCalc sets them). */
    public float startPadding;
    public float endPadding;
    public double axisValue;
    public ArrayList children;
    public boolean reversed = false;
    public boolean crossing = false;
    public int displayUnit;
    public boolean inverse = false, labelsShown = false, gridShown = false, disposed = false;

    public double scaleMin, scaleMax, rangeStart, rangeEnd;
    public int numberFormat;
    /** Set by the layout (chart.AxisLayout.applyBreakFlags): type-60 series with others, or only those. */
    public boolean hasMixedTypes, onlyBreaks;
    /** The widest and the tallest tick label, in pixels, as the layout last measured them (DateUtils.measureValueLabels / measureLabels). */
    public float tickLabelWidth, tickLabelHeight;
    /** Hidden-item flag of a category axis: when set, custom (pending) labels are not taken; nothing sets it, so false. */
    public boolean ignoreHidden;
    /** A category axis whose slot count is its maximum rather than the item count; nothing sets it, so false. */
    public boolean fixedCount;

    /**
     * Assigns every field again, including those that already have initializers, then builds the
     * objects this axis owns, each bound to the given sheet: the axis line, text format, major and
     * minor gridlines, labels, tick layout and title. The automatic flags (autoMax, autoMin,
     * autoMajor, autoCross) all start on, so the scale stays automatic until a setter pins a
     * value.
     */
    public ChartAxis2(final DiagramNode sheet, final int axisType) {
        super();

        new ArrayList<>();
        this.marginLeft = 0.0f;
        this.marginTop = 0.0f;
        this.marginRight = 0.0f;
        this.marginBottom = 0.0f;
        this.padding = 0.0f;
        this.spacing = 0.0f;
        this.tickStyle = 0;
        this.autoScale = true;
        this.userSet = false;
        this.lineWidthPt = 3;
        this.reversed = false;
        this.crossing = false;
        this.inverse = false;
        this.labelsShown = false;
        this.gridShown = false;
        this.disposed = false;
        this.sheet = sheet;
        this.axisType = axisType;
        this.enabled = true;
        this.lineFormat = new Line(sheet);
        this.textFormat = new SectionState(sheet);
        this.majorTick = 1;
        this.minorTick = 1;
        this.labelPosition = 0;
        // The minor gridline always gets line type 0. The major gridline gets type 0 for axis
        // types 0, 2, 3 and 4; for type 1 or any other type it keeps whatever Line's constructor
        // set.
        this.majorLine = new Line(sheet);
        (this.minorLine = new Line(sheet)).lineType = 0;
        if (axisType == 0 || axisType == 2) {
            this.majorLine.lineType = 0;
        }
        else if (axisType != 1) {
            if (axisType == 3) {
                this.majorLine.lineType = 0;
            }
            else if (axisType == 4) {
                this.majorLine.lineType = 0;
            }
        }
        this.labels = new TextSection(sheet, this, 9);
        this.logScale = false;
        this.crossed = false;
        this.hasTitle = true;
        this.tickLabelSkip = 3;
        this.majorUnit = 0.0;
        this.baseUnit = 1;
        this.maxValue = 0.0;
        this.labelOffset = 2;
        this.axisValue = 0.0;
        this.displayUnit = 1;
        this.crossAt = 0.0;
        this.numberFormat = 2;
        this.tick = new PageSetup(this);
        this.tickSpacing = 1;
        this.visibleFlag = true;
        this.labelSpacing = 1;
        this.autoCross = true;
        this.autoMax = true;
        this.autoMin = true;
        this.autoMajor = true;
        this.children = new ArrayList();
        this.fontSize = 4;
        this.textAlign = 3;
        this.titleObj = new Title(sheet, this);
    }

    /** A value on the axis scale: its base-10 logarithm on a log axis. */
    public final double transform(final double value) {
        return this.logScale ? Math.log10(value) : value;
    }

    /**
     * Caps the value at the raw maximum, then raises it to at least the raw crossing value, so the
     * lower bound wins when the two conflict. Example on a linear axis with maxValue 10 and
     * crossAt 0: 15 gives 10, -3 gives 0 and 4 stays 4. Both bounds come from the getRaw* readers,
     * so on a log axis they are in log space while the value is used as passed.
     */
    public double clampValue(final double value) {
        double min = value;
        if (value > getRawMaxValue()) {
            min = getRawMaxValue();
        }
        if (min < getRawCrossAt()) {
            min = getRawCrossAt();
        }
        return min;
    }

    /**
     * Returns 0 when the tick layout has no cache. Otherwise it scales the cached value through
     * the canvas font scaler, rounds it up, takes a fifth of that rounded to the nearest integer,
     * and never goes below 2. Example: 23.4 becomes 24, then 4.8 + 0.5 truncates to 5; 6 gives 1.2
     * + 0.5, which truncates to 1 and is raised to 2.
     */
    public int computeTickCount() {
        if (this.tick.getCache() != null) {
            final double extent = this.sheet.canvas.fontScaler.scale(this.tick.getCache());
            final int mode = ArrayUtils.value;
            int n = (int) ((int) Math.ceil(extent) * 0.2f + 0.5);
            if (n < 2) {
                n = 2;
            }
            return n;
        }
        return 0;
    }

    /**
     * Picks one of the sheet's port axes by axis type: 0 gives rightPort, 1 leftPort, 2 headerPort
     * and 3 sidePort. Type 4 or any other type gives null, which callers must handle.
     */
    public ChartAxis2 getParentAxis() {
        final int axisType = this.axisType;
        if (axisType == 0) {
            return this.sheet.rightPort;
        }
        if (axisType == 2) {
            return this.sheet.headerPort;
        }
        if (axisType == 1) {
            return this.sheet.leftPort;
        }
        if (axisType == 3) {
            return this.sheet.sidePort;
        }
        return null;
    }

    /**
     * Runs once: after the first call the disposed flag turns later calls into no-ops. The owned
     * tick layout, labels and title are released only when b is true; with false, only the flag is
     * set.
     */
    public void dispose(final boolean b) {
        if (!this.disposed) {
            if (b) {
                if (this.tick != null) {
                    this.tick.dispose(true);
                }
                if (this.labels != null) {
                    this.labels.close(true);
                }
                if (this.titleObj != null) {
                    this.titleObj.dispose(true);
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Passes false, so the collector path only marks the axis disposed without releasing its
     * children; disposeNow is the path that releases them.
     */
    @Override
    public final void finalize() {
        this.dispose(false);
    }

    /**
     * Does nothing while hasTitle is false. Otherwise it releases the label model and settings,
     * but only when the labels hold text. It then refreshes the text, line and gridline formats,
     * releases the title view, and replaces tick.style with what ChartDrawUtils.cloneValue returns
     * for it.
     */
    public void clearCaches() {
        if (!this.hasTitle) {
            return;
        }
        final TextSection labels = this.labels;
        if (labels.hasText()) {
            labels.model.release();
            labels.settings.clear();
        }
        this.textFormat.refresh();
        this.lineFormat.refresh();
        this.titleObj.view.release();
        this.majorLine.refresh();
        this.minorLine.refresh();
        final PageSetup tick = this.tick;
        tick.style = ChartDrawUtils.cloneValue(tick.style);
    }

    @Override
    public void setTitle(final String s) {
    }

    public boolean isVisibleFlag() {
        return this.visibleFlag;
    }

    /**
     * Each getRaw* reader passes its stored value through ArrayUtils.toLogScale on a log axis and
     * returns it unchanged otherwise; clampValue compares against these readers, not the stored
     * fields.
     */
    public double getRawMaxValue() {
        if (this.logScale) {
            return ArrayUtils.toLogScale(this.maxValue);
        }
        return this.maxValue;
    }

    public double getRawMinimum() {
        if (this.logScale) {
            return ArrayUtils.toLogScale(this.minimum);
        }
        return this.minimum;
    }

    public double getRawCrossAt() {
        if (this.logScale) {
            return ArrayUtils.toLogScale(this.crossAt);
        }
        return this.crossAt;
    }

    public double getRawMajorUnit() {
        if (this.logScale) {
            return ArrayUtils.toLogScale(this.majorUnit);
        }
        return this.majorUnit;
    }

    public double getRawAxisValue() {
        if (this.logScale) {
            return ArrayUtils.toLogScale(this.axisValue);
        }
        return this.axisValue;
    }

    public int getNumberFormat() {
        return this.numberFormat;
    }

    /**
     * Pinning the crossing value turns automatic crossing off; setExpanded(true) turns it back on
     * without clearing crossAt.
     */
    @Override
    public void setRatio(final double crossAt) {
        this.crossAt = crossAt;
        this.autoCross = false;
    }

    @Override
    public void setIndex(final int displayUnit) {
        this.displayUnit = displayUnit;
    }

    /**
     * Label position 1 also sets userSet, and no setter here clears it again.
     */
    @Override
    public void setPadding(final int labelPosition) {
        this.labelPosition = labelPosition;
        if (labelPosition == 1) {
            this.userSet = true;
        }
    }

    @Override
    public void setEnabled(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setReadOnly(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setWrapping(final boolean crossed) {
        this.crossed = crossed;
    }

    @Override
    public void setActive(final boolean gridShown) {
        this.gridShown = gridShown;
    }

    @Override
    public void setWeight(final double n) {
    }

    @Override
    public void setVisible(final boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    @Override
    public void setHasTitle(final boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    /**
     * Storing an explicit axis value clears autoMajor; setSelected(true) turns it back on.
     */
    @Override
    public void setScale(final double axisValue) {
        this.axisValue = axisValue;
        this.autoMajor = false;
    }

    /**
     * Storing an explicit maximum clears autoMax; setLocked(true) makes the maximum automatic
     * again.
     */
    @Override
    public void setAlpha(final double maxValue) {
        this.maxValue = maxValue;
        this.autoMax = false;
    }

    @Override
    public void setSticky(final boolean logScale) {
        this.logScale = logScale;
    }

    @Override
    public void setLocked(final boolean autoMax) {
        this.autoMax = autoMax;
    }

    @Override
    public void setAutoMin(final boolean autoMin) {
        this.autoMin = autoMin;
    }

    @Override
    public void setExpanded(final boolean autoCross) {
        this.autoCross = autoCross;
    }

    @Override
    public void setSelected(final boolean autoMajor) {
        this.autoMajor = autoMajor;
    }

    /**
     * A zero or negative unit is ignored and the previous unit (0.0 at construction) stays.
     */
    @Override
    public void setOpacity(final double majorUnit) {
        if (majorUnit > 0.0) {
            this.majorUnit = majorUnit;
            this.autoMin = false;
        }
    }

    /**
     * Non-positive values are ignored, so labelSpacing, which starts at 1, never drops below 1.
     */
    @Override
    public void setSpacing(final int i) {
        if (i > 0) {
            this.labelSpacing = i;
        }
    }

    @Override
    public void setMargin(final int baseUnit) {
        this.baseUnit = baseUnit;
    }

    @Override
    public void setTimeout(final int majorTick) {
        this.majorTick = majorTick;
        this.visible = false;
    }

    @Override
    public void setDelay(final double minimum) {
        this.minimum = minimum;
        this.labelPosition = 3;
    }

    @Override
    public void setLimit(final int numberFormat) {
        this.numberFormat = numberFormat;
    }

    @Override
    public void setColumns(final int tickLabelSkip) {
        this.tickLabelSkip = tickLabelSkip;
    }

    /**
     * Same guard as setSpacing: tickSpacing stays at least 1.
     */
    @Override
    public void setRows(final int tickSpacing) {
        if (tickSpacing > 0) {
            this.tickSpacing = tickSpacing;
        }
    }

    @Override
    public void setDepth(final int labelOffset) {
        this.labelOffset = labelOffset;
    }

    @Override
    public void setRetries(final int minorTick) {
        this.minorTick = minorTick;
    }

    @Override
    public final double getRatio() {
        return this.maxValue;
    }

    @Override
    public final double getScale() {
        return this.crossAt;
    }

    @Override
    public final double getOpacity() {
        return this.axisValue;
    }

    @Override
    public final double getAlpha() {
        return this.majorUnit;
    }

    @Override
    public final double getDelay() {
        return this.minimum;
    }

    @Override
    public final int getIndex() {
        return this.displayUnit;
    }

    @Override
    public final int getRows() {
        return this.tickSpacing;
    }

    @Override
    public final int getColumns() {
        return this.majorTick;
    }

    @Override
    public final int getRetries() {
        return this.minorTick;
    }

    @Override
    public final int getSpacing() {
        return this.baseUnit;
    }

    @Override
    public final boolean isLocked() {
        return this.autoMin;
    }

    @Override
    public final boolean isVisible() {
        return this.hasTitle;
    }

    /**
     * Whether the axis is drawn (the visible field, set by setEnabled).
     */
    public final boolean isShown() {
        return this.visible;
    }

    @Override
    public final boolean isEnabled() {
        return this.crossed;
    }

    public final boolean isGridShown() {
        return this.autoCross;
    }

    @Override
    public final void disposeNow() {
        this.dispose(true);
    }

    public final DiagramNode getSheet() {
        return this.sheet;
    }

    public final Title getTitle() {
        return this.titleObj;
    }

    @Override
    public final Painter getBorder() {
        return this.titleObj;
    }

    @Override
    public final RenderTarget getStyle() {
        return this.textFormat;
    }
    @Override
    public final RenderTarget3 getFooter() {
        return this.minorLine;
    }

    @Override
    public final RenderTarget3 getHeader() {
        return this.majorLine;
    }

    @Override
    public final RenderTarget3 getBody() {
        return this.lineFormat;
    }

    @Override
    public final PageSetup getLayout() {
        return this.tick;
    }

    @Override
    public final TextTarget getTheme() {
        return this.labels;
    }

    public final boolean isAutoCross() {
        return this.autoMax;
    }

    public final boolean isAutoMajor() {
        return this.autoMajor;
    }

    public final boolean isEnabled2() {
        return this.enabled;
    }

    public final boolean isLogScale() {
        return this.logScale;
    }

    /**
     * Types 0 and 2 are the types getParentAxis maps to rightPort and headerPort.
     */
    public final boolean isSheetAxis() {
        return this.axisType == 0 || this.axisType == 2;
    }

    public final int getAxisType() {
        return this.axisType;
    }

    public final TextSection getLabelsObj() {
        return this.labels;
    }

    public Line getLineFormat() {
        return this.lineFormat;
    }

    public final int getLabelPosition() {
        return this.labelPosition;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    /** How far the tick marks reach past the axis line towards the labels, in pixels (DateUtils draws them 4 px long). */
    public final int getTickLength() {
        return 4;
    }

    /** The gap between the tick marks and the labels, in pixels. */
    public final int getLabelOffset() {
        return this.labelOffset;
    }

    /** Both ends of the scale are set by the user (neither minimum nor maximum is automatic). */
    public final boolean isFixedRange() {
        return !this.autoMax && !this.autoMin;
    }

    public final PageSetup getTickObj() {
        return this.tick;
    }

    public final int getDecimals() {
        return this.decimals;
    }

    // SettingsStore's names for getRetries / disposeNow / setAutoMin / setHasTitle.
    @Override
    public final int getPadding() {
        return this.getRetries();
    }

    @Override
    public final void clearChildren() {
        this.disposeNow();
    }

    @Override
    public final void setChecked(boolean value) {
        this.setAutoMin(value);
    }

    @Override
    public final void setFrozen(boolean value) {
        this.setHasTitle(value);
    }
}

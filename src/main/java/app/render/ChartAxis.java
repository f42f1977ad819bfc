/*
 * Holds the state of one chart axis for a page and frame type: its range, scale, tick, label and
 * grid settings, plus its owned line formats, fill, label text line, display settings and painter.
 * Most ChartBase and SettingsStore methods are plain reads and writes of these fields. Several
 * setters also clear or force a companion field: dirty, flagged, pendingUpdate, rangeLocked,
 * enabled or styleMode. On a log scale, minimum, maximum and base reads pass through clampToRange.
 * Child resources are released at most once through setInitialized, which release and finalize
 * both call.
 */
package app.render;

import java.util.ArrayList;

import app.chart.ChartUtils;
import app.convert.ConversionUtils;
import app.draw.ChartDrawUtils;
import app.draw.ImageCodecs;
import app.geometry.IntSize;
import app.model.ChartBase;

public final class ChartAxis implements ChartBase, SettingsStore {
    public double distance;
    public int dataCount;
    public double minRange;
    public double maxRange;
    public double scaleMin;
    public double scaleMax;
    public IntSize[] sizes;
    public boolean enabled = true;
    public float lowPad = 0.0f;
    public float highPad = 0.0f;
    public float tickOffset = 0.0f;
    public float labelGap = 0.0f;
    public float lineOffset = 0.0f;
    public float extraSpace = 0.0f;
    public int lastIndex = 0;
    public boolean autoRange = true;
    public boolean adjusted = false;
    public boolean forced = false;
    public boolean reversed = false;
    public boolean stacked = false;
    public boolean clipped = false;
    public boolean cached = false;
    public boolean mirrored = false;
    public IntSize emptySize = IntSize.empty();
    public ChartAxis linkedAxis = null;
    public boolean inverted = false;
    public int precision = 3;
    public int decimalDigits = 0;
    public double logBase = 10.0;
    public String labelText = "";
    public boolean hidden = false;
    public boolean initialized = false;
    public Page owner;
    /**
     * Frame type from the constructor. isHorizontal treats 0 and 2 as horizontal, and
     * getOppositeAxis maps each of 0 to 3 to one of the page's axes.
     */
    public int axisType;
    public boolean visible;
    public ChartLineFormat lineFormat;
    public Fill transform;
    public int stepCount;
    public int minorCount;
    public int styleMode;
    public ChartLineFormat majorLine;
    public ChartLineFormat minorLine;
    public TextLine labelLayout;
    public boolean logScale;
    public boolean gridEnabled;
    /**
     * Gates refreshLayout. isVisible reads it and setChecked writes it.
     */
    public boolean active;
    public int columns;
    public double minimum;
    public int spacingMode;
    public double maximum;
    public int orientationMode;
    public double spacing;
    public int labelStyle;
    public double baseValue;
    public int spacingSteps;
    public DisplaySettings scaleModel;
    public int rows;
    /**
     * Written by setVisible and read by isAutoRange.
     */
    public boolean autoRangeOn;
    public int gridCount;
    /**
     * These four start true. setRatio clears dirty, setAlpha clears flagged, setOpacity clears
     * rangeLocked and setScale clears pendingUpdate.
     */
    public boolean dirty;
    public boolean flagged;
    public boolean rangeLocked;
    public boolean pendingUpdate;
    public ArrayList tickList;
    public int tickSpacing;
    public int labelPrecision;
    public AxisPainter displayHelper;
    /**
     * Layout flags of the chart renderers (chart.render.GlyphIndexUtils): halfStepPadding adds half
     * a step to an on-tick category axis, countFromMaximum takes the slot count from maxRange,
     * frozen makes a 3-D area chart split its segments at crossings. No reader sets them, so
     * they keep false (the plain layout).
     */
    public boolean halfStepPadding, countFromMaximum, frozen;

    /**
     * owner is assigned first because every child part takes the page, and Fill, TextLine and
     * AxisPainter are also handed this axis.
     */
    public ChartAxis(Page page, int frameType) {
        new ArrayList();
        this.owner = page;
        this.axisType = frameType;
        this.visible = true;
        this.lineFormat = new ChartLineFormat(this.owner, 4);
        this.transform = new Fill(this.owner, this, 2);
        this.stepCount = 1;
        this.majorLine = new ChartLineFormat(this.owner, 2);
        this.minorCount = 1;
        this.styleMode = 0;
        this.minorLine = new ChartLineFormat(this.owner, 3);
        this.minorLine.setAlignment(0);
        if (frameType == 4) {
            this.visible = true;
        }
        // The condition holds for frame types 0, 2, 3 and 4, so type 1, or any value outside 0 to
        // 4, skips this call.
        if (frameType == 0 || frameType == 2 || (frameType != 1 && (frameType == 3 || frameType == 4))) {
            this.majorLine.setAlignment(0);
        }
        this.labelLayout = new TextLine(this.owner, this, 9, 11);
        this.logScale = false;
        this.gridEnabled = false;
        this.active = true;
        this.columns = 3;
        this.minimum = 0.0d;
        this.spacingMode = 1;
        this.maximum = 0.0d;
        this.orientationMode = 2;
        this.spacing = 0.0d;
        this.labelStyle = 1;
        this.baseValue = 0.0d;
        this.spacingSteps = 2;
        this.scaleModel = new DisplaySettings(this);
        this.rows = 1;
        this.autoRangeOn = true;
        this.gridCount = 1;
        this.dirty = true;
        this.flagged = true;
        this.rangeLocked = true;
        this.pendingUpdate = true;
        this.tickList = new ArrayList();
        this.tickSpacing = 4;
        this.labelPrecision = 3;
        this.displayHelper = new AxisPainter(this.owner, this);
    }

    @Override
    public final double getOpacity() {
        return this.spacing;
    }

    @Override
    public final int getRows() {
        return this.labelStyle;
    }

    public final int getStyleMode() {
        return this.styleMode;
    }

    public final double getMinimum() {
        // On a log scale a negative minimum reads back as 0 snapped with logBase. Otherwise the
        // stored value is returned unchanged.
        return isLogScale() ? clampToRange(this.minimum) : this.minimum;
    }

    public final double getMaximum() {
        return isLogScale() ? clampToRange(this.maximum) : this.maximum;
    }

    @Override
    public final int getSpacing() {
        return this.spacingMode;
    }

    public final int getSpacing2() {
        return this.spacingSteps;
    }

    @Override
    public final int getPadding() {
        return this.minorCount;
    }

    @Override
    public final int getIndex() {
        return this.rows;
    }

    @Override
    public final void setRows(int i) {
        // Zero and negative counts are ignored, so rows stays at least 1, its starting value.
        if (i > 0) {
            this.rows = i;
        }
    }

    public final boolean isAutoRange() {
        return this.autoRangeOn;
    }

    @Override
    public final boolean isLocked() {
        return this.rangeLocked;
    }

    @Override
    public final void setRangeLocked(boolean z) {
        this.rangeLocked = z;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final int getIndex3() {
        return this.dataCount;
    }

    public final boolean isPendingUpdate() {
        return this.pendingUpdate;
    }

    public final int getAxisType() {
        return this.axisType;
    }

    public final boolean isLogScale() {
        return this.logScale;
    }

    @Override
    public final Fill getStyle() {
        return this.transform;
    }

    @Override
    public final DisplaySettings getDisplayOptions() {
        return this.scaleModel;
    }

    public final DisplaySettings getScaleModel() {
        return this.scaleModel;
    }

    @Override
    public final ChartLineFormat getBody() {
        return this.lineFormat;
    }

    @Override
    public final int getStepCount() {
        return this.stepCount;
    }

    @Override
    public final ChartLineFormat getHeader() {
        return this.majorLine;
    }

    @Override
    public final ChartLineFormat getFooter() {
        return this.minorLine;
    }

    @Override
    public final TextTarget getTheme() {
        return this.labelLayout;
    }

    public final TextLine getTickModel() {
        return this.labelLayout;
    }

    public final int getLabelPrecision() {
        return this.labelPrecision;
    }

    public final AxisPainter getDisplayHelper() {
        return this.displayHelper;
    }

    public final Page getContext() {
        return this.owner;
    }

    @Override
    public final double getScale() {
        return this.baseValue;
    }

    @Override
    public final double getRatio() {
        return this.maximum;
    }

    public final double getLogBase() {
        if (isLogScale()) {
            // Reads baseValue, not the logBase field that setWeight stores and that logToValue and
            // clampToRange use.
            return clampToRange(this.baseValue);
        }
        return this.baseValue;
    }

    public final int getTickSpacing() {
        return this.tickSpacing;
    }

    public final boolean isVisible2() {
        return this.visible;
    }

    public final boolean isHorizontal() {
        int i = this.axisType;
        return i == 0 || i == 2;
    }

    @Override
    public final Painter getBorder() {
        return this.displayHelper;
    }

    @Override
    public final boolean isEnabled() {
        return this.gridEnabled;
    }

    @Override
    public final boolean isVisible() {
        return this.active;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final double getAlpha() {
        return this.minimum;
    }

    @Override
    public final double getDelay() {
        return this.distance;
    }

    @Override
    public final void finalize() {
        setInitialized(false);
    }

    public final void setInitialized(boolean z) {
        // Once initialized is true, every later call returns at once whatever z is. The scale
        // model, label line and painter are therefore released at most once, and only by the first
        // call if it passes true.
        if (!this.initialized) {
            if (z) {
                DisplaySettings displaySettings = this.scaleModel;
                if (displaySettings != null) {
                    displaySettings.disposeResources(true);
                }
                TextLine textLine = this.labelLayout;
                if (textLine != null) {
                    textLine.finish(true);
                }
                AxisPainter helper = this.displayHelper;
                if (helper != null) {
                    helper.release(true);
                }
            }
            this.initialized = true;
        }
    }

    public final void refreshLayout() {
        if (this.active) {
            TextLine textLine = this.labelLayout;
            // The label text is only invalidated and laid out again when it has text. The other
            // parts are refreshed in every case.
            if (textLine.hasText()) {
                textLine.editor.invalidate();
                textLine.paragraph.relayout();
            }
            this.transform.updateState();
            this.lineFormat.refresh();
            this.displayHelper.editor.invalidate();
            this.majorLine.refresh();
            this.minorLine.refresh();
            DisplaySettings displaySettings = this.scaleModel;
            displaySettings.setBackground(ChartDrawUtils.cloneValue(displaySettings.resolveStyle()));
        }
    }

    @Override
    public final void setColumns(int i) {
        this.columns = i;
    }

    /**
     * Stores baseValue and clears dirty. setExpanded is the only other writer of dirty.
     */
    @Override
    public final void setRatio(double d) {
        this.baseValue = d;
        this.dirty = false;
    }

    /**
     * Stores maximum and clears flagged. setLocked can set flagged again.
     */
    @Override
    public final void setAlpha(double d) {
        this.maximum = d;
        this.flagged = false;
    }

    @Override
    public final void setPendingUpdate(boolean z) {
        this.pendingUpdate = z;
    }

    /**
     * Stores spacing, which getOpacity returns, and clears pendingUpdate.
     */
    @Override
    public final void setScale(double d) {
        this.spacing = d;
        this.pendingUpdate = false;
    }

    @Override
    public final void setLimit(int i) {
        this.spacingSteps = i;
    }

    @Override
    public final void setSpacing(int i) {
        if (i > 0) {
            this.gridCount = i;
        }
    }

    /**
     * adjusted is set for mode 1 and is never cleared here, so it stays true after a later
     * setPadding with another mode.
     */
    @Override
    public final void setPadding(int i) {
        this.styleMode = i;
        if (i == 1) {
            this.adjusted = true;
        }
    }

    @Override
    public final void setRetries(int i) {
        this.minorCount = i;
    }

    @Override
    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    @Override
    public final void setVisible(boolean z) {
        this.autoRangeOn = z;
    }

    @Override
    public final void setExpanded(boolean z) {
        this.dirty = z;
    }

    @Override
    public final void setActive(boolean z) {
        this.hidden = z;
    }

    @Override
    public final void setChecked(boolean z) {
        this.active = z;
    }

    @Override
    public final void setLocked(boolean z) {
        this.flagged = z;
    }

    @Override
    public final void setMargin(int i) {
        this.spacingMode = i;
    }

    /**
     * Zero and negative values are ignored and leave both minimum and rangeLocked unchanged. For
     * example, setOpacity(0.5) stores 0.5 and unlocks the range, while setOpacity(-1) does
     * nothing.
     */
    @Override
    public final void setOpacity(double d) {
        if (d > 0.0d) {
            this.minimum = d;
            this.rangeLocked = false;
        }
    }

    /**
     * Also turns enabled off, so setEnabled(true) must follow if the axis should stay enabled.
     */
    @Override
    public final void setTimeout(int i) {
        this.stepCount = i;
        this.enabled = false;
    }

    @Override
    public final void setDepth(int i) {
        this.orientationMode = i;
    }

    /**
     * Forces styleMode to 3 and overrides whatever setPadding stored.
     */
    @Override
    public final void setDelay(double d) {
        this.distance = d;
        this.styleMode = 3;
    }

    @Override
    public final void setIndex(int i) {
        this.labelStyle = i;
    }

    @Override
    public final void setLabelText(String s) {
        this.labelText = s;
    }

    @Override
    public final void setSticky(boolean z) {
        this.logScale = z;
    }

    @Override
    public final void setWrapping(boolean z) {
        this.gridEnabled = z;
    }

    @Override
    public final void setReadOnly(boolean z) {
        this.visible = z;
    }

    /**
     * Validates the argument, so a base outside 2 to 1000 is rejected before it is stored.
     */
    @Override
    public final void setWeight(double d) {
        double d2 = d;
        // The bounds are inclusive: 2 and 1000 pass, while 1.5 or 1000.5 throw before logBase
        // changes.
        if (d2 < 2.0d || d2 > 1000.0d) {
            throw new IllegalArgumentException("Logarithmic Scale Base must between 2 to 1000");
        }
        // With more than one decimal place the value goes through ImageCodecs.roundTo(d, 2). With
        // more than two, the last character of its formatted text is also dropped and the
        // remainder is parsed back.
        int digitCount = ArrayUtils.decimalPlaces(d);
        if (digitCount > 1) {
            d = ImageCodecs.roundTo(d, 2);
            if (digitCount > 2) {
                String formatDouble = ChartUtils.formatDouble(d);
                d = ConversionUtils.toDouble(formatDouble.substring(0, formatDouble.length() - 1));
            }
        }
        this.logBase = d;
    }

    @Override
    public final void release() {
        setInitialized(true);
    }

    /**
     * Caps at getMaximum first, then raises to getLogBase. Take maximum 100 and base 10 on a
     * linear axis: 500 becomes 100 and 5 becomes 10. If the maximum is below the base, the base
     * wins.
     */
    public final double clampToAxis(double d) {
        if (d > getMaximum()) {
            d = getMaximum();
        }
        return d < getLogBase() ? getLogBase() : d;
    }

    public final double logToValue(double d) {
        // With logBase 10, d = 2 gives 100 and d = 0 gives 1.
        return Math.pow(this.logBase, d);
    }

    public final double scaleValue(double d) {
        return isLogScale() ? clampToRange(d) : d;
    }

    public final ChartAxis getOppositeAxis() {
        // Frame types 0, 2, 1 and 3 map to the page's value, second value, category and second
        // category axes. Type 4 and any other value give null.
        int i = this.axisType;
        return i == 0 ? this.owner.valueAxis : i == 2 ? this.owner.secondValueAxis : i == 1 ? this.owner.categoryAxis : i == 3 ? this.owner.secondCategoryAxis : null;
    }

    // One tick per five measured units, rounded, but never fewer than two.
    public final int computeTickCount() {
        // Without font metrics the result is 0, which skips the minimum of two.
        if (this.scaleModel.getFontMetrics() != null) {
            double d = this.owner.painter.fontScaler.scale(this.scaleModel.getFontMetrics());
            int mode = ArrayUtils.value;
            // Take a scaled size of 12.3: ceil gives 13, 13 × 0.2 + 0.5 = 3.1, which truncates to
            // 3. A size of 4 gives 1.3, then 1, which is raised to 2.
            int i = (int) (((int) Math.ceil(d)) * 0.2f + 0.5);
            if (i < 2) {
                return 2;
            }
            return i;
        }
        return 0;
    }

    // Negative values are treated as zero before snapping to the log scale.
    public final double clampToRange(double d) {
        return ImageCodecs.snapToScale(d < 0.0d ? 0.0d : d, this.logBase);
    }

    // SettingsStore's names for release / setRangeLocked / setPendingUpdate / getStepCount /
    // setLabelText / getDisplayOptions.
    @Override
    public final void clearChildren() {
        this.release();
    }

    @Override
    public final void setFrozen(boolean value) {
        this.setRangeLocked(value);
    }

    @Override
    public final void setSelected(boolean value) {
        this.setPendingUpdate(value);
    }

    @Override
    public final int getColumns() {
        return this.getStepCount();
    }

    @Override
    public final void setTitle(String text) {
        this.setLabelText(text);
    }

    @Override
    public final SheetOptions2 getLayout() {
        return this.getDisplayOptions();
    }
}

/*
 * Holds one chart series' settings. Its numeric chartType drives a family of switch-based
 * predicates (pie, line, bar, radar, scatter, surface and stacked) and picks the defaults set in
 * the constructor. WriterState setters map onto fields, some with range checks that silently drop
 * out-of-range values and some with clamps. The constructor creates most format objects eagerly,
 * while fillFormat and lineFormat are made on first request. releaseResources disposes the owned
 * objects at most once, guarded by the disposed flag.
 */
package app.render;

import app.geometry.IntSize;
import java.util.Iterator;

public final class ChartItem implements WriterState {
    /**
     * Read by isActive and getLineCount, which returns 2 when this is set and 1 otherwise.
     */
    public boolean visible;
    public boolean locked = false;
    public boolean selectedFlag = false;
    public boolean hoverFlag = false;
    public boolean shadowEnabled = true;
    public CellModel pictureFormat;
    public boolean hasData = false;
    public SliceList seriesList;
    public int seriesIndex;
    /**
     * The type code tested by every predicate below, set by the constructor and by setPriority.
     */
    public int chartType;
    public boolean autoName = true;
    /**
     * setWidth stores the value modulo 360 with Java's remainder, so 370 becomes 10 and -30 stays
     * -30.
     */
    public int rotation = 0;
    public int typeCode;
    /**
     * setHeight clamps this to 10..90.
     */
    public int gapWidth = 50;
    /**
     * setIndent only accepts 5..200 and otherwise keeps the old value.
     */
    public int overlap = 75;
    public boolean labelsShown = false;
    /**
     * setOrientation caps this at 300 but sets no lower bound.
     */
    public int transparency = 100;
    public boolean smoothed = false;
    /** Vary colours by point (CHARTFORMAT flag bit 0, as ChartSeries2.variesColors); false until a reader sets it. */
    public boolean variesColors;

    /**
     * zOrder is written by setTopMargin and dataOffset by setRightMargin, both without checks.
     */
    public int zOrder = 0, dataOffset;
    /**
     * offset takes only -100..100 through setAlignment. widthScale takes only 0..500 through
     * setLeftMargin and starts at 150 in the constructor.
     */
    public int offset, widthScale;
    public ChartGroup plotArea;
    public DataFormat dataFormat = new DataFormat(1);
    public int[] tabStops;
    public IntSize size = new IntSize(0, 0);
    public int plotOrder;
    public String title;
    public boolean dateAxis;
    /**
     * Once true, releaseResources does nothing, whichever argument it gets.
     */
    public boolean disposed = false;
    public int groupIndex = 1;
    public int layerIndex;
    public boolean markerVisible;
    /**
     * Used by getBubbleScale only after setOpacity has turned autoScale off.
     */
    public float bubbleScale = 0.0F;
    public boolean autoScale = true;
    public double sizeRatio = 0;
    public Line barFormat;
    public Line legendFormat;
    public Line markerFormat;
    public Line errorBars;
    public AxisLabel dataLabels;
    public SectionState trendLines;
    public LabelStyle axisFormat;
    public TextBoxLayout leftAxisFormat;
    public TextBoxLayout rightAxisFormat;
    public Line dataPointFormat;
    public Line barFormat2;
    public SeriesLabels fillFormat;
    public SeriesLabels lineFormat;

    /**
     * With true, each owned format object, every non-null series entry and every non-null
     * plot-area chart is released with true as well. With false, only the flag is set.
     */
    public final void releaseResources(boolean resolveProxies) {
        if (!disposed) {
            if (resolveProxies) {
                if (axisFormat != null) {
                    axisFormat.dispose(true);
                }
                if (trendLines != null) {
                    trendLines.finish(true);
                }
                if (dataLabels != null) {
                    dataLabels.flush(true);
                }

                if (leftAxisFormat != null) {
                    leftAxisFormat.finish(true);
                }
                if (rightAxisFormat != null) {
                    rightAxisFormat.finish(true);
                }
                if (seriesList != null) {
                    for (int i = 0; i < seriesList.count(); i++) {
                        CellModel ref = seriesList.get(i);
                        if (ref != null) {
                            ref.release(true);
                        }
                    }
                }
                if (pictureFormat != null) {
                    pictureFormat.release(true);
                }
                if (plotArea != null) {
                    for (int k = 0; k < plotArea.size(); k++) {
                        ChartSeries series = plotArea.getChart(k);
                        if (series != null) {
                            series.release(true);
                        }
                    }
                }
            }
            // The flag is set even without releasing children. After finalize (false), a later
            // onActivate no longer releases anything.
            disposed = true;
        }

    }

    @Override
    public final StatsSink getAlternate() {
        if (lineFormat == null) {
            lineFormat = new SeriesLabels(context, this);
        }
        lineFormat.dirty = false;
        return lineFormat;
    }

    /**
     * Unlike the line format, this leaves the dirty flag untouched.
     */
    public final SeriesLabels getFillFormatLazy() {
        if (fillFormat == null) {
            fillFormat = new SeriesLabels(context, this);
        }
        return fillFormat;
    }

    public final SeriesLabels getLineFormatLazy() {
        if (lineFormat == null) {
            lineFormat = new SeriesLabels(context, this);
        }
        lineFormat.dirty = false;
        return lineFormat;
    }

    @Override
    public final String getName() {
        // With no title the name is 1-based, so seriesIndex 0 gives "Series1".
        if (this.title == null) {
            return "Series" + (seriesIndex + 1);
        }
        // Titles longer than 255 characters are cut to their first 255.
        if (title.length() > 255) {
            return title.substring(0, 255);
        }
        return title;
    }

    /**
     * Returns false at the first series label that shows a title, is neither multi-line nor
     * clipped, and belongs to a bar-type owner with wrapped set or a radar-type owner with
     * highlighted set. Otherwise, including for an empty list, it returns true.
     */
    public final boolean allSeriesVisible() {
        Iterator iterator = seriesList.iterator();
        while (iterator.hasNext()) {
            AxisLabel textFormat = ((CellModel) iterator.next()).borderStyle;
            if (textFormat.showTitle && !textFormat.multiLine && !textFormat.clipped) {
                // resolve the chart item that owns this label
                ChartItem owner = null;
                // The label's chart content is either a ChartItem or a CellModel whose sheet leads
                // to the chart. Any other content leaves owner null, and the label is then
                // skipped.
                Object parent = textFormat.chart.content;
                if (parent instanceof ChartItem) {
                    owner = (ChartItem) parent;
                } else if (parent instanceof CellModel) {
                    owner = ((CellModel) parent).sheet.chart;
                }
                // The label is skipped unless the owner is a bar type with wrapped set, or a radar
                // type with highlighted set.
                if ((owner == null || !owner.isBarType() || !textFormat.wrapped)
                        && (owner == null || !owner.isRadarType() || !textFormat.highlighted)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The position of this item in its parent's list, found through indexOf and so through equals,
     * which here is identity. It is -1 when the item is absent.
     */
    public final int getIndex() {
        return this.parentChart.items.indexOf(this);
    }

    /**
     * For the listed codes (the same set as hasSeriesLines) the answer comes from
     * barFormat.isEnabled(). Every other code gives false.
     */
    public final boolean isSurfaceType() {
        boolean result;
        switch (chartType) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                result = barFormat.isEnabled();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void setAlignment(int value) {
        // Values outside -100..100 are ignored and the previous offset stays.
        if (value >= -100 && value <= 100) {
            this.offset = value;
        }
    }

    @Override
    public final void onActivate() {
        // A full release that includes the owned objects.
        this.releaseResources(true);
    }

    @Override
    public final SeriesCollection getBorder() {
        return this.seriesList;
    }

    @Override
    public final DataFormat getStyle() {
        return this.dataFormat;
    }

    @Override
    public final void setTopMargin(int value) {
        this.zOrder = value;
    }

    @Override
    public final RenderTarget3 getHeader() {
        return this.errorBars;
    }

    @Override
    public final void setLeftMargin(int value) {
        // Values outside 0..500 are ignored.
        if (value >= 0 && value <= 500) {
            this.widthScale = value;
        }
    }

    @Override
    public final void setRightMargin(int value) {
        dataOffset = value;
    }

    @Override
    public final Canvas2 getFillStyle() {
        return this.leftAxisFormat;
    }

    /**
     * The same code set as isStacked.
     */
    public final boolean isPieType() {
        boolean result = true;
        switch (chartType) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final Canvas2 getBorderStyle() {
        return this.rightAxisFormat;
    }

    @Override
    public final RenderTarget3 getTextBox() {
        return this.dataPointFormat;
    }

    @Override
    public final void setBottomMargin(int value) {
    }

    @Override
    public final void setHidden(boolean value) {
        this.selectedFlag = value;
    }

    @Override
    public final void setLocked(boolean value) {
    }

    @Override
    public final void setBold(boolean value) {
        this.hoverFlag = value;
    }

    @Override
    public final void setWidth(int value) {
        // See the rotation field for how negative values behave.
        rotation = value % 360;
    }

    public final boolean hasSeriesLines() {
        switch (chartType) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void setHeight(int value) {
        // For example, 5 is stored as 10 and 95 as 90.
        if (value < 10) {
            value = 10;
        } else if (value > 90) {
            value = 90;
        }
        this.gapWidth = value;
    }

    @Override
    public final void setItalic(boolean value) {
        this.labelsShown = value;
    }

    /**
     * The series-level format as a data-point format (what a point without its own CellModel is
     * drawn with): the series fill (trendLines), line (barFormat) and marker (axisFormat).
     */
    public final CellModel getDefaultStyle() {
        // Each call returns a new CellModel whose fields refer to this item's own format objects,
        // so changes made through it reach this item.
        CellModel style = new CellModel(this.context);
        style.paint = this.trendLines;
        style.layout = this.barFormat;
        style.cellStyle = this.axisFormat;
        style.sheet = this.seriesList;
        return style;
    }

    /** The legend key of the series is a line with its marker (GridLayoutUtils.isFilledType is false for the type). */
    public final boolean isLine() {
        return !GridLayoutUtils.isFilledType(chartType);
    }

    /**
     * The legend key is a filled square of the legend's symbol size: the 2016 chart kinds (box and
     * whisker 73, funnel 74, sunburst 76, treemap 77, waterfall 78, histogram 79, map 80), as
     * ChartSeries2.usesFillMarker lists them for AppUtils' legend; the Pareto line (75) is a line.
     */
    public final boolean hasSymbolBox() {
        switch (chartType) {
            case 73:
            case 74:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers the codes that isPercentStacked also reports.
     */
    public final boolean isLineType() {
        boolean result = true;
        switch (chartType) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void setWrap(boolean value) {
        this.markerVisible = value;
    }

    @Override
    public final RenderTarget3 getFooter() {
        return this.legendFormat;
    }

    /** A stacked chart type (area, bar, column, line, cone, cylinder, pyramid stacked; as ChartSeries2.isStackedType). */
    public final boolean isStacked() {
        switch (chartType) {
            case 1: case 4: case 7: case 10: case 15: case 19: case 22: case 25: case 29: case 32:
            case 38: case 41: case 51: case 54:
                return true;
            default:
                return false;
        }
    }

    /** A 100% stacked chart type: the codes isLineType tests (as ChartSeries2.isPercentStackedType). */
    public final boolean isPercentStacked() {
        return isLineType();
    }

    public final boolean isBarType() {
        boolean result = true;
        switch (chartType) {
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void setStrike(boolean value) {
        this.shadowEnabled = value;
    }

    @Override
    public final void setIndent(int value) {
        if (value >= 5 && value <= 200) {
            this.overlap = value;
        }
    }

    /**
     * Only codes 12 and 13.
     */
    public final boolean isRadarType() {
        return chartType == 12 || chartType == 13;
    }

    @Override
    public final void setOrientation(int value) {
        // An input of 400 is stored as 300, and negative inputs pass through.
        if (value > 300) {
            value = 300;
        }
        this.transparency = value;
    }

    public final SliceList getPlotArea() {
        return this.seriesList;
    }

    public final boolean hasData() {
        return this.hasData;
    }

    @Override
    public final void setTabStops(int[] value) {
        tabStops = value;
    }

    @Override
    public final SheetViewSettings getLabels() {
        return this.dataLabels;
    }

    @Override
    public final void setColumn(int value) {
        this.seriesIndex = value;
    }

    @Override
    public final RenderTarget3 getHead2() {
        return this.barFormat2;
    }

    /**
     * Covers the two radar codes plus 60 to 64.
     */
    public final boolean isSurfaceOnly() {
        boolean result = true;
        switch (chartType) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /** The value a point without its own takes (CellModel.getOpacity; Cell's twin reads fixedWidth). */
    public final float defaultWidth() {
        return this.getBubbleScale();
    }

    public final float getBubbleScale() {
        float result;
        // While autoScale is on (the default) and the type is 36, 47 or 48, the value is fixed at
        // 25. After setOpacity(40) the stored 40 is returned instead, whatever the type.
        if (autoScale
                && (chartType == 36
                || chartType == 47
                || chartType == 48)
        ) {
            result = 25f;
        } else {
            result = bubbleScale;
        }
        return result;
    }

    /**
     * Maps groups of type codes to a fixed count. Codes not listed, such as 73 to 80, give 100.
     * Code 43 gives 6 even though hasSeriesLines leaves it out.
     */
    public final int getSeriesCount() {
        int result;
        switch (chartType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                result = 2;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                result = 4;
                break;
            case 12:
            case 13:
                result = 9;
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                result = 5;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                result = 10;
                break;
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                result = 1;
                break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                result = 6;
                break;
            case 57:
            case 58:
                result = 8;
                break;
            case 59:
                result = 3;
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                result = 7;
                break;
            default:
                result = 100;
        }
        return result;
    }

    @Override
    public final RenderTarget3 getHead() {
        return this.barFormat;
    }

    @Override
    public final RenderTarget3 getCaption() {
        return this.markerFormat;
    }

    public final boolean isScatterType() {
        boolean result = true;
        switch (chartType) {
            case 57:
            case 58:
            case 59:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * A linear scan over chartType. An empty array gives false.
     */
    public final boolean matchesType(int[] matchTypes) {
        for (int type : matchTypes) {
            if (chartType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same scan, but against typeCode rather than chartType.
     */
    public final boolean matchesTypeCode(int[] matchTypeCodes) {
        for (int code : matchTypeCodes) {
            if (typeCode == code) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setDepth(int value) {
        this.layerIndex = value;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final void setCollapsed(boolean value) {
        // Besides setting hasData, this also turns off autoName.
        this.hasData = value;
        this.autoName = false;
    }

    @Override
    public final void setPriority(int value) {
        chartType = value;
    }

    @Override
    public final void setPattern(SearchConfig value) {
    }

    @Override
    public final void setUnderline(boolean value) {
    }

    @Override
    public final void setSize(int value) {
        this.groupIndex = value;
    }

    @Override
    public final void setFixed(boolean value) {
        dateAxis = value;
    }

    @Override
    public final void setScale(double value) {
        this.sizeRatio = value;
    }

    @Override
    public final void setOpacity(float value) {
        this.bubbleScale = value;
        // Switches getBubbleScale from the automatic 25 to this stored value for good.
        autoScale = false;
    }

    @Override
    public final void setAbsolute(boolean value) {
        locked = value;
    }

    @Override
    public final void setPadding(int value) {
        plotOrder = value;
    }

    @Override
    public final void setLabel(String value) {
        title = value;
    }

    @Override
    public final void finalize() {
        // Releases only the flag and not the children, and blocks any later full release.
        this.releaseResources(false);
    }

    @Override
    public final SheetView getShape() {
        return this.axisFormat;
    }

    @Override
    public final void setSmoothed(boolean value) {
        this.smoothed = value;
    }

    @Override
    public final RenderTarget getAnchor() {
        return this.trendLines;
    }

    @Override
    public final int getLevel() {
        return layerIndex;
    }

    @Override
    public final SeriesSource getSpacing() {
        return this.plotArea;
    }

    @Override
    public final StatsSink getFormat() {
        return this.getFillFormatLazy();
    }

    public final int getLineCount() {
        return this.visible ? 2 : 1;
    }

    @Override
    public final int getStart() {
        return this.chartType;
    }

    public final DiagramNode getContext() {
        return context;
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    @Override
    public final boolean isActive() {
        return this.visible;
    }

    @Override
    public final StyleProperties getPaint() {
        return this.pictureFormat;
    }

    /**
     * Null or any non-ChartItem argument returns false. For a ChartItem, only the same
     * instance is equal, and the parent check after it is always met.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ChartItem)) {
            return false;
        }
        if (obj instanceof ChartItem) {
            ChartItem other = (ChartItem) obj;
            if (this != other) {
                return false;
            }
            if (this.parentChart != other.parentChart) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Depends on the item's position in the parent list. Index 0 gives 1 plus the parent's
        // hash, and an absent item gives 0 plus the parent's hash, so moving the item changes the
        // hash.
        return this.getIndex() + 1 + this.parentChart.hashCode();
    }

    public DiagramNode context;
    public ItemGroup parentChart;

    /**
     * Creates every format object except pictureFormat, fillFormat and lineFormat, then applies
     * the type-specific defaults in the switch below.
     */
    public ChartItem(DiagramNode context, ItemGroup chart, int chartType) {
        this.context = context;
        this.chartType = chartType;
        this.parentChart = chart;
        this.dataLabels = new AxisLabel(context, this, 12);
        this.barFormat = new Line(context);
        this.errorBars = new Line(context);
        this.trendLines = new SectionState(context);
        this.axisFormat = new LabelStyle(context, this);
        this.markerFormat = new Line(context);
        this.plotArea = new ChartGroup(context, this);
        this.seriesList = new SliceList(context, this);
        this.widthScale = 150;
        this.dataPointFormat = new Line(context);
        this.barFormat2 = new Line(context);
        this.legendFormat = new Line(context);
        this.leftAxisFormat = new TextBoxLayout(context, this, 14);
        this.rightAxisFormat = new TextBoxLayout(context, this, 15);
        // The right axis format starts with a black appearance for every type.
        this.rightAxisFormat.appearance = Color2.black();
        switch (this.chartType) {
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 19:
            case 20:
                // Types 7, 8, 10, 11, 15, 16, 19 and 20 start with offset 100, which passes the
                // range check in setAlignment.
                this.setAlignment(100);
                break;
            case 46:
            case 49:
                // Types 46 and 49 get a picture format bound to this item's series list and start
                // with labels shown.
                this.pictureFormat = new CellModel(context);
                this.pictureFormat.sheet = this.seriesList;
                this.labelsShown = true;
                break;
            case 37:
            case 38:
            case 39:
            case 57:
            case 64:
                // These types start with axisFormat mode 1.
                this.axisFormat.mode = 1;
                break;
            case 60:
                // Type 60 starts with barFormat line type 0.
                this.barFormat.lineType = 0;
                break;
            case 61:
                this.dateAxis = true;
                break;
            case 62:
                // Type 62 combines the mode-1 axis format with the date axis that type 61 also
                // sets.
                this.axisFormat.mode = 1;
                this.dateAxis = true;
                break;
        }
    }

    // WriterState's names for setFixed / setTabStops (ChartSeries2 implements these names).
    @Override
    public final void setActive(boolean value) {
        setFixed(value);
    }

    @Override
    public final void setValues(int[] value) {
        setTabStops(value);
    }
}

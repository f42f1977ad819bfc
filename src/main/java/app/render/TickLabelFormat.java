package app.render;

public final class TickLabelFormat {
    public boolean hidden;
    public boolean inheritSeries;
    public int rangeIndex;
    public String prefix;
    public boolean reset;
    public boolean showAxis;
    public ThemeFont cachedSeries;
    public String name;
    public int scalePercent;
    public boolean showLabel;
    public boolean showOrigin;
    public int seriesMode;
    public int seriesIndex;
    public String suffix;
    public int precision;
    public boolean locked;
    public int decimals;
    public boolean useLocale;
    public boolean linked;
    public AnchorGuide owner;
    public boolean snapToGrid;
    // Text placement as the chart text record writes it: the angle in degrees (-90..90, 255 =
    // upright letters), stacked letters, automatic rotation, the label position (1 / 2) and the
    // line style (1 / 2).
    public int angle;
    public boolean stacked;
    public boolean flipped;
    public boolean autoFit = true;
    public int labelPosition;
    public int lineStyle;
    // What a data label of the guide shows.
    public boolean showValue;
    public boolean showSeries;
    public boolean showSeriesName;
    public boolean showLegendKey;
    /** The label's text format (DrawingML body properties), null while it has none. */
    public Object textFormat;
    /** A custom number format code and its index in the workbook's formats (empty: built-in). */
    public String pattern;
    public int formatIndex;

    /**
     * inheritSeries defaults to true but follows the layout's vertical chain when one exists.
     */
    public TickLabelFormat(AnchorGuide anchorGuide) {
        this.seriesIndex = -1;
        this.inheritSeries = true;
        this.seriesMode = 0;
        this.showLabel = true;
        this.precision = 0;
        this.showAxis = true;
        this.showOrigin = true;
        this.scalePercent = 100;
        this.hidden = false;
        this.prefix = null;
        this.suffix = null;
        this.locked = false;
        this.reset = false;
        this.snapToGrid = false;
        this.useLocale = true;
        this.owner = anchorGuide;
        ItemState itemState = anchorGuide.layout.verticalChain;
        if (itemState != null) {
            this.inheritSeries = itemState.expandable;
        }
    }

    /**
     * Only 0 to 58 pass through; anything outside that range reads as 0.
     */
    public final int getPrecision() {
        int i = this.precision;
        return (i < 0 || i >= 59) ? (byte) 0 : (byte) i;
    }

    /** The built-in number format id (getPrecision), as the chart writer's number format record takes it. */
    public final int getFormatId() {
        return getPrecision();
    }

    /** The label's own font (its id is the chart font index), null until buildSeries made it. */
    public final CellName getRange() {
        return this.cachedSeries;
    }

    /**
     * Prefers the built cache; without it, resolves seriesIndex through the registry on each call,
     * or returns null when the index is -1.
     */
    public final CellName getSeries() {
        CellName cellName = this.cachedSeries;
        if (cellName == null) {
            int i = this.seriesIndex;
            if (i != -1) {
                return this.owner.layout.rootWidget.fontTable.fontById(i);
            }
        }
        return cellName;
    }

    /**
     * Builds the series once and caches it; later calls return the same object even if seriesIndex
     * changes.
     */
    public final CellName buildSeries() {
        if (this.cachedSeries == null) {
            LayoutSystem layoutSystem = this.owner.layout;
            this.cachedSeries = new ThemeFont(layoutSystem.rootWidget, layoutSystem);
            this.cachedSeries.setFontSize(10);
            int i = this.seriesIndex;
            if (i != -1) {
                CellName name = this.owner.layout.rootWidget.fontTable.fontById(i);
                this.cachedSeries.copyFrom(name, null);
                if (this.cachedSeries.usesThemeColor()) {
                    LayoutSystem layoutSystem2 = this.owner.layout;
                    // Only when selectedIndex exceeds 40 is a theme colour replaced by the
                    // stylesheet's "lt1" entry, or a default colour if that index is out of range.
                    if (layoutSystem2.styleIndex > 40) {
                        CellName series = this.cachedSeries;
                        // the chart palette's "lt1" (light 1) colour as an RGB colour value
                        Color2 light = layoutSystem2.getPalette().getColor("lt1");
                        ColorValue color;
                        if (light != null) {
                            color = new ColorValue(2, light.argb & 0xFFFFFF, false);
                        } else {
                            color = new ColorValue(false);
                        }
                        series.setColor(color);
                    }
                }
                this.cachedSeries.normalize();
                ScrollPosition seriesData = this.owner.layout.findVariable(this.seriesIndex);
                if (seriesData != null) {
                    // The position is copied into a new object so the cached series does not share
                    // state with the layout's series data.
                    ScrollPosition scrollPosition = new ScrollPosition(0, seriesData.source, false);
                    scrollPosition.copyFrom(seriesData);
                    this.cachedSeries.scrollPosition = scrollPosition;
                }
            } else {
                // Without an index, the base name (when the layout has a vertical chain) is applied
                // first and any workbook font found then overrides it.
                ItemState chain = layoutSystem.verticalChain;
                if (chain != null) {
                    CellName baseName = chain.getOrCreateNode();
                    this.cachedSeries.copyFrom(baseName, null);
                }
                CellName found = findSeries();
                if (found != null) {
                    this.cachedSeries.copyFrom(found, null);
                }
                if (this.inheritSeries) {
                    CellName cellName = this.cachedSeries;
                    LayoutSystem layoutSystem4 = this.owner.layout;
                    int size = cellName.getFontSize();
                    ScrollPosition scrollPosition2 = new ScrollPosition(size, layoutSystem4, true);
                    cellName.scrollPosition = scrollPosition2;
                }
            }
        }
        return this.cachedSeries;
    }

    /**
     * Kind 0 uses the primary parse context and kind 1 the secondary, each created lazily; other
     * kinds yield null.
     */
    public final CellName findSeries() {
        AnchorGuide anchorGuide = this.owner;
        int kind = anchorGuide.kind;
        WorkbookVersion workbookVersion;
        if (kind == 0) {
            ValueSlots measureHelper = anchorGuide.layout.getMeasureHelper();
            if (measureHelper.primaryContext == null) {
                measureHelper.primaryContext = new ParseContext(measureHelper.owner);
            }
            workbookVersion = measureHelper.primaryContext.result;
        } else if (kind != 1) {
            workbookVersion = null;
        } else {
            ValueSlots measureHelper = anchorGuide.layout.getMeasureHelper();
            if (measureHelper.secondaryContext == null) {
                measureHelper.secondaryContext = new ParseContext(measureHelper.owner);
            }
            workbookVersion = measureHelper.secondaryContext.result;
        }
        if (workbookVersion != null) {
            return workbookVersion.buildFont();
        }
        return null;
    }
}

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
    /** The series chain (LayoutSystem.horizontalChain) the series is in. */
    public ChainFactory chain;
    /** The chart group (chart type, axis group) the series is plotted in. */
    public ChartGroup group;
    /** The series' own data points (ChartElementCache entries), made on first use by getChildren. */
    public ChartSeriesList owner;
    /** The series' two error bars (ErrorBars: yDirection marks Y bars, else X bars); null while absent. */
    public ErrorBars rowRegion;
    public ErrorBars colRegion;

    /** The series' data point formats (PointList), null until a point has its own format. */
    public PointList points;
    /** Handlers of the chart events aimed at the series' values, categories, name and extra (bubble) range. */
    public EventHandler valueHandler;
    public EventHandler categoryHandler;
    public EventHandler nameHandler;
    public EventHandler extraHandler;

    /** The handlers of the series' error bars: Y bars (primaryPair) and X bars (secondaryPair); null when none. */
    public HandlerPair primaryPair;
    public HandlerPair secondaryPair;

    /** The series' trendlines, null until one is added (getTrendlines). */
    public TrendlineList trendlines;

    public final TrendlineList getTrendlines() {
        if (this.trendlines == null) {
            this.trendlines = new TrendlineList();
        }
        return this.trendlines;
    }

    /** A trendline of the series: its label's own text format (lineFormat), null when the label has none. */
    public static final class Trendline {
        public SeriesFormat lineFormat;
    }

    /** The series' trendlines, in the order they were added. */
    public static final class TrendlineList extends BaseList {
        public final Trendline itemAt(int index) {
            return (Trendline) this.items.get(index);
        }

        public final Trendline add() {
            Trendline trendline = new Trendline();
            this.items.add(trendline);
            return trendline;
        }
    }

    public final PointList getPoints() {
        if (this.points == null) {
            this.points = new PointList();
        }
        return this.points;
    }

    /** The series' own text format record and its event handler (SeriesFormat); null when it has none. */
    public SeriesFormat seriesFormat;
    /** The series' own format (area, border, data labels, marker); null until made by getSourceLayout. */
    public ElementState2 source;

    /** The series' own format, made on first use. */
    public final ElementState2 getSourceLayout() {
        if (this.source == null) {
            this.source = new ElementState2(this);
        }
        return this.source;
    }

    /** The data labels' text format the series' points start from (dataItem). */
    public final CellStyle getTextBodySource() {
        return this.dataItem;
    }

    /** The data labels' render state of the series' own format; null when it has none. */
    public final RenderState2 getTextSource() {
        return this.source == null ? null : this.source.text;
    }

    /** The series' marker / line style index: its own format's stroke index, else the series' number. */
    public final int getStyleIndex() {
        if (this.source != null && this.source.stroke != null) {
            return this.source.getStroke().index;
        }
        return this.index;
    }

    /** The series' number in the chart (index), which the automatic marker styles cycle by (RenderState2.assignMode). */
    public final int getOwnerKey() {
        return this.index;
    }

    /** The number of the series' values (the values formula's cells or literals); 0 without one. */
    public final int getSize() {
        return this.primary == null ? 0 : this.primary.countValues();
    }

    /** The area format of the series' own format; null while the series has none (the group's is used then). */
    public final ElementState getState() {
        return this.source == null ? null : this.source.border;
    }

    /** The line format of the series' own format; null while the series has none. */
    public final ParagraphProps getParagraph() {
        return this.source == null ? null : this.source.fill;
    }

    /** The marker format of the series' own format; null while the series has none. */
    public final RenderState2 getRenderState() {
        return this.source == null ? null : this.source.text;
    }

    /** The format the series is drawn with: its own, else its chart group's (null when neither has one). */
    private ElementState2 getFormat() {
        return this.source != null ? this.source : (this.group == null ? null : this.group.seriesFormat);
    }

    /**
     * The series' 3-D bar shape (ElementState2.classify: 0 box, 1 pyramid to point, 2 pyramid to
     * maximum, 3 cylinder, 4 cone to point, 5 cone to maximum): the one its format fixes, else the
     * one its chart type draws.
     */
    public final int getLabelValue() {
        ElementState2 format = this.getFormat();
        if (format != null && format.fixed) {
            return format.baseValue;
        }
        return new ElementState2(this).classify();
    }

    /** The series line is smoothed (SERFMT fSmoothedLine). */
    public final boolean hasStroke() {
        ElementState2 format = this.getFormat();
        return format != null && format.strikethrough;
    }

    /** The bubbles are drawn in 3-D (SERFMT f3DBubbles; ChartBiffWriter writes the same flag). */
    public final boolean hasShadow() {
        ElementState2 format = this.getFormat();
        return format != null && format.bold;
    }

    /** The series has a shadow (SERFMT fArShadow). */
    public final boolean hasFill() {
        ElementState2 format = this.getFormat();
        return format != null && format.italic;
    }

    public final CellStyle getCellStyle() {
        return this.dataItem;
    }

    /** The series' data points, created empty on first use. */
    public final ChartSeriesList getChildren() {
        if (this.owner == null) {
            this.owner = new ChartSeriesList();
        }
        return this.owner;
    }
}

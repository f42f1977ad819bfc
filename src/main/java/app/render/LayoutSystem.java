/*
 * Holds a chart's layout state (its four axis guides and an optional axis-2 guide, the series
 * chain, chart groups, legend record, titles and drawn shapes) and runs format collection,
 * rendering and event dispatch over it. collectFormats is the one pass that assigns table indices:
 * it creates pendingRecords, registers each element's format record into the workbook's FontTable
 * in a fixed order, and clears the list at the end. registerRecord and its helpers read
 * pendingRecords and scrollPositions, so they only work inside that pass. Each render or draw call
 * builds its own ChartImageRenderer and disposes it in a finally block. The static helpers keep
 * picture-fill and sheet indices in step when a picture or sheet is removed.
 */
package app.render;

import app.util.ListUtil;
import app.draw.DrawRegion;
import app.event.ChartEvent;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.layout.LayoutResult;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Layout state of a chart: guides, chains, series and the format records they use.
 */
public final class LayoutSystem {

    /**
     * Made on first call by getHorizontalDimension with a hidden line and fill state 1.
     * collectFormats registers its formats, and dispatchEvent offers it events before any axis
     * title.
     */
    public SizedCellLayout horizontalDimension;
    public SizedCellLayout verticalDimension;
    /**
     * Guide for axis 2. It stays null until getExtraGuide or setGuide sets it, and refreshFonts,
     * collectFormats and dispatchEvent each check it for null before use.
     */
    public AnchorGuide extraBarrier;
    public ChartNode helperGroup;
    public TitleSource titleSource;
    public boolean hasTitle;
    public OverflowProxy overflowProxy;
    public PointCollector startLimit;
    public PointCollector endLimit;
    /**
     * Links tracked by registerLinkedRecord, each holding in previousIndex the table index it was
     * registered under. collectFormats creates the list on first need and keeps it across passes;
     * findVariable searches it.
     */
    public ArrayList scrollPositions;
    /**
     * Records registered during the current collectFormats pass; registerRecord reuses the index
     * of an equal one. It is only non-null while collectFormats runs.
     */
    public ArrayList pendingRecords;
    public LabelBlock labelBlock;
    public SeriesSource seriesSource;
    /** The series' shared link; while it holds no data, RecordWriter writes series 0's type-13 frame. */
    public final ElementState2 seriesLink = new ElementState2(null);
    public ArrayList listenerList;
    public ValueSlots measureHelper;
    public String fontName;
    public PlotOptions plotOptions;
    public SheetShapeList anchorGroup;
    public ImageData imageData = null;
    public byte[] rawData = null;
    public byte[] extraData = null;
    /** The chart's theme override, chart style and chart colour parts as read (xlsx); null when it has none. */
    public ThemeOverride themeOverride = null;
    public byte[] styleData = null;
    public byte[] colorData = null;
    public String title = null;
    public String description = null;
    public int styleIndex = -1;
    public int flags = 0;
    public int options = 0;
    public boolean locked = false;
    public boolean hidden = false;
    public String styleName = null;
    public int formatIndex = -1;
    /**
     * Bit 2 is what hasOptionFlag reads; the default value 2 sets it.
     */
    public byte displayFlags = 2;
    public int order = 0;
    public boolean autoScale = false;
    public boolean stacked = false;
    public boolean visible = true;
    /**
     * setRotation narrows its range for types 9, 10 and 11. getStartLimit and getOverflowProxy
     * only create their objects when is3d accepts this value.
     */
    public int layoutType = 14;
    public boolean processGroupFormats = true;
    public boolean showLegend = true;
    /**
     * setGapWidth keeps this within 0 to 500.
     */
    public int gapWidth = 150;
    public boolean pendingUpdate = false;
    /**
     * setRotation keeps this within 0 to 360, or within 0 to 44 for layout types 9 to 11.
     */
    public int rotation = 20;
    public int elevation = 15;
    public boolean autoHeight = true;
    public boolean rightAngles = true;
    public int depthPercent = 100;
    /**
     * The look the chart is laid out and drawn in: 1 Excel 2007 and later, 2 Excel 97-2003, 0 by the
     * file format (AnchorRecord picks the layout by it; PathStyle2 gives a 97-2003 trendline 2pt).
     */
    public int depth = 0;
    /** The chart's text boxes have been measured (AnchorRecord runs the chart's text layout once). */
    public boolean invalidated;
    public short perspective = 15;
    public int heightPercent = 100;
    public boolean roundedCorners = false;
    public boolean plotVisibleOnly = false;
    public int displayBlanks = 0;
    /** The SHTPROPS record written by RecordWriter, kept until ChartBiffWriter.writePlotArea rewrites it; null after. */
    public DimensionGroup dimensionGroup;
    /** Series values that are #N/A are shown as empty cells (the chart's "show #N/A as empty" option). */
    public boolean pressed = false;
    /** Set from the widget group that draws the chart as a picture: its finished and hidden state (Widget.paint). */
    public boolean hasFocus = false;
    public boolean hovered = false;
    public Palette palette = null;
    public NodeList2 styleCache2 = null;
    public Workbook2 rootWidget;
    public Worksheet2 rootContainer;
    public PrintSetup printSetup;
    public boolean hasBounds;
    /**
     * Built from the sheet's drawings, or from the list passed to the second constructor. render
     * reads the chart's two pixel extents from it.
     */
    public final ParsedRef contextFactory;
    public ChainFactory horizontalChain;
    public TextNode3 verticalChain;
    public ScratchSpace scratchSpace;
    public SizedStyle chainFactory;
    public AnchorGuide startGuide;
    public AnchorGuide endGuide;
    public AnchorGuide topGuide;
    public AnchorGuide bottomGuide;
    public ChartGroupList groupCache;
    /** The chart's formulas (series values, categories, names, linked titles), as FormulaValue2 adds them. */
    public final ArrayList formulas = new ArrayList();
    /** The chart style's data-label font (cs:dataLabel of the chart's style part); null when the chart has none. */
    public CellName dataLabelFont;
    /** The chart's own text properties (xlsx chartSpace txPr) its labels start from; null while it has none. */
    public TextBody textBody;

    /**
     * Links the chart to its sheet and workbook and builds the parts that are always present:
     * series chain, guides and group list. hasBounds is true when the workbook host is not empty.
     * Start (axis 0) and end (axis 1) are built with true, bottom (axis 0) and top (axis 1) with
     * false; setGuide later replaces them along the same axis split.
     */
    public LayoutSystem(Worksheet2 chart) {
        Workbook2 document = rootWidget = chart.workbook;
        this.rootContainer = chart;
        hasBounds = !document.host.isEmpty();
        contextFactory = new ParsedRef(chart.getDrawings(), this);
        horizontalChain = new ChainFactory(1, this);
        verticalChain = new TextNode3(this);
        scratchSpace = new ScratchSpace();
        chainFactory = new SizedStyle(this);
        startGuide = new AnchorGuide(0, this, true);
        endGuide = new AnchorGuide(1, this, true);
        topGuide = new AnchorGuide(1, this, false);
        bottomGuide = new AnchorGuide(0, this, false);
        groupCache = new ChartGroupList(2, this);
    }

    /** Re-encodes the chart's formulas through the converter, as the sheets' formula holders are. */
    public final void writeTo(FormulaHandler converter) {
        for (int i = 0; i < this.formulas.size(); i++) {
            FormulaValue2 formula = (FormulaValue2) this.formulas.get(i);
            if (formula.formulaBytes != null) {
                // The converter is told which formula it is handling before it sees the bytes.
                // When writeBytes returns true, the bytes from getData replace the stored ones;
                // otherwise they stay. Formulas with no bytes are skipped.
                converter.getExtra().value = formula;
                if (converter.writeBytes(formula.formulaBytes, 0, -1)) {
                    formula.formulaBytes = converter.getData();
                }
            }
        }
    }

    /**
     * Passes the chart's own content to a converter strategy, as SheetShapeList.write does for a
     * sheet's shapes: each chart formula (re-encoded in place when the strategy returns new bytes),
     * then the shapes drawn inside the chart. Stops as soon as the strategy reports it is done.
     */
    public final void collectChildren(fonts.FontStrategy strategy) {
        for (int i = 0; i < this.formulas.size(); i++) {
            FormulaValue2 formula = (FormulaValue2) this.formulas.get(i);
            if (formula.formulaBytes != null) {
                strategy.getExtra().value = formula;
                if (strategy.writeBytes(formula.formulaBytes, 0, -1)) {
                    formula.formulaBytes = strategy.getData();
                }
                // The done check follows only formulas that had bytes, so formulas without bytes
                // never end the walk before the shapes are reached.
                if (strategy.isEmpty()) {
                    return;
                }
            }
        }
        if (anchorGroup != null) {
            anchorGroup.write(strategy);
        }
    }

    /** The chart's own page setup, made on first use: a chart sheet prints with it. */
    public final PrintSetup getPrintSetup() {
        if (printSetup == null) {
            printSetup = new PrintSetup(rootContainer, this);
        }
        return printSetup;
    }

    /**
     * Made on first call with offset 0; later calls return the same block.
     */
    public final LabelBlock getLabelBlock() {
        if (labelBlock == null) {
            (labelBlock = new LabelBlock(rootContainer, this)).offset = 0;
        }
        return labelBlock;
    }

    /**
     * Re-resolves each font by its stored name through the workbook's findFont. It covers the
     * labels of the start, end, top, extra and bottom guides, then each series' point formats and
     * its series format. An element with no font name, or with its font locked, keeps its current
     * font, so a locked font is never replaced here.
     */
    public final void refreshFonts() {
        GuideLabel startLabel = startGuide.label;
        if (startLabel != null) {
            String name = startLabel.fontName;
            if (name != null && !startLabel.fontLocked) {
                startLabel.font = rootWidget.findFont(name);
            }
        }
        GuideLabel endLabel = endGuide.label;
        if (endLabel != null) {
            String name = endLabel.fontName;
            if (name != null && !endLabel.fontLocked) {
                endLabel.font = rootWidget.findFont(name);
            }
        }
        GuideLabel topLabel = topGuide.label;
        if (topLabel != null) {
            String name = topLabel.fontName;
            if (name != null && !topLabel.fontLocked) {
                topLabel.font = rootWidget.findFont(name);
            }
        }
        AnchorGuide extra = extraBarrier;
        if (extra != null) {
            GuideLabel extraLabel = extra.label;
            if (extraLabel != null) {
                String name = extraLabel.fontName;
                if (name != null && !extraLabel.fontLocked) {
                    extraLabel.font = rootWidget.findFont(name);
                }
            }
        }
        GuideLabel bottomLabel = bottomGuide.label;
        if (bottomLabel != null) {
            String name = bottomLabel.fontName;
            if (name != null && !bottomLabel.fontLocked) {
                bottomLabel.font = rootWidget.findFont(name);
            }
        }
        // The chain is iterated directly and each element is a series. A point is only looked at
        // when its format reports a font.
        for (MapContext series : (Iterable<MapContext>) horizontalChain) {
            PointList points = series.points;
            if (points != null) {
                for (DataPoint point : (ArrayList<DataPoint>) points.entries) {
                    SeriesFormat format = point.pointFormat;
                    if (format != null && format.hasFont()) {
                        SeriesFormat pointFormat = point.pointFormat;
                        if (!pointFormat.isFontLocked() && pointFormat.getFontName() != null) {
                            pointFormat.font = rootWidget.findFont(pointFormat.getFontName());
                        }
                    }
                }
            }
            SeriesFormat seriesFormat = series.seriesFormat;
            if (seriesFormat != null && seriesFormat.hasFont() && !seriesFormat.isFontLocked()
                    && seriesFormat.getFontName() != null) {
                seriesFormat.font = rootWidget.findFont(seriesFormat.getFontName());
            }
        }
    }

    /**
     * True when the groups mix one accepted by isPie or isDoughnut with a group of any other type,
     * and the last such group found is not marked secondary. Example: an isPie group with
     * secondary false plus one other group gives true; the same with secondary true gives false;
     * an isPie group on its own gives false because hasOther stays false.
     */
    public final boolean hasUnflaggedMixedGroup() {
        ChartGroup firstGroup = null;
        ChartGroup secondGroup = null;
        boolean hasOther = false;
        for (int i = 0; i < groupCache.count(); i++) {
            ChartGroup group = groupCache.itemAt(i);
            if (androidx.lifecycle.l0_2.isPie(group.type)) {
                firstGroup = group;
            } else if (androidx.lifecycle.l0_2.isDoughnut(group.type)) {
                secondGroup = group;
            } else {
                hasOther = true;
            }
        }
        if (hasOther && (firstGroup != null || secondGroup != null)) {
            if (firstGroup != null && !firstGroup.secondary) {
                return true;
            }
            if (secondGroup != null && !secondGroup.secondary) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the chart's own palette when set, otherwise the default palette of the workbook
     * host.
     */
    public final Palette getPalette() {
        Palette palette = this.palette;
        return palette == null ? rootContainer.workbook.host.defaultPalette : palette;
    }

    /**
     * Builds a one-off renderer from the two options and asks it for this chart's layout. The
     * renderer is disposed in the finally block, so it is released even when layout throws.
     */
    public final LayoutResult computeLayout(boolean transparent, Bounds bounds) {
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.transparent = transparent;
        renderOptions.bounds = bounds;
        ChartImageRenderer renderer = new ChartImageRenderer(renderOptions);
        try {
            return renderer.layout(this);
        } finally {
            renderer.dispose(true);
        }
    }

    /**
     * Formats 22 and 20 take a path that measures the layout and passes it to ChartImageRenderer.drawLayout.
     * Every other format paints through a renderer, and only when canRender accepts this chart.
     */
    public final void render(AbstractByteStream stream, RenderOptions renderOptions) {
        int format = renderOptions.format;
        if (format != 22 && format != 20) {
            ChartImageRenderer renderer = new ChartImageRenderer(renderOptions);
            try {
                // When canRender refuses the chart, nothing is painted, but the renderer is still
                // disposed.
                if (ChartImageRenderer.canRender(this)) {
                    renderer.createPainter(this, stream, renderer.drawState.current()).paint();
                }
            } finally {
                renderer.dispose(true);
            }
        } else {
            // The layout is measured first. The border width added to both pixel extents comes
            // from the vertical chain's line style.
            LayoutResult layout = computeLayout(renderOptions.transparent, renderOptions.bounds);
            boolean lineVisible = verticalChain.getLineStyle().isVisible();
            // A hidden line gives 0. A visible line that is not automatic and has dash style 0
            // gives 0.75. Any other visible line gives its own weight, raised to at least 0.25.
            // Example: an automatic line of weight 0.1 gives 0.25, and one of weight 1.5 gives
            // 1.5.
            double weight = 0.25;
            if (lineVisible) {
                double lineWeight = verticalChain.getLineStyle().getWeight();
                if (!verticalChain.getLineStyle().isAutomatic() && verticalChain.getLineStyle().getDashStyle() == 0) {
                    weight = 0.75;
                } else if (!(lineWeight < 0.25)) {
                    weight = lineWeight;
                }
            } else {
                weight = 0.0;
            }
            // Border width in pixels, added to both extents
            int border = (int) Math.ceil(ArrayUtils.toPixels(weight));
            ChartImageRenderer.drawLayout(contextFactory.getExtentPixels(true) + border, contextFactory.getExtentPixels(false) + border,
                    renderOptions, layout, stream);
        }
    }

    /**
     * Registers three things, copying each index back to its owner: the guide's label format (only
     * when the label has text), its line format (only when peekFormat shows one), then its title
     * layout's formats. A null guide is skipped. It runs inside collectFormats, which owns
     * pendingRecords.
     */
    public final void collectGuideFormats(AnchorGuide guide, FontTable table) {
        if (guide == null) {
            return;
        }
        if (guide.label != null && guide.getLabel().getText() != null) {
            registerRecord(guide.getLabel().getFormat(), table);
            guide.getLabel().formatIndex = guide.getLabel().getFormat().index;
        }
        StyledElement line = guide.line;
        if (line != null && line.peekFormat() != null) {
            registerRecord(guide.getLine().obtainFormat(), table);
            guide.getLine().formatIndex = guide.getLine().obtainFormat().index;
        }
        collectLayoutFormats(guide.titleLayout, table);
    }

    /**
     * Replaces a guide chosen by its axis number. With secondary, axis 0 goes to bottomGuide and
     * axis 1 to topGuide. Without it, axis 0 goes to startGuide, 1 to endGuide and 2 to
     * extraBarrier. Any other case, such as axis 2 with secondary, changes nothing.
     */
    public final void setGuide(AnchorGuide guide, boolean secondary) {
        if (secondary) {
            int axis = guide.axis;
            if (axis != 0) {
                if (axis == 1) {
                    topGuide = guide;
                }
            } else {
                bottomGuide = guide;
            }
        } else {
            int axis = guide.axis;
            if (axis != 0) {
                if (axis != 1) {
                    if (axis == 2) {
                        extraBarrier = guide;
                    }
                } else {
                    endGuide = guide;
                }
            } else {
                startGuide = guide;
            }
        }
    }

    /**
     * Registers the format's main record and stores that record's index on the format, then
     * registers each extra format's record. Extras with no record are skipped, and an extra's
     * index stays on its record only.
     */
    public final void collectSeriesFormats(SeriesFormat seriesFormat, FontTable table) {
        if (seriesFormat == null) {
            return;
        }
        CellName record = seriesFormat.getFormat();
        if (record != null) {
            registerRecord(record, table);
            seriesFormat.formatIndex = record.index;
        }
        Iterable extras = seriesFormat.extraFormats;
        if (extras != null) {
            for (ExtraFormat extra : (Iterable<ExtraFormat>) extras) {
                CellName extraRecord = extra.format;
                if (extraRecord == null) {
                    continue;
                }
                registerRecord(extraRecord, table);
            }
        }
    }

    /**
     * Gives the record a table index. A record with a scroll link is passed to
     * registerLinkedRecord. Otherwise an equal record already registered in this pass lends its
     * index. Failing that, the table is scanned from the start for an equal entry; its index is
     * taken unless a tracked scroll position already owns it, in which case the scan continues
     * after that entry. With no usable match, the record is appended and gets the table's new
     * count as its index. Each record handled this way joins pendingRecords.
     */
    public final void registerRecord(CellName record, FontTable table) {
        if (record.scrollPosition != null) {
            registerLinkedRecord(record, table);
            return;
        }
        for (Object item : pendingRecords) {
            CellName known = (CellName) item;
            if (known.sameAs(record)) {
                record.index = known.index;
                return;
            }
        }
        // Example: the table holds 3 entries, entry 1 equals the record and has index 2, and a
        // tracked position has previousIndex 2. The first round takes index 2 and finds it owned.
        // The next round starts at entry 2, finds nothing equal, and appends the record with index
        // 4.
        int i = -1;
        boolean appended;
        boolean indexTaken;
        do {
            i++;
            appended = false;
            while (true) {
                if (i >= table.count()) {
                    ListUtil.add(record, table.items);
                    record.index = table.count();
                    appended = true;
                    break;
                }
                CellName candidate = table.get(i);
                ScrollPosition link = record.scrollPosition;
                boolean sameLink = link != null && candidate.scrollPosition != null && link == candidate.scrollPosition;
                if (!sameLink && record.sameAs(candidate)) {
                    record.index = candidate.index;
                    break;
                }
                i++;
            }
            if (appended) {
                break;
            }
            // Keep searching while a linked position already owns this index
            indexTaken = false;
            for (Object entry : scrollPositions) {
                if (((ScrollPosition) entry).previousIndex == record.index) {
                    indexTaken = true;
                    break;
                }
            }
        } while (indexTaken);
        ListUtil.add(record, pendingRecords);
    }

    /**
     * Same steps as collectSeriesFormats, for a sized layout: the main record's index is copied to
     * layout.formatIndex and extras are only registered. A null layout is skipped.
     */
    public final void collectLayoutFormats(SizedCellLayout layout, FontTable table) {
        if (layout != null) {
            CellName record = layout.format;
            if (record != null) {
                registerRecord(record, table);
                layout.formatIndex = record.index;
            }
            Iterable extras = layout.extraFormats;
            if (extras != null) {
                for (ExtraFormat extra : (Iterable<ExtraFormat>) extras) {
                    CellName extraRecord = extra.format;
                    if (extraRecord == null) {
                        continue;
                    }
                    registerRecord(extraRecord, table);
                }
            }
        }
    }

    /**
     * Assigns table indices to the chart's format records in a fixed order: vertical chain, title,
     * horizontal dimension, legend group and its entries, the four guides, the secondary lines of
     * end and top, the extra guide, then each series with its points and trendlines. Appends
     * happen in that order, so reordering the steps changes the indices. Nothing happens when the
     * workbook host is empty. scrollPositions survives between passes, so links registered earlier
     * can be matched again.
     */
    public final void collectFormats(FontTable table) {
        if (rootWidget.host.isEmpty()) {
            return;
        }
        pendingRecords = new ArrayList<>();
        if (scrollPositions == null) {
            scrollPositions = new ArrayList<>();
        }
        int mode = rootWidget.host.mode;
        // In host mode 1 the vertical chain is only handled when it already has a format node; in
        // other modes it is also handled when it has none.
        if (mode != 1 || verticalChain.peekNode() != null) {
            CellName chainFormat = verticalChain.peekNode();
            // A dual-format chain registers two linked records, level 0 and a level-1 copy. Each
            // is registered only while its index is still -1, so a later pass keeps the indices it
            // already has. A single-format chain registers its node like any other record.
            if (chainFormat != null || verticalChain.index == -1 || verticalChain.secondaryFormatIndex == -1) {
                if (verticalChain.dualFormat) {
                    if (verticalChain.index == -1) {
                        CellName primary = verticalChain.getOrCreateNode();
                        primary.scrollPosition.level = 0;
                        registerLinkedRecord(primary, table);
                        verticalChain.index = primary.index;
                    }
                    if (verticalChain.secondaryFormatIndex == -1) {
                        CellName primary = verticalChain.getOrCreateNode();
                        // The copy gets its own position, copied from the primary's but at level
                        // 1. registerLinkedRecord matches on level, so the copy is never merged
                        // with the level-0 entry. A ThemeFont primary yields a ThemeFont copy.
                        ScrollPosition position = new ScrollPosition(0, this, false);
                        position.copyFrom(primary.scrollPosition);
                        position.level = 1;
                        CellName secondary;
                        if (primary instanceof ThemeFont) {
                            secondary = new ThemeFont(rootWidget, position);
                        } else {
                            secondary = new CellName(rootWidget, position, true);
                        }
                        secondary.copyFrom(primary, null);
                        // Assigned after copyFrom, so whatever copyFrom copies, the copy ends with
                        // the level-1 position.
                        secondary.scrollPosition = position;
                        registerLinkedRecord(secondary, table);
                        verticalChain.secondaryFormatIndex = secondary.index;
                    }
                } else if (chainFormat != null) {
                    registerRecord(chainFormat, table);
                    verticalChain.index = chainFormat.index;
                }
            }
        }
        if (hasTitle) {
            TitleSource source = titleSource;
            if (source != null && source.getFormat() != null) {
                registerRecord(titleSource.getFormat(), table);
            }
        }
        collectLayoutFormats(horizontalDimension, table);
        ItemState group = helperGroup;
        if (group != null) {
            CellName groupFormat = group.node;
            if (groupFormat != null) {
                registerRecord(groupFormat, table);
                group.index = groupFormat.index;
            }
            // Legend entry formats are only registered when processGroupFormats is set, while the
            // group's own format is registered either way. Entry indices are not copied back; they
            // stay on each record.
            if (processGroupFormats) {
                ChartNode node = helperGroup;
                if (node.plotArea != null) {
                    BaseList labels = node.getPlotArea();
                    for (int i = 0; i < labels.count(); i++) {
                        CellStyleRef entry = (CellStyleRef) labels.items.get(i);
                        if (entry != null && entry.getCachedStyle() != null) {
                            registerRecord(entry.getCachedStyle(), table);
                        }
                    }
                }
            }
        }
        collectGuideFormats(startGuide, table);
        collectGuideFormats(endGuide, table);
        collectGuideFormats(topGuide, table);
        collectGuideFormats(bottomGuide, table);
        AnchorGuide end = endGuide;
        AnchorGuide top = topGuide;
        // An end or top guide on axis 1 with ticks and a secondary line registers its line format
        // here, even if collectGuideFormats already did. For a dual-format line, the link's
        // previousIndex is then pinned to the index just given.
        if (end.axis == 1 && end.tickCount != 0 && end.hasSecondaryLine) {
            CellName lineFormat = end.getLine().obtainFormat();
            registerRecord(lineFormat, table);
            if (end.getLine().dualFormat) {
                lineFormat.scrollPosition.previousIndex = lineFormat.index;
            }
            end.getLine().formatIndex = lineFormat.index;
        }
        if (top.axis == 1 && top.tickCount != 0 && top.hasSecondaryLine) {
            CellName lineFormat = top.getLine().obtainFormat();
            registerRecord(lineFormat, table);
            if (top.getLine().dualFormat) {
                lineFormat.scrollPosition.previousIndex = lineFormat.index;
            }
            top.getLine().formatIndex = lineFormat.index;
        }
        AnchorGuide extra = extraBarrier;
        if (extra != null) {
            collectGuideFormats(extra, table);
        }
        // Each series is handled in chain order: its series format, each point's format, then each
        // trendline's line format.
        for (int i = 0; i < horizontalChain.count(); i++) {
            MapContext series = horizontalChain.seriesAt(i);
            collectSeriesFormats(series.seriesFormat, table);
            if (series.points != null) {
                PointList points = series.getPoints();
                for (int j = 0; j < points.size(); j++) {
                    collectSeriesFormats(points.get(j).pointFormat, table);
                }
            }
            if (series.trendlines != null && series.getTrendlines().count() != 0) {
                for (int j = 0; j < series.getTrendlines().count(); j++) {
                    collectSeriesFormats(series.getTrendlines().itemAt(j).lineFormat, table);
                }
            }
        }
        // Cleared so that a later registerRecord call cannot match this pass's records; the shape
        // list's rebuild runs after that.
        pendingRecords = null;
        SheetShapeList records = anchorGroup;
        if (records != null) {
            records.rebuild();
        }
    }

    /**
     * Draws onto a canvas through a one-off renderer set to mode 2 with anti-aliasing, disposed in
     * the finally block.
     */
    public final void draw(app.graphics.CanvasGraphics context, DrawRegion region) {
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.mode = 2;
        renderOptions.antiAlias = true;
        ChartImageRenderer renderer = new ChartImageRenderer(renderOptions);
        try {
            renderer.drawTo(this, context, region);
        } finally {
            renderer.dispose(true);
        }
    }

    /**
     * Offers the event to the chart's parts one at a time and stops at the first that consumes it.
     * Order: drawn shapes, horizontal dimension, then the titles of the start, end, extra, bottom
     * and top guides, then each chart group's element. After that, for each series: its value,
     * category, name and extra handlers, both handlers of each pair, the series format, and
     * finally its points. Parts that are null or have no handler are passed over.
     */
    public final void dispatchEvent(ChartEvent event) {
        BaseList records = anchorGroup;
        // Shapes only get the event when there are some and enterPhase(6) returns true. If no
        // shape consumes it, the phase is set to 3 before the other parts see it.
        if (records != null && records.count() > 0 && event.enterPhase(6)) {
            anchorGroup.dispatch(event);
            if (event.isConsumed()) {
                return;
            }
            event.enterPhase(3);
        }
        if (dispatchTo(event, horizontalDimension)) {
            return;
        }
        if (dispatchTo(event, startGuide.titleLayout)) {
            return;
        }
        if (dispatchTo(event, endGuide.titleLayout)) {
            return;
        }
        AnchorGuide extra = extraBarrier;
        SizedCellLayout none = null;
        if (dispatchTo(event, extra == null ? null : extra.titleLayout)) {
            return;
        }
        AnchorGuide bottom = bottomGuide;
        if (dispatchTo(event, bottom == null ? null : bottom.titleLayout)) {
            return;
        }
        AnchorGuide top = topGuide;
        if (dispatchTo(event, top != null ? top.titleLayout : none)) {
            return;
        }
        // Groups are visited in the list's iteration order; only groups with an element that has a
        // handler take part.
        Iterator iterator = groupCache.iterator();
        while (iterator.hasNext()) {
            InteractiveElement element = ((ChartGroup) iterator.next()).element;
            if (element != null) {
                EventHandler handler = element.handler;
                if (handler != null) {
                    handler.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
            }
        }
        for (int i = 0; i < horizontalChain.count(); i++) {
            MapContext series = horizontalChain.seriesAt(i);
            EventHandler valueHandler = series.valueHandler;
            if (valueHandler != null) {
                valueHandler.handle(event);
                if (event.isConsumed()) {
                    return;
                }
            }
            EventHandler categoryHandler = series.categoryHandler;
            if (categoryHandler != null) {
                categoryHandler.handle(event);
                if (event.isConsumed()) {
                    return;
                }
            }
            EventHandler nameHandler = series.nameHandler;
            if (nameHandler != null) {
                nameHandler.handle(event);
                if (event.isConsumed()) {
                    return;
                }
            }
            EventHandler extraHandler = series.extraHandler;
            if (extraHandler != null) {
                extraHandler.handle(event);
                if (event.isConsumed()) {
                    return;
                }
            }
            HandlerPair primaryPair = series.primaryPair;
            if (primaryPair != null) {
                EventHandler primary = primaryPair.primaryHandler;
                if (primary != null) {
                    primary.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
                EventHandler secondary = primaryPair.secondaryHandler;
                if (secondary != null) {
                    secondary.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
            }
            HandlerPair secondaryPair = series.secondaryPair;
            if (secondaryPair != null) {
                EventHandler primary = secondaryPair.primaryHandler;
                if (primary != null) {
                    primary.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
                EventHandler secondary = secondaryPair.secondaryHandler;
                if (secondary != null) {
                    secondary.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
            }
            SeriesFormat seriesFormat = series.seriesFormat;
            if (seriesFormat != null) {
                EventHandler handler = seriesFormat.handler;
                if (handler != null) {
                    handler.handle(event);
                    if (event.isConsumed()) {
                        return;
                    }
                }
            }
            PointList points = series.points;
            if (points != null && ((ArrayList) points.entries).size() > 0) {
                // Points are offered the event from the last entry down to index 0.
                for (int j = ((ArrayList) points.entries).size() - 1; j > -1; j--) {
                    InteractiveElement pointFormat = ((DataPoint) ((ArrayList) points.entries).get(j)).pointFormat;
                    if (pointFormat != null) {
                        EventHandler handler = pointFormat.handler;
                        if (handler != null) {
                            handler.handle(event);
                            if (event.isConsumed()) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses the index of a tracked scroll position with the same offsets and level whose
     * table entry is equal to this record. Otherwise the record is appended and its link is
     * tracked under the new index. A record with no link is left untouched.
     */
    public final void registerLinkedRecord(CellName record, FontTable table) {
        ScrollPosition link = record.scrollPosition;
        if (link == null) {
            return;
        }
        for (ScrollPosition position : (ArrayList<ScrollPosition>) scrollPositions) {
            int index = position.previousIndex;
            boolean same = false;
            // A tracked position matches when it has an index, the same offsetX, offsetY and
            // level, and its record equals this one. That record is read from the table of the
            // position's own chart workbook, not from the table passed in.
            if (index != -1 && position.offsetY == link.offsetY && position.offsetX == link.offsetX
                    && position.level == link.level) {
                CellName existing;
                if (index != -1) {
                    FontTable ownerTable = position.source.rootWidget.fontTable;
                    // Indices above 4 are lowered by one before the lookup: previousIndex 7 reads
                    // entry 6, while previousIndex 3 reads entry 3.
                    if (index > 4) {
                        index--;
                    }
                    existing = ownerTable.get(index);
                } else {
                    existing = null;
                }
                same = existing.sameAs(record);
            }
            if (same) {
                // On a match, both the record and its link take the tracked index and nothing is
                // appended.
                link.previousIndex = record.index = position.previousIndex;
                return;
            }
        }
        // Without a match, the record is appended and gets the table's new count as its index. Its
        // link object is then tracked under that index.
        ListUtil.add(record, table.items);
        record.index = table.count();
        ScrollPosition recordLink = record.scrollPosition;
        ListUtil.add(recordLink, scrollPositions);
        recordLink.previousIndex = record.index;
    }

    /**
     * Same setup as the first constructor, except that the pixel-extent object is built from the
     * given shape list instead of the sheet's drawings.
     */
    public LayoutSystem(Worksheet2 chart, SheetShapeList records) {
        Workbook2 document = rootWidget = chart.workbook;
        this.rootContainer = chart;
        hasBounds = !document.host.isEmpty();
        contextFactory = new ParsedRef(records, this);
        horizontalChain = new ChainFactory(1, this);
        verticalChain = new TextNode3(this);
        scratchSpace = new ScratchSpace();
        chainFactory = new SizedStyle(this);
        startGuide = new AnchorGuide(0, this, true);
        endGuide = new AnchorGuide(1, this, true);
        topGuide = new AnchorGuide(1, this, false);
        bottomGuide = new AnchorGuide(0, this, false);
        groupCache = new ChartGroupList(2, this);
    }

    /**
     * True when the element's picture fill (state type 4) uses picture i (one-based), as
     * SheetShapeList.matchesRow tests a shape's.
     */
    public static boolean isAtLevel(int i, ElementState element) {
        ShapeStateHolder state = element == null ? null : element.getStateOrNull();
        // cachedStyleIndex is zero-based and i is one-based, so an index of 2 matches i = 3. An
        // unset index of -1 never matches a positive i.
        return state != null && state.getType() == 4 && state.getMode4().cachedStyleIndex + 1 == i;
    }

    /**
     * Moves the element's picture fill index down one after picture i (one-based) is removed, as
     * SheetShapeList.decrementRow does for a shape.
     */
    public static void decrementLevel(int i, ElementState element) {
        ShapeStateHolder state = element == null ? null : element.getStateOrNull();
        if (state != null && state.getType() == 4) {
            ShapeProperties shape = state.getMode4();
            int index = shape.cachedStyleIndex;
            // Every set index at or past the removed picture moves down. With i = 2, index 1
            // becomes 0 and index 3 becomes 2, while index 0 stays; -1 is never touched.
            if (index != -1 && index + 1 >= i) {
                shape.cachedStyleIndex = index - 1;
            }
        }
    }

    /**
     * True only for a kind-4 target pointing at sheet number sheet, counted from one: sheetIndex 0
     * matches sheet 1. A null reference or target gives false.
     */
    public static boolean refersToSheet(int sheet, Reference reference) {
        if (reference == null) {
            return false;
        }
        RefTarget target = reference.getTarget();
        if (target == null) {
            return false;
        }
        return target.getKind() == 4 && target.getSheetRef().sheetIndex + 1 == sheet;
    }

    /**
     * Hands the event to the layout's handler and reports whether it was consumed. A null layout,
     * or one without a handler, gives false so dispatch goes on.
     */
    public static boolean dispatchTo(ChartEvent event, SizedCellLayout layout) {
        if (layout != null) {
            EventHandler handler = layout.handler;
            if (handler != null) {
                handler.handle(event);
                if (event.isConsumed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps a kind-4 target in step after sheet number sheet (one-based) is removed: any set index
     * at or past it drops by one. Example: removing sheet 2 turns sheetIndex 1 into 0 and 4 into
     * 3, while 0 and -1 stay.
     */
    public static void onSheetRemoved(int sheet, Reference reference) {
        if (reference == null) {
            return;
        }
        RefTarget target = reference.getTarget();
        if (target == null) {
            return;
        }
        if (target.getKind() == 4) {
            SheetRef sheetRef = target.getSheetRef();
            int index = sheetRef.sheetIndex;
            if (index != -1 && index + 1 >= sheet) {
                sheetRef.sheetIndex = index - 1;
            }
        }
    }

    public final SizedStyle getChainFactory() {
        return chainFactory;
    }

    /**
     * Tests bit 2 of displayFlags after masking it to its unsigned byte, so the default value 2
     * reads true.
     */
    public final boolean hasOptionFlag() {
        return (displayFlags & 0xff & 2) != 0;
    }

    /**
     * Creates an axis-2 guide on first call. After that, extraBarrier is non-null and is included
     * by refreshFonts, collectFormats and dispatchEvent.
     */
    public final AnchorGuide getExtraGuide() {
        if (extraBarrier == null) {
            extraBarrier = new AnchorGuide(2, this, true);
        }
        return extraBarrier;
    }

    /**
     * Made on first call from the workbook, the sheet and the workbook's data table. dispatchEvent
     * and collectChildren treat a null list as having no shapes.
     */
    public final SheetShapeList getAnchorGroup() {
        if (anchorGroup == null) {
            Workbook2 document;
            anchorGroup = new SheetShapeList(document = this.rootWidget, rootContainer, document.getDataTable(), this);
        }
        return anchorGroup;
    }

    /**
     * Made on first call with its line hidden and fill state 1, the same setup
     * getHorizontalDimension uses.
     */
    public final SizedCellLayout getVerticalDimension() {
        if (verticalDimension == null) {
            (verticalDimension = new SizedCellLayout(this)).getLineStyle().setVisible(false);
            verticalDimension.getFillStyle().setState(1);
        }
        return verticalDimension;
    }

    public final SizedCellLayout getHorizontalDimension() {
        if (horizontalDimension == null) {
            (horizontalDimension = new SizedCellLayout(this)).getLineStyle().setVisible(false);
            horizontalDimension.getFillStyle().setState(1);
        }
        return horizontalDimension;
    }

    /**
     * Returns null unless one was made before or is3d accepts the layout type. Once made, it is
     * kept even if layoutType changes later.
     */
    public final PointCollector getStartLimit() {
        if (androidx.lifecycle.l0_2.is3d(layoutType) && startLimit == null) {
            startLimit = new PointCollector(this);
        }
        return startLimit;
    }

    public final boolean hasFontName() {
        return !StringUtils.isEmpty(fontName);
    }

    /**
     * Accepts 0 to 500 inclusive; any other value throws and leaves the old width.
     */
    public final void setGapWidth(int n) {
        if (n < 0 || n > 500) {
            throw new IllegalArgumentException("The GapWidth should be degree 0 to 500.");
        }
        this.gapWidth = n;
    }

    /**
     * The allowed range depends on layoutType at call time: 0 to 44 for types 9, 10 and 11,
     * otherwise 0 to 360. Example: 50 is accepted for the default type 14 but throws for type 10.
     * A rejected value leaves rotation unchanged.
     */
    public final void setRotation(int n) {
        int type = layoutType;
        if (type != 11 && type != 9 && type != 10) {
            if (n < 0 || n > 360) {
                throw new IllegalArgumentException();
            }
        } else if (n < 0 || n > 44) {
            throw new IllegalArgumentException();
        }
        this.rotation = n;
    }

    public final boolean isTypeSupported() {
        return androidx.lifecycle.l0_2.isChartEx(layoutType);
    }

    public final NodeList2 getStyleCache() {
        if (styleCache2 == null) {
            styleCache2 = new NodeList2();
        }
        return styleCache2;
    }

    public final ValueSlots getMeasureHelper() {
        if (measureHelper == null) {
            measureHelper = new ValueSlots(this);
        }
        return measureHelper;
    }

    /**
     * Builds fresh RenderOptions from the retained state's values and passes them to render.
     */
    public final void renderTo(ByteStream inputStream, NodeVisitor retainedState) {
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.copyFrom(retainedState);
        render(inputStream, renderOptions);
    }

    public final void clearPendingUpdate() {
        this.pendingUpdate = false;
    }

    public final ArrayList getListeners() {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        return listenerList;
    }

    /**
     * Returns the first tracked link registered under that table index. It gives null when none
     * matches or when no pass has created the list yet.
     */
    public final ScrollPosition findVariable(int index) {
        Iterable list = scrollPositions;
        if (list == null) {
            return null;
        }
        for (ScrollPosition position : (Iterable<ScrollPosition>) list) {
            if (position.previousIndex == index) {
                return position;
            }
        }
        return null;
    }

    /**
     * Same rule as getStartLimit: null unless is3d accepts layoutType or one was made before.
     */
    public final OverflowProxy getOverflowProxy() {
        if (androidx.lifecycle.l0_2.is3d(layoutType) && overflowProxy == null) {
            overflowProxy = new OverflowProxy(this);
        }
        return overflowProxy;
    }

    /** The legend's record (the helper group): its entry exceptions and default text font. */
    public final ChartNode getStyleSheet() {
        return getHelperGroup();
    }

    /**
     * Made on first call; getStyleSheet returns this same object.
     */
    public final ChartNode getHelperGroup() {
        if (helperGroup == null) {
            helperGroup = new ChartNode(this);
        }
        return helperGroup;
    }

    /** The workbook's theme (its colour scheme and major/minor font scheme). */
    public final Style getStyle() {
        return rootWidget.host.undoLog;
    }

    /** The workbook document the chart belongs to (its settings, theme and default font). */
    public final TextDocument getContext() {
        return rootWidget.host;
    }
}

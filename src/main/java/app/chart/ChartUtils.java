package app.chart;

import app.draw.ChartDrawUtils;
import app.draw.ImageMetrics;
import app.brush.AffineMatrix;

import app.util.StringUtils;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import app.render.CellModel;
import app.render.AbstractCanvas;
import app.render.GridLayoutUtils;
import app.render.ChartSeries;
import app.render.ChartItem;
import app.render.ItemGroup;
import app.render.Color2;
import app.render.ArrayUtils;
import app.render.DiagramNode;
import app.render.AxisLabel;
import app.render.DataFormat;
import app.render.LabelStyle;
import app.render.CellStyle;
import app.render.ChartAxis2;
import app.render.ListAccess;
import app.render.Line;
import app.render.TreeNode2;
import app.render.ValueIndexer;

import java.util.ArrayList;
import app.ads.di.DataStoreFactory;
import app.ads.di.Flag;
import app.ads.di.LabelMarker;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.StateTracker;
import app.ads.di.ChangeTracker;
import app.ads.di.ShortPool;

import symbols.NamedConstant;

import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.Bounds;
import app.callback.Measurable;
import callback.Callback;

import app.format.FormatCache;
import tasks.ChangeListener;
import util.ReleaseRegistry;
import app.format.ValueFormatter;

import app.paint.BorderPainter;
import app.render.Canvas2;
import app.ads.di.ByteReader;
import app.ads.di.HyperlinkInfo;
import app.ads.di.ModeCallback;
import app.geometry.IntSize;
import app.geometry.Size;
import render.ByteOps;
import app.render.SliceList;
import app.render.ViewLayout;
import app.brush.PathBuilder;
import pdf.Paint2;
import app.render.SectionState;
import app.render.SerializerHelper;
import java.util.Iterator;
import java.util.List;
import app.geometry.EmptyShader;
import app.geometry.TextOptions;
import app.layout.StringUtil;
import app.axis.AxisSetup;
import app.render.BaseList;
import app.render.ChartGroupList;
import state.StateCell;
import app.ads.di.Marker;
import app.render.CallbackHolder;
import app.render.CipherAlgorithm;
import app.render.CipherDirection;
import app.render.CipherHandle;
import app.render.Rc4State;
import app.render.SeriesLabels;
import locale.LocaleTag;
import support.SharedService;
import app.render.ComponentFactory;
import app.render.TextBoxLayout;
import app.grid.GridPainter;

import app.render.CipherMode;
import app.math.GeometryUtils;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import app.position.PositionCalc;
import app.convert.ConversionUtils;
import app.render.Attributes;
import app.render.ControlPoint;
import app.render.StreamCopier;
import cf.l_2;
import app.render.DataSeries;
import app.render.Series;
import java.util.concurrent.CancellationException;
import kf.g1_2;
import kf.i1_2;
import kf.l0_2;
import kf.u0_2;
import kf.u_2;
import legend.LegendItem;
import ads.internal.NumberFormatter;
import app.ads.di.CodecException;
import config.FeatureFlags;
import app.geometry.FontInfo;
import app.render.MinMaxPair;
import app.render.TextFlowLayout;
import settings.RuntimeSettings;
import tasks.LazyValue;
import app.chart3.ValueBuilder;
import app.render.AttributeReader;
import app.stream.PlatformInfo;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import app.ads.di.Disposable;
import app.ads.di.KeyAdapter;
import app.ads.di.KeyParams;
import app.ads.di.KeyDescriptor;
import app.ads.di.KeyCreator;
import stats.Regression;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder,
        Measurable, Callback, PositionCalc, ReleaseRegistry.Releasable, LegendItem, KeyCreator {
    public static int counter;
    public static volatile ValueFormatter valueFormatter;
    public static volatile FormatCache formatCache;
    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
    public static final int[] STATE_LIST_DRAWABLE_ATTRS = {android.R.attr.dither, android.R.attr.visible,
            android.R.attr.variablePadding, android.R.attr.constantSize, android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration};
    public static final int[] STATE_ITEM_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] TRANSITION_ATTRS = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};
    // MP4 brand codes, packed as four-character codes
    public static final int[] MP4_BRANDS = {1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790,
            1769172793, 1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122,
            862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600,
            1903435808, 1297305174, 1684175153, 1769172332, 1885955686};
    public static final LabelMarker DEFAULT_MARKER = new LabelMarker(0);
    public static final ShortPool SHORT_POOL = new ShortPool(1);
    public static final Flag FLAG = new Flag(0);
    public static final ChartUtils INSTANCE = new ChartUtils();
    public static final LabelMarker SECONDARY_MARKER = new LabelMarker(1);
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};
    public static final String[] LETTER_SUFFIXES = {"", "A", "B", "C"};
    public static final ChartUtils PRIMARY = new ChartUtils();
    public static final ChartUtils SECONDARY = new ChartUtils();
    public static final StateTracker STATE_TRACKER = new StateTracker();
    public static final ChangeTracker CHANGE_TRACKER = new ChangeTracker();
    public static final NamedConstant UNDEFINED = new NamedConstant(13, "UNDEFINED");
    public static final NamedConstant REUSABLE_CLAIMED = new NamedConstant(13, "REUSABLE_CLAIMED");
    public static final double[] POWERS_OF_TEN = {1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1E06, 1E07, 1E08, 1E09,
            1E10, 1E11, 1E12, 1E13, 1E14, 1E15, 1E16, 1E17, 1E18, 1E19};
    public static final ChartUtils TERTIARY = new ChartUtils();
    public static final DataStoreFactory defaultJoinStyle = new DataStoreFactory();
    public static final ChartUtils QUATERNARY = new ChartUtils();

    public static void drawPolyline(AbstractCanvas canvas, ChartItem chartItem, ArrayList points, ArrayList seriesIds,
            ArrayList missingIds, float start, boolean filled, Line stroke,
            ArrayList pointCells, ChartAxis2 axis, IntRect areaBounds) {
        for (int i = 0; i < points.size(); i++) {
            FloatPoint fp = (FloatPoint) points.get(i);
            CellModel sc = chartItem.seriesList.get((Integer) seriesIds.get(i));
            if (sc != null) {
                float xCoord;
                float yCoord;
                // Each present point becomes the cell's zero-size bounds, a listener point at its
                // position and a precedent point projected onto the baseline at the same x.
                sc.bounds = new Bounds(xCoord = fp.xCoord, yCoord = fp.yCoord, 0.0F, 0.0F);
                ArrayList listeners = sc.listeners;
                AxisLayout.addAndGetIndex(new FloatPoint(xCoord, yCoord), listeners);
                ArrayList precedents = sc.precedents;
                AxisLayout.addAndGetIndex(new FloatPoint(fp.xCoord, start), precedents);
            }
        }
        // The per-cell bookkeeping above runs even for zero or one point; only the drawing below
        // needs at least two points.
        if (points.size() < 2) {
            return;
        }
        // The clip is one pixel lower and two pixels wider than the plot area, so strokes on the
        // top and right edges are not cut off.
        IntRect clipRect = new IntRect(areaBounds.left, areaBounds.top + 1, areaBounds.width + 2, areaBounds.height);
        // Every path after this point must reach the restore at the end; there is no early return
        // between save and restore.
        canvas.save();
        canvas.currentClipBounds();
        canvas.setClipRect(clipRect);
        if (chartItem.allSeriesVisible()) {
            FloatPoint fp3 = FloatPoint.origin();
            // With an even count there is no single middle point, so the anchor is placed between
            // the two middle points. For 4 points, indices 2 and 1 are used: the x is their
            // midpoint and the y is the mean of each point's midpoint to the baseline.
            if (points.size() % 2 == 0) {
                FloatPoint start1 = (FloatPoint) points.get(points.size() / 2);
                FloatPoint end1 = (FloatPoint) points.get((points.size() / 2) - 1);
                fp3.xCoord = (start1.xCoord + end1.xCoord) / 2.0f;
                fp3.yCoord = (((start1.yCoord + start) / 2.0f) + ((end1.yCoord + start) / 2.0f)) / 2.0f;
            } else {
                // With an odd count the middle point is used directly. For 5 points this is index
                // 2, halfway between its y and the baseline.
                FloatPoint mid = (FloatPoint) points.get(points.size() / 2);
                fp3 = new FloatPoint(mid.xCoord, (mid.yCoord + start) / 2.0f);
            }
            // When all series are visible only one label anchor is added, with series id 0, and
            // only when item 0 exists.
            if (chartItem.seriesList.get(0) != null) {
                AxisLayout.addAndGetIndex(new Object[]{chartItem.getIndex(), 0, fp3, axis}, pointCells);
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                FloatPoint fp2 = (FloatPoint) points.get(i);
                // Points listed in missingIds get no anchor. A label anchor sits halfway between
                // the point and the baseline.
                if (!containsInt(i, missingIds) && chartItem.seriesList.get(i) != null) {
                    AxisLayout.addAndGetIndex(new Object[]{chartItem.getIndex(), (Integer) seriesIds.get(i), new FloatPoint(fp2.xCoord, (fp2.yCoord + start) / 2.0f), axis}, pointCells);
                }
            }
        }
        ArrayList pts = new ArrayList<>();
        // Missing points split the line into runs. Each run is closed as a filled polygon when a
        // missing index or the last index is reached.
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p = (FloatPoint) points.get(i);
            // The last index closes the current run. It is added to the run first, unless it is
            // itself missing.
            if (containsInt(i, missingIds) || i == points.size() - 1) {
                if (!containsInt(i, missingIds) && i == points.size() - 1) {
                    AxisLayout.addAndGetIndex(p, pts);
                }
                // A run of a single point cannot form an area, so it is dropped without drawing.
                if (pts.size() > 1) {
                    float f4;
                    // The array is twice the run length: the first half holds the points, the
                    // mirrored second half holds their baseline projections. For a run of 3
                    // points, index 5 is the base of point 0 and index 3 is the base of point 2.
                    FloatPoint[] fps = new FloatPoint[(pts.size() * 2)];
                    ArrayUtils.clearArray(fps);
                    // upper edge from the points, lower edge back along the baseline
                    for (int k = 0; k < pts.size(); k++) {
                        fps[k] = (FloatPoint) pts.get(k);
                        fps[(fps.length - 1) - k] = new FloatPoint(fps[k].xCoord, start);
                    }
                    Bounds rc = boundsOf(fps);
                    Fill f = BorderPainter.createFill(chartItem.trendLines, rc, false);
                    // The fill is closed in finally, so it is released even if filling or stroking
                    // throws.
                    try {
                        canvas.fillPolygon(f, fps);
                        canvas.strokePolyline(ChartDrawUtils.createPaint(chartItem.barFormat), fps);
                    } finally {
                        f.release();
                    }
                    // This draws a vertical edge from the first point of the run down to the
                    // baseline.
                    f4 = fps[0].xCoord;
                    ChartDrawUtils.drawStyledLine(canvas, f4, fps[0].yCoord, f4, start, chartItem.barFormat);
                }
                // A new list, rather than a cleared one, starts the next run.
                pts = new ArrayList<>();
            } else {
                AxisLayout.addAndGetIndex(p, pts);
            }
        }
        // Interior drop lines are drawn only when filled is set. The first and last points are
        // skipped.
        if (filled) {
            // With fewer than three points this loop does not run.
            for (int i = 1; i < points.size() - 1; i++) {
                FloatPoint p = (FloatPoint) points.get(i);
                if (!containsInt(i, missingIds)) {
                    float f4 = p.xCoord;
                    ChartDrawUtils.drawStyledLine(canvas, f4, p.yCoord, f4, start, stroke);
                }
            }
        }
        canvas.restore();
    }

    public static void drawSeries(AbstractCanvas canvas, ChartItem chartItem, IntRect bounds, float start,
            double valAtZero) {
        // An empty area is skipped before save, so there is no restore without a matching save.
        if (bounds.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.setClipRect(bounds);
        for (int i = 0; i < chartItem.plotArea.size(); i++) {
            ChartSeries s = chartItem.plotArea.getChart(i);
            if (!s.line.isEnabled()) {
                continue;
            }
            int seriesType = s.type;
            // Type 0 falls through to the sampled-curve branch, as types 2, 4 and 5 do. Type 1
            // draws a straight segment and type 3 draws one point per cell. Every other type is
            // skipped.
            if (seriesType != 0) {
                if (seriesType == 1) {
                    // straight line between both ends of the series' value range
                    if (!allNotNaN(s.coefficients) || !s.line.isEnabled()) {
                        continue;
                    }
                    DiagramNode context = chartItem.context;
                    ChartAxis2 hAxis;
                    ChartAxis2 vAxis;
                    // With exactly one line the left and right ports serve as the axes. Otherwise
                    // the side and header ports are used.
                    if (chartItem.getLineCount() == 1) {
                        hAxis = context.leftPort;
                        vAxis = context.rightPort;
                    } else {
                        hAxis = context.sidePort;
                        vAxis = context.headerPort;
                    }
                    double[] lowVal = {0.0};
                    double[] highVal = {0.0};
                    computeValueRange(chartItem, s, lowVal, highVal);
                    double catStart = lowVal[0];
                    double catEnd = highVal[0];
                    // On a log axis every range bound, the baseline value and the unit are
                    // converted to log space first, so that the offsets below stay linear.
                    double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.crossAt) : vAxis.crossAt;
                    double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.maxValue) : vAxis.maxValue;
                    double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                    double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                    double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.maxValue) : hAxis.maxValue;
                    double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.crossAt) : hAxis.crossAt;
                    // For axis kind 2 the major unit is rescaled through DateUtils before it is
                    // used as the category interval.
                    if (hAxis.minorTick == 2) {
                        hInterval = DateUtils.addUnits(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                    }
                    double span;
                    double startOffset;
                    double endOffset;
                    // In cross-between mode, and while dragging, the span grows by one interval
                    // and points shift by half an interval, which centres them in their
                    // categories. For example, with a range of 0..4 and an interval of 1 the span
                    // is 5, and value 0 sits at 0.5 of 5 of the width.
                    if (!hAxis.visible && !context.dragging) {
                        span = inHigh - inLow;
                        startOffset = catStart - inLow;
                        endOffset = catEnd - inLow;
                    } else {
                        span = inHigh - inLow + hInterval;
                        double half = hInterval / 2.0;
                        startOffset = catStart - inLow + half;
                        endOffset = catEnd - inLow + hInterval - half;
                    }
                    int width = bounds.width;
                    // A zero span (start equals end with no interval added) makes this scale
                    // infinite. The code has no guard for that case.
                    double scale = width / span;
                    double x1Offset = startOffset * scale;
                    // On a reversed axis x is measured from the right edge.
                    double x1 = hAxis.reversed ? bounds.left + width - x1Offset : bounds.left + x1Offset;
                    double baseline = start;
                    double valueRange = valHigh - valLow;
                    double y1Offset = (evaluateTrendline(s, catStart) - base) / valueRange * bounds.height;
                    // Screen y grows downward, so a non-reversed axis subtracts the offset from
                    // the baseline.
                    double y1 = !vAxis.reversed ? baseline - y1Offset : baseline + y1Offset;
                    double x2Offset = endOffset * scale;
                    double x2 = hAxis.reversed ? bounds.left + bounds.width - x2Offset : bounds.left + x2Offset;
                    double y2Offset = (evaluateTrendline(s, catEnd) - base) / valueRange * bounds.height;
                    double y2 = !vAxis.reversed ? baseline - y2Offset : baseline + y2Offset;
                    float y1s = (float) y1;
                    float x2s = (float) x2;
                    float y2s = (float) y2;
                    ChartDrawUtils.drawStyledLine(canvas, (float) x1, y1s, x2s, y2s, s.line);
                    // The end of the segment is kept as the series' last point.
                    s.anchor = new FloatPoint(x2s, y2s);
                    continue;
                }
                if (seriesType != 2) {
                    if (seriesType == 3) {
                        // one point per cell of the series
                        if (!s.line.isEnabled()) {
                            continue;
                        }
                        DiagramNode context = chartItem.context;
                        ChartAxis2 hAxis;
                        ChartAxis2 vAxis;
                        if (chartItem.getLineCount() == 1) {
                            hAxis = context.leftPort;
                            vAxis = context.rightPort;
                        } else {
                            hAxis = context.sidePort;
                            vAxis = context.headerPort;
                        }
                        double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.crossAt) : vAxis.crossAt;
                        double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.maxValue) : vAxis.maxValue;
                        double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                        // This call is made only for its effects. The range it writes into the
                        // fresh arrays is discarded.
                        computeValueRange(chartItem, s, new double[]{0.0}, new double[]{0.0});
                        double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                        double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.maxValue) : hAxis.maxValue;
                        double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.crossAt) : hAxis.crossAt;
                        if (hAxis.minorTick == 2) {
                            hInterval = DateUtils.addUnits(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                        }
                        double span = !hAxis.visible && !context.dragging ? inHigh - inLow : inHigh - inLow + hInterval;
                        double scale = bounds.width / span;
                        ArrayList points = new ArrayList<>();
                        ArrayList cells = chartItem.seriesList.items;
                        // startIndex is 1-based, so it is shifted by one to get a 0-based list
                        // index. A startIndex of 0 would start at -1.
                        for (int k = s.period - 1; k < cells.size(); k++) {
                            CellModel c = (CellModel) cells.get(k);
                            double[] valueHolder = {0.0};
                            // Hidden or missing cells add no point, so the line joins the
                            // neighbouring visible cells.
                            boolean missingValue = computeMean(k, s.period, cells, valueHolder);
                            double value = valueHolder[0];
                            if (!missingValue) {
                                double xOffset;
                                if (!hAxis.visible && !context.dragging) {
                                    xOffset = (c.startX - inLow) * scale;
                                } else {
                                    xOffset = (hInterval / 2.0 + (c.startX - inLow)) * scale;
                                }
                                double x1;
                                if (hAxis.reversed) {
                                    x1 = bounds.left + bounds.width - xOffset;
                                } else {
                                    x1 = bounds.left + xOffset;
                                }
                                double baseline = start;
                                double yOffset = (value - base) / (valHigh - valLow) * bounds.height;
                                double y1 = !vAxis.reversed ? baseline - yOffset : baseline + yOffset;
                                points.add(new FloatPoint((float) x1, (float) y1));
                            }
                        }
                        drawPolyline(canvas, points, s, false);
                        continue;
                    }
                    if (seriesType != 4 && seriesType != 5) {
                        continue;
                    }
                }
            }
            // curve sampled along the horizontal axis, one step per pixel
            if (allNotNaN(s.coefficients) && s.line.isEnabled()) {
                DiagramNode context = chartItem.context;
                ChartAxis2 hAxis;
                ChartAxis2 vAxis;
                if (chartItem.getLineCount() == 1) {
                    hAxis = context.leftPort;
                    vAxis = context.rightPort;
                } else {
                    hAxis = context.sidePort;
                    vAxis = context.headerPort;
                }
                double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.crossAt) : vAxis.crossAt;
                double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.maxValue) : vAxis.maxValue;
                double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                double[] lowVal = {0.0};
                double[] highVal = {0.0};
                computeValueRange(chartItem, s, lowVal, highVal);
                double catStart = lowVal[0];
                double catEnd = highVal[0];
                double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.maxValue) : hAxis.maxValue;
                double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.crossAt) : hAxis.crossAt;
                if (hAxis.minorTick == 2) {
                    hInterval = DateUtils.addUnits(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                }
                double span;
                if (!hAxis.visible && !context.dragging) {
                    span = inHigh - inLow;
                } else {
                    span = inHigh - inLow + hInterval;
                }
                ArrayList points = new ArrayList<>();
                // step is one pixel's worth of axis units. For a span of 10 over a width of 200
                // px, step is 0.05.
                double step = span / bounds.width;
                // The sampled range is clamped to the axis range, so the curve never runs outside
                // the plot area.
                if (catStart < inLow) {
                    catStart = inLow;
                }
                if (catEnd > inHigh) {
                    catEnd = inHigh;
                }
                // If the clamped start is past the end, no points are made. A non-positive step
                // would keep this loop from ending.
                for (; catStart <= catEnd; catStart += step) {
                    double offset;
                    if (!hAxis.visible && !context.dragging) {
                        offset = catStart - inLow;
                    } else {
                        offset = hInterval / 2.0 + (catStart - inLow);
                    }
                    double xOffset = offset * bounds.width / span;
                    double x1 = hAxis.reversed ? bounds.left + bounds.width - xOffset : bounds.left + xOffset;
                    double baseline = start;
                    double yOffset = (evaluateTrendline(s, catStart) - base) / (valHigh - valLow) * bounds.height;
                    double y1 = !vAxis.reversed ? baseline - yOffset : baseline + yOffset;
                    points.add(new FloatPoint((float) x1, (float) y1));
                }
                drawPolyline(canvas, points, s, true);
                // The last point is kept only when at least one sample was produced.
                if (points.size() > 0) {
                    s.anchor = (FloatPoint) ListAccess.getFromEnd(points, 1);
                }
            }
        }
        canvas.restore();
    }

    public static void drawDataLabelInRect(AbstractCanvas canvas, ChartAxis2 activeAxis, ItemGroup itemGroup,
            int itemIndex, int seriesIndex, IntRect labelRect) {
        drawDataLabel(canvas, activeAxis, itemGroup, itemIndex, seriesIndex, new Bounds((float) labelRect.left,
                (float) labelRect.top, (float) labelRect.width, (float) labelRect.height));
    }

    public static void drawDataLabel(AbstractCanvas canvas, ChartAxis2 activeAxis, ItemGroup itemGroup, int itemIndex,
            int seriesIndex, Bounds bounds) {
        ArrayList rows;
        ArrayList distinctRows;
        boolean locked;
        String cellContent;
        boolean needsInversion;
        boolean badNumberFormat;
        ChartItem chartItem = itemGroup.getItem(itemIndex);
        DiagramNode context = chartItem.context;
        CellModel sc = chartItem.seriesList.get(seriesIndex);
        AxisLabel axisLabel = sc.borderStyle;
        Bounds[] rect = new Bounds[]{bounds};
        // The bounds are clamped to the chart context before anything is drawn, and the clamped
        // copy replaces the argument.
        clampToBounds(rect, context);
        bounds = rect[0];
        // Only labels that report frozen are drawn. Any other label returns here with nothing
        // painted.
        if (!axisLabel.isFrozen()) {
            return;
        }
        if (activeAxis.axisType == 0) {
            ItemGroup children = context.children;
            locked = children.dirty;
            rows = children.marks;
            distinctRows = rows;
        } else {
            ItemGroup children = context.children;
            locked = children.locked;
            distinctRows = children.bookmarks;
            // For a non-zero axis type, the pending rows take the place of the bookmarks only when
            // locked is set and the side port does not ignore hidden items.
            if (!context.sidePort.ignoreHidden && locked) {
                rows = children.pending;
            } else {
                rows = distinctRows;
            }
        }
        String prefix = axisLabel.getName();
        boolean distribute = axisLabel.visible;
        String seriesName = chartItem.getName();
        int typeCode = chartItem.typeCode;
        // Item types 60 and 12 take their category text from the cell. When the cell has no value,
        // startX is used instead.
        if (typeCode == 60 || typeCode == 12) {
            Object cellValue = sc.cellValue;
            if (cellValue == null) {
                cellValue = sc.startX;
            }
            cellContent = formatValue(context.graphicsContext, cellValue, prefix, context.active);
            if (distribute) {
                cellContent = formatValue(context.graphicsContext, cellValue, sc.label, context.active);
                needsInversion = isRedNegative(cellValue, sc.label);
            } else {
                needsInversion = false;
            }
        } else if (locked) {
            // An index past the end of the rows gives empty text, not an exception.
            String rowText = seriesIndex < rows.size() ? ((TreeNode2) rows.get(seriesIndex)).text : "";
            if (seriesIndex < rows.size()) {
                boolean rowVisible = ((TreeNode2) rows.get(seriesIndex)).visible;
            }
            if (distribute) {
                prefix = rowText;
            }
            if (seriesIndex < rows.size() && seriesIndex < distinctRows.size()) {
                Object rawValue = ((TreeNode2) distinctRows.get(seriesIndex)).value;
                Object shownValue = ((TreeNode2) rows.get(seriesIndex)).value;
                int[] extracted = {0};
                AxisLayout.tryExtractValue(rawValue, context.active, extracted);
                cellContent = formatValue(context.graphicsContext, shownValue, prefix, context.active);
                needsInversion = distribute ? isRedNegative(rawValue, prefix) : false;
            } else {
                needsInversion = false;
                cellContent = "";
            }
        } else {
            if (seriesIndex >= activeAxis.children.size()) {
                cellContent = "";
            } else {
                cellContent = formatValue(activeAxis.sheet.graphicsContext, activeAxis.children.get(seriesIndex), prefix, context.active);
            }
            if (seriesIndex < activeAxis.children.size() && distribute) {
                needsInversion = isRedNegative(activeAxis.children.get(seriesIndex), prefix);
            } else {
                needsInversion = false;
            }
        }
        activeAxis = activeAxis.getParentAxis();
        // The base value is brought back from log space on log axes. On linear axes it is scaled
        // by the title's power of ten; for example, a power of 3 turns 2.5 into 2500.
        double chartBaseVal = sc.width;
        if (activeAxis.logScale) {
            chartBaseVal = ArrayUtils.fromLogValue(chartBaseVal);
        }
        if (!activeAxis.logScale) {
            chartBaseVal *= Math.pow(10.0d, activeAxis.titleObj.getPower());
        }
        String valueText = formatValue(context.graphicsContext, chartBaseVal, prefix, context.active);
        if (distribute) {
            valueText = formatValue(context.graphicsContext, chartBaseVal, sc.format, context.active);
            badNumberFormat = isRedNegative(chartBaseVal, sc.format);
        } else {
            badNumberFormat = false;
        }
        // A cell marked as not available shows its error value in place of the number.
        String valueStr = sc.isNotAvailable() ? StringUtils.toStr(sc.errorValue) : valueText;
        String secondaryText = formatValue(context.graphicsContext, sc.secondaryValue, prefix, context.active);
        String paddingStr = distribute ? formatValue(context.graphicsContext, Double.valueOf(sc.secondaryValue), sc.textStyle, context.active) : secondaryText;
        String padStr = axisLabel.getSeparator();
        app.geometry.SizedFont font = axisLabel.chart.getClip();
        Color2 bgBrush = axisLabel.chart.appearance;
        int rowIndex = axisLabel.spacing;
        int autoColor = axisLabel.levels;
        int alignment = axisLabel.columns;
        float manualHeight = axisLabel.getFontSize();
        float manualWidth = axisLabel.getWidth();
        int boxX = (int) bounds.x;
        int jpos = (int) bounds.y;
        int iwidth = (int) bounds.width;
        int iheight = (int) bounds.height;
        boolean editable = axisLabel.editable;
        int ipos;
        // An editable label box grows by 3 px on the left and right sides. Every box grows by 3 px
        // on the top and bottom. For a width of 40 and a height of 12, an editable box is 46 by 18
        // with its origin at (x-3, y-3).
        if (editable) {
            ipos = boxX;
            boxX -= 3;
        } else {
            ipos = boxX;
        }
        int boxY = jpos - 3;
        int boxWidth = editable ? iwidth + 6 : iwidth;
        int boxHeight = iheight + 6;
        // The box is stored as the label frame's bounds as a side effect, and the fill right after it
        // reuses that stored box.
        BorderPainter.paintRect(canvas, ImageMetrics.toBounds(axisLabel.chart.bounds = new IntRect(boxX, boxY, boxWidth, boxHeight)), axisLabel.chart.painter);
        ChartDrawUtils.fillShape(canvas, ImageMetrics.toBounds(axisLabel.chart.bounds), axisLabel.chart.renderer);
        if (axisLabel.editable) {
            float left = bounds.x;
            float top = bounds.y;
            int markerType = chartItem.chartType;
            if (GridLayoutUtils.isFilledType(markerType)) {
                float f3;
                Bounds markerRect = new Bounds((int) (left + 0.5), (int) (manualWidth / 2.0F + top - manualHeight / 2.0F + 0.5), f3 = (int) (manualHeight + 0.5), f3);
                BorderPainter.paintRect(canvas, markerRect, chartItem.trendLines);
                ChartDrawUtils.fillShape(canvas, markerRect, chartItem.barFormat);
            } else {
                if (chartItem.barFormat.isEnabled()) {
                    float f3 = manualWidth / 2.0F + top;
                    ChartDrawUtils.drawStyledLine(canvas, left, f3, manualHeight + left, f3, chartItem.barFormat);
                }
                if (GridLayoutUtils.hasMarker(markerType)) {
                    float centerX = manualHeight / 2.0F + left;
                    float centerY = manualWidth / 2.0F + top;
                    int markerSize = chartItem.axisFormat.size;
                    float shapeSize;
                    if (markerSize == 0) {
                        shapeSize = manualWidth * 0.4F;
                    } else {
                        // marker size in points, limited relative to the label height
                        int sizeInPoints = (int) (markerSize * 72 / canvas.dpiX);
                        float limit = 0.4F * manualWidth;
                        if (!(sizeInPoints <= limit)) {
                            float ratio = sizeInPoints / (chartItem.context.zoomLevel / 100.0F);
                            markerSize = (int) (((ratio > 1.0F ? 1.0F : ratio) + 1.0F) * limit * canvas.dpiX / 72.0F + 0.5);
                        }
                        shapeSize = markerSize;
                    }
                    LabelStyle markerStyle = chartItem.axisFormat;
                    // The computed size is written back into the shared axisFormat style, so later
                    // draws of this item start from that size.
                    GridLayoutUtils.drawShape(canvas, centerX, centerY, markerStyle, markerStyle.size = (int) shapeSize, true);
                }
            }
            // The marker's width is taken out of the text box, so the text starts to the right of
            // the marker.
            int markerWidth = (int) manualHeight;
            ipos += markerWidth;
            iwidth -= markerWidth;
        }
        CellStyle labelContext = axisLabel.context;
        if (labelContext != null) {
            // The override text is cleared before the label text is built, and it is set again
            // once the text is final.
            labelContext.overrideText = null;
        }
        if (axisLabel.getText() == null) {
            if (axisLabel.showTitle) {
                // Without explicit text, the label is built from the enabled parts in a fixed
                // order: series name, category, value, then secondary value. The separator is
                // placed only between parts that are present.
                prefix = android.support.v4.media.a_2.d("", seriesName);
            } else {
                prefix = "";
            }
            if (axisLabel.multiLine) {
                if (!"".equals(prefix)) {
                    prefix = android.support.v4.media.a_2.d(prefix, padStr);
                }
                prefix = android.support.v4.media.a_2.d(prefix, cellContent);
            }
            if (axisLabel.clipped) {
                if (!"".equals(prefix)) {
                    prefix = android.support.v4.media.a_2.d(prefix, padStr);
                }
                prefix = android.support.v4.media.a_2.d(prefix, valueStr);
            }
            if (axisLabel.highlighted) {
                if (!"".equals(prefix)) {
                    prefix = android.support.v4.media.a_2.d(prefix, padStr);
                }
                prefix = android.support.v4.media.a_2.d(prefix, paddingStr);
            }
        } else {
            prefix = axisLabel.getText();
        }
        CellStyle labelContext2 = axisLabel.context;
        if (labelContext2 != null) {
            labelContext2.overrideText = prefix;
        }
        // Negative values whose format calls for red switch the text colour to red in place of the
        // label's own colour.
        drawRotatedLabel(canvas, axisLabel.chart, new IntRect(ipos, jpos, iwidth, iheight), prefix, rowIndex, font, needsInversion || badNumberFormat ? Color2.red() : bgBrush, autoColor, alignment);
    }

    public static final ModeCallback DEFAULT_SEED = new ModeCallback(0);
    public static final ModeCallback FULL_CONTAINER = new ModeCallback(1);
    public static final String[] columnLabels = {"", "A", "B", "C"};

    // 逐个扫描原子头，判断类型是否受支持，以及是否为分片格式
    public static boolean isSupportedMp4(HyperlinkInfo hyperlinkInfo, boolean hasAltDescription) {
        long leng = hyperlinkInfo.getLength();
        // The scan is capped at 4096 bytes. An unknown length (-1) also uses the cap, while a
        // shorter input uses its own length; for example, a length of 1000 gives a limit of 1000.
        int maxProbeBytes = (leng == -1 || leng > 4096) ? 4096 : (int) leng;
        boolean hasSupportedH26XRoleFlag = false;
        boolean expectedHasAltDescription = false;
        int currentOffset = 0;
        // This is the current scan limit, not a bit set. It grows when the atom type checked below
        // is found, so that atom's children get scanned too.
        int flags = maxProbeBytes;
        ByteReader atomHeader = new ByteReader(64);
        while (currentOffset < flags) {
            atomHeader.reset(8);
            // If fewer than 8 header bytes can be peeked, the scan stops and the input counts as
            // not fragmented. The result can still be true if a supported marker was already seen.
            if (!hyperlinkInfo.tryPeek(0, 8, true, atomHeader.data)) {
                expectedHasAltDescription = false;
                break;
            }
            long atomSize = atomHeader.readUnsignedInt();
            int atomType = atomHeader.readInt();
            int headerSize = 8;
            // A size field of 1 means a 64-bit size follows the type, so the header is 16 bytes
            // instead of 8.
            if (atomSize == 1L) {
                // 64 位长度
                hyperlinkInfo.peekFully(atomHeader.data, 8, 8);
                atomHeader.setLimit(16);
                atomSize = atomHeader.readUnsignedLong();
                headerSize = 16;
            } else if (atomSize == 0L) {
                // 长度为 0 时延伸到输入结尾
                long endPosition = hyperlinkInfo.getLength();
                if (endPosition != -1) {
                    atomSize = 8 + (endPosition - hyperlinkInfo.getPosition());
                }
            }
            // An atom smaller than its own header is malformed, so the whole input is rejected.
            if (atomSize < headerSize) {
                return false;
            }
            currentOffset += headerSize;
            // For this atom type only the header is consumed, so the scan moves into its children
            // instead of skipping the body.
            if (atomType == 1836019574) {
                // The limit is extended by the atom size and clamped to the known length. For
                // example, a limit of 4096, an atom size of 10000 and a length of 8000 give 8000.
                flags += (int) atomSize;
                if (leng != -1 && flags > leng) {
                    flags = (int) leng;
                }
            } else {
                // Either of these types marks the input as fragmented, and scanning stops at once.
                if (atomType == 1836019558 || atomType == 1836475768) {
                    expectedHasAltDescription = true;
                    break;
                }
                boolean isMediaData = atomType == 1835295092;
                hasSupportedH26XRoleFlag |= isMediaData;
                // An atom is skipped or read only when its body ends inside the current limit.
                // Otherwise scanning stops and the flags gathered so far decide the result.
                if (currentOffset + atomSize - headerSize < flags) {
                    int remainingAtomBytes = (int) (atomSize - headerSize);
                    currentOffset += remainingAtomBytes;
                    if (atomType == 1718909296) {
                        // A brand atom needs at least two 4-byte fields, otherwise the input is
                        // rejected.
                        if (remainingAtomBytes < 8) {
                            return false;
                        }
                        atomHeader.reset(remainingAtomBytes);
                        hyperlinkInfo.peekFully(atomHeader.data, 0, remainingAtomBytes);
                        // Each brand entry is 4 bytes, so a 24-byte body gives 6 entries. Entry 1
                        // is not a brand and is skipped.
                        int brandCount = remainingAtomBytes >> 2;
                        for (int i = 0; i < brandCount; i++) {
                            if (i != 1) {
                                int brand = atomHeader.readInt();
                                // A brand whose top 24 bits equal this value is accepted without a
                                // table lookup.
                                if (brand >>> 8 != 3368816) {
                                    if (brand == 1751476579) {
                                        brand = 1751476579;
                                    }
                                    int[] knownBrands = MP4_BRANDS;
                                    boolean elementFound = false;
                                    // This lookup assumes MP4_BRANDS holds at least 29 entries.
                                    for (int k = 0; k < 29; k++) {
                                        if (knownBrands[k] == brand) {
                                            elementFound = true;
                                            break;
                                        }
                                    }
                                    if (!elementFound) {
                                        continue;
                                    }
                                }
                                hasSupportedH26XRoleFlag = true;
                                break;
                            } else {
                                // 跳过第二个字段
                                atomHeader.skipBytes(4);
                            }
                        }
                        // A brand atom that lists no accepted brand rejects the input, even if a
                        // media-data atom was seen earlier.
                        if (!hasSupportedH26XRoleFlag) {
                            return false;
                        }
                    } else if (remainingAtomBytes != 0) {
                        hyperlinkInfo.skipPeek(remainingAtomBytes);
                    }
                } else {
                    break;
                }
            }
        }
        // The result is true only when a supported marker was found and the fragmented state
        // matches what the caller asked for.
        return hasSupportedH26XRoleFlag && hasAltDescription == expectedHasAltDescription;
    }

    /**
     * 布局提示框
     */
    public static void layoutCueBox(
            AbstractCanvas framePainter,
            ChartAxis2 chartAxis,
            IntRect                       chartRectMargin,
            IntRect[] chartRects,
            boolean fixedPosition) {
        DiagramNode node = chartAxis.sheet;
        // For axis type 1 the meaning of fixedPosition is reversed when choosing overlay
        // placement.
        boolean        bOverlay        = chartAxis.axisType == 1 ? !fixedPosition : fixedPosition;
        if (bOverlay) {
            // The label may use at most 80% of the first rectangle in each direction.
            Size          drawSize     = new Size(chartRects[0].width * 0.8f,
                    chartRects[0].height * 0.8f);
            IntSize next      = BorderPainter.measure(node.canvas,
                    chartAxis.labels,
                    drawSize);

            IntRect llp      = chartAxis.labels.model.bounds;
            llp.width  = next.width;
            llp.height = next.height;
            // The label goes on the side of the rotated point that lies away from the node's
            // horizontal middle.
            FloatPoint  secondToLastPoint = getRotatedRectPoint(node);

            if (secondToLastPoint.xCoord < node.style.centerY()) {
                // When the gap left of the point is narrower than the label, the rectangle gives
                // up the label's full width on its left side.
                if ((int) (secondToLastPoint.xCoord - chartRectMargin.left)
                        < next.width) {
                    int offset = next.width;
                    chartRects[0].left += offset;
                    chartRects[0].width -= offset;
                }
            } else {
                // This is the rectangle's right edge.
                int right2 = chartRects[0].left + chartRects[0].width;
                if ((int) (right2 - secondToLastPoint.xCoord) < next.width) {
                    IntRect llp1 = chartAxis.labels.model.bounds;
                    llp1.left = right2 - next.width;
                    llp1.top  = androidx.appcompat.widget.a_2.h(chartRects[0].height,
                            next.height, 2, chartRects[0].top);
                    chartRects[0].width -= next.width;
                }
            }

            AxisSetup.applyPlotArea(node,
                    chartRects[0],
                    true);
            return;
        }

        FloatPoint[] points      = getRotatedRectPoints(node);
        int       lineWidth   = node.lineWidth;

        // With zero line width the label sits at the bottom of the rectangle with a 2-unit gap.
        if (lineWidth == 0) {
            Size          drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next     = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp     = chartAxis.labels.model.bounds;
            llp.width  = next.width;
            llp.height = next.height;

            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            // The height shrinks just enough to keep the first point above the label. For example,
            // with top 0, height 100, point y 90 and label height 15, the room is 10, which is
            // less than 17, so the height shrinks by 7.
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord) < next.height + 2) {
                int offset = next.height + 2
                        - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }

        } else if (lineWidth > 0) {
            // For a horizontal line the label goes below it. When the position is not fixed, the
            // label is aligned to the margin rectangle with an 8-unit gap.
            if (points[0].yCoord == points[1].yCoord) {
                Size           drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
                IntSize next     = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
                IntRect llp     = chartAxis.labels.model.bounds;
                llp.width  = next.width;
                llp.height = next.height;
                if (fixedPosition) {
                    llp.top = chartRects[0].top
                            + chartRects[0].height - next.height - 2;
                } else {
                    llp.top = chartRectMargin.top
                            + chartRectMargin.height - next.height - 8;
                }

                if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                        < next.height + 2) {
                    int offset = next.height + 2
                            - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                    chartRects[0].height -= offset;
                }
            } else {
                // For a sloped line the label is limited to 30% of the rectangle, since it sits
                // beside the line's midpoint.
                Size          drawSize     = new Size(chartRects[0].width * 0.3f, chartRects[0].height * 0.3f);
                IntSize next      = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
                IntRect llp      = chartAxis.labels.model.bounds;
                llp.width  = next.width;
                llp.height = next.height;
                // Java's % keeps the sign, so a negative rotation gives a negative octant that
                // matches no case, and no horizontal adjustment is made.
                int     rot      = node.rotation % 360;

                // Octants 1 and 5 make room on the left of the midpoint, and octants 2 and 6 make
                // room on the right.
                switch (rot / 45) {
                    case 1:
                    case 5:
                        if ((int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 - chartRects[0].left
                                < next.width) {
                            int offset = next.width
                                    - (int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 + chartRects[0].left;
                            chartRects[0].left += offset;
                            chartRects[0].width -= offset;
                        }
                        break;

                    case 2:
                    case 6:
                        if (chartRects[0].left + chartRects[0].width - (int) Math.abs(points[0].xCoord
                                + points[1].xCoord) / 2 < next.width) {
                            int offset
                                    = next.width - (chartRects[0].left + chartRects[0].width
                                    - (int) Math.abs(points[0].xCoord + points[1].xCoord)
                                    / 2);
                            chartRects[0].width -= offset;
                        }
                        break;
                }

                // The height shrinks when the space below the midpoint cannot hold the label.
                if (chartRects[0].top + chartRects[0].height - (int) Math.abs(points[0].yCoord
                        + points[1].yCoord) / 2 < next.height) {
                    chartRects[0].height -= next.height + 2 - (chartRects[0].top + chartRects[0].height -
                            (int) Math.abs(points[0].yCoord + points[1].yCoord)
                                    / 2);
                }
            }

            // bOverlay is always false on this path, because overlay returns earlier.
            AxisSetup.applyPlotArea(node,
                    chartRects[0],
                    bOverlay);
        } else {
            // A negative line width hides the label text, and the node is not placed.
            chartAxis.labels.label = "";
        }
    }

    /**
     * 布局提示线
     * 参数为:画布、坐标轴、区域
     */
    public static void layoutCueLine(AbstractCanvas framePainter,
                                     ChartAxis2 chartAxis,
                                     IntRect[] chartRects) {
        DiagramNode node = chartAxis.sheet;
        // Unlike layoutCueBox, this uses the edge points of the rotated rectangle.
        FloatPoint[] points = getRotatedRectEdgePoints(node);
        // This placement still runs for zero width, but the check below then clears the text and
        // returns before the node is placed.
        if (node.lineWidth == 0) {
            Size drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.model.bounds;
            llp.width = next.width;
            llp.height = next.height;
            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                    < next.height + 2) {
                int offset
                        = next.height + 2 - (chartRects[0].top + chartRects[0].height
                        - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }
        }
        // Zero and negative line widths both show no label text.
        if (node.lineWidth <= 0) {
            // 不显示提示字符
            chartAxis.labels.label = "";
            return;
        }

        if (points[0].yCoord == points[1].yCoord) {
            // 水平线
            Size drawSize = new Size(chartRects[0].width * 0.8f, chartRects[0].height * 0.7f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.model.bounds;
            llp.width = next.width;
            llp.height = next.height;

            llp.top = chartRects[0].top
                    + chartRects[0].height - next.height - 2;
            if (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord)
                    < next.height + 2) {
                int offset = next.height + 2
                        - (chartRects[0].top + chartRects[0].height - (int) (points[0].yCoord));
                chartRects[0].height -= offset;
            }
        } else {
            // 其他放在线中间部位

            Size drawSize = new Size(chartRects[0].width * 0.3f, chartRects[0].height * 0.3f);
            IntSize next = BorderPainter.measure(framePainter, chartAxis.labels, drawSize);
            IntRect llp = chartAxis.labels.model.bounds;
            llp.width = next.width;
            llp.height = next.height;
            int rot = node.rotation % 360;

            // The octant cases differ from layoutCueBox. Octants 3 and 7 make room on the left,
            // and octants 0 and 4 make room on the right. A negative rotation matches no case.
            switch (rot / 45) {
                case 3:
                case 7: {
                    if ((int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 - chartRects[0].left < next.width) {
                        int offset = next.width - (int) Math.abs(points[0].xCoord + points[1].xCoord) / 2 + chartRects[0].left;
                        chartRects[0].left += offset;
                        chartRects[0].width -= offset;
                    }
                    break;
                }
                case 0:
                case 4:
                case 8: {
                    if (chartRects[0].left + chartRects[0].width - (int) Math.abs(points[0].xCoord
                            + points[1].xCoord) / 2 < next.width) {
                        int offset
                                = next.width - (chartRects[0].left + chartRects[0].width
                                - (int) Math.abs(points[0].xCoord + points[1].xCoord)
                                / 2);
                        chartRects[0].width -= offset;

                    }
                    break;
                }
            }

            if (chartRects[0].top + chartRects[0].height - (int) Math.abs(points[0].yCoord
                    + points[1].yCoord) / 2 < next.height) {

                chartRects[0].height -= next.height + 2 - (chartRects[0].top + chartRects[0].height -
                        (int) Math.abs(points[0].yCoord + points[1].yCoord)
                                / 2);
            }
        }

        // The node is always placed without overlay here.
        AxisSetup.applyPlotArea(node, chartRects[0], false);
    }
   /**
    * Column labels, indexed from 0, with index 0 left empty.
    */
   public static final String[] COLUMN_LABELS = new String[]{"", "A", "B", "C"};
   /**
    * Shared instance, created once when the class loads.
    */
   public static final ChartUtils INSTANCE2 = new ChartUtils();

   /**
    * Lays out the bars of every series cell by cell, following the chart's rotation, draws them
    * and queues a value label for each visible cell.
    */
   public static void layoutSeries(AbstractCanvas canvas, DiagramNode node, float progress, double baseValue, int categoryCount) {
      // At least two categories are needed, so a single-category or empty chart draws nothing and
      // makes no calls on the node.
      if (categoryCount < 2) {
         return;
      }
      ItemGroup group = node.children;
      group.refresh();
      ChartAxis2 valueAxis = node.getValueAxis();
      ChartAxis2 categoryAxis = node.getCategoryAxis();
      // A date category axis (minorTick 2) takes the column-driven branch. Slot positions there
      // come from the category axis range and the collected column values, not from the plain
      // category index.
      if (categoryAxis.minorTick == 2) {
         ItemGroup innerGroup = node.children;
         innerGroup.refresh();
         ChartAxis2 innerValueAxis = node.getValueAxis();
         ChartAxis2 innerCategoryAxis = node.getCategoryAxis();
         float barScale = node.zoomLevel / 100.0F;
         float gapScale = node.scale / 100.0F;
         ArrayList labels = new ArrayList<>();
         int mid = innerCategoryAxis.baseUnit;
         int min = (int) innerCategoryAxis.crossAt;
         int max = (int) innerCategoryAxis.maxValue;
         int centered;
         if (!innerCategoryAxis.visible && !node.dragging) {
            centered = 0;
         } else {
            centered = 1;
         }
         int slotCount;
         // In centered mode each value gets a whole slot, one more than the positive span.
         // Otherwise values sit on slot edges, and a zero span is raised to 1 so slotWidth never
         // divides by zero.
         if (centered != 0) {
            slotCount = DateUtils.unitsBetween(mid, max, min, node.active) + 1;
         } else {
            slotCount = DateUtils.unitsBetween(mid, max, min, node.active);
            if (slotCount == 0) {
               slotCount = 1;
            }
         }
         float slotWidth = node.style.height / slotCount;
         // The bar takes barScale of the slot, shrunk by the gap. For example, with zoomLevel (the depth percent) 80,
         // chartGap 25 and a slot of 100, the bar is 0.8 * 100 / 1.25 = 64.
         float barWidth = barScale * slotWidth / (gapScale + 1.0F);
         ArrayList points = new ArrayList<>();
         ArrayList items = innerGroup.getItems();
         ArrayList columns = AxisLayout.collectValues(node.children.marks, node.active);
         int columnCount = columns.size();
         // Rotation picks the traversal order. The 0–90 and 180–270 quadrants share one loop, and
         // 90–180 and 270–360 share the other. A negative rotation makes this remainder negative, so
         // neither loop runs and nothing is drawn.
         int angle = node.rotation % 360;
         if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
               // In this quadrant pair the first offsetSize pass always runs. A 180–270
               // rotation adds a second pass, and a reversed series axis adds one more on top.
               int target = ComponentFactory.offsetSize(items, -1, itemIndex);
               int itemAngle = node.rotation % 360;
               if (itemAngle >= 180 && itemAngle < 270) {
                  target = ComponentFactory.offsetSize(items, -1, target);
               }
               if (node.footerPort.reversed) {
                  target = ComponentFactory.offsetSize(items, -1, target);
               }
               ChartItem item = (ChartItem) items.get(target);
               int id = item.getIndex();
               SliceList slices = item.seriesList;
               ArrayList cells = new ArrayList<>();
               CellModel lastCell = null;
               for (int column = 0; column < columnCount; column++) {
                  int cellAngle = node.rotation % 360;
                  int cellIndex;
                  // In the 180–270 quadrant the columns are walked right to left, so the bars are
                  // emitted in screen order for that rotation.
                  if (cellAngle >= 180 && cellAngle < 270) {
                     cellIndex = columnCount - 1 - column;
                  } else {
                     cellIndex = column;
                  }
                  // The pixel offset comes from the column's value position relative to the
                  // category axis minimum, so columns that are not evenly spaced land at their
                  // true positions.
                  float offset = DateUtils.unitsBetween(mid, DateUtils.toUnitIndex(mid, columns.get(cellIndex), node.active), (int) innerCategoryAxis.crossAt, node.active) * slotWidth;
                  float start = node.style.centerOffset + offset;
                  float center = centered != 0 ? slotWidth / 2.0F + start : start;
                  // A reversed category axis mirrors only the data index. The bar stays at the
                  // slot already computed, so the value is read from the opposite end.
                  if (innerCategoryAxis.reversed) {
                     cellIndex = columnCount - 1 - cellIndex;
                  }
                  CellModel cell = slices.get(cellIndex);
                  AxisLayout.addAndGetIndex(cell, cells);
                  double cellValue;
                  // A missing or locked cell still adds geometry, with a zero value. That keeps
                  // the points list aligned one to one with the cells list.
                  if (cell != null && !cell.locked) {
                     cellValue = cell.width;
                     lastCell = cell;
                  } else {
                     cellValue = 0.0;
                  }
                  double delta = baseValue - cellValue;
                  // The value-to-pixel scale is delta / (max - min) * horizon. For example, with
                  // baseValue 10, a cell of 4, an axis of 0–20 and a horizon of 200, the extent is
                  // 6 / 20 * 200 = 60. An axis with max equal to min divides by zero.
                  float extent = (float) (delta / (innerValueAxis.maxValue - innerValueAxis.crossAt) * node.style.thickness);
                  // An inverted value axis flips the direction the bar grows.
                  if (innerValueAxis.reversed) {
                     extent = -extent;
                  }
                  int position = id + 1;
                  // The base and end corner arrays are both appended for every cell. drawRangeArea
                  // consumes them as consecutive pairs, in cell order.
                  FloatPoint[] basePoints = plot.ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(basePoints, points);
                  FloatPoint[] endPoints = plot.ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(endPoints, points);
                  if (cell != null && !cell.locked) {
                     if (!item.allSeriesVisible()) {
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.rotation % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        // Between 90 and 270 degrees the label anchors on the second corner of
                        // each array, and otherwise on the first. The label sits at the midpoint
                        // between the bar's base and its end.
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = basePoints[1];
                           firstX = first.xCoord;
                           second = endPoints[1];
                        } else {
                           first = basePoints[0];
                           firstX = first.xCoord;
                           second = endPoints[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     } else if (cellIndex == 0) {
                        ViewLayout bounds = node.style;
                        float halfWidth = bounds.height / 2.0F;
                        float middle = bounds.centerOffset + halfWidth;
                        double middleValue;
                        // An even count averages the two middle cells. For example, with 4
                        // columns, cells 1 and 2 are averaged. These cells are not null-checked or
                        // lock-checked here.
                        if (columnCount % 2 == 0) {
                           int half = columnCount / 2;
                           CellModel upper = slices.get(half);
                           CellModel lower = slices.get(half - 1);
                           middleValue = (upper.width + lower.width) / 2.0;
                        } else {
                           middleValue = slices.get(columnCount / 2).width;
                        }
                        // This is the same scale as extent, but computed in float rather than
                        // double, so the result can differ slightly.
                        float middleExtent = (float) (baseValue - middleValue) / (float) (innerValueAxis.maxValue - innerValueAxis.crossAt) * node.style.thickness;
                        if (innerValueAxis.reversed) {
                           middleExtent = -middleExtent;
                        }
                        FloatPoint[] middleBase = plot.ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                        FloatPoint[] middleEnd = plot.ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.rotation % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = middleBase[1];
                           firstX = first.xCoord;
                           second = middleEnd[1];
                        } else {
                           first = middleBase[0];
                           firstX = first.xCoord;
                           second = middleEnd[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     }
                  }
               }
               // Each item is drawn and its labels rendered before the next item starts. The
               // shared lists are then cleared, so nothing carries over between items.
               drawRangeArea(canvas, node, lastCell, points, cells);
               cells.clear();
               points.clear();
               ByteOps.flushPending(canvas, node, labels);
               labels.clear();
            }
         } else if (angle >= 90 && angle < 180 || angle >= 270 && angle < 360) {
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
               int itemAngle = node.rotation % 360;
               int target;
               // In this quadrant pair only a 270–360 rotation reorders the items, and 90–180
               // keeps the natural order.
               if (itemAngle >= 270 && itemAngle < 360) {
                  target = ComponentFactory.offsetSize(items, -1, itemIndex);
               } else {
                  target = itemIndex;
               }
               if (node.footerPort.reversed) {
                  target = ComponentFactory.offsetSize(items, -1, target);
               }
               ChartItem item = (ChartItem) items.get(target);
               int id = item.getIndex();
               SliceList slices = item.seriesList;
               ArrayList cells = new ArrayList<>();
               CellModel lastCell = null;
               for (int column = 0; column < columnCount; column++) {
                  int cellAngle = node.rotation % 360;
                  int cellIndex;
                  // Columns are reversed only in the 270–360 quadrant.
                  if (cellAngle >= 270 && cellAngle < 360) {
                     cellIndex = columnCount - 1 - column;
                  } else {
                     cellIndex = column;
                  }
                  float offset = DateUtils.unitsBetween(mid, DateUtils.toUnitIndex(mid, columns.get(cellIndex), node.active), (int) innerCategoryAxis.crossAt, node.active) * slotWidth;
                  float start = node.style.centerOffset + offset;
                  float center = centered != 0 ? slotWidth / 2.0F + start : start;
                  if (innerCategoryAxis.reversed) {
                     cellIndex = columnCount - 1 - cellIndex;
                  }
                  CellModel cell = slices.get(cellIndex);
                  AxisLayout.addAndGetIndex(cell, cells);
                  double cellValue;
                  if (cell != null && !cell.locked) {
                     cellValue = cell.width;
                     lastCell = cell;
                  } else {
                     cellValue = 0.0;
                  }
                  double delta = baseValue - cellValue;
                  float extent = (float) (delta / (innerValueAxis.maxValue - innerValueAxis.crossAt) * node.style.thickness);
                  if (innerValueAxis.reversed) {
                     extent = -extent;
                  }
                  int position = id + 1;
                  FloatPoint[] basePoints = plot.ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(basePoints, points);
                  FloatPoint[] endPoints = plot.ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(endPoints, points);
                  if (cell != null && !cell.locked) {
                     if (!item.allSeriesVisible()) {
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.rotation % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = basePoints[1];
                           firstX = first.xCoord;
                           second = endPoints[1];
                        } else {
                           first = basePoints[0];
                           firstX = first.xCoord;
                           second = endPoints[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     } else if (cellIndex == 0) {
                        ViewLayout bounds = node.style;
                        float halfWidth = bounds.height / 2.0F;
                        float middle = bounds.centerOffset + halfWidth;
                        double middleValue;
                        if (columnCount % 2 == 0) {
                           int half = columnCount / 2;
                           CellModel upper = slices.get(half);
                           CellModel lower = slices.get(half - 1);
                           middleValue = (upper.width + lower.width) / 2.0;
                        } else {
                           middleValue = slices.get(columnCount / 2).width;
                        }
                        float middleExtent = (float) (baseValue - middleValue) / (float) (innerValueAxis.maxValue - innerValueAxis.crossAt) * node.style.thickness;
                        if (innerValueAxis.reversed) {
                           middleExtent = -middleExtent;
                        }
                        FloatPoint[] middleBase = plot.ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                        FloatPoint[] middleEnd = plot.ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.rotation % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = middleBase[1];
                           firstX = first.xCoord;
                           second = middleEnd[1];
                        } else {
                           first = middleBase[0];
                           firstX = first.xCoord;
                           second = middleEnd[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     }
                  }
               }
               drawRangeArea(canvas, node, lastCell, points, cells);
               cells.clear();
               points.clear();
               ByteOps.flushPending(canvas, node, labels);
               labels.clear();
            }
         }
         return;
      }
      // For any other window size, categories are evenly spaced, slot by category index.
      float barScale = node.zoomLevel / 100.0F;
      float gapScale = node.scale / 100.0F;
      ArrayList labels = new ArrayList<>();
      int centered;
      if (!categoryAxis.visible && !node.dragging) {
         centered = 0;
      } else {
         centered = 1;
      }
      int slotCount;
      // Centered mode gives categoryCount slots, and edge mode gives categoryCount - 1. The guard
      // against zero cannot trigger here because categoryCount is at least 2.
      if (centered != 0) {
         slotCount = categoryCount;
      } else {
         slotCount = categoryCount - 1;
         if (slotCount == 0) {
            slotCount = 1;
         }
      }
      float slotWidth = node.style.height / slotCount;
      float barWidth = barScale * slotWidth / (gapScale + 1.0F);
      ArrayList points = new ArrayList<>();
      ArrayList items = group.getItems();
      int angle = node.rotation % 360;
      if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
         for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            int target = ComponentFactory.offsetSize(items, -1, itemIndex);
            int itemAngle = node.rotation % 360;
            if (itemAngle >= 180 && itemAngle < 270) {
               target = ComponentFactory.offsetSize(items, -1, target);
            }
            if (node.footerPort.reversed) {
               target = ComponentFactory.offsetSize(items, -1, target);
            }
            ChartItem item = (ChartItem) items.get(target);
            int id = item.getIndex();
            SliceList slices = item.seriesList;
            ArrayList cells = new ArrayList<>();
            CellModel lastCell = null;
            for (int column = 0; column < categoryCount; column++) {
               int cellAngle = node.rotation % 360;
               int cellIndex;
               if (cellAngle >= 180 && cellAngle < 270) {
                  cellIndex = categoryCount - 1 - column;
               } else {
                  cellIndex = column;
               }
               // The offset is a plain index times the slot width, taken before any reversal from
               // the category axis. The geometry therefore follows screen order while the data
               // index may be mirrored.
               float offset = cellIndex * slotWidth;
               float start = node.style.centerOffset + offset;
               float center = centered != 0 ? slotWidth / 2.0F + start : start;
               if (categoryAxis.reversed) {
                  cellIndex = categoryCount - 1 - cellIndex;
               }
               CellModel cell = slices.get(cellIndex);
               AxisLayout.addAndGetIndex(cell, cells);
               double cellValue;
               if (cell != null && !cell.locked) {
                  cellValue = cell.width;
                  lastCell = cell;
               } else {
                  cellValue = 0.0;
               }
               double delta = baseValue - cellValue;
               float extent = (float) (delta / (valueAxis.maxValue - valueAxis.crossAt) * node.style.thickness);
               if (valueAxis.reversed) {
                  extent = -extent;
               }
               int position = id + 1;
               FloatPoint[] basePoints = plot.ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(basePoints, points);
               FloatPoint[] endPoints = plot.ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(endPoints, points);
               if (cell != null && !cell.locked) {
                  if (!item.allSeriesVisible()) {
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     // The raw rotation is reduced modulo 360 inside the test, which is equivalent to
                     // the reduced angle used elsewhere.
                     int labelAngle = node.rotation;
                     float ySum;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        FloatPoint first = basePoints[1];
                        float firstX = first.xCoord;
                        FloatPoint second = endPoints[1];
                        label.xCoord = (second.xCoord + firstX) / 2.0F;
                        float firstY = first.yCoord;
                        ySum = second.yCoord + firstY;
                     } else {
                        FloatPoint first = basePoints[0];
                        float firstX = first.xCoord;
                        FloatPoint second = endPoints[0];
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        float firstY = first.yCoord;
                        ySum = second.yCoord + firstY;
                     }
                     label.yCoord = ySum / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  } else if (cellIndex == 0) {
                     ViewLayout bounds = node.style;
                     float halfWidth = bounds.height / 2.0F;
                     float middle = bounds.centerOffset + halfWidth;
                     double middleValue;
                     if (categoryCount % 2 == 0) {
                        int half = categoryCount / 2;
                        CellModel upper = slices.get(half);
                        CellModel lower = slices.get(half - 1);
                        double upperValue = upper.width;
                        middleValue = (lower.width + upperValue) / 2.0;
                     } else {
                        middleValue = slices.get(categoryCount / 2).width;
                     }
                     // This is the float form of the extent scale, used for the single median
                     // label.
                     float fraction = (float) (baseValue - middleValue) / (float) (valueAxis.maxValue - valueAxis.crossAt);
                     float scaled = node.style.thickness * fraction;
                     float middleExtent = valueAxis.reversed ? -scaled : scaled;
                     FloatPoint[] middleBase = plot.ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                     FloatPoint[] middleEnd = plot.ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.rotation;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = middleBase[1];
                        firstX = first.xCoord;
                        second = middleEnd[1];
                     } else {
                        first = middleBase[0];
                        firstX = first.xCoord;
                        second = middleEnd[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  }
               }
            }
            drawRangeArea(canvas, node, lastCell, points, cells);
            cells.clear();
            points.clear();
            ByteOps.flushPending(canvas, node, labels);
            labels.clear();
         }
      } else if (angle >= 90 && angle < 180 || angle >= 270 && angle < 360) {
         for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            int itemAngle = node.rotation % 360;
            int target;
            if (itemAngle >= 270 && itemAngle < 360) {
               target = ComponentFactory.offsetSize(items, -1, itemIndex);
            } else {
               target = itemIndex;
            }
            if (node.footerPort.reversed) {
               target = ComponentFactory.offsetSize(items, -1, target);
            }
            ChartItem item = (ChartItem) items.get(target);
            int id = item.getIndex();
            SliceList slices = item.seriesList;
            ArrayList cells = new ArrayList<>();
            CellModel lastCell = null;
            for (int column = 0; column < categoryCount; column++) {
               int cellAngle = node.rotation % 360;
               int cellIndex;
               if (cellAngle >= 270 && cellAngle < 360) {
                  cellIndex = categoryCount - 1 - column;
               } else {
                  cellIndex = column;
               }
               float offset = cellIndex * slotWidth;
               float start = node.style.centerOffset + offset;
               // Here start itself is shifted to the slot center when centered, and start is
               // passed straight to computePoints.
               if (centered != 0) {
                  start = slotWidth / 2.0F + start;
               }
               if (categoryAxis.reversed) {
                  cellIndex = categoryCount - 1 - cellIndex;
               }
               CellModel cell = slices.get(cellIndex);
               AxisLayout.addAndGetIndex(cell, cells);
               double cellValue;
               // lastCell keeps the last unlocked cell met in traversal order. It stays null when
               // every cell is missing or locked.
               if (cell != null && !cell.locked) {
                  cellValue = cell.width;
                  lastCell = cell;
               } else {
                  cellValue = 0.0;
               }
               double delta = baseValue - cellValue;
               float extent = (float) (delta / (valueAxis.maxValue - valueAxis.crossAt) * node.style.thickness);
               if (valueAxis.reversed) {
                  extent = -extent;
               }
               int position = id + 1;
               FloatPoint[] basePoints = plot.ByteOps.computePoints(node, progress, 0.0F, start, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(basePoints, points);
               FloatPoint[] endPoints = plot.ByteOps.computePoints(node, progress, extent, start, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(endPoints, points);
               if (cell != null && !cell.locked) {
                  if (!item.allSeriesVisible()) {
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.rotation;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = basePoints[1];
                        firstX = first.xCoord;
                        second = endPoints[1];
                     } else {
                        first = basePoints[0];
                        firstX = first.xCoord;
                        second = endPoints[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  } else if (cellIndex == 0) {
                     ViewLayout bounds = node.style;
                     float halfWidth = bounds.height / 2.0F;
                     float middle = bounds.centerOffset + halfWidth;
                     double middleValue;
                     if (categoryCount % 2 == 0) {
                        int half = categoryCount / 2;
                        CellModel upper = slices.get(half);
                        CellModel lower = slices.get(half - 1);
                        double upperValue = upper.width;
                        middleValue = (lower.width + upperValue) / 2.0;
                     } else {
                        middleValue = slices.get(categoryCount / 2).width;
                     }
                     float fraction = (float) (baseValue - middleValue) / (float) (valueAxis.maxValue - valueAxis.crossAt);
                     float scaled = node.style.thickness * fraction;
                     float middleExtent = valueAxis.reversed ? -scaled : scaled;
                     FloatPoint[] middleBase = plot.ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                     FloatPoint[] middleEnd = plot.ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.rotation;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = middleBase[1];
                        firstX = first.xCoord;
                        second = middleEnd[1];
                     } else {
                        first = middleBase[0];
                        firstX = first.xCoord;
                        second = middleEnd[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  }
               }
            }
            // The same per-item flush applies as in the other loops: draw, then clear the shared
            // lists, so each item is self-contained.
            drawRangeArea(canvas, node, lastCell, points, cells);
            cells.clear();
            points.clear();
            ByteOps.flushPending(canvas, node, labels);
            labels.clear();
         }
      }
   }
    public static final int[] idDrawableAttrs = { android.R.attr.id, android.R.attr.drawable };
    public static final StateTracker emptyDimensions = new StateTracker();
    public static final ChangeTracker changeTracker = new ChangeTracker();

    /**
     * Draws stacked area series, either by evenly spaced slots or, when the category axis uses
     * minor tick type 2, by the axis' slot values. Fewer than 2 slots draw nothing. When baseline
     * is true, each column is stacked as a percentage of its total.
     */
    public static void drawSeries(AbstractCanvas canvas, DiagramNode node, int slotCount, boolean baseline) {
        if (slotCount < 2) {
            return;
        }
        ItemGroup group = node.children;
        group.refresh();
        ChartAxis2 leftAxis = node.leftPort;
        ChartAxis2 rightAxis = node.rightPort;
        // Slots are placed by the values on the axis rather than evenly by count
        if (rightAxis.minorTick == 2) {
            ItemGroup group2 = node.children;
            group2.refresh();
            ChartAxis2 axisLeft = node.leftPort;
            ChartAxis2 axisRight = node.rightPort;
            float zoom = node.zoomLevel / 100.0f;
            float gap = node.scale / 100.0f;
            float baseY;
            if (!axisLeft.crossed) {
                float total = node.style.width;
                float thickness = node.style.thickness;
                double range = axisLeft.maxValue;
                // The value axis is not crossed, so the base line sits where zero falls between
                // minValue and maxValue within the thickness band.
                baseY = androidx.appcompat.widget.a_2.g((float) range, (float) (range - axisLeft.crossAt), thickness, total - thickness);
            } else {
                float total = node.style.width;
                double range = axisLeft.maxValue;
                baseY = total - (float) range / (float) (range - axisLeft.crossAt) * node.style.thickness;
            }
            ArrayList allocResults = new ArrayList();
            int slotType = axisRight.majorTick;
            int firstSlot = (int) axisRight.crossAt;
            int lastSlot = (int) axisRight.maxValue;
            boolean centered = axisRight.enabled || node.dragging;
            int effectiveCount;
            if (centered) {
                effectiveCount = DateUtils.unitsBetween(slotType, lastSlot, firstSlot, node.active) + 1;
            } else {
                effectiveCount = DateUtils.unitsBetween(slotType, lastSlot, firstSlot, node.active);
                if (effectiveCount == 0) {
                    effectiveCount = 1;
                }
            }
            // Divides by at least 1, because a zero slot count is raised to 1 on both branches
            // above.
            float cellWidth = node.style.height / effectiveCount;
            // The gap is a percentage of the bar width, so a bar fills zoom/(1+gap) of its cell.
            // For example, zoom 80 and gap 60 in a 50-unit cell give 0.8*50/1.6 = 25.
            float barWidth = (zoom * cellWidth) / (gap + 1.0f);
            ArrayList labels = AxisLayout.collectValues(group2.marks, node.active);
            int labelSize = labels.size();
            ArrayList frontData = new ArrayList();
            ArrayList backData = new ArrayList();
            for (int i = 0; i < labelSize; i++) {
                Object label = labels.get(i);
                int serialValue = DateUtils.toUnitIndex(slotType, label, node.active);
                // Slot index is measured from the axis minimum, so labels outside the axis range
                // get offsets outside the plot.
                int serialIndex = DateUtils.unitsBetween(slotType, serialValue, (int) axisRight.crossAt, node.active);
                float offset = serialIndex * cellWidth;
                float barX = node.style.centerOffset + offset;
                float centerX = centered ? barX + (cellWidth / 2.0f) : barX;
                AxisLayout.addAndGetIndex(computeEndpoints(node, centerX, barWidth, baseY), backData);
            }
            AxisLayout.addAndGetIndex(backData, frontData);
            ArrayList seriesLabels = group2.sortedItems();
            CellModel[] seriesLabels2 = new CellModel[seriesLabels.size()];
            ArrayList[] seriesLabels3 = new ArrayList[seriesLabels.size()];
            ArrayList prevPoints = null;
            for (int s = 0; s < seriesLabels.size(); s++) {
                ChartItem item = (ChartItem) seriesLabels.get(s);
                int itemKey = item.getIndex();
                SliceList sliceList = item.seriesList;
                ArrayList allocResults2 = new ArrayList();
                if (s == 0) {
                    prevPoints = backData;
                }
                ArrayList<CellModel> cellList = new ArrayList<>();
                for (int ci = 0; ci < labelSize; ci++) {
                    Object label = labels.get(ci);
                    int serialValue2 = DateUtils.toUnitIndex(slotType, label, node.active);
                    int serialIndex2 = DateUtils.unitsBetween(slotType, serialValue2, (int) axisRight.crossAt, node.active);
                    float offset2 = serialIndex2 * cellWidth;
                    float barX2 = node.style.centerOffset + offset2;
                    float centerX2 = centered ? barX2 + (cellWidth / 2.0f) : barX2;
                    // When the category axis is crossed, the data are read in reverse, so column
                    // ci takes item labelSize-1-ci. For example, with 5 labels, column 0 reads
                    // item 4.
                    int rawIndex = axisRight.crossed ? (labelSize - 1) - ci : ci;
                    CellModel model = sliceList.get(rawIndex);
                    AxisLayout.addAndGetIndex(model, cellList);
                    double visibleSum;
                    if (model != null) {
                        seriesLabels2[s] = model;
                        visibleSum = Math.abs(model.width);
                        // Stacks this series on all earlier series at the same index, so the
                        // height is the cumulative absolute sum up to and including series s.
                        for (int vi = 0; vi < s; vi++) {
                            CellModel vModel = ((ChartItem) seriesLabels.get(vi)).seriesList.get(rawIndex);
                            if (vModel != null) {
                                visibleSum += Math.abs(vModel.width);
                            }
                        }
                    } else {
                        visibleSum = 0.0d;
                    }
                    double totalSum = 0.0d;
                    for (int ti = 0; ti < seriesLabels.size(); ti++) {
                        CellModel tModel = ((ChartItem) seriesLabels.get(ti)).seriesList.get(rawIndex);
                        if (tModel != null && !tModel.locked) {
                            totalSum = Math.abs(tModel.width) + totalSum;
                        }
                    }
                    double axisRange = axisLeft.maxValue;
                    double axisMin = axisLeft.crossAt;
                    float thickness2 = node.style.thickness;
                    float barHeight;
                    if (baseline) {
                        // Nothing to stack as a percentage: reuse the previous series' outline
                        if (totalSum == 0.0d) {
                            // prevPoints holds the previous series' tops, or the baseline row for
                            // series 0. The column is skipped without adding a label point.
                            AxisLayout.addAndGetIndex(prevPoints.get(ci), allocResults2);
                            continue;
                        }
                        // Gives this series' cumulative share in percent, scaled by the value-axis
                        // range. For example, a visible sum of 30 out of a total of 60 on an axis
                        // from 0 to 100 reaches 50% of the thickness.
                        barHeight = thickness2 * ((float) visibleSum * 100.0f / (float) totalSum / (float) (axisRange - axisMin));
                    } else {
                        double normalized = visibleSum / (axisRange - axisMin);
                        barHeight = (float) (normalized * thickness2);
                    }
                    if (axisLeft.crossed) {
                        // On a crossed value axis, the base lies on the opposite side, so heights
                        // grow the other way.
                        barHeight = -barHeight;
                    }
                    float barY = baseY - barHeight;
                    FloatPoint[] topPoints = computeEndpoints(node, centerX2, barWidth, barY);
                    AxisLayout.addAndGetIndex(topPoints, allocResults2);
                    if (model == null || model.locked) {
                        continue;
                    } else {
                        // Places a label point halfway between this top and the previous top, on
                        // the edge that faces the viewer. Rotations from 90 up to but not
                        // including 270 use endpoint 1; the rest use endpoint 0.
                        if (!item.allSeriesVisible() && prevPoints.size() > ci) {
                            FloatPoint point = new FloatPoint(0.0f, 0.0f);
                            FloatPoint[] prevPoint = (FloatPoint[]) prevPoints.get(ci);
                            int rotation = node.rotation % 360;
                            if (rotation >= 90 && rotation < 270) {
                                point.xCoord = topPoints[1].xCoord;
                                point.yCoord = (prevPoint[1].yCoord + topPoints[1].yCoord) / 2.0f;
                            } else {
                                point.xCoord = topPoints[0].xCoord;
                                point.yCoord = (prevPoint[0].yCoord + topPoints[0].yCoord) / 2.0f;
                            }
                            Object[] drawObjs = {itemKey, rawIndex, point};
                            AxisLayout.addAndGetIndex(drawObjs, allocResults);
                        }
                        // After the last column, one series label is placed at the average of four
                        // corners around the middle. It needs at least two labels, or the get at
                        // midCol-1 fails.
                        if (ci == labelSize - 1) {
                            int midCol = labelSize / 2;
                            FloatPoint[] seriesPoint = (FloatPoint[]) allocResults2.get(midCol - 1);
                            FloatPoint[] seriesPoint2 = (FloatPoint[]) allocResults2.get(midCol);
                            FloatPoint[] prevPoint1 = (FloatPoint[]) prevPoints.get(midCol - 1);
                            FloatPoint[] prevPoint2 = (FloatPoint[]) prevPoints.get(midCol);
                            // With an odd count, the pair is midCol-1 and midCol+1, which
                            // straddles the middle column. For example, with 5 labels it uses
                            // columns 1 and 3.
                            if (labelSize % 2 != 0) {
                                seriesPoint2 = (FloatPoint[]) allocResults2.get(midCol + 1);
                                prevPoint2 = (FloatPoint[]) prevPoints.get(midCol + 1);
                            }
                            FloatPoint point2 = new FloatPoint(0.0f, 0.0f);
                            int rotation2 = node.rotation % 360;
                            point2.xCoord = (rotation2 < 90 || rotation2 >= 270) ? (seriesPoint[0].xCoord + prevPoint1[0].xCoord + seriesPoint2[0].xCoord + prevPoint2[0].xCoord) / 4.0f : (seriesPoint[1].xCoord + prevPoint1[1].xCoord + seriesPoint2[1].xCoord + prevPoint2[1].xCoord) / 4.0f;
                            point2.yCoord = (rotation2 < 90 || rotation2 >= 270) ? (seriesPoint[0].yCoord + prevPoint1[0].yCoord + seriesPoint2[0].yCoord + prevPoint2[0].yCoord) / 4.0f : (seriesPoint[1].yCoord + prevPoint1[1].yCoord + seriesPoint2[1].yCoord + prevPoint2[1].yCoord) / 4.0f;
                            Object[] drawObjs2 = {itemKey, 0, point2};
                            AxisLayout.addAndGetIndex(drawObjs2, allocResults);
                        }
                    }
                }
                seriesLabels3[s] = cellList;
                AxisLayout.addAndGetIndex(allocResults2, frontData);
                // The next series stacks its label midpoints against this series' tops.
                prevPoints = allocResults2;
            }
            // frontData holds the baseline row first, then one row per series, in stacking order.
            drawConnections(canvas, node, seriesLabels, frontData, seriesLabels3);
            ByteOps.flushPending(canvas, node, allocResults);
            return;
        }
        float zoom2 = node.zoomLevel / 100.0f;
        float gap2 = node.scale / 100.0f;
        float baseY2;
        if (!leftAxis.crossed) {
            float total2 = node.style.width;
            float thickness3 = node.style.thickness;
            double range3 = leftAxis.maxValue;
            baseY2 = androidx.appcompat.widget.a_2.g((float) range3, (float) (range3 - leftAxis.crossAt), thickness3, total2 - thickness3);
        } else {
            float total3 = node.style.width;
            double range5 = leftAxis.maxValue;
            baseY2 = total3 - (float) range5 / (float) (range5 - leftAxis.crossAt) * node.style.thickness;
        }
        ArrayList allocResults3 = new ArrayList();
        boolean centered2 = rightAxis.enabled || node.dragging;
        // Centered slots divide the width into slotCount cells. Edge-aligned slots divide it into
        // slotCount-1 gaps, so the last point lands on the far edge. For example, 5 edge slots
        // over a width of 400 are 100 apart.
        int effCount = centered2 ? slotCount : slotCount - 1;
        if (effCount == 0) {
            effCount = 1;
        }
        float cellWidth2 = node.style.height / effCount;
        float barWidth2 = (zoom2 * cellWidth2) / (gap2 + 1.0f);
        ArrayList backData2 = new ArrayList();
        ArrayList frontData2 = new ArrayList();
        for (int i2 = 0; i2 < slotCount; i2++) {
            float barX3 = i2 * cellWidth2;
            float centerOffset = node.style.centerOffset;
            float alignedX = barX3 + centerOffset;
            float centerX3 = centered2 ? alignedX + (cellWidth2 / 2.0f) : alignedX;
            FloatPoint[] slotPoints = computeEndpoints(node, centerX3, barWidth2, baseY2);
            AxisLayout.addAndGetIndex(slotPoints, frontData2);
        }
        AxisLayout.addAndGetIndex(frontData2, backData2);
        ArrayList seriesLabels4 = group.sortedItems();
        CellModel[] seriesLabels5 = new CellModel[seriesLabels4.size()];
        ArrayList[] seriesLabels6 = new ArrayList[seriesLabels4.size()];
        ArrayList prevPoints2 = null;
        for (int s2 = 0; s2 < seriesLabels4.size(); s2++) {
            ChartItem item2 = (ChartItem) seriesLabels4.get(s2);
            int itemKey2 = item2.getIndex();
            SliceList sliceList2 = item2.seriesList;
            ArrayList allocResults4 = new ArrayList();
            if (s2 == 0) {
                prevPoints2 = frontData2;
            }
            ArrayList<CellModel> cellList2 = new ArrayList<>();
            for (int ci2 = 0; ci2 < slotCount; ci2++) {
                float barX4 = ci2 * cellWidth2;
                float centerOffset2 = node.style.centerOffset;
                float alignedX2 = centerOffset2 + barX4;
                float centerX4 = centered2 ? alignedX2 + (cellWidth2 / 2.0f) : alignedX2;
                // When the category axis is crossed, the data are read in reverse. For example,
                // with 4 slots, column 0 reads item 3.
                int rawIndex2 = rightAxis.crossed ? (slotCount - 1) - ci2 : ci2;
                CellModel model2 = sliceList2.get(rawIndex2);
                AxisLayout.addAndGetIndex(model2, cellList2);
                double visibleSum2;
                if (model2 != null) {
                    seriesLabels5[s2] = model2;
                    visibleSum2 = Math.abs(model2.width);
                    for (int vi2 = 0; vi2 < s2; vi2++) {
                        CellModel vModel2 = ((ChartItem) seriesLabels4.get(vi2)).seriesList.get(rawIndex2);
                        if (vModel2 != null) {
                            visibleSum2 += Math.abs(Math.abs(vModel2.width));
                        }
                    }
                } else {
                    visibleSum2 = 0.0d;
                }
                double totalSum2 = 0.0d;
                for (int ti2 = 0; ti2 < seriesLabels4.size(); ti2++) {
                    CellModel tModel2 = ((ChartItem) seriesLabels4.get(ti2)).seriesList.get(rawIndex2);
                    if (tModel2 != null) {
                        totalSum2 = Math.abs(tModel2.width) + totalSum2;
                    }
                }
                float barHeight2;
                if (baseline) {
                    // Nothing to stack as a percentage: reuse the previous series' outline
                    if (totalSum2 == 0.0d) {
                        AxisLayout.addAndGetIndex(prevPoints2.get(ci2), allocResults4);
                        continue;
                    }
                    // Same percentage stacking as above. A column whose series are all empty
                    // reuses the previous outline instead of dividing by zero.
                    barHeight2 = (float) visibleSum2 * 100.0f / (float) totalSum2 / (float) (leftAxis.maxValue - leftAxis.crossAt) * node.style.thickness;
                } else {
                    barHeight2 = (float) visibleSum2 / (float) (leftAxis.maxValue - leftAxis.crossAt) * node.style.thickness;
                }
                if (leftAxis.crossed) {
                    barHeight2 = -barHeight2;
                }
                float barY2 = baseY2 - barHeight2;
                FloatPoint[] topPoints2 = computeEndpoints(node, centerX4, barWidth2, barY2);
                AxisLayout.addAndGetIndex(topPoints2, allocResults4);
                if (model2 == null || model2.locked) {
                    continue;
                } else {
                    if (!item2.allSeriesVisible() && prevPoints2.size() > ci2) {
                        FloatPoint point3 = new FloatPoint(0.0f, 0.0f);
                        FloatPoint[] prevPoint3 = (FloatPoint[]) prevPoints2.get(ci2);
                        int rotation3 = node.rotation % 360;
                        if (rotation3 >= 90 && rotation3 < 270) {
                            point3.xCoord = topPoints2[1].xCoord;
                            point3.yCoord = (prevPoint3[1].yCoord + topPoints2[1].yCoord) / 2.0f;
                        } else {
                            point3.xCoord = topPoints2[0].xCoord;
                            point3.yCoord = (prevPoint3[0].yCoord + topPoints2[0].yCoord) / 2.0f;
                        }
                        Object[] drawObjs3 = {itemKey2, rawIndex2, point3};
                        AxisLayout.addAndGetIndex(drawObjs3, allocResults3);
                    }
                    if (ci2 == slotCount - 1) {
                        int midCol2 = slotCount / 2;
                        FloatPoint[] seriesPoint3 = (FloatPoint[]) allocResults4.get(midCol2 - 1);
                        FloatPoint[] seriesPoint4 = (FloatPoint[]) allocResults4.get(midCol2);
                        FloatPoint[] prevPoint4 = (FloatPoint[]) prevPoints2.get(midCol2 - 1);
                        FloatPoint[] prevPoint5 = (FloatPoint[]) prevPoints2.get(midCol2);
                        if (slotCount % 2 != 0) {
                            seriesPoint4 = (FloatPoint[]) allocResults4.get(midCol2 + 1);
                            prevPoint5 = (FloatPoint[]) prevPoints2.get(midCol2 + 1);
                        }
                        FloatPoint point4 = new FloatPoint(0.0f, 0.0f);
                        int rotation4 = node.rotation % 360;
                        if (rotation4 >= 90 && rotation4 < 270) {
                            point4.xCoord = (seriesPoint3[1].xCoord + prevPoint4[1].xCoord + seriesPoint4[1].xCoord + prevPoint5[1].xCoord) / 4.0f;
                            point4.yCoord = (seriesPoint3[1].yCoord + prevPoint4[1].yCoord + seriesPoint4[1].yCoord + prevPoint5[1].yCoord) / 4.0f;
                        } else {
                            point4.xCoord = (seriesPoint3[0].xCoord + prevPoint4[0].xCoord + seriesPoint4[0].xCoord + prevPoint5[0].xCoord) / 4.0f;
                            point4.yCoord = (seriesPoint3[0].yCoord + prevPoint4[0].yCoord + seriesPoint4[0].yCoord + prevPoint5[0].yCoord) / 4.0f;
                        }
                        Object[] drawObjs4 = {itemKey2, 0, point4};
                        AxisLayout.addAndGetIndex(drawObjs4, allocResults3);
                    }
                }
            }
            // backData2 holds the baseline row first, then one row per series. drawConnections
            // relies on this order.
            AxisLayout.addAndGetIndex(allocResults4, backData2);
            seriesLabels6[s2] = cellList2;
            prevPoints2 = allocResults4;
        }
        drawConnections(canvas, node, seriesLabels4, backData2, seriesLabels6);
        ByteOps.flushPending(canvas, node, allocResults3);
    }

    /**
     * Adds each cell's endpoints to its listeners and precedents lists. Then it fills the band
     * between two edges, given as alternating rows of points. Even rows form one edge and odd rows
     * the other, so points must have an even size.
     */
    public static void drawRangeArea(AbstractCanvas canvas, DiagramNode node, CellModel cellModel, ArrayList points, ArrayList labels) {
        for (int i = 0; i < labels.size(); i++) {
            CellModel cell = (CellModel) labels.get(i);
            if (cell != null) {
                FloatPoint[] xPoints = (FloatPoint[]) points.get((i * 2) + 1);
                FloatPoint[] yPoints = (FloatPoint[]) points.get(i * 2);
                for (int j = 0; j < xPoints.length; j++) {
                    ArrayList listeners = cell.listeners;
                    AxisLayout.addAndGetIndex(xPoints[j], listeners);
                    ArrayList precedents = cell.precedents;
                    AxisLayout.addAndGetIndex(yPoints[j], precedents);
                }
            }
        }
        // Needs at least two point pairs to form a segment, and a model to paint with.
        if (points.size() < 4 || cellModel == null) {
            return;
        }
        int pCount = points.size();
        FloatPoint[] pList1 = new FloatPoint[pCount / 2];
        FloatPoint[] pList2 = new FloatPoint[pCount / 2];
        FloatPoint[] pList3 = new FloatPoint[pCount / 2];
        FloatPoint[] pList4 = new FloatPoint[pCount / 2];
        ArrayUtils.initAll(pList1);
        ArrayUtils.initAll(pList2);
        ArrayUtils.initAll(pList3);
        ArrayUtils.initAll(pList4);
        for (int k = 0; k < points.size(); k += 2) {
            FloatPoint[] sourceA = (FloatPoint[]) points.get(k);
            FloatPoint[] sourceB = (FloatPoint[]) points.get(k + 1);
            pList1[k / 2] = sourceA[0];
            pList2[k / 2] = sourceA[1];
            pList3[k / 2] = sourceB[0];
            pList4[k / 2] = sourceB[1];
        }
        // Where the two edges cross inside a segment, the segment is drawn as two halves split at the crossing
        for (int r = 1; r < pCount / 2; r++) {
            FloatPoint[] quad = new FloatPoint[8];
            ArrayUtils.initAll(quad);
            FloatPoint[] result1 = new FloatPoint[1];
            // Tests whether edge endpoints 0 of the two rows cross within this segment.
            boolean cross1 = intersectSegments(pList1[r - 1], pList1[r], pList3[r - 1], pList3[r], result1);
            FloatPoint rp1 = result1[0];
            if (!cross1) {
                quad[0] = pList1[r - 1];
                quad[1] = pList1[r];
                quad[2] = pList2[r];
                quad[3] = pList2[r - 1];
                quad[4] = pList3[r - 1];
                quad[5] = pList3[r];
                quad[6] = pList4[r];
                quad[7] = pList4[r - 1];
                drawBorders(canvas, node, cellModel, quad);
            } else {
                FloatPoint[] result2 = new FloatPoint[1];
                boolean cross2 = intersectSegments(pList2[r - 1], pList2[r], pList4[r - 1], pList4[r], result2);
                FloatPoint rp2 = result2[0];
                // If only the first edges cross, nothing is drawn for this segment.
                if (cross2) {
                    quad[0] = pList1[r - 1];
                    quad[1] = rp1;
                    quad[2] = rp2;
                    quad[3] = pList2[r - 1];
                    quad[4] = pList3[r - 1];
                    quad[5] = rp1;
                    quad[6] = rp2;
                    quad[7] = pList4[r - 1];
                    drawBorders(canvas, node, cellModel, quad);
                    quad[0] = rp1;
                    quad[1] = pList1[r];
                    quad[2] = pList2[r];
                    quad[3] = rp2;
                    quad[4] = rp1;
                    quad[5] = pList3[r];
                    quad[6] = pList4[r];
                    quad[7] = rp2;
                    drawBorders(canvas, node, cellModel, quad);
                }
            }
        }
        // swtBrush is disposed in the finally block on every exit, including the early return.
        SectionState activeBrush = cellModel.paint;
        Paint2 swtBrush = ChartDrawUtils.createPaint(cellModel.layout);
        try {
            int rotation = node.rotation;
            // Picks which edge pair forms the visible top polygon, based on the rotation folded
            // into 0 to 359.
            if (rotation % 360 > 90 && rotation % 360 != 360 && (rotation % 360 <= 270 || rotation % 360 >= 360)) {
                if ((rotation % 360 <= 90 || rotation % 360 > 180) && (rotation % 360 <= 180 || rotation % 360 > 270)) {
                    // Not reached for any rotation that passes the outer test, since those lie in
                    // the range from 91 to 270.
                    return;
                }
                int trCount = pCount / 2;
                FloatPoint[] topRightPoints = new FloatPoint[trCount * 2];
                ArrayUtils.initAll(topRightPoints);
                for (int t = 0; t < pCount / 2; t++) {
                    topRightPoints[t] = pList2[t];
                    // Walks one edge forward and the other backward, so the polygon closes without
                    // crossing. For example, with 3 pairs the order is A0 A1 A2 B2 B1 B0.
                    topRightPoints[(topRightPoints.length - 1) - t] = pList4[t];
                }
                PathBuilder brushPathRichCore = new PathBuilder();
                brushPathRichCore.addPolygon(topRightPoints);
                Fill paintRichCore = BorderPainter.createFill(activeBrush, brushPathRichCore.getBounds(new AffineMatrix()), false);
                try {
                    canvas.drawPath(null, paintRichCore, brushPathRichCore);
                } catch (Throwable e) {
                    // The fill paint is closed even when drawing throws, and then the error is
                    // rethrown.
                    paintRichCore.release();
                    throw e;
                }
                paintRichCore.release();
                canvas.strokePath(swtBrush, brushPathRichCore);
            } else {
                int blCount = pCount / 2;
                FloatPoint[] bottomLeftPoints = new FloatPoint[blCount * 2];
                ArrayUtils.initAll(bottomLeftPoints);
                for (int b = 0; b < pCount / 2; b++) {
                    bottomLeftPoints[b] = pList1[b];
                    bottomLeftPoints[(bottomLeftPoints.length - 1) - b] = pList3[b];
                }
                PathBuilder brushPathRichCore2 = new PathBuilder();
                brushPathRichCore2.addPolygon(bottomLeftPoints);
                Fill paintRichCore2 = BorderPainter.createFill(activeBrush, brushPathRichCore2.getBounds(new AffineMatrix()), false);
                try {
                    canvas.drawPath(null, paintRichCore2, brushPathRichCore2);
                } catch (Throwable e) {
                    paintRichCore2.release();
                    throw e;
                }
                paintRichCore2.release();
                canvas.strokePath(swtBrush, brushPathRichCore2);
            }
        } finally {
            swtBrush.release();
        }
    }

    public final static int[] orientationAttrs = new int[]{
            android.R.attr.orientation
    };
    public static final NamedConstant undefinedState = new NamedConstant(13, "UNDEFINED");
    public static final NamedConstant reusableClaimedState = new NamedConstant(13, "REUSABLE_CLAIMED");
    public static final ChartUtils INSTANCE3 = new ChartUtils();

    /**
     * Draws a box-like cell from eight corner points: two quads filled at a two-thirds shade, then
     * one side face at half shade. Each Fill is released in a finally block right after its single
     * drawPath. The Paint2 built from cell.layout is disposed on every exit, including the early
     * return.
     */
    public static void drawBorders(AbstractCanvas canvas, DiagramNode node, CellModel cell, FloatPoint[] corners) {
        SectionState borderPaint = cell.paint;
        Paint2 renderBorderPaint = ChartDrawUtils.createPaint(cell.layout);

        try {

            // Compares the summed y of corners 0..3 with corners 4..7. Whichever quad the sum
            // marks as not topAbove is filled and outlined first, and the other is drawn over it.
            // The array must hold at least eight points.
            boolean topAbove = corners[0].yCoord + corners[1].yCoord
                    + corners[2].yCoord + corners[3].yCoord
                    > corners[4].yCoord + corners[5].yCoord
                    + corners[6].yCoord + corners[7].yCoord;

            PathBuilder borderPath;
            Fill fill;
            // With lineWidth > 0, topAbove draws quad 0..3 first. With lineWidth <= 0 the test is
            // inverted, so quad 4..7 is drawn first. In each branch the second quad is stroked
            // once, after its fill, at 146 or 205.
            if (node.lineWidth > 0) {
                if (topAbove) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]}
                    );

                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F);

                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);

                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]}
                    );

                    fill = BorderPainter.shadedFill(
                            borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]}
                    );
                    fill = BorderPainter.shadedFill(
                            borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
                canvas.strokePath(renderBorderPaint, borderPath);
            } else {
                if (!topAbove) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[4], corners[5], corners[6], corners[7]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                    canvas.strokePath(renderBorderPaint, borderPath);
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[0], corners[1], corners[2], corners[3]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            2F / 3F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
                canvas.strokePath(renderBorderPaint, borderPath);
            }
            // Draws the side face spanning corners 1, 2, 6 and 5 at half shade. Any rotation
            // (taken mod 360) above 90 falls into one of the three branches, and 0 to 90 takes the
            // else branch, so every branch draws the same polygon. The only exit without a side
            // face is the early return at 238, which can be reached only for a negative rotation,
            // because Java's % keeps the sign of the dividend.
            if (node.rotation % 360 > 90 && node.rotation % 360 != 360) {
                if (node.rotation % 360 > 90 && node.rotation % 360 <= 180) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else if (node.rotation % 360 > 180 && node.rotation % 360 <= 270) {
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                } else {
                    if (node.rotation % 360 <= 270 || node.rotation % 360 >= 360) {
                        // This return is inside the outer try, so the finally block still disposes
                        // renderBorderPaint. The stroke at 269 is skipped, so the side face is
                        // never outlined on this path.
                        return;
                    }
                    borderPath = new PathBuilder();
                    borderPath.addPolygon(new FloatPoint[]{
                            corners[1], corners[2], corners[6], corners[5]
                    });
                    fill = BorderPainter.shadedFill(borderPaint,
                            borderPath.getBounds(new AffineMatrix()),
                            1F / 2F
                    );
                    try {
                        canvas.drawPath(null, fill, borderPath);
                    } finally {
                        fill.release();
                    }
                }
            } else {
                borderPath = new PathBuilder();
                borderPath.addPolygon(new FloatPoint[]{
                        corners[1], corners[2], corners[6], corners[5]
                });
                fill = BorderPainter.shadedFill(borderPaint,
                        borderPath.getBounds(new AffineMatrix()),
                        1F / 2F
                );
                try {
                    canvas.drawPath(null, fill, borderPath);
                } finally {
                    fill.release();
                }
            }
            canvas.strokePath(renderBorderPaint, borderPath);
        } finally {
            renderBorderPaint.release();
        }
    }

    /**
     * Pass one registers points with each cell. Group g of cellGroups is paired with pointGroups[g
     * + 1]; its top segments go to cell.listeners and its base segments, from pointGroups[0], go
     * to cell.precedents. pointGroups therefore needs at least cellGroups.length + 1 entries, and
     * each base segment must be at least as long as its top segment.
     */
    public static void drawConnections(AbstractCanvas canvas, DiagramNode node,
                                       ArrayList charts,
                                       ArrayList pointGroups,
                                       ArrayList[] cellGroups) {
        for (int group = 0; group < cellGroups.length; group++) {
            ArrayList currentCells = cellGroups[group];
            List vertices = (List) pointGroups.get(group + 1);
            List basePoints = (List) pointGroups.get(0);
            for (int cellIndex = 0; cellIndex < currentCells.size(); cellIndex++) {
                CellModel cell = (CellModel) currentCells.get(cellIndex);
                FloatPoint[] topSegment = (FloatPoint[]) vertices.get(cellIndex);
                FloatPoint[] bottomSegment = (FloatPoint[]) basePoints.get(cellIndex);
                for (int i = 0; i < topSegment.length; i++) {
                    AxisLayout.addAndGetIndex(topSegment[i], cell.listeners);
                    AxisLayout.addAndGetIndex(bottomSegment[i], cell.precedents);
                }
            }
        }
        // Needs a base group plus at least one stacked group. This check runs after the
        // registration loop, which has already indexed pointGroups.get(group + 1).
        if (pointGroups.size() < 2) {
            return;
        }
        List basePoints = (List) pointGroups.get(0);
        // The paints for the connecting faces come from the last chart item, not from one item per
        // group.
        ChartItem item = (ChartItem) ListAccess.getFromEnd(charts, 1);
        SectionState paint = item.trendLines;
        // This condition is always true here, because 293 has already returned when size < 2.
        if (pointGroups.size() >= 2) {
            List secondPoints = (List) pointGroups.get(1);
            List lastPoints = (List) ListAccess.getFromEnd(pointGroups, 1);
            FloatPoint[] boundEdge = null;
            for (int j = 1; j < basePoints.size(); j++) {
                // A new Paint2 is made and disposed on every j. The continue at 315 still passes
                // through the finally block, so the paint is not leaked.
                if (node.lineWidth >= 0) {
                    int k = pointGroups.size() - 1;
                    Paint2 renderPaint = ChartDrawUtils.createPaint(item.barFormat);
                    try {
                        // computeBounds receives boundEdge through a one-element array and may
                        // replace it. The value read back is carried to the next j, so iterations
                        // are not independent.
                        FloatPoint[][] edgeHolder = {boundEdge};
                        boolean found = computeBounds(lastPoints, basePoints, j, edgeHolder);
                        boundEdge = edgeHolder[0];
                        // When rightPort is disabled, only pairs accepted by checkOrdering are
                        // drawn, as a quad joining rows j-1 and j of the last group. When it is
                        // enabled, the branch depends on found instead.
                        if (!node.rightPort.enabled) {
                            if (checkOrdering(j, lastPoints, basePoints)) {
                                List recent = (List) pointGroups.get(k);
                                // Skips any j the last group has no row for, since basePoints may
                                // be longer than that group.
                                if (recent.size() <= j) {
                                    continue;
                                }
                                FloatPoint[] quad = new FloatPoint[4];
                                ArrayUtils.prepare(quad);
                                FloatPoint[] topBanner = (FloatPoint[]) recent.get(j - 1);
                                quad[0] = topBanner[0];
                                quad[1] = topBanner[1];
                                FloatPoint[] currentFrame = (FloatPoint[]) recent.get(j);
                                // Points 2 and 3 are taken in reverse order (1, then 0), so the
                                // four corners run around the quad instead of crossing it.
                                quad[2] = currentFrame[1];
                                quad[3] = currentFrame[0];

                                PathBuilder path = new PathBuilder();
                                path.addPolygon(quad);
                                Fill fill4 = BorderPainter.shadedFill(paint,
                                        path.getBounds(new AffineMatrix()),
                                        2F / 3F);
                                try {
                                    canvas.drawPath(null, fill4, path);
                                } finally {
                                    fill4.release();
                                }
                                canvas.strokePath(renderPaint, path);
                            }
                        } else if (found) {
                            List recent = (List) pointGroups.get(k);
                            FloatPoint[] quad = new FloatPoint[4];
                            ArrayUtils.prepare(quad);
                            int prev = j - 1;
                            FloatPoint[] previousRow = (FloatPoint[]) recent.get(prev);
                            // boundEdge is dereferenced here, so found must mean computeBounds has
                            // set a non-null edge.
                            float edgeY = boundEdge[0].yCoord;
                            FloatPoint previousStart = previousRow[0];
                            PathBuilder path;
                            Fill fill;
                            // Picks the lower edge for the face under boundEdge. If the bound edge
                            // is at or below the previous row's start (y at least as large), the
                            // base row is used; otherwise the last group's own row is. The same
                            // test is repeated for row j at 382.
                            if (edgeY >= previousStart.yCoord) {
                                FloatPoint[] baseRow = (FloatPoint[]) basePoints.get(prev);
                                quad[0] = baseRow[0];
                                quad[1] = baseRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                path = new PathBuilder();
                                path.addPolygon(quad);
                                fill = BorderPainter.shadedFill(paint, path.getBounds(new AffineMatrix()), 2F / 3F);
                                try {
                                    canvas.drawPath(null, fill, path);
                                } finally {
                                    fill.release();
                                }
                            } else {
                                quad[0] = previousStart;
                                quad[1] = previousRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                path = new PathBuilder();
                                path.addPolygon(quad);
                                fill = BorderPainter.shadedFill(paint, path.getBounds(new AffineMatrix()), 2F / 3F);
                                try {
                                    canvas.drawPath(null, fill, path);
                                } finally {
                                    fill.release();
                                }
                            }
                            canvas.strokePath(renderPaint, path);
                            FloatPoint[] currentRow = (FloatPoint[]) recent.get(j);
                            float currentEdgeY = boundEdge[0].yCoord;
                            FloatPoint currentStart = currentRow[0];
                            PathBuilder nextPath;
                            Fill nextFill;
                            if (currentEdgeY >= currentStart.yCoord) {
                                FloatPoint[] baseRow = (FloatPoint[]) basePoints.get(j);
                                quad[0] = baseRow[0];
                                quad[1] = baseRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                nextPath = new PathBuilder();
                                nextPath.addPolygon(quad);
                                nextFill = BorderPainter.shadedFill(paint, nextPath.getBounds(new AffineMatrix()), 2F / 3F);
                                try {
                                    canvas.drawPath(null, nextFill, nextPath);
                                } finally {
                                    nextFill.release();
                                }
                            } else {
                                quad[0] = currentStart;
                                quad[1] = currentRow[1];
                                quad[2] = boundEdge[1];
                                quad[3] = boundEdge[0];
                                nextPath = new PathBuilder();
                                nextPath.addPolygon(quad);
                                nextFill = BorderPainter.shadedFill(paint, nextPath.getBounds(new AffineMatrix()), 2F / 3F);
                                try {
                                    canvas.drawPath(null, nextFill, nextPath);
                                } finally {
                                    nextFill.release();
                                }
                            }
                            canvas.strokePath(renderPaint, nextPath);
                        }
                    } finally {
                        renderPaint.release();
                    }
                }
            }
            // Draws one end cap per stacked group, joining group j-1 to group j. Rotation mod 360
            // at or below 180 uses the last row of each group; any other rotation uses the first
            // row. Colours come from charts[j-1], so charts needs at least pointGroups.size() - 1
            // items.
            for (int j = 1; j < pointGroups.size(); j++) {
                int k = j - 1;
                ChartItem edgeItem = (ChartItem) charts.get(k);
                SectionState edgePaint = edgeItem.trendLines;
                Paint2 renderPaint = ChartDrawUtils.createPaint(edgeItem.barFormat);
                try {
                    List previous = (List) pointGroups.get(k);
                    List recentFrame = (List) pointGroups.get(j);
                    FloatPoint[] beforeEdge;
                    Object afterEdge;
                    if (node.rotation % 360 <= 180) {
                        beforeEdge = (FloatPoint[]) previous.get(previous.size() - 1);
                        afterEdge = recentFrame.get(recentFrame.size() - 1);
                    } else {
                        beforeEdge = (FloatPoint[]) previous.get(0);
                        afterEdge = recentFrame.get(0);
                    }
                    FloatPoint[] afterPoints = (FloatPoint[]) afterEdge;

                    PathBuilder edgePath = new PathBuilder();
                    edgePath.addPolygon(new FloatPoint[]{
                            beforeEdge[0],
                            beforeEdge[1], afterPoints[1],
                            afterPoints[0]
                    });

                    Fill bannerPaint = BorderPainter.shadedFill(edgePaint, edgePath.getBounds(new AffineMatrix()), 1F / 2F);
                    try {
                        canvas.drawPath(null, bannerPaint, edgePath);
                    } finally {
                        bannerPaint.release();
                    }
                    canvas.strokePath(renderPaint, edgePath);
                } finally {
                    renderPaint.release();
                }

            }
            // Builds one outline polygon per adjacent pair of groups. The previous group's points
            // fill the front half in order, and the next group's points fill the back half
            // reversed. For example, with 3 rows, count is 6, and row p sets index p and index 5 -
            // p.
            for (int m2 = 1; m2 < pointGroups.size(); m2++) {
                int prev = m2 - 1;
                ChartItem item2 = (ChartItem) charts.get(prev);
                SectionState trendPaint = item2.trendLines;
                Paint2 barPaint = ChartDrawUtils.createPaint(item2.barFormat);
                try {
                    List prevGroup = (List) pointGroups.get(prev);
                    List nextGroup = (List) pointGroups.get(m2);
                    // The array is sized from nextGroup. Rows that prevGroup lacks keep whatever
                    // ArrayUtils.prepare put there.
                    int count = nextGroup.size() * 2;
                    FloatPoint[] bannerCoords = new FloatPoint[count];
                    ArrayUtils.prepare(bannerCoords);
                    for (int p = 0; p < prevGroup.size(); p++) {
                        if (nextGroup.size() <= p) continue;
                        FloatPoint[] topRow = (FloatPoint[]) prevGroup.get(p);
                        FloatPoint[] bottomRow = (FloatPoint[]) nextGroup.get(p);
                        int rotation = node.rotation;
                        // This reduces to rotation mod 360 in (90, 270]. Inside that range point 1
                        // of each row is used; otherwise point 0.
                        if (rotation % 360 > 90 && rotation % 360 != 360 && (rotation % 360 <= 270 || rotation % 360 >= 360)) {
                            bannerCoords[p] = topRow[1];
                            bannerCoords[count - p - 1] = bottomRow[1];
                        } else {
                            bannerCoords[p] = topRow[0];
                            bannerCoords[count - p - 1] = bottomRow[0];
                        }
                    }
                    PathBuilder blendPath = new PathBuilder();
                    blendPath.addPolygon(bannerCoords);
                    Fill blendPaint = BorderPainter.createFill(trendPaint, blendPath.getBounds(new AffineMatrix()), false);
                    try {
                        canvas.drawPath(null, blendPaint, blendPath);
                    } finally {
                        blendPaint.release();
                    }
                    canvas.strokePath(barPaint, blendPath);
                } finally {
                    barPaint.release();
                }
            }
        }
    }

    /**
     * Switches on the absolute angle. Exactly 0 draws straight into the rect, and exactly 90 swaps
     * width and height about the rect centre. Every other angle measures the text against a width
     * of sqrt(h² + w²), which is the rect diagonal if sqrtOfPowerSum returns that. For a 30×40
     * rect this gives 50.
     */
    public static void drawRotatedLabel(AbstractCanvas canvas, TextBoxLayout frame, IntRect bounds, String text, int angle, app.geometry.SizedFont font, Color2 color, int align, int justify) {
        canvas.save();
        if (frame.host.canvasLayer.renderer.isEnabled() && frame.renderer.isEnabled()) {
            // This reads the canvas level but nothing uses the value.
            int n = canvas.state.level;
        }
        TextOptions mode = new TextOptions();
        mode.align = ChartDrawUtils.toAlignment(align);
        mode.justify = ChartDrawUtils.toAlignment(justify);
        switch (Math.abs(angle)) {
            default: {
                double d2 = SerializerHelper.sqrtOfPowerSum(bounds.height, 2.0,
                        Math.pow(bounds.width, 2.0));
                mode.flags = 4096;
                Size textBounds = canvas.getTextBounds(text, font, (int) d2, mode);
                canvas.plotPoint((float) bounds.left + (float) (bounds.width / 2),
                        (float) bounds.top + (float) (bounds.height / 2), 0);
                // rotate receives -angle, so a negative input angle turns the other way, even
                // though the switch matched on its absolute value.
                canvas.rotate(0, -angle);
                float width = textBounds.width;
                float height = textBounds.height;
                // Text is centred on the translated origin by offsetting half its measured size. A
                // zero extent becomes infinity, so measured empty text is not clipped to nothing.
                canvas.drawTextInternal(text, font, new EmptyShader(color), -width / 2.0F, -height / 2.0F,
                        width == 0.0F ? Float.POSITIVE_INFINITY : width,
                        height == 0.0F ? Float.POSITIVE_INFINITY : height, mode);
                break;
            }
            case 90: {
                canvas.plotPoint((float) bounds.left + (float) (bounds.width / 2),
                        (float) bounds.top + (float) (bounds.height / 2), 0);
                canvas.rotate(0, -angle);
                // After the 90-degree turn, the rect's height becomes the horizontal extent and
                // its width the vertical extent, so the offsets and limits are swapped.
                int n = -bounds.height / 2;
                int n2 = -bounds.width / 2;
                canvas.drawTextInternal(text, font, new EmptyShader(color), n, n2, bounds.height == 0 ? Float.POSITIVE_INFINITY : (float) bounds.height, bounds.width == 0 ? Float.POSITIVE_INFINITY : (float) bounds.width, mode);
                break;
            }
            case 0: {
                canvas.drawTextInRect(text, font, new EmptyShader(color), bounds, mode);
                break;
            }
        }
        canvas.restore();
    }

    /**
     * Copies the points into an array and strokes them only when there are at least two. A spline
     * with tension 1/2 is used when absRatios is set; otherwise straight segments. The paint is
     * made only when something is drawn, and is always disposed.
     */
    public static void drawPolyline(AbstractCanvas canvas, ArrayList pointGroups, ChartSeries series, boolean absRatios) {
        int y, m;
        Paint2 paint;
        FloatPoint[] points;
        m = pointGroups.size();
        points = new FloatPoint[m];
        ArrayUtils.prepare(points);
        y = 0;
        Iterator iterator = pointGroups.iterator();
        while (iterator.hasNext()) {
            points[y++] = (FloatPoint) iterator.next();
        }
        if (m > 1) {
            paint = ChartDrawUtils.createPaint(series.line);
            try {
                if (absRatios) {
                    canvas.strokeSpline(paint, points, 1F / 2F);
                } else {
                    canvas.strokePoints(paint, points);
                }
            } finally {
                paint.release();
            }
        }
    }

    /**
     * Fills the area under the last series, down to the series beneath it, or to axisY when it is
     * the only one. Only the last series gets hit points and a fill; every series gets the
     * vertical guide lines when drawOutline is set.
     */
    public static void drawFilledCurve(AbstractCanvas canvas,
                                       ArrayList chartItems,
                                       ArrayList seriesPoints,
                                       ArrayList seriesIndices,
                                       float axisY, boolean drawOutline,
                                       Line renderer, ArrayList seriesLabels,
                                       ChartAxis2 axis, IntRect bounds) {
        ArrayList indexList;
        // Starts at the last series, so only that one is handled.
        for (int i = seriesPoints.size() - 1; i < seriesPoints.size(); i++) {
            ArrayList arrayList = (ArrayList) seriesPoints.get(i);
            indexList = (ArrayList) seriesIndices.get(i);
            ChartItem chartItem = (ChartItem) chartItems.get(i);
            for (int j = 0; j < arrayList.size(); j++) {
                FloatPoint aPoint = (FloatPoint) arrayList.get(j);
                // Each point registers a zero-size hit box plus a top point and a baseline point.
                // A point whose index has no cell is skipped.
                CellModel cell = chartItem.seriesList.get((Integer) indexList.get(j));
                if (cell != null) {
                    float x = aPoint.xCoord;
                    float y = aPoint.yCoord;
                    cell.bounds = new Bounds(x, y, 0.0F, 0.0F);
                    AxisLayout.addAndGetIndex(new FloatPoint(x, y), cell.listeners);
                    AxisLayout.addAndGetIndex(new FloatPoint(aPoint.xCoord, axisY), cell.precedents);
                }
            }
        }
        // The clip is the bounds moved down half a pixel and made one pixel taller, so strokes on
        // the top and bottom edges are not cut off.
        Bounds bounds2 = new Bounds(bounds.left, bounds.top + 0.5F, bounds.width, bounds.height + 1);
        canvas.save();
        // The returned clip is not kept, so only the save and restore at 588 and 680 protect the
        // previous clip.
        canvas.currentClipBounds();
        canvas.setClipBox(bounds2);
        int groupIndex;
        ArrayList arrayList;
        for (groupIndex = seriesPoints.size() - 1; groupIndex < seriesPoints.size(); groupIndex++) {
            ArrayList arrayList2;
            arrayList = (ArrayList) seriesPoints.get(groupIndex);
            indexList = (ArrayList) seriesIndices.get(groupIndex);
            ChartItem chartItem = (ChartItem) chartItems.get(groupIndex);
            // Stacked areas use the previous series as their floor. That series must have at least
            // as many points as this one, because it is read at every k.
            if (groupIndex > 0) {
                arrayList2 = (ArrayList) seriesPoints.get(groupIndex - 1);
            } else {
                arrayList2 = null;
            }
            if (arrayList.size() >= 2) {
                FloatPoint aPoint = (FloatPoint) arrayList.get(0);
                float startX = aPoint.xCoord;
                ChartDrawUtils.drawStyledLine(canvas, startX, aPoint.yCoord, startX, axisY, chartItem.barFormat);
                int count = arrayList.size() * 2;
                FloatPoint[] floatPoints = new FloatPoint[count];
                ArrayUtils.prepare(floatPoints);
                for (int k = 0; k < arrayList.size(); k++) {
                    FloatPoint current = floatPoints[k] = (FloatPoint) arrayList.get(k);
                    if (arrayList2 == null) {
                        // Polygon layout: the top points run forward, and the floor points fill
                        // from the end backwards. For example, with 3 points count is 6, and k = 0
                        // pairs with index 5.
                        floatPoints[count - 1 - k] =
                                new FloatPoint(current.xCoord, axisY);
                    } else {
                        floatPoints[count - 1 - k] =
                                ((FloatPoint) arrayList2.get(k));
                    }
                }
                if (chartItem.allSeriesVisible()) {
                    FloatPoint middle = FloatPoint.origin();
                    FloatPoint prev;
                    FloatPoint curr;
                    // A single label goes at the middle. For an even count it is the average of
                    // the two central columns' midpoints. For example, with 4 points it averages
                    // columns 1 and 2, and with 5 points it uses column 2 directly.
                    if (arrayList.size() % 2 == 0) {
                        curr = (FloatPoint) arrayList.get(arrayList.size() / 2);
                        prev = (FloatPoint) arrayList.get(arrayList.size() / 2 - 1);
                        float labelY;
                        if (arrayList2 == null) {
                            middle.xCoord = (curr.xCoord + prev.xCoord) / 2.0f;
                            float currY = (curr.yCoord + axisY) / 2.0f;
                            labelY = ((prev.yCoord + axisY) / 2.0f + currY) / 2.0f;
                        } else {
                            FloatPoint subCurr = (FloatPoint) arrayList2.get(arrayList.size() / 2);
                            FloatPoint subPrev = (FloatPoint) arrayList2.get(arrayList.size() / 2 - 1);
                            middle.xCoord = (curr.xCoord + prev.xCoord) / 2.0f;
                            float currY = (curr.yCoord + subCurr.yCoord) / 2.0f;
                            labelY = ((prev.yCoord + subPrev.yCoord) / 2.0f + currY) / 2.0f;
                        }
                        middle.yCoord = labelY;
                    } else {
                        curr = (FloatPoint) arrayList.get(arrayList.size() / 2);
                        if (arrayList2 == null) {
                            middle = new FloatPoint(curr.xCoord, (curr.yCoord + axisY) / 2.0f);
                        } else {
                            prev = (FloatPoint) arrayList2.get(arrayList.size() / 2);
                            middle = new FloatPoint(curr.xCoord, (curr.yCoord + prev.yCoord) / 2.0f);
                        }
                    }
                    if (chartItem.seriesList.get(0) != null) {
                        AxisLayout.addAndGetIndex(new Object[]{chartItem.getIndex(), 0, middle, axis}, seriesLabels);
                    }
                } else {
                    for (int pointIndex = 0; pointIndex < arrayList.size(); pointIndex++) {
                        if (chartItem.seriesList.get(pointIndex) != null) {
                            FloatPoint prev = (FloatPoint) arrayList.get(pointIndex);
                            // Each label sits halfway between its top point and the matching floor
                            // point, which is mirrored at count - 1 - pointIndex.
                            AxisLayout.addAndGetIndex(new Object[]{chartItem.getIndex(), (Integer) indexList.get(pointIndex), new FloatPoint(prev.xCoord, (prev.yCoord + floatPoints[count - 1 - pointIndex].yCoord) / 2.0f), axis}, seriesLabels);
                        }
                    }
                }
                Bounds boundingBox = boundsOf(floatPoints);
                Fill paint2 = BorderPainter.createFill(chartItem.trendLines, boundingBox, false);
                try {
                    canvas.fillPolygon(paint2, floatPoints);
                } finally {
                    paint2.release();
                }
                // This Paint2 is created inline and never disposed here, unlike the other paints
                // in this class.
                canvas.strokePolyline(ChartDrawUtils.createPaint(chartItem.barFormat), floatPoints);
            }
        }
        if (drawOutline) {
            for (groupIndex = 0; groupIndex < seriesPoints.size(); groupIndex++) {
                arrayList = (ArrayList) seriesPoints.get(groupIndex);
                // Guide lines skip the first and last points. The first point's left edge is drawn
                // separately at 606.
                for (int l = 1; l < arrayList.size() - 1; l++) {
                    FloatPoint aPoint = (FloatPoint) arrayList.get(l);
                    float x = aPoint.xCoord;
                    ChartDrawUtils.drawStyledLine(canvas, x, aPoint.yCoord, x, axisY, renderer);
                }
            }
        }
        canvas.restore();
    }
    /**
     * Shared state, held in a volatile field so that a write by one thread is seen by readers on
     * other threads.
     */
    public static volatile StateCell instance;
    public static final int[] transitionAttrs = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};

    /**
     * Lays out one chart node in a fixed order: title, legend grid, axis titles, plot area, axis
     * labels and data table. Each stage shrinks or grows chartAreaRect, and later stages measure
     * against what earlier ones left. The method returns early if the node has no children or
     * their max level is 0. It throws IllegalArgumentException if axis assignment reports an
     * error.
     */
    public static void layoutLabel(DiagramNode parentNode) {
        AbstractCanvas drawContext = parentNode.getCanvas();
        ItemGroup localGroup = parentNode.getChildren();
        int leavesCount;
        // An empty child list returns before any node state changes.
        if (parentNode.getChildren().getCount() != 0) {
            leavesCount = AxisLayout.maxLevel(parentNode.getChildren().getItems());
        } else {
            return;
        }
        // A max level of 0 also leaves the node untouched.
        if (leavesCount == 0) {
            return;
        }
        // These flags are only ever set to true here, never cleared. A stale true from an earlier
        // run stays.
        if (((BaseList) ((ItemGroup) parentNode.getPalette()).getPrimaryStyle()).getCount() > 0) {
            parentNode.getChildren().dirty = true;
        }
        if (((BaseList) ((ItemGroup) parentNode.getPalette()).getSecondaryStyle()).getCount() > 0) {
            parentNode.getChildren().locked = true;
        }
        // Level lists and leaves must be built before axis assignment, which reads them.
        parentNode.getChildren().setPrimaryLists(AxisLayout.buildLevelLists((ChartGroupList) parentNode.getChildren().getPrimaryStyle()));
        parentNode.getChildren().setSecondaryLists(AxisLayout.buildLevelLists((ChartGroupList) parentNode.getChildren().getSecondaryStyle()));
        parentNode.getChildren().setMarks(AxisLayout.collectLeaves((ChartGroupList) parentNode.getChildren().getPrimaryStyle()));
        parentNode.getChildren().setBookmarks(AxisLayout.collectLeaves((ChartGroupList) parentNode.getChildren().getSecondaryStyle()));
        // An empty string means success. Any other text becomes the exception message, and layout
        // stops before series state is reset.
        String wireErr = AxisLayout.assignSeriesAxes(parentNode);
        if (!"".equals(wireErr)) {
            throw new IllegalArgumentException(wireErr);
        }
        resetSeriesState(parentNode);
        // Segment counts for all five ports must exist before axis initialisation and refresh read
        // them.
        AxisLayout.computeSegmentCounts(parentNode.leftPort);
        AxisLayout.computeSegmentCounts(parentNode.rightPort);
        AxisLayout.computeSegmentCounts(parentNode.sidePort);
        AxisLayout.computeSegmentCounts(parentNode.headerPort);
        AxisLayout.computeSegmentCounts(parentNode.footerPort);
        refreshOnTypeFourFive(parentNode);
        AxisSetup.initAxes(parentNode.getTopPort(), parentNode.getCenterPort(), parentNode.getChildren(), parentNode.getChildren().getItem(0));
        boolean flag = AxisLayout.isSpecialCode(parentNode.getType());
        boolean flag2 = AxisSetup.showsFooterAxis(parentNode);
        // For the special chart types, elevation and rotation are clamped into 0..44. For example,
        // rotation 60 becomes 44 and -3 becomes 0.
        if (flag) {
            if (parentNode.getElevation() < 0) {
                parentNode.setElevation(0);
            }
            if (parentNode.getElevation() > 44) {
                parentNode.setElevation(44);
            }
            if (parentNode.getRotation() < 0) {
                parentNode.setRotation(0);
            }
            if (parentNode.getRotation() > 44) {
                parentNode.setRotation(44);
            }
        }
        // With no footer axis, the footer title is blanked and the port hidden. Later footer steps
        // also check flag2 or visibility.
        if (!flag2) {
            parentNode.getFooterPort().getTitle().setText("");
            parentNode.getFooterPort().setVisible(false);
        }
        // Starts with a 10-unit inset on every side. A 400x300 node gives left 10, top 10, width
        // 380, height 280. Only the height is floored at 0.
        IntRect chartAreaRect = new IntRect(5 + 5, 5 + 5, parentNode.getWidth() - (5 + 5) * 2, parentNode.getHeight() - (5 + 5) * 2);
        if (chartAreaRect.getHeight() < 0) {
            chartAreaRect.setHeight(0);
        }
        if (parentNode.getTitle().isVisible()) {
            // The title is measured against 80% of the area. For 380x280, that is 304x224.
            Size titleAreaSize = new Size(chartAreaRect.getWidth() * 0.8f, chartAreaRect.getHeight() * 0.8f);
            IntSize titleMeasuredSize = BorderPainter.measureText(drawContext, parentNode.getTitle(), titleAreaSize);
            // The title is centred on the full node width, not on the inset area.
            parentNode.getTitle().getLayout().bounds.setLeft((parentNode.getWidth() - titleMeasuredSize.getWidth()) / 2);
            parentNode.getTitle().getLayout().bounds.setTop(5 + 5);
            parentNode.getTitle().getLayout().bounds.setSize(titleMeasuredSize);
            // The area loses the title height plus an 8-unit gap. A 20-unit title moves top from
            // 10 to 38 and cuts height by 28.
            chartAreaRect.setTop(chartAreaRect.getTop() + titleMeasuredSize.getHeight() + 8);
            chartAreaRect.setHeight(chartAreaRect.getHeight() - (titleMeasuredSize.getHeight() + 8));
        }
        boolean isSimpleGrid = GridLayoutUtils.isSimpleLayout(parentNode);
        parentNode.getConnections().simpleLayout = isSimpleGrid;
        AxisLayout.assignCellStyles(parentNode);
        // Legend and grid layout only runs for movable nodes. Types 48 and 45, or a simple grid,
        // use row layout; the rest use measured layout.
        if (parentNode.isMovable()) {
            if (parentNode.getType() == 48 || parentNode.getType() == 45 || isSimpleGrid) {
                AxisLayout.populateRows(parentNode, (ChartItem) parentNode.getChildren().sortedItems().get(0));
                // A one-element array serves as an out parameter so the callee can replace the
                // rectangle. The result is read back right after.
                IntRect[] rectHolder = {chartAreaRect};
                GridLayoutUtils.layoutCenterLabels(drawContext, parentNode.getConnections(), rectHolder);
                chartAreaRect = rectHolder[0];
            } else {
                AxisLayout.populateLayoutItems(parentNode);
                IntRect[] rectHolder = {chartAreaRect};
                GridLayoutUtils.placeLegend(drawContext, parentNode.getConnections(), rectHolder);
                chartAreaRect = rectHolder[0];
            }
        }
        IntRect[] rectHolder = {chartAreaRect};
        // Space for axis titles is reserved before plotBounds is recorded, so the stored bounds
        // exclude it.
        StringUtil.reserveAxisTitleSpace(parentNode, rectHolder);
        chartAreaRect = rectHolder[0];
        parentNode.getAreaFrame().bounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
        // With manual layout, the frame's manual bounds replace the computed area.
        if (!parentNode.getAreaFrame().isAutoSize()) {
            parentNode.setMargins(parentNode.getAreaFrame().toBounds().getLeft(), parentNode.getAreaFrame().toBounds().getTop(), parentNode.getAreaFrame().toBounds().getWidth(), parentNode.getAreaFrame().toBounds().getHeight());
            // Keep the manual plot area within 4000 units
            int measuredWidth = parentNode.getAreaFrame().width;
            // The manual frame is kept within 4000 units. Frame x 3500 with width 800 gets width
            // 500.
            if (parentNode.getAreaFrame().getOffsetX() + measuredWidth > 4000) {
                parentNode.getAreaFrame().width = 4000 - parentNode.getAreaFrame().getOffsetX();
            }
            int measuredHeight = parentNode.getAreaFrame().height;
            if (parentNode.getAreaFrame().getOffsetY() + measuredHeight > 4000) {
                parentNode.getAreaFrame().height = 4000 - parentNode.getAreaFrame().getOffsetY();
            }
            chartAreaRect.setLeft(parentNode.getAreaFrame().computeLeftPx());
            chartAreaRect.setTop(parentNode.getAreaFrame().computeTopPx());
            chartAreaRect.setWidth(parentNode.getAreaFrame().computeWidthPx());
            chartAreaRect.setHeight(parentNode.getAreaFrame().computeHeightPx());
            // A 5-unit inner margin on left and top. Right and bottom are then clipped so 5 units
            // stay free inside the node.
            chartAreaRect.setLeft(chartAreaRect.getLeft() + 5);
            chartAreaRect.setTop(chartAreaRect.getTop() + 5);
            if (chartAreaRect.getRight() + 5 > parentNode.getWidth()) {
                chartAreaRect.setWidth(parentNode.getWidth() - 5 - chartAreaRect.getLeft());
            }
            if (chartAreaRect.getBottom() + 5 > parentNode.getHeight()) {
                chartAreaRect.setHeight(parentNode.getHeight() - 5 - chartAreaRect.getTop());
            }
            // Types 45 and 48 fit a square plot first. The margins are then recomputed from the
            // fitted rectangle.
            if (parentNode.getType() == 45 || parentNode.getType() == 48) {
                IntRect[] layoutRectBuffer = {chartAreaRect};
                StringUtil.fitSquarePlot(layoutRectBuffer, parentNode, 0);
                chartAreaRect = layoutRectBuffer[0];
                int leftInset = chartAreaRect.getLeft() - 5;
                int topInset = chartAreaRect.getTop() - 5;
                float insetWidth = chartAreaRect.getWidth();
                float diffWidth = 5 * 2.0f;
                // The width is scaled by 1 minus 10 over the node width. A 400-wide node gives
                // 0.975, so a 380-wide rectangle becomes 370.5 before ArrayUtils.round.
                float widthRatio = 1.0f - (diffWidth / parentNode.getWidth());
                float paddedWidth = insetWidth * widthRatio;
                int adjWidth = ArrayUtils.round(paddedWidth);
                float insetHeight = chartAreaRect.getHeight();
                float diffHeight = 5 * 2.0f;
                float heightRatio = 1.0f - (diffHeight / parentNode.getHeight());
                float paddedHeight = insetHeight * heightRatio;
                int adjHeight = ArrayUtils.round(paddedHeight);
                parentNode.setMargins(leftInset, topInset, adjWidth, adjHeight);
            }
            parentNode.getAreaFrame().bounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
        } else {
            // The automatic layout applies the same margin scaling as the square manual case.
            int leftInset = chartAreaRect.getLeft() - 5;
            int topInset = chartAreaRect.getTop() - 5;
            float insetWidth = chartAreaRect.getWidth();
            float diffWidth = 5 * 2.0f;
            float widthRatio = 1.0f - (diffWidth / parentNode.getWidth());
            float paddedWidth = insetWidth * widthRatio;
            int adjWidth = ArrayUtils.round(paddedWidth);
            float insetHeight = chartAreaRect.getHeight();
            float diffHeight = 5 * 2.0f;
            float heightRatio = 1.0f - (diffHeight / parentNode.getHeight());
            float paddedHeight = insetHeight * heightRatio;
            int adjHeight = ArrayUtils.round(paddedHeight);
            parentNode.setMargins(leftInset, topInset, adjWidth, adjHeight);
        }
        // Node bounds and plotBounds are both set from the same rectangle before any axis work
        // reads them.
        parentNode.setBounds(new Bounds(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight()));
        parentNode.getAreaFrame().bounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
        // One-element arrays receive the aggregate min and max. Both start at 0 in case the callee
        // leaves them unset.
        double[] outMin = new double[1];
        outMin[0] = 0;
        double[] outMax = new double[1];
        outMax[0] = 0;
        boolean isReverse = AxisLayout.computeAggregateBounds(localGroup.getItems(), outMin, outMax, parentNode.getCenterPort());
        double axisMin = outMin[0];
        double axisMax = outMax[0];
        // These axis flags are captured before adjustAxisScale. The retry near the end clears the
        // ticks and restores the flags from these copies.
        boolean fixedOrientation = parentNode.getCenterPort().isLocked();
        boolean autoApply = parentNode.getCenterPort().isAutoMajor();
        boolean autoSurface = parentNode.getCenterPort().isAutoCross();
        boolean approxRange = parentNode.getCenterPort().isGridShown();
        // The value axis is scaled before the category axis ticks are computed. The tick count is
        // later used to measure labels.
        AxisLayout.adjustAxisScale(parentNode.getCenterPort(), axisMax, axisMin, isReverse, parentNode.getCenterPort().children, parentNode.getType(), chartAreaRect, flag, localGroup.getItem(0));
        AxisLayout.computeAxisTicks(parentNode.getTopPort(), parentNode.getTopPort().children, chartAreaRect, parentNode.getType(), localGroup, flag);
        if (flag2) {
            addSeriesLabels(parentNode);
        }
        // The plot shrinks by 2 on every side. A width of 366 becomes 362.
        chartAreaRect.setLeft(chartAreaRect.getLeft() + 2);
        chartAreaRect.setTop(chartAreaRect.getTop() + 2);
        chartAreaRect.setWidth(chartAreaRect.getWidth() - 2 * 2);
        chartAreaRect.setHeight(chartAreaRect.getHeight() - 2 * 2);
        AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
        DateUtils.prepareLabels(parentNode);
        // outerRect keeps the area before the axis titles take space. Both title boxes are laid
        // out against this same outer bound.
        IntRect outerRect = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
        // Every later stage is skipped once chartAreaRect is empty. This is why the emptiness test
        // repeats on each block.
        if (!chartAreaRect.isEmpty() && parentNode.getTopPort().getTitle().isVisible() && parentNode.getTopPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueBox(drawContext, parentNode.getTopPort(), outerRect, rectHolderArr, flag);
            chartAreaRect = rectHolderArr[0];
        }
        if (!chartAreaRect.isEmpty() && parentNode.getCenterPort().getTitle().isVisible() && parentNode.getCenterPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueBox(drawContext, parentNode.getCenterPort(), outerRect, rectHolderArr, flag);
            chartAreaRect = rectHolderArr[0];
        }
        if (!chartAreaRect.isEmpty() && flag2 && parentNode.getFooterPort().getTitle().isVisible() && parentNode.getFooterPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueLine(drawContext, parentNode.getFooterPort(), rectHolderArr);
            chartAreaRect = rectHolderArr[0];
        }
        // orientIdx counts 45-degree steps of rotation. Rotation 100 gives 2. For special types,
        // the 0..44 clamp always gives 0.
        int rotPortion = parentNode.getRotation() % 90;
        int orientIdx = parentNode.getRotation() / 45;
        if (!chartAreaRect.isEmpty() && parentNode.dragging) {
            AxisLayout.populateSeries(parentNode);
            IntSize measuredSize = app.layout.ByteOps.measureTable(drawContext, parentNode.getLayoutPolicy(), chartAreaRect);
            parentNode.getLayoutPolicy().setClipState(measuredSize);
            int tmpMeasured = app.layout.ByteOps.measureRowHeight(drawContext, parentNode.getLayoutPolicy(), chartAreaRect);
            parentNode.getLayoutPolicy().setDepth(tmpMeasured);
            // The table height is its measured height plus one row. A 60-unit table with 15-unit
            // rows gives 75.
            int totalMeas = measuredSize.getHeight() + tmpMeasured;
            parentNode.getLayoutPolicy().paintMode.setHeight(totalMeas);
            getRotatedRectPoints(parentNode);
            // With positive elevation on non-special types, the orientation decides the table
            // placement. Steps 0, 3, 4, 7 and 8 take both width and height from the plot and reset
            // the category axis limits. Steps 1, 2, 5 and 6 take only height.
            if (parentNode.getElevation() > 0 && !flag) {
                switch (orientIdx) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // With manual inner layout, the manual bounds describe the plot itself.
                        // The rectangle therefore grows outward to hold the table instead of
                        // shrinking.
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() + totalMeas + 2);
                            chartAreaRect.setLeft(chartAreaRect.getLeft() - measuredSize.getWidth());
                            chartAreaRect.setWidth(measuredSize.getWidth() + chartAreaRect.getWidth());
                        } else {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - (totalMeas + 2));
                            chartAreaRect.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                        }
                        parentNode.getTopPort().setLimit(3);
                        parentNode.getTopPort().setSpacing(2);
                        parentNode.getTopPort().setDepth(2);
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            parentNode.getLayoutPolicy().paintMode.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                            parentNode.getLayoutPolicy().paintMode.setTop(chartAreaRect.getBottom());
                            parentNode.getLayoutPolicy().paintMode.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                            chartAreaRect.setHeight(chartAreaRect.getHeight() + totalMeas);
                        } else {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - totalMeas);
                            parentNode.getLayoutPolicy().paintMode.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                            parentNode.getLayoutPolicy().paintMode.setTop(chartAreaRect.getBottom());
                            parentNode.getLayoutPolicy().paintMode.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                        }
                        break;
                    default:
                        break;
                }
            } else if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                parentNode.getLayoutPolicy().paintMode.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                parentNode.getLayoutPolicy().paintMode.setTop(chartAreaRect.getBottom());
                parentNode.getLayoutPolicy().paintMode.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                chartAreaRect.setHeight(chartAreaRect.getHeight() + totalMeas);
            } else {
                chartAreaRect.setHeight(chartAreaRect.getHeight() - totalMeas);
                parentNode.getLayoutPolicy().paintMode.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                parentNode.getLayoutPolicy().paintMode.setTop(chartAreaRect.getBottom());
                parentNode.getLayoutPolicy().paintMode.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
            }
            // The plot area is only re-applied when it was shrunk. Manual inner layout keeps the
            // plot fixed and grows the outer rectangle instead.
            if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
            }
        }
        // A snapshot of the area before the label adjustments. Each clearance limit below is
        // measured from this snapshot, so shrinking one side does not move the others' limits.
        int renderLeft = chartAreaRect.getLeft();
        int renderTop = chartAreaRect.getTop();
        int renderWidth = chartAreaRect.getWidth();
        int renderHeight = chartAreaRect.getHeight();
        // The tick and label count comes from the sorted children. It is used for both footer and
        // top label bounds.
        int sortedCount = parentNode.getChildren().maxSortedValue();
        IntSize footerSize = DateUtils.measureLabels(drawContext, parentNode.getFooterPort(), chartAreaRect, localGroup.getCount(), false, localGroup.getItem(0));
        int footerFontSize = parentNode.getFooterPort().getTickObj().getMetrics().getLineHeight();
        // Label position 3 skips label fitting entirely.
        if (!chartAreaRect.isEmpty() && parentNode.getFooterPort().getLabelPosition() != 3 && parentNode.getFooterPort().isVisible() && flag2) {
            IntRect footerLabelBounds = DateUtils.getLabelBounds(parentNode.getFooterPort(), sortedCount, flag);
            if (!footerLabelBounds.isEmpty() && footerLabelBounds.getWidth() > 0 && footerLabelBounds.getHeight() > 0) {
                // Labels must stay 8 units inside the snapshot. With left 10 and width 366, the
                // right limit is 368, so a label ending at 380 costs 12 units of width.
                int rightLimit = renderLeft + renderWidth - 8;
                if (footerLabelBounds.getRight() > rightLimit) {
                    if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                        chartAreaRect.setWidth(footerLabelBounds.getRight() - rightLimit + chartAreaRect.getWidth());
                    } else {
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - (footerLabelBounds.getRight() - rightLimit));
                    }
                }
                int bottomLimit = renderTop + renderHeight - 8;
                if (footerLabelBounds.getBottom() > bottomLimit) {
                    if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                        chartAreaRect.setHeight(footerLabelBounds.getBottom() - bottomLimit + chartAreaRect.getHeight());
                    } else {
                        chartAreaRect.setHeight(chartAreaRect.getHeight() - (footerLabelBounds.getBottom() - bottomLimit));
                    }
                }
                int leftLimit = renderLeft + 8;
                if (footerLabelBounds.getLeft() < leftLimit) {
                    int overlapX = leftLimit - footerLabelBounds.getLeft();
                    if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() - overlapX);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() + overlapX);
                    } else {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() + overlapX);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - overlapX);
                    }
                }
                // A top overlap always pushes the plot down, whatever the layout mode.
                int topLimit = renderTop + 8;
                if (footerLabelBounds.getTop() < topLimit) {
                    int overlapY = topLimit - footerLabelBounds.getTop();
                    chartAreaRect.setTop(chartAreaRect.getTop() + overlapY);
                    chartAreaRect.setHeight(chartAreaRect.getHeight() - overlapY);
                }
            }
            if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, false);
            }
        }
        // The value labels are measured even when the axis is hidden. The size is also passed to
        // placeAxisLabels.
        IntSize centerLabelSize = DateUtils.measureValueLabels(parentNode.getCenterPort(), localGroup.getItem(0), flag);
        if (!chartAreaRect.isEmpty() && parentNode.getCenterPort().getLabelPosition() != 3 && parentNode.getCenterPort().isVisible()) {
            if (!flag) {
                FloatPoint topPoint = getRotatedRectPoint(parentNode);
                // The label side is chosen by where the rotated corner lies relative to the plot
                // centre: left of centre frees space on the left, otherwise on the right.
                if (topPoint.getX() < parentNode.getPane().centerY()) {
                    if ((int) (topPoint.getX() - chartAreaRect.getLeft()) - parentNode.getCenterPort().getTitle().getLayout().bounds.getSize().getWidth() < centerLabelSize.getWidth()) {
                        if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                            chartAreaRect.setLeft(centerLabelSize.getWidth() + chartAreaRect.getLeft());
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - centerLabelSize.getWidth());
                        } else {
                            chartAreaRect.setLeft(chartAreaRect.getLeft() - centerLabelSize.getWidth());
                            chartAreaRect.setWidth(centerLabelSize.getWidth() + chartAreaRect.getWidth());
                        }
                    }
                } else if ((int) (chartAreaRect.getRight() - topPoint.getX()) < centerLabelSize.getWidth()) {
                    if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - centerLabelSize.getWidth());
                    } else {
                        chartAreaRect.setWidth(centerLabelSize.getWidth() + chartAreaRect.getWidth());
                    }
                }
                if (parentNode.getElevation() >= 0) {
                    // Only half the label height is reserved, since the label is centred on its
                    // tick. With positive elevation the bottom is checked; otherwise the top is.
                    if (parentNode.getBoundsRect().getBottom() - topPoint.getY() < centerLabelSize.getHeight() / 2) {
                        if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - centerLabelSize.getHeight() / 2);
                        } else {
                            chartAreaRect.setHeight(centerLabelSize.getHeight() / 2 + chartAreaRect.getHeight());
                        }
                    }
                } else if (topPoint.getY() - parentNode.getPane().getThickness() - parentNode.getBoundsRect().getHeight() < centerLabelSize.getHeight() / 2) {
                    if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                        chartAreaRect.setTop(centerLabelSize.getHeight() / 2 + chartAreaRect.getTop());
                        chartAreaRect.setHeight(chartAreaRect.getHeight() - centerLabelSize.getHeight() / 2);
                    } else {
                        chartAreaRect.setTop(chartAreaRect.getTop() - centerLabelSize.getHeight() / 2);
                        chartAreaRect.setHeight(centerLabelSize.getHeight() / 2 + chartAreaRect.getHeight());
                    }
                }
            } else {
                FloatPoint[] logPoints = getRotatedRectPoints(parentNode);
                int labelHeight = centerLabelSize.getHeight();
                // For special types, the space under the first rotated point must hold one full
                // label height. Only the shortfall is taken. With a 20-unit label and 12 units
                // free, the rectangle changes by 8.
                if (chartAreaRect.getBottom() - (int) logPoints[0].getY() < labelHeight) {
                    if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                        chartAreaRect.setHeight(chartAreaRect.getHeight() - (labelHeight - (chartAreaRect.getBottom() - (int) logPoints[0].getY())));
                    } else {
                        chartAreaRect.setHeight(labelHeight - (chartAreaRect.getBottom() - (int) logPoints[0].getY()) + chartAreaRect.getHeight());
                    }
                }
            }
            if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
            }
        }
        // Locked, non-log value axes on special types are re-ranged to the final plot height, then
        // the labels are measured again.
        if (flag && fixedOrientation && !parentNode.getCenterPort().isLogScale()) {
            ChartAxis2 scaledAxis = parentNode.getCenterPort();
            float availHeight = parentNode.getPane().getHeight();
            localGroup.getItem(0);
            AxisLayout.adjustAxisRange(scaledAxis, axisMax, axisMin, availHeight, flag, autoSurface, approxRange, fixedOrientation);
            DateUtils.measureValueLabels(parentNode.getCenterPort(), localGroup.getItem(0), flag);
        }
        IntSize topLabelSize = DateUtils.measureLabels(drawContext, parentNode.getTopPort(), chartAreaRect, sortedCount, flag, localGroup.getItem(0));
        int topFontSize = parentNode.getTopPort().getTickObj().getMetrics().getLineHeight();
        // With category levels, the reserved line space is one line per level plus one. Two levels
        // with a 12-unit line height give 36.
        if (parentNode.getChildren().getPrimaryLists() != null) {
            topFontSize = parentNode.getChildren().getPrimaryLists().length * topFontSize + topFontSize;
        }
        if (!chartAreaRect.isEmpty() && parentNode.getTopPort().getLabelPosition() != 3 && parentNode.getTopPort().isVisible()) {
            if (!flag) {
                IntRect topLabelRect = DateUtils.getLabelBounds(parentNode.getTopPort(), sortedCount, flag);
                if (!topLabelRect.isEmpty() && topLabelRect.getWidth() > 0 && topLabelRect.getHeight() > 0) {
                    int rightLimit = renderLeft + renderWidth - 8;
                    if (topLabelRect.getRight() > rightLimit) {
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            chartAreaRect.setWidth(topLabelRect.getRight() - rightLimit + chartAreaRect.getWidth());
                        } else {
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - (topLabelRect.getRight() - rightLimit));
                        }
                    }
                    int bottomLimit = renderTop + renderHeight - 8;
                    if (topLabelRect.getBottom() > bottomLimit) {
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            chartAreaRect.setHeight(topLabelRect.getBottom() - bottomLimit + chartAreaRect.getHeight());
                        } else {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - (topLabelRect.getBottom() - bottomLimit));
                        }
                    }
                    int leftLimit = renderLeft + 8;
                    if (topLabelRect.getLeft() < leftLimit) {
                        int adjustX = leftLimit - topLabelRect.getLeft();
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            chartAreaRect.setLeft(chartAreaRect.getLeft() - adjustX);
                            chartAreaRect.setWidth(chartAreaRect.getWidth() + adjustX);
                        } else {
                            chartAreaRect.setLeft(chartAreaRect.getLeft() + adjustX);
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - adjustX);
                        }
                    }
                    int topLimit = renderTop + 8;
                    if (topLabelRect.getTop() < topLimit) {
                        int adjustY = topLimit - topLabelRect.getTop();
                        if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                            chartAreaRect.setTop(chartAreaRect.getTop() - adjustY);
                            chartAreaRect.setHeight(chartAreaRect.getHeight() + adjustY);
                        } else {
                            chartAreaRect.setTop(chartAreaRect.getTop() + adjustY);
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - adjustY);
                        }
                    }
                }
            } else {
                FloatPoint topPoint = getRotatedRectPoint(parentNode);
                // The space needed beside the rotated corner is the label width plus the computed
                // line space.
                int labelSpace = topLabelSize.getWidth() + topFontSize;
                if ((int) (topPoint.getX() - renderLeft) < labelSpace) {
                    if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() - labelSpace);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() + labelSpace);
                    } else {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() + labelSpace);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - labelSpace);
                    }
                }
            }
            if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
            }
        }
        // The label fitting above can change the widths, so the table rows are measured again. The
        // table only grows here and is never shrunk.
        if (!chartAreaRect.isEmpty() && parentNode.dragging) {
            int tmpHeight = app.layout.ByteOps.measureRowHeight(drawContext, parentNode.getLayoutPolicy(), chartAreaRect);
            if (tmpHeight > parentNode.getLayoutPolicy().getDepth()) {
                int tmpDiff = tmpHeight - parentNode.getLayoutPolicy().getDepth();
                parentNode.getLayoutPolicy().setDepth(tmpHeight);
                parentNode.getLayoutPolicy().paintMode.setHeight(parentNode.getLayoutPolicy().paintMode.getHeight() + tmpDiff);
                getRotatedRectPoints(parentNode);
                if (parentNode.getElevation() > 0 && !flag) {
                    switch (orientIdx) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                                chartAreaRect.setHeight(tmpDiff + 2 + chartAreaRect.getHeight());
                            } else {
                                chartAreaRect.setHeight(chartAreaRect.getHeight() - (tmpDiff + 2));
                            }
                            parentNode.getTopPort().setLimit(3);
                            parentNode.getTopPort().setSpacing(2);
                            parentNode.getTopPort().setDepth(2);
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                                parentNode.getLayoutPolicy().paintMode.setTop(parentNode.getLayoutPolicy().paintMode.getTop() + tmpDiff);
                                chartAreaRect.setHeight(chartAreaRect.getHeight() + tmpDiff);
                                break;
                            }
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - tmpDiff);
                            parentNode.getLayoutPolicy().paintMode.setTop(parentNode.getLayoutPolicy().paintMode.getTop() - tmpDiff);
                            break;
                        default:
                            break;
                    }
                } else if (!parentNode.getAreaFrame().isAutoSize() && parentNode.isInnerLayout()) {
                    parentNode.getLayoutPolicy().paintMode.setTop(parentNode.getLayoutPolicy().paintMode.getTop() + tmpDiff);
                    chartAreaRect.setHeight(chartAreaRect.getHeight() + tmpDiff);
                } else {
                    chartAreaRect.setHeight(chartAreaRect.getHeight() - tmpDiff);
                    parentNode.getLayoutPolicy().paintMode.setTop(parentNode.getLayoutPolicy().paintMode.getTop() - tmpDiff);
                }
                if (parentNode.getAreaFrame().isAutoSize() || !parentNode.isInnerLayout()) {
                    AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
                }
            }
        }
        // If the value labels are wider than the plot thickness (or height for special types) and
        // there are more than 3 ticks, the scale is rebuilt with the captured flags. A zero
        // thickness skips this.
        if (!chartAreaRect.isEmpty() && parentNode.getCenterPort().isVisible()) {
            ChartAxis2 checkAxis = parentNode.getCenterPort();
            int checkSize = AxisLayout.computeTextWidth(chartAreaRect, parentNode.getChildren().getItem(0), checkAxis, flag);
            ViewLayout geometry = parentNode.getPane();
            int maxThickness = ArrayUtils.round(flag ? geometry.getHeight() : geometry.getThickness());
            if (fixedOrientation && parentNode.getCenterPort().children.size() > 3 && checkSize > maxThickness && maxThickness != 0) {
                parentNode.getCenterPort().children.clear();
                parentNode.getCenterPort().setAutoMin(fixedOrientation);
                parentNode.getCenterPort().setSelected(autoApply);
                parentNode.getCenterPort().setLocked(autoSurface);
                parentNode.getCenterPort().setExpanded(approxRange);
                AxisLayout.adjustAxisScale(parentNode.getCenterPort(), axisMax, axisMin, isReverse, parentNode.getCenterPort().children, parentNode.getChildren().getItem(0).getTypeCode(), chartAreaRect, flag, parentNode.getChildren().getItem(0));
            }
        }
        // Axis titles are placed only after the plot rectangle is final.
        if (!chartAreaRect.isEmpty() && parentNode.getTopPort().getTitle().isVisible() && parentNode.getTopPort().isVisible()) {
            placeAxisLabels(parentNode.getTopPort(), chartAreaRect, flag, centerLabelSize, topLabelSize, topFontSize);
        }
        if (!chartAreaRect.isEmpty() && parentNode.getCenterPort().getTitle().isVisible() && parentNode.getCenterPort().isVisible()) {
            placeAxisLabels(parentNode.getCenterPort(), chartAreaRect, flag, centerLabelSize, topLabelSize, topFontSize);
        }
        if (!chartAreaRect.isEmpty() && parentNode.getFooterPort().getTitle().isVisible() && parentNode.getFooterPort().isVisible()) {
            // Unless labels are off (position 3), the footer title is offset by one extra line
            // height.
            if (parentNode.getFooterPort().getLabelPosition() != 3) {
                footerSize.setWidth(footerSize.getWidth() + footerFontSize);
            }
            FloatPoint[] footerLogPoints = getRotatedRectEdgePoints(parentNode);
            // On a horizontal edge, the title is centred between the two points. Points at x 100
            // and 300 with a 40-wide title give left 180.
            if (footerLogPoints[0].getY() == footerLogPoints[1].getY()) {
                if (parentNode.getElevation() >= 0) {
                    IntRect footerTitleBounds = parentNode.getFooterPort().getTitle().getLayout().bounds;
                    float firstX = footerLogPoints[0].getX();
                    footerTitleBounds.setLeft((int) ((footerLogPoints[1].getX() + firstX) / 2.0f - parentNode.getFooterPort().getTitle().getLayout().bounds.getWidth() / 2));
                }
            } else {
                IntRect footerTitleBounds = parentNode.getFooterPort().getTitle().getLayout().bounds;
                float midX = Math.abs(footerLogPoints[1].getX() + footerLogPoints[0].getX()) / 2.0f;
                // On a sloped edge, steps 0, 4 and 8 place the title right of the midpoint, and
                // steps 3 and 7 place it to the left. Other steps keep their left value.
                switch (orientIdx) {
                    case 0:
                    case 4:
                    case 8:
                        footerTitleBounds.setLeft((int) (midX + computeRotatedOffset(parentNode, footerSize)));
                        break;
                    case 3:
                    case 7:
                        footerTitleBounds.setLeft((int) (midX - parentNode.getFooterPort().getTitle().getLayout().bounds.getWidth() - computeRotatedOffset(parentNode, footerSize)));
                        break;
                    default:
                        break;
                }
                float firstY = footerLogPoints[0].getY();
                footerTitleBounds.setTop((int) (Math.abs(footerLogPoints[1].getY() + firstY) / 2.0f));
            }
        }
        // Final table placement applies only to non-special charts that have a table and a
        // non-empty plot.
        if (chartAreaRect.isEmpty() || !parentNode.dragging || flag) {
            return;
        }
        FloatPoint[] tablePoints = getRotatedRectPoints(parentNode);
        if (parentNode.getElevation() > 0) {
            if (orientIdx == 0 || orientIdx == 3 || orientIdx == 4 || orientIdx == 7 || orientIdx == 8) {
                int referenceIdx;
                // The leftmost rotated point anchors the table. Its width spans the horizontal
                // distance between the two points.
                if (tablePoints[0].getX() < tablePoints[1].getX()) {
                    referenceIdx = 0;
                } else {
                    referenceIdx = 1;
                }
                parentNode.getLayoutPolicy().paintMode.setLeft((int) tablePoints[referenceIdx].getX());
                parentNode.getLayoutPolicy().paintMode.setTop((int) tablePoints[referenceIdx].getY());
                parentNode.getLayoutPolicy().paintMode.setWidth((int) Math.abs(tablePoints[1].getX() - tablePoints[0].getX()));
            }
        }
    }
  public static volatile SharedService cachedHelper;

  public static final int[] drawableStateAttrs =
      { android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
        android.R.attr.constantSize, android.R.attr.enterFadeDuration,
        android.R.attr.exitFadeDuration };
  public static final ChartUtils SHARED_INSTANCE = new ChartUtils();

  public static void applyAxisLabel( DiagramNode node, ChartAxis2 axis ) {
    if (!axis.labels.hasText()) {
      return;
    }
    BorderPainter.paintBorder( node, axis.labels );
  }

  /**
   * Pulls the first bounds inside a 5-unit margin. The left and top edges are fixed first, so a
   * box wider or taller than the area minus the margins ends up pushed past the left or top
   * margin.
   */
  public static void clampToBounds( Bounds[] bounds, DiagramNode node ) {
    Bounds bounds0 = bounds[0];
    if (bounds0.x < 5.0F) {
      bounds0.x = 5.0F;
    }
    if (bounds0.y < 5.0F) {
      bounds0.y = 5.0F;
    }
    // getIndex() is used here as the available width and getSize() as the available height.
    if (bounds0.x + bounds0.width > node.getIndex() - 5) {
      bounds[0].x = node.getIndex() - 5 - bounds[0].width;
    }
    Bounds tempBounds = bounds[0];
    if (tempBounds.y + tempBounds.height > node.getSize() - 5) {
      bounds[0].y = node.getSize() - 5 - bounds[0].height;
    }
  }

  /**
   * Averages the width of the sampleCount cells ending at index1, skipping null or locked cells.
   * It returns true, and stores 0, when every sample in the window is invalid. index1 must be at
   * least sampleCount - 1, or the window starts at a negative index.
   */
  public static boolean computeMean(
      int index1, int sampleCount, ArrayList data, double[] invalidFlagHolder ) {
    double sum = 0;
    int invalidCount = 0;
    int startIndex1 = index1 - sampleCount + 1;
    for (int index = startIndex1; index <= index1; ++index) {
      final CellModel sample = (CellModel)data.get(index);
      if (sample == null || sample.locked) {
        ++invalidCount;
      } else {
        sum += sample.width;
      }
    }
    if (sampleCount == invalidCount) {
      invalidFlagHolder[0] = 0.0;
      return true;
    } else {
      // The divisor counts only valid samples. With 4 samples where one is locked and the others
      // have widths 2, 4 and 6, the mean is 12 / 3 = 4.
      invalidFlagHolder[0] = sum / (sampleCount - invalidCount);
      return false;
    }
  }

  public static boolean intersectSegments(
      FloatPoint point1A, FloatPoint point1B, FloatPoint point2A, FloatPoint point2B,
      FloatPoint[] iVectorLike ) {
    FloatPoint intersection = new FloatPoint(0.0F, 0.0F);
    iVectorLike[0] = intersection;
    // Vertical segments are rejected before the slopes are computed, which avoids a division by
    // zero. The caller still receives a point at (0,0) in slot 0.
    if (point1A.xCoord == point1B.xCoord || point2A.xCoord == point2B.xCoord) {
      return false;
    } else {
      final float gradient1 = (point1A.yCoord - point1B.yCoord) / (point1A.xCoord - point1B.xCoord);
      final float intercept1 = point1A.yCoord - point1A.xCoord * gradient1;
      final float gradient2 = (point2A.yCoord - point2B.yCoord) / (point2A.xCoord - point2B.xCoord);
      final float intercept2 = point2A.yCoord - point2A.xCoord * gradient2;
      // Parallel lines, including collinear ones, have no single crossing and return false.
      if (gradient1 == gradient2) {
        return false;
      } else {
        intersection.xCoord = (intercept2 - intercept1) / (gradient1 - gradient2);
        intersection.yCoord = gradient1 * intersection.xCoord + intercept1;
        // This is true only when the crossing lies strictly inside both x ranges and both segments
        // run in the same x direction. A segment given right-to-left paired with one given
        // left-to-right never counts as intersecting, and neither does an endpoint that touches.
        return (point1A.xCoord < intersection.xCoord && point1B.xCoord > intersection.xCoord &&
            point2A.xCoord < intersection.xCoord && point2B.xCoord > intersection.xCoord) || (point1A.xCoord > intersection.xCoord &&
            point1B.xCoord < intersection.xCoord && point2A.xCoord > intersection.xCoord &&
            point2B.xCoord < intersection.xCoord);
      }
    }
  }

  public static FloatPoint[] computeEndpoints(
      DiagramNode node, float index, float arc, float distance ) {
    final FloatPoint[] result = new FloatPoint[2];
    ArrayUtils.fill( result );
    float centerY = node.style.centerY();
    // Points above or at the centre use label corners 0 and 3, points below use corners 1 and 2.
    // The sweep is twice the vertical distance from the centre. For example, index 40 with centre
    // 100 gives a sweep of 120.
    if (index <= centerY) {
      final float sweep = (centerY - index) * 2.0F;
      result[0] = plot.ByteOps.computeLabelPoint( node, distance, sweep, arc, 0 );
      result[1] = plot.ByteOps.computeLabelPoint( node, distance, sweep, arc, 3 );
    } else {
      final float sweep = (index - centerY) * 2.0F;
      result[0] = plot.ByteOps.computeLabelPoint( node, distance, sweep, arc, 1 );
      result[1] = plot.ByteOps.computeLabelPoint( node, distance, sweep, arc, 2 );
    }
    return result;
  }

  public static double parseNumber( LocaleTag localeTag, String text ) {
    if (localeTag.plain) {
      return Double.parseDouble( text );
    } else {
      // A null result means the locale parser rejected the text. It is reported the same way
      // Double.parseDouble would report it.
      final Double localeParsed = parseDouble( text, localeTag.locale );
      if (localeParsed == null)
        throw new NumberFormatException();
      return localeParsed;
    }
  }

  public static double evaluateTrendline( ChartSeries series, double value ) {
    final double[] coeffs = series.coefficients;
    double result;
    // 0 is a*e^(b·x) with a in coeffs[1]. 1 is linear. 2 is logarithmic. 4 is a polynomial with
    // the highest power first. 5 is a power curve. Any other type, including 3, evaluates to 0.
    // Types 2 and 5 give NaN or infinity for non-positive x.
    switch (series.type) {
      case 0 :
        result = coeffs[1] * Math.pow( Math.E,
            coeffs[0] * value );
        break;
      case 1 :
        result = coeffs[0] * value + coeffs[1];
        break;
      case 2 :
        result = Math.log( value ) * coeffs[0] + coeffs[1];
        break;
      case 4 :
        result = 0;
        for (int i = 0; i < coeffs.length; ++i) {
          // With three coefficients, c0 multiplies x², c1 multiplies x and c2 is the constant
          // term.
          result += coeffs[i] * Math.pow( value,
              coeffs.length - 1 - i );
        }
        break;
      case 5 :
        result = coeffs[1] * Math.pow( value, coeffs[0] );
        break;
      default :
        result = 0;
    }
    return result;
  }

  /**
   * Returns 1 on success, 2 for a null handle or for a key that is null, empty or longer than the
   * buffer, and 3 when the handle is not set up for ARCFOUR.
   */
  public static int setupArcfourKey( CipherHandle cipherHandle, byte[] in, int length ) {
    final CipherDirection cipherDirection = CipherDirection.rtl_Cipher_DirectionDecode;

    if (cipherHandle == null)
      return 2;
    if (in != null && length > 0 && length <= in.length) {
      final CallbackHolder callbackHolder = (CallbackHolder)cipherHandle.holder;
      if (callbackHolder.target != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR) {
        return 3;
      } else {
        // The direction is recorded on the holder before the state is rebuilt, so the handle is
        // marked for decoding even though the table is rebuilt from scratch below.
        callbackHolder.listener = cipherDirection;
        final Rc4State rc4State = (Rc4State)cipherHandle.state;
        final int[] key = new int[256];
        final int[] state = rc4State.state;
        for (int i = 0; i < 256; ++i) {
          state[i] = i;
        }
        // repeat the key until all 256 slots are filled
        int keyCount = 0;
        int l = 256;
        int kl = length;
        int keyOffset = 0;
        // Copies the whole key while more than one key length of slots is left, then copies the
        // rest in a partial pass. For example, a 100-byte key fills slots 0–99 and 100–199, then
        // copies its first 56 bytes into 200–255.
        while (l > kl) {
          for (int k = 0; k < kl; ++k) {
            key[keyCount + k] = in[keyOffset + k];
          }
          keyCount += kl;
          l -= kl;
        }
        for (int k = 0; k < l; ++k) {
          key[keyCount + k] = in[keyOffset + k];
        }
        // key scheduling: permute the state table
        int swap;
        int j = 0;
        for (int i = 0; i < 256; ++i) {
          swap = state[i];
          // Both terms are masked to 0–255 so sign-extended key bytes still add as unsigned
          // values. The modulo keeps j inside the 256-entry table.
          j = (j + (swap & 0xFF) + (key[i] & 0xFF)) % 256;
          state[i] = state[j];
          state[j] = swap;
        }
        // Both stream counters start at zero after a new key, so output always begins from the
        // freshly permuted table.
        rc4State.i = 0;
        rc4State.j = 0;
        return 1;
      }
    }
    return 2;
  }

  public static String formatDefault( double value ) {
    return formatDouble( value, LocaleTag.defaults );
  }

  public static ArrayList buildSeriesShapes(
      AbstractCanvas canvas, DiagramNode node, ChartItem chartItem, IntRect bound,
      float value, int totalCount ) {
    final ArrayList result = new ArrayList();
    // A filled curve needs at least two positions, so fewer than two gives an empty list.
    if (totalCount < 2) {
      return result;
    }
    final int lineCount = chartItem.getLineCount();
    ChartAxis2 xAxis, yAxis;
    if (lineCount == 1) {
      xAxis = node.leftPort;
      yAxis = node.rightPort;
    } else {
      xAxis = node.sidePort;
      yAxis = node.headerPort;
    }

    // A minor tick value of 2 selects the date-scaled category path. Every other value uses evenly
    // spaced categories below.
    if (xAxis.minorTick == 2) {
      final ArrayList shapes = new ArrayList();
      ItemGroup itemGroup = node.children;
      itemGroup.refresh();
      final ChartItem legendItem = node.children.findByKindAndId( lineCount, 2 );
      if (legendItem == null) {
        return shapes;
      }
      ArrayList groupColors;
      ChartAxis2 firstAxis, valueAxis;
      if (lineCount == 1) {
        firstAxis = node.leftPort;
        valueAxis = node.rightPort;
        groupColors = node.children.marks;
      } else {
        firstAxis = node.sidePort;
        valueAxis = node.headerPort;
        groupColors = node.children.bookmarks;
      }

      boolean cdCount = node.active;
      ArrayList xValues = AxisLayout.collectValues( groupColors, cdCount );
      float centerY;
      if (!valueAxis.crossed) {
        // This is the pixel row of value zero. For example, max 50, min -50 and height 200 with
        // top 0 give 0.5 × 200 = 100.
        centerY = (float)valueAxis.maxValue /
            (float)(valueAxis.maxValue - valueAxis.crossAt) *
            bound.height + bound.top;
      } else {
        centerY = bound.top + bound.height - (float)valueAxis.maxValue /
            (float)(valueAxis.maxValue - valueAxis.crossAt) *
            bound.height;
      }
      final boolean locked = legendItem.locked;
      final Line seriesColor = legendItem.legendFormat;
      int valueCount = xValues.size();
      int xScale = firstAxis.majorTick;
      final int Min1 = (int)firstAxis.crossAt,
          Max1 = (int)firstAxis.maxValue;
      int offset;
      if (!firstAxis.enabled && !node.dragging) {
        offset = DateUtils.unitsBetween( xScale, Max1, Min1, cdCount );
        // Without the half-slot offset the span can be zero, and 1 is used instead so the per-unit
        // width below stays finite.
        if (offset == 0) {
          offset = 1;
        }
      } else {
        offset = DateUtils.unitsBetween( xScale, Max1, Min1, cdCount ) + 1;
      }
      final double factorY = (double)bound.width / offset;
      final ArrayList pVectors = new ArrayList();
      final ArrayList cVectors = new ArrayList();
      final ArrayList sameGroupItems = itemGroup.itemsMatching( new int[]{2},
          lineCount );
      final ArrayList currentGroupVector = new ArrayList();
      int index = itemGroup.indexInMatches( chartItem, lineCount, new int[]{2} );
      // Only the previous stacked series and this one are built, because the area between them is
      // all that needs filling for this item.
      final ChartItem previousVCDesc = (index > 0) ? itemGroup.getItemAt(
          index - 1, lineCount, new int[]{2} ) : null;
      if (previousVCDesc != null) {
        AxisLayout.addAndGetIndex( previousVCDesc, currentGroupVector );
      }
      AxisLayout.addAndGetIndex( chartItem, currentGroupVector );
      for (int a = 0; a < currentGroupVector.size(); ++a) {
        final ChartItem currentVCDesc = (ChartItem)currentGroupVector.get(a);
        final int currentVCIndex = itemGroup.indexInMatches( currentVCDesc,
            lineCount, new int[]{2} );
        final int seriesIndex = currentVCDesc.getIndex();
        final ArrayList pVector = new ArrayList();
        final ArrayList cVector = new ArrayList();
        for (int j = 0; j < valueCount; ++j) {
          final CellModel currentCell = itemGroup.getItem( seriesIndex ).seriesList.get( j );
          final int xValue = DateUtils.toUnitIndex( xScale,
              xValues.get(j), cdCount );
          float rangeX = (float)(DateUtils.unitsBetween( xScale, xValue, Min1,
              cdCount ) * factorY);
          DateUtils.unitsBetween( xScale, DateUtils.addUnits( cdCount, firstAxis.majorTick,
              firstAxis.baseUnit, (int)firstAxis.majorUnit, xValue ), xValue, cdCount );
          if (firstAxis.enabled || node.dragging) {
            rangeX += (float)(factorY / 2.0);
          }
          float posX;
          if (firstAxis.crossed) {
            posX = bound.left + bound.width - rangeX;
          } else {
            posX = bound.left + rangeX;
          }
          if (currentCell != null && !currentCell.locked) {
            double sameSum = currentCell.width, differ = 0, diff = 0;
            // sameSum adds the cells of every stacked series before this one to this cell's own
            // value, which gives the top of the stack at this position.
            for (int i = 0; i < currentVCIndex; ++i) {
              final CellModel cell = ((ChartItem)sameGroupItems.get( i )).seriesList.get(
                  j );
              if (cell != null) {
                sameSum += cell.width;
              }
            }
            // differ is the total of the absolute values at this position. It is the 100% base of
            // the percent stack.
            for (int i = 0; i < sameGroupItems.size(); ++i) {
              final CellModel cell = ((ChartItem)sameGroupItems.get( i )).seriesList.get(
                  j );
              if (cell != null) {
                diff = Math.abs( cell.width );
                differ += diff;
              }
            }
            // share of the stacked total, scaled to the value axis range
            float y;
            if (differ == 0) {
              y = 0;
            } else {
              // Converts the percentage share to pixels. For example, a stack of 30 out of a total
              // of 60 on a 0–100 axis with a height of 200 gives 50 × 2 = 100 pixels.
              y = (float)Math.abs( sameSum ) * 100.0F / (float)differ /
                  (float)(valueAxis.maxValue - valueAxis.crossAt) *
                  bound.height;
            }
            // Positive stacks go up from the zero row on a normal axis and down on a crossed one.
            // Negative stacks do the opposite.
            if (!valueAxis.crossed
                ? !(sameSum <= 0)
                : sameSum <= 0) {
              y = centerY - y;
            } else {
              y += centerY;
            }
            final FloatPoint point = new FloatPoint( posX, y );
            app.draw.ChartDrawUtils.addPoint( point, pVector, cVector, j );
            if (currentVCDesc.equals( chartItem )) {
              final SeriesLabels seriesLabels = chartItem.getFillFormatLazy();
              float leftHeight = 0, rightHeight = 0;
              if (seriesLabels != null) {
                double leftValue = 0, rightValue = 0;
                switch (seriesLabels.mode) {
                  case 0 : {
                    if (j < seriesLabels.plusValues.size()) {
                      leftValue = seriesLabels.valueAt(
                          seriesLabels.plusValues.get( j ) );
                    }
                    if (j < seriesLabels.minusValues.size()) {
                      rightValue = seriesLabels.valueAt(
                          seriesLabels.minusValues.get( j ) );
                    }
                    break;
                  }
                  case 1 : {
                    leftValue = seriesLabels.value;
                    rightValue = leftValue;
                    break;
                  }
                  case 2 : {
                    leftValue = seriesLabels.value * currentCell.width / 100.0;
                    rightValue = leftValue;
                    break;
                  }
                }
                // Error-bar amounts are rescaled by the same percentage base as the point, so bar
                // heights match the stacked scale.
                leftValue = leftValue * 100.0 / differ;
                rightValue = rightValue * 100.0 / differ;
                final float range = (float)(valueAxis.maxValue - valueAxis.crossAt);
                leftHeight = (float)leftValue / range * bound.height;
                rightHeight = (float)rightValue / range * bound.height;
              }
              seriesLabels.addRange( point, leftHeight, rightHeight );
            }
          } else {
            // a gap reuses the nearest earlier series' point at this position
            FloatPoint tmp = new FloatPoint( posX, value );
            int previous = a;
            while (previous > 0) {
              previous--;
              // Looks back through the earlier series already built for a point at j, so the
              // filled band closes against the layer beneath instead of dropping to the baseline.
              if (((ArrayList)pVectors.get( previous )).get( j ) != null) {
                tmp = (FloatPoint)((ArrayList)pVectors.get( previous )).get( j );
                break;
              }
            }
            // The first series has nothing beneath it and always uses the baseline value.
            if (a == 0) {
              tmp = new FloatPoint( posX, value );
            }
            app.draw.ChartDrawUtils.addPoint( tmp, pVector, cVector, j );
          }
        }
        AxisLayout.addAndGetIndex( pVector, pVectors );
        AxisLayout.addAndGetIndex( cVector, cVectors );
      }
      drawFilledCurve( canvas, currentGroupVector, pVectors, cVectors, value,
          locked, seriesColor, shapes, firstAxis, bound );
      return shapes;
    }
    float centerY;
    if (!yAxis.crossed) {
      centerY = (float)yAxis.maxValue
          / (float)(yAxis.maxValue - yAxis.crossAt)
          * bound.height
          + bound.top;
    } else {
      centerY = bound.top
          + bound.height
          - (float)yAxis.maxValue
          / (float)(yAxis.maxValue - yAxis.crossAt)
          * bound.height;
    }
    ItemGroup itemGroup = node.children;
    itemGroup.refresh();
    final boolean locked = chartItem.locked;
    final Line seriesColor = chartItem.legendFormat;
    int unitSpan;
    if (xAxis.reversed) {
      unitSpan = (int)xAxis.maxValue;
    } else {
      unitSpan = totalCount;
    }
    // The pre-decrement runs only on the edge-aligned path. There n positions span n - 1 gaps, and
    // 1 is used if that count is zero.
    if (!xAxis.enabled && !node.dragging && --unitSpan == 0) {
      unitSpan = 1;
    }
    final double unitWidth = (double)bound.width / unitSpan;
    final ArrayList pVectors = new ArrayList();
    final ArrayList cVectors = new ArrayList();
    final ArrayList sameGroupItems = itemGroup.itemsMatching( new int[]{2},
        lineCount );
    final ArrayList currentGroupVector = new ArrayList();

    int index = itemGroup.indexInMatches( chartItem, lineCount, new int[]{2} );
    final ChartItem previousSeries = index > 0 ? itemGroup.getItemAt(
        index - 1, lineCount, new int[]{2} ) : null;
    if (previousSeries != null) {
      AxisLayout.addAndGetIndex( previousSeries, currentGroupVector );
    }
    AxisLayout.addAndGetIndex( chartItem, currentGroupVector );

    for (int a = 0; a < currentGroupVector.size(); ++a) {
      final ChartItem currentSeries = (ChartItem)currentGroupVector.get(
          a );
      final int currentSeriesIndex = itemGroup.indexInMatches(
          currentSeries, lineCount, new int[]{2} );
      final int seriesIndex = currentSeries.getIndex();
      final ArrayList seriesPVector = new ArrayList();
      final ArrayList cPVector = new ArrayList();
      final SliceList sliceList = itemGroup.getItem( seriesIndex ).seriesList;
      for (int j = 0; j < totalCount; ++j) {
        final CellModel currentCell = sliceList.get( j );

        // rangeX is computed with float precision even though it is stored as a double. The
        // half-unit shift below centres points within their slots when the axis is enabled or the
        // chart is being dragged.
        double rangeX = (float)unitWidth * j;
        if (xAxis.enabled || node.dragging) {
          rangeX += (float)(unitWidth / 2.0);
        }
        double posX;
        if (xAxis.crossed) {
          posX = bound.left + bound.width - rangeX;
        } else {
          posX = bound.left + rangeX;
        }

        if (currentCell != null && !currentCell.locked) {
          double sameSum = currentCell.width, differ = 0, diff = 0;

          for (int i = 0; i < currentSeriesIndex; ++i) {
            final CellModel cell = ((ChartItem)sameGroupItems.get( i )).seriesList.get(
                j );
            if (cell != null) {
              sameSum += cell.width;
            }
          }
          for (int i = 0; i < sameGroupItems.size(); ++i) {
            final CellModel cell = ((ChartItem)sameGroupItems.get( i )).seriesList.get(
                j );
            if (cell != null) {
              diff = Math.abs( cell.width );
              differ += diff;
            }
          }
          // share of the stacked total, scaled to the value axis range
          float y;
          if (differ == 0) {
            y = 0;
          } else {
            y = (float)Math.abs( sameSum ) * 100.0F / (float)differ /
                (float)(yAxis.maxValue - yAxis.crossAt) *
                bound.height;
          }
          if (!yAxis.crossed
              ? !(sameSum <= 0)
              : sameSum <= 0) {
            y = centerY - y;
          } else {
            y += centerY;
          }
          final FloatPoint point = new FloatPoint( (float)posX, y );
          app.draw.ChartDrawUtils.addPoint( point, seriesPVector, cPVector, j );
          if (currentSeries.equals( chartItem )) {
            final SeriesLabels seriesLabels = chartItem.getFillFormatLazy();
            float leftHeight = 0, rightHeight = 0;
            if (seriesLabels != null) {
              double leftValue = 0, rightValue = 0;
              switch (seriesLabels.mode) {
                case 0 : {
                  if (j < seriesLabels.plusValues.size()) {
                    leftValue = seriesLabels.valueAt(
                        seriesLabels.plusValues.get( j ) );
                  }
                  if (j < seriesLabels.minusValues.size()) {
                    rightValue = seriesLabels.valueAt(
                        seriesLabels.minusValues.get( j ) );
                  }
                  break;
                }
                case 1 : {
                  leftValue = seriesLabels.value;
                  rightValue = leftValue;
                  break;
                }
                case 2 : {
                  leftValue = seriesLabels.value * currentCell.width / 100.0;
                  rightValue = leftValue;
                  break;
                }
              }
              leftValue = leftValue * 100.0 / differ;
              rightValue = rightValue * 100.0 / differ;
              final float range = (float)(yAxis.maxValue - yAxis.crossAt);
              leftHeight = (float)leftValue / range * bound.height;
              rightHeight = (float)rightValue / range * bound.height;
            }
            seriesLabels.addRange( point, leftHeight, rightHeight );
          }

        } else {
          // a gap reuses the nearest earlier series' point at this position
          FloatPoint tmp = new FloatPoint( (float)posX, value );
          int previous = a;
          while (previous > 0) {
            previous--;
            if (((ArrayList)pVectors.get( previous )).get( j ) != null) {
              tmp = (FloatPoint)((ArrayList)pVectors.get( previous )).get( j );
              break;
            }
          }
          if (a == 0) {
            tmp = new FloatPoint( (float)posX, value );
          }
          app.draw.ChartDrawUtils.addPoint( tmp, seriesPVector, cPVector, j );
        }
      }
      AxisLayout.addAndGetIndex( seriesPVector, pVectors );
      AxisLayout.addAndGetIndex( cPVector, cVectors );
    }
    drawFilledCurve( canvas, currentGroupVector, pVectors, cVectors, value,
        locked, seriesColor, result, xAxis, bound );
    return result;
  }
    public static final int[] ID_DRAWABLE_ATTRS = {android.R.attr.id, android.R.attr.drawable};

    // Draws every visible series with categories running vertically and values horizontally.
    public static void drawSeries2(AbstractCanvas abstractCanvas, ChartItem chartItem, IntRect intRect, float originX, double baseValue) {
        // An empty rectangle returns before save(), so every save() here is matched by the
        // restore() at the end.
        if (intRect.isEmpty()) {
            return;
        }
        // Clipping is set inside a save/restore pair so series that run past the rectangle do not
        // change the caller's clip.
        abstractCanvas.save();
        abstractCanvas.setClipRect(intRect);
        for (int i = 0; i < chartItem.plotArea.size(); i++) {
            ChartSeries series = chartItem.plotArea.getChart(i);
            if (series.line.isEnabled() && allNotNaN(series.coefficients)) {
                switch (series.type) {
                    case 1: {
                        if (!series.line.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        ChartAxis2 categoryAxis;
                        ChartAxis2 valueAxis;
                        // With exactly one line the left and right ports act as the category and
                        // value axes; otherwise the side and header ports do.
                        if (chartItem.getLineCount() == 1) {
                            categoryAxis = diagramNode.leftPort;
                            valueAxis = diagramNode.rightPort;
                        } else {
                            categoryAxis = diagramNode.sidePort;
                            valueAxis = diagramNode.headerPort;
                        }
                        double[] startHolder = {0.0};
                        double[] endHolder = {0.0};
                        computeValueRange(chartItem, series, startHolder, endHolder);
                        double start = startHolder[0];
                        double end = endHolder[0];
                        // Log-scale axes have their limits and base converted first, so all later
                        // arithmetic on that axis happens in log space.
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.crossAt) : valueAxis.crossAt;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.crossAt) : categoryAxis.crossAt;
                        // When minorTick is 2 the category step becomes a date offset from
                        // computeDateOffset instead of majorUnit.
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.addUnits(chartItem.context.active, 1, baseUnit, majorUnit, 0);
                        }
                        double span;
                        double startOffset;
                        double endOffset;
                        // A disabled category axis that is not being dragged maps categoryMin and
                        // categoryMax straight to the rectangle edges. Otherwise the span grows by
                        // one unit and points shift by half a unit, centring each category in its
                        // band. Example: min 0, max 4, unit 1 gives span 5, so category 0 sits
                        // 0.5/5 of the height from the edge.
                        if (!categoryAxis.enabled && !diagramNode.dragging) {
                            span = categoryMax - categoryMin;
                            startOffset = start - categoryMin;
                            endOffset = end - categoryMin;
                        } else {
                            span = categoryMax - categoryMin + unit;
                            double halfUnit = unit / 2.0;
                            startOffset = start - categoryMin + halfUnit;
                            endOffset = end - categoryMin + unit - halfUnit;
                        }
                        int height = intRect.height;
                        // A zero span makes the scale infinite or NaN under double division, and
                        // the resulting coordinates are passed on unchanged.
                        double scale = height / span;
                        double startScaled = startOffset * scale;
                        // An uncrossed category axis measures up from the bottom of the rectangle;
                        // a crossed one measures down from the top.
                        double startY = !categoryAxis.crossed ? intRect.top + height - startScaled : intRect.top + startScaled;
                        double left = originX;
                        double valueSpan = valueMax - valueMin;
                        // Widths are measured from base rather than valueMin, so values below base
                        // extend to the other side of originX. Example: min 0, max 10, base 0,
                        // value 5 and width 200 give 100 px.
                        double startWidth = (evaluateTrendline(series, start) - base) / valueSpan * intRect.width;
                        // A crossed value axis mirrors the width to the left of originX.
                        double startX = !valueAxis.crossed ? startWidth + left : left - startWidth;
                        double endScaled = endOffset * scale;
                        double endY = !categoryAxis.crossed ? intRect.top + intRect.height - endScaled : intRect.top + endScaled;
                        double endWidth = (evaluateTrendline(series, end) - base) / valueSpan * intRect.width;
                        double endX = !valueAxis.crossed ? left + endWidth : left - endWidth;
                        float endXf = (float) endX;
                        float endYf = (float) endY;
                        ChartDrawUtils.drawStyledLine(abstractCanvas, (float) startX, (float) startY, endXf, endYf, series.line);
                        // The line's end point is kept on the series as its last drawn point.
                        series.anchor = new FloatPoint(endXf, endYf);
                        break;
                    }
                    case 3: {
                        if (!series.line.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        ChartAxis2 categoryAxis;
                        ChartAxis2 valueAxis;
                        if (chartItem.getLineCount() == 1) {
                            categoryAxis = diagramNode.leftPort;
                            valueAxis = diagramNode.rightPort;
                        } else {
                            categoryAxis = diagramNode.sidePort;
                            valueAxis = diagramNode.headerPort;
                        }
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.crossAt) : valueAxis.crossAt;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        computeValueRange(chartItem, series, new double[]{0.0}, new double[]{0.0});
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.crossAt) : categoryAxis.crossAt;
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.addUnits(chartItem.context.active, 1, baseUnit, majorUnit, 0);
                        }
                        double span = !categoryAxis.enabled && !diagramNode.dragging ? categoryMax - categoryMin : categoryMax - categoryMin + unit;
                        double scale = intRect.height / span;
                        ArrayList points = new ArrayList<>();
                        ArrayList entries = chartItem.seriesList.items;
                        // The loop begins one entry before series.startIndex and runs to the end
                        // of the data source.
                        for (int j = series.period - 1; j < entries.size(); j++) {
                            CellModel entry = (CellModel) entries.get(j);
                            double[] valueHolder = {0.0};
                            // isGap both decides whether the entry is skipped and writes the value
                            // to plot into valueHolder.
                            boolean gap = computeMean(j, series.period, entries, valueHolder);
                            double value = valueHolder[0];
                            // Gap entries add no point, so the path joins the points on either
                            // side of them.
                            if (!gap) {
                                double offset;
                                if (!categoryAxis.enabled && !diagramNode.dragging) {
                                    offset = (entry.startX - categoryMin) * scale;
                                } else {
                                    offset = (unit / 2.0 + (entry.startX - categoryMin)) * scale;
                                }
                                double pointY;
                                if (!categoryAxis.crossed) {
                                    pointY = intRect.top + intRect.height - offset;
                                } else {
                                    pointY = intRect.top + offset;
                                }
                                double left = originX;
                                // Same base-relative mapping as for the line case, here applied to
                                // each data entry.
                                double ratio = (value - base) / (valueMax - valueMin);
                                double width = ratio * intRect.width;
                                double pointX = !valueAxis.crossed ? left + width : left - width;
                                points.add(new FloatPoint((float) pointX, (float) pointY));
                            }
                        }
                        drawPolyline(abstractCanvas, points, series, false);
                        break;
                    }
                    case 0:
                    case 2:
                    case 4:
                    case 5: {
                        if (!series.line.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        ChartAxis2 categoryAxis;
                        ChartAxis2 valueAxis;
                        if (chartItem.getLineCount() == 1) {
                            categoryAxis = diagramNode.leftPort;
                            valueAxis = diagramNode.rightPort;
                        } else {
                            categoryAxis = diagramNode.sidePort;
                            valueAxis = diagramNode.headerPort;
                        }
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.crossAt) : valueAxis.crossAt;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        double[] startHolder = {0.0};
                        double[] endHolder = {0.0};
                        computeValueRange(chartItem, series, startHolder, endHolder);
                        double position = startHolder[0];
                        double end = endHolder[0];
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.crossAt) : categoryAxis.crossAt;
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.addUnits(chartItem.context.active, 1, baseUnit, majorUnit, 0);
                        }
                        double span;
                        if (!categoryAxis.enabled && !diagramNode.dragging) {
                            span = categoryMax - categoryMin;
                        } else {
                            span = categoryMax - categoryMin + unit;
                        }
                        ArrayList points = new ArrayList<>();
                        // One sample per pixel row of the rectangle.
                        double step = span / intRect.height;
                        // If end is below the start position no samples are taken and the list
                        // stays empty.
                        for (; position <= end; position += step) {
                            double offset;
                            double height;
                            if (!categoryAxis.enabled && !diagramNode.dragging) {
                                offset = position - categoryMin;
                                height = intRect.height;
                            } else {
                                offset = unit / 2.0 + (position - categoryMin);
                                height = intRect.height;
                            }
                            // Equivalent to the scale used above: the offset times height divided
                            // by span.
                            double scaled = offset * height / span;
                            double pointY = !categoryAxis.crossed ? intRect.top + intRect.height - scaled : intRect.top + scaled;
                            double left = originX;
                            double width = (evaluateTrendline(series, position) - base) / (valueMax - valueMin) * intRect.width;
                            double pointX = !valueAxis.crossed ? left + width : left - width;
                            points.add(new FloatPoint((float) pointX, (float) pointY));
                        }
                        drawPolyline(abstractCanvas, points, series, true);
                        // lastPoint is updated only when something was sampled; an empty run
                        // leaves the previous value on the series.
                        if (points.size() > 0) {
                            series.anchor = (FloatPoint) app.render.ListAccess.getFromEnd(points, 1);
                        }
                        break;
                    }
                }
            }
        }
        abstractCanvas.restore();
    }
	
	public static void applyLayout(DiagramNode mod) {
		layoutLabel(mod);
		final AbstractCanvas canvas = mod.canvas;
		final ItemGroup items = mod.children;

		// Nothing is drawn for a chart with no series or with a zero max level. This guard also
		// keeps seriesList().get(0) further down from running on an empty list.
		if (items.size() == 0 || AxisLayout.maxLevel(mod.children.items) == 0) return;

		final boolean horizontal = AxisLayout.isSpecialCode(mod.type);
		mod.rootLayer.isEmpty();
		final int sliceCount = mod.children.maxSortedValue();
		final float originX = AxisLayout.computeSlotPosition(mod.rightPort, mod.style.centerOffset, mod.style.height, horizontal, mod.children);
		final double chartBottomVal = mod.rightPort.minimum;
		final float originY = AxisLayout.computeSlotPosition(mod.rightPort, mod.style.width - mod.style.thickness, mod.style.thickness, horizontal, mod.children);
		// The category axis is laid out against both the vertical and the horizontal extent of the
		// plot.
		AxisLayout.layoutSeries(mod.leftPort, mod.style.width - mod.style.thickness, mod.style.thickness, horizontal, mod.children);
		AxisLayout.layoutSeries(mod.leftPort, mod.style.centerOffset, mod.style.height, horizontal, mod.children);

		final ArrayList seriesList = mod.children.getItems();
		final ChartItem firstSeries = (ChartItem) seriesList.get(0);
		// Chart types 45 and 48 only reset the root layer bounds; the others clear the canvas state
		// for it. The decision comes from the first series' type; the switch below and the legend
		// branch key off the same two codes.
		if (firstSeries.chartType == 45 || firstSeries.chartType == 48) mod.rootLayer.clearBounds();
		else StringUtils.clearState(canvas, mod.rootLayer);
		final IntRect rootBounds = mod.rootLayer.bounds;
		// labels of series and cells may not grow past the root layer
		for (int i = 0; i < items.size(); ++i) {
			final TextBoxLayout seriesLabel = items.getItem(i).dataLabels.chart;
			// Series and cell labels are capped at the root layer size before the grid and data
			// are drawn. Any later layout therefore sees the limits.
			seriesLabel.pageWidth = mod.rootLayer.bounds.width;
			seriesLabel.pageHeight = mod.rootLayer.bounds.height;
			for (int j = 0; j < items.getItem(i).seriesList.size(); ++j) {
				final TextBoxLayout cellLabel = items.getItem(i).seriesList.get(j).borderStyle.chart;
				cellLabel.pageWidth = mod.rootLayer.bounds.width;
				cellLabel.pageHeight = mod.rootLayer.bounds.height;
			}
		}
		// The grid is drawn before the series, so data is painted over it.
		GridPainter.drawGrid(canvas, mod, horizontal);
		// The per-type drawing runs only when the root layer is not empty. When it is
		// empty, the plot area is skipped, but axes, overlays, selection and legend below are still
		// handled.
		if (!mod.rootLayer.isEmpty()) {
			switch (mod.type) {
				case 3: {
					layoutSeries(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 4: {
					drawSeries(canvas, mod, sliceCount, false);
					break;
				}
				case 5: {
					drawSeries(canvas, mod, sliceCount, true);
					break;
				}
				case 43: {
					plot.ByteOps.drawRangeSeries(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 45:
				case 48: {
					app.util.StringUtil.drawRadial(canvas, mod);
					break;
				}
				case 11:
				case 26:
				case 33:
				case 55: {
					plot.ByteOps.drawStacked(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 17:
				case 27:
				case 34:
				case 56: {
					plot.ByteOps.drawAreas(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 19:
				case 22:
				case 29:
				case 51: {
					plot.ByteOps.drawLines(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 20:
				case 23:
				case 30:
				case 52: {
					plot.ByteOps.drawMarkers(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 18:
				case 21:
				case 28:
				case 50: {
					// vertical columns
					final ItemGroup group = mod.children;
					final int seriesCount = group.size();
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					double shade = 1.0;
					if (categoryAxis.minorTick == 2) {
						// date axis: one slot per calendar unit
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.maxValue;
						final int rangeEnd = (int) categoryAxis.crossAt;
						final int unit = categoryAxis.baseUnit;
						// The +1 makes the slot count inclusive of both range ends. For example, a
						// range from unit 0 to unit 4 gives 5 slots.
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.active) + 1;
						final float slotWidth = mod.style.height / slotCount;
						// On a logarithmic axis the range ends and the base are converted with
						// log10, so they are in the same space as valueAxis.transform(cell.value).
						final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
						final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
						final double base = valueAxis.logScale ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(slotCount, seriesCount, false);
						final float depth = mod.style.getDepth();
						final float gap = mod.scale * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.marks, mod.active);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							// A rotation whose remainder mod 360 is over 180 walks categories and
							// series back to front, so drawing order flips with the view.
							// cellIndex is derived from the flipped index, so each column still
							// gets its own cell.
							final int category = (mod.rotation % 360 > 180) ? (categoryCount - 1 - i) : i;
							final float slotOffset = DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, categories.get(category), mod.active),
									(int) categoryAxis.crossAt, mod.active) * slotWidth;
							final float slotStart = androidx.recyclerview.widget.n_2.c(gap, 2.0F, mod.style.centerOffset, slotOffset);
							final ArrayList series = group.getItems();
							double categoryShade = 1.0;
							for (int j = 0; j < series.size(); ++j) {
								final int seriesIndex = (mod.rotation % 360 > 180) ? ComponentFactory.offsetSize(series, -1, j) : j;
								final ChartItem item = (ChartItem) series.get(seriesIndex);
								final int itemIndex = item.getIndex();
								final SliceList slices = item.seriesList;
								final float x = seriesIndex * barWidth + slotStart;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - category) : category;
								final CellModel cell = slices.get(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									// The height is the distance from the base, scaled to the plot
									// height. For example, with base 0, value 50, top 100, bottom
									// 0 and height 200: (0 - 50) / (100 - 0) * 200 = -100. A
									// reversed value axis flips the sign.
									float height = (float) ((base - valueAxis.transform(cell.width)) / (top - bottom) * mod.style.thickness);
									if (valueAxis.reversed) height = -height;
									// drawColumn reads and updates the shade through this
									// one-element array, and the result is copied back for the
									// next column. On a date axis the shade restarts at 1.0 for
									// every category. On a plain axis it carries across the whole
									// chart.
									final double[] shadeHolder = {categoryShade};
									plot.ByteOps.drawColumn(canvas, cell, mod, x, barWidth, depth, originY, height, Double.NaN, shadeHolder);
									categoryShade = shadeHolder[0];
									final FloatPoint anchor = plot.ByteOps.columnAnchor(mod, x, barWidth, originY, height);
									// Each anchor records the item index, the cell index and the
									// point where its label attaches. Labels are drawn in one pass
									// after all columns.
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.flushPending(canvas, mod, anchors);
						break;
					}
					final ArrayList anchors = new ArrayList<>();
					final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
					final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
					final double base = valueAxis.logScale ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
					// The slot width divides the plot width evenly by the number of values. Date
					// axes use the calendar unit count instead.
					final float slotWidth = mod.style.height / sliceCount;
					final float barWidth = mod.style.barWidth(sliceCount, seriesCount, false);
					final float depth = mod.style.getDepth();
					final float gap = mod.scale * barWidth / 100.0F;
					for (int i = 0; i < sliceCount; ++i) {
						final int slot = (mod.rotation % 360 > 180) ? (sliceCount - 1 - i) : i;
						final ArrayList series = group.getItems();
						for (int j = 0; j < series.size(); ++j) {
							final int seriesIndex = (mod.rotation % 360 > 180) ? (series.size() - 1 - j) : j;
							final ChartItem item = (ChartItem) series.get(seriesIndex);
							final int itemIndex = item.getIndex();
							final float offset = androidx.recyclerview.widget.n_2.c(gap, 2.0F, slot * slotWidth, seriesIndex * barWidth);
							final float x = mod.style.centerOffset + offset;
							final SliceList slices = item.seriesList;
							// A reversed category axis reads cells from the far end, so the first
							// slot shows the last cell.
							final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - slot) : slot;
							final CellModel cell = slices.get(cellIndex);
							if (cell != null && !cell.hidden && !cell.isEmpty()) {
								float height = (float) ((base - valueAxis.transform(cell.width)) / (top - bottom) * mod.style.thickness);
								if (valueAxis.reversed) height = -height;
								// The shade is carried over from every earlier column in the
								// chart, not reset per category as on the date branch.
								final double[] shadeHolder = {shade};
								plot.ByteOps.drawColumn(canvas, cell, mod, x, barWidth, depth, originY, height, Double.NaN, shadeHolder);
								shade = shadeHolder[0];
								final FloatPoint anchor = plot.ByteOps.columnAnchor(mod, x, barWidth, originY, height);
								AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
							}
						}
					}
					ByteOps.flushPending(canvas, mod, anchors);
					break;
				}
				case 9:
				case 24:
				case 31:
				case 53: {
					// horizontal bars
					final ItemGroup group = mod.children;
					final int seriesCount = group.size();
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					if (categoryAxis.minorTick == 2) {
						final ViewLayout layout = mod.style;
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.maxValue;
						final int rangeEnd = (int) categoryAxis.crossAt;
						final int unit = categoryAxis.baseUnit;
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.active) + 1;
						final float slotHeight = layout.height / slotCount;
						final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
						final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
						final double base = valueAxis.logScale ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(slotCount, seriesCount, true);
						final float depth = mod.style.getDepth();
						final float gap = mod.scale * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.marks, mod.active);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							final float offset = gap / 2.0F + DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, categories.get(i), mod.active),
									(int) categoryAxis.crossAt, mod.active) * slotHeight;
							// y starts one barWidth past the slot edge because the loop subtracts
							// barWidth before drawing each series. The first series therefore
							// lands exactly at the slot edge, and each later one is one barWidth
							// further up.
							float y = mod.style.width - offset + barWidth;
							final ArrayList series = group.getItems();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.getIndex();
								y -= barWidth;
								final SliceList slices = item.seriesList;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - i) : i;
								final CellModel cell = slices.get(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									float length = (float) ((valueAxis.transform(cell.width) - base) / (top - bottom) * mod.style.height);
									if (valueAxis.reversed) length = -length;
									plot.ByteOps.drawBar(canvas, cell, mod, y, barWidth, depth, originX, length, Double.NaN);
									final FloatPoint anchor = plot.ByteOps.barAnchor(mod, y, barWidth, depth, originX, length);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.flushPending(canvas, mod, anchors);
					} else {
						final ArrayList anchors = new ArrayList<>();
						final float slotHeight = mod.style.thickness / sliceCount;
						final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
						final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
						final double base = valueAxis.logScale ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(sliceCount, seriesCount, true);
						final float depth = mod.style.getDepth();
						final float gap = mod.scale * barWidth / 100.0F;
						for (int i = 0; i < sliceCount; ++i) {
							final ArrayList series = group.getItems();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.getIndex();
								// Bars are stacked within a slot by series index j, with no
								// rotation reversal unlike the column cases.
								final float offset = androidx.recyclerview.widget.n_2.c(gap, 2.0F, i * slotHeight, j * barWidth);
								final float y = mod.style.width - offset;
								final SliceList slices = item.seriesList;
								final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - i) : i;
								final CellModel cell = slices.get(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									float length = (float) ((valueAxis.transform(cell.width) - base) / (top - bottom) * mod.style.height);
									if (valueAxis.reversed) length = -length;
									plot.ByteOps.drawBar(canvas, cell, mod, y, barWidth, depth, originX, length, Double.NaN);
									final FloatPoint anchor = plot.ByteOps.barAnchor(mod, y, barWidth, depth, originX, length);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.flushPending(canvas, mod, anchors);
					}
					break;
				}
				case 10:
				case 25:
				case 32:
				case 54: {
					// floating horizontal bars from a start to an end value
					final ItemGroup group = mod.children;
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					final float left;
					final double origin;
					final double span;
					if (valueAxis.reversed) {
						left = mod.style.centerOffset;
						origin = valueAxis.maxValue;
						span = origin - valueAxis.crossAt;
					} else {
						left = mod.style.centerOffset;
						origin = valueAxis.crossAt;
						span = valueAxis.maxValue - origin;
					}
					// zeroX is the pixel position of the value axis origin. For example, with
					// rangeEnd -20, rangeStart 80, width 500 and left 10: span is 100, |-20 / 100|
					// * 500 = 100, so zeroX = 110. The reversed branch uses rangeStart as the
					// origin instead.
					final float zeroX = (float) Math.abs(origin / (float) span) * mod.style.height + left;
					if (categoryAxis.minorTick == 2) {
						mod.children.size();
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.maxValue;
						final int rangeEnd = (int) categoryAxis.crossAt;
						final int unit = categoryAxis.baseUnit;
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.active) + 1;
						final float slotHeight = mod.style.thickness / slotCount;
						final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
						final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
						if (valueAxis.logScale) {
							ArrayUtils.log10(chartBottomVal);
						}
						// Floating bars share one band per slot, so the bar width is computed as
						// if there were a single series.
						final float barWidth = mod.style.barWidth(slotCount, 1, true);
						final float depth = mod.style.getDepth();
						final float gap = mod.scale * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.marks, mod.active);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							final ArrayList pending = new ArrayList<>();
							final float offset = gap / 2.0F + DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, categories.get(i), mod.active),
									(int) categoryAxis.crossAt, mod.active) * slotHeight;
							final float y = mod.style.width - offset;
							final ArrayList series = group.getItems();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.getIndex();
								final SliceList slices = item.seriesList;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - i) : i;
								final CellModel cell = slices.get(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									final double[] startHolder = {cell.width};
									final double[] endHolder = {0.0};
									// stackRange rewrites the start and end through the holder
									// arrays from this cell and the series before it. Only when it
									// reports the bar as in range is anything queued or anchored.
									final boolean inRange = ChartDrawUtils.stackRange(startHolder, endHolder, series, j, cellIndex,
											valueAxis.maxValue, valueAxis.crossAt);
									final double start = startHolder[0];
									final double end = endHolder[0];
									if (inRange) {
										final double range = top - bottom;
										final ViewLayout layout = mod.style;
										final float plotWidth = layout.height;
										final double plotWidthValue = plotWidth;
										float length = (float) (plotWidthValue * (start / range));
										final float endOffset = (float) (end / range * plotWidthValue) - length;
										float barStart;
										if (valueAxis.reversed) {
											barStart = zeroX - endOffset;
											length = -length;
										} else {
											barStart = endOffset + zeroX;
										}
										float barEnd = length + barStart;
										final float plotLeft = layout.centerOffset;
										// Both ends are clamped to [plotLeft, plotLeft +
										// plotWidth], so a bar running past the axis range is cut
										// at the plot edge. It can shrink to zero length.
										if (barStart < plotLeft) barStart = plotLeft;
										final float plotRight = plotWidth + plotLeft;
										if (barStart > plotRight) barStart = plotRight;
										if (barEnd < plotLeft) barEnd = plotLeft;
										if (barEnd > plotRight) barEnd = plotRight;
										final float barLength = barEnd - barStart;
										// Bars for one category are queued first and drawn only
										// after every series has been placed. This lets queueBar
										// decide the drawing order from the start value and axis.
										// The queue is rebuilt for every category.
										plot.ByteOps.queueBar(start, new Object[] { cell, y, barStart, barLength, end }, pending, valueAxis);
										final FloatPoint anchor = plot.ByteOps.floatingBarAnchor(mod, y, barWidth, depth, barStart, barLength);
										AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
									}
								}
							}
							// The queued bars are drawn before the next category begins, so
							// categories never interleave.
							for (int k = 0; k < pending.size(); ++k) {
								final Object[] entry = (Object[]) pending.get(k);
								// Entry layout must match the array built for queueBar: cell, y,
								// barStart, barLength, end.
								plot.ByteOps.drawBar(canvas, (CellModel) entry[0], mod, (Float) entry[1], barWidth, depth,
										(Float) entry[2], (Float) entry[3], (Double) entry[4]);
							}
							pending.clear();
						}
						ByteOps.flushPending(canvas, mod, anchors);
						break;
					}
					final ArrayList anchors = new ArrayList<>();
					final float slotHeight = mod.style.thickness / sliceCount;
					final double top = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
					final double bottom = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
					if (valueAxis.logScale) {
						ArrayUtils.log10(chartBottomVal);
					}
					final float barWidth = mod.style.barWidth(sliceCount, 1, true);
					final float depth = mod.style.getDepth();
					final float gap = mod.scale * barWidth / 100.0F;
					for (int i = 0; i < sliceCount; ++i) {
						final ArrayList pending = new ArrayList<>();
						final ArrayList series = group.getItems();
						for (int j = 0; j < series.size(); ++j) {
							final ChartItem item = (ChartItem) series.get(j);
							final int itemIndex = item.getIndex();
							// Every series in a slot uses the same y, because floating bars
							// overlap in one band rather than sitting side by side.
							final float y = mod.style.width - (gap / 2.0F + i * slotHeight);
							final SliceList slices = item.seriesList;
							final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - i) : i;
							final CellModel cell = slices.get(cellIndex);
							if (cell != null && !cell.hidden && !cell.isEmpty()) {
								final double[] startHolder = {cell.width};
								final double[] endHolder = {0.0};
								final boolean inRange = ChartDrawUtils.stackRange(startHolder, endHolder, series, j, cellIndex,
										valueAxis.maxValue, valueAxis.crossAt);
								final double start = startHolder[0];
								final double end = endHolder[0];
								if (inRange) {
									final double range = top - bottom;
									final ViewLayout layout = mod.style;
									final float plotWidth = layout.height;
									final double plotWidthValue = plotWidth;
									float length = (float) (plotWidthValue * (start / range));
									final float endOffset = (float) (end / range * plotWidthValue) - length;
									float barStart;
									if (valueAxis.reversed) {
										barStart = zeroX - endOffset;
										length = -length;
									} else {
										barStart = endOffset + zeroX;
									}
									float barEnd = length + barStart;
									final float plotLeft = layout.centerOffset;
									if (barStart < plotLeft) barStart = plotLeft;
									final float plotRight = plotWidth + plotLeft;
									if (barStart > plotRight) barStart = plotRight;
									if (barEnd < plotLeft) barEnd = plotLeft;
									if (barEnd > plotRight) barEnd = plotRight;
									final float barLength = barEnd - barStart;
									plot.ByteOps.queueBar(start, new Object[] { cell, y, barStart, barLength, end }, pending, valueAxis);
									final FloatPoint anchor = plot.ByteOps.floatingBarAnchor(mod, y, barWidth, depth, barStart, barLength);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						for (int k = 0; k < pending.size(); ++k) {
							final Object[] entry = (Object[]) pending.get(k);
							plot.ByteOps.drawBar(canvas, (CellModel) entry[0], mod, (Float) entry[1], barWidth, depth,
									(Float) entry[2], (Float) entry[3], (Double) entry[4]);
						}
						pending.clear();
					}
					ByteOps.flushPending(canvas, mod, anchors);
					break;
				}
				default:
					break;
			}
		}
		boolean axesGrouped = false;
		// Axes are wrapped in a canvas group only when both fills are visible and the canvas mode
		// is not 4. The flag ensures restore is called only after a matching save.
		if (mod.canvasLayer.renderer.isEnabled() && mod.rootLayer.renderer.isEnabled() && mod.canvas.state.mode != 4) {
			mod.canvas.save();
			axesGrouped = true;
		}
		if (mod.rightPort.visible) {
			if (horizontal) DateUtils.drawValueAxisHorizontal(canvas, mod.rightPort);
			else DateUtils.drawValueAxis(canvas, mod.rightPort);
		}
		if (mod.leftPort.visible) {
			if (horizontal) DateUtils.drawCategoryAxisHorizontal(canvas, mod.leftPort, sliceCount, rootBounds);
			else DateUtils.drawCategoryAxis(canvas, mod.leftPort, sliceCount, rootBounds, horizontal);
		}
		if (mod.footerPort.visible) DateUtils.drawFooterAxis(canvas, mod.footerPort);
		// The fill checks are repeated along with the flag, so a group is closed only if it was
		// opened.
		if (mod.canvasLayer.renderer.isEnabled() && mod.rootLayer.renderer.isEnabled() && axesGrouped) { mod.canvas.restore(); }

		// Axis titles are drawn after the axes group is closed, and only for visible axes.
		if (mod.rightPort.labels.hasText() && mod.rightPort.visible) {
			applyAxisLabel(mod, mod.rightPort);
		}
		if (mod.leftPort.labels.hasText() && mod.leftPort.visible) {
			applyAxisLabel(mod, mod.leftPort);
		}
		if (mod.footerPort.labels.hasText() && mod.footerPort.visible) {
			applyAxisLabel(mod, mod.footerPort);
		}
		if (mod.animator.hasText()) {
			BorderPainter.paintBorder(mod, mod.animator);
		}
		// The selection is drawn after the axes, in its own group under the same rule as the axes.
		if (mod.dragging) {
			boolean selectionGrouped = false;
			if (mod.canvasLayer.renderer.isEnabled() && mod.rootLayer.renderer.isEnabled() && mod.canvas.state.mode != 4) {
				mod.canvas.save();
				selectionGrouped = true;
			}
			ByteOps.drawSelection(canvas, mod.layoutPolicy, horizontal);
			if (mod.canvasLayer.renderer.isEnabled() && mod.rootLayer.renderer.isEnabled() && selectionGrouped) { mod.canvas.restore(); }
		}
		if (mod.movable) {
			boolean legendGrouped = false;
			// The legend group checks the connections layer fill rather than the root layer fill.
			if (mod.canvasLayer.renderer.isEnabled() && mod.connections.primaryLayer.renderer.isEnabled()) {
				final AbstractCanvas target = mod.canvas;
				if (target.state.mode != 4) {
					target.save();
					legendGrouped = true;
				}
			}
			// Radial types and label-only connections get the label layout, keyed to the first
			// series. All other cases get the item layout.
			if (mod.type != 48 && mod.type != 45 && !mod.connections.simpleLayout) {
				GridLayoutUtils.layoutItems(canvas, mod.connections, horizontal);
			} else {
				GridLayoutUtils.layoutLabels(canvas, mod.connections, firstSeries);
			}
			if (mod.canvasLayer.renderer.isEnabled() && mod.connections.primaryLayer.renderer.isEnabled() && legendGrouped) { mod.canvas.restore(); }
		}
	}
    // Returns two corners of the node's rotated bounding rectangle, chosen by the rotation sector.
    public static FloatPoint[] getRotatedRectEdgePoints(DiagramNode node) {
        float centerX = node.style.centerY();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        // The rotation is folded into 0..44 degrees within its quarter turn. For example, 100
        // becomes 10 and 80 becomes 10 as well, so mirrored angles give the same deltaX.
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        // Sectors 1, 2, 5 and 6 exchange the layout's width and height before the corners are
        // built.
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        // deltaX comes from the folded angle, while deltaY below comes from node.lineWidth. The
        // two are computed independently.
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // Only two of the four computed corners are returned. They are references into corners,
        // not copies.
        FloatPoint[] floatPointArr = new FloatPoint[2];
        ArrayUtils.fillNew(corners);
        ArrayUtils.fillNew(floatPointArr);
        // Sectors 0 to 3 start from a left x computed by the helper and step rightwards. Sectors 4
        // to 7 start from (width + deltaX) / 2 right of centre and step leftwards.
        switch (seg) {
            case 0:
            case 8:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = third;
                    break;
                }
            case 1:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + width;
                    // The first y is set inside the chained assignment before second and third are
                    // derived from it. Reordering this expression would read a stale yCoord.
                    third.yCoord = second.yCoord = (first.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = third;
                    break;
                }
            case 2:
                {
                    // In sectors 2, 3, 6 and 7 the roles of corners[0] and corners[1] are
                    // exchanged, so "first" refers to corners[1].
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord + width;
                    third.yCoord = first.yCoord = (second.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = third;
                    break;
                }
            case 3:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = third;
                    break;
                }
            case 4:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x2 = third.xCoord = x1 - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 5:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord - width;
                    third.yCoord = second.yCoord = (first.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 6:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord - width;
                    third.yCoord = first.yCoord = (second.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = fourth;
                    break;
                }
            case 7:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = fourth;
                    break;
                }
            // An unmatched sector leaves the result as ArrayUtils.fillNew populated it, with no
            // coordinates assigned here.
            default:
                break;
        }
        return floatPointArr;
    }


    // Returns the four corners of the node's rotated bounding rectangle, ordered by the rotation sector.
    public static FloatPoint[] getRotatedRectPoints(DiagramNode node) {
        float centerX = node.style.centerY();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // All four corners are returned, in an order that depends on the sector. For sectors 0, 1,
        // 6 and 7 the order starts from the near pair. For sectors 2 to 5 the order starts from
        // the far pair.
        FloatPoint[] floatPointArr = new FloatPoint[4];
        ArrayUtils.fillNew(corners);
        ArrayUtils.fillNew(floatPointArr);
        switch (seg) {
            case 0:
            case 8:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = first;
                    floatPointArr[1] = second;
                    floatPointArr[2] = fourth;
                    // corners[2] is the same object as third. It is read through the array because
                    // third is not named in this slot.
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 1:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord + width;
                    third.yCoord = second.yCoord = (first.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = first;
                    floatPointArr[1] = second;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 2:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord + width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord + width;
                    third.yCoord = first.yCoord = (second.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 3:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint second = corners[0];
                    second.xCoord = x0 + width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord + deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 4:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x2 = third.xCoord = x1 - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    first.yCoord = y0;
                    second.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 + deltaY;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 5:
                {
                    FloatPoint first = corners[0];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[1];
                    float x1 = second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = x1 - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = first.xCoord - width;
                    third.yCoord = second.yCoord = (first.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = first.yCoord;
                    floatPointArr[0] = fourth;
                    floatPointArr[1] = third;
                    floatPointArr[2] = corners[0];
                    floatPointArr[3] = corners[1];
                    break;
                }
            case 6:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - deltaX;
                    FloatPoint third = corners[2];
                    third.xCoord = first.xCoord - width;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = second.xCoord - width;
                    third.yCoord = first.yCoord = (second.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    fourth.yCoord = second.yCoord;
                    floatPointArr[0] = second;
                    floatPointArr[1] = first;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            case 7:
                {
                    FloatPoint first = corners[1];
                    float x0 = first.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint second = corners[0];
                    second.xCoord = x0 - width;
                    FloatPoint third = corners[2];
                    float x1 = third.xCoord = first.xCoord - deltaX;
                    FloatPoint fourth = corners[3];
                    fourth.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    second.yCoord = y0;
                    first.yCoord = y0;
                    fourth.yCoord = third.yCoord = y0 - deltaY;
                    floatPointArr[0] = second;
                    floatPointArr[1] = first;
                    floatPointArr[2] = fourth;
                    floatPointArr[3] = corners[2];
                    break;
                }
            // An unmatched sector returns the array exactly as ArrayUtils.fillNew left it.
            default:
                break;
        }
        return floatPointArr;
    }


    /**
     * Builds a handle for one cipher with the ARCFOUR algorithm and stream mode. The direction is
     * left as the invalid value. The holder's target, listener and callback fields receive the
     * algorithm, direction and mode respectively.
     */
    public static CipherHandle createArcFourCipherConfig() {
        CipherAlgorithm algorithm = CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR;
        CipherMode mode = CipherMode.rtl_Cipher_ModeStream;
        CipherHandle config = new CipherHandle(1);
        // The cast assumes the handle's holder is a CallbackHolder. Any other holder type throws
        // ClassCastException here.
        CallbackHolder holder = (CallbackHolder) config.holder;
        holder.target = algorithm;
        holder.listener = CipherDirection.rtl_Cipher_DirectionInvalid;
        holder.callback = mode;
        return config;
    }

    /**
     * Adds the sine-scaled side to the base side and truncates toward zero. For example, a 100x50
     * size at rotation 30 gives 100 + 0.5 * 50 = 125, and at rotation 60 it gives 50 + 0.5 * 100 =
     * 100.
     */
    public static int computeRotatedOffset(DiagramNode node, IntSize size) {
        int rotangle = node.rotation % 360;
        // The angle within its quarter turn is folded into 0..44, so 30 and 60 both become 30.
        // This makes the result symmetric about each 45-degree mark.
        int deltaangle = rotangle % 90;
        if (deltaangle >= 45) {
            deltaangle = 90 - deltaangle;
        }
        // Sectors 0, 3, 4 and 7 keep the width as the base. The remaining sectors swap width and
        // height. A negative rotation gives a negative remainder and a negative sector, so it
        // takes the swapped branch.
        int i = rotangle / 45;
        int base;
        int side;
        if (i == 0 || i == 3 || i == 4 || i == 7 || i == 8) {
            base = size.width;
            side = size.height;
        } else {
            base = size.height;
            side = size.width;
        }
        double sideLength = side;
        // The cast drops the fraction after the sum's second term is computed, so a 24.9 offset
        // adds 24.
        return base + (int) (Math.sin((deltaangle * 3.141592653589793d) / 180.0d) * sideLength);
    }

    // Returns one corner of the node's rotated bounding rectangle, chosen by the rotation sector.
    public static FloatPoint getRotatedRectPoint(DiagramNode node) {
        float centerX = node.style.centerY();
        ViewLayout layout = node.style;
        float centerY = layout.centerY;
        int rotation = node.rotation;
        int xMul = rotation % 360 % 90;
        if (xMul >= 45) {
            xMul = 90 - xMul;
        }
        // 45-degree sector of the rotation
        int seg = rotation % 360 / 45;
        float width;
        float height;
        if (seg != 0 && seg != 3 && seg != 4 && seg != 7 && seg != 8) {
            width = layout.height;
            height = layout.width;
        } else {
            width = layout.width;
            height = layout.height;
        }
        float deltaX = (float) GeometryUtils.sinScaled(xMul, 3.141592653589793, 180.0) * height;
        float deltaY = height * (float) GeometryUtils.sinScaled(node.lineWidth, 3.141592653589793, 180.0);
        FloatPoint[] corners = new FloatPoint[4];
        // The origin point is what the default branch returns when the sector matches no case.
        FloatPoint edgePoint = FloatPoint.origin();
        ArrayUtils.fillNew(corners);
        // The cases that break instead of returning leave one y coordinate to be written after the
        // switch, through last and lastY.
        FloatPoint last;
        float lastY;
        switch (seg) {
            case 0:
            case 8:
                {
                    edgePoint = corners[0];
                    float x0 = edgePoint.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointA = corners[1];
                    float x1 = pointA.xCoord = x0 + width;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = x1 + deltaX;
                    last = corners[3];
                    last.xCoord = edgePoint.xCoord + deltaX;
                    float y0 = deltaY / 2.0F + centerY;
                    edgePoint.yCoord = y0;
                    pointA.yCoord = y0;
                    lastY = y0 - deltaY;
                    pointB.yCoord = lastY;
                    break;
                }
            case 1:
                {
                    FloatPoint pointA = corners[0];
                    float x0 = pointA.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointB = corners[1];
                    float x1 = pointB.xCoord = x0 + deltaX;
                    edgePoint = corners[2];
                    edgePoint.xCoord = x1 + width;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = pointA.xCoord + width;
                    edgePoint.yCoord = pointB.yCoord = (pointA.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    pointC.yCoord = pointA.yCoord;
                    // Cases that return directly have already written every y coordinate they
                    // need.
                    return edgePoint;
                }
            case 2:
                {
                    edgePoint = corners[1];
                    float x0 = edgePoint.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointA = corners[0];
                    pointA.xCoord = x0 + deltaX;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = edgePoint.xCoord + width;
                    last = corners[3];
                    last.xCoord = pointA.xCoord + width;
                    pointB.yCoord = edgePoint.yCoord = (pointA.yCoord = centerY - deltaY / 2.0F) + deltaY;
                    lastY = pointA.yCoord;
                    break;
                }
            case 3:
                {
                    FloatPoint pointA = corners[1];
                    float x0 = pointA.xCoord = android.support.v4.media.a_2.a(width, deltaX, 2.0F, centerX);
                    FloatPoint pointB = corners[0];
                    pointB.xCoord = x0 + width;
                    FloatPoint pointC = corners[2];
                    float x1 = pointC.xCoord = pointA.xCoord + deltaX;
                    edgePoint = corners[3];
                    edgePoint.xCoord = x1 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    pointB.yCoord = y0;
                    pointA.yCoord = y0;
                    edgePoint.yCoord = pointC.yCoord = y0 + deltaY;
                    return edgePoint;
                }
            case 4:
                {
                    FloatPoint pointA = corners[0];
                    float x0 = pointA.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointB = corners[1];
                    float x1 = pointB.xCoord = x0 - width;
                    edgePoint = corners[2];
                    float x2 = edgePoint.xCoord = x1 - deltaX;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = x2 + width;
                    float y0 = centerY - deltaY / 2.0F;
                    pointA.yCoord = y0;
                    pointB.yCoord = y0;
                    pointC.yCoord = edgePoint.yCoord = y0 + deltaY;
                    return edgePoint;
                }
            case 5:
                {
                    edgePoint = corners[0];
                    float x0 = edgePoint.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointA = corners[1];
                    float x1 = pointA.xCoord = x0 - deltaX;
                    FloatPoint pointB = corners[2];
                    pointB.xCoord = x1 - width;
                    last = corners[3];
                    last.xCoord = edgePoint.xCoord - width;
                    pointB.yCoord = pointA.yCoord = (edgePoint.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    lastY = edgePoint.yCoord;
                    break;
                }
            case 6:
                {
                    FloatPoint pointA = corners[1];
                    float x0 = pointA.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointB = corners[0];
                    pointB.xCoord = x0 - deltaX;
                    FloatPoint pointC = corners[2];
                    pointC.xCoord = pointA.xCoord - width;
                    edgePoint = corners[3];
                    edgePoint.xCoord = pointB.xCoord - width;
                    pointC.yCoord = pointA.yCoord = (pointB.yCoord = deltaY / 2.0F + centerY) - deltaY;
                    edgePoint.yCoord = pointB.yCoord;
                    return edgePoint;
                }
            case 7:
                {
                    edgePoint = corners[1];
                    float x0 = edgePoint.xCoord = (width + deltaX) / 2.0F + centerX;
                    FloatPoint pointA = corners[0];
                    pointA.xCoord = x0 - width;
                    FloatPoint pointB = corners[2];
                    float x1 = pointB.xCoord = edgePoint.xCoord - deltaX;
                    FloatPoint pointC = corners[3];
                    pointC.xCoord = x1 - width;
                    float y0 = deltaY / 2.0F + centerY;
                    pointA.yCoord = y0;
                    edgePoint.yCoord = y0;
                    pointC.yCoord = pointB.yCoord = y0 - deltaY;
                    return edgePoint;
                }
            default:
                return edgePoint;
        }
        // This runs only for sectors 0, 2, 5 and 8, which assign both last and lastY before
        // breaking.
        last.yCoord = lastY;
        return edgePoint;
    }


    /**
     * Returns null for null, empty or NaN input. Input that is not fully consumed throws
     * IllegalStateException. A trailing percent sign divides the value by 100.
     */
    public static Double parseDouble(String str, Locale locale) {
        if (str == null || str.equals("")) {
            return null;
        }
        // A whitespace-only string trims to empty and skips the sign handling. Parsing then fails
        // and throws rather than returning null.
        String str2 = str.trim();
        if (str2.length() >= 1) {
            // One leading plus sign is dropped, so "+12" parses as 12.
            if (str2.charAt(0) == '+') {
                str2 = str2.substring(1);
            }
            // The exponent marker is normalised to upper case and a plus sign after it is removed.
            // For example, "1.5e+3" becomes "1.5E3".
            String str3 = str2.replace('e', 'E');
            int i = str3.indexOf('E');
            if (i > 0 && str3.length() > i + 1 && str3.charAt(i + 1) == '+') {
                str3 = str3.substring(0, i + 1) + str3.substring(i + 2);
            }
            str2 = str3;
        }
        NumberFormat nf = NumberFormat.getInstance(locale);
        boolean isCurrency = false;
        int pos = 0;
        int currencyIdx = -1;
        if (!(str2 == null || str2.equals(""))) {
            char charAt = str2.charAt(0);
            // A leading character from this fixed set marks a currency value. Parsing then starts
            // at index 1 so that character is skipped.
            if (charAt == '$' || charAt == 8364 || charAt == 65505 || charAt == 65509) {
                isCurrency = true;
            }
            if (isCurrency) {
                currencyIdx = 1;
            }
        }
        if (currencyIdx >= 0) {
            pos = currencyIdx;
        }
        ParsePosition parsePosition = new ParsePosition(pos);
        // NumberFormat.parse returns null when nothing can be read from the start position. That
        // case becomes an exception below.
        Number num = nf.parse(str2, parsePosition);
        if (num == null) {
            throw new IllegalStateException("Parse double exception: illegal string format");
        }
        double value = num.doubleValue();
        if (Double.isNaN(value)) {
            return null;
        }
        int index = parsePosition.getIndex();
        // A value followed only by a percent sign is scaled. For example, "50%" stops at index 2
        // and returns 0.5. This check must come before the full-consumption test, because the sign
        // is never consumed.
        if (index == str2.length() - 1 && str2.charAt(index) == '%') {
            return value / 100.0d;
        }
        // Any leftover characters, as in "12abc", fall through to the exception.
        if (index >= str2.length()) {
            return value;
        }
        throw new IllegalStateException("Parse double exception: illegal string format");
    }

    /**
     * Whole numbers are printed without a fraction. Other values are limited to 15 significant
     * digits, and their separator is localised unless tag.plainFormat is set.
     */
    /** The value as formatDouble(d, tag) prints it, with a '.' separator. */
    public static String formatDouble(double d) {
        return formatDouble(d, null);
    }

    public static String formatDouble(double d, LocaleTag tag) {
        long l = (long) d;
        // Integral values print as longs, so 3.0 gives "3". Values outside the long range fail
        // this comparison because the cast saturates.
        if (((double) l) == d) {
            return Long.toString(l);
        }
        // Fifteen significant digits remove binary noise. For example, 0.1 becomes
        // 0.100000000000000 and then strips to "0.1".
        MathContext mc = new MathContext(15);
        BigDecimal decimal = new BigDecimal(d, mc);
        BigDecimal bd = decimal.stripTrailingZeros();
        String ds;
        // The test uses the unstripped value's string. Scientific notation is kept when BigDecimal
        // already chose it for that value.
        if (decimal.toString().contains("E")) {
            ds = bd.toString();
        } else {
            ds = bd.toPlainString();
            // Very small magnitudes fall back to Double.toString, so 0.00001234 prints as
            // "1.234E-5" instead of a long run of zeros.
            if (ds.startsWith("0.0000") || ds.startsWith("-0.0000")) {
                ds = Double.toString(d);
            }
        }
        if (tag == null || tag.plainFormat) {
            return ds;
        }
        // Text without a dot needs no separator change.
        if (ds.indexOf('.') <= -1) {
            return ds;
        }
        // Only the first character of the locale's decimal separator is used. For example, ","
        // turns "1.5" into "1,5", and this applies to the mantissa of exponent forms too.
        char sep = tag.symbols.decimalSeparator.charAt(0);
        if (sep != '.') {
            ds = ds.replace('.', sep);
        }
        return ds;
    }


    public static void resetSeriesState(final DiagramNode data) {
        int type = data.type;

            // Only chart types 45 and 48 are reset. All other types are left untouched.
            if (type == 45 || type == 48) {
                // Iterate through each series
                for (final ChartItem series : (Iterable<ChartItem>) data.children) {
                    if (series.autoName) {
                        series.setCollapsed(true);
                    }

                    // These resets run once per series but do not depend on the series, so with no
                    // children they never run, while the width clamp below still does.
                    data.dragging = false;
                    data.leftPort.hasTitle = false;
                    data.leftPort.labels.label = "";
                    data.rightPort.hasTitle = false;
                    data.rightPort.labels.label = "";
                    data.leftPort.majorLine.lineType = 0;
                    data.leftPort.minorLine.lineType = 0;
                    data.rightPort.majorLine.lineType = 0;
                    data.rightPort.minorLine.lineType = 0;
                }
                // Reset line width to minimum if it's below
                if (data.lineWidth < 1) {
                    data.lineWidth = 1;
                }
                // Cap line width at 90
                if (data.lineWidth > 90) {
                    data.lineWidth = 90;
                }
            }

    }





    public static String formatValue(final Attributes context, final Object value, final String format, final boolean i18Time) {
        if (value == null) {
            return "";
        } else if (format == null) {
            return StringUtils.toText(value);
        }
        boolean hasDateFormat = false;
        int dataType = AttributeReader.getTypeCode(value.getClass());
        // Any of these tokens, matched as written or against the upper-cased format, marks the
        // format as a date format. "MM" comes last so that the more specific patterns are tried
        // first. The CJK characters are built from code points so the source file stays plain
        // ASCII.
        for (String dateF : new String[]{ "MMM", "DD", "YYYY", "M/", "/M", "/D", "D/", "/Y", "Y/", "-M", "M-", "-D", "D-", "-Y", "Y-", "MM/DD", "DD/MM", "M/D", "D/M", "MM-DD", "DD-MM", "M-D", "D-M", "H:MM", "MM:SS", Character.toString( (char)24180 ), Character.toString( (char)26376 ), Character.toString( (char)26085 ), Character.toString( (char)26102 ), Character.toString( (char)20998 ), Character.toString( (char)31186 ), "MM" }) {
            if (format.indexOf(dateF) != -1 || format.toUpperCase().indexOf(dateF) != -1 ) {
                hasDateFormat = true;
                break;
            }
        }
        // Only type codes 9 (boxed Integer serial) and 14 (boxed Double serial) are rendered as
        // dates. Every other value type falls through to the plain formatter, even if the format
        // looks like a date.
        if (hasDateFormat && (dataType == 14 || dataType == 9)) {
            if (dataType == 9) {
                final ControlPoint dateObj = StreamCopier.toDateTime( ((Integer)value).intValue(), i18Time);
                // Serial value 60 is special-cased: it is formatted through the general formatter
                // rather than converted to a date, and a "28" in the result becomes "29" when the
                // format has a day field. This keeps day 60 showing as the 29th.
                if ( ConversionUtils.toInt(value) == 60 ) {
                    String value1 = StreamCopier.format(context, value, format);
                    if ((format.indexOf("d") >= 0) && (value1.indexOf("28") >= 0)) {
                        value1 = app.util.StringUtil.replace(value1,"28","29") ;
                    }
                    return value1;
                } else {
                    return StreamCopier.formatDate(context, dateObj, format, i18Time);
                }
            } else if (dataType == 14) {
                final ControlPoint dateObj2 = StreamCopier.toDateTime( (Double) value, i18Time);
                return StreamCopier.formatDate(context, dateObj2, format, i18Time);
            }
        }
        return StreamCopier.format(context, value, format);
    }


    public static void addSeriesLabels(final DiagramNode data) {
        final ChartAxis2 a = data.footerPort;
        final ArrayList v = a.children;
        final ArrayList items = data.children.getItems();
        for (int i = 0; i < items.size(); ++i) {
            final ChartItem series = (ChartItem)items.get(i);
            String s = series.title;
            // Untitled series are labelled S1, S2, ...
            if (s == null) {
                // Index is zero-based, so the first untitled series becomes "S1".
                s = android.support.v4.media.b_2.i("S").append(series.getIndex() + 1).toString();
            }
            AxisLayout.addAndGetIndex(s, v);
        }
        // The footer axis spans from 0 to the number of series, one unit each, with the minor unit
        // set to half the major unit.
        a.setRatio(0.0); // Min
        a.setAlpha(items.size()); // Max
        a.setSpacing(a.labelSpacing);
        a.setScale(a.majorUnit / 2.0);

    }

    public static String stripTrailingZeros(final String s) {

        // Null and empty input both give an empty string, so charAt is never called on an empty
        // string.
        if (s == null || "".equals(s)) {
            return "";
        }

        // Remove trailing zeros and decimal separators.
        int i = s.length() - 1;
        char c;
        final char decMarkerChar = ConversionUtils.toChar(LocaleTag.current.numberSymbols.decimalSeparator);
        // Scans back from the end while the character is '0' or the locale decimal separator.
        // "12.500" becomes "12.5" and "3.00" becomes "3". The scan stops once it has dropped the
        // separator, so "100.00" becomes "100". The substring end is i + 1, which stays valid when i
        // reaches -1.
        do {
            c = s.charAt(i);
        } while ((c == '0' || c == decMarkerChar) && --i >= 0 && c != decMarkerChar);
        return s.substring(0, i + 1);

    }


    public static void refreshOnTypeFourFive(final DiagramNode data) {

        int type = data.type;

        // Types 4 and 5 get a fixed font size of 20.
        if (type == 4 || type == 5) {
            data.setFontSize(20);
        }
    }

    public static ArrayList buildSeriesPoints(final AbstractCanvas panel, final DiagramNode data, final ChartItem series, final IntRect graphRect, final float originPixel, double min, final int numPoints) {

        final ArrayList points = new ArrayList();

        // With fewer than two points no line can be drawn, so an empty list is returned.
        if (numPoints < 2) {
            return points;
        }

        final ChartAxis2 minorAxis;
        final ChartAxis2 majorAxis;
        // Series with a line count of 1 use the left and right ports. All others use the side and
        // header ports.
        if (series.getLineCount() == 1) {
            minorAxis = data.leftPort;
            majorAxis = data.rightPort;
        } else {
            minorAxis = data.sidePort;
            majorAxis = data.headerPort;
        }

        if (minorAxis.minorTick == 2) {
            // Horizontal

            final float zeroX = (float)min;
            final ArrayList pts = new ArrayList();

            // Obtain series values
            final int lineCount = series.getLineCount();
            data.children.refresh();
            final ArrayList a;
            final ChartAxis2 yAxis;
            final ChartAxis2 xAxis;
            if (lineCount == 1) {
                xAxis = data.leftPort;
                yAxis = data.rightPort;
                a = data.children.marks;
            } else {
                xAxis = data.sidePort;
                yAxis = data.headerPort;
                a = data.children.bookmarks;
            }
            final ArrayList values = AxisLayout.collectValues(a, data.active);

            final double yMin = yAxis.crossAt;
            final double yMax = yAxis.maxValue;

            final boolean secondaryAxis =  series.locked;

            // Visually distinguish regression lines, moving averages and
            // error bars.
            final Line curveFormat = series.legendFormat;

            // Points
            final int numValues = values.size();

            final int unit = xAxis.majorTick;
            final int minDate = (int)xAxis.crossAt;
            final int maxDate = (int)xAxis.maxValue;
            int spandays;
            // When the category axis is not enabled and the chart is not dragging, points sit on
            // the labels, giving span intervals. Otherwise each point gets its own slot, giving
            // span + 1 intervals. A zero span is raised to 1 so that xScale never divides by zero.
            if (!xAxis.enabled && !data.dragging) {
                spandays = DateUtils.unitsBetween(unit, maxDate, minDate, data.active);
                if (spandays == 0) {
                    spandays = 1;
                }
            } else {
                spandays = DateUtils.unitsBetween(unit, maxDate, minDate, data.active) + 1;
            }
            // Pixels per date unit. For example, a width of 300 over a span of 10 gives 30 px per
            // unit.
            final double xScale = graphRect.width / (double)spandays;

            series.getIndex();

            final ArrayList scaledXValues = new ArrayList();
            final ArrayList scaledValues = new ArrayList();
            final ArrayList nullValues = new ArrayList();

            for (int n = 0; n < numValues; ++n) {
                final CellModel point = series.seriesList.get(n);

                final int code = DateUtils.toUnitIndex(unit, values.get(n), data.active);

                float scaledX = (float)(xScale * DateUtils.unitsBetween(unit, code, minDate, data.active));

                final int firstDay = DateUtils.align(data.active, unit, xAxis.baseUnit, (int)xAxis.majorUnit, code);
                DateUtils.unitsBetween(unit, firstDay, code, data.active);

                // This matches the + 1 slot added to spandays above. Points are shifted by half a
                // slot so they fall mid-slot.
                if (xAxis.enabled || data.dragging) {
                    // Centre bars between labels
                    scaledX += (float)(xScale / 2.0);
                }

                final float xValue1;
                if (xAxis.crossed) {
                    xValue1 = graphRect.left + graphRect.width - scaledX;
                } else {
                    xValue1 = graphRect.left + scaledX;
                }

                final float yValue;
                if (point != null) {
                    if(!point.locked){
                        yValue = (float)point.width;
                        // The value is offset by min, which is passed in, but scaled by the y axis
                        // range. The result is the pixel distance from the origin. For example,
                        // with value 50, min 0, range 100 and a height of 200, the point is 100 px
                        // from the origin.
                        final float scaledY = (float)((yValue - zeroX) / (yMax - yMin) * graphRect.height);
                        final float valuePixelY;
                        // A crossed axis flips the direction, so larger values move down from the
                        // origin instead of up.
                        if (!yAxis.crossed) {
                            valuePixelY = (originPixel - scaledY);
                        } else {
                            valuePixelY = (scaledY + originPixel);
                        }

                        // Plot value
                        final FloatPoint pix = new FloatPoint(xValue1, valuePixelY);
                        app.draw.ChartDrawUtils.addPoint(pix, scaledXValues, scaledValues, n);

                        final app.render.SeriesLabels dataFormat = series.getFillFormatLazy();
                        float up, down;
                        if (dataFormat != null) {
                            // Offset data label position
                            double offsetUp = 0;
                            double offsetDown = 0;
                            // Mode 0 takes per-point plus and minus values only when one exists at
                            // this index, and uses 0 otherwise. Mode 1 uses a fixed amount. Mode 2
                            // uses a percentage of the value. For example, 10% of 40 gives 4. Any
                            // other mode leaves both offsets at 0.
                            switch(dataFormat.mode){
                                case 0:
                                    if(dataFormat.plusValues.size() > n){
                                        offsetUp = dataFormat.valueAt(dataFormat.plusValues.get(n));
                                    }
                                    if(dataFormat.minusValues.size() > n){
                                        offsetDown = dataFormat.valueAt(dataFormat.minusValues.get(n));
                                    }
                                    break;
                                case 1:
                                    offsetUp = dataFormat.value;
                                    offsetDown = dataFormat.value;
                                    break;
                                case 2:
                                    offsetUp = (dataFormat.value * yValue) / 100.0;
                                    offsetDown = (dataFormat.value * yValue) / 100.0;
                                    break;
                            }
                            // Data-unit offsets are converted to pixels using the same
                            // range-to-height ratio that the point itself uses.
                            final float range = (float)(yMax - yMin);
                            up = (float)offsetUp / range * graphRect.height;
                            down = (float)offsetDown / range * graphRect.height;

                        } else {
                            up = 0.0f;
                            down = 0.0f;
                        }
                        // dataFormat is dereferenced here even on the branch where it was null.
                        dataFormat.addRange(pix, up, down);
                    } else {
                        // Locked value: plot the point on the baseline
                        final float valuePixelY = originPixel;
                        final FloatPoint pix = new FloatPoint(xValue1, valuePixelY);
                        app.draw.ChartDrawUtils.addPoint(pix, scaledXValues, scaledValues, n);
                    }
                } else {
                    // Indices without a cell are recorded so that drawPolyline can treat them as
                    // gaps.
                    AxisLayout.addAndGetIndex(n, nullValues);
                }
            }

            drawPolyline(panel, series, scaledXValues, scaledValues, nullValues, originPixel, secondaryAxis, curveFormat, pts, xAxis, graphRect);

            return pts;
        } else{
            // Vertical line

            // Points
            data.children.refresh();
            // On a log-scale axis, the bounds and the baseline are all taken through logValue.
            // This keeps the scaling below linear in log space.
            final double yMax = (majorAxis.logScale) ? ArrayUtils.logValue(majorAxis.maxValue) : majorAxis.maxValue;
            final double yMin = (majorAxis.logScale) ? ArrayUtils.logValue(majorAxis.crossAt) : majorAxis.crossAt;
            min = (majorAxis.logScale) ? ArrayUtils.logValue(min) : min;

            final boolean secondaryAxis =  series.locked;

            // Visually distinguish regression lines, moving averages and
            // error bars.
            final Line curveFormat = series.legendFormat;

            // Points
            final int num = (minorAxis.reversed) ? (int)minorAxis.maxValue : numPoints;
            int numIntervals;
            // This uses the same interval rule as the horizontal branch. It gives num - 1
            // intervals, with a minimum of 1, when points sit on labels, and num intervals when
            // points are centred in slots.
            if (!minorAxis.enabled && !data.dragging) {
                numIntervals = num - 1;
                if (numIntervals == 0) {
                    numIntervals = 1;
                }
            } else {
                numIntervals = num;
            }
            final double xScale = graphRect.width / (double)numIntervals;

            series.getIndex();

            final ArrayList xValues = new ArrayList();
            final ArrayList yValues = new ArrayList();
            final ArrayList nullValues = new ArrayList();

            int m = 1;
            int l = -1;
            for (int i = 0; i< num; i++) {
                final CellModel point;
                final float scaledX;
                double groupPixelX;
                final double groupPixelY;

                point = series.seriesList.get(i);
                scaledX = (float)xScale * i;

                // Translate to the centre of the "category"
                if (minorAxis.enabled || data.dragging) {
                    groupPixelX = (double)(scaledX) + (float)(xScale / 2.0);
                } else {
                    groupPixelX = (double)(scaledX);
                }

                if (minorAxis.crossed) {
                    groupPixelX = graphRect.left + graphRect.width - groupPixelX;
                } else {
                    groupPixelX += graphRect.left;
                }

                if (point != null) {
                    //compute label position
                    if(!point.locked){
                        final double yValue = point.width;

                        // l records whether any positive value was seen, and m whether any
                        // negative value was seen. Neither is read later in this method.
                        if (yValue > 0 && l != 1) {
                            l = 1;
                        } else if (yValue < 0 && m != -1) {
                            m = -1;
                        }
                        // Distance from baseline to point
                        final double scaledY = (yValue - min) / (yMax - yMin) * graphRect.height;

                        groupPixelY = (!majorAxis.crossed) ? (originPixel - scaledY) : (originPixel + scaledY);

                        // Plot value
                        final FloatPoint pix = new FloatPoint((float)groupPixelX, (float)groupPixelY);

                        // Keep the last point off the right edge
                        if(!series.barFormat.isEnabled()){
                            // Without bars, a last point lying within 1 px of the right edge is
                            // nudged 1 px to the right.
                            if( i == num-1){
                                if(graphRect.left + graphRect.width - pix.xCoord <= 1.0F) {
                                    pix.xCoord = pix.xCoord + 1.0F;
                                }
                            }
                        }

                        app.draw.ChartDrawUtils.addPoint(pix, xValues, yValues, i);

                        final app.render.SeriesLabels dataFormat = series.getFillFormatLazy();
                        float up, down;
                        if (dataFormat != null) {
                            // Offset data label position
                            double offsetUp = 0;
                            double offsetDown = 0;
                            switch(dataFormat.mode){
                                case 0:
                                    if(dataFormat.plusValues.size() > i){
                                        offsetUp = dataFormat.valueAt(dataFormat.plusValues.get(i));
                                    }
                                    if(dataFormat.minusValues.size() > i){
                                        offsetDown = dataFormat.valueAt(dataFormat.minusValues.get(i));
                                    }
                                    break;
                                case 1:
                                    offsetUp = dataFormat.value;
                                    offsetDown = dataFormat.value;
                                    break;
                                case 2:
                                    offsetUp = (dataFormat.value * yValue) / 100.0;
                                    offsetDown = (dataFormat.value * yValue) / 100.0;
                                    break;
                            }
                            final float range = (float)(yMax - yMin);
                            up = (float)offsetUp / range * graphRect.height;
                            down = (float)offsetDown / range * graphRect.height;

                        } else {
                            up = 0.0f;
                            down = 0.0f;
                        }
                        dataFormat.addRange(pix, up, down);

                    } else {
                        // Locked value: plot the point on the baseline
                        app.draw.ChartDrawUtils.addPoint(new FloatPoint((float)groupPixelX, originPixel), xValues, yValues, i);
                    }
                } else {
                    AxisLayout.addAndGetIndex(i, nullValues);
                }
            }

            // The vertical branch writes into points, while the horizontal branch writes into and
            // returns its own pts list.
            drawPolyline(panel, series, xValues, yValues, nullValues, originPixel, secondaryAxis, curveFormat, points, minorAxis, graphRect);

        }

        return points;
    }


    /**
     * Throws AssertionError carrying the formatted message whenever the condition is false. Unlike
     * the assert keyword, this check is not controlled by the JVM's -ea flag.
     */
    public static void hardAssert(final boolean assertion, final String format, final Object... args) {
        if (!assertion) {
            throw new AssertionError(android.support.v4.media.b_2.i("hardAssert failed: ").append(String.format(format, args)).toString());
        }
    }
    public static int sharedValue;
    public static final int[] ANIMATED_STATE_LIST_ATTRS = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};

    /**
     * Builds the screen points for one line or area series in a stacked layout and hands them,
     * with the previous series' points, to drawFilledCurve. With fewer than two categories there
     * is nothing to join, so an empty list comes back. The result list is filled by
     * drawFilledCurve, not here.
     */
    public static ArrayList layoutSeries(AbstractCanvas graphics, DiagramNode chart,
                                         ChartItem series, IntRect bounds, float baseY, int itemCount) {
        ArrayList points = new ArrayList();
        if (itemCount < 2) return points;

        int dim = series.getLineCount();
        ChartAxis2 catAxis, valAxis;
        // Axis group 1 uses the primary axis pair; any other value uses the secondary pair.
        if (dim == 1) {
            catAxis = chart.getCategoryAxis();
            valAxis = chart.getValueAxis();
        } else {
            catAxis = chart.getSecondaryCategoryAxis();
            valAxis = chart.getSecondaryValueAxis();
        }

        // date category axis: points are placed by the distance of their date from the axis minimum
        if (catAxis.axisType == 2) {
            ArrayList result = new ArrayList();
            ItemGroup rawItems = chart.children;
            rawItems.refresh();
            ChartItem nextPos = chart.children.findByKindAndId(dim, 1);
            if (nextPos != null) {
                ArrayList rawValueList;
                if (dim == 1) {
                    catAxis = chart.getCategoryAxis();
                    valAxis = chart.getValueAxis();
                    rawValueList = chart.children.marks;
                } else {
                    catAxis = chart.getSecondaryCategoryAxis();
                    valAxis = chart.getSecondaryValueAxis();
                    rawValueList = chart.children.bookmarks;
                }

                // Categories are normalised for the chart's date mode before any offset is
                // measured from the axis minimum.
                rawValueList = AxisLayout.collectValues(rawValueList, chart.active);
                float zeroY;
                // Y of value zero. For example, with max 100, min -50, height 150 and top 10,
                // zeroY is 100 / 150 * 150 + 10 = 110. A reversed axis mirrors this inside the
                // bounds.
                if (!valAxis.reversed) {
                    zeroY = (float) valAxis.maxValue / (float) (valAxis.maxValue - valAxis.crossAt) * bounds.height + bounds.top;
                } else {
                    zeroY = bounds.top + bounds.height - (float) valAxis.maxValue / (float) (valAxis.maxValue - valAxis.crossAt) * bounds.height;
                }

                boolean pointsVisible = nextPos.markerVisible;
                Line seriesRenderInfo = nextPos.legendFormat;
                int numCats = rawValueList.size();
                int unit = catAxis.baseUnit;
                int first = (int) catAxis.crossAt;
                int last = (int) catAxis.maxValue;
                int items;
                // When points sit between tick marks, one extra slot is needed so the last date
                // gets its own half-width cell. Otherwise the span is counted in gaps, and it is
                // kept at least 1 so the width division below never divides by zero.
                if ((catAxis.visible || chart.dragging)) {
                    items = DateUtils.unitsBetween(unit, last, first, chart.active) + 1;
                } else {
                    items = DateUtils.unitsBetween(unit, last, first, chart.active);
                    if (items == 0) items = 1;
                }
                // Width of one date unit. For example, a 300-pixel plot spanning 6 units gives 50
                // pixels per unit.
                double catWidth = (double) bounds.width / (double) items;

                ArrayList pointsVisibleList = new ArrayList();
                ArrayList lines = new ArrayList();
                ArrayList nextPoints = new ArrayList();

                ArrayList seriesList = rawItems.itemsMatching(new int[]{1}, dim);
                // The position among stackable series decides how many earlier series are added
                // beneath this one.
                int pos = rawItems.indexInMatches(series, dim, new int[]{1});

                ChartItem prevSeries = null;
                // Only the series directly before this one is laid out with it, so the filled band
                // lies between the two curves.
                if (pos > 0) {
                    prevSeries = rawItems.getItemAt(pos - 1, dim, new int[]{1});
                }
                if (prevSeries != null) {
                    AxisLayout.addItem(prevSeries, lines);
                }
                AxisLayout.addItem(series, lines);

                float newBaseY, newBaseX;
                // The lines list holds at most two entries, the previous series and then this one.
                // nextPoints gets one point list per line, in the same order.
                for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                    ChartItem line = (ChartItem) lines.get(lineIndex);
                    int pos2 = rawItems.indexInMatches(line, dim, new int[]{1});
                    int row = line.getIndex();
                    ArrayList points2 = new ArrayList();
                    ArrayList pointsVisible2 = new ArrayList();
                    for (int i = 0; i < numCats; i++) {
                        CellModel entry = rawItems.getItem(row).seriesList.get(i);

                        int index = DateUtils.toUnitIndex(unit, rawValueList.get(i), chart.active);
                        // The X offset is the number of base units from the axis minimum times the
                        // unit width. For example, 3 units at 50 pixels gives 150.
                        float offset = (float) (DateUtils.unitsBetween(unit, index, first, chart.active) * catWidth);
                        DateUtils.unitsBetween(unit, DateUtils.addUnits(chart.active, catAxis.majorTick, catAxis.baseUnit, (int) catAxis.majorUnit, index), index, chart.active);
                        // Centring shifts each point half a unit to the right, so it sits in the
                        // middle of its cell.
                        if ((catAxis.visible || chart.dragging)) {
                            offset += (float) (catWidth / 2.0);
                        }

                        if (catAxis.reversed) {
                            newBaseX = bounds.left + bounds.width - offset;
                        } else {
                            newBaseX = bounds.left + offset;
                        }

                        // Blank or absent cells skip the value math and take the fallback point
                        // further down.
                        if (entry != null && !entry.isEmpty()) {
                            double valueSum = entry.width;
                            // stack on top of the series that come before this one
                            for (int k = 0; k < pos2; k++) {
                                ChartItem below = (ChartItem) seriesList.get(k);
                                CellModel belowEntry = below.seriesList.get(i);
                                if (belowEntry == null) continue;
                                valueSum += belowEntry.width;
                            }
                            // Positive sums move away from zeroY towards the top of the plot, or
                            // towards the bottom on a reversed axis. Sums of zero or less move the
                            // other way.
                            if (valAxis.reversed) {
                                newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                                if (valueSum <= 0) {
                                    newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                                }
                            } else {
                                newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                                if (valueSum <= 0) {
                                    newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                                }
                            }
                            FloatPoint newPoint = new FloatPoint(newBaseX, newBaseY);
                            app.draw.ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                            // Labels are placed only for the series being laid out, never for the
                            // previous series that was added just to shape the fill.
                            if (line.equals(series)) {
                                SeriesLabels labels = series.getFillFormatLazy();
                                float labelX, labelY;
                                if (labels != null) {
                                    double plus, minus;
                                    // Type 0 takes per-point plus and minus values, type 1 a fixed
                                    // amount, and type 2 a percentage of the point's own value.
                                    // Any other type gives zero. The amounts are turned into
                                    // pixels using the value-axis scale.
                                    switch (labels.mode) {
                                        case 0:
                                            // Lists shorter than the category count give zero for
                                            // the missing entries.
                                            plus = labels.plusValues.size() > i ? labels.valueAt(labels.plusValues.get(i)) : 0.0;
                                            minus = labels.minusValues.size() > i ? labels.valueAt(labels.minusValues.get(i)) : 0.0;
                                            break;
                                        case 1:
                                            plus = labels.value;
                                            minus = plus;
                                            break;
                                        case 2:
                                            plus = labels.value * entry.width / 100.0;
                                            minus = plus;
                                            break;
                                        default:
                                            plus = 0.0;
                                            minus = plus;
                                            break;
                                    }
                                    float range = (float) (valAxis.maxValue - valAxis.crossAt);
                                    float height = bounds.height;
                                    labelX = (float) plus / range * height;
                                    labelY = (float) minus / range * height;
                                } else {
                                    labelX = 0.0F;
                                    labelY = 0.0F;
                                }
                                labels.addRange(newPoint, labelX, labelY);
                            }
                        } else {
                            // a missing value reuses the point of the nearest earlier line
                            FloatPoint newPoint = new FloatPoint(newBaseX, baseY);
                            // The loop searches back through earlier lines for a point at the same
                            // category. The first line has nothing before it and always falls to
                            // baseY.
                            for (int prev = lineIndex; prev > 0; prev--) {
                                if (((ArrayList) nextPoints.get(prev - 1)).get(i) == null) continue;
                                newPoint = (FloatPoint) ((ArrayList) nextPoints.get(prev - 1)).get(i);
                                break;
                            }
                            if (lineIndex == 0) {
                                newPoint = new FloatPoint(newBaseX, baseY);
                            }
                            app.draw.ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                        }
                    }
                    AxisLayout.addItem(points2, nextPoints);
                    AxisLayout.addItem(pointsVisible2, pointsVisibleList);
                }

                drawFilledCurve(graphics, lines, nextPoints, pointsVisibleList, baseY, pointsVisible, seriesRenderInfo, result, catAxis, bounds);
            }
            return result;
        }

        // The non-date category path starts here. Points are spaced evenly by index rather than by
        // date.
        float zeroY;
        if (!valAxis.reversed) {
            zeroY = (float) valAxis.maxValue / (float) (valAxis.maxValue - valAxis.crossAt) * bounds.height + bounds.top;
        } else {
            zeroY = bounds.top + bounds.height - (float) valAxis.maxValue / (float) (valAxis.maxValue - valAxis.crossAt) * bounds.height;
        }
        chart.children.refresh();

        boolean pointsVisible = series.markerVisible;
        Line seriesRenderInfo = series.legendFormat;
        // A fixed-count axis takes its slot count from the axis maximum instead of the number of
        // items.
        int itms = catAxis.fixedCount ? (int) catAxis.maxValue : itemCount;
        // Without centring, n points span n - 1 gaps. For example, 5 items on 400 pixels give 4
        // gaps of 100 pixels each. The count is kept at least 1.
        if (!catAxis.visible && !chart.dragging && --itms == 0) {
            itms = 1;
        }
        double catWidth = (double) bounds.width / (double) itms;

        ArrayList linePoints = new ArrayList();
        ArrayList pointsVisibleList = new ArrayList();

        ArrayList seriesList = chart.children.itemsMatching(new int[]{1}, dim);
        int pos = chart.children.indexInMatches(series, dim, new int[]{1});

        double valueSum;
        ChartItem prevSeries = null;
        if (pos > 0) {
            prevSeries = chart.children.getItemAt(pos - 1, dim, new int[]{1});
        }
        float newBaseY;
        ArrayList lines = new ArrayList();
        double value;
        if (prevSeries != null) {
            AxisLayout.addItem(prevSeries, lines);
        }
        AxisLayout.addItem(series, lines);

        // Works the same way as the date-axis loop. linePoints is indexed by line so missing
        // values can look back at the previous line.
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            ChartItem line = (ChartItem) lines.get(lineIndex);
            int pos2 = chart.children.indexInMatches(line, dim, new int[]{1});
            int row = line.getIndex();
            ArrayList points2 = new ArrayList();
            ArrayList pointsVisible2 = new ArrayList();
            SliceList slice = chart.children.getItem(row).seriesList;
            for (int i = 0; i < itemCount; i++) {
                CellModel entry = slice.get(i);
                double newX = (float) catWidth * i;
                if ((catAxis.visible || chart.dragging)) {
                    newX += (float) (catWidth / 2.0);
                }

                if (catAxis.reversed) {
                    newX = bounds.left + bounds.width - newX;
                } else {
                    newX = bounds.left + newX;
                }

                if (entry != null && !entry.isEmpty()) {
                    value = entry.width;
                    valueSum = value;
                    // stack on top of the series that come before this one
                    for (int k = 0; k < pos2; k++) {
                        ChartItem below = (ChartItem) seriesList.get(k);
                        CellModel belowEntry = below.seriesList.get(i);
                        if (belowEntry == null) continue;
                        valueSum += belowEntry.width;
                    }
                    if (valAxis.reversed) {
                        newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                        if (valueSum <= 0) {
                            newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                        }
                    } else {
                        newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                        if (valueSum <= 0) {
                            newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.maxValue - valAxis.crossAt) * bounds.height);
                        }
                    }
                    FloatPoint newPoint = new FloatPoint((float) newX, newBaseY);
                    app.draw.ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                    if (line.equals(series)) {
                        SeriesLabels labels = series.getFillFormatLazy();
                        float labelX, labelY;
                        if (labels != null) {
                            double plus, minus;
                            switch (labels.mode) {
                                case 0:
                                    plus = labels.plusValues.size() > i ? labels.valueAt(labels.plusValues.get(i)) : 0.0;
                                    minus = labels.minusValues.size() > i ? labels.valueAt(labels.minusValues.get(i)) : 0.0;
                                    break;
                                case 1:
                                    plus = labels.value;
                                    minus = plus;
                                    break;
                                case 2:
                                    // This uses the unstacked value of the point, not the running
                                    // total.
                                    plus = labels.value * value / 100.0;
                                    minus = plus;
                                    break;
                                default:
                                    plus = 0.0;
                                    minus = plus;
                                    break;
                            }
                            float range = (float) (valAxis.maxValue - valAxis.crossAt);
                            float height = bounds.height;
                            labelX = (float) plus / range * height;
                            labelY = (float) minus / range * height;
                        } else {
                            labelX = 0.0F;
                            labelY = 0.0F;
                        }
                        labels.addRange(newPoint, labelX, labelY);
                    }
                } else {
                    // a missing value reuses the point of the nearest earlier line
                    FloatPoint newPoint = new FloatPoint((float) newX, baseY);
                    // Reuses the nearest earlier line's point at this index, so the fill closes
                    // onto the lower curve instead of dropping to the baseline.
                    for (int prev = lineIndex; prev > 0; prev--) {
                        if (((ArrayList) linePoints.get(prev - 1)).get(i) == null) continue;
                        newPoint = (FloatPoint) ((ArrayList) linePoints.get(prev - 1)).get(i);
                        break;
                    }
                    if (lineIndex == 0) {
                        newPoint = new FloatPoint((float) newX, baseY);
                    }
                    app.draw.ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                }
            }
            AxisLayout.addItem(points2, linePoints);
            AxisLayout.addItem(pointsVisible2, pointsVisibleList);
        }

        drawFilledCurve(graphics, lines, linePoints, pointsVisibleList, baseY, pointsVisible, seriesRenderInfo, points, catAxis, bounds);

        return points;
    }

    /**
     * Resumes the continuation with the unit value. Dispatched continuations either go through
     * their dispatcher, are queued on a running event loop, or run in place inside a fresh
     * event-loop frame.
     */
    public static final void resumeCancellableWith(we.d_2 continuation, l_2 onCancellation) {
        ue.f_2 unit = ue.f_2.a;
        if (continuation instanceof nf.f_2) {
            nf.f_2 dispatched = (nf.f_2) continuation;
            Throwable failure = ue.c_2.a(unit);
            boolean cancelled = false;
            Object state;
            // A failure result is wrapped as a completed-exceptionally state. A success result
            // carries the cancellation handler when one is given.
            if (failure == null) {
                if (onCancellation != null) {
                    state = new kf.m_2(unit, onCancellation);
                } else {
                    state = unit;
                }
            } else {
                state = new kf.l_2(failure, false);
            }
            u_2 dispatcher = dispatched.y;
            dispatched.getContext();
            // When the dispatcher asks to dispatch, the state is stored first so the dispatched
            // task can read it when it runs.
            if (dispatcher.L()) {
                dispatched.A = state;
                dispatched.x = 1;
                dispatched.y.K(dispatched.getContext(), dispatched);
            } else {
                l0_2 eventLoop = g1_2.a();
                if (eventLoop.x >= 4294967296L) {
                    // already inside an unconfined loop: queue instead of resuming in place
                    dispatched.A = state;
                    dispatched.x = 1;
                    ve.c_2 queue = eventLoop.z;
                    if (queue == null) {
                        queue = new ve.c_2<>();
                        eventLoop.z = queue;
                    }
                    queue.addLast(dispatched);
                } else {
                    // Entering the loop here must be balanced by M() on every exit path, including
                    // the fatal rethrow below.
                    eventLoop.N(true);
                    try {
                        u0_2 job = dispatched.getContext().a(u0_2.b_2.v);
                        // When the job is no longer active, the continuation is resumed with its
                        // cancellation cause instead of the value.
                        if (job != null && !job.e()) {
                            CancellationException cause = job.k();
                            dispatched.a(state, cause);
                            dispatched.f(h9.a_2.a0(cause));
                            cancelled = true;
                        }
                        if (!cancelled) {
                            we.d_2 inner = dispatched.z;
                            Object countOrElement = dispatched.B;
                            we.f_2 context = inner.getContext();
                            Object oldValue = nf.t_2.b(context, countOrElement);
                            i1_2 undispatched;
                            if (oldValue != nf.t_2.a_5) {
                                undispatched = kf.t_2.a(inner, context);
                            } else {
                                undispatched = null;
                            }
                            try {
                                dispatched.z.f(unit);
                            } finally {
                                if (undispatched != null) {
                                    throw null;
                                }
                                nf.t_2.a(context, oldValue);
                            }
                        }
                        // Drains any tasks queued while the continuation ran before leaving the
                        // loop.
                        while (eventLoop.O()) {
                        }
                    } catch (Throwable error) {
                        try {
                            dispatched.g(error, null);
                        } catch (Throwable fatal) {
                            eventLoop.M();
                            throw fatal;
                        }
                    }
                    eventLoop.M();
                }
            }
        } else {
            // Plain continuations are resumed directly, without any dispatch.
            continuation.f(unit);
        }
    }

    /**
     * Returns the axis-aligned box around the points. An empty array gives a zero-size box at the
     * origin.
     */
    public static Bounds boundsOf(FloatPoint[] p) {
        float a = 0;
        float b = 0;
        float c = 0;
        float d = 0;
        if (p.length > 0) {
            a = p[0].xCoord;
            d = p[0].yCoord;
        }
        b = a;
        c = d;
        for (int i = 1; i < p.length; i++) {
            if (p[i].xCoord < a) a = p[i].xCoord;
            if (p[i].xCoord > b) b = p[i].xCoord;
            if (p[i].yCoord < c) c = p[i].yCoord;
            if (p[i].yCoord > d) d = p[i].yCoord;
        }
        return new Bounds(a, c, b - a, d - c);
    }

    /**
     * Measures a data label's text for one point. Hidden labels and labels whose text comes out
     * empty both measure as zero.
     */
    public static Size layoutLabel(AbstractCanvas g, ChartAxis2 axis, ItemGroup series,
                                   int seriesIndex, int categoryIndex, int width) {
        ChartItem serie = series.getItem(seriesIndex);
        DiagramNode chart = serie.context;
        CellModel p = serie.seriesList.get(categoryIndex);
        AxisLabel label = p.borderStyle;
        if (!label.isFrozen()) return new Size(0, 0);

        boolean manualLabels;
        ArrayList titles, rawValues;
        // Axis type 0 (the primary category axis) reads the primary categories. Otherwise the secondary ones are used, and
        // custom labels replace the titles unless the axis labels are linked.
        if (axis.axisType == 0) {
            manualLabels = chart.children.dirty;
            titles = chart.children.marks;
            rawValues = titles;
        } else {
            manualLabels = chart.children.locked;
            rawValues = chart.children.bookmarks;
            if (!chart.getSecondaryCategoryAxis().ignoreHidden && manualLabels) {
                titles = chart.children.pending;
            } else {
                titles = rawValues;
            }
        }

        String format = label.getName();
        boolean linkedFormat = label.visible;
        String seriesName = serie.getName();
        int chartType = serie.chartType;
        String categoryStr;

        // Chart types 60 and 12 label with the point's own category, or its X value when there is
        // no category, instead of an axis category.
        if (chartType == 60 || chartType == 12) {
            Object value = p.cellValue != null ? p.cellValue : p.startX;
            categoryStr = formatValue(chart.graphicsContext, value, format, chart.active);
            if (linkedFormat) {
                categoryStr = formatValue(chart.graphicsContext, value, p.label, chart.active);
            }
        } else {
            if (manualLabels) {
                String categoryText = categoryIndex < titles.size() ? ((TreeNode2) titles.get(categoryIndex)).text : "";
                if (categoryIndex < titles.size()) {
                    boolean flag = ((TreeNode2) titles.get(categoryIndex)).visible;
                }
                // With a linked source format, the category text itself becomes the format string.
                if (linkedFormat) {
                    format = categoryText;
                }

                // An index past either list gives an empty category rather than an out-of-range
                // read.
                if (categoryIndex < titles.size() && categoryIndex < rawValues.size()) {
                    Object rawValue = ((TreeNode2) rawValues.get(categoryIndex)).value;
                    Object value = ((TreeNode2) titles.get(categoryIndex)).value;

                    int[] x = {0};
                    AxisLayout.tryExtractValue(rawValue, chart.active, x);

                    categoryStr = formatValue(chart.graphicsContext, value, format, chart.active);
                } else {
                    categoryStr = "";
                }
            } else if (categoryIndex < axis.children.size()) {
                categoryStr = formatValue(axis.sheet.graphicsContext, axis.children.get(categoryIndex), format, chart.active);
            } else {
                categoryStr = "";
            }
        }
        axis = axis.getParentAxis();
        double value = p.width;
        // The value is brought back from log space on log axes. On linear axes it is scaled by
        // the title's power of ten (the display unit), as drawDataLabel does.
        if (axis.logScale) {
            value = ArrayUtils.fromLogValue(value);
        }
        if (!axis.logScale) {
            value *= Math.pow(10.0, axis.titleObj.getPower());
        }
        String axisValue = formatValue(axis.sheet.graphicsContext, value, format, chart.active);
        if (linkedFormat) {
            axisValue = formatValue(axis.sheet.graphicsContext, value, p.format, chart.active);
        }

        String sizeStr = formatValue(chart.graphicsContext, p.secondaryValue, format, chart.active);
        if (linkedFormat) {
            sizeStr = formatValue(p.context.graphicsContext, p.secondaryValue, p.textStyle, chart.active);
        }

        // An error point shows its error text in place of the value.
        if (p.hasError) {
            axisValue = StringUtils.toStr(p.errorValue);
        }

        String separator = label.getSeparator();
        app.geometry.SizedFont font = label.chart.getClip();
        int fontFamily = label.spacing;
        int fontStyle = ChartDrawUtils.toAlignment(label.levels);
        int fontSize = ChartDrawUtils.toAlignment(label.columns);
        Size background = new Size(0, 0);
        if (label.editable) {
            background = new Size(label.getFontSize(), label.getWidth());
        }

        String text;
        // The parts appear in the order series name, category, value, size. The separator goes
        // only between parts, never before the first one.
        if (label.getText() == null) {
            if (label.showTitle) {
                text = android.support.v4.media.a_2.d("", seriesName);
            } else {
                text = "";
            }
            if (label.multiLine) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, categoryStr);
            }
            if (label.clipped) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, axisValue);
            }
            if (label.highlighted) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, sizeStr);
            }
        } else {
            text = label.getText();
        }
        // The text is measured before the empty check, against the given width and half the chart
        // height.
        IntSize size = ChartDrawUtils.measureText(g, text, fontFamily, font,
                new Size(width, chart.getHeight() * 0.5F), fontStyle, fontSize);
        if ("".equals(text)) return new Size(0, 0);

        // A legend key widens the label but leaves its height unchanged.
        if (label.editable) {
            return new Size(size.width + background.width, size.height);
        }
        return new Size(size.width, size.height);

    }

    /**
     * Sets minValue[0] and maxValue[0] to the X range of the visible points, widened by the
     * trendline's backward and forward forecast (minOffset, maxOffset). Null or hidden points are
     * skipped. With no visible points the range becomes 0 to 0 before the forecast is added.
     */
    public static void computeValueRange(ChartItem serie, ChartSeries axis, double[] minValue, double[] maxValue) {
        minValue[0] = Integer.MAX_VALUE;
        maxValue[0] = Integer.MIN_VALUE;
        SliceList deck = serie.seriesList;
        double value;
        boolean isFirst = true;
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i) == null || deck.get(i).hidden) continue;
            value = deck.get(i).startX;
            if (isFirst) {
                minValue[0] = value;
                maxValue[0] = value;
                isFirst = false;
            }
            if (value < minValue[0]) minValue[0] = value;
            if (value > maxValue[0]) maxValue[0] = value;
        }
        if (isFirst) minValue[0] = maxValue[0] = 0;
        // widen the range by the trendline's backward and forward forecast
        minValue[0] -= axis.minOffset;
        maxValue[0] += axis.maxOffset;
    }

    /**
     * Positions the axis title beside the plot. Axis type 1 flips the side. Otherwise the margin
     * is added unless labelPosition is 3, and max is used for the offsets.
     */
    public static void placeAxisLabels(ChartAxis2 axis, IntRect axisRect, boolean flipped, IntSize min, IntSize max, int labelMargin) {
        DiagramNode chart = axis.sheet;

        if (axis.axisType == 1) {
            flipped = !flipped;
        } else {
            if (axis.labelPosition != 3) {
                max.width += labelMargin;
            }
            min = max;
        }

        if (flipped) {
            IntSize axisLabelElement = axis.titleObj.view.bounds.getSize();
            FloatPoint basePoint = getRotatedRectPoint(chart);
            // The title goes on the left when the base point is left of the plot centre. On the
            // right it is placed only when the remaining width fits the title.
            if (basePoint.xCoord < chart.style.centerY()) {
                axis.titleObj.view.bounds.left = (int) ((axis.labelPosition == 3 ? basePoint.xCoord : basePoint.xCoord - min.width) - axisLabelElement.width);
            } else if ((int) (axisRect.left + axisRect.width - basePoint.xCoord) >= axisLabelElement.width) {
                axis.titleObj.view.bounds.left = (int) (axis.labelPosition == 3 ? basePoint.xCoord : basePoint.xCoord + min.width);
            } else {
                // there is not enough space to place the label
                return;
            }
            axis.titleObj.view.bounds.top = (int) (basePoint.yCoord - chart.style.thickness / 2.0F - axisLabelElement.height / 2);
        } else {
            FloatPoint[] rectPoints = getRotatedRectPoints(chart);

            if (rectPoints[0].yCoord == rectPoints[1].yCoord) {
                if (chart.lineWidth >= 0) {
                    axis.titleObj.view.bounds.left = (int) ((rectPoints[0].xCoord + rectPoints[1].xCoord) / 2 - axis.titleObj.view.bounds.width / 2);
                }
            } else {
                // Rotations of 45 to 90 degrees and 225 to 270 degrees put the title to the left
                // of the rotated edge. Other rotations put it to the right.
                if (chart.rotation % 360 >= 45 && chart.rotation % 360 < 90 ||
                        chart.rotation % 360 >= 225 && chart.rotation % 360 < 270) {
                    axis.titleObj.view.bounds.left = (int) (Math.abs(rectPoints[0].xCoord + rectPoints[1].xCoord) / 2 - axis.titleObj.view.bounds.width - computeRotatedOffset(chart, min));
                } else {
                    axis.titleObj.view.bounds.left = (int) ((Math.abs(rectPoints[0].xCoord + rectPoints[1].xCoord) / 2) + computeRotatedOffset(chart, min));
                }
                axis.titleObj.view.bounds.top = (int) (Math.abs(rectPoints[0].yCoord + rectPoints[1].yCoord) / 2);
            }
        }
    }
    public static final int[] drawableContainerAttrs = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final NamedConstant undefinedConstant = new NamedConstant(13, "UNDEFINED");
    /**
     * Exact double powers of ten from 10^0 to 10^19, indexed by the exponent.
     */
    public static final double[] powersOfTen = {1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 1.0E8d, 1.0E9d, 1.0E10d, 1.0E11d, 1.0E12d, 1.0E13d, 1.0E14d, 1.0E15d, 1.0E16d, 1.0E17d, 1.0E18d, 1.0E19d};

    /**
     * Draws the trendline label for each enabled series whose coefficients are all non-NaN. With
     * no custom text, the label is built from the equation and R² parts. Custom text is drawn as
     * rich text, or as plain measured text when the rich text is empty.
     */
    public static void drawTrendlineEquations(AbstractCanvas canvas, ChartItem chartItem) {
        // Chart types 6-8 place the label centred below the anchor instead of to its left.
        boolean vertical = chartItem.typeCode == 6 || chartItem.typeCode == 7 || chartItem.typeCode == 8;
        for (int seriesIndex = 0; seriesIndex < chartItem.plotArea.size(); seriesIndex++) {
            ChartSeries s = chartItem.plotArea.getChart(seriesIndex);
            if (!s.line.isEnabled()) {
                continue;
            }
            double[] values = s.coefficients;
            // A single NaN coefficient skips the whole series, so no partial equation is ever
            // drawn.
            if (allNotNaN(values)) {
                String numStr;
                if (s.label.getText() == null) {
                    ArrayList<String> listA = new ArrayList<>();
                    ArrayList<String> listB = new ArrayList<>();
                    if (s.showEquation) {
                        DiagramNode context = chartItem.context;
                        boolean isGeneralFormat;
                        // A blank or "General" number format falls back to four decimals. It then
                        // goes through the general-format cleanup below.
                        if (!"".equals(s.label.getName()) && !(numStr = s.label.getName()).toLowerCase().equals("general")) {
                            isGeneralFormat = false;
                        } else {
                            isGeneralFormat = true;
                            numStr = "0.0000";
                        }
                        String[] formatted = new String[values.length];
                        int j = 0;
                        while (j < values.length) {
                            // Coefficients are formatted as absolute values; the sign is added
                            // separately by each equation template.
                            formatted[j] = StreamCopier.format(context.graphicsContext, Math.abs(values[j]), numStr);
                            if (isGeneralFormat) {
                                double d2 = ArrayUtils.parse(formatted[j], context.graphicsContext);
                                // A value that rounds to zero at four decimals is shown in
                                // scientific notation instead, so small coefficients do not show
                                // as 0.
                                if (d2 == 0.0d) {
                                    formatted[j] = NumberFormatter.format(Math.abs(values[j]), "0.00E+00");
                                    String[] split = app.util.StringUtil.split('E', formatted[j]);
                                    if (split.length > 1) {
                                        // Trailing zeros are trimmed from the mantissa only; the
                                        // exponent part is re-appended unchanged.
                                        formatted[j] = stripTrailingZeros(split[0]) + "E";
                                        for (int k = 1; k < split.length; k++) {
                                            formatted[j] = formatted[j] + split[k];
                                        }
                                    }
                                } else if (Math.abs(d2) >= 1000000.0d) {
                                    formatted[j] = NumberFormatter.format(Math.abs(values[j]), "0E+00");
                                    String[] split2 = app.util.StringUtil.split('E', formatted[j]);
                                    if (split2.length > 1) {
                                        formatted[j] = stripTrailingZeros(split2[0]) + "E";
                                        for (int idx = 1; idx < split2.length; idx++) {
                                            formatted[j] = formatted[j] + split2[idx];
                                        }
                                    }
                                } else {
                                    formatted[j] = stripTrailingZeros(formatted[j]);
                                }
                            }
                            j++;
                        }
                        // Each trendType reads a fixed set of coefficient indexes: 0 and 5 use [0]
                        // and [1], 1 and 2 use [0] and [1], and 4 uses [0]..[2]. A shorter
                        // coefficients array would throw. Any other type adds nothing to listA.
                        switch (s.type) {
                            case 0:
                                String aligned = "y =  -";
                                // The leading minus is written separately, because formatted
                                // values are always absolute.
                                if (!(values[1] < 0.0d)) {
                                    aligned = "y = ";
                                }
                                StringBuilder prefixParts;
                                // A coefficient with magnitude exactly 1 is left out, so the
                                // output reads "y = e..." and not "y = 1e...".
                                if (Math.abs(values[1]) == 1.0d) {
                                    prefixParts = android.support.v4.media.b_2.i(aligned);
                                } else {
                                    prefixParts = android.support.v4.media.b_2.i(aligned);
                                    prefixParts.append(formatted[1]);
                                }
                                // Case 0 puts the exponent "x" in listA[1], which is drawn smaller
                                // and raised as a superscript below.
                                AxisLayout.addAndGetIndex(prefixParts.append("e").toString(), listA);
                                String signed = " -";
                                if (!(values[0] < 0.0d)) {
                                    signed = "";
                                }
                                StringBuilder xPart;
                                if (Math.abs(values[0]) == 1.0d) {
                                    xPart = android.support.v4.media.b_2.i(signed);
                                } else {
                                    xPart = android.support.v4.media.b_2.i(signed);
                                    xPart.append(formatted[0]);
                                }
                                xPart.append("x");
                                AxisLayout.addAndGetIndex(xPart.toString(), listA);
                                break;
                            case 1:
                                String shaft = "y =  -";
                                if (!(values[0] < 0.0d)) {
                                    shaft = "y = ";
                                }
                                StringBuilder lineEq;
                                if (Math.abs(values[0]) == 1.0d) {
                                    lineEq = android.support.v4.media.b_2.i(shaft);
                                } else {
                                    lineEq = android.support.v4.media.b_2.i(shaft);
                                    lineEq.append(formatted[0]);
                                }
                                String lineText = lineEq.append("x").toString();
                                // A zero intercept adds no " + 0" term.
                                if (values[1] != 0.0d) {
                                    if (values[1] > 0.0d) {
                                        lineText = androidx.recyclerview.widget.n_2.f(lineText, " + ").toString();
                                    } else if (values[1] < 0.0d) {
                                        lineText = androidx.recyclerview.widget.n_2.f(lineText, " - ").toString();
                                    }
                                    StringBuilder withIntercept = android.support.v4.media.b_2.i(lineText);
                                    withIntercept.append(formatted[1]);
                                    lineText = withIntercept.toString();
                                }
                                AxisLayout.addAndGetIndex(lineText, listA);
                                break;
                            case 2:
                                String head = "y =  -";
                                if (!(values[0] < 0.0d)) {
                                    head = "y = ";
                                }
                                StringBuilder lnEq;
                                if (Math.abs(values[0]) == 1.0d) {
                                    lnEq = androidx.recyclerview.widget.n_2.f(head, "Ln(x)");
                                } else {
                                    lnEq = android.support.v4.media.b_2.i(head);
                                    lnEq.append(formatted[0]);
                                    lnEq.append("Ln(x)");
                                }
                                String lnText = lnEq.toString();
                                if (values[1] != 0.0d) {
                                    if (values[1] > 0.0d) {
                                        lnText = androidx.recyclerview.widget.n_2.f(lnText, " + ").toString();
                                    } else if (values[1] < 0.0d) {
                                        lnText = androidx.recyclerview.widget.n_2.f(lnText, " - ").toString();
                                    }
                                    StringBuilder lnIntercept = android.support.v4.media.b_2.i(lnText);
                                    lnIntercept.append(formatted[1]);
                                    lnText = lnIntercept.toString();
                                }
                                AxisLayout.addAndGetIndex(lnText, listA);
                                break;
                            case 4:
                                // Case 4 puts "x" and the "2" superscript into listA[0..1] only
                                // when the x² coefficient is non-zero. The remaining terms then
                                // become listA[0] if that coefficient is zero.
                                if (values[0] != 0.0d) {
                                    String head2 = "y =  -";
                                    if (!(values[0] < 0.0d)) {
                                        head2 = "y = ";
                                    }
                                    StringBuilder quadA;
                                    if (Math.abs(values[0]) == 1.0d) {
                                        quadA = android.support.v4.media.b_2.i(head2);
                                    } else {
                                        quadA = android.support.v4.media.b_2.i(head2);
                                        quadA.append(formatted[0]);
                                    }
                                    // The "2" element is what the layout draws raised in the
                                    // smaller font.
                                    AxisLayout.addAndGetIndex(quadA.append("x").toString(), listA);
                                    AxisLayout.addAndGetIndex("2", listA);
                                }
                                String quadText;
                                if (values[1] != 0.0d) {
                                    String sign;
                                    if (values[1] < 0.0d) {
                                        sign = " - ";
                                    } else {
                                        sign = " + ";
                                    }
                                    StringBuilder quadB;
                                    if (Math.abs(values[1]) == 1.0d) {
                                        quadB = android.support.v4.media.b_2.i(sign);
                                    } else {
                                        quadB = android.support.v4.media.b_2.i(sign);
                                        quadB.append(formatted[1]);
                                    }
                                    quadText = quadB.append("x").toString();
                                } else {
                                    quadText = "";
                                }
                                if (values[2] != 0.0d) {
                                    if (values[2] > 0.0d) {
                                        quadText = androidx.recyclerview.widget.n_2.f(quadText, " + ").toString();
                                    } else if (values[2] < 0.0d) {
                                        quadText = androidx.recyclerview.widget.n_2.f(quadText, " - ").toString();
                                    }
                                    StringBuilder quadC = android.support.v4.media.b_2.i(quadText);
                                    quadC.append(formatted[2]);
                                    quadText = quadC.toString();
                                }
                                AxisLayout.addAndGetIndex(quadText, listA);
                                break;
                            case 5:
                                String head3 = "y =  -";
                                if (!(values[1] < 0.0d)) {
                                    head3 = "y = ";
                                }
                                StringBuilder poly;
                                if (Math.abs(values[1]) == 1.0d) {
                                    poly = android.support.v4.media.b_2.i(head3);
                                } else {
                                    poly = android.support.v4.media.b_2.i(head3);
                                    poly.append(formatted[1]);
                                }
                                AxisLayout.addAndGetIndex(poly.append("x").toString(), listA);
                                String tail = " -";
                                if (!(values[0] < 0.0d)) {
                                    tail = "";
                                }
                                StringBuilder polyB = android.support.v4.media.b_2.i(tail);
                                polyB.append(formatted[0]);
                                // Case 5 writes the constant after the superscript, but always
                                // includes it, even when its magnitude is 1.
                                AxisLayout.addAndGetIndex(polyB.toString(), listA);
                                break;
                        }
                    }
                    if (s.showRSquared) {
                        // R² is always split as "R", "2", "= value", so the bottom-line code can
                        // index listB[0..2] without checking the size.
                        AxisLayout.addAndGetIndex("R", listB);
                        AxisLayout.addAndGetIndex("2", listB);
                        boolean isGeneral2;
                        String format;
                        if (!"".equals(s.label.getName()) && !(format = s.label.getName()).toLowerCase().equals("general")) {
                            isGeneral2 = false;
                        } else {
                            isGeneral2 = true;
                            format = "0.0000";
                        }
                        String formattedR2 = StreamCopier.format(chartItem.context.graphicsContext, s.rSquared, format);
                        if (isGeneral2) {
                            if (ArrayUtils.parse(formattedR2, chartItem.context.graphicsContext) == 0.0d) {
                                formattedR2 = NumberFormatter.format(s.rSquared, "0.00E+00");
                                String[] parts = app.util.StringUtil.split('E', formattedR2);
                                if (parts.length > 1) {
                                    formattedR2 = stripTrailingZeros(parts[0]) + "E";
                                    for (int idx2 = 1; idx2 < parts.length; idx2++) {
                                        formattedR2 = android.support.v4.media.b_2.i(formattedR2).append(parts[idx2]).toString();
                                    }
                                }
                            } else {
                                formattedR2 = stripTrailingZeros(formattedR2);
                            }
                        }
                        AxisLayout.addAndGetIndex(" = " + formattedR2, listB);
                    }
                    String topLine = "";
                    for (int i = 0; i < listA.size(); i++) {
                        topLine = android.support.v4.media.b_2.i(topLine).append(listA.get(i)).toString();
                    }
                    String bottomLine = "";
                    for (int i = 0; i < listB.size(); i++) {
                        bottomLine = android.support.v4.media.b_2.i(bottomLine).append(listB.get(i)).toString();
                    }
                    // Nothing is drawn when both lines are empty, for example when neither the
                    // equation nor R² is requested.
                    if ("".equals(topLine) && "".equals(bottomLine)) {
                        continue;
                    }
                    AxisLabel label = s.label;
                    label.overrideText = androidx.activity.n_2.f(topLine, "\n", bottomLine);
                    FontInfo font = label.chart.getClip().fontInfo;
                    // Superscripts use 70% of the label's font size.
                    float smallSize = label.chart.getClip().getFontSize() * 0.7f;
                    app.geometry.SizedFont smallFont = new app.geometry.SizedFont(font, smallSize);
                    Size topSize = new Size(0.0f, 0.0f);
                    if (listA.size() > 0) {
                        // A single part is measured as one run. Multiple parts are measured as
                        // normal, superscript, and then normal text, and only the first part's
                        // height counts.
                        if (listA.size() == 1) {
                            topSize = canvas.measureText(topLine, label.chart.getClip());
                        } else {
                            Size partA = canvas.measureText(listA.get(0), label.chart.getClip());
                            topSize.width += partA.width;
                            topSize.height += partA.height;
                            partA = canvas.measureText(listA.get(1), smallFont);
                            topSize.width += partA.width;
                            if (listA.size() > 2) {
                                Size partB = canvas.measureText(listA.get(2), label.chart.getClip());
                                topSize.width += partB.width;
                            }
                        }
                    }
                    float bottomHeight;
                    float bottomWidth;
                    if (listB.size() > 0) {
                        Size partA = canvas.measureText(listB.get(0), label.chart.getClip());
                        bottomWidth = partA.width + 0.0f;
                        bottomHeight = partA.height + 0.0f;
                        bottomWidth += canvas.measureText(listB.get(1), smallFont).width;
                        bottomWidth += canvas.measureText(listB.get(2), label.chart.getClip()).width;
                    } else {
                        bottomHeight = 0.0f;
                        bottomWidth = 0.0f;
                    }
                    // A quarter of the line height is added when there is a superscript, giving
                    // the raised part room above the baseline.
                    float offset = topSize.height / 4.0f;
                    if (listA.size() > 1) {
                        topSize.height += offset;
                    }
                    float bottomOffset = bottomHeight / 4.0f;
                    if (listB.size() > 1) {
                        bottomHeight += bottomOffset;
                    }
                    float rowWidth = topSize.width > bottomWidth ? topSize.width : bottomWidth;
                    float rowHeight = topSize.height + bottomHeight;
                    // By default the text box sits 8 px left of the anchor and is vertically
                    // centred on it. Vertical chart types put it 10 px below the anchor and centre
                    // it horizontally.
                    float textX = s.anchor.xCoord - rowWidth - 8.0f;
                    float textY = s.anchor.yCoord - (rowHeight / 2.0f);
                    Bounds textBounds = new Bounds(textX, textY, rowWidth, rowHeight);
                    if (vertical) {
                        float recenter = rowWidth / 2.0f;
                        textBounds = new Bounds(s.anchor.xCoord - recenter, s.anchor.yCoord + 10.0f, rowWidth, rowHeight);
                    }
                    label.chart.baseBounds = IntRect.fromFloatRect(textBounds);
                    label.chart.applyConstraints();
                    Bounds[] labelRect = {new Bounds(label.chart.bounds.left, label.chart.bounds.top, label.chart.bounds.width, label.chart.bounds.height)};
                    // The frame is clamped inside the series container before the background and
                    // border are painted, so both are drawn at the clamped position.
                    clampToBounds(labelRect, s.context);
                    Bounds frameRect = new Bounds(labelRect[0].x, labelRect[0].y, labelRect[0].width, labelRect[0].height);
                    // The painted frame is padded by 2 horizontally and 4 vertically, but the text
                    // is still placed from the unpadded rectangle.
                    frameRect.inflate(2.0f, 4.0f);
                    BorderPainter.paintRect(canvas, frameRect, label.chart.painter);
                    ChartDrawUtils.fillShape(canvas, frameRect, label.chart.renderer);
                    FloatPoint o = labelRect[0].getOrigin();
                    float centerShift = 0.0f;
                    float lineShift = 0.0f;
                    // Whichever line is narrower gets shifted by half the width difference, so the
                    // two lines are centred against each other.
                    if (topSize.width > bottomWidth) {
                        centerShift = (topSize.width - bottomWidth) / 2.0f;
                    } else {
                        lineShift = (bottomWidth - topSize.width) / 2.0f;
                    }
                    if (listA.size() > 0) {
                        if (listA.size() == 1) {
                            canvas.drawTextAt(topLine, label.chart.getClip(), new EmptyShader(label.chart.appearance), o);
                        } else {
                            o.xCoord += lineShift;
                            // The base text is drawn one offset lower, and then the superscript is
                            // drawn back at the top. This produces the raised exponent.
                            o.yCoord += offset;
                            canvas.drawTextAt(listA.get(0), label.chart.getClip(), new EmptyShader(label.chart.appearance), o);
                            Size partA = canvas.measureText(listA.get(0), label.chart.getClip());
                            o.xCoord += partA.width;
                            o.yCoord -= offset;
                            canvas.drawTextAt(listA.get(1), smallFont, new EmptyShader(label.chart.appearance), o);
                            if (listA.size() > 2) {
                                Size partB = canvas.measureText(listA.get(1), smallFont);
                                o.xCoord += partB.width;
                                o.yCoord += offset;
                                canvas.drawTextAt(listA.get(2), label.chart.getClip(), new EmptyShader(label.chart.appearance), o);
                            }
                        }
                    }
                    if (listB.size() > 0) {
                        o.xCoord = labelRect[0].x + centerShift;
                        // The R² line starts below the whole top block, lowered by its own
                        // quarter-height offset for the superscript.
                        o.yCoord = labelRect[0].y + topSize.height + bottomOffset;
                        canvas.drawTextAt(listB.get(0), label.chart.getClip(), new EmptyShader(label.chart.appearance), o);
                        Size partA = canvas.measureText(listB.get(0), label.chart.getClip());
                        o.xCoord += partA.width;
                        o.yCoord -= bottomOffset;
                        canvas.drawTextAt(listB.get(1), smallFont, new EmptyShader(label.chart.appearance), o);
                        if (listB.size() > 2) {
                            Size partB = canvas.measureText(listB.get(1), smallFont);
                            o.xCoord += partB.width;
                            o.yCoord += bottomOffset;
                            canvas.drawTextAt(listB.get(2), label.chart.getClip(), new EmptyShader(label.chart.appearance), o);
                        }
                    }
                    continue;
                }
                numStr = s.label.getText();
                if (s.label.elements.size() > 0) {
                    AxisLabel label = s.label;
                    s.context.getIndex();
                    s.context.getSize();
                    int maxWidth = label.chart.getMaxWidth();
                    int maxHeight = label.chart.getMaxHeight();
                    int anchorX = (int) s.anchor.xCoord;
                    int anchorY = (int) s.anchor.yCoord;
                    // Rich-text labels are sized by the frame's maximum width and height rather
                    // than by measuring the text.
                    IntRect textBounds = new IntRect(anchorX - maxWidth - 8, anchorY - maxHeight / 2, maxWidth, maxHeight);
                    if (vertical) {
                        int recenter2 = maxWidth / 2;
                        textBounds = new IntRect(anchorX - recenter2, anchorY + 10, maxWidth, maxHeight);
                    }
                    label.chart.baseBounds = textBounds;
                    label.chart.applyConstraints();
                    // The layout width is the frame's maximum width, not the width after
                    // constraints, so the text wraps at the maximum.
                    Bounds drawRect = new Bounds(label.chart.bounds.left, label.chart.bounds.top, label.chart.getMaxWidth(), label.chart.bounds.height);
                    MinMaxPair alignment = new MinMaxPair();
                    alignment.horizontalAlign = ChartDrawUtils.toAlignment(label.levels);
                    alignment.verticalAlign = ChartDrawUtils.toAlignment(label.columns);
                    DataFormat elements = label.elements;
                    app.geometry.SizedFont font = label.chart.getClip();
                    String text = label.getText();
                    int flags = ArrayUtils.flags;
                    boolean rightToLeft = app.text.StringUtil.isRtl(text);
                    new TextFlowLayout(drawRect, alignment, elements, font, rightToLeft).draw(canvas, label.chart.host.renderContext);
                } else if (!"".equals(numStr)) {
                    AxisLabel label = s.label;
                    float availableWidth = s.context.getIndex();
                    float availableHeight = s.context.getSize();
                    Size available = new Size(availableWidth, availableHeight);
                    // Plain custom text is measured within the container size so that wrapping and
                    // alignment match the drawn result.
                    IntSize size = ChartDrawUtils.measureText(canvas, numStr, label.spacing, label.chart.getClip(), available, ChartDrawUtils.toAlignment(label.levels), ChartDrawUtils.toAlignment(label.columns));
                    int anchorX = (int) s.anchor.xCoord;
                    int anchorY = (int) s.anchor.yCoord;
                    IntRect textBounds2 = new IntRect(anchorX - size.width - 8, anchorY - size.height / 2, size.width, size.height);
                    if (vertical) {
                        int recenter3 = size.width / 2;
                        textBounds2 = new IntRect(anchorX - recenter3, anchorY + 10, size.width, size.height);
                    }
                    label.chart.baseBounds = textBounds2;
                    label.chart.applyConstraints();
                    Bounds[] labelRect2 = {new Bounds(label.chart.bounds.left, label.chart.bounds.top, label.chart.bounds.width, label.chart.bounds.height)};
                    clampToBounds(labelRect2, s.context);
                    // Only vertical padding is added here, unlike the 2-pixel horizontal padding
                    // used for generated equations.
                    labelRect2[0].inflate(0.0f, 4.0f);
                    BorderPainter.paintRect(canvas, labelRect2[0], label.chart.painter);
                    ChartDrawUtils.fillShape(canvas, labelRect2[0], label.chart.renderer);
                    drawRotatedLabel(canvas, label.chart, IntRect.fromFloatRect(labelRect2[0]), numStr, label.spacing, label.chart.getClip(), label.chart.appearance, label.levels, label.columns);
                }
            }
        }
    }

    @Override
    public Object get() {
        List list = FeatureFlags.ENTRIES;
        return (int) RuntimeSettings.instance.get().value();
    }

    /**
     * Builds an HEVC codec string of the form "hvc1.<space><tier>.<compat
     * hex>.<H|L><level>[.XX...]". The space argument indexes columnLabels, so it must be 0..3. The
     * flags array needs at least 6 entries.
     */
    public static String buildHvcCodec(int space, int tier, int compat, int level, int[] flags, boolean high) {
        String tierCh = columnLabels[space];
        // 'H' is written when high is true and 'L' otherwise.
        char tierFlag = true == high ? 'H' : 'L';
        // Locale.US keeps the %d and %X output in ASCII digits whatever the device locale is.
        String head = String.format(Locale.US, "hvc1.%s%d.%X.%c%d", tierCh, tier, compat, tierFlag, level);

        StringBuilder out = new StringBuilder(head);
        // Trailing zero constraint bytes are omitted.
        int n = 6;
        // Scans back from index 5 and drops zero bytes. For example, flags {0x90,0,0,0,0,0} ends
        // with ".90", and all zeros add no suffix at all.
        while (n > 0) {
            int j = n - 1;
            if (flags[j] == 0) {
                n = j;
            } else {
                break;
            }
        }
        for (int k = 0; k < n; k++) {
            // Each kept byte is written as two uppercase hex digits, including zeros in the
            // middle, so {1,0,2,0,0,0} gives ".01.00.02".
            out.append(String.format(".%02X", Integer.valueOf(flags[k])));
        }
        return out.toString();
    }

    // Doubles a 128-bit block in GF(2^128): shift left by one bit, reducing with 0x87.
    public static byte[] multiplyByX(byte[] block) {
        // Only exact 16-byte blocks are accepted; any other length throws before any work is done.
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            byte carry = 0;
            if (i < 15) {
                carry = (byte) ((block[i + 1] >> 7) & 1);
            }
            // Doubling the byte and masking with 254 shifts it left by one and clears bit 0. The
            // top bit of the next byte then fills that bit, so the 16 bytes shift as one
            // big-endian value.
            r[i] = (byte) (((byte) ((block[i] + block[i]) & 254)) | carry);
        }
        // If the original top bit of block[0] was set, 0x87 is folded into the last byte.
        // Otherwise the mask is 0 and r[15] is unchanged.
        byte mask = (byte) (((byte) ((block[0] >> 7) & 135)) ^ r[15]);
        r[15] = mask;
        return r;
    }

    /**
     * A byte at -65 (0xBF) or below is a UTF-8 continuation byte in the range 0x80..0xBF, so this
     * returns false for those and true for everything else.
     */
    public static boolean isNotTrailByte(byte v) {
        return v > -65;
    }

    // Decodes a three-byte UTF-8 sequence, rejecting overlong forms and surrogates.
    public static void decodeUtf8ThreeByte(byte b1, byte b2, byte b3, char[] out, int outIdx) throws CodecException {
        // Accepts only when b2 and b3 are continuation bytes (signed value -65 or below, i.e.
        // 0x80..0xBF). A lead of 0xE0 (-32) also needs b2 of 0xA0 (-96) or more, which rejects
        // overlong forms; a lead of 0xED (-19) needs b2 below 0xA0, which rejects UTF-16
        // surrogates. The lead byte itself is not range-checked here.
        if (!isNotTrailByte(b2) && (b1 != -32 || b2 >= -96) && ((b1 != -19 || b2 < -96) && !isNotTrailByte(b3))) {
            // Takes the low 4 bits of the lead byte and 6 bits from each continuation byte. For
            // example, E2 82 AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
            out[outIdx] = (char) ((b1 & 15) << 12 | (b2 & 63) << 6 | (b3 & 63));
        } else {
            throw CodecException.invalid();
        }
    }

    public static boolean checkOrdering(int number, List<FloatPoint[]> left, List<FloatPoint[]> right) {
        if (left.size() <= number) {
            return true;
        }

        FloatPoint l_start = left.get(number - 1)[0];
        FloatPoint l_end = left.get(number)[0];

        FloatPoint r_start = right.get(number - 1)[0];
        FloatPoint r_end = right.get(number)[0];

        return l_start.yCoord <= r_start.yCoord && l_end.yCoord <= r_end.yCoord;
    }

    public static boolean isRedNegative(Object p_value, String p_numberFormat) {
        if (p_value == null) {
            return false;
        }

        if (p_numberFormat == null || "".equals(p_numberFormat)) {
            return false;
        }

        // A numeric value below zero is shown in red when the number format contains "[red]".
        int l_category_id = AttributeReader.getTypeCode(p_value.getClass());
        if (l_category_id == 14 || l_category_id == 9) {
            if (p_numberFormat.toLowerCase().indexOf("[red]") > 0) {
                if (ConversionUtils.toDouble(p_value) < 0) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    public static boolean equalsCollated(String a, String b) {
        return app.util.StringUtil.compare(a, b, true) == 0;
    }

    public static boolean computeBounds(List<FloatPoint[]> left, List<FloatPoint[]> right, int number, FloatPoint[][] output) {
        output[0] = new FloatPoint[2];

        if (left.size() <= number) {
            return false;
        }

        FloatPoint l_start = left.get(number - 1)[0];
        FloatPoint l_end = left.get(number)[0];

        FloatPoint r_start = right.get(number - 1)[0];
        FloatPoint r_end = right.get(number)[0];

        FloatPoint[] points = new FloatPoint[]{null};
        final boolean intersection = intersectSegments(l_start, l_end, r_start, r_end, points);

        // Repeat with the second point of each pair.
        l_start = left.get(number - 1)[1];
        l_end = left.get(number)[1];
        r_start = right.get(number - 1)[1];
        r_end = right.get(number)[1];
        FloatPoint[] points2 = new FloatPoint[]{null};
        intersectSegments(l_start, l_end, r_start, r_end, points2);

        app.util.StringUtils.checkNotNull(output[0]);
        output[0][0] = points[0];
        output[0][1] = points2[0];

        return intersection;
    }

    public static boolean allNotNaN(double[] points) {
        if (points == null) {
            return false;
        }

        for (double d : points) {
            if (Double.isNaN(d)) {
                return false;
            }
        }

        return true;
    }

    public static double[] smoothSeries(double[] fx, double[] fy, boolean closed, double interpolate_k, double[] last_intepolation) {
        double[][] input = new double[fx.length][];
        for (int i = 0; i < fx.length; i++) {
            input[i] = new double[]{fy[i]};
        }

        Object[][] result;

        if (closed) {
            for (int i = 0; i < fx.length; i++) {
                fx[i] -= interpolate_k;
            }
            result = Regression.fitFixedIntercept(fx, input);
        } else {
            result = Regression.fit(fx, input);
        }

        final int length = result[0].length;
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            output[i] = (Double) result[0][i];
            if ((i == length - 1) && closed) {
                output[i] = interpolate_k;
            }
        }

        last_intepolation[0] = (Double) result[2][0];
        return output;
    }

    @Override
    public int valueToIndex(double value) {
        return (int) (value * 100);
    }

    public static int powerOfTenIndex(double p_number1) {
        double m = p_number1 < 0 ? -p_number1 : p_number1;
        int index = Arrays.binarySearch(ChartUtils.powersOfTen, m);

        // Proper index is found and returned.

        if (index > -1) {
            index = index + 1;
            return index;
        }

        // Not an exact power of ten: return the insertion point.
        return -index - 1;
    }

    public static boolean containsInt(int value, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            if (((Integer) list.get(i)).intValue() == value) {
                return true;
            }
        }
        return false;
    }

    public static int byteSizeOf(int itemSize) {
        switch (itemSize) {
            case 6:
            case 9:
            case 17:
            case 18:
            case 21:
            case 24:
            case 27:
            case 28:
            case 31:
            case 34:
            case 53:
            case 56:
                return 4;
            case 12:
            case 13:
                return 8;
            case 14:
                return 4;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                return 8;
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return 4;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return 8;
            default:
                return 1;
        }
    }

    public static double parseNumber(String p_number) {
        return parseDouble(p_number, PlatformInfo.defaultLocale); // parse text as a number with the default locale
    }

    public static void applyRc4(CipherHandle handle, byte[] input, int inputCount, byte[] result, int nMaxResultLen) {
        if (handle == null) {
            return;
        }

        CallbackHolder cipher = (CallbackHolder) handle.holder;
        if (cipher.target == CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR && cipher.listener != CipherDirection.rtl_Cipher_DirectionInvalid) {
            rc4Crypt((Rc4State) handle.state, input, 0, inputCount, result, 0, nMaxResultLen);
        }
    }

    /**
     * Encrypts/decrypts data with the stream cipher ARCFOUR held by the handle.
     *
     * @param handle       the handle of the cipher
     * @param input        the input
     * @param inputPos     start of the input
     * @param nSourceSize  the input length
     * @param result       the output
     * @param resultPos2   start of the output
     * @param nOutputSize  length of output
     * @return 2 without a handle, 3 for another algorithm, 4 for an invalid direction,
     * else the result of {@link #rc4Crypt}.
     */
    public static int applyRc4Checked(CipherHandle handle, byte[] input, int inputPos, int nSourceSize, byte[] result, int resultPos2, int nOutputSize) {
        if (handle == null) {
            return 2;
        }

        CallbackHolder cipher = (CallbackHolder) handle.holder;
        if (cipher.target != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR) {
            return 3;
        }

        if (cipher.listener == CipherDirection.rtl_Cipher_DirectionInvalid) {
            return 4;
        }

        return rc4Crypt((Rc4State) handle.state, input, inputPos, nSourceSize, result, resultPos2, nOutputSize);
    }

    // Returns 1 on success, 2 for a missing buffer, 6 for a bad length.
    public static int rc4Crypt(Rc4State context, byte[] input, int inputPos, int nSourceSize, byte[] result, int resultPos2, int nOutputSize) {
        if (input == null || result == null) {
            return 2;
        }

        if (nSourceSize <= 0 || nSourceSize > nOutputSize) {
            return 6;
        }

        int round = nSourceSize;
        int x = context.i;
        int y = context.j;

        int[] state = context.state;

        while (round-- > 0) {
            x = (x + 1) % 256;

            int tx = state[x];
            y = (y + tx) % 256;

            context.i = x;
            context.j = y;

            state[x] = state[y];
            state[y] = tx;

            tx = (state[x] + tx) % 256;

            result[resultPos2++] = (byte) ((input[inputPos++] & 0xFF) ^ (state[tx] & 0xFF));
        }

        return 1;
    }

    /**
     * Checks if an argument is true and throws an {@link
     * IllegalArgumentException} if not.
     *
     * @param message description of the argument check
     * @param argument argument to check
     * @exception IllegalArgumentException if <code>argument</code> is
     * <code>false</code>
     */
    public static void checkArgument(String message, boolean argument) {
        if (!argument) {
            throw new IllegalArgumentException(message);
        }
    }

    public static app.render.Color2 coerceRed(Object p_value, String p_numberFormat, app.render.Color2 p_color) {
        if (p_value == null) {
            return p_color;
        }

        if (p_numberFormat == null || "".equals(p_numberFormat)) {
            return p_color;
        }

        // A numeric value below zero is shown in red when the number format contains "[red]".
        int l_category_id = AttributeReader.getTypeCode(p_value.getClass());
        if (l_category_id == 14 || l_category_id == 9) {
            if (p_numberFormat.toLowerCase().indexOf("[red]") > 0) {
                if (ConversionUtils.toDouble(p_value) < 0) {
                    return app.render.Color2.red();
                }

                return p_color;
            }
        }

        return p_color;
    }

    /**
     * @throws  NullPointerException if the argument is <code>null</code>.
     */
    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }

    public static void decrementDepth() {
        if (counter > 0) {
            counter--;
        }
    }

    @Override
    public String resolve(String scope, String name) {
        return null;
    }

    public static String joinPath(List parts) {
        if (parts.isEmpty()) {
            return "/";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (String part : (List<String>) parts) {
            if (!first) {
                sb.append("/");
            }
            first = false;
            sb.append(part);
        }

        return sb.toString();
    }

    public static int murmurMix(int value) {
        return Integer.rotateLeft(value * 0xcc9e2d51, 15) * 0x1b873593;
    }

    public static ArrayList splitPath(String path) {
        ArrayList parts = new ArrayList();

        String[] tokens = path.split("/", -1);

        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].isEmpty()) {
                parts.add(tokens[i]);
            }
        }

        return parts;
    }

    @Override
    public void release(Object target) {
        ((Disposable) target).dispose();
    }

    @Override
    public final void onEvent(Object target) {
        release(target);
    }

    public static int nextLevel(int level) {
        switch (level) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            default:
                return 0;
        }
    }

    /**
     * Return an "avc1" codec string built from profile and level settings.
     *
     * @param profile     avcC profile value
     * @param compat      avcC profile compatibility constraint byte
     * @param level       avcC level value
     * @return codec parameter string
     */
    public static String avcCodecString(int profile, int compat, int level)
    {
        return String.format("avc1.%02X%02X%02X", profile, compat, level);
    }

    public static void writeSurrogatePair(byte b1, byte trailing1, byte trailing2, byte trailing3, char[] dest, int destIndex) throws CodecException
    {
        if (!isNotTrailByte(trailing1)
                && (((trailing1 + 0x70) + (b1 << 28)) >> 30) == 0
                && !isNotTrailByte(trailing2)
                && !isNotTrailByte(trailing3)) {

            int cp = ((b1 & 0x07) << 18)
                    | ((trailing1 & 0x3f) << 12)
                    | ((trailing2 & 0x3f) << 6)
                    | (trailing3 & 0x3f);

            dest[destIndex++] = (char)(0xd7c0 + (cp >>> 10));
            dest[destIndex] = (char)(0xdc00 + (cp & 0x3ff));
            return;
        }

        throw CodecException.invalidUtf8();
    }

    @Override
    public Object createKey(KeyDescriptor descriptor) throws GeneralSecurityException {
        KeyParams jcaParams = (KeyParams) descriptor;
        return new KeyAdapter(jcaParams);
    }

    @Override
    public Object onComplete(LazyValue lazy) {
        return lazy.result();
    }

    @Override
    public Object createBuilder() {
        return new ValueBuilder<>();
    }
}

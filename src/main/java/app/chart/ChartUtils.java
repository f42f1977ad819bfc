package app.chart;

import app.draw.ChartDrawUtils;
import app.draw.ImageMetrics;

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
import app.render.LabelStyle;
import app.render.CellStyle;
import app.render.ChartAxis2;
import app.render.ListAccess;
import app.render.Renderer;
import app.render.TreeNode2;
import app.render.ValueIndexer;

import java.util.ArrayList;
import app.ads.di.Flag;
import app.ads.di.LabelMarker;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.StateTracker;
import app.ads.di.ChangeTracker;
import app.ads.di.ShortPool;

import app.internal.NamedConstant;

import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.FontSpec;
import app.geometry.IntRect;
import app.geometry.Bounds;
import app.callback.Measurable;
import app.callback.Callback;

import app.format.FormatCache;
import app.listener.ChangeListener;
import app.format.ValueFormatter;

import app.paint.BorderPainter;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder,
        Measurable, Callback {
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
    public static final ChartUtils QUATERNARY = new ChartUtils();

    public static void drawPolyline(AbstractCanvas canvas, ChartItem chartItem, ArrayList points, ArrayList seriesIds,
            ArrayList missingIds, float start, boolean filled, Renderer stroke,
            ArrayList pointCells, ChartAxis2 axis, IntRect areaBounds) {
        for (int i = 0; i < points.size(); i++) {
            FloatPoint fp = (FloatPoint) points.get(i);
            CellModel sc = chartItem.seriesList.getCell((Integer) seriesIds.get(i));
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
            if (chartItem.seriesList.getItemAt(0) != null) {
                AxisLayout.addAndGetIndex(new Object[]{chartItem.getIndex(), 0, fp3, axis}, pointCells);
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                FloatPoint fp2 = (FloatPoint) points.get(i);
                // Points listed in missingIds get no anchor. A label anchor sits halfway between
                // the point and the baseline.
                if (!containsInt(i, missingIds) && chartItem.seriesList.getItemAt(i) != null) {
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
                        canvas.strokePolyline(ChartDrawUtils.createStroke(chartItem.barFormat), fps);
                    } finally {
                        f.close();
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
        if (ArrayUtils.isEmpty(bounds)) {
            return;
        }
        canvas.save();
        canvas.setClipRect(bounds);
        for (int i = 0; i < chartItem.plotArea.seriesCount(); i++) {
            ChartSeries s = chartItem.plotArea.getSeries(i);
            if (!s.style.isVisible()) {
                continue;
            }
            int seriesType = s.seriesType;
            // Type 0 falls through to the sampled-curve branch, as types 2, 4 and 5 do. Type 1
            // draws a straight segment and type 3 draws one point per cell. Every other type is
            // skipped.
            if (seriesType != 0) {
                if (seriesType == 1) {
                    // straight line between both ends of the series' value range
                    if (!allNotNaN(s.dataValues) || !s.style.isVisible()) {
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
                    double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueStart) : vAxis.valueStart;
                    double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueEnd) : vAxis.valueEnd;
                    double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                    double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                    double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueEnd) : hAxis.valueEnd;
                    double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueStart) : hAxis.valueStart;
                    // For axis kind 2 the major unit is rescaled through DateUtils before it is
                    // used as the category interval.
                    if (hAxis.axisKind == 2) {
                        hInterval = DateUtils.scaledValue(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                    }
                    double span;
                    double startOffset;
                    double endOffset;
                    // In cross-between mode, and while dragging, the span grows by one interval
                    // and points shift by half an interval, which centres them in their
                    // categories. For example, with a range of 0..4 and an interval of 1 the span
                    // is 5, and value 0 sits at 0.5 of 5 of the width.
                    if (!hAxis.crossBetween && !context.dragging) {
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
                    double y1Offset = (valueAt(s, catStart) - base) / valueRange * bounds.height;
                    // Screen y grows downward, so a non-reversed axis subtracts the offset from
                    // the baseline.
                    double y1 = !vAxis.reversed ? baseline - y1Offset : baseline + y1Offset;
                    double x2Offset = endOffset * scale;
                    double x2 = hAxis.reversed ? bounds.left + bounds.width - x2Offset : bounds.left + x2Offset;
                    double y2Offset = (valueAt(s, catEnd) - base) / valueRange * bounds.height;
                    double y2 = !vAxis.reversed ? baseline - y2Offset : baseline + y2Offset;
                    float y1s = (float) y1;
                    float x2s = (float) x2;
                    float y2s = (float) y2;
                    ChartDrawUtils.drawStyledLine(canvas, (float) x1, y1s, x2s, y2s, s.style);
                    // The end of the segment is kept as the series' last point.
                    s.lastPoint = new FloatPoint(x2s, y2s);
                    continue;
                }
                if (seriesType != 2) {
                    if (seriesType == 3) {
                        // one point per cell of the series
                        if (!s.style.isVisible()) {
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
                        double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueStart) : vAxis.valueStart;
                        double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueEnd) : vAxis.valueEnd;
                        double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                        // This call is made only for its effects. The range it writes into the
                        // fresh arrays is discarded.
                        computeValueRange(chartItem, s, new double[]{0.0}, new double[]{0.0});
                        double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                        double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueEnd) : hAxis.valueEnd;
                        double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueStart) : hAxis.valueStart;
                        if (hAxis.axisKind == 2) {
                            hInterval = DateUtils.scaledValue(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                        }
                        double span = !hAxis.crossBetween && !context.dragging ? inHigh - inLow : inHigh - inLow + hInterval;
                        double scale = bounds.width / span;
                        ArrayList points = new ArrayList<>();
                        ArrayList cells = chartItem.seriesList.getAllCells();
                        // startIndex is 1-based, so it is shifted by one to get a 0-based list
                        // index. A startIndex of 0 would start at -1.
                        for (int k = s.startIndex - 1; k < cells.size(); k++) {
                            CellModel c = (CellModel) cells.get(k);
                            double[] valueHolder = {0.0};
                            // Hidden or missing cells add no point, so the line joins the
                            // neighbouring visible cells.
                            boolean missingValue = isHiddenPoint(k, s.startIndex, cells, valueHolder);
                            double value = valueHolder[0];
                            if (!missingValue) {
                                double xOffset;
                                if (!hAxis.crossBetween && !context.dragging) {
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
                        drawSeriesLine(canvas, points, s, false);
                        continue;
                    }
                    if (seriesType != 4 && seriesType != 5) {
                        continue;
                    }
                }
            }
            // curve sampled along the horizontal axis, one step per pixel
            if (allNotNaN(s.dataValues) && s.style.isVisible()) {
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
                double valLow = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueStart) : vAxis.valueStart;
                double valHigh = vAxis.logScale ? ArrayUtils.toLogValue(vAxis.valueEnd) : vAxis.valueEnd;
                double base = vAxis.logScale ? ArrayUtils.toLogValue(valAtZero) : valAtZero;
                double[] lowVal = {0.0};
                double[] highVal = {0.0};
                computeValueRange(chartItem, s, lowVal, highVal);
                double catStart = lowVal[0];
                double catEnd = highVal[0];
                double hInterval = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.majorUnit) : hAxis.majorUnit;
                double inHigh = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueEnd) : hAxis.valueEnd;
                double inLow = hAxis.logScale ? ArrayUtils.toLogValue(hAxis.valueStart) : hAxis.valueStart;
                if (hAxis.axisKind == 2) {
                    hInterval = DateUtils.scaledValue(chartItem.context.active, 1, hAxis.baseUnit, (int) hAxis.majorUnit, 0);
                }
                double span;
                if (!hAxis.crossBetween && !context.dragging) {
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
                    if (!hAxis.crossBetween && !context.dragging) {
                        offset = catStart - inLow;
                    } else {
                        offset = hInterval / 2.0 + (catStart - inLow);
                    }
                    double xOffset = offset * bounds.width / span;
                    double x1 = hAxis.reversed ? bounds.left + bounds.width - xOffset : bounds.left + xOffset;
                    double baseline = start;
                    double yOffset = (valueAt(s, catStart) - base) / (valHigh - valLow) * bounds.height;
                    double y1 = !vAxis.reversed ? baseline - yOffset : baseline + yOffset;
                    points.add(new FloatPoint((float) x1, (float) y1));
                }
                drawSeriesLine(canvas, points, s, true);
                // The last point is kept only when at least one sample was produced.
                if (points.size() > 0) {
                    s.lastPoint = (FloatPoint) ListAccess.getFromEnd(points, 1);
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
        CellModel sc = chartItem.seriesList.getCell(seriesIndex);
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
            locked = children.loaded;
            rows = children.dirty;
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
            cellContent = formatValue(context.graphics, cellValue, prefix, context.active);
            if (distribute) {
                cellContent = formatValue(context.graphics, cellValue, sc.label, context.active);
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
                cellContent = formatValue(context.graphics, shownValue, prefix, context.active);
                needsInversion = distribute ? isRedNegative(rawValue, prefix) : false;
            } else {
                needsInversion = false;
                cellContent = "";
            }
        } else {
            if (seriesIndex >= activeAxis.children.size()) {
                cellContent = "";
            } else {
                cellContent = formatValue(activeAxis.sheet.graphics, activeAxis.children.get(seriesIndex), prefix, context.active);
            }
            if (seriesIndex < activeAxis.children.size() && distribute) {
                needsInversion = isRedNegative(activeAxis.children.get(seriesIndex), prefix);
            } else {
                needsInversion = false;
            }
        }
        activeAxis = DateUtils.effectiveAxis(activeAxis);
        // The base value is brought back from log space on log axes. On linear axes it is scaled
        // by the title's power of ten; for example, a power of 3 turns 2.5 into 2500.
        double chartBaseVal = sc.width;
        if (activeAxis.logScale) {
            chartBaseVal = ArrayUtils.fromLogValue(chartBaseVal);
        }
        if (!activeAxis.logScale) {
            chartBaseVal *= Math.pow(10.0d, activeAxis.titleObj.getPower());
        }
        String valueText = formatValue(context.graphics, chartBaseVal, prefix, context.active);
        if (distribute) {
            valueText = formatValue(context.graphics, chartBaseVal, sc.format, context.active);
            badNumberFormat = isRedNegative(chartBaseVal, sc.format);
        } else {
            badNumberFormat = false;
        }
        // A cell marked as not available shows its error value in place of the number.
        String valueStr = sc.isNotAvailable() ? StringUtils.formatValue(sc.errorValue) : valueText;
        String secondaryText = formatValue(context.graphics, sc.secondaryValue, prefix, context.active);
        String paddingStr = distribute ? formatValue(context.graphics, Double.valueOf(sc.secondaryValue), sc.textStyle, context.active) : secondaryText;
        String padStr = axisLabel.getSeparator();
        FontSpec fgPen = axisLabel.chart.getOffset();
        Color2 bgBrush = axisLabel.chart.textColor;
        int rowIndex = axisLabel.spacing;
        int autoColor = axisLabel.levels;
        int alignment = axisLabel.columns;
        float manualHeight = axisLabel.getFontSize();
        float manualWidth = axisLabel.getWidth();
        int boxX = (int) bounds.left;
        int jpos = (int) bounds.top;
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
        // The box is stored on the chart's leftPort as a side effect, and the fill right after it
        // reuses that stored box.
        BorderPainter.paintRect(canvas, ImageMetrics.convert(axisLabel.chart.leftPort = new IntRect(boxX, boxY, boxWidth, boxHeight)), axisLabel.chart.active);
        ChartDrawUtils.fillShape(canvas, ImageMetrics.convert(axisLabel.chart.leftPort), axisLabel.chart.offsetObj);
        if (axisLabel.editable) {
            float left = bounds.left;
            float top = bounds.top;
            int markerType = chartItem.markerType;
            if (GridLayoutUtils.isBoxMarker(markerType)) {
                float f3;
                Bounds markerRect = new Bounds((int) (left + 0.5), (int) (manualWidth / 2.0F + top - manualHeight / 2.0F + 0.5), f3 = (int) (manualHeight + 0.5), f3);
                BorderPainter.paintRect(canvas, markerRect, chartItem.trendLines);
                ChartDrawUtils.fillShape(canvas, markerRect, chartItem.barFormat);
            } else {
                if (chartItem.barFormat.isVisible()) {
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
                        int sizeInPoints = (int) (markerSize * 72 / canvas.dpi);
                        float limit = 0.4F * manualWidth;
                        if (!(sizeInPoints <= limit)) {
                            float ratio = sizeInPoints / chartItem.context.zoom.getScale();
                            markerSize = (int) (((ratio > 1.0F ? 1.0F : ratio) + 1.0F) * limit * canvas.dpi / 72.0F + 0.5);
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
        drawRotatedLabel(canvas, axisLabel, new IntRect(ipos, jpos, iwidth, iheight), prefix, rowIndex, fgPen, needsInversion || badNumberFormat ? Color2.red() : bgBrush, autoColor, alignment);
    }
}

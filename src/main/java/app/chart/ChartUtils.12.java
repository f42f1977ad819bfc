package app.chart;

import drawing.ChartDrawUtils;

import app.util.StringUtils;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;

import cf.l_2;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.AxisLabel;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import render.DataSeries;
import app.render.DiagramNode;
import app.render.ItemGroup;
import render.ListAccess;
import app.render.Renderer;
import render.Series;
import render.SeriesLabels;
import app.render.SliceList;
import app.render.TreeNode2;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import kf.g1_2;
import kf.i1_2;
import kf.l0_2;
import kf.u0_2;
import kf.u_2;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import graphics.TextColor;
import events.Callback;
import events.Measurable;

import legend.LegendItem;

/**
 * Static helpers for laying out chart series, sizing data labels, computing value ranges and
 * placing axis titles. The attribute arrays hold Android attribute ids that are read in the order
 * listed.
 */
public final class ChartUtils implements ChartElement, Renderer, ChartComponent, LegendItem, ChartStateHolder, Callback, Measurable {
    public static int sharedValue;
    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
    public static final int[] ANIMATED_STATE_LIST_ATTRS = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final int[] STATE_ITEM_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] TRANSITION_ATTRS = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};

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

        int dim = series.getAxisGroup();
        ChartAxis2 catAxis, valAxis;
        // Axis group 1 uses the primary axis pair; any other value uses the secondary pair.
        if (dim == 1) {
            catAxis = chart.primaryCategoryAxis;
            valAxis = chart.primaryValueAxis;
        } else {
            catAxis = chart.secondaryCategoryAxis;
            valAxis = chart.secondaryValueAxis;
        }

        // date category axis: points are placed by the distance of their date from the axis minimum
        if (catAxis.axisType == 2) {
            ArrayList result = new ArrayList();
            ItemGroup rawItems = chart.series;
            rawItems.refresh();
            ChartItem nextPos = chart.series.findSeries(dim, 1);
            if (nextPos != null) {
                ArrayList rawValueList;
                if (dim == 1) {
                    catAxis = chart.primaryCategoryAxis;
                    valAxis = chart.primaryValueAxis;
                    rawValueList = chart.series.primaryCategories;
                } else {
                    catAxis = chart.secondaryCategoryAxis;
                    valAxis = chart.secondaryValueAxis;
                    rawValueList = chart.series.secondaryCategories;
                }

                // Categories are normalised for the chart's date mode before any offset is
                // measured from the axis minimum.
                rawValueList = AxisLayout.prepareCategories(rawValueList, chart.dateMode);
                float zeroY;
                // Y of value zero. For example, with max 100, min -50, height 150 and top 10,
                // zeroY is 100 / 150 * 150 + 10 = 110. A reversed axis mirrors this inside the
                // bounds.
                if (!valAxis.reversed) {
                    zeroY = (float) valAxis.max / (float) (valAxis.max - valAxis.min) * bounds.height + bounds.top;
                } else {
                    zeroY = bounds.top + bounds.height - (float) valAxis.max / (float) (valAxis.max - valAxis.min) * bounds.height;
                }

                boolean pointsVisible = nextPos.showMarkers;
                DataSeries seriesRenderInfo = nextPos.style;
                int numCats = rawValueList.size();
                int unit = catAxis.baseUnit;
                int first = (int) catAxis.min;
                int last = (int) catAxis.max;
                int items;
                // When points sit between tick marks, one extra slot is needed so the last date
                // gets its own half-width cell. Otherwise the span is counted in gaps, and it is
                // kept at least 1 so the width division below never divides by zero.
                if ((catAxis.crossBetween || chart.centerCategories)) {
                    items = DateUtils.countUnits(unit, last, first, chart.dateMode) + 1;
                } else {
                    items = DateUtils.countUnits(unit, last, first, chart.dateMode);
                    if (items == 0) items = 1;
                }
                // Width of one date unit. For example, a 300-pixel plot spanning 6 units gives 50
                // pixels per unit.
                double catWidth = (double) bounds.width / (double) items;

                ArrayList pointsVisibleList = new ArrayList();
                ArrayList lines = new ArrayList();
                ArrayList nextPoints = new ArrayList();

                ArrayList seriesList = rawItems.listSeries(new int[]{1}, dim);
                // The position among stackable series decides how many earlier series are added
                // beneath this one.
                int pos = rawItems.indexOfSeries(series, dim, new int[]{1});

                ChartItem prevSeries = null;
                // Only the series directly before this one is laid out with it, so the filled band
                // lies between the two curves.
                if (pos > 0) {
                    prevSeries = rawItems.seriesAt(pos - 1, dim, new int[]{1});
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
                    int pos2 = rawItems.indexOfSeries(line, dim, new int[]{1});
                    int row = line.getIndex();
                    ArrayList points2 = new ArrayList();
                    ArrayList pointsVisible2 = new ArrayList();
                    for (int i = 0; i < numCats; i++) {
                        CellModel entry = rawItems.getSeries(row).points.getPoint(i);

                        int index = DateUtils.indexOf(unit, ListAccess.get(rawValueList, i), chart.dateMode);
                        // The X offset is the number of base units from the axis minimum times the
                        // unit width. For example, 3 units at 50 pixels gives 150.
                        float offset = (float) (DateUtils.countUnits(unit, index, first, chart.dateMode) * catWidth);
                        DateUtils.countUnits(unit, DateUtils.addUnits(chart.dateMode, catAxis.baseUnit, catAxis.majorUnitType, (int) catAxis.majorUnit, index), index, chart.dateMode);
                        // Centring shifts each point half a unit to the right, so it sits in the
                        // middle of its cell.
                        if ((catAxis.crossBetween || chart.centerCategories)) {
                            offset += (float) (catWidth / 2.0);
                        }

                        if (catAxis.reversed) {
                            newBaseX = bounds.left + bounds.width - offset;
                        } else {
                            newBaseX = bounds.left + offset;
                        }

                        // Blank or absent cells skip the value math and take the fallback point
                        // further down.
                        if (entry != null && !entry.blank) {
                            double valueSum = entry.value;
                            // stack on top of the series that come before this one
                            for (int k = 0; k < pos2; k++) {
                                ChartItem below = (ChartItem) seriesList.get(k);
                                CellModel belowEntry = below.points.getPoint(i);
                                if (belowEntry == null) continue;
                                valueSum += belowEntry.value;
                            }
                            // Positive sums move away from zeroY towards the top of the plot, or
                            // towards the bottom on a reversed axis. Sums of zero or less move the
                            // other way.
                            if (valAxis.reversed) {
                                newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                                if (valueSum <= 0) {
                                    newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                                }
                            } else {
                                newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                                if (valueSum <= 0) {
                                    newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                                }
                            }
                            FloatPoint newPoint = new FloatPoint(newBaseX, newBaseY);
                            ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                            // Labels are placed only for the series being laid out, never for the
                            // previous series that was added just to shape the fill.
                            if (line.equals(series)) {
                                SeriesLabels labels = series.getLabels();
                                float labelX, labelY;
                                if (labels != null) {
                                    double plus, minus;
                                    // Type 0 takes per-point plus and minus values, type 1 a fixed
                                    // amount, and type 2 a percentage of the point's own value.
                                    // Any other type gives zero. The amounts are turned into
                                    // pixels using the value-axis scale.
                                    switch (labels.type) {
                                        case 0:
                                            // Lists shorter than the category count give zero for
                                            // the missing entries.
                                            plus = labels.xValues.size() > i ? labels.toNumber(labels.xValues.get(i)) : 0.0;
                                            minus = labels.yValues.size() > i ? labels.toNumber(labels.yValues.get(i)) : 0.0;
                                            break;
                                        case 1:
                                            plus = labels.value;
                                            minus = plus;
                                            break;
                                        case 2:
                                            plus = labels.value * entry.value / 100.0;
                                            minus = plus;
                                            break;
                                        default:
                                            plus = 0.0;
                                            minus = plus;
                                            break;
                                    }
                                    float range = (float) (valAxis.max - valAxis.min);
                                    float height = bounds.height;
                                    labelX = (float) plus / range * height;
                                    labelY = (float) minus / range * height;
                                } else {
                                    labelX = 0.0F;
                                    labelY = 0.0F;
                                }
                                labels.placeLabel(newPoint, labelX, labelY);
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
                            ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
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
            zeroY = (float) valAxis.max / (float) (valAxis.max - valAxis.min) * bounds.height + bounds.top;
        } else {
            zeroY = bounds.top + bounds.height - (float) valAxis.max / (float) (valAxis.max - valAxis.min) * bounds.height;
        }
        chart.series.refresh();

        boolean pointsVisible = series.showMarkers;
        DataSeries seriesRenderInfo = series.style;
        // A fixed-count axis takes its slot count from the axis maximum instead of the number of
        // items.
        int itms = catAxis.fixedCount ? (int) catAxis.max : itemCount;
        // Without centring, n points span n - 1 gaps. For example, 5 items on 400 pixels give 4
        // gaps of 100 pixels each. The count is kept at least 1.
        if (!catAxis.crossBetween && !chart.centerCategories && --itms == 0) {
            itms = 1;
        }
        double catWidth = (double) bounds.width / (double) itms;

        ArrayList linePoints = new ArrayList();
        ArrayList pointsVisibleList = new ArrayList();

        ArrayList seriesList = chart.series.listSeries(new int[]{1}, dim);
        int pos = chart.series.indexOfSeries(series, dim, new int[]{1});

        double valueSum;
        ChartItem prevSeries = null;
        if (pos > 0) {
            prevSeries = chart.series.seriesAt(pos - 1, dim, new int[]{1});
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
            int pos2 = chart.series.indexOfSeries(line, dim, new int[]{1});
            int row = line.getIndex();
            ArrayList points2 = new ArrayList();
            ArrayList pointsVisible2 = new ArrayList();
            SliceList slice = chart.series.getSeries(row).points;
            for (int i = 0; i < itemCount; i++) {
                CellModel entry = slice.getPoint(i);
                double newX = (float) catWidth * i;
                if ((catAxis.crossBetween || chart.centerCategories)) {
                    newX += (float) (catWidth / 2.0);
                }

                if (catAxis.reversed) {
                    newX = bounds.left + bounds.width - newX;
                } else {
                    newX = bounds.left + newX;
                }

                if (entry != null && !entry.blank) {
                    value = entry.value;
                    valueSum = value;
                    // stack on top of the series that come before this one
                    for (int k = 0; k < pos2; k++) {
                        ChartItem below = (ChartItem) seriesList.get(k);
                        CellModel belowEntry = below.points.getPoint(i);
                        if (belowEntry == null) continue;
                        valueSum += belowEntry.value;
                    }
                    if (valAxis.reversed) {
                        newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                        if (valueSum <= 0) {
                            newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                        }
                    } else {
                        newBaseY = zeroY - (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                        if (valueSum <= 0) {
                            newBaseY = zeroY + (float) (Math.abs(valueSum) / (valAxis.max - valAxis.min) * bounds.height);
                        }
                    }
                    FloatPoint newPoint = new FloatPoint((float) newX, newBaseY);
                    ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
                    if (line.equals(series)) {
                        SeriesLabels labels = series.getLabels();
                        float labelX, labelY;
                        if (labels != null) {
                            double plus, minus;
                            switch (labels.type) {
                                case 0:
                                    plus = labels.xValues.size() > i ? labels.toNumber(labels.xValues.get(i)) : 0.0;
                                    minus = labels.yValues.size() > i ? labels.toNumber(labels.yValues.get(i)) : 0.0;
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
                            float range = (float) (valAxis.max - valAxis.min);
                            float height = bounds.height;
                            labelX = (float) plus / range * height;
                            labelY = (float) minus / range * height;
                        } else {
                            labelX = 0.0F;
                            labelY = 0.0F;
                        }
                        labels.placeLabel(newPoint, labelX, labelY);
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
                    ChartDrawUtils.addPoint(newPoint, points2, pointsVisible2, i);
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
            a = p[0].x;
            d = p[0].y;
        }
        b = a;
        c = d;
        for (int i = 1; i < p.length; i++) {
            if (p[i].x < a) a = p[i].x;
            if (p[i].x > b) b = p[i].x;
            if (p[i].y < c) c = p[i].y;
            if (p[i].y > d) d = p[i].y;
        }
        return new Bounds(a, c, b - a, d - c);
    }

    /**
     * Measures a data label's text for one point. Hidden labels and labels whose text comes out
     * empty both measure as zero.
     */
    public static Size layoutLabel(AbstractCanvas g, ChartAxis2 axis, ItemGroup series,
                                   int seriesIndex, int categoryIndex, int width) {
        ChartItem serie = series.getSeries(seriesIndex);
        DiagramNode chart = serie.chart;
        CellModel p = serie.points.getPoint(categoryIndex);
        AxisLabel label = p.label;
        if (!label.isVisible()) return new Size(0, 0);

        boolean manualLabels;
        ArrayList titles, rawValues;
        // Orientation 0 reads the primary categories. Otherwise the secondary ones are used, and
        // custom labels replace the titles unless the axis labels are linked.
        if (axis.orientation == 0) {
            manualLabels = chart.series.primaryCustomLabels;
            titles = chart.series.primaryCategories;
            rawValues = titles;
        } else {
            manualLabels = chart.series.secondaryCustomLabels;
            rawValues = chart.series.secondaryCategories;
            if (!chart.secondaryCategoryAxis.labelsLinked && manualLabels) {
                titles = chart.series.categoryLabels;
            } else {
                titles = rawValues;
            }
        }

        String format = label.getFormat();
        boolean linkedFormat = label.useSourceFormat;
        String seriesName = serie.getName();
        int chartType = serie.chartType;
        String categoryStr;

        // Chart types 60 and 12 label with the point's own category, or its X value when there is
        // no category, instead of an axis category.
        if (chartType == 60 || chartType == 12) {
            Object value = p.category != null ? p.category : p.xValue;
            categoryStr = formatValue(chart.formatter, value, format, chart.dateMode);
            if (linkedFormat) {
                categoryStr = formatValue(chart.formatter, value, p.categoryFormat, chart.dateMode);
            }
        } else {
            if (manualLabels) {
                String categoryText = categoryIndex < titles.size() ? ((TreeNode2) titles.get(categoryIndex)).label : "";
                if (categoryIndex < titles.size()) {
                    boolean flag = ((TreeNode2) titles.get(categoryIndex)).flag;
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
                    AxisLayout.parseCategory(rawValue, chart.dateMode, x);

                    categoryStr = formatValue(chart.formatter, value, format, chart.dateMode);
                } else {
                    categoryStr = "";
                }
            } else if (categoryIndex < axis.labels.size()) {
                categoryStr = formatValue(axis.chart.formatter, axis.labels.get(categoryIndex), format, chart.dateMode);
            } else {
                categoryStr = "";
            }
        }
        axis = DateUtils.getCrossAxis(axis);
        double value = p.value;
        // Absolute axes show magnitude only. Other axes are scaled by 10 to the power of the
        // scale's decimals.
        if (axis.absolute) {
            value = ArrayUtils.abs(value);
        }
        if (!axis.absolute) {
            value *= Math.pow(10.0, axis.scale.getDecimals());
        }
        String axisValue = formatValue(axis.chart.formatter, value, format, chart.dateMode);
        if (linkedFormat) {
            axisValue = formatValue(axis.chart.formatter, value, p.valueFormat, chart.dateMode);
        }

        String sizeStr = formatValue(chart.formatter, p.size, format, chart.dateMode);
        if (linkedFormat) {
            sizeStr = formatValue(p.chart.formatter, p.size, p.sizeFormat, chart.dateMode);
        }

        // An error point shows its error text in place of the value.
        if (p.isError()) {
            axisValue = StringUtils.format(p.error);
        }

        String separator = label.getSeparator();
        TextColor color = label.textStyle.getColor();
        int fontFamily = label.fontFamily;
        int fontStyle = label.fontStyle;
        int fontSize = label.fontSize;
        Size background = new Size(0, 0);
        if (label.hasBackground) {
            background = new Size(label.getBackgroundWidth(), label.getBackgroundHeight());
        }

        String text;
        // The parts appear in the order series name, category, value, size. The separator goes
        // only between parts, never before the first one.
        if (label.getCustomText() == null) {
            if (label.showSeriesName) {
                text = android.support.v4.media.a_2.d("", seriesName);
            } else {
                text = "";
            }
            if (label.showCategory) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, categoryStr);
            }
            if (label.showValue) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, axisValue);
            }
            if (label.showSize) {
                if (!"".equals(text)) text = android.support.v4.media.a_2.d(text, separator);
                text = android.support.v4.media.a_2.d(text, sizeStr);
            }
        } else {
            text = label.getCustomText();
        }
        // The text is measured before the empty check, against the given width and half the chart
        // height.
        IntSize size = ChartDrawUtils.measureText(g, text, fontFamily, color,
                new Size(width, chart.getHeight() * 0.5F), fontStyle, fontSize);
        if ("".equals(text)) return new Size(0, 0);

        // A background widens the label but leaves its height unchanged.
        if (label.hasBackground) {
            return new Size(size.width + background.width, size.height);
        }
        return new Size(size.width, size.height);

    }

    /**
     * Sets minValue[0] and maxValue[0] to the X range of the visible points, widened by the axis
     * margins. Null or hidden points are skipped. With no visible points the range becomes 0 to 0
     * before the margins are applied.
     */
    public static void computeValueRange(ChartItem serie, Series axis, double[] minValue, double[] maxValue) {
        minValue[0] = Integer.MAX_VALUE;
        maxValue[0] = Integer.MIN_VALUE;
        SliceList deck = serie.points;
        double value;
        boolean isFirst = true;
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i) == null || ((CellModel) deck.get(i)).hidden) continue;
            value = ((CellModel) deck.get(i)).xValue;
            if (isFirst) {
                minValue[0] = value;
                maxValue[0] = value;
                isFirst = false;
            }
            if (value < minValue[0]) minValue[0] = value;
            if (value > maxValue[0]) maxValue[0] = value;
        }
        if (isFirst) minValue[0] = maxValue[0] = 0;
        // widen the range by the margins
        minValue[0] -= axis.lowerMargin;
        maxValue[0] += axis.upperMargin;
    }

    /**
     * Positions the axis title beside the plot. Orientation 1 flips the side. Otherwise the margin
     * is added unless labelPosition is 3, and max is used for the offsets.
     */
    public static void placeAxisLabels(ChartAxis2 axis, IntRect axisRect, boolean flipped, IntSize min, IntSize max, int labelMargin) {
        DiagramNode chart = axis.chart;

        if (axis.orientation == 1) {
            flipped = !flipped;
        } else {
            if (axis.labelPosition != 3) {
                max.width += labelMargin;
            }
            min = max;
        }

        if (flipped) {
            IntSize axisLabelElement = axis.title.view.bounds.getSize();
            FloatPoint basePoint = getBasePoint(chart);
            // The title goes on the left when the base point is left of the plot centre. On the
            // right it is placed only when the remaining width fits the title.
            if (basePoint.x < chart.plotArea.getCenterX()) {
                axis.title.view.bounds.left = (int) ((axis.labelPosition == 3 ? basePoint.x : basePoint.x - min.width) - axisLabelElement.width);
            } else if ((int) (axisRect.left + axisRect.width - basePoint.x) >= axisLabelElement.width) {
                axis.title.view.bounds.left = (int) (axis.labelPosition == 3 ? basePoint.x : basePoint.x + min.width);
            } else {
                // there is not enough space to place the label
                return;
            }
            axis.title.view.bounds.top = (int) (basePoint.y - chart.plotArea.height / 2.0F - axisLabelElement.height / 2);
        } else {
            FloatPoint[] rectPoints = getRotatedRectPoints(chart);

            if (rectPoints[0].y == rectPoints[1].y) {
                if (chart.tilt >= 0) {
                    axis.title.view.bounds.left = (int) ((rectPoints[0].x + rectPoints[1].x) / 2 - axis.title.view.bounds.width / 2);
                }
            } else {
                // Rotations of 45 to 90 degrees and 225 to 270 degrees put the title to the left
                // of the rotated edge. Other rotations put it to the right.
                if (chart.rotation % 360 >= 45 && chart.rotation % 360 < 90 ||
                        chart.rotation % 360 >= 225 && chart.rotation % 360 < 270) {
                    axis.title.view.bounds.left = (int) (Math.abs(rectPoints[0].x + rectPoints[1].x) / 2 - axis.title.view.bounds.width - computeRotatedOffset(chart, min));
                } else {
                    axis.title.view.bounds.left = (int) ((Math.abs(rectPoints[0].x + rectPoints[1].x) / 2) + computeRotatedOffset(chart, min));
                }
                axis.title.view.bounds.top = (int) (Math.abs(rectPoints[0].y + rectPoints[1].y) / 2);
            }
        }
    }
}

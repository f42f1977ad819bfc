package app.chart.render;

import android.content.Context;
import android.text.TextUtils;

import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;
import app.callbacks.Callback;
import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.draw.ChartDrawUtils;
import app.draw.StringUtil;
import app.entries.RawEntry;
import app.events.ValueListener;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.math.ArcMath;
import app.model.EntryInfo;
import app.render.AbstractCanvas;
import app.render.Cell;
import app.render.ChartAxis;
import app.render.ChartLineFormat;
import app.render.ChartSeries2;
import app.render.ElementList;
import app.render.ListAccess;
import app.render.Page;
import app.render.SeriesPoints;
import app.render.StatsCollector;
import app.render.StreamCopier;
import app.scene.Renderable;
import app.state.Resettable;
import app.text.Checks;
import app.text.Tokenizer;
import app.util.ReadableSource;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn chart cells into screen points for plain and stacked line series, and
 * turn raw entries into EntryInfo objects.
 */
public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder, Resettable, Callback {
    public static Context appContext;
    public static Boolean cachedFlag;
    public static Method primaryMethod;
    public static Method secondaryMethod;
    public static final FixedValue ZERO = new FixedValue(0);

    /**
     * Builds the screen points for one line series and passes them to drawConnectors. Fewer than
     * two points returns an empty list, because a line needs at least two. A series with layer
     * count 1 uses the top and bottom axes; any other count uses the right and left axes.
     */
    public static ArrayList buildLinePoints(AbstractCanvas canvas, Page page, ChartSeries2 series, IntRect bounds, float baseline, double baseValue, int pointCount) {
        ArrayList result = new ArrayList<>();
        if (pointCount < 2) {
            return result;
        }
        ChartAxis categoryAxis;
        ChartAxis valueAxis;
        if (series.getLayerCount() == 1) {
            categoryAxis = page.topHandle;
            valueAxis = page.bottomHandle;
        } else {
            categoryAxis = page.rightHandle;
            valueAxis = page.leftHandle;
        }
        // Date-style category axis: each point's x comes from how far its category value lies from
        // the axis minimum, not from its list index. This branch returns its own list, not result.
        if (categoryAxis.axisType == 2) {
            // Category axis of type 2: points are placed by their position on that axis
            float baseValueF = (float) baseValue;
            ArrayList dateResult = new ArrayList<>();
            int layer = series.getLayerCount();
            page.children.prepare();
            ArrayList anchors;
            ChartAxis dateAxis;
            ChartAxis dateValueAxis;
            if (layer == 1) {
                dateAxis = page.topHandle;
                dateValueAxis = page.bottomHandle;
                anchors = page.children.anchorList;
            } else {
                dateAxis = page.rightHandle;
                dateValueAxis = page.leftHandle;
                anchors = page.children.ghostList;
            }
            // Only the first values.size() cells are placed, so the category values decide how
            // many points this path draws.
            ArrayList values = ChartDrawUtils.collectValues(anchors, page.hidden);
            double minimum = dateValueAxis.minimum;
            double maximum = dateValueAxis.maximum;
            boolean emphasized = series.emphasized;
            ChartLineFormat format = series.tertiaryAxis;
            int size = values.size();
            int unit = dateAxis.baseUnit;
            int first = (int) dateAxis.minimum;
            int last = (int) dateAxis.maximum;
            float divisions;
            // With points on the ticks, the ends sit on the bounds edges, so the width is split
            // into span gaps. Zero is raised to 1 to avoid a division by zero when first equals
            // last. Between ticks, each point gets its own slot (span + 1), and the half-step
            // shift further down centres it in that slot.
            if (!dateAxis.betweenTicks && !page.loaded) {
                divisions = StreamCopier.span(unit, last, first, page.hidden);
                if (divisions == 0.0F) {
                    divisions = 1.0F;
                }
                if (dateAxis.halfStepPadding) {
                    divisions += 0.5F;
                }
            } else {
                divisions = StreamCopier.span(unit, last, first, page.hidden) + 1;
            }
            // Width 300 with a span of 3 gives a step of 100 on ticks (x offsets 0, 100, 200,
            // 300), or 75 between ticks (37.5, 112.5, ...).
            double step = (double) bounds.width / divisions;
            series.indexInParent();
            ArrayList points = new ArrayList<>();
            ArrayList pointSlots = new ArrayList<>();
            ArrayList gapIndices = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                Cell cell = series.children.getPoint(index);
                int position = StreamCopier.toIndex(unit, ListAccess.valueAt(values, index), page.hidden);
                // The offset is measured from the axis minimum in base units, so gaps in the
                // category values leave gaps on screen.
                float offset = (float) (StreamCopier.span(unit, position, first, page.hidden) * step);
                int baseUnit = dateAxis.baseUnit;
                int majorUnit = dateAxis.majorUnit;
                int majorStep = (int) dateAxis.majorStep;
                StreamCopier.span(unit, StreamCopier.alignToMajor(page.hidden, baseUnit, majorUnit, majorStep, position), position, page.hidden);
                if (dateAxis.betweenTicks || page.loaded) {
                    offset += (float) (step / 2.0);
                }
                float x;
                // A reversed axis measures offsets from the right edge.
                if (dateAxis.reversed) {
                    x = bounds.left + bounds.width - offset;
                } else {
                    x = bounds.left + offset;
                }
                // Null, skipped, or blank cells (blank counts only when displayMode is 0) are
                // treated as gaps. A position of -1000 is also sent to the gap branch.
                boolean visible = !(cell == null || cell.skipped || cell.context.displayMode == 0 && cell.isBlank());
                if (visible && position != -1000) {
                    float value = (float) cell.threshold;
                    double range = maximum - minimum;
                    // Distance is measured from baseValue, in pixels relative to baseline. For
                    // example, range 100, height 200, value 30 and baseValue 0 give 60. Screen y
                    // grows downward, so a non-reversed axis subtracts it.
                    float distance = (float) ((value - baseValueF) / range * bounds.height);
                    float y = !dateValueAxis.reversed ? baseline - distance : distance + baseline;
                    FloatPoint point = new FloatPoint(x, y);
                    ChartDrawUtils.addPoint(point, points, pointSlots, index);
                    StatsCollector markers = series.getPrimaryLabels();
                    float low;
                    float high;
                    // Marker offsets are only computed when labels are shown. Otherwise they stay
                    // 0, but a marker is still added below whenever markers exists, so every drawn
                    // point has a marker entry.
                    if (markers != null && markers.kind != 2 && !cell.labelHidden) {
                        double[] lowOut = {0.0};
                        double[] highOut = {0.0};
                        StringUtil.computeMarkerRange(dateValueAxis, markers, value, index, series.children, size, lowOut, highOut);
                        double lowValue = lowOut[0];
                        double highValue = highOut[0];
                        if (!dateValueAxis.logarithmic) {
                            float rangeF = (float) range;
                            float height = bounds.height;
                            low = (float) lowValue / rangeF * height;
                            high = (float) highValue / rangeF * height;
                        } else {
                            float rangeF = (float) range;
                            float height = bounds.height;
                            float valueOffset = value / rangeF * height;
                            low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                            high = (float) highValue / rangeF * height - valueOffset;
                        }
                    } else {
                        low = 0.0F;
                        high = 0.0F;
                    }
                    if (markers != null) {
                        markers.addMarker(point, low, high);
                    }
                } else {
                    // A gap still takes a slot on the baseline, and its index goes into gapIndices
                    // so drawConnectors can tell which slots are gaps.
                    ChartDrawUtils.addPoint(new FloatPoint(x, baseline), points, pointSlots, index);
                    AxisLayout.addAndGetIndex(index, gapIndices);
                }
            }
            drawConnectors(canvas, series, points, pointSlots, gapIndices, baseline, emphasized, format, dateResult, dateAxis, bounds);
            return dateResult;
        }
        // Category path: x comes from the point index, and y comes from the value axis.
        page.children.prepare();
        double top;
        // On a logarithmic axis the bounds and baseValue are converted with toLogScale, so range
        // and ratio below use that scale.
        if (valueAxis.logarithmic) {
            top = valueAxis.toLogScale(valueAxis.maximum);
        } else {
            top = valueAxis.maximum;
        }
        double bottom = valueAxis.logarithmic ? valueAxis.toLogScale(valueAxis.minimum) : valueAxis.minimum;
        if (valueAxis.logarithmic) {
            baseValue = valueAxis.toLogScale(baseValue);
        }
        boolean emphasized = series.emphasized;
        ChartLineFormat format = series.tertiaryAxis;
        int count;
        // countFromMaximum lets the axis maximum, not pointCount, set the spacing, so points can
        // fill only part of the width.
        if (categoryAxis.countFromMaximum) {
            count = (int) categoryAxis.maximum;
        } else {
            count = pointCount;
        }
        float divisions;
        // Same on-tick or between-tick rule as the date path, but counted in points: 5 points on
        // ticks give 4 divisions.
        if (!categoryAxis.betweenTicks && !page.loaded) {
            count--;
            divisions = count;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStepPadding) {
                divisions += 0.5F;
            }
        } else {
            divisions = count;
        }
        double step = (double) bounds.width / divisions;
        series.indexInParent();
        ArrayList points = new ArrayList<>();
        ArrayList pointSlots = new ArrayList<>();
        ArrayList gapIndices = new ArrayList<>();
        SeriesPoints seriesPoints = series.children;
        for (int index = 0; index < pointCount; index++) {
            Cell cell = seriesPoints.getPoint(index);
            double offset = (float) step * index;
            if (categoryAxis.betweenTicks || page.loaded) {
                offset += (double) (float) (step / 2.0);
            }
            double x;
            if (categoryAxis.reversed) {
                x = bounds.left + bounds.width - offset;
            } else {
                x = bounds.left + offset;
            }
            boolean visible;
            if (cell == null || cell.skipped || cell.context.displayMode == 0 && cell.isBlank()) {
                visible = false;
            } else {
                visible = true;
            }
            // A nonzero zoom draws every slot as a real point, so a null cell can reach the
            // visible branch. That is why the value falls back to 0 and the marker test checks
            // cell for null.
            if (!visible && page.zoom != 0) {
                visible = true;
            }
            if (visible) {
                double baselineD = baseline;
                double value;
                if (cell == null) {
                    value = 0.0;
                } else {
                    value = cell.threshold;
                }
                double range = top - bottom;
                double ratio = (value - baseValue) / range;
                double distance = ratio * bounds.height;
                double y = !valueAxis.reversed ? baselineD - distance : baselineD + distance;
                FloatPoint point = new FloatPoint((float) x, (float) y);
                ChartDrawUtils.addPoint(point, points, pointSlots, index);
                StatsCollector markers = series.getPrimaryLabels();
                float low;
                float high;
                if (markers != null && markers.kind != 2 && cell != null && !cell.labelHidden) {
                    double[] lowOut = {0.0};
                    double[] highOut = {0.0};
                    StringUtil.computeMarkerRange(valueAxis, markers, value, index, seriesPoints, pointCount, lowOut, highOut);
                    double lowValue = lowOut[0];
                    double highValue = highOut[0];
                    if (!valueAxis.logarithmic) {
                        float rangeF = (float) range;
                        float height = bounds.height;
                        low = (float) lowValue / rangeF * height;
                        high = (float) highValue / rangeF * height;
                    } else {
                        float rangeF = (float) range;
                        float height = bounds.height;
                        float valueOffset = (float) value / rangeF * height;
                        low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                        high = (float) highValue / rangeF * height - valueOffset;
                    }
                } else {
                    low = 0.0F;
                    high = 0.0F;
                }
                if (markers != null) {
                    markers.addMarker(point, low, high);
                }
            } else {
                ChartDrawUtils.addPoint(new FloatPoint((float) x, baseline), points, pointSlots, index);
                AxisLayout.addAndGetIndex(index, gapIndices);
            }
        }
        // result is the list handed to drawConnectors; the same list is returned to the caller.
        drawConnectors(canvas, series, points, pointSlots, gapIndices, baseline, emphasized, format, result, categoryAxis, bounds);
        return result;
    }

    /**
     * Returns a new list in every case. A null or empty input gives an empty list. Elements must
     * be RawEntry or null. Null entries and entries with an empty id are dropped, and order is
     * kept for the rest.
     */
    public static ArrayList convertEntries(List entries) {
        if (entries != null && !entries.isEmpty()) {
            ArrayList converted = new ArrayList<>();
            for (RawEntry entry : (List<RawEntry>) entries) {
                EntryInfo info = null;
                if (entry != null && !TextUtils.isEmpty(entry.id)) {
                    String label = entry.label;
                    String description = entry.description;
                    long timestamp = entry.timestamp;
                    String id = entry.id;
                    // The isEmpty test above already guarantees id is not empty when this runs.
                    Checks.checkNotEmpty(id);
                    info = new EntryInfo(timestamp, label, description, id);
                }
                if (info != null) {
                    converted.add(info);
                }
            }
            return converted;
        }
        return new ArrayList<>();
    }

    /**
     * Builds points for one series of a stacked line chart. The stack holds the previous stacked
     * series (if any) as row 0 and this series as the last row, and each row is drawn at the
     * running total of all stacked series up to it. Fewer than two points returns an empty list.
     */
    public static ArrayList buildStackedPoints(AbstractCanvas canvas, Page page, ChartSeries2 series, IntRect bounds, float baseline, int pointCount) {
        ArrayList result = new ArrayList<>();
        if (pointCount < 2) {
            return result;
        }
        int layer = series.getLayerCount();
        ChartAxis valueAxis;
        ChartAxis categoryAxis;
        if (layer == 1) {
            categoryAxis = page.topHandle;
            valueAxis = page.bottomHandle;
        } else {
            categoryAxis = page.rightHandle;
            valueAxis = page.leftHandle;
        }
        if (categoryAxis.axisType == 2) {
            ArrayList dateResult = new ArrayList<>();
            ElementList elements = page.children;
            elements.prepare();
            // Without a stacked series at this layer the date path draws nothing and returns an
            // empty list.
            ChartSeries2 firstSeries = page.children.findElementAt(layer, 1);
            if (firstSeries != null) {
                ArrayList anchors;
                ChartAxis dateAxis;
                ChartAxis dateValueAxis;
                if (layer == 1) {
                    dateAxis = page.topHandle;
                    dateValueAxis = page.bottomHandle;
                    anchors = page.children.anchorList;
                } else {
                    dateAxis = page.rightHandle;
                    dateValueAxis = page.leftHandle;
                    anchors = page.children.ghostList;
                }
                ArrayList values = ChartDrawUtils.collectValues(anchors, page.hidden);
                // screen position of the zero value on the value axis
                float zeroLine;
                if (!dateValueAxis.reversed) {
                    float top = bounds.top;
                    double max = dateValueAxis.maximum;
                    zeroLine = (float) max / (float) (max - dateValueAxis.minimum) * bounds.height + top;
                } else {
                    int top = bounds.top;
                    int height = bounds.height;
                    double max = dateValueAxis.maximum;
                    zeroLine = top + height - (float) max / (float) (max - dateValueAxis.minimum) * height;
                }
                double minimum = dateValueAxis.minimum;
                double maximum = dateValueAxis.maximum;
                boolean emphasized = firstSeries.emphasized;
                ChartLineFormat format = firstSeries.tertiaryAxis;
                int size = values.size();
                int unit = dateAxis.baseUnit;
                int first = (int) dateAxis.minimum;
                int last = (int) dateAxis.maximum;
                float divisions;
                if (!dateAxis.betweenTicks && !page.loaded) {
                    divisions = StreamCopier.span(unit, last, first, page.hidden);
                    if (divisions == 0.0F) {
                        divisions = 1.0F;
                    }
                    if (dateAxis.halfStepPadding) {
                        divisions += 0.5F;
                    }
                } else {
                    divisions = StreamCopier.span(unit, last, first, page.hidden) + 1;
                }
                double step = (double) bounds.width / divisions;
                ArrayList pointRows = new ArrayList<>();
                ArrayList slotRows = new ArrayList<>();
                // stackedSeries lists the stacked series at this layer in stack order; a series'
                // index in it is how many series lie beneath it.
                ArrayList stackedSeries = elements.filterElements(new int[]{1}, layer);
                ArrayList stack = new ArrayList<>();
                int seriesIndex = elements.indexOfElement(series, layer, new int[]{1});
                ChartSeries2 previousSeries;
                if (seriesIndex > 0) {
                    previousSeries = elements.findElement(seriesIndex - 1, layer, new int[]{1});
                } else {
                    previousSeries = null;
                }
                if (previousSeries != null) {
                    AxisLayout.addAndGetIndex(previousSeries, stack);
                }
                AxisLayout.addAndGetIndex(series, stack);
                // Rows are built in order, so a row can reuse points from rows already built.
                for (int row = 0; row < stack.size(); row++) {
                    ChartSeries2 current = (ChartSeries2) stack.get(row);
                    int stackIndex = elements.indexOfElement(current, layer, new int[]{1});
                    int parentIndex = current.indexInParent();
                    ArrayList points = new ArrayList<>();
                    ArrayList pointSlots = new ArrayList<>();
                    for (int index = 0; index < size; index++) {
                        // Cells are read through the element list at current's parent index, not
                        // from series itself.
                        Cell cell = elements.elementAt(parentIndex).children.getPoint(index);
                        int position = StreamCopier.toIndex(unit, ListAccess.valueAt(values, index), page.hidden);
                        float offset = (float) (StreamCopier.span(unit, position, first, page.hidden) * step);
                        int baseUnit = dateAxis.baseUnit;
                        int majorUnit = dateAxis.majorUnit;
                        int majorStep = (int) dateAxis.majorStep;
                        StreamCopier.span(unit, StreamCopier.alignToMajor(page.hidden, baseUnit, majorUnit, majorStep, position), position, page.hidden);
                        if (dateAxis.betweenTicks || page.loaded) {
                            offset += (float) (step / 2.0);
                        }
                        float x;
                        if (dateAxis.reversed) {
                            x = bounds.left + bounds.width - offset;
                        } else {
                            x = bounds.left + offset;
                        }
                        // A missing cell takes the point of the nearest earlier row at the same
                        // index, so the stacked line stays on the layer below. Row 0 has nothing
                        // beneath it and falls back to the baseline.
                        if (cell == null) {
                            // reuse the nearest point of an earlier row
                            FloatPoint point = new FloatPoint(x, baseline);
                            int earlier = row;
                            while (earlier > 0) {
                                earlier--;
                                if (((ArrayList) pointRows.get(earlier)).get(index) != null) {
                                    point = (FloatPoint) ((ArrayList) pointRows.get(earlier)).get(index);
                                    break;
                                }
                            }
                            if (row == 0) {
                                point = new FloatPoint(x, baseline);
                            }
                            ChartDrawUtils.addPoint(point, points, pointSlots, index);
                        } else {
                            double total;
                            double value = total = cell.threshold;
                            // Adds the cells of every stacked series below this one at the same
                            // index. Missing cells count as 0.
                            for (int below = 0; below < stackIndex; below++) {
                                Cell belowCell = ((ChartSeries2) stackedSeries.get(below)).children.getPoint(index);
                                if (belowCell != null) {
                                    total += belowCell.threshold;
                                }
                            }
                            // The absolute total sets the length, and its sign sets the direction
                            // from zeroLine. For example, total -20 with range 200 and height 200
                            // gives 20 below zeroLine on a non-reversed axis. A total of exactly 0
                            // is handled like a negative one, but its distance is 0 either way.
                            float distance = (float) (Math.abs(total) / (dateValueAxis.maximum - dateValueAxis.minimum) * bounds.height);
                            float y = (!dateValueAxis.reversed ? !(total <= 0.0) : total <= 0.0) ? zeroLine - distance : zeroLine + distance;
                            FloatPoint point = new FloatPoint(x, y);
                            ChartDrawUtils.addPoint(point, points, pointSlots, index);
                            // Markers are only recorded for the series being drawn, not for the
                            // row beneath it.
                            if (current.equals(series)) {
                                StatsCollector markers = series.getPrimaryLabels();
                                float low;
                                float high;
                                if (markers != null && markers.kind != 2 && !cell.labelHidden) {
                                    double[] lowOut = {0.0};
                                    double[] highOut = {0.0};
                                    // The marker range uses the cell's own value, not the stacked
                                    // total, while the marker is placed at the stacked point.
                                    StringUtil.computeMarkerRange(dateValueAxis, markers, value, index, series.children, size, lowOut, highOut);
                                    double lowValue = lowOut[0];
                                    double highValue = highOut[0];
                                    if (!dateValueAxis.logarithmic) {
                                        float rangeF = (float) (maximum - minimum);
                                        float height = bounds.height;
                                        low = (float) lowValue / rangeF * height;
                                        high = (float) highValue / rangeF * height;
                                    } else {
                                        float rangeF = (float) (maximum - minimum);
                                        float height = bounds.height;
                                        float valueOffset = (float) value / rangeF * height;
                                        low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                                        high = (float) highValue / rangeF * height - valueOffset;
                                    }
                                } else {
                                    low = 0.0F;
                                    high = 0.0F;
                                }
                                if (markers != null) {
                                    markers.addMarker(point, low, high);
                                }
                            }
                        }
                    }
                    AxisLayout.addAndGetIndex(points, pointRows);
                    AxisLayout.addAndGetIndex(pointSlots, slotRows);
                }
                // Every row, with its slot list, goes to drawGroupedConnectors in stack order.
                drawGroupedConnectors(canvas, stack, pointRows, slotRows, baseline, emphasized, format, dateResult, dateAxis, bounds);
            }
            return dateResult;
        }
        // screen position of the zero value on the value axis
        float zeroLine;
        if (!valueAxis.reversed) {
            float top = bounds.top;
            double max = valueAxis.maximum;
            zeroLine = (float) max / (float) (max - valueAxis.minimum) * bounds.height + top;
        } else {
            int top = bounds.top;
            int height = bounds.height;
            double max = valueAxis.maximum;
            zeroLine = top + height - (float) max / (float) (max - valueAxis.minimum) * height;
        }
        ElementList elements = page.children;
        elements.prepare();
        double minimum = valueAxis.minimum;
        double maximum = valueAxis.maximum;
        boolean emphasized = series.emphasized;
        ChartLineFormat format = series.tertiaryAxis;
        int count;
        if (categoryAxis.countFromMaximum) {
            count = (int) categoryAxis.maximum;
        } else {
            count = pointCount;
        }
        float divisions;
        // Same on-tick or between-tick division rule as buildLinePoints, including the
        // countFromMaximum override.
        if (!categoryAxis.betweenTicks && !page.loaded) {
            count--;
            divisions = count;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStepPadding) {
                divisions += 0.5F;
            }
        } else {
            divisions = count;
        }
        double step = (double) bounds.width / divisions;
        ArrayList pointRows = new ArrayList<>();
        ArrayList slotRows = new ArrayList<>();
        ArrayList stackedSeries = elements.filterElements(new int[]{1}, layer);
        ArrayList stack = new ArrayList<>();
        int seriesIndex = elements.indexOfElement(series, layer, new int[]{1});
        ChartSeries2 previousSeries;
        if (seriesIndex > 0) {
            previousSeries = elements.findElement(seriesIndex - 1, layer, new int[]{1});
        } else {
            previousSeries = null;
        }
        if (previousSeries != null) {
            AxisLayout.addAndGetIndex(previousSeries, stack);
        }
        AxisLayout.addAndGetIndex(series, stack);
        for (int row = 0; row < stack.size(); row++) {
            ChartSeries2 current = (ChartSeries2) stack.get(row);
            int stackIndex = elements.indexOfElement(current, layer, new int[]{1});
            int parentIndex = current.indexInParent();
            ArrayList points = new ArrayList<>();
            ArrayList pointSlots = new ArrayList<>();
            SeriesPoints seriesPoints = elements.elementAt(parentIndex).children;
            for (int index = 0; index < pointCount; index++) {
                Cell cell = seriesPoints.getPoint(index);
                // The x offset is step times the point index, shifted by half a step when points
                // sit between ticks.
                double offset = (float) step * index;
                if (categoryAxis.betweenTicks || page.loaded) {
                    offset += (double) (float) (step / 2.0);
                }
                double x;
                if (categoryAxis.reversed) {
                    x = bounds.left + bounds.width - offset;
                } else {
                    x = bounds.left + offset;
                }
                if (cell != null) {
                    double value = cell.threshold;
                    double total = value;
                    for (int below = 0; below < stackIndex; below++) {
                        Cell belowCell = ((ChartSeries2) stackedSeries.get(below)).children.getPoint(index);
                        if (belowCell != null) {
                            total += belowCell.threshold;
                        }
                    }
                    float distance = (float) (Math.abs(total) / (valueAxis.maximum - valueAxis.minimum) * bounds.height);
                    float y = (!valueAxis.reversed ? !(total <= 0.0) : total <= 0.0) ? zeroLine - distance : distance + zeroLine;
                    FloatPoint point = new FloatPoint((float) x, y);
                    ChartDrawUtils.addPoint(point, points, pointSlots, index);
                    if (current.equals(series)) {
                        StatsCollector markers = series.getPrimaryLabels();
                        float low;
                        float high;
                        if (markers != null && markers.kind != 2 && !cell.labelHidden) {
                            double[] lowOut = {0.0};
                            double[] highOut = {0.0};
                            StringUtil.computeMarkerRange(valueAxis, markers, value, index, seriesPoints, pointCount, lowOut, highOut);
                            double lowValue = lowOut[0];
                            double highValue = highOut[0];
                            if (!valueAxis.logarithmic) {
                                float rangeF = (float) (maximum - minimum);
                                float height = bounds.height;
                                low = (float) lowValue / rangeF * height;
                                high = (float) highValue / rangeF * height;
                            } else {
                                float rangeF = (float) (maximum - minimum);
                                float height = bounds.height;
                                float valueOffset = (float) value / rangeF * height;
                                low = ArcMath.scaleOffset((float) lowValue, rangeF, height, valueOffset);
                                high = (float) highValue / rangeF * height - valueOffset;
                            }
                        } else {
                            low = 0.0F;
                            high = 0.0F;
                        }
                        if (markers != null) {
                            markers.addMarker(point, low, high);
                        }
                    }
                } else if (!current.equals(series)) {
                    // reuse the nearest point of an earlier row
                    float xF;
                    FloatPoint point = new FloatPoint(xF = (float) x, baseline);
                    int earlier = row;
                    while (earlier > 0) {
                        earlier--;
                        if (((ArrayList) pointRows.get(earlier)).get(index) != null) {
                            point = (FloatPoint) ((ArrayList) pointRows.get(earlier)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        point = new FloatPoint(xF, baseline);
                    }
                    ChartDrawUtils.addPoint(point, points, pointSlots, index);
                }
            }
            AxisLayout.addAndGetIndex(points, pointRows);
            AxisLayout.addAndGetIndex(pointSlots, slotRows);
        }
        drawGroupedConnectors(canvas, stack, pointRows, slotRows, baseline, emphasized, format, result, categoryAxis, bounds);
        return result;
    }
}

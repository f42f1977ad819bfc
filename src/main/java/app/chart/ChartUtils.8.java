package app.chart;

import callbacks.Callback;
import callbacks.Measurable;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import draw.ChartDrawUtils;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import java.util.ArrayList;
import listeners.ChangeListener;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import render.AxisConfig;
import app.render.ChartItem;
import app.render.ChartSeries;
import render.DataPoint;
import app.render.DiagramNode;
import render.ListAccess;
import app.render.ValueIndexer;
import util.NamedConstant;

/**
 * Stateless drawing helper exposed as the single INSTANCE; the drawing entry point is static.
 */
public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent,
        ChangeListener, ChartStateHolder, Measurable, Callback {
    public static final int[] ORIENTATION_ATTRS = {android.R.attr.orientation};
    public static final int[] ID_DRAWABLE_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final NamedConstant reusableClaimedState = new NamedConstant(13, "REUSABLE_CLAIMED");
    public static final ChartUtils INSTANCE = new ChartUtils();

    // Draws every visible series with categories running vertically and values horizontally.
    public static void drawSeries2(AbstractCanvas abstractCanvas, ChartItem chartItem, IntRect intRect, float originX, double baseValue) {
        // An empty rectangle returns before save(), so every save() here is matched by the
        // restore() at the end.
        if (ArrayUtils.isEmpty(intRect)) {
            return;
        }
        // Clipping is set inside a save/restore pair so series that run past the rectangle do not
        // change the caller's clip.
        abstractCanvas.save();
        abstractCanvas.setClipRect(intRect);
        for (int i = 0; i < chartItem.plotArea.getSeriesCount(); i++) {
            ChartSeries series = chartItem.plotArea.getSeries(i);
            if (series.format.isEnabled() && allValuesValid(series.values)) {
                switch (series.type) {
                    case 1: {
                        if (!series.format.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        AxisConfig categoryAxis;
                        AxisConfig valueAxis;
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
                        computeXRange(chartItem, series, startHolder, endHolder);
                        double start = startHolder[0];
                        double end = endHolder[0];
                        // Log-scale axes have their limits and base converted first, so all later
                        // arithmetic on that axis happens in log space.
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.minValue) : valueAxis.minValue;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.minValue) : categoryAxis.minValue;
                        // When minorTick is 2 the category step becomes a date offset from
                        // computeDateOffset instead of majorUnit.
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.computeDateOffset(chartItem.context.active, 1, baseUnit, majorUnit, 0);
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
                        double startWidth = (computeValueRange2(series, start) - base) / valueSpan * intRect.width;
                        // A crossed value axis mirrors the width to the left of originX.
                        double startX = !valueAxis.crossed ? startWidth + left : left - startWidth;
                        double endScaled = endOffset * scale;
                        double endY = !categoryAxis.crossed ? intRect.top + intRect.height - endScaled : intRect.top + endScaled;
                        double endWidth = (computeValueRange2(series, end) - base) / valueSpan * intRect.width;
                        double endX = !valueAxis.crossed ? left + endWidth : left - endWidth;
                        float endXf = (float) endX;
                        float endYf = (float) endY;
                        ChartDrawUtils.drawLine(abstractCanvas, (float) startX, (float) startY, endXf, endYf, series.format);
                        // The line's end point is kept on the series as its last drawn point.
                        series.lastPoint = new FloatPoint(endXf, endYf);
                        break;
                    }
                    case 3: {
                        if (!series.format.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        AxisConfig categoryAxis;
                        AxisConfig valueAxis;
                        if (chartItem.getLineCount() == 1) {
                            categoryAxis = diagramNode.leftPort;
                            valueAxis = diagramNode.rightPort;
                        } else {
                            categoryAxis = diagramNode.sidePort;
                            valueAxis = diagramNode.headerPort;
                        }
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.minValue) : valueAxis.minValue;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        computeXRange(chartItem, series, new double[]{0.0}, new double[]{0.0});
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.minValue) : categoryAxis.minValue;
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.computeDateOffset(chartItem.context.active, 1, baseUnit, majorUnit, 0);
                        }
                        double span = !categoryAxis.enabled && !diagramNode.dragging ? categoryMax - categoryMin : categoryMax - categoryMin + unit;
                        double scale = intRect.height / span;
                        ArrayList points = new ArrayList<>();
                        ArrayList entries = chartItem.dataSource.getEntries();
                        // The loop begins one entry before series.startIndex and runs to the end
                        // of the data source.
                        for (int j = series.startIndex - 1; j < entries.size(); j++) {
                            DataPoint entry = (DataPoint) entries.get(j);
                            double[] valueHolder = {0.0};
                            // isGap both decides whether the entry is skipped and writes the value
                            // to plot into valueHolder.
                            boolean gap = isGap(j, series.startIndex, entries, valueHolder);
                            double value = valueHolder[0];
                            // Gap entries add no point, so the path joins the points on either
                            // side of them.
                            if (!gap) {
                                double offset;
                                if (!categoryAxis.enabled && !diagramNode.dragging) {
                                    offset = (entry.position - categoryMin) * scale;
                                } else {
                                    offset = (unit / 2.0 + (entry.position - categoryMin)) * scale;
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
                        drawPath(abstractCanvas, points, series, false);
                        break;
                    }
                    case 0:
                    case 2:
                    case 4:
                    case 5: {
                        if (!series.format.isEnabled()) {
                            break;
                        }
                        DiagramNode diagramNode = chartItem.context;
                        AxisConfig categoryAxis;
                        AxisConfig valueAxis;
                        if (chartItem.getLineCount() == 1) {
                            categoryAxis = diagramNode.leftPort;
                            valueAxis = diagramNode.rightPort;
                        } else {
                            categoryAxis = diagramNode.sidePort;
                            valueAxis = diagramNode.headerPort;
                        }
                        double valueMin = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.minValue) : valueAxis.minValue;
                        double valueMax = valueAxis.logScale ? ArrayUtils.toLogScale(valueAxis.maxValue) : valueAxis.maxValue;
                        double base = valueAxis.logScale ? ArrayUtils.toLogScale(baseValue) : baseValue;
                        double[] startHolder = {0.0};
                        double[] endHolder = {0.0};
                        computeXRange(chartItem, series, startHolder, endHolder);
                        double position = startHolder[0];
                        double end = endHolder[0];
                        double unit = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.majorUnit) : categoryAxis.majorUnit;
                        double categoryMax = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.maxValue) : categoryAxis.maxValue;
                        double categoryMin = categoryAxis.logScale ? ArrayUtils.toLogScale(categoryAxis.minValue) : categoryAxis.minValue;
                        if (categoryAxis.minorTick == 2) {
                            int baseUnit = categoryAxis.baseUnit;
                            int majorUnit = (int) categoryAxis.majorUnit;
                            unit = DateUtils.computeDateOffset(chartItem.context.active, 1, baseUnit, majorUnit, 0);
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
                            double width = (computeValueRange2(series, position) - base) / (valueMax - valueMin) * intRect.width;
                            double pointX = !valueAxis.crossed ? left + width : left - width;
                            points.add(new FloatPoint((float) pointX, (float) pointY));
                        }
                        drawPath(abstractCanvas, points, series, true);
                        // lastPoint is updated only when something was sampled; an empty run
                        // leaves the previous value on the series.
                        if (points.size() > 0) {
                            series.lastPoint = (FloatPoint) ListAccess.getFromEnd(points, 1);
                        }
                        break;
                    }
                }
            }
        }
        abstractCanvas.restore();
    }
}

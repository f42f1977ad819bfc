package app.chart.render;

import app.util.ReadableSource;
import android.content.Context;

import app.parser.Tokenizer;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.Cell;
import app.render.ChartAxis;
import app.render.ChartLineFormat;
import app.render.ChartSeries2;
import app.render.LegendItem;
import app.render.ListAccess;
import app.render.Page;
import app.render.StreamCopier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import app.core.CacheHolder;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import app.ads.di.FixedValue;
import app.ads.di.Observer;

import app.state.Resettable;
import app.view.Renderable;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.brush.PathBuilder;
import app.callback.Callback;
import app.listener.ValueListener;

/**
 * Draws the filled areas, point labels and trend lines of chart series.
 */
public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder, Resettable, Callback {
    public static Context appContext;
    public static final FixedValue ZERO =
            new FixedValue(0);
    public static final CacheHolder cacheHolder = new CacheHolder();
    public static Boolean cachedSupport;
    public static Method cachedMethodB;

    /**
     * Fills the area under each run of non-skipped points down to the base line
     * and adds the labels of the points.
     */
    public static void drawConnectors(AbstractCanvas g2d, ChartSeries2 gs,
                                      ArrayList<FloatPoint> points,
                                      ArrayList<Integer> pointCellIds,
                                      ArrayList<Integer> skipPoints, float baseValue, boolean addGridLines, ChartLineFormat gridFormat, ArrayList rv, ChartAxis axis, IntRect bounds) {
        Cell cell;
        for (int i = 0; i < points.size(); i++) {
            FloatPoint point = points.get(i);
            cell = gs.children.getItem(pointCellIds.get(i));
            if (cell != null) {
                // Every point records its position and its base-line projection, including skipped
                // points and series with fewer than two points.
                cell.defaultFormat = new Bounds(point.xCoord, point.yCoord, 0, 0);
                //add the default position info
                cell.getChildren().add(new FloatPoint(point.xCoord, point.yCoord));
                ArrayList cellList = cell.getListeners();
                AxisLayout.addAndGetIndex(new FloatPoint(point.xCoord, baseValue), cellList);

            }
        }
        // With fewer than two points there is no area, but the label positions above are still
        // recorded. Returning before save() keeps save and restore paired.
        if (points.size() < 2) {
            return;
        }
        // The clip starts one pixel below the top and is one pixel taller than the bounds.
        IntRect clipBox = new IntRect(bounds.left, (bounds.top + 1), bounds.width, (bounds.height + 1));
        g2d.save();
        g2d.currentClipBounds();
        g2d.setClipRect(clipBox);
        if (!gs.isAllResolved()) {
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point = points.get(j);
                if (containsInt(j, skipPoints)) {
                    continue;
                }

                cell=gs.children.getItem(pointCellIds.get(j));

                if(cell!=null && !cell.isErrorValue()){

                // The label is placed halfway between the point and the base line, and the cell's
                // own format position sits 2 px above the point.
                AxisLayout.addAndGetIndex(new Object[]{gs.indexInParent(),
                        pointCellIds.get(j),
                        new FloatPoint(point.xCoord, (point.yCoord + baseValue) / 2),
                        axis}, rv);
                cell.initFormat();
                cell.format.position = new FloatPoint(point.xCoord, point.yCoord - 2);

                }
            }
        }
        else{
            FloatPoint midPoint=FloatPoint.origin();
            // When all cells are resolved, one label goes to the middle of the area. With an even
            // count it averages the two middle points, each first taken halfway to the base line.
            // For example, y 10 and 30 with base 50 give 30 and 40, so the label y is 35.
            if (points.size() % 2 == 0) {
                FloatPoint avgOfMiddleTwo1 = points.get(points.size() / 2);
                FloatPoint avgOfMiddleTwo2 = points.get(points.size() / 2 - 1);
                midPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                float temp1 = (avgOfMiddleTwo1.yCoord + baseValue) / 2;
                float temp2 = (avgOfMiddleTwo2.yCoord + baseValue) / 2;
                midPoint.yCoord = (temp1 + temp2) / 2;
            } 
            else {
                FloatPoint middleVal = points.get(points.size() / 2);
                midPoint = new FloatPoint(middleVal.xCoord,
                        (middleVal.yCoord + baseValue) / 2);
            }
            int i = 0;

            cell= gs.children.getItem(i);

            if(cell!=null && !cell.isErrorValue()){
            AxisLayout.addAndGetIndex(new Object[]{gs.indexInParent(),
                            i, midPoint, axis},
                    rv);
            }
        }
        ArrayList<FloatPoint> values = new ArrayList<>();
        for (int j = 0; j < points.size(); j++) {
            FloatPoint point = points.get(j);
            int id = pointCellIds.get(j);
            // A point joins the current run unless it is skipped or is the last point. A skipped
            // point ends the run and stays out of it. The last point ends the run after being
            // added.
            if (!containsInt(id, skipPoints) && j != (points.size() - 1)) {
                AxisLayout.addAndGetIndex(point, values);
                continue;
            }
            // a skipped or last point closes the current run
            if (!containsInt(id, skipPoints) && j == (points.size() - 1)) {
                AxisLayout.addAndGetIndex(point, values);
            }
            // A run needs at least two points to enclose an area, so a single isolated point is
            // not filled.
            if (values.size() > 1) {
                // The outline holds each run point in order, then the same points projected onto
                // the base line in reverse, so the path closes into one polygon. For run A, B, C
                // it is A, B, C, C', B', A', where ' means the same x at baseValue.
                FloatPoint[] valueArr = new FloatPoint[values.size() * 2];
                ArrayUtils.initPoints(valueArr);
                for (int i = 0; i < values.size(); i++) {
                    FloatPoint p = values.get(i);
                    valueArr[i] = p;
                    valueArr[valueArr.length - 1 - i] = new FloatPoint(p.xCoord, baseValue);
                }
                PathBuilder generalPath = androidx.appcompat.widget.e_2.k(valueArr);
                gs.labelLayout.addPath(generalPath);
                gs.axisA.renderPath(generalPath);
                FloatPoint first = valueArr[0];
                // Draws the left edge of the run from its first point down to the base line.
                gs.axisA.addLine(first.xCoord, first.yCoord, first.xCoord, baseValue);
            }
            // Starts a fresh run after every closing point so that areas never bridge a skipped
            // point.
            values = new ArrayList<>();
        }

        if (addGridLines) {
            // Grid lines go only at interior points. The first and last points get none, and
            // neither do skipped indices.
            for (int j = 1; j < (points.size() - 1); j++) {
                FloatPoint point = points.get(j);
                if (!containsInt(j, skipPoints)) {
                    gridFormat.addLine(point.xCoord, point.yCoord, point.xCoord,
                            baseValue);
                }
            }
        }
        g2d.restore();
    }

    /**
     * Draws the trend lines of the legend items of a {@link ChartSeries2}.
     *
     * @param g2d        canvas to draw on
     * @param gs         the series whose legend items are drawn
     * @param axisBounds pixel bounds of the plot area, also the clip rect
     * @param baseValue  the base line y-pixel
     * @param offset     the value drawn at the base line
     */
    public static void drawSeries2(AbstractCanvas g2d, ChartSeries2 gs, IntRect axisBounds, float baseValue, double offset) {
        // Returns before save() so an empty plot area leaves the canvas state untouched.
        if (ArrayUtils.isEmpty(axisBounds)) {
            return;
        }

        g2d.save();
        g2d.setClipRect(axisBounds);

        for (int i = 0; i < gs.legend.getCount(); i++) {
            LegendItem legendItem = gs.legend.getItem(i);

            // Skip legend items whose line format is empty
            if (!legendItem.lineFormat.hasLine()) {
                continue;
            }

            switch (legendItem.type) {

                // a straight line between both ends of the item's range
                case 1: {
                    if (hasNoNaN(legendItem.values)) {
                        if (legendItem.lineFormat.hasLine()) {
                            final Page pageLayer = gs.context;
                            ChartAxis vAxis, hAxis;
                            // A series with one layer is placed on the top and bottom handles, and
                            // any other layer count uses the right and left handles. The same
                            // choice is repeated in each case below.
                            if (gs.getLayerCount() == 1) {
                                hAxis = pageLayer.topHandle;
                                vAxis = pageLayer.bottomHandle;
                            } else {
                                hAxis = pageLayer.rightHandle;
                                vAxis = pageLayer.leftHandle;
                            }
                            // Single-element arrays receive the start and end of the item's range
                            // from computeValueRange.
                            double[] range = {0.0};
                            double[] aS = {0.0};
                            computeValueRange(gs, hAxis, legendItem, range, aS);
                            double rangeMin = range[0];
                            double rangeMax = aS[0];

                            double vMinVal = vAxis.logScale ?
                                    vAxis.clampToRange(vAxis.min) : vAxis.min;
                            double vMaxVal = vAxis.logScale ?
                                    vAxis.clampToRange(vAxis.max) : vAxis.max;
                            double baseValue2 = vAxis.logScale ?
                                    vAxis.clampToRange(offset) : offset;

                            double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.size) : hAxis.size;
                            double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.max) : hAxis.max;
                            double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.min) : hAxis.min;

                            // For axes of kind 2, the padding width comes from categorySpan
                            // instead of the axis size.
                            if (hAxis.kind == 2) {
                                dataRange = StreamCopier.categorySpan(pageLayer.hidden, 1, hAxis.count, (int) hAxis.size, 0);
                            }

                            double hRange;
                            double startOffset;
                            double endOffset;
                            // When the axis is visible or the page is loaded, one extra category
                            // width pads the range, half before the first value and half after the
                            // last. For example, with min 0, max 4, dataRange 1 and width 500,
                            // hRange is 5, that is 100 px per unit, and value 0 lands at x 50.
                            if (hAxis.visible || pageLayer.loaded) {
                                hRange = hMaxVal - hMinVal + dataRange;
                                startOffset = rangeMin - hMinVal + dataRange /2;
                                endOffset = rangeMax - hMinVal + dataRange - dataRange / 2;
                            } else {
                                hRange = hMaxVal - hMinVal;
                                startOffset = rangeMin - hMinVal;
                                endOffset = rangeMax - hMinVal;
                            }

                            double hPixelPerVal = axisBounds.width / hRange;
                            double startX = startOffset * hPixelPerVal;
                            double xStart = hAxis.inverted
                                    ? axisBounds.left + axisBounds.width - startX
                                    : axisBounds.left + startX;
                            double yStart = baseValue;
                            double[] yAxis = {0.0};
                            // Pixel positions use the axis-space value, but the function is
                            // evaluated on the value converted back with logToValue.
                            rangeMin = hAxis.logScale ? hAxis.logToValue(rangeMin) : rangeMin;
                            if (evaluateFunction(legendItem,
                                    rangeMin, yAxis)) {
                                double baseVal = yAxis[0];
                                if (vAxis.logScale) baseVal = vAxis.clampToRange(baseVal);
                                // Scales the value against the visible vertical span. For example,
                                // value 30, base 10, span 0..100 and height 200 give 40 px, which
                                // is subtracted (moved up) unless the axis is inverted. If
                                // evaluateFunction fails, the end stays on the base line.
                                double yOffset = (baseVal - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yStart = !vAxis.inverted ? yStart - yOffset : yStart + yOffset;
                            } 
                            double endX = endOffset * hPixelPerVal;
                            double xEnd = hAxis.inverted
                                    ? axisBounds.left + axisBounds.width - endX
                                    : axisBounds.left + endX;
                            double yEnd = baseValue;
                            double[] yAxis2 = {0.0};
                            rangeMax = hAxis.logScale ? hAxis.logToValue(rangeMax) : rangeMax;
                            if (evaluateFunction(legendItem,
                                    rangeMax, yAxis2)) {
                                double baseVal = yAxis2[0];
                                if (vAxis.logScale) baseVal = vAxis.clampToRange(baseVal);
                                double yOffset = (baseVal - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yEnd = !vAxis.inverted ? yEnd - yOffset : yEnd + yOffset;
                            }
                            legendItem.lineFormat.addLine((float) xStart, (float) yStart, (float) xEnd, (float) yEnd);
                            legendItem.anchor = new FloatPoint((float) xEnd, (float) yEnd);
                            // Keeps the anchor at least 10 px below the top margin of the
                            // secondary canvas so that anything placed there stays inside the
                            // page.
                            if (legendItem.anchor.yCoord < pageLayer.secondaryCanvas.margins.top + 10) {
                                legendItem.anchor.yCoord = pageLayer.secondaryCanvas.margins.top + 10;
                            }
                       }
                    }
                    break;
                }

                // one point for each cell from the item's period on
                case 3: {
                    if (legendItem.lineFormat.hasLine()) {
                        final Page pageLayer = gs.context;
                        ChartAxis vAxis, hAxis;
                        if (gs.getLayerCount() == 1) {
                            hAxis = pageLayer.topHandle;
                            vAxis = pageLayer.bottomHandle;
                        } else {
                            hAxis = pageLayer.rightHandle;
                            vAxis = pageLayer.leftHandle;
                        }
                        double vMinVal = vAxis.logScale ?
                                vAxis.clampToRange(vAxis.min) : vAxis.min;
                        double vMaxVal = vAxis.logScale ?
                                vAxis.clampToRange(vAxis.max) : vAxis.max;
                        double baseValue2 = vAxis.logScale
                                ? vAxis.clampToRange(offset) : offset;

                        // The range results are not read in this case; only the axis extents set
                        // the horizontal scale.
                        computeValueRange(gs, hAxis, legendItem, new double[]{0.0}, new double[]{0.0});

                        double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.size) : hAxis.size;
                        double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.max) : hAxis.max;
                        double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.min) : hAxis.min;

                        if (hAxis.kind == 2) {
                            dataRange = StreamCopier.categorySpan(pageLayer.hidden, 1, hAxis.count, (int) hAxis.size, 0);
                        }

                        double hRange;
                        if (hAxis.visible || pageLayer.loaded) {
                            hRange = hMaxVal - hMinVal + dataRange;
                        } else {
                            hRange = hMaxVal - hMinVal;
                        }

                        double hPixelPerVal = axisBounds.width / hRange;

                        ArrayList<FloatPoint> curvePoints = new ArrayList<>();
                        ArrayList cells = gs.children.getItems();
                        // Starts at index period - 1, the first cell with period cells at or
                        // before it. Cells whose mean is excluded are left out, so the curve joins
                        // the remaining points directly.
                        for (int j = legendItem.period - 1; j < cells.size(); j++) {
                            Cell cell = (Cell) cells.get(j);
                            double[] mean = {0.0};
                            boolean excluded = computeMeanExcluding(j, legendItem.period, cells, mean);
                            double meanValue = mean[0];
                            if (!excluded) {
                                double xPos;
                                xPos = hAxis.visible || pageLayer.loaded
                                        ? (dataRange / 2.0 + (cell.xValue - hMinVal)) * hPixelPerVal
                                        : (cell.xValue - hMinVal) * hPixelPerVal;
                                double x = hAxis.inverted
                                        ? axisBounds.left + axisBounds.width - xPos
                                        : axisBounds.left + xPos;

                                // Each moving-average point is placed relative to baseValue using
                                // the same vertical scale as the other cases.
                                double yAxis = baseValue;
                                double yOffset = (meanValue - baseValue2) / (vMaxVal - vMinVal) * axisBounds.height;
                                yAxis = !vAxis.inverted ? yAxis - yOffset : yAxis + yOffset;
                                curvePoints.add(new FloatPoint((float) x, (float) yAxis));
                            }
                        }
                        addCurvePath(curvePoints, legendItem, false);
                    }
                    break;
                }

                // a curve sampled once per pixel across the item's range
                case 0:
                case 2:
                case 4:
                case 5: {
                    if (hasNoNaN(legendItem.values)) {
                        if (legendItem.lineFormat.hasLine()) {
                            final Page pageLayer = gs.context;
                            ChartAxis vAxis, hAxis;
                            if (gs.getLayerCount() == 1) {
                                hAxis = pageLayer.topHandle;
                                vAxis = pageLayer.bottomHandle;
                            } else {
                                hAxis = pageLayer.rightHandle;
                                vAxis = pageLayer.leftHandle;
                            }
                            double vMinVal = vAxis.logScale ? vAxis.clampToRange(vAxis.min) : vAxis.min;
                            double vMaxVal = vAxis.logScale ? vAxis.clampToRange(vAxis.max) : vAxis.max;
                            double offset2 = vAxis.logScale ? vAxis.clampToRange(offset) : offset;

                            double[] range = {0.0};
                            double[] aS = {0.0};
                            computeValueRange(gs, hAxis, legendItem, range, aS);
                            double rangeStart = range[0];
                            double rangeEnd =aS[0];
                            double dataRange = hAxis.logScale ? hAxis.clampToRange(hAxis.size) : hAxis.size;
                            double hMaxVal = hAxis.logScale ? hAxis.clampToRange(hAxis.max) : hAxis.max;
                            double hMinVal = hAxis.logScale ? hAxis.clampToRange(hAxis.min) : hAxis.min;

                            if (hAxis.kind == 2) {
                                dataRange = StreamCopier.categorySpan(pageLayer.hidden, 1, hAxis.count, (int) hAxis.size, 0);
                            }

                            double timeRange;
                            if (hAxis.visible || pageLayer.loaded) {
                                timeRange = hMaxVal - hMinVal + dataRange;
                            } else {
                                timeRange = hMaxVal - hMinVal;
                            }
                            ArrayList<FloatPoint> curvePoints = new ArrayList<>();
                            // Advances one pixel's worth of axis units per sample, giving about
                            // one curve point per horizontal pixel.
                            double stepSize = timeRange / axisBounds.width;

                            // The sample range is clamped to the axis extent so that no points are
                            // produced outside the plot. If the start still lies past the end, no
                            // samples are made and the anchor is left unchanged.
                            if (rangeStart < hMinVal) {
                                rangeStart = hMinVal;
                            }
                            if (rangeEnd > hMaxVal) {
                                rangeEnd = hMaxVal;
                            }

                            // The bound is inclusive, but because of the accumulated
                            // floating-point steps the exact end value may not be sampled.
                            for (double x2 = rangeStart; x2 <= rangeEnd; x2 += stepSize) {
                                double xPos;
                                xPos = hAxis.visible || pageLayer.loaded
                                        ? ((x2 - hMinVal + dataRange / 2) * (double) axisBounds.width) / timeRange
                                        : ((x2 - hMinVal) * (double) axisBounds.width) / timeRange;

                                double xCoord = hAxis.inverted
                                        ? axisBounds.left + axisBounds.width - xPos
                                        : axisBounds.left + xPos;

                                double yAxis = baseValue;
                                double x = hAxis.logScale ? hAxis.logToValue(x2) : x2;
                                double[] value = {0.0};
                                if (evaluateFunction(legendItem, x, value)) {
                                    double v = value[0];
                                    if (vAxis.logScale) {
                                        v = vAxis.clampToRange(v);
                                    }
                                    double yOffset = (v - offset2) / (vMaxVal - vMinVal) * axisBounds.height;
                                    yAxis = !vAxis.inverted
                                            ? yAxis - yOffset
                                            : yAxis + yOffset;
                                }
                                curvePoints.add(new FloatPoint((float) xCoord, (float) yAxis));
                            }
                            addCurvePath(curvePoints, legendItem, true);
                            if (curvePoints.size() > 0) {
                                // The anchor is only set when the curve has at least one point.
                                FloatPoint anchorePoint = (FloatPoint) ListAccess.fromEnd(curvePoints, 1);
                                legendItem.anchor = anchorePoint;
                                if (legendItem.anchor.yCoord < pageLayer.secondaryCanvas.margins.top + 10) {
                                    legendItem.anchor.yCoord = pageLayer.secondaryCanvas.margins.top + 10;
                                }
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
        // Matches the save() above. Every path after the empty check reaches this line.
        g2d.restore();
    }

    /**
     * Fills the area of the last series of a group down to the series before it,
     * or down to the base line, and adds the labels of its points.
     */
    public static void drawGroupedConnectors(AbstractCanvas g2d,
                                             ArrayList<ChartSeries2> graphGroup,
                                             ArrayList<ArrayList<FloatPoint>> pointsGroup,
                                             ArrayList<ArrayList<Integer>> pointCellIdsGroup,
                                             float baseValue, boolean addGridLines, ChartLineFormat gridFormat,
                                             ArrayList rv, ChartAxis axis, IntRect bounds) {
        Cell cell;
        // Only the last series of the group is processed. An empty group runs no iterations here.
        for (int i = pointsGroup.size() - 1; i < pointsGroup.size(); i++) {
            ArrayList<FloatPoint> points = pointsGroup.get(i);
            ArrayList<Integer> pointCellIds = pointCellIdsGroup.get(i);
            ChartSeries2 gs = graphGroup.get(i);
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point = points.get(j);
                cell = gs.children.getItem(pointCellIds.get(j));
                if (cell != null) {
                    cell.defaultFormat = new Bounds(point.xCoord, point.yCoord, 0, 0);
                    //add the default position info
                    cell.getChildren().add(new FloatPoint(point.xCoord, point.yCoord));
                    ArrayList cellList = cell.getListeners();
                    AxisLayout.addAndGetIndex(new FloatPoint(point.xCoord, baseValue), cellList);

                }
            }

        }

        // The clip starts half a pixel below the top and extends one pixel past the height, using
        // float Bounds.
        Bounds clipBox = new Bounds(bounds.left,
                (bounds.top + 0.5f),
                bounds.width,
                (bounds.height + 1));
        g2d.save();
        g2d.setClipBox(clipBox);

        // As above, only the last series gets an area. The series before it, if any, gives the
        // lower edge.
        for (int step = pointsGroup.size() - 1; step < pointsGroup.size(); step++) {
            ArrayList<FloatPoint> points = pointsGroup.get(step);
            ArrayList<Integer> pointCellIds = pointCellIdsGroup.get(step);
            ChartSeries2 mock = graphGroup.get(step);
            ArrayList<FloatPoint> frontSeries = null;

            if (step > 0) {
                frontSeries = pointsGroup.get(step - 1);
            }
            if (points.size() < 2) {
                continue;
            }
            FloatPoint point = points.get(0);
            mock.axisA.addLine(point.xCoord, point.yCoord,
                    point.xCoord, baseValue);
            FloatPoint[] valueArr = new FloatPoint[points.size() * 2];
            ArrayUtils.initPoints(valueArr);
            for (int j = 0; j < points.size(); j++) {
                FloatPoint point2 = points.get(j);
                valueArr[j] = point2;
                if (frontSeries == null) {
                    valueArr[valueArr.length - 1 - j] = new FloatPoint(point2.xCoord, baseValue);
                } else {
                    // When there is a series before this one, its point with the same index
                    // becomes the lower edge of the area. So the front series must have at least
                    // as many points as this one.
                    valueArr[valueArr.length - 1 - j] = frontSeries.get(j);
                }

            }

            if(!mock.isAllResolved()){ 
                for (int j = 0; j < points.size(); j++) {
                    if (mock.children.lookup(j) != null) {
                        FloatPoint point2 = points.get(j);
                        AxisLayout.addAndGetIndex(new Object[]{mock.indexInParent(),
                                        pointCellIds.get(j),
                                        new FloatPoint(point2.xCoord, (point2.yCoord + valueArr[valueArr.length - 1 - j].yCoord) / 2),
                                        axis}, rv);
                        }
                }
            }
            else {
                FloatPoint avgPoint = FloatPoint.origin();
                if (points.size() % 2 == 0) {
                    FloatPoint avgOfMiddleTwo1 = points.get(points.size() / 2);
                    FloatPoint avgOfMiddleTwo2 = points.get(points.size() / 2 - 1);
                    if (frontSeries == null) {
                        avgPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                        float temp1 = (avgOfMiddleTwo1.yCoord + baseValue) / 2;
                        float temp2 = (avgOfMiddleTwo2.yCoord + baseValue) / 2;
                        avgPoint.yCoord = (temp1 + temp2) / 2;
                    } else {
                        // Uses the front series' middle points as the lower edge, so the label
                        // centers between the two series and not against the base line.
                        FloatPoint avgOfMiddleTwoFSeries1 = frontSeries.get(points.size() / 2);
                        FloatPoint avgOfMiddleTwoFSeries2 = frontSeries.get(points.size() / 2 - 1);
                        avgPoint.xCoord = (avgOfMiddleTwo1.xCoord + avgOfMiddleTwo2.xCoord) / 2;
                        float temp1 = (avgOfMiddleTwo1.yCoord + avgOfMiddleTwoFSeries1.yCoord) / 2;
                        float temp2 = (avgOfMiddleTwo2.yCoord + avgOfMiddleTwoFSeries2.yCoord) / 2;
                        avgPoint.yCoord = (temp1 + temp2) / 2;
                    }
                } else {
                    FloatPoint middleVal = points.get(points.size() / 2);
                    if (frontSeries == null) {
                        avgPoint = new FloatPoint(middleVal.xCoord, (middleVal.yCoord + baseValue) / 2);
                    } else {
                        FloatPoint middleValFSeries = frontSeries.get(points.size() / 2);
                        avgPoint = new FloatPoint(middleVal.xCoord, (middleVal.yCoord + middleValFSeries.yCoord) / 2);
                    }
                }

                // In the resolved case, only the single centered label for cell 0 is added.
                if (mock.children.lookup(0) != null) {
                    AxisLayout.addAndGetIndex(new Object[]{mock.indexInParent(),
                                    0, avgPoint, axis},
                            rv);
                }
            }

            PathBuilder generalPath = androidx.appcompat.widget.e_2.k(valueArr);
            mock.labelLayout.addPath(generalPath);
            mock.axisA.renderPath(generalPath);

        }
        if (addGridLines) {
            // Unlike drawConnectors, grid lines are added for every series in the group, with no
            // skip check.
            for (int group = 0; group < pointsGroup.size(); group++) {
                ArrayList<FloatPoint> points = pointsGroup.get(group);
                for (int j = 1; j < (points.size() - 1); j++) {
                    FloatPoint point = points.get(j);
                    gridFormat.addLine(point.xCoord, point.yCoord, point.xCoord,
                            baseValue);
                }
            }
        }
        g2d.restore();
    }

}

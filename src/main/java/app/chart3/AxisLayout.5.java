package app.chart3;

import annotation.Annotations;
import arrays.ArrayUtils;
import border.BorderPainter;
import callback.Callback;
import app.chart.ChartUtils;
import constants.NamedConstant;
import app.convert.ConversionUtils;
import counter.Counter;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import java.util.ArrayList;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.DiagramNode;
import app.render.GridLayoutUtils;
import app.render.ItemGroup;
import model.LayoutPolicy;
import app.render.TextBoxLayout;
import app.render.TextSection;
import app.chart2.PieChartRenderer;
import render.ByteOps;
import app.util.StringUtils;

/**
 * Lays out and draws a chart node in one pass: fits trendlines, computes axis measures for the
 * primary and secondary groups, collects drawable entries, then paints fills, shapes, labels, axis
 * titles and connections in a fixed order.
 */
public class AxisLayout implements ChartElement, Callback {
    public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");
    public static volatile Counter counter = new Counter(6, 0);
    public static final AxisLayout INSTANCE = new AxisLayout();

    /**
     * Precondition: when the node has children and a nonzero level, at least one child must have a
     * line count of 1, because the first primary item is read without a check.
     */
    public static void layoutGraph(DiagramNode node) {
        if (!node.focused) {
            layoutChildren(node);
        }
        for (ChartItem item : (Iterable<ChartItem>) node.children) {
            // Items with no trend series are skipped, so their cells are never read for fitting.
            if (item.plotArea.count() == 0) {
                continue;
            }
            for (int trendIndex = 0; trendIndex < item.plotArea.count(); trendIndex++) {
                double[][] valuesHolder = {null};
                double[][] positionsHolder = {null};
                // Starts at Integer.MAX_VALUE so that any visible, unlocked cell's start replaces
                // it.
                double minStart = 2.147483647E09;
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.itemAt(cellIndex);
                    if (cell != null && !cell.locked && !cell.hidden) {
                        double start = cell.startX;
                        if (start < minStart) {
                            minStart = start;
                        }
                    }
                }
                // Counts the cells that are non-null, unlocked and not hidden, so the arrays below
                // are sized exactly for the cells that the fill loop copies.
                int usableCount = item.seriesList.count();
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.itemAt(cellIndex);
                    if (cell == null || cell.locked || cell.hidden) {
                        usableCount--;
                    }
                }
                // The arrays are rebuilt for every trend because the fits below take logarithms of
                // them in place, so one trend cannot reuse another's transformed data.
                valuesHolder[0] = new double[usableCount];
                positionsHolder[0] = new double[usableCount];
                int slot = 0;
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.itemAt(cellIndex);
                    if (cell != null && !cell.locked) {
                        boolean hidden = cell.hidden;
                        if (!hidden) {
                            valuesHolder[0][slot] = cell.width;
                            if (hidden) {
                                positionsHolder[0][slot] = minStart;
                            } else {
                                positionsHolder[0][slot] = cell.startX;
                            }
                            slot++;
                        }
                    }
                }
                double[] values = valuesHolder[0];
                double[] positions = positionsHolder[0];
                ChartSeries trend = item.plotArea.itemAt(trendIndex);
                // A fit needs at least two points; with fewer, the trend keeps its previous fitted
                // coefficients and R squared.
                if (trend.status.isActive() && positions.length >= 2 && values.length >= 2) {
                    // Fit type: 0 exponential, 1 linear, 2 logarithmic, 4 polynomial, 5 power.
                    int fitType = trend.fitType;
                    double fitQuality = 0.0;
                    if (fitType != 0) {
                        if (fitType != 1) {
                            if (fitType != 2) {
                                if (fitType != 4) {
                                    if (fitType == 5) {
                                        // Power fit: taking the log of both axes turns y = a*x^b
                                        // into a straight line. A value of 0 or less gives NaN or
                                        // negative infinity here.
                                        double[] quality = {0.0};
                                        for (int index = 0; index < values.length; index++) {
                                            values[index] = Math.log(values[index]);
                                            positions[index] = Math.log(positions[index]);
                                        }
                                        double[] coefficients = ChartUtils.smoothSeries(values, positions, false, 0.0, quality);
                                        // The intercept was fitted in log space, so exponentiating
                                        // it gives the multiplier a. For example, a log intercept
                                        // of 0.693 becomes about 2.0.
                                        coefficients[1] = Math.exp(coefficients[1]);
                                        trend.fitted = coefficients;
                                        fitQuality = quality[0];
                                    }
                                } else {
                                    // Polynomial fit over the raw positions. The degree is capped
                                    // at the point count minus one, so 3 points allow at most
                                    // degree 2.
                                    int degree = trend.degree;
                                    boolean forceThrough = trend.forceThrough;
                                    double intercept = trend.intercept;
                                    double[][] powers = new double[positions.length][];
                                    if (degree > positions.length - 1) {
                                        degree = positions.length - 1;
                                    }
                                    // Each row holds x, x^2, ... up to x^degree and has no
                                    // constant column. A degree of 0 would make the [0] store
                                    // fail.
                                    for (int row = 0; row < positions.length; row++) {
                                        (powers[row] = new double[degree])[0] = positions[row];
                                        for (int power = 1; power < degree; power++) {
                                            double[] rowPowers = powers[row];
                                            rowPowers[power] = positions[row] * rowPowers[power - 1];
                                        }
                                    }
                                    Object[][] fit;
                                    // With a forced intercept, it is subtracted from the values
                                    // before fitting, and the last coefficient is then overwritten
                                    // with that intercept.
                                    if (forceThrough) {
                                        for (int index = 0; index < values.length; index++) {
                                            values[index] -= intercept;
                                        }
                                        fit = ArrayUtils.fitWithOffset(values, powers);
                                    } else {
                                        fit = ArrayUtils.fitPlain(values, powers);
                                    }
                                    int length = fit[0].length;
                                    double[] coefficients = new double[length];
                                    for (int index = 0; index < length; index++) {
                                        coefficients[index] = (Double) fit[0][index];
                                        if (index == length - 1 && forceThrough) {
                                            coefficients[index] = intercept;
                                        }
                                    }
                                    // The R squared value is read from the first cell of the third
                                    // result row.
                                    fitQuality = (Double) fit[2][0];
                                    trend.fitted = coefficients;
                                }
                            } else {
                                // Logarithmic fit: only the positions are logged, which gives y =
                                // a*ln(x) + b. A position of 0 or less gives a non-finite value.
                                double[] quality = {0.0};
                                for (int index = 0; index < values.length; index++) {
                                    positions[index] = Math.log(positions[index]);
                                }
                                trend.fitted = ChartUtils.smoothSeries(values, positions, false, 0.0, quality);
                                fitQuality = quality[0];
                            }
                        } else {
                            double[] quality = {0.0};
                            // Linear fit is the only case that passes the forced intercept through
                            // unchanged.
                            trend.fitted = ChartUtils.smoothSeries(values, positions, trend.forceThrough, trend.intercept, quality);
                            fitQuality = quality[0];
                        }
                    } else {
                        // Exponential fit: only the values are logged, which gives ln(y) = ln(a) +
                        // b*x. A forced intercept is logged before fitting and then restored in
                        // its original form.
                        double[] quality = {0.0};
                        boolean forceThrough = trend.forceThrough;
                        double intercept = trend.intercept;
                        for (int index = 0; index < values.length; index++) {
                            values[index] = Math.log(values[index]);
                        }
                        double[] coefficients = ChartUtils.smoothSeries(values, positions, forceThrough, forceThrough ? Math.log(intercept) : 0.0, quality);
                        if (forceThrough) {
                            coefficients[1] = intercept;
                        } else {
                            coefficients[1] = Math.exp(coefficients[1]);
                        }
                        trend.fitted = coefficients;
                        fitQuality = quality[0];
                    }
                    trend.rSquared = fitQuality;
                }
            }
        }
        AbstractCanvas canvas = node.canvas;
        ItemGroup items = node.children;
        // Layout and painting run only when there are children and some level is nonzero.
        // Otherwise only the trend fits above take effect.
        if (items.count() != 0 && maxLevel(node.children.levels) != 0) {
            ItemGroup primaryItems = new ItemGroup(node);
            ItemGroup secondaryItems = new ItemGroup(node);
            for (ChartItem child : (Iterable<ChartItem>) items) {
                if (child.getLineCount() == 1) {
                    primaryItems.registerItem(child);
                    continue;
                }
                secondaryItems.registerItem(child);
            }
            ChartItem primaryItem = primaryItems.getItem(0);
            // Stands in for the secondary item when there is no secondary group, so the checks
            // below never see null.
            ChartItem placeholder = new ChartItem(node, null, 14);
            ChartItem secondaryItem = secondaryItems.count() > 0 ? (ChartItem) secondaryItems.getChild(0) : placeholder;
            boolean primarySpecial = isSpecialCode(primaryItem.typeCode);
            boolean secondarySpecial = isSpecialCode(secondaryItem.typeCode);
            int primaryLevel = maxLevel(primaryItems.levels);
            int secondaryLevel = maxLevel(secondaryItems.levels);
            boolean rootEmpty = node.rootLayer.isEmpty();
            int chartType = primaryItem.chartType;
            // Chart types 44 and 47 only reset the root layer bounds. All other types clear the
            // canvas state for that layer.
            if (chartType != 44 && chartType != 47) {
                StringUtils.clearState(canvas, node.rootLayer);
            } else {
                node.rootLayer.clearBounds();
            }
            IntRect frame = node.rootLayer.frame;
            float primaryHorizontal = computeMeasure(node.rightPort, frame.left, frame.width, primarySpecial);
            double primaryMinimum = node.rightPort.minimum;
            float secondaryHorizontal = computeMeasure(node.headerPort, frame.left, frame.width, secondarySpecial);
            double secondaryMinimum = node.headerPort.minimum;
            float primaryVertical = computeMeasure(node.rightPort, frame.top, frame.height, primarySpecial);
            float secondaryVertical = computeMeasure(node.headerPort, frame.top, frame.height, secondarySpecial);
            float primarySlotVertical = computeSlotPosition(node.leftPort, frame.top, frame.height, primarySpecial, primaryItems);
            float secondarySlotVertical = computeSlotPosition(node.sidePort, frame.top, frame.height, secondarySpecial, secondaryItems);
            int primaryCode = primaryItem.typeCode;
            float primarySlotHorizontal;
            // Type codes 12 and 60 measure the category axis with the inverted special flag
            // instead of computing a slot position.
            if (primaryCode != 12 && primaryCode != 60) {
                primarySlotHorizontal = computeSlotPosition(node.leftPort, frame.left, frame.width, primarySpecial, primaryItems);
            } else {
                primarySlotHorizontal = computeMeasure(node.leftPort, frame.left, frame.width, !primarySpecial);
            }
            int secondaryCode = secondaryItem.typeCode;
            float secondarySlotHorizontal;
            if (secondaryCode != 12 && secondaryCode != 60) {
                secondarySlotHorizontal = computeSlotPosition(node.sidePort, frame.left, frame.width, secondarySpecial, secondaryItems);
            } else {
                secondarySlotHorizontal = computeMeasure(node.sidePort, frame.left, frame.width, !secondarySpecial);
            }
            if (primaryItem.isSurfaceOnly()) {
                DateUtils.placeBoundaryTicks(canvas, node.rightPort, frame, primaryLevel);
            } else {
                DateUtils.placeSeriesEdges(frame, primaryItem, node.leftPort, canvas, primarySpecial);
                DateUtils.placeSeriesEdges(frame, primaryItem, node.rightPort, canvas, primarySpecial);
            }
            if (secondaryItem.isSurfaceOnly()) {
                DateUtils.placeBoundaryTicks(canvas, node.headerPort, frame, secondaryLevel);
            } else {
                DateUtils.placeSeriesEdges(frame, secondaryItem, node.sidePort, canvas, secondarySpecial);
                DateUtils.placeSeriesEdges(frame, secondaryItem, node.headerPort, canvas, secondarySpecial);
            }
            // Every label, cell border and marker layout gets the current root frame size before
            // anything is drawn, so text boxes are sized against this page.
            for (int itemIndex = 0; itemIndex < items.count(); itemIndex++) {
                TextBoxLayout labelLayout = items.getItem(itemIndex).dataLabels.layout;
                IntRect rootFrame = node.rootLayer.frame;
                labelLayout.pageWidth = rootFrame.width;
                labelLayout.pageHeight = rootFrame.height;
                for (int cellIndex = 0; cellIndex < ((ChartItem) items.getChild(itemIndex)).seriesList.count(); cellIndex++) {
                    TextBoxLayout cellLayout = items.getItem(itemIndex).seriesList.itemAt(cellIndex).borderStyle.layout;
                    IntRect cellFrame = node.rootLayer.frame;
                    cellLayout.pageWidth = cellFrame.width;
                    cellLayout.pageHeight = cellFrame.height;
                }
                for (int trendIndex = 0; trendIndex < items.getItem(itemIndex).plotArea.count(); trendIndex++) {
                    TextBoxLayout markerLayout = items.getItem(itemIndex).plotArea.itemAt(trendIndex).marker.layout;
                    IntRect markerFrame = node.rootLayer.frame;
                    markerLayout.pageWidth = markerFrame.width;
                    markerLayout.pageHeight = markerFrame.height;
                }
            }
            ArrayList sorted = items.sortedItems();
            ArrayList ordered = new ArrayList<>();
            if (sorted.size() > 0) {
                addAndGetIndex(sorted.get(0), ordered);
            }
            // Items go before the first one with the same visibility and more series.
            for (int sortedIndex = 1; sortedIndex < sorted.size(); sortedIndex++) {
                ChartItem candidate = (ChartItem) sorted.get(sortedIndex);
                boolean inserted = false;
                for (int position = 0; position < ordered.size(); position++) {
                    ChartItem existing = (ChartItem) ordered.get(position);
                    if (candidate.visible == existing.visible && candidate.getSeriesCount() < existing.getSeriesCount()) {
                        ordered.add(position, candidate);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    addAndGetIndex(candidate, ordered);
                }
            }
            ArrayList lineEntries = new ArrayList<>();
            ArrayList shapeEntries = new ArrayList<>();
            ArrayList labelEntries = new ArrayList<>();
            ArrayList annotationEntries = new ArrayList<>();
            int code44Drawn = 0;
            int code35Drawn = 0;
            // When the root layer is empty, no entries are collected at all, but the later fill
            // and axis passes still run.
            for (int orderIndex = 0; orderIndex < ordered.size() && !rootEmpty; orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                float horizontal;
                double minimum;
                float vertical;
                int level;
                if (current.getLineCount() == 1) {
                    horizontal = primaryHorizontal;
                    minimum = primaryMinimum;
                    vertical = primaryVertical;
                    level = primaryLevel;
                } else {
                    horizontal = secondaryHorizontal;
                    minimum = secondaryMinimum;
                    vertical = secondaryVertical;
                    level = secondaryLevel;
                }
                // For a loaded node, the measures follow whichever port is the bottom port rather
                // than the item's own group. The level is not changed.
                if (node.loaded) {
                    if (node.rightPort == node.bottomPort) {
                        horizontal = primaryHorizontal;
                        minimum = primaryMinimum;
                        vertical = primaryVertical;
                    } else {
                        horizontal = secondaryHorizontal;
                        minimum = secondaryMinimum;
                        vertical = secondaryVertical;
                    }
                }
                int[] lineTypes = {14};
                if (current.matchesType(lineTypes)) {
                    lineEntries.addAll(ByteOps.collectLines(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{15})) {
                    lineEntries.addAll(ByteOps.collectPoints(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{16})) {
                    lineEntries.addAll(ByteOps.collectSymbols(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{37, 40})) {
                    shapeEntries.addAll(ByteOps.collectShapes(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{38, 41})) {
                    shapeEntries.addAll(ByteOps.collectBars(canvas, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{39, 42})) {
                    shapeEntries.addAll(ByteOps.collectSlices(canvas, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{6})) {
                    labelEntries.addAll(ByteOps.collectSeriesLabels(canvas, node, current, frame, horizontal, minimum, level));
                } else if (current.matchesType(new int[]{7})) {
                    labelEntries.addAll(ByteOps.collectTrends(canvas, node, current, frame, level));
                } else if (current.matchesType(new int[]{8})) {
                    labelEntries.addAll(ByteOps.collectDataLabels(canvas, node, current, frame, level));
                } else if (current.matchesTypeCode(new int[]{60})) {
                    shapeEntries.addAll(ArrayUtils.buildLabelShapes(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{0})) {
                    shapeEntries.addAll(ChartUtils.buildSeriesPoints(canvas, node, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{1})) {
                    shapeEntries.addAll(ChartUtils.layoutSeries(canvas, node, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{2})) {
                    shapeEntries.addAll(ChartUtils.buildSeriesShapes(canvas, node, current, frame, vertical, level));
                } else if (current.matchesTypeCode(new int[]{44}) && code44Drawn == 0) {
                    PieChartRenderer.drawChart(frame, current, canvas);
                    code44Drawn = 1;
                } else if (current.matchesTypeCode(new int[]{35}) && code35Drawn == 0) {
                    PieChartRenderer.drawChart(frame, current, canvas);
                    code35Drawn = 1;
                } else if (current.isSurfaceOnly()) {
                    annotationEntries.addAll(Annotations.collect(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{12, 13})) {
                    shapeEntries.addAll(ByteOps.collectTexts(canvas, current, frame, vertical, minimum, level));
                }
            }
            // Fills and line formats are painted after collecting and before any entries are
            // drawn, so the shapes draw on top of the fills.
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                ArrayUtils.applyFillStyle(canvas, current.getFillFormatLazy(), current.typeCode, frame);
                ArrayUtils.applyFillStyle(canvas, current.getLineFormatLazy(), current.typeCode, frame);
            }
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                float horizontal;
                double minimum;
                float vertical;
                if (current.getLineCount() == 1) {
                    horizontal = primaryHorizontal;
                    minimum = primaryMinimum;
                    vertical = primaryVertical;
                } else {
                    horizontal = secondaryHorizontal;
                    minimum = secondaryMinimum;
                    vertical = secondaryVertical;
                }
                if (current.plotArea.count() > 0) {
                    int currentCode = current.typeCode;
                    if (currentCode != 6 && currentCode != 7 && currentCode != 8) {
                        ChartUtils.drawSeries(canvas, current, frame, vertical, minimum);
                    } else {
                        ChartUtils.drawSeries2(canvas, current, frame, horizontal, minimum);
                    }
                }
            }
            ByteOps.flushPending(canvas, node, lineEntries);
            for (int entryIndex = 0; entryIndex < shapeEntries.size(); entryIndex++) {
                Object[] entry = (Object[]) shapeEntries.get(entryIndex);
                int firstValue = (Integer) entry[0];
                int secondValue = (Integer) entry[1];
                FloatPoint point = (FloatPoint) entry[2];
                // The last argument scales the node index by 0.2 and truncates it. For example, an
                // index of 12 gives 2.
                ByteOps.drawItems(canvas, (ChartAxis2) entry[3], firstValue, secondValue, point, (int) (node.getIndex() * 0.2F));
            }
            ByteOps.drawMarkers(canvas, node, frame, labelEntries);
            for (int entryIndex = 0; entryIndex < annotationEntries.size(); entryIndex++) {
                Object[] entry = (Object[]) annotationEntries.get(entryIndex);
                int firstValue = (Integer) entry[0];
                int secondValue = (Integer) entry[1];
                FloatPoint point = (FloatPoint) entry[2];
                ByteOps.drawItems(canvas, (ChartAxis2) entry[3], firstValue, secondValue, point, ConversionUtils.toInt(entry[4]));
            }
            if (node.animator.hasText()) {
                BorderPainter.paintBorder(node, node.animator);
            }
            // The canvas is saved only when the layer state is enabled and the mode is not 4. The
            // restore checks the same enablement, so save and restore stay paired unless the state
            // changes in between.
            boolean saved = node.canvasLayer.state.isEnabled() && node.canvas.state.mode != 4;
            if (saved) {
                node.canvas.save();
            }
            if (primaryItem.isSurfaceOnly()) {
                DateUtils.placeGroupAxis(canvas, primaryItems, node.leftPort, frame);
            } else {
                ChartAxis2 leftAxis = node.leftPort;
                if (leftAxis.hasTitle) {
                    if (primarySpecial) {
                        DateUtils.placeTickLabels(canvas, leftAxis, node.rightPort.crossed, primaryHorizontal, frame, primaryLevel);
                    } else if (primaryItem.isScatterType()) {
                        ChartAxis2 scatterAxis = node.leftPort;
                        if (!scatterAxis.reversed) {
                            // An axis that is not reversed on a scatter chart uses leading labels.
                            // A reversed one falls back to floating labels, like the other charts.
                            DateUtils.placeLeadingLabels(canvas, scatterAxis, node.rightPort.crossed, primaryVertical, frame, primaryItem);
                        } else {
                            DateUtils.placeFloatingLabels(canvas, node.leftPort, node.rightPort.crossed, primaryVertical, frame, primaryLevel, primarySpecial);
                        }
                    } else {
                        DateUtils.placeFloatingLabels(canvas, node.leftPort, node.rightPort.crossed, primaryVertical, frame, primaryLevel, primarySpecial);
                    }
                }
            }
            if (secondaryItem.isSurfaceOnly()) {
                DateUtils.placeGroupAxis(canvas, secondaryItems, node.sidePort, frame);
            } else {
                ChartAxis2 sideAxis = node.sidePort;
                if (sideAxis.hasTitle) {
                    if (secondarySpecial) {
                        DateUtils.placeTickLabels(canvas, sideAxis, node.headerPort.crossed, secondaryHorizontal, frame, secondaryLevel);
                    } else {
                        boolean scatter = secondaryItem.isScatterType();
                        ChartAxis2 secondaryAxis = node.sidePort;
                        if (scatter) {
                            DateUtils.placeLeadingLabels(canvas, secondaryAxis, node.headerPort.crossed, secondaryVertical, frame, secondaryItem);
                        } else {
                            DateUtils.placeFloatingLabels(canvas, secondaryAxis, node.headerPort.crossed, secondaryVertical, frame, secondaryLevel, secondarySpecial);
                        }
                    }
                }
            }
            ChartAxis2 rightAxis = node.rightPort;
            if (rightAxis.hasTitle) {
                if (primarySpecial) {
                    DateUtils.placeAxisTitle(canvas, rightAxis, node.leftPort.crossed, primarySlotVertical, frame, primaryItem);
                } else if (primaryItem.isSurfaceOnly()) {
                    DateUtils.placeGroupTitle(canvas, primaryItems, node.rightPort, frame);
                } else {
                    DateUtils.placeEndLabel(canvas, node.rightPort, node.leftPort.crossed, primarySlotHorizontal, frame, primaryItem);
                }
            }
            ChartAxis2 headerAxis = node.headerPort;
            if (headerAxis.hasTitle) {
                if (secondarySpecial) {
                    DateUtils.placeAxisTitle(canvas, headerAxis, node.sidePort.crossed, secondarySlotVertical, frame, secondaryItem);
                } else if (secondaryItem.isSurfaceOnly()) {
                    DateUtils.placeGroupTitle(canvas, secondaryItems, node.headerPort, frame);
                } else {
                    DateUtils.placeEndLabel(canvas, node.headerPort, node.sidePort.crossed, secondarySlotHorizontal, frame, secondaryItem);
                }
            }
            if (node.canvasLayer.state.isEnabled() && saved) {
                node.canvas.restore();
            }
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartUtils.drawTrendlineEquations(canvas, (ChartItem) ordered.get(orderIndex));
            }
            if (node.leftPort.labels.hasText()) {
                TextSection labels = node.leftPort.labels;
                TextBoxLayout labelsLayout = labels.layout;
                IntRect rootFrame = node.rootLayer.frame;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.rightPort.labels.hasText()) {
                TextSection labels = node.rightPort.labels;
                TextBoxLayout labelsLayout = labels.layout;
                IntRect rootFrame = node.rootLayer.frame;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            // Labels for the side and header axes are painted only when a secondary group exists.
            if (node.sidePort.labels.hasText() && secondaryItems.count() > 0) {
                TextSection labels = node.sidePort.labels;
                TextBoxLayout labelsLayout = labels.layout;
                IntRect rootFrame = node.rootLayer.frame;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.headerPort.labels.hasText() && secondaryItems.count() > 0) {
                TextSection labels = node.headerPort.labels;
                TextBoxLayout labelsLayout = labels.layout;
                IntRect rootFrame = node.rootLayer.frame;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.dragging) {
                boolean dragSaved = node.canvasLayer.state.isEnabled() && node.canvas.state.mode != 4;
                if (dragSaved) {
                    node.canvas.save();
                }
                // For fill-candidate axes or category node types, only the left edge moves.
                // Otherwise the selection is anchored at the bottom-left corner of the root frame.
                if (isFillCandidate(node.leftPort) || isCategoryCode(node.type)) {
                    node.layoutPolicy.paintMode.left = node.rootLayer.frame.left;
                } else {
                    IntRect paintMode = node.layoutPolicy.paintMode;
                    IntRect rootFrame = node.rootLayer.frame;
                    paintMode.left = rootFrame.left;
                    paintMode.top = rootFrame.top + rootFrame.height;
                }
                LayoutPolicy policy = node.layoutPolicy;
                policy.paintMode.width = node.rootLayer.frame.width;
                ByteOps.drawSelection(canvas, policy, primarySpecial);
                if (node.canvasLayer.state.isEnabled() && dragSaved) {
                    node.canvas.restore();
                }
            }
            boolean autoRoute = node.connections.autoRoute;
            if (node.movable) {
                boolean connectionsSaved = node.canvasLayer.state.isEnabled() && node.connections.canvas.state.isEnabled()
                        && node.canvas.state.mode != 4;
                if (connectionsSaved) {
                    node.canvas.save();
                }
                if (secondaryItems.count() == 0) {
                    int primaryTypeCode = primaryItem.typeCode;
                    // Per-label layout is used only when there is a single group and the type code
                    // is 44 or 35, or auto-routing is on. Every other case lays out the connection
                    // items.
                    if (primaryTypeCode == 44 || primaryTypeCode == 35 || autoRoute) {
                        int primaryChartType = primaryItem.chartType;
                        ChartItem labelSource = primaryItem;
                        // For these chart types the labels follow the item with the most series.
                        if (primaryChartType == 35 || primaryChartType == 36) {
                            // Starts at index 1 because the primary item is assumed to be the
                            // first child. On a tie, the earlier item wins.
                            for (int childIndex = 1; childIndex < node.children.count(); childIndex++) {
                                if (((ChartItem) node.children.getChild(childIndex)).seriesList != null && labelSource.seriesList != null
                                        && ((ChartItem) node.children.getChild(childIndex)).seriesList.count() > labelSource.seriesList.count()) {
                                    labelSource = node.children.getItem(childIndex);
                                }
                            }
                        }
                        // A code-35 item with no data and several primary items, or any node with
                        // a token pair, falls back to item layout.
                        if ((primaryItem.typeCode != 35 || primaryItem.hasData || primaryItems.count() <= 1) && !hasTokenPair(node)) {
                            GridLayoutUtils.layoutLabels(canvas, node.connections, labelSource);
                        } else {
                            GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                        }
                    } else {
                        GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                    }
                } else {
                    GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                }
                if (node.canvasLayer.state.isEnabled() && node.connections.canvas.state.isEnabled() && connectionsSaved) {
                    node.canvas.restore();
                }
            }
        }
    }
}

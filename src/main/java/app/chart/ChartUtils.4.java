package app.chart;

import app.brush.PathBuilder;
import callbacks.Callback;
import callbacks.Measurable;
import drawing.ByteOps;
import drawing.ChartDrawUtils;
import drawing.ImageMetrics;
import events.ChangeListener;
import app.geometry.FloatPoint;
import geometry.Paint;
import java.util.ArrayList;
import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import painting.BorderPainter;
import pdf.Paint2;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.ItemGroup;
import render.ListAccess;
import app.render.SectionState;
import app.render.SliceList;
import app.render.ValueIndexer;
import app.ads.di.ChangeTracker;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.StateTracker;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {
    public static final int[] idDrawableAttrs = { android.R.attr.id, android.R.attr.drawable };
    public static final ChartUtils INSTANCE = new ChartUtils();
    public static final ChartUtils INSTANCE2 = new ChartUtils();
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
        group.prepare();
        ChartAxis2 leftAxis = node.leftPort;
        ChartAxis2 rightAxis = node.rightPort;
        // Slots are placed by the values on the axis rather than evenly by count
        if (rightAxis.minorTick == 2) {
            ItemGroup group2 = node.children;
            group2.prepare();
            ChartAxis2 axisLeft = node.leftPort;
            ChartAxis2 axisRight = node.rightPort;
            float zoom = node.zoomLevel / 100.0f;
            float gap = node.gapPercent / 100.0f;
            float baseY;
            if (!axisLeft.crossed) {
                float total = node.style.width;
                float thickness = node.style.thickness;
                double range = axisLeft.maxValue;
                // The value axis is not crossed, so the base line sits where zero falls between
                // minValue and maxValue within the thickness band.
                baseY = androidx.appcompat.widget.a_2.g((float) range, (float) (range - axisLeft.minValue), thickness, total - thickness);
            } else {
                float total = node.style.width;
                double range = axisLeft.maxValue;
                baseY = total - (float) range / (float) (range - axisLeft.minValue) * node.style.thickness;
            }
            ArrayList allocResults = new ArrayList();
            int slotType = axisRight.majorTick;
            int firstSlot = (int) axisRight.minValue;
            int lastSlot = (int) axisRight.maxValue;
            boolean centered = axisRight.enabled || node.dragging;
            int effectiveCount;
            if (centered) {
                effectiveCount = DateUtils.countSlots(slotType, lastSlot, firstSlot, node.active) + 1;
            } else {
                effectiveCount = DateUtils.countSlots(slotType, lastSlot, firstSlot, node.active);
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
                Object label = ListAccess.itemAt(labels, i);
                int serialValue = DateUtils.slotOf(slotType, label, node.active);
                // Slot index is measured from the axis minimum, so labels outside the axis range
                // get offsets outside the plot.
                int serialIndex = DateUtils.countSlots(slotType, serialValue, (int) axisRight.minValue, node.active);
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
                    Object label = ListAccess.itemAt(labels, ci);
                    int serialValue2 = DateUtils.slotOf(slotType, label, node.active);
                    int serialIndex2 = DateUtils.countSlots(slotType, serialValue2, (int) axisRight.minValue, node.active);
                    float offset2 = serialIndex2 * cellWidth;
                    float barX2 = node.style.centerOffset + offset2;
                    float centerX2 = centered ? barX2 + (cellWidth / 2.0f) : barX2;
                    // When the category axis is crossed, the data are read in reverse, so column
                    // ci takes item labelSize-1-ci. For example, with 5 labels, column 0 reads
                    // item 4.
                    int rawIndex = axisRight.crossed ? (labelSize - 1) - ci : ci;
                    CellModel model = sliceList.itemAt(rawIndex);
                    AxisLayout.addAndGetIndex(model, cellList);
                    double visibleSum;
                    if (model != null) {
                        seriesLabels2[s] = model;
                        visibleSum = Math.abs(model.width);
                        // Stacks this series on all earlier series at the same index, so the
                        // height is the cumulative absolute sum up to and including series s.
                        for (int vi = 0; vi < s; vi++) {
                            CellModel vModel = ((ChartItem) seriesLabels.get(vi)).seriesList.itemAt(rawIndex);
                            if (vModel != null) {
                                visibleSum += Math.abs(vModel.width);
                            }
                        }
                    } else {
                        visibleSum = 0.0d;
                    }
                    double totalSum = 0.0d;
                    for (int ti = 0; ti < seriesLabels.size(); ti++) {
                        CellModel tModel = ((ChartItem) seriesLabels.get(ti)).seriesList.itemAt(rawIndex);
                        // This test checks this column's own model, not tModel. A null model
                        // reaches here only when some tModel is non-null, so that case throws.
                        if (tModel != null && !model.locked) {
                            totalSum = Math.abs(tModel.width) + totalSum;
                        }
                    }
                    double axisRange = axisLeft.maxValue;
                    double axisMin = axisLeft.minValue;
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
            ByteOps.drawLabels(canvas, node, allocResults);
            return;
        }
        float zoom2 = node.zoomLevel / 100.0f;
        float gap2 = node.gapPercent / 100.0f;
        float baseY2;
        if (!leftAxis.crossed) {
            float total2 = node.style.width;
            float thickness3 = node.style.thickness;
            double range3 = leftAxis.maxValue;
            baseY2 = androidx.appcompat.widget.a_2.g((float) range3, (float) (range3 - leftAxis.minValue), thickness3, total2 - thickness3);
        } else {
            float total3 = node.style.width;
            double range5 = leftAxis.maxValue;
            baseY2 = total3 - (float) range5 / (float) (range5 - leftAxis.minValue) * node.style.thickness;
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
                CellModel model2 = sliceList2.itemAt(rawIndex2);
                AxisLayout.addAndGetIndex(model2, cellList2);
                double visibleSum2;
                if (model2 != null) {
                    seriesLabels5[s2] = model2;
                    visibleSum2 = Math.abs(model2.width);
                    for (int vi2 = 0; vi2 < s2; vi2++) {
                        CellModel vModel2 = ((ChartItem) seriesLabels4.get(vi2)).seriesList.itemAt(rawIndex2);
                        if (vModel2 != null) {
                            visibleSum2 += Math.abs(Math.abs(vModel2.width));
                        }
                    }
                } else {
                    visibleSum2 = 0.0d;
                }
                double totalSum2 = 0.0d;
                for (int ti2 = 0; ti2 < seriesLabels4.size(); ti2++) {
                    CellModel tModel2 = ((ChartItem) seriesLabels4.get(ti2)).seriesList.itemAt(rawIndex2);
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
                    barHeight2 = (float) visibleSum2 * 100.0f / (float) totalSum2 / (float) (leftAxis.maxValue - leftAxis.minValue) * node.style.thickness;
                } else {
                    barHeight2 = (float) visibleSum2 / (float) (leftAxis.maxValue - leftAxis.minValue) * node.style.thickness;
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
        ByteOps.drawLabels(canvas, node, allocResults3);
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
        Paint2 swtBrush = ChartDrawUtils.toPaint(cellModel.layout);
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
                Paint paintRichCore = BorderPainter.createFill(activeBrush, ImageMetrics.boundsOf(brushPathRichCore), false);
                try {
                    canvas.drawPath(null, paintRichCore, brushPathRichCore);
                } catch (Throwable e) {
                    // The fill paint is closed even when drawing throws, and then the error is
                    // rethrown.
                    paintRichCore.close();
                    throw e;
                }
                paintRichCore.close();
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
                Paint paintRichCore2 = BorderPainter.createFill(activeBrush, ImageMetrics.boundsOf(brushPathRichCore2), false);
                try {
                    canvas.drawPath(null, paintRichCore2, brushPathRichCore2);
                } catch (Throwable e) {
                    paintRichCore2.close();
                    throw e;
                }
                paintRichCore2.close();
                canvas.strokePath(swtBrush, brushPathRichCore2);
            }
        } finally {
            swtBrush.dispose();
        }
    }
}

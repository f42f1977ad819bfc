package app.chart.render;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import callbacks.Callback;
import drawing.Renderable;
import events.FlagHolder;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import helpers.ChartDrawUtils;
import helpers.StringUtil;
import java.util.ArrayList;
import lifecycle.Resettable;
import refs.ReferenceSink;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.Cell;
import render.ChartAxis;
import app.render.ChartLineFormat;
import app.render.ChartSeries2;
import app.render.ElementList;
import render.ListAccess;
import app.render.Page;
import app.render.SeriesPoints;
import app.render.StatsCollector;
import app.render.StreamCopier;
import shapes.ByteWriter;
import sources.ObjectSource;
import state.CancelHandle;
import app.ads.di.ChartStateHolder;
import state.DrawTarget;
import app.ads.di.FixedValue;

public final class GlyphIndexUtils implements FlagHolder, ObjectSource, Renderable, ReferenceSink, ChartElement, CancelHandle, DrawTarget, ChartStateHolder, Resettable, Callback {
    public static final FixedValue ZERO = new FixedValue(0);
    public static final GlyphIndexUtils INSTANCE = new GlyphIndexUtils();

    /**
     * Returns the two cap corners for a bar end at target. The corner pair depends on which side
     * of the page range's centre the target lies: 0 and 3 at or below the centre, 1 and 2 above
     * it.
     */
    public static FloatPoint[] computeCapPoints(Page page, float target, float crossCoord, float barHalfWidth) {
        FloatPoint[] points = new FloatPoint[2];
        ArrayUtils.fill(points);
        float center = page.range.getCenter();
        if (target <= center) {
            // The offset is twice the distance from the centre. For example, centre 50 and target
            // 40 give an offset of 20.
            float offset = (center - target) * 2.0f;
            points[0] = ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 0);
            points[1] = ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 3);
        } else {
            float offset = (target - center) * 2.0f;
            points[0] = ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 1);
            points[1] = ByteWriter.cornerPoint(page, barHalfWidth, offset, crossCoord, 2);
        }
        return points;
    }

    // Lays out the stacked points of the given series and the one stacked before it, then hands them to the connector drawing.
    public static ArrayList layoutBars(AbstractCanvas canvas, Page page, ChartSeries2 seriesList, IntRect bounds, float y, int categoryCount) {
        ArrayList bars = new ArrayList();
        if (categoryCount < 2) {
            return bars;
        }
        int layer = seriesList.getLayerCount();
        ChartAxis axis;
        ChartAxis crossAxis;
        if (layer == 1) {
            axis = page.topHandle;
            crossAxis = page.bottomHandle;
        } else {
            axis = page.rightHandle;
            crossAxis = page.leftHandle;
        }
        // In mode 2, the result is a fresh list filled by drawGroupedConnectors. That list stays
        // empty when the layer has no element of kind 2.
        if (axis.mode == 2) {
            ArrayList diamondGroups = new ArrayList();
            ElementList elements = page.children;
            elements.reset();
            ChartSeries2 firstElement = elements.findElementAt(layer, 2);
            if (firstElement != null) {
                ArrayList axisIndices;
                ChartAxis innerAxis;
                ChartAxis innerCross;
                if (layer == 1) {
                    innerAxis = page.topHandle;
                    innerCross = page.bottomHandle;
                    axisIndices = elements.anchorList;
                } else {
                    innerAxis = page.rightHandle;
                    innerCross = page.leftHandle;
                    axisIndices = elements.ghostList;
                }
                // Only categories that are not hidden get a point, so the loop below runs over
                // filtered.size() entries rather than categoryCount.
                ArrayList filtered = ChartDrawUtils.filterVisible(axisIndices, page.hidden);
                float axisZero;
                // Finds the screen y of the value zero on the cross axis. For example, min -10,
                // max 30, top 0 and height 200 give 0 + 30/40*200 = 150. When the axis is
                // inverted, the same distance is measured up from the bottom instead.
                if (!innerCross.inverted) {
                    float t0 = bounds.top;
                    double crossMax = innerCross.maxValue;
                    axisZero = t0 + (float) crossMax / (float) (crossMax - innerCross.minValue) * bounds.height;
                } else {
                    int t0 = bounds.top;
                    int areaHeight = bounds.height;
                    double crossMax = innerCross.maxValue;
                    axisZero = (t0 + areaHeight) - (float) crossMax / (float) (crossMax - innerCross.minValue) * areaHeight;
                }
                boolean emphasized = firstElement.emphasized;
                ChartLineFormat tickFormat = firstElement.tertiaryAxis;
                int categoryIndex = filtered.size();
                int innerTickCount = innerAxis.tickCount;
                int minIndex = (int) innerAxis.minValue;
                int maxIndex = (int) innerAxis.maxValue;
                float lineSegments;
                // When the axis is hidden and the page is not loaded, points sit on segment
                // boundaries, so the count is at least 1 and may add a half step. Otherwise each
                // point is centred in its own segment, which needs one extra segment (see the
                // half-width shift below).
                if (!innerAxis.visible && !page.loaded) {
                    lineSegments = StreamCopier.countVisible(innerTickCount, maxIndex, minIndex, page.hidden);
                    if (lineSegments == 0.0f) {
                        lineSegments = 1.0f;
                    }
                    if (innerAxis.halfStep) {
                        lineSegments += 0.5f;
                    }
                } else {
                    lineSegments = StreamCopier.countVisible(innerTickCount, maxIndex, minIndex, page.hidden) + 1;
                }
                double catWidth = ((double) bounds.width) / ((double) lineSegments);
                ArrayList prevX = new ArrayList();
                ArrayList prevSlope = new ArrayList();
                ArrayList stackedGroup = elements.filterElements(new int[]{2}, layer);
                // Holds the series stacked just before this one (if any), followed by this series.
                // The connector drawing needs both outlines.
                ArrayList prevList = new ArrayList();
                int index = elements.indexOfElement(seriesList, layer, new int[]{2});
                ChartSeries2 prev = null;
                if (index > 0) {
                    prev = elements.findElement(index - 1, layer, new int[]{2});
                }
                if (prev != null) {
                    AxisLayout.addAndGetIndex(prev, prevList);
                }
                AxisLayout.addAndGetIndex(seriesList, prevList);
                int stackPos = 0;
                // Each pass appends one row to prevX and prevSlope, so row k always belongs to
                // prevList entry k. The fallback for missing cells depends on this.
                while (stackPos < prevList.size()) {
                    ChartSeries2 stackedElement = (ChartSeries2) prevList.get(stackPos);
                    int positionInGroup = elements.indexOfElement(stackedElement, layer, new int[]{2});
                    int elementIndex = stackedElement.indexInParent();
                    ArrayList screenYs = new ArrayList();
                    ArrayList connectorsPending = new ArrayList();
                    int catPos = 0;
                    while (catPos < categoryIndex) {
                        Cell ch = elements.elementAt(elementIndex).children.getPoint(catPos);
                        int axisCatIdx = StreamCopier.toAxisIndex(innerTickCount, ListAccess.getInt(filtered, catPos), page.hidden);
                        float offset = (float) (StreamCopier.countVisible(innerTickCount, axisCatIdx, minIndex, page.hidden) * catWidth);
                        int innerGapCount = innerAxis.gapBefore;
                        int innerGapAfter = (int) innerAxis.gapAfter;
                        StreamCopier.countVisible(innerTickCount, StreamCopier.adjustIndex(page.hidden, innerAxis.tickCount, innerGapCount, innerGapAfter, axisCatIdx), axisCatIdx, page.hidden);
                        if (innerAxis.visible || page.loaded) {
                            offset += (float) (catWidth / 2.0);
                        }
                        float pointX;
                        if (innerAxis.inverted) {
                            pointX = bounds.left + bounds.width - offset;
                        } else {
                            pointX = bounds.left + offset;
                        }
                        // A missing cell borrows the point of the nearest earlier series at the
                        // same category, so the connector follows the stack below. With no such
                        // point, it falls back to the baseline y. The first series always uses the
                        // baseline.
                        if (ch == null) {
                            FloatPoint axisPoint = new FloatPoint(pointX, y);
                            int pp = stackPos;
                            while (pp > 0) {
                                pp--;
                                if (((ArrayList) prevX.get(pp)).get(catPos) != null) {
                                    axisPoint = (FloatPoint) ((ArrayList) prevX.get(pp)).get(catPos);
                                    break;
                                }
                            }
                            if (stackPos == 0) {
                                axisPoint = new FloatPoint(pointX, y);
                            }
                            ChartDrawUtils.addPoint(axisPoint, screenYs, connectorsPending, catPos);
                        } else {
                            // Cumulative stack value is this cell's threshold plus the thresholds
                            // of every group member before this series' position. The group total
                            // is the sum of absolute thresholds. For example, with values 2, 3 and
                            // 5, the third series stands at 10/10 = 1.0 of the stack.
                            double baseValue = ch.threshold;
                            double axisStackTotalPos = baseValue;
                            int stackIdx = 0;
                            while (stackIdx < positionInGroup) {
                                Cell stkCh = ((ChartSeries2) stackedGroup.get(stackIdx)).children.getPoint(catPos);
                                if (stkCh != null) {
                                    axisStackTotalPos += stkCh.threshold;
                                }
                                stackIdx++;
                            }
                            double axisStackTotalNeg = 0.0;
                            int totalIdx = 0;
                            while (totalIdx < stackedGroup.size()) {
                                Cell other = ((ChartSeries2) stackedGroup.get(totalIdx)).children.getPoint(catPos);
                                if (other != null) {
                                    axisStackTotalNeg += Math.abs(other.threshold);
                                }
                                totalIdx++;
                            }
                            float axisStackHeightPos = 0.0f;
                            // A zero total leaves the height at 0, so the point lies on the zero
                            // line and the division is skipped. For example, a fraction of 1.0 on
                            // a cross range of 0..1 with height 200 gives 200 px.
                            if (axisStackTotalNeg != 0.0d) {
                                axisStackHeightPos = (float) Math.abs(axisStackTotalPos) / (float) axisStackTotalNeg / ((float) (innerCross.maxValue - innerCross.minValue)) * bounds.height;
                            }
                            // Positive totals go up (a smaller y) unless the cross axis is
                            // inverted. Zero counts as negative.
                            float barY;
                            if (innerCross.inverted) {
                                barY = axisStackTotalPos <= 0.0d ? axisZero - axisStackHeightPos : axisZero + axisStackHeightPos;
                            } else if (axisStackTotalPos <= 0.0d) {
                                barY = axisZero + axisStackHeightPos;
                            } else {
                                barY = axisZero - axisStackHeightPos;
                            }
                            FloatPoint barEndPoint = new FloatPoint(pointX, barY);
                            ChartDrawUtils.addPoint(barEndPoint, screenYs, connectorsPending, catPos);
                            // Label markers belong only to the series being laid out, not to the
                            // earlier series that is included just for its outline.
                            if (stackedElement.equals(seriesList)) {
                                StatsCollector axisPctLabels = seriesList.getPrimaryLabels();
                                float pctLow;
                                float pctHigh;
                                // Offsets are computed only when labels exist, their precision is
                                // not 2 and the cell is not locked. Otherwise the marker gets zero
                                // offsets.
                                if (axisPctLabels != null && axisPctLabels.precision != 2 && !ch.locked) {
                                    double[] stackLowFloorRef = {0.0d};
                                    double[] stackLowValRef = {0.0d};
                                    StringUtil.computeLabelOffsets(innerCross, axisPctLabels, baseValue, catPos, seriesList.children, categoryIndex, stackLowFloorRef, stackLowValRef);
                                    // The low and high amounts become percentages of the group
                                    // total and are then scaled from the cross range to pixels.
                                    double axisStackTotalNegPct = (stackLowFloorRef[0] * 100.0d) / axisStackTotalNeg;
                                    double axisStackTotalPosPct = (stackLowValRef[0] * 100.0d) / axisStackTotalNeg;
                                    float rangeHeight = (float) (innerCross.maxValue - innerCross.minValue);
                                    float areaHeight = bounds.height;
                                    pctLow = (((float) axisStackTotalNegPct) / rangeHeight) * areaHeight;
                                    pctHigh = (((float) axisStackTotalPosPct) / rangeHeight) * areaHeight;
                                } else {
                                    float axisPctHigh2 = 0.0f;
                                    pctLow = 0.0f;
                                    pctHigh = axisPctHigh2;
                                }
                                if (axisPctLabels != null) {
                                    axisPctLabels.addMarker(barEndPoint, pctLow, pctHigh);
                                }
                            }
                        }
                        catPos++;
                    }
                    AxisLayout.addAndGetIndex(screenYs, prevX);
                    AxisLayout.addAndGetIndex(connectorsPending, prevSlope);
                    stackPos++;
                }
                drawGroupedConnectors(canvas, prevList, prevX, prevSlope, y, emphasized, tickFormat, diamondGroups, innerAxis, bounds);
            }
            return diamondGroups;
        } else {
            // The zero line uses the same formula as the mode-2 branch above, applied to the cross
            // axis.
            float axisY;
            if (!crossAxis.inverted) {
                float t = bounds.top;
                double crossMax = crossAxis.maxValue;
                axisY = t + (float) crossMax / (float) (crossMax - crossAxis.minValue) * bounds.height;
            } else {
                int t = bounds.top;
                int areaHeight = bounds.height;
                double crossMax = crossAxis.maxValue;
                axisY = (t + areaHeight) - (float) crossMax / (float) (crossMax - crossAxis.minValue) * areaHeight;
            }
            ElementList elements = page.children;
            elements.reset();
            boolean emphasized1 = seriesList.emphasized;
            ChartLineFormat tickFormat1 = seriesList.tertiaryAxis;
            // When useCount is set, the number of x positions comes from the axis maximum rather
            // than from categoryCount.
            int xCategoryCount = axis.useCount ? (int) axis.maxValue : categoryCount;
            float lineSegments;
            // Hidden-axis layout puts n positions on n-1 boundary gaps. For example, 5 categories
            // over 400 px give 100 px steps at 0..400. Otherwise there are n centred slots: 80 px
            // wide with points at 40, 120 and so on.
            if (!axis.visible && !page.loaded) {
                int categoryIndex1 = xCategoryCount - 1;
                lineSegments = categoryIndex1;
                if (lineSegments == 0.0f) {
                    lineSegments = 1.0f;
                }
                if (axis.halfStep) {
                    lineSegments += 0.5f;
                }
            } else {
                lineSegments = xCategoryCount;
            }
            double catWidth1 = ((double) bounds.width) / ((double) lineSegments);
            ArrayList axisCoords = new ArrayList();
            ArrayList slopes = new ArrayList();
            ArrayList stackTotal = elements.filterElements(new int[]{2}, layer);
            ArrayList stkOutStack = new ArrayList();
            int stkStartIdx = elements.indexOfElement(seriesList, layer, new int[]{2});
            ChartSeries2 stkFirst = null;
            if (stkStartIdx > 0) {
                stkFirst = elements.findElement(stkStartIdx - 1, layer, new int[]{2});
            }
            if (stkFirst != null) {
                AxisLayout.addAndGetIndex(stkFirst, stkOutStack);
            }
            AxisLayout.addAndGetIndex(seriesList, stkOutStack);
            int seriesIdx = 0;
            // The rows in axisCoords and slopes are appended in stkOutStack order, which the
            // missing-cell fallback indexes by seriesIdx.
            while (seriesIdx < stkOutStack.size()) {
                ChartSeries2 stkS = (ChartSeries2) stkOutStack.get(seriesIdx);
                int seriesPos = elements.indexOfElement(stkS, layer, new int[]{2});
                int elemIdx = stkS.indexInParent();
                ArrayList barXs = new ArrayList();
                ArrayList barSlopes = new ArrayList();
                SeriesPoints elemCh = elements.elementAt(elemIdx).children;
                int catPos = 0;
                while (catPos < categoryCount) {
                    Cell baseStackY = elemCh.getPoint(catPos);
                    double offset = ((float) catWidth1) * catPos;
                    if (axis.visible || page.loaded) {
                        offset += (double) (float) (catWidth1 / 2.0);
                    }
                    double pointX;
                    if (axis.inverted) {
                        pointX = bounds.left + bounds.width - offset;
                    } else {
                        pointX = bounds.left + offset;
                    }
                    // A missing cell reuses the nearest earlier series' point at this category, or
                    // the baseline. The first series always gets the baseline.
                    if (baseStackY == null) {
                        FloatPoint seriesPoint = new FloatPoint((float) pointX, y);
                        int pp = seriesIdx;
                        while (pp > 0) {
                            pp--;
                            if (((ArrayList) axisCoords.get(pp)).get(catPos) != null) {
                                seriesPoint = (FloatPoint) ((ArrayList) axisCoords.get(pp)).get(catPos);
                                break;
                            }
                        }
                        if (seriesIdx == 0) {
                            seriesPoint = new FloatPoint((float) pointX, y);
                        }
                        ChartDrawUtils.addPoint(seriesPoint, barXs, barSlopes, catPos);
                    } else {
                        // Same stacking rule as above: the running value up to this series,
                        // divided by the sum of absolute values across the group.
                        int stackIdx = 0;
                        double baseValue = baseStackY.threshold;
                        double stackY = baseValue;
                        while (stackIdx < seriesPos) {
                            Cell stkCh = ((ChartSeries2) stackTotal.get(stackIdx)).children.getPoint(catPos);
                            if (stkCh != null) {
                                stackY += stkCh.threshold;
                            }
                            stackIdx++;
                        }
                        double stackTotalValueNeg = 0.0;
                        int totalIdx = 0;
                        while (totalIdx < stackTotal.size()) {
                            Cell other = ((ChartSeries2) stackTotal.get(totalIdx)).children.getPoint(catPos);
                            if (other != null) {
                                stackTotalValueNeg += Math.abs(other.threshold);
                            }
                            totalIdx++;
                        }
                        float stackedY = 0.0f;
                        if (stackTotalValueNeg != 0.0d) {
                            stackedY = (float) Math.abs(stackY) / (float) stackTotalValueNeg / ((float) (crossAxis.maxValue - crossAxis.minValue)) * bounds.height;
                        }
                        float barY;
                        if (crossAxis.inverted) {
                            barY = stackY <= 0.0d ? axisY - stackedY : stackedY + axisY;
                        } else if (stackY <= 0.0d) {
                            barY = stackedY + axisY;
                        } else {
                            barY = axisY - stackedY;
                        }
                        FloatPoint point = new FloatPoint((float) pointX, barY);
                        ChartDrawUtils.addPoint(point, barXs, barSlopes, catPos);
                        // Only the series itself records label markers.
                        if (stkS.equals(seriesList)) {
                            StatsCollector labels = seriesList.getPrimaryLabels();
                            float pctLow;
                            float pctHigh;
                            if (labels != null && labels.precision != 2 && !baseStackY.locked) {
                                double[] srSubLow = {0.0d};
                                double[] srSubHigh = {0.0d};
                                StringUtil.computeLabelOffsets(crossAxis, labels, baseValue, catPos, seriesList.children, categoryCount, srSubLow, srSubHigh);
                                double srSubVal = (srSubLow[0] * 100.0d) / stackTotalValueNeg;
                                double srSubVal6 = (srSubHigh[0] * 100.0d) / stackTotalValueNeg;
                                float rangeSpan = (float) (crossAxis.maxValue - crossAxis.minValue);
                                float heightSpan = bounds.height;
                                pctLow = (((float) srSubVal) / rangeSpan) * heightSpan;
                                pctHigh = (((float) srSubVal6) / rangeSpan) * heightSpan;
                            } else {
                                pctHigh = 0.0f;
                                pctLow = 0.0f;
                            }
                            if (labels != null) {
                                labels.addMarker(point, pctLow, pctHigh);
                            }
                        }
                    }
                    catPos++;
                }
                AxisLayout.addAndGetIndex(barXs, axisCoords);
                AxisLayout.addAndGetIndex(barSlopes, slopes);
                seriesIdx++;
            }
            drawGroupedConnectors(canvas, stkOutStack, axisCoords, slopes, y, emphasized1, tickFormat1, bars, axis, bounds);
        }
        return bars;
    }
}

package app.chart;

import app.layout.ByteOps;
import app.layout.StringUtil;

import app.axis.AxisSetup;
import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import app.events.ChangeListener;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.BaseList;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.GridLayoutUtils;
import app.render.ItemGroup;
import app.render.ItemList3;
import app.render.PlotGeometry;
import app.render.ValueIndexer;
import app.state.SharedState;

import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.ads.di.Marker;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.hooks.Callback;
import app.hooks.Measurable;

/**
 * Static layout helpers for chart nodes. The class keeps no per-instance state of its own.
 */
public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {
    /**
     * Shared state, held in a volatile field so that a write by one thread is seen by readers on
     * other threads.
     */
    public static volatile SharedState instance;
    public static final int[] transitionAttrs = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};
    public static final Marker FULL_CONTAINER = new Marker(1);
    /**
     * A four-byte start code made of three zero bytes followed by a 1.
     */
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};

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
        if (((BaseList) ((ItemGroup) parentNode.getSourceGroup()).getPrimaryItems()).getCount() > 0) {
            parentNode.getChildren().hasPrimary = true;
        }
        if (((BaseList) ((ItemGroup) parentNode.getSourceGroup()).getSecondaryItems()).getCount() > 0) {
            parentNode.getChildren().hasSecondary = true;
        }
        // Level lists and leaves must be built before axis assignment, which reads them.
        parentNode.getChildren().setPrimaryLevels(AxisLayout.buildLevelLists((ItemList3) parentNode.getChildren().getPrimaryItems()));
        parentNode.getChildren().setSecondaryLevels(AxisLayout.buildLevelLists((ItemList3) parentNode.getChildren().getSecondaryItems()));
        parentNode.getChildren().setPrimaryLeaves(AxisLayout.collectLeaves((ItemList3) parentNode.getChildren().getPrimaryItems()));
        parentNode.getChildren().setSecondaryLeaves(AxisLayout.collectLeaves((ItemList3) parentNode.getChildren().getSecondaryItems()));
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
        AxisLayout.computeSegmentCounts(parentNode.bottomPort);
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
        if (parentNode.getChartTitle().isVisible()) {
            // The title is measured against 80% of the area. For 380x280, that is 304x224.
            Size titleAreaSize = new Size(chartAreaRect.getWidth() * 0.8f, chartAreaRect.getHeight() * 0.8f);
            IntSize titleMeasuredSize = BorderPainter.measureTitle(drawContext, parentNode.getChartTitle(), titleAreaSize);
            // The title is centred on the full node width, not on the inset area.
            parentNode.getChartTitle().getLayout().bounds.setLeft((parentNode.getWidth() - titleMeasuredSize.getWidth()) / 2);
            parentNode.getChartTitle().getLayout().bounds.setTop(5 + 5);
            parentNode.getChartTitle().getLayout().bounds.setSize(titleMeasuredSize);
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
                AxisLayout.populateRows(parentNode, (ChartItem) parentNode.getChildren().getSortedItems().get(0));
                // A one-element array serves as an out parameter so the callee can replace the
                // rectangle. The result is read back right after.
                IntRect[] rectHolder = {chartAreaRect};
                GridLayoutUtils.applyLayoutBounds(drawContext, parentNode.getConnections(), rectHolder);
                chartAreaRect = rectHolder[0];
            } else {
                AxisLayout.populateLayoutItems(parentNode);
                IntRect[] rectHolder = {chartAreaRect};
                GridLayoutUtils.applyMeasuredBounds(drawContext, parentNode.getConnections(), rectHolder);
                chartAreaRect = rectHolder[0];
            }
        }
        IntRect[] rectHolder = {chartAreaRect};
        // Space for axis titles is reserved before plotBounds is recorded, so the stored bounds
        // exclude it.
        StringUtil.reserveAxisTitleSpace(parentNode, rectHolder);
        chartAreaRect = rectHolder[0];
        parentNode.getAreaFrame().plotBounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
        // With manual layout, the frame's manual bounds replace the computed area.
        if (!parentNode.getAreaFrame().isAutoLayout()) {
            parentNode.setMargins(parentNode.getAreaFrame().getManualBounds().getLeft(), parentNode.getAreaFrame().getManualBounds().getTop(), parentNode.getAreaFrame().getManualBounds().getWidth(), parentNode.getAreaFrame().getManualBounds().getHeight());
            // Keep the manual plot area within 4000 units
            int measuredWidth = parentNode.getAreaFrame().getWidth();
            // The manual frame is kept within 4000 units. Frame x 3500 with width 800 gets width
            // 500.
            if (parentNode.getAreaFrame().getX() + measuredWidth > 4000) {
                parentNode.getAreaFrame().setWidth(4000 - parentNode.getAreaFrame().getX());
            }
            int measuredHeight = parentNode.getAreaFrame().getHeight();
            if (parentNode.getAreaFrame().getY() + measuredHeight > 4000) {
                parentNode.getAreaFrame().setHeight(4000 - parentNode.getAreaFrame().getY());
            }
            chartAreaRect.setLeft(parentNode.getAreaFrame().getInnerLeft());
            chartAreaRect.setTop(parentNode.getAreaFrame().getInnerTop());
            chartAreaRect.setWidth(parentNode.getAreaFrame().getInnerWidth());
            chartAreaRect.setHeight(parentNode.getAreaFrame().getInnerHeight());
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
            parentNode.getAreaFrame().plotBounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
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
        parentNode.setBoundsRect(new Bounds(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight()));
        parentNode.getAreaFrame().plotBounds = new IntRect(chartAreaRect.getLeft(), chartAreaRect.getTop(), chartAreaRect.getWidth(), chartAreaRect.getHeight());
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
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getTopPort().getTitle().isVisible() && parentNode.getTopPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueBox(drawContext, parentNode.getTopPort(), outerRect, rectHolderArr, flag);
            chartAreaRect = rectHolderArr[0];
        }
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getCenterPort().getTitle().isVisible() && parentNode.getCenterPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueBox(drawContext, parentNode.getCenterPort(), outerRect, rectHolderArr, flag);
            chartAreaRect = rectHolderArr[0];
        }
        if (!ArrayUtils.isEmpty(chartAreaRect) && flag2 && parentNode.getFooterPort().getTitle().isVisible() && parentNode.getFooterPort().isVisible()) {
            IntRect[] rectHolderArr = {chartAreaRect};
            layoutCueLine(drawContext, parentNode.getFooterPort(), rectHolderArr);
            chartAreaRect = rectHolderArr[0];
        }
        // orientIdx counts 45-degree steps of rotation. Rotation 100 gives 2. For special types,
        // the 0..44 clamp always gives 0.
        int rotPortion = parentNode.getRotation() % 90;
        int orientIdx = parentNode.getRotation() / 45;
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.hasDataTable()) {
            AxisLayout.populateSeries(parentNode);
            IntSize measuredSize = ByteOps.measureTable(drawContext, parentNode.getDataTable(), chartAreaRect);
            parentNode.getDataTable().setSize(measuredSize);
            int tmpMeasured = ByteOps.measureRowHeight(drawContext, parentNode.getDataTable(), chartAreaRect);
            parentNode.getDataTable().setRowHeight(tmpMeasured);
            // The table height is its measured height plus one row. A 60-unit table with 15-unit
            // rows gives 75.
            int totalMeas = measuredSize.getHeight() + tmpMeasured;
            parentNode.getDataTable().bounds.setHeight(totalMeas);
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
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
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
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                            parentNode.getDataTable().bounds.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                            parentNode.getDataTable().bounds.setTop(chartAreaRect.getBottom());
                            parentNode.getDataTable().bounds.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                            chartAreaRect.setHeight(chartAreaRect.getHeight() + totalMeas);
                        } else {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - totalMeas);
                            parentNode.getDataTable().bounds.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                            parentNode.getDataTable().bounds.setTop(chartAreaRect.getBottom());
                            parentNode.getDataTable().bounds.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                        }
                        break;
                    default:
                        break;
                }
            } else if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                parentNode.getDataTable().bounds.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                parentNode.getDataTable().bounds.setTop(chartAreaRect.getBottom());
                parentNode.getDataTable().bounds.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
                chartAreaRect.setHeight(chartAreaRect.getHeight() + totalMeas);
            } else {
                chartAreaRect.setHeight(chartAreaRect.getHeight() - totalMeas);
                parentNode.getDataTable().bounds.setLeft(measuredSize.getWidth() + chartAreaRect.getLeft());
                parentNode.getDataTable().bounds.setTop(chartAreaRect.getBottom());
                parentNode.getDataTable().bounds.setWidth(chartAreaRect.getWidth() - measuredSize.getWidth());
            }
            // The plot area is only re-applied when it was shrunk. Manual inner layout keeps the
            // plot fixed and grows the outer rectangle instead.
            if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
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
        int footerFontSize = parentNode.getFooterPort().getFont().getLineHeight();
        // Label position 3 skips label fitting entirely.
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getFooterPort().getLabelPosition() != 3 && parentNode.getFooterPort().isVisible() && flag2) {
            IntRect footerLabelBounds = DateUtils.getLabelBounds(parentNode.getFooterPort(), sortedCount, flag);
            if (!footerLabelBounds.isEmpty() && footerLabelBounds.getWidth() > 0 && footerLabelBounds.getHeight() > 0) {
                // Labels must stay 8 units inside the snapshot. With left 10 and width 366, the
                // right limit is 368, so a label ending at 380 costs 12 units of width.
                int rightLimit = renderLeft + renderWidth - 8;
                if (footerLabelBounds.getRight() > rightLimit) {
                    if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                        chartAreaRect.setWidth(footerLabelBounds.getRight() - rightLimit + chartAreaRect.getWidth());
                    } else {
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - (footerLabelBounds.getRight() - rightLimit));
                    }
                }
                int bottomLimit = renderTop + renderHeight - 8;
                if (footerLabelBounds.getBottom() > bottomLimit) {
                    if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                        chartAreaRect.setHeight(footerLabelBounds.getBottom() - bottomLimit + chartAreaRect.getHeight());
                    } else {
                        chartAreaRect.setHeight(chartAreaRect.getHeight() - (footerLabelBounds.getBottom() - bottomLimit));
                    }
                }
                int leftLimit = renderLeft + 8;
                if (footerLabelBounds.getLeft() < leftLimit) {
                    int overlapX = leftLimit - footerLabelBounds.getLeft();
                    if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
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
            if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, false);
            }
        }
        // The value labels are measured even when the axis is hidden. The size is also passed to
        // placeAxisLabels.
        IntSize centerLabelSize = DateUtils.measureValueLabels(parentNode.getCenterPort(), localGroup.getItem(0), flag);
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getCenterPort().getLabelPosition() != 3 && parentNode.getCenterPort().isVisible()) {
            if (!flag) {
                FloatPoint topPoint = getRotatedRectPoint(parentNode);
                // The label side is chosen by where the rotated corner lies relative to the plot
                // centre: left of centre frees space on the left, otherwise on the right.
                if (topPoint.getX() < parentNode.getPlotGeometry().getCenterX()) {
                    if ((int) (topPoint.getX() - chartAreaRect.getLeft()) - parentNode.getCenterPort().getTitle().getLayout().bounds.getSize().getWidth() < centerLabelSize.getWidth()) {
                        if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                            chartAreaRect.setLeft(centerLabelSize.getWidth() + chartAreaRect.getLeft());
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - centerLabelSize.getWidth());
                        } else {
                            chartAreaRect.setLeft(chartAreaRect.getLeft() - centerLabelSize.getWidth());
                            chartAreaRect.setWidth(centerLabelSize.getWidth() + chartAreaRect.getWidth());
                        }
                    }
                } else if ((int) (chartAreaRect.getRight() - topPoint.getX()) < centerLabelSize.getWidth()) {
                    if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - centerLabelSize.getWidth());
                    } else {
                        chartAreaRect.setWidth(centerLabelSize.getWidth() + chartAreaRect.getWidth());
                    }
                }
                if (parentNode.getElevation() >= 0) {
                    // Only half the label height is reserved, since the label is centred on its
                    // tick. With positive elevation the bottom is checked; otherwise the top is.
                    if (parentNode.getPlotFrame().getBottom() - topPoint.getY() < centerLabelSize.getHeight() / 2) {
                        if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - centerLabelSize.getHeight() / 2);
                        } else {
                            chartAreaRect.setHeight(centerLabelSize.getHeight() / 2 + chartAreaRect.getHeight());
                        }
                    }
                } else if (topPoint.getY() - parentNode.getPlotGeometry().getThickness() - parentNode.getPlotFrame().getHeight() < centerLabelSize.getHeight() / 2) {
                    if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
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
                    if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                        chartAreaRect.setHeight(chartAreaRect.getHeight() - (labelHeight - (chartAreaRect.getBottom() - (int) logPoints[0].getY())));
                    } else {
                        chartAreaRect.setHeight(labelHeight - (chartAreaRect.getBottom() - (int) logPoints[0].getY()) + chartAreaRect.getHeight());
                    }
                }
            }
            if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
            }
        }
        // Locked, non-log value axes on special types are re-ranged to the final plot height, then
        // the labels are measured again.
        if (flag && fixedOrientation && !parentNode.getCenterPort().isLogScale()) {
            ChartAxis2 scaledAxis = parentNode.getCenterPort();
            float availHeight = parentNode.getPlotGeometry().getHeight();
            localGroup.getItem(0);
            AxisLayout.adjustAxisRange(scaledAxis, axisMax, axisMin, availHeight, flag, autoSurface, approxRange, fixedOrientation);
            DateUtils.measureValueLabels(parentNode.getCenterPort(), localGroup.getItem(0), flag);
        }
        IntSize topLabelSize = DateUtils.measureLabels(drawContext, parentNode.getTopPort(), chartAreaRect, sortedCount, flag, localGroup.getItem(0));
        int topFontSize = parentNode.getTopPort().getFont().getLineHeight();
        // With category levels, the reserved line space is one line per level plus one. Two levels
        // with a 12-unit line height give 36.
        if (parentNode.getChildren().getCategoryLevels() != null) {
            topFontSize = parentNode.getChildren().getCategoryLevels().length * topFontSize + topFontSize;
        }
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getTopPort().getLabelPosition() != 3 && parentNode.getTopPort().isVisible()) {
            if (!flag) {
                IntRect topLabelRect = DateUtils.getLabelBounds(parentNode.getTopPort(), sortedCount, flag);
                if (!topLabelRect.isEmpty() && topLabelRect.getWidth() > 0 && topLabelRect.getHeight() > 0) {
                    int rightLimit = renderLeft + renderWidth - 8;
                    if (topLabelRect.getRight() > rightLimit) {
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                            chartAreaRect.setWidth(topLabelRect.getRight() - rightLimit + chartAreaRect.getWidth());
                        } else {
                            chartAreaRect.setWidth(chartAreaRect.getWidth() - (topLabelRect.getRight() - rightLimit));
                        }
                    }
                    int bottomLimit = renderTop + renderHeight - 8;
                    if (topLabelRect.getBottom() > bottomLimit) {
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                            chartAreaRect.setHeight(topLabelRect.getBottom() - bottomLimit + chartAreaRect.getHeight());
                        } else {
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - (topLabelRect.getBottom() - bottomLimit));
                        }
                    }
                    int leftLimit = renderLeft + 8;
                    if (topLabelRect.getLeft() < leftLimit) {
                        int adjustX = leftLimit - topLabelRect.getLeft();
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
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
                        if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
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
                    if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() - labelSpace);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() + labelSpace);
                    } else {
                        chartAreaRect.setLeft(chartAreaRect.getLeft() + labelSpace);
                        chartAreaRect.setWidth(chartAreaRect.getWidth() - labelSpace);
                    }
                }
            }
            if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
            }
        }
        // The label fitting above can change the widths, so the table rows are measured again. The
        // table only grows here and is never shrunk.
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.hasDataTable()) {
            int tmpHeight = ByteOps.measureRowHeight(drawContext, parentNode.getDataTable(), chartAreaRect);
            if (tmpHeight > parentNode.getDataTable().getRowHeight()) {
                parentNode.getDataTable().setRowHeight(tmpHeight);
                int tmpDiff = tmpHeight - parentNode.getDataTable().getRowHeight();
                parentNode.getDataTable().bounds.setHeight(parentNode.getDataTable().bounds.getHeight() + tmpDiff);
                getRotatedRectPoints(parentNode);
                if (parentNode.getElevation() > 0 && !flag) {
                    switch (orientIdx) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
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
                            if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                                parentNode.getDataTable().bounds.setTop(parentNode.getDataTable().bounds.getTop() + tmpDiff);
                                chartAreaRect.setHeight(chartAreaRect.getHeight() + tmpDiff);
                                break;
                            }
                            chartAreaRect.setHeight(chartAreaRect.getHeight() - tmpDiff);
                            parentNode.getDataTable().bounds.setTop(parentNode.getDataTable().bounds.getTop() - tmpDiff);
                            break;
                        default:
                            break;
                    }
                } else if (!parentNode.getAreaFrame().isAutoLayout() && parentNode.isInnerLayout()) {
                    parentNode.getDataTable().bounds.setTop(parentNode.getDataTable().bounds.getTop() + tmpDiff);
                    chartAreaRect.setHeight(chartAreaRect.getHeight() + tmpDiff);
                } else {
                    chartAreaRect.setHeight(chartAreaRect.getHeight() - tmpDiff);
                    parentNode.getDataTable().bounds.setTop(parentNode.getDataTable().bounds.getTop() - tmpDiff);
                }
                if (parentNode.getAreaFrame().isAutoLayout() || !parentNode.isInnerLayout()) {
                    AxisSetup.applyPlotArea(parentNode, chartAreaRect, flag);
                }
            }
        }
        // If the value labels are wider than the plot thickness (or height for special types) and
        // there are more than 3 ticks, the scale is rebuilt with the captured flags. A zero
        // thickness skips this.
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getCenterPort().isVisible()) {
            ChartAxis2 checkAxis = parentNode.getCenterPort();
            int checkSize = AxisLayout.computeTextWidth(chartAreaRect, parentNode.getChildren().getItem(0), checkAxis, flag);
            PlotGeometry geometry = parentNode.getPlotGeometry();
            int maxThickness = ArrayUtils.toInt(flag ? geometry.getHeight() : geometry.getThickness());
            if (fixedOrientation && parentNode.getCenterPort().children.size() > 3 && checkSize > maxThickness && maxThickness != 0) {
                parentNode.getCenterPort().children.clear();
                parentNode.getCenterPort().setLocked(fixedOrientation);
                parentNode.getCenterPort().setAutoMajor(autoApply);
                parentNode.getCenterPort().setAutoCross(autoSurface);
                parentNode.getCenterPort().setGridShown(approxRange);
                AxisLayout.adjustAxisScale(parentNode.getCenterPort(), axisMax, axisMin, isReverse, parentNode.getCenterPort().children, parentNode.getChildren().getItem(0).getTypeCode(), chartAreaRect, flag, parentNode.getChildren().getItem(0));
            }
        }
        // Axis titles are placed only after the plot rectangle is final.
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getTopPort().getTitle().isVisible() && parentNode.getTopPort().isVisible()) {
            placeAxisLabels(parentNode.getTopPort(), chartAreaRect, flag, centerLabelSize, topLabelSize, topFontSize);
        }
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getCenterPort().getTitle().isVisible() && parentNode.getCenterPort().isVisible()) {
            placeAxisLabels(parentNode.getCenterPort(), chartAreaRect, flag, centerLabelSize, topLabelSize, topFontSize);
        }
        if (!ArrayUtils.isEmpty(chartAreaRect) && parentNode.getFooterPort().getTitle().isVisible() && parentNode.getFooterPort().isVisible()) {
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
        if (ArrayUtils.isEmpty(chartAreaRect) || !parentNode.hasDataTable() || flag) {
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
                parentNode.getDataTable().bounds.setLeft((int) tablePoints[referenceIdx].getX());
                parentNode.getDataTable().bounds.setTop((int) tablePoints[referenceIdx].getY());
                parentNode.getDataTable().bounds.setWidth((int) Math.abs(tablePoints[1].getX() - tablePoints[0].getX()));
            }
        }
    }

}

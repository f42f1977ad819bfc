package app.chart3;

import app.geometry.Bounds;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.render.AbstractCanvas;
import app.render.BaseList;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.model.ChartPart;
import app.render.DiagramNode;
import app.render.GridLayoutUtils;
import app.render.ItemGroup;
import app.render.ItemList3;
import app.model.LayoutMath;
import app.render.PageSetup;
import app.render.TextBoxLayout;
import app.paint.BorderPainter;
import app.render.ByteOps;
import app.tasks.Callback;
import app.util.ArrayUtils;
import app.util.Counter;

import geeks.appz.guestlist.R;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Singleton holder; layout work goes through the static layoutChart, and INSTANCE serves callers
 * that need a Layoutable or Callback object.
 */
public class AxisLayout implements Layoutable, Callback {

    public static volatile Counter counter = new Counter(6, 0);

    public static final AxisLayout INSTANCE = new AxisLayout();

    /**
     * Plain string constants kept on this class; nothing in layoutChart reads them.
     */
    public static final String[] RESERVED_USER_PROPERTIES = {"firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id"};

    /**
     * Attribute id arrays built from resource ids; layoutChart does not read them either.
     */
    public static final int[] COORDINATOR_LAYOUT_ATTRS = {R.attr.keylines, R.attr.statusBarBackground};

    public static final int[] COORDINATOR_LAYOUT_CHILD_ATTRS = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    /**
     * Lays out a chart: splits its series into a primary and a secondary axis group, places the
     * title, legend, axis titles, data table and axis labels, and fits the plot area into the rest.
     */
    public static void layoutChart(DiagramNode node) {
        AbstractCanvas canvas = node.getCanvas();
        ItemGroup items = node.getChildren();
        // Layout runs only when the chart has children and maxLevel over them is nonzero;
        // otherwise the method returns without setting laidOut.
        if (node.getChildren().size() != 0 && maxLevel(node.getChildren().getItems()) != 0) {
            String axisAssignment = assignSeriesAxes(node);
            // Any non-empty result from assignSeriesAxes clears the selection on every item before
            // the items are split into groups.
            if (!"".equals(axisAssignment)) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    ((ChartItem) it.next()).setSelected(false);
                }
            }
            ItemGroup primaryItems = new ItemGroup(node);
            ItemGroup secondaryItems = new ItemGroup(node);
            Iterator it2 = items.iterator();
            while (it2.hasNext()) {
                ChartItem item = (ChartItem) it2.next();
                // An item with a line count of exactly 1 goes to the primary group; every other
                // count, including 0, goes to the secondary group.
                if (item.getLineCount() == 1) {
                    primaryItems.registerItem(item);
                } else {
                    secondaryItems.registerItem(item);
                }
            }
            // The primary group is taken to hold at least one item here; no size check guards this
            // call.
            ChartItem firstPrimary = primaryItems.getItem(0);
            ChartItem placeholder = new ChartItem(node, null, 14);
            ChartItem firstSecondary = secondaryItems.size() > 0 ? (ChartItem) secondaryItems.getChild(0) : placeholder;
            resetDirtyFlags(node);
            boolean primaryRotated = isSpecialCode(firstPrimary.getTypeCode());
            boolean secondaryRotated = isSpecialCode(firstSecondary.getTypeCode());
            boolean primaryBreak = containsOnlyBreak(primaryItems);
            boolean secondaryBreak = containsOnlyBreak(secondaryItems);
            // The two category axes are merged into one crossing pair only when the pending
            // placement allows it and both groups share the same rotation. Otherwise each group
            // marks its own axis.
            if (hasPendingPlacement(node.getSecondaryCategoryAxis(), primaryBreak, secondaryBreak) && primaryRotated == secondaryRotated) {
                markBreakState(items, node.getCategoryAxis());
                // The secondary category axis copies the primary's direction and read-only state
                // so the two render as one axis.
                node.getSecondaryCategoryAxis().reversed = node.getCategoryAxis().reversed;
                node.getSecondaryCategoryAxis().setReadOnly(node.getCategoryAxis().isEnabled2());
                node.getSecondaryCategoryAxis().crossing = true;
                node.getCategoryAxis().crossing = true;
            } else {
                markBreakState(primaryItems, node.getCategoryAxis());
                markBreakState(secondaryItems, node.getSecondaryCategoryAxis());
            }
            // Style lists on the palette set the dirty and locked flags on the children. This has
            // to happen before the level lists are built from those styles.
            if (((BaseList) ((ItemGroup) node.getPalette()).getPrimaryStyle()).size() > 0) {
                node.getChildren().dirty = true;
            }
            if (((BaseList) ((ItemGroup) node.getPalette()).getSecondaryStyle()).size() > 0) {
                node.getChildren().locked = true;
            }
            node.getChildren().setPrimaryLists(buildLevelLists((ItemList3) node.getChildren().getPrimaryStyle()));
            node.getChildren().setSecondaryLists(buildLevelLists((ItemList3) node.getChildren().getSecondaryStyle()));
            node.getChildren().setMarks(collectLeaves((ItemList3) node.getChildren().getPrimaryStyle()));
            node.getChildren().setBookmarks(collectLeaves((ItemList3) node.getChildren().getSecondaryStyle()));
            // Only crossing axes get their ranges synced, so the secondary axis part follows the
            // primary one.
            if (node.getSecondaryCategoryAxis().crossing) {
                ChartPart secondaryPart = node.getSecondaryAxisPart();
                ChartPart primaryPart = node.getPrimaryAxisPart();
                syncAxisRanges((ChartAxis2) secondaryPart, (ChartAxis2) primaryPart);
                syncCrossingAxes(node);
            }
            computeSegmentCounts(node.xAxis);
            computeSegmentCounts(node.zAxis);
            computeSegmentCounts(node.yAxis);
            computeSegmentCounts(node.secondaryXAxis);
            computeSegmentCounts(node.secondaryYAxis);
            ArrayUtils.assignMarks(node.getCategoryAxis(), node.getChildren().getMarks(), primaryItems);
            ArrayUtils.assignMarks(node.getSecondaryCategoryAxis(), node.getChildren().getBookmarks(), secondaryItems);
            ArrayUtils.assignSeries(node.getCategoryAxis(), node.getValueAxis(), primaryItems, firstPrimary);
            ArrayUtils.assignSeries(node.getSecondaryCategoryAxis(), node.getSecondaryValueAxis(), secondaryItems, firstSecondary);
            // Child offsets depend on the rotation flags found above, so the rotation must be
            // known before this call.
            applyChildOffsets(node, primaryRotated, secondaryRotated);
            boolean compact = GridLayoutUtils.isCompact(node);
            node.getLegend().compact = compact;
            assignCellStyles(node);
            // The top margin grows with chart height. Example: height 1000 gives (800/200)+10 =
            // 14, so halfTop is 7.
            int top = ((node.getHeight() - 200) / 200) + 10;
            int halfTop = top / 2;
            // Starts as the whole chart inset 10 on the left and right and 10 at the bottom. Each
            // element placed below carves its space out of this rect.
            IntRect rect = new IntRect(10, top, node.getWidth() - 20, (node.getHeight() - 10) - top);
            node.padding = new IntRect(0, 0, node.getWidth() - halfTop, node.getHeight() - halfTop);
            if (node.getTitle().isVisible()) {
                // The title may take up to 80% of the width and 50% of the height of the remaining
                // rect.
                Size size = new Size(rect.getWidth() * 0.8f, rect.getHeight() * 0.5f);
                IntSize titleSize = BorderPainter.measureText(canvas, node.getTitle(), size);
                node.getTitle().getLayout().position.setLeft((node.getWidth() - titleSize.getWidth()) / 2);
                node.getTitle().getLayout().position.setTop(top);
                node.getTitle().getLayout().position.setSize(titleSize);
                // The gap under the title also grows with height. Example: height 1000 gives
                // 800/40 + 15 = 35.
                int gap = ((node.getHeight() - 200) / 40) + 15;
                rect.setTop(rect.getTop() + titleSize.getHeight() + gap);
                rect.setHeight(rect.getHeight() - (titleSize.getHeight() + gap));
                // Padding shrinks by the title height plus a fixed 10, not by the height-based gap
                // used for rect.
                node.padding.setTop(node.padding.getTop() + titleSize.getHeight() + 10);
                node.padding.setHeight(node.padding.getHeight() - (titleSize.getHeight() + 10));
            }
            if (node.isLegendVisible()) {
                // A row-style legend is used only when there is no secondary group and the first
                // primary type is 44 or 35, or the layout is compact. Every other case gets a
                // column legend.
                if (secondaryItems.size() == 0 && (firstPrimary.getTypeCode() == 44 || firstPrimary.getTypeCode() == 35 || compact)) {
                    ChartItem rowSource;
                    // For starts 35 and 36, the row source becomes the later child whose border
                    // list is longer than the current source's plot area.
                    if (firstPrimary.getStart() == 35 || firstPrimary.getStart() == 36) {
                        rowSource = firstPrimary;
                        for (int i = 1; i < node.getChildren().size(); i++) {
                            if (((ChartItem) node.getChildren().getChild(i)).getBorder() != null && rowSource.getPlotArea() != null
                                    && ((BaseList) ((ChartItem) node.getChildren().getChild(i)).getBorder()).size() > rowSource.getPlotArea().size()) {
                                rowSource = node.getChildren().getItem(i);
                            }
                        }
                    } else {
                        rowSource = firstPrimary;
                    }
                    // Type 35 with no data and more than one primary item, or a node with a token
                    // pair, falls back to the column legend.
                    if ((firstPrimary.getTypeCode() != 35 || firstPrimary.hasData() || primaryItems.size() <= 1) && !hasTokenPair(node)) {
                        populateRows(node, rowSource);
                        // A one-element array lets the layout helper replace the rect; it is read
                        // back right after the call.
                        IntRect[] rects = {rect};
                        GridLayoutUtils.layoutRows(canvas, node.getLegend(), rects);
                        rect = rects[0];
                    } else {
                        populateLayoutItems(node);
                        IntRect[] rects = {rect};
                        GridLayoutUtils.layoutColumns(canvas, node.getLegend(), rects);
                        rect = rects[0];
                    }
                } else {
                    populateLayoutItems(node);
                    IntRect[] rects = {rect};
                    GridLayoutUtils.layoutColumns(canvas, node.getLegend(), rects);
                    rect = rects[0];
                }
            }
            if (node.getCategoryAxis().getTitle().isVisible()) {
                rotateLabel(node.getCategoryAxis(), primaryRotated);
                new Size();
                Size size2;
                // A rotated axis title gets a tall, narrow box (20% of the width, 90% of the
                // height); an unrotated one gets a wide, short box.
                if (primaryRotated) {
                    size2 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size2 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize titleSize2 = BorderPainter.measureText(canvas, node.getCategoryAxis().getTitle(), size2);
                // Auto-scale on the category axis is turned off when the value axis has
                // orientation 1 and is not flipped, or has another orientation and is flipped.
                if ((node.getValueAxis().getOrientation() == 1 && !node.getValueAxis().isFlipped()) || (node.getValueAxis().getOrientation() != 1 && node.getValueAxis().isFlipped())) {
                    node.getCategoryAxis().autoScale = false;
                }
                IntRect[] rects = {rect};
                shiftWidgetBounds(node.getCategoryAxis(), rects, primaryRotated, titleSize2);
                rect = rects[0];
            }
            if (node.getValueAxis().getTitle().isVisible()) {
                rotateLabel(node.getValueAxis(), primaryRotated);
                new Size();
                Size size3;
                // Value-axis titles use the opposite box shape from category titles, because the
                // two axes run at right angles.
                if (!primaryRotated) {
                    size3 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size3 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize titleSize3 = BorderPainter.measureText(canvas, node.getValueAxis().getTitle(), size3);
                if ((node.getCategoryAxis().getOrientation() == 1 && !node.getCategoryAxis().isFlipped()) || (node.getCategoryAxis().getOrientation() != 1 && node.getCategoryAxis().isFlipped())) {
                    node.getValueAxis().autoScale = false;
                }
                IntRect[] rects = {rect};
                shiftWidgetBounds(node.getValueAxis(), rects, primaryRotated, titleSize3);
                rect = rects[0];
            }
            // Secondary axis titles are placed only when the secondary group has items, so the
            // placeholder item never reserves space.
            if (node.getSecondaryCategoryAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                rotateLabel(node.getSecondaryCategoryAxis(), secondaryRotated);
                new Size();
                Size size4;
                if (secondaryRotated) {
                    size4 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size4 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize titleSize4 = BorderPainter.measureText(canvas, node.getSecondaryCategoryAxis().getTitle(), size4);
                // The secondary category axis takes the opposite auto-scale setting of the primary
                // axis that lies parallel to it. That is the category axis when rotations match
                // and the value axis when they differ.
                node.getSecondaryCategoryAxis().autoScale = !(primaryRotated == secondaryRotated ? node.getCategoryAxis() : node.getValueAxis()).autoScale;
                IntRect[] rects = {rect};
                shiftWidgetBounds(node.getSecondaryCategoryAxis(), rects, secondaryRotated, titleSize4);
                rect = rects[0];
            }
            if (node.getSecondaryValueAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                rotateLabel(node.getSecondaryValueAxis(), secondaryRotated);
                new Size();
                Size size5;
                if (!secondaryRotated) {
                    size5 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size5 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize titleSize5 = BorderPainter.measureText(canvas, node.getSecondaryValueAxis().getTitle(), size5);
                node.getSecondaryValueAxis().autoScale = !(primaryRotated == secondaryRotated ? node.getValueAxis() : node.getCategoryAxis()).autoScale;
                IntRect[] rects = {rect};
                shiftWidgetBounds(node.getSecondaryValueAxis(), rects, secondaryRotated, titleSize5);
                rect = rects[0];
            }
            // A manual plot area replaces the auto rect. Negative offsets are clamped to 0 by
            // shrinking the size, and the far edges are capped at 4000.
            if (!node.getPlotArea().isAutoLayout()) {
                node.setMargins(node.getPlotArea().getManualBounds().getLeft(), node.getPlotArea().getManualBounds().getTop(), node.getPlotArea().getManualBounds().getWidth(), node.getPlotArea().getManualBounds().getHeight());
                node.getPlotArea().getClass();
                if (node.getPlotArea().getManualBounds().getTop() < 0) {
                    TextBoxLayout plotArea = node.getPlotArea();
                    // Adding the negative top to the height keeps the bottom edge where it was.
                    // Example: top -20 with height 300 becomes top 0 with height 280.
                    plotArea.setHeight(node.getPlotArea().getHeight() + node.getPlotArea().getManualBounds().getTop());
                    node.getPlotArea().setTop(0);
                }
                if (node.getPlotArea().getManualBounds().getLeft() < 0) {
                    TextBoxLayout plotArea = node.getPlotArea();
                    plotArea.setWidth(node.getPlotArea().getWidth() + node.getPlotArea().getManualBounds().getLeft());
                    node.getPlotArea().setLeft(0);
                }
                if (node.getPlotArea().getWidth() + node.getPlotArea().getLeft() > 4000) {
                    node.getPlotArea().setWidth(4000 - node.getPlotArea().getLeft());
                }
                if (node.getPlotArea().getHeight() + node.getPlotArea().getTop() > 4000) {
                    node.getPlotArea().setHeight(4000 - node.getPlotArea().getTop());
                }
                rect.setLeft(node.getPlotArea().getInnerLeft());
                rect.setTop(node.getPlotArea().getInnerTop());
                rect.setWidth(node.getPlotArea().getInnerWidth());
                rect.setHeight(node.getPlotArea().getInnerHeight());
                // A 5 unit inset from the inner bounds, matching the -5 passed to setMargins in
                // the auto branch.
                rect.setLeft(rect.getLeft() + 5);
                rect.setTop(rect.getTop() + 5);
                if (canSlideInto(node, rect)) {
                    rect.setHeight(rect.getHeight() - 5);
                }
                // Keeps a 5 unit margin from the chart's right and bottom edges.
                if (rect.getRight() + 5 > node.getWidth()) {
                    rect.setWidth((node.getWidth() - 5) - rect.getLeft());
                }
                if (rect.getBottom() + 5 > node.getHeight()) {
                    rect.setHeight((node.getHeight() - 5) - rect.getTop());
                }
                // With a manual plot area, axis titles are attached to the final rect rather than
                // carving space from it.
                if (node.getCategoryAxis().getTitle().isVisible()) {
                    positionAttached(node.getCategoryAxis(), rect, primaryRotated);
                }
                if (node.getSecondaryCategoryAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                    positionAttached(node.getSecondaryCategoryAxis(), rect, secondaryRotated);
                }
                if (node.getValueAxis().getTitle().isVisible()) {
                    positionAttached(node.getValueAxis(), rect, primaryRotated);
                }
                if (node.getSecondaryValueAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                    positionAttached(node.getSecondaryValueAxis(), rect, secondaryRotated);
                }
            } else {
                // Margins are passed 5 units out from the rect. The auto path insets by that
                // amount, so the two cancel.
                node.setMargins(rect.getLeft() - 5, rect.getTop() - 5, LayoutMath.clampExtent(rect.getWidth()), LayoutMath.clampExtent(rect.getHeight()));
            }
            // A snapshot of the rect before the table and labels are carved out. The padding
            // checks below measure against it.
            IntRect outerRect = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
            node.getPlotArea().baseBounds = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
            boolean hasFill = isFillCandidate(node.getCategoryAxis()) || isCategoryCode(node.getChartType());
            boolean tableShrunk;
            if (node.isDataTableVisible()) {
                prepareDataTable(node);
                // When neither group is rotated and neither axis part has retries of 2, the data
                // table takes over the category ticks: tick style is cleared, modes are set to 2,
                // and the category labels are skipped later.
                if (primaryRotated || secondaryRotated || ((ChartAxis2) node.getPrimaryAxisPart()).getRetries() == 2 || ((ChartAxis2) node.getSecondaryAxisPart()).getRetries() == 2) {
                    tableShrunk = false;
                } else {
                    node.getCategoryAxis().tickStyle = 0;
                    ((ChartAxis2) node.getPrimaryAxisPart()).setTickMode(2);
                    ((ChartAxis2) node.getPrimaryAxisPart()).setTickLabelMode(2);
                    node.getSecondaryCategoryAxis().tickStyle = 0;
                    ((ChartAxis2) node.getSecondaryAxisPart()).setTickMode(2);
                    ((ChartAxis2) node.getSecondaryAxisPart()).setTickLabelMode(2);
                    tableShrunk = true;
                }
                IntSize tableSize = ByteOps.measureSize(canvas, node.getDataTable(), rect);
                node.getDataTable().setSize(tableSize);
                int spacing = ByteOps.measureSpacing(canvas, node.getDataTable(), rect);
                node.getDataTable().setSpacing(spacing);
                // The table's height budget includes its spacing.
                int tableHeight = tableSize.getHeight() + spacing;
                if (node.getPlotArea().isAutoLayout()) {
                    rect.setLeft(rect.getLeft() + tableSize.getWidth());
                    rect.setWidth(rect.getWidth() - tableSize.getWidth());
                    rect.setHeight(rect.getHeight() - tableHeight);
                    if (hasFill) {
                        // The fill frame sits right under the plot rect and has the same left edge
                        // and width.
                        node.getDataTable().frame.setLeft(rect.getLeft());
                        node.getDataTable().frame.setTop(rect.getBottom());
                        node.getDataTable().frame.setWidth(rect.getWidth());
                        rect.setHeight(rect.getHeight() - 8);
                    }
                } else if (node.isInnerLayout()) {
                    // In the inner layout, the plot grows to make room for the table instead of
                    // the rect shrinking.
                    node.plotLeft -= tableSize.getWidth();
                    node.plotWidth += tableSize.getWidth();
                    node.plotHeight += tableHeight - 2;
                    if (hasFill) {
                        node.getDataTable().frame.setTop(rect.getBottom() + 16);
                    }
                } else {
                    rect.setLeft(rect.getLeft() + tableSize.getWidth());
                    rect.setWidth(rect.getWidth() - tableSize.getWidth());
                    rect.setHeight(rect.getHeight() - (tableHeight - 2));
                    if (hasFill) {
                        node.getDataTable().frame.setLeft(rect.getLeft());
                        node.getDataTable().frame.setTop(rect.getBottom());
                        node.getDataTable().frame.setWidth(rect.getWidth());
                        rect.setHeight(rect.getHeight() - 16);
                    }
                }
            } else {
                tableShrunk = false;
            }
            int primaryLevels = maxLevel(primaryItems.getItems());
            int secondaryLevels = maxLevel(secondaryItems.getItems());
            double minValue;
            boolean autoRange;
            double maxValue;
            // When series types can be merged, one leading value axis gets a combined range for
            // both groups. node.loaded records this for the scaling below.
            if (canMergeTypes(node, primaryItems.getItems(), secondaryItems.getItems())) {
                ChartAxis2 leadingAxis = pickLeadingEdge(node);
                double[] mins = {0.0d};
                double[] maxs = {0.0d};
                autoRange = computeBoundsPair(primaryItems.getItems(), secondaryItems.getItems(), mins, maxs, leadingAxis);
                minValue = mins[0];
                maxValue = maxs[0];
                node.loaded = true;
                node.bottomPort = leadingAxis;
            } else {
                double[] mins = {0.0d};
                double[] maxs = {0.0d};
                autoRange = computeAggregateBounds(primaryItems.getItems(), mins, maxs, node.getValueAxis());
                minValue = mins[0];
                maxValue = maxs[0];
                // A rotated primary group with an inverse secondary category axis widens the value
                // range to cover the secondary extents. Auto range stays on only if both groups
                // allow it.
                if (primaryRotated && node.getSecondaryCategoryAxis().inverse) {
                    double[] secondaryMins = {0.0d};
                    double[] secondaryMaxs = {0.0d};
                    boolean secondaryRange = computeExtents(secondaryItems.getItems(), secondaryMins, secondaryMaxs, node.getSecondaryCategoryAxis());
                    double secondaryMin = secondaryMins[0];
                    double secondaryMax = secondaryMaxs[0];
                    if (secondaryMin < minValue) {
                        minValue = secondaryMin;
                    }
                    if (secondaryMax > maxValue) {
                        maxValue = secondaryMax;
                    }
                    if (autoRange && !secondaryRange) {
                        autoRange = false;
                    }
                    node.getSecondaryCategoryAxis().labelsShown = true;
                }
            }
            // The value axis flags are saved before scaling so they can be restored if the ticks
            // are recomputed to fit.
            boolean valueAutoFit = node.getValueAxis().isAutoFit();
            boolean valueSelected = node.getValueAxis().isSelected();
            boolean valueLocked = node.getValueAxis().isLocked();
            boolean valueExpanded = node.getValueAxis().isExpanded();
            if (node.loaded) {
                ChartAxis2 axis;
                ArrayList axisChildren;
                int typeCode;
                ChartItem firstItem;
                boolean rotated;
                // Scales whichever value axis was chosen as the leading one, using the matching
                // group's first item and rotation.
                if (node.bottomPort == node.getValueAxis()) {
                    axis = node.getValueAxis();
                    axisChildren = node.getValueAxis().children;
                    typeCode = firstPrimary.getTypeCode();
                    firstItem = primaryItems.getItem(0);
                    rotated = primaryRotated;
                } else {
                    axis = node.getSecondaryValueAxis();
                    axisChildren = node.getSecondaryValueAxis().children;
                    typeCode = firstSecondary.getTypeCode();
                    firstItem = secondaryItems.getItem(0);
                    rotated = secondaryRotated;
                }
                adjustAxisScale(axis, maxValue, minValue, autoRange, axisChildren, typeCode, rect, rotated, firstItem);
                // When both groups are surface-only, each value axis is scaled on its own and then
                // its auto results are copied into its live range and scale.
                if (firstPrimary.isSurfaceOnly() && firstSecondary.isSurfaceOnly()) {
                    double[] mins = {0.0d};
                    double[] maxs = {0.0d};
                    boolean primaryRange = computeAggregateBounds(primaryItems.getItems(), mins, maxs, node.getValueAxis());
                    double primaryMin = mins[0];
                    double primaryMax = maxs[0];
                    adjustAxisScale(node.getValueAxis(), primaryMax, primaryMin, primaryRange, node.getValueAxis().children, firstPrimary.getTypeCode(), rect, primaryRotated, primaryItems.getItem(0));
                    // mins and maxs are reset to the primary bounds before being reused for the
                    // secondary computation.
                    mins[0] = primaryMin;
                    maxs[0] = primaryMax;
                    boolean secondaryRange = computeAggregateBounds(secondaryItems.getItems(), mins, maxs, node.getSecondaryValueAxis());
                    double secondaryMin = mins[0];
                    double secondaryMax = maxs[0];
                    adjustAxisScale(node.getSecondaryValueAxis(), secondaryMax, secondaryMin, secondaryRange, node.getSecondaryValueAxis().children, firstSecondary.getTypeCode(), rect, secondaryRotated, secondaryItems.getItem(0));
                    ChartAxis2 valueAxis = node.getValueAxis();
                    valueAxis.rangeStart = valueAxis.autoRangeStart;
                    valueAxis.rangeEnd = valueAxis.autoRangeEnd;
                    valueAxis.scaleMin = valueAxis.autoScaleMin;
                    valueAxis.scaleMax = valueAxis.autoScaleMax;
                    ChartAxis2 secondaryValueAxis = node.getSecondaryValueAxis();
                    secondaryValueAxis.rangeStart = secondaryValueAxis.autoRangeStart;
                    secondaryValueAxis.rangeEnd = secondaryValueAxis.autoRangeEnd;
                    secondaryValueAxis.scaleMin = secondaryValueAxis.autoScaleMin;
                    secondaryValueAxis.scaleMax = secondaryValueAxis.autoScaleMax;
                }
                copyAxisSettings(pickTrailingEdge(node), node.bottomPort);
            } else if (firstPrimary.getTypeCode() != 44 && firstPrimary.getTypeCode() != 35) {
                adjustAxisScale(node.getValueAxis(), maxValue, minValue, autoRange, node.getValueAxis().children, firstPrimary.getTypeCode(), rect, primaryRotated, primaryItems.getItem(0));
            }
            boolean categoryAutoFit = node.getCategoryAxis().isAutoFit();
            boolean categorySelected = node.getCategoryAxis().isSelected();
            boolean categoryLocked = node.getCategoryAxis().isLocked();
            boolean categoryExpanded = node.getCategoryAxis().isExpanded();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            // Crossing category axes compute ticks over all items, not just the primary group.
            if (node.getCategoryAxis().crossing) {
                computeAxisTicks(node.getCategoryAxis(), node.getCategoryAxis().children, rect, firstPrimary.getTypeCode(), items, primaryRotated);
            } else {
                computeAxisTicks(node.getCategoryAxis(), node.getCategoryAxis().children, rect, firstPrimary.getTypeCode(), primaryItems, primaryRotated);
            }
            IntSize valueLabelSize = IntSize.empty();
            // Value labels are measured and carved out only while the rect is non-empty and the
            // first primary item is not surface-only.
            if (!LayoutMath.isEmpty(rect) && node.getValueAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                updateRoutingState(node.getValueAxis(), node.getCategoryAxis(), primaryItems, node);
                valueLabelSize = PositionCalc.measureTickLabels(node.getValueAxis(), firstPrimary, primaryRotated);
                applyLabelRotation(node.getValueAxis(), primaryRotated);
                new Size();
                Size size6;
                if (!primaryRotated) {
                    size6 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size6 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize labelSize = BorderPainter.measureTextIn(node, node.getValueAxis().getLabel(), size6, outerRect);
                IntRect[] rects = {rect};
                applyMargins(node, node.getValueAxis(), valueLabelSize, labelSize, rects, primaryRotated);
                rect = rects[0];
            }
            if (!LayoutMath.isEmpty(rect) && !tableShrunk && node.getCategoryAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                updateRoutingState(node.getCategoryAxis(), node.getValueAxis(), primaryItems, node);
                // A rect that is 15 units or shorter, or no taller than one text line, is too
                // small. Labels are then measured in a rect two lines taller and no space is
                // carved for them.
                boolean tooSmall = rect.getHeight() <= 15 || rect.getHeight() <= ((PageSetup) node.getCategoryAxis().getTextStyle()).getMetrics().getLineHeight();
                IntRect labelRect = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
                if (tooSmall) {
                    labelRect.setHeight(((PageSetup) node.getCategoryAxis().getTextStyle()).getMetrics().getLineHeight() * 2 + labelRect.getHeight());
                }
                IntSize categoryLabelSize = PositionCalc.measureCategoryLabels(canvas, node.getCategoryAxis(), labelRect, primaryLevels, primaryRotated, firstPrimary);
                int count = node.getCategoryAxis().getTicks().getCount();
                int tickExtent = node.getCategoryAxis().getTickLength() + count;
                // Label extent is the label offset plus tick length plus tick count, rounded half
                // up.
                int labelExtent = (int) (node.getCategoryAxis().getLabelOffset() + tickExtent + 0.5);
                if (node.getChildren().getExtraLevels() != null) {
                    // Each extra level adds one more copy of the base extent. Example: base 12
                    // with 2 extra levels gives 36.
                    labelExtent += node.getChildren().getExtraLevels().length * labelExtent;
                }
                // Types 60 and 12 also reserve room for the category axis label text.
                if (firstPrimary.getTypeCode() == 60 || firstPrimary.getTypeCode() == 12) {
                    applyLabelRotation(node.getCategoryAxis(), primaryRotated);
                    new Size();
                    Size size7;
                    if (primaryRotated) {
                        size7 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                    } else {
                        size7 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                    }
                    labelExtent = BorderPainter.measureTextIn(node, node.getCategoryAxis().getLabel(), size7, outerRect).getHeight() + labelExtent;
                }
                if (!tooSmall) {
                    IntRect[] rects = {rect};
                    placeItem(node, node.getCategoryAxis(), categoryLabelSize, labelExtent, rects, primaryRotated);
                    rect = rects[0];
                }
            }
            // Secondary axes are handled only when the secondary group has items. Their value axis
            // is scaled here unless it was already scaled as part of a merged range.
            if (secondaryItems.size() > 0) {
                if (!node.loaded) {
                    double[] mins = {0.0d};
                    double[] maxs = {0.0d};
                    boolean secondaryRange = computeAggregateBounds(secondaryItems.getItems(), mins, maxs, node.getSecondaryValueAxis());
                    double secondaryMin = mins[0];
                    double secondaryMax = maxs[0];
                    adjustAxisScale(node.getSecondaryValueAxis(), secondaryMax, secondaryMin, secondaryRange, node.getSecondaryValueAxis().children, firstSecondary.getTypeCode(), rect, secondaryRotated, secondaryItems.getItem(0));
                }
                // A crossing secondary category axis shares the primary's tick children and scale
                // settings; timing fields are copied only when retries is 2.
                if (node.getCategoryAxis().crossing) {
                    node.getSecondaryCategoryAxis().children = node.getCategoryAxis().children;
                    node.getSecondaryCategoryAxis().setAlpha(node.getCategoryAxis().getAlpha());
                    node.getSecondaryCategoryAxis().setRatio(node.getCategoryAxis().getRatio());
                    node.getSecondaryCategoryAxis().setOpacity(node.getCategoryAxis().getOpacity());
                    node.getSecondaryCategoryAxis().setScale(node.getCategoryAxis().getScale());
                    node.getSecondaryCategoryAxis().setRetries(node.getCategoryAxis().getRetries());
                    if (node.getCategoryAxis().getRetries() == 2) {
                        node.getSecondaryCategoryAxis().setTimeout(node.getCategoryAxis().getTimeout());
                        node.getSecondaryCategoryAxis().setMargin(node.getCategoryAxis().getMargin());
                        node.getSecondaryCategoryAxis().setIndex(node.getCategoryAxis().getIndex());
                    }
                } else if (node.getSecondaryCategoryAxis().labelsShown) {
                    node.getSecondaryCategoryAxis().children = node.getValueAxis().children;
                    node.getSecondaryCategoryAxis().setAlpha(node.getValueAxis().getAlpha());
                    node.getSecondaryCategoryAxis().setRatio(node.getValueAxis().getRatio());
                    node.getSecondaryCategoryAxis().setOpacity(node.getValueAxis().getOpacity());
                    node.getSecondaryCategoryAxis().setScale(node.getValueAxis().getScale());
                } else {
                    computeAxisTicks(node.getSecondaryCategoryAxis(), node.getSecondaryCategoryAxis().children, rect, firstSecondary.getTypeCode(), secondaryItems, secondaryRotated);
                }
                if (!LayoutMath.isEmpty(rect) && node.getSecondaryValueAxis().isShown() && !firstSecondary.isSurfaceOnly()) {
                    updateRoutingState(node.getSecondaryValueAxis(), node.getSecondaryCategoryAxis(), secondaryItems, node);
                    IntSize secondaryTickSize = PositionCalc.measureTickLabels(node.getSecondaryValueAxis(), firstSecondary, secondaryRotated);
                    applyLabelRotation(node.getSecondaryValueAxis(), secondaryRotated);
                    new Size();
                    Size size8;
                    if (!secondaryRotated) {
                        size8 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                    } else {
                        size8 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                    }
                    IntSize secondaryLabelSize = BorderPainter.measureTextIn(node, node.getSecondaryValueAxis().getLabel(), size8, outerRect);
                    int tickStyle = node.getSecondaryValueAxis().tickStyle;
                    // The secondary tick style is cleared when it equals that of the parallel
                    // primary axis, unless it is 3, so the same ticks are not drawn twice.
                    if (primaryRotated == secondaryRotated) {
                        if (!(tickStyle == 3 || node.getSecondaryValueAxis().tickStyle != node.getValueAxis().tickStyle)) {
                            node.getSecondaryValueAxis().tickStyle = 0;
                        }
                    } else if (!(tickStyle == 3 || node.getSecondaryValueAxis().tickStyle != node.getCategoryAxis().tickStyle)) {
                        node.getSecondaryValueAxis().tickStyle = 0;
                    }
                    IntRect[] rects = {rect};
                    applyMargins(node, node.getSecondaryValueAxis(), secondaryTickSize, secondaryLabelSize, rects, secondaryRotated);
                    rect = rects[0];
                }
                if (!LayoutMath.isEmpty(rect) && !tableShrunk && node.getSecondaryCategoryAxis().isShown() && !firstSecondary.isSurfaceOnly()) {
                    updateRoutingState(node.getSecondaryCategoryAxis(), node.getSecondaryValueAxis(), secondaryItems, node);
                    IntSize secondaryCategorySize = PositionCalc.measureCategoryLabels(canvas, node.getSecondaryCategoryAxis(), rect, secondaryLevels, secondaryRotated, firstSecondary);
                    int count2 = node.getSecondaryCategoryAxis().getTicks().getCount();
                    int tickExtent2 = node.getSecondaryCategoryAxis().getTickLength() + count2;
                    int labelExtent2 = (int) (node.getSecondaryCategoryAxis().getLabelOffset() + tickExtent2 + 0.5);
                    if (firstSecondary.getTypeCode() == 60 || firstSecondary.getTypeCode() == 12) {
                        // This uses the primary category axis label, unlike the other secondary
                        // steps.
                        applyLabelRotation(node.getCategoryAxis(), secondaryRotated);
                        new Size();
                        Size size9;
                        if (secondaryRotated) {
                            size9 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                        } else {
                            size9 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                        }
                        labelExtent2 = BorderPainter.measureTextIn(node, node.getCategoryAxis().getLabel(), size9, outerRect).getHeight() + labelExtent2;
                    }
                    int tickStyle2 = node.getSecondaryCategoryAxis().tickStyle;
                    if (primaryRotated == secondaryRotated) {
                        if (!(tickStyle2 == 3 || node.getSecondaryCategoryAxis().tickStyle != node.getCategoryAxis().tickStyle)) {
                            node.getSecondaryCategoryAxis().tickStyle = 0;
                        }
                    } else if (!(tickStyle2 == 3 || node.getSecondaryCategoryAxis().tickStyle != node.getValueAxis().tickStyle)) {
                        node.getSecondaryCategoryAxis().tickStyle = 0;
                    }
                    IntRect[] rects = {rect};
                    placeItem(node, node.getSecondaryCategoryAxis(), secondaryCategorySize, labelExtent2, rects, secondaryRotated);
                    rect = rects[0];
                }
            }
            // In an auto or non-inner layout, padding shrinks the rect; in the inner layout, the
            // plot fields grow instead.
            boolean adjustRect = node.getPlotArea().isAutoLayout() || !node.isInnerLayout();
            if (!LayoutMath.isEmpty(rect) && node.getValueAxis().isShown() && node.getValueAxis().getLabelPosition() != 3 && !firstPrimary.isSurfaceOnly()
                    && rect.getHeight() > 15 && rect.getHeight() > ((PageSetup) node.getValueAxis().getTextStyle()).getMetrics().getLineHeight()) {
                // Value-axis end padding is kept from the top of outerRect and start padding from
                // its bottom (left and right when rotated). The rect shrinks only by the
                // shortfall.
                PositionCalc.preparePadding(node.getValueAxis(), firstPrimary, primaryRotated);
                float startPad = node.getValueAxis().startPadding;
                float endPad = node.getValueAxis().endPadding;
                if (!primaryRotated) {
                    if (adjustRect) {
                        if (rect.getTop() - outerRect.getTop() < endPad) {
                            // Example: endPad 10 with 4 units already free gives a shift of 6.
                            int shift = (int) (endPad - (rect.getTop() - outerRect.getTop()));
                            rect.setTop(rect.getTop() + shift);
                            rect.setHeight(rect.getHeight() - shift);
                        }
                        if (outerRect.getBottom() - rect.getBottom() < startPad) {
                            rect.setHeight(rect.getHeight() - ((int) (startPad - (outerRect.getBottom() - rect.getBottom()))));
                        }
                    } else {
                        if (rect.getTop() - node.plotTop < endPad) {
                            int plotTop = node.plotTop;
                            int shift = (int) (endPad - (rect.getTop() - plotTop));
                            node.plotTop = plotTop - shift;
                            node.plotHeight += shift;
                        }
                        if ((node.plotTop + node.plotHeight) - rect.getBottom() < startPad) {
                            node.plotHeight += (int) (startPad - ((node.plotTop + node.plotHeight) - rect.getBottom()));
                        }
                    }
                } else if (adjustRect) {
                    if (rect.getLeft() - outerRect.getLeft() < startPad) {
                        int shift = (int) (startPad - (rect.getLeft() - outerRect.getLeft()));
                        rect.setLeft(rect.getLeft() + shift);
                        rect.setWidth(rect.getWidth() - shift);
                    }
                    if (outerRect.getRight() - rect.getRight() < endPad) {
                        rect.setWidth(rect.getWidth() - ((int) (endPad - (outerRect.getRight() - rect.getRight()))));
                    }
                } else {
                    if (rect.getLeft() - node.plotLeft < startPad) {
                        int plotLeft = node.plotLeft;
                        int shift = (int) (startPad - (rect.getLeft() - plotLeft));
                        node.plotLeft = plotLeft - shift;
                        node.plotWidth += shift;
                    }
                    if ((node.plotLeft + node.plotWidth) - rect.getRight() < endPad) {
                        node.plotWidth += (int) (endPad - ((node.plotLeft + node.plotWidth) - rect.getRight()));
                    }
                }
            }
            // Category padding uses the opposite orientation from value padding.
            if (!LayoutMath.isEmpty(rect) && node.getCategoryAxis().isShown() && node.getCategoryAxis().getLabelPosition() != 3 && !firstPrimary.isSurfaceOnly()
                    && (node.getCategoryAxis().startPadding > 0.0f || node.getCategoryAxis().endPadding > 0.0f)) {
                float startPad = node.getCategoryAxis().startPadding;
                float endPad = node.getCategoryAxis().endPadding;
                if (primaryRotated) {
                    if (adjustRect) {
                        if (rect.getTop() - outerRect.getTop() < endPad) {
                            int shift = (int) (endPad - (rect.getTop() - outerRect.getTop()));
                            rect.setTop(rect.getTop() + shift);
                            rect.setHeight(rect.getHeight() - shift);
                        }
                        if (outerRect.getBottom() - rect.getBottom() < startPad) {
                            rect.setHeight(rect.getHeight() - ((int) (startPad - (outerRect.getBottom() - rect.getBottom()))));
                        }
                    } else {
                        if (rect.getTop() - node.plotTop < endPad) {
                            int plotTop = node.plotTop;
                            int shift = (int) (endPad - (rect.getTop() - plotTop));
                            node.plotTop = plotTop - shift;
                            node.plotHeight += shift;
                        }
                        if ((node.plotTop + node.plotHeight) - rect.getBottom() < startPad) {
                            node.plotHeight += (int) (startPad - ((node.plotTop + node.plotHeight) - rect.getBottom()));
                        }
                    }
                } else if (adjustRect) {
                    if (rect.getLeft() - outerRect.getLeft() < startPad) {
                        int shift = (int) (startPad - (rect.getLeft() - outerRect.getLeft()));
                        rect.setLeft(rect.getLeft() + shift);
                        rect.setWidth(rect.getWidth() - shift);
                    }
                    if (outerRect.getRight() - rect.getRight() < endPad) {
                        rect.setWidth(rect.getWidth() - ((int) (endPad - (outerRect.getRight() - rect.getRight()))));
                    }
                } else {
                    if (rect.getLeft() - node.plotLeft < startPad) {
                        int plotLeft = node.plotLeft;
                        int shift = (int) (startPad - (rect.getLeft() - plotLeft));
                        node.plotLeft = plotLeft - shift;
                        node.plotWidth += shift;
                    }
                    if ((node.plotLeft + node.plotWidth) - rect.getRight() < endPad) {
                        node.plotWidth += (int) (endPad - ((node.plotLeft + node.plotWidth) - rect.getRight()));
                    }
                }
            }
            if (secondaryItems.size() > 0) {
                if (!LayoutMath.isEmpty(rect) && node.getSecondaryValueAxis().isShown() && node.getSecondaryValueAxis().getLabelPosition() != 3 && !firstSecondary.isSurfaceOnly()) {
                    ChartAxis2 secondaryValueAxis = node.getSecondaryValueAxis();
                    if (!secondaryRotated) {
                        // Secondary axes pad by half their tick label size so end labels are not
                        // clipped.
                        float halfLabel = secondaryValueAxis.tickLabelHeight / 2.0f;
                        if (rect.getTop() - outerRect.getTop() < halfLabel) {
                            int shift = (int) (halfLabel - (rect.getTop() - outerRect.getTop()));
                            rect.setTop(rect.getTop() + shift);
                            rect.setHeight(rect.getHeight() - shift);
                        }
                        if (outerRect.getBottom() - rect.getBottom() < halfLabel) {
                            rect.setHeight(rect.getHeight() - ((int) (halfLabel - (outerRect.getBottom() - rect.getBottom()))));
                        }
                    } else {
                        float halfLabel = secondaryValueAxis.tickLabelWidth / 2.0f;
                        if (rect.getLeft() - outerRect.getLeft() < halfLabel) {
                            int shift = (int) (halfLabel - (rect.getLeft() - outerRect.getLeft()));
                            rect.setLeft(rect.getLeft() + shift);
                            rect.setWidth(rect.getWidth() - shift);
                        }
                        if (outerRect.getRight() - rect.getRight() < halfLabel) {
                            rect.setWidth(rect.getWidth() - ((int) (halfLabel - (outerRect.getRight() - rect.getRight()))));
                        }
                    }
                }
                if (!LayoutMath.isEmpty(rect) && node.getSecondaryCategoryAxis().isShown() && node.getSecondaryCategoryAxis().getLabelPosition() != 3 && !firstSecondary.isSurfaceOnly()
                        && (node.getSecondaryCategoryAxis().startPadding > 0.0f || node.getSecondaryCategoryAxis().endPadding > 0.0f)) {
                    ChartAxis2 secondaryCategoryAxis = node.getSecondaryCategoryAxis();
                    if (secondaryRotated) {
                        float halfLabel = secondaryCategoryAxis.tickLabelHeight / 2.0f;
                        if (rect.getTop() - outerRect.getTop() < halfLabel) {
                            int shift = (int) (halfLabel - (rect.getTop() - outerRect.getTop()));
                            rect.setTop(rect.getTop() + shift);
                            rect.setHeight(rect.getHeight() - shift);
                        }
                        if (outerRect.getBottom() - rect.getBottom() < halfLabel) {
                            rect.setHeight(rect.getHeight() - ((int) (halfLabel - (outerRect.getBottom() - rect.getBottom()))));
                        }
                    } else {
                        float halfLabel = secondaryCategoryAxis.tickLabelWidth / 2.0f;
                        if (rect.getLeft() - outerRect.getLeft() < halfLabel) {
                            int shift = (int) (halfLabel - (rect.getLeft() - outerRect.getLeft()));
                            rect.setLeft(rect.getLeft() + shift);
                            rect.setWidth(rect.getWidth() - shift);
                        }
                        if (outerRect.getRight() - rect.getRight() < halfLabel) {
                            rect.setWidth(rect.getWidth() - ((int) (halfLabel - (outerRect.getRight() - rect.getRight()))));
                        }
                    }
                }
            }
            // The bounds are recorded before the plot area layout, which may still change rect.
            node.setBoundsRect(new Bounds((float) rect.getLeft(), (float) rect.getTop(), (float) rect.getWidth(), (float) rect.getHeight()));
            if (!LayoutMath.isEmpty(rect)) {
                IntRect[] rects = {rect};
                layoutPlotArea(canvas, node, firstPrimary, firstSecondary, rects);
                rect = rects[0];
                // With an overlaid legend, title or table in auto span layout, the margins are
                // reset from the final rect.
                if (((TextBoxLayout) node.getSpan()).isAutoLayout() && (node.isLegendOverlay() || node.isTitleOverlay() || node.isTableOverlay())) {
                    node.setMargins(rect.getLeft() - 5, rect.getTop() - 5, LayoutMath.clampExtent(rect.getWidth()), LayoutMath.clampExtent(rect.getHeight()));
                }
            }
            GridLayoutUtils.finish(node.getLegend(), rect);
            if (!LayoutMath.isEmpty(rect) && node.getValueAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                int labelCount = node.getValueAxis().children.size();
                int labelExtent = measureLabelExtent(rect, firstPrimary, node.getValueAxis(), primaryRotated);
                int available = primaryRotated ? rect.getWidth() : rect.getHeight();
                int minLabels;
                // The minimum label count is 3 when the rect is taller than 15 and one text line,
                // and 2 otherwise.
                if (rect.getHeight() > 15 && rect.getHeight() > ((PageSetup) node.getValueAxis().getTextStyle()).getMetrics().getLineHeight()) {
                    minLabels = 3;
                } else {
                    minLabels = 2;
                }
                // When fitted labels overflow the available length, ticks are recomputed with the
                // flags restored. Any change in label size is then passed on to the rect.
                if (valueAutoFit && node.getValueAxis().children.size() > minLabels && labelExtent > available && available != 0) {
                    node.getRenderer().getClass();
                    node.getValueAxis().children.clear();
                    node.getValueAxis().setAutoFit(valueAutoFit);
                    node.getValueAxis().setSelected(valueSelected);
                    node.getValueAxis().setLocked(valueLocked);
                    node.getValueAxis().setExpanded(valueExpanded);
                    adjustAxisScale(node.getValueAxis(), maxValue, minValue, autoRange, node.getValueAxis().children, firstPrimary.getTypeCode(), rect, primaryRotated, primaryItems.getItem(0));
                    if (node.getValueAxis().children.size() != labelCount) {
                        IntSize newLabelSize = PositionCalc.measureTickLabels(node.getValueAxis(), firstPrimary, primaryRotated);
                        IntSize delta = new IntSize(newLabelSize.getWidth() - valueLabelSize.getWidth(), newLabelSize.getHeight() - valueLabelSize.getHeight());
                        IntRect[] rects = {rect};
                        applySizeDelta(node, node.getValueAxis(), delta, rects, primaryRotated);
                        rect = rects[0];
                    }
                }
            }
            // Plot base bounds are stored again after the fitting passes may have changed the
            // rect.
            node.getPlotArea().baseBounds = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
            if (node.getCategoryAxis().getTitle().isVisible()) {
                alignCoordinates(node.getCategoryAxis(), primaryRotated);
            }
            if (node.getValueAxis().getTitle().isVisible()) {
                alignCoordinates(node.getValueAxis(), primaryRotated);
            }
            if (node.getSecondaryCategoryAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                alignCoordinates(node.getSecondaryCategoryAxis(), secondaryRotated);
            }
            if (node.getSecondaryValueAxis().getTitle().isVisible() && secondaryItems.size() > 0) {
                alignCoordinates(node.getSecondaryValueAxis(), secondaryRotated);
            }
            // Auto layouts of type 60 re-fit the category ticks when there are more than 3 labels
            // and they overflow.
            if (node.getPlotArea().isAutoLayout() && node.getCategoryAxis().isShown() && firstPrimary.getTypeCode() == 60) {
                int categoryExtent = measureLabelExtent(rect, firstPrimary, node.getCategoryAxis(), true);
                int available = primaryRotated ? rect.getWidth() : rect.getHeight();
                if (categoryAutoFit && node.getCategoryAxis().children.size() > 3 && categoryExtent > available && available != 0) {
                    node.getCategoryAxis().children.clear();
                    node.getCategoryAxis().setAutoFit(categoryAutoFit);
                    node.getCategoryAxis().setSelected(categorySelected);
                    node.getCategoryAxis().setLocked(categoryLocked);
                    node.getCategoryAxis().setExpanded(categoryExpanded);
                    computeAxisTicks(node.getCategoryAxis(), node.getCategoryAxis().children, rect, firstPrimary.getTypeCode(), primaryItems, primaryRotated);
                }
            }
            if (!LayoutMath.isEmpty(rect) && primaryRotated && valueAutoFit && !node.getValueAxis().isFixedRange()) {
                ChartAxis2 valueAxis = node.getValueAxis();
                float width = (float) rect.getWidth();
                items.getItem(0);
                adjustAxisRange(valueAxis, maxValue, minValue, width, primaryRotated, valueLocked, valueExpanded, valueAutoFit);
            }
            if (!LayoutMath.isEmpty(rect) && supportsLabelLayout(node.getChartType())) {
                ByteOps.layoutLabels(canvas, items, rect, items.getLabelStyle(), categoryAutoFit, categorySelected, categoryLocked, categoryExpanded, valueAutoFit, valueSelected, valueLocked, valueExpanded);
            }
            // Measures are computed from the updated plot bounds. Both value axes get a horizontal
            // and a vertical pass, and the rotation flag picks which one applies.
            node.getPlotArea().update();
            IntRect plotBounds = node.getPlotArea().bounds;
            computeMeasure(node.getValueAxis(), plotBounds.getLeft(), plotBounds.getWidth(), primaryRotated);
            node.getValueAxis().getClass();
            computeMeasure(node.getSecondaryValueAxis(), plotBounds.getLeft(), plotBounds.getWidth(), secondaryRotated);
            node.getSecondaryValueAxis().getClass();
            computeMeasure(node.getValueAxis(), plotBounds.getTop(), plotBounds.getHeight(), primaryRotated);
            computeMeasure(node.getSecondaryValueAxis(), plotBounds.getTop(), plotBounds.getHeight(), secondaryRotated);
            layoutSeries(node.getCategoryAxis(), plotBounds.getTop(), plotBounds.getHeight(), primaryRotated, primaryItems);
            layoutSeries(node.getSecondaryCategoryAxis(), plotBounds.getTop(), plotBounds.getHeight(), secondaryRotated, secondaryItems);
            // Types 12 and 60 measure the category axis along the opposite rotation instead of
            // laying out series.
            if (firstPrimary.getTypeCode() == 12 || firstPrimary.getTypeCode() == 60) {
                computeMeasure(node.getCategoryAxis(), plotBounds.getLeft(), plotBounds.getWidth(), !primaryRotated);
            } else {
                layoutSeries(node.getCategoryAxis(), plotBounds.getLeft(), plotBounds.getWidth(), primaryRotated, primaryItems);
            }
            if (firstSecondary.getTypeCode() == 12 || firstSecondary.getTypeCode() == 60) {
                computeMeasure(node.getSecondaryCategoryAxis(), plotBounds.getLeft(), plotBounds.getWidth(), !secondaryRotated);
            } else {
                layoutSeries(node.getSecondaryCategoryAxis(), plotBounds.getLeft(), plotBounds.getWidth(), secondaryRotated, secondaryItems);
            }
            node.getCategoryAxis().getClass();
            node.getCategoryAxis().getClass();
            node.getCategoryAxis().getClass();
            node.getSecondaryCategoryAxis().getClass();
            node.getSecondaryCategoryAxis().getClass();
            node.getSecondaryCategoryAxis().getClass();
            node.getValueAxis().getClass();
            node.getValueAxis().getClass();
            node.getValueAxis().getClass();
            node.getSecondaryValueAxis().getClass();
            node.getSecondaryValueAxis().getClass();
            node.getSecondaryValueAxis().getClass();
            clearAllSides(node);
            // Overlap flags are cleared only when both axis sets exist.
            if (secondaryItems.size() > 0) {
                clearOverlapFlags(node, primaryRotated, secondaryRotated);
            }
            // Set only after a full layout; the early-return path leaves it unchanged.
            node.laidOut = true;
        }
    }
}

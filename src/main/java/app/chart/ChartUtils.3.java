package app.chart;

import drawing.ByteOps;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import core.MathUtils;
import app.render.AbstractCanvas;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import render.CollectionUtils;
import app.render.DiagramNode;
import app.render.ItemGroup;
import render.ListAccess;
import app.render.SliceList;
import app.render.ValueIndexer;
import app.render.ViewLayout;
import java.util.ArrayList;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import app.geometry.FloatPoint;
import events.Callback;
import events.Measurable;

/**
 * Chart element that also acts as a value indexer, change listener, state holder, measurable and
 * callback; its static layoutSeries method does the bar layout.
 */
public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, listeners.ChangeListener, ChartStateHolder, Measurable, Callback {
   /**
    * Column labels, indexed from 0, with index 0 left empty.
    */
   public static final String[] COLUMN_LABELS = new String[]{"", "A", "B", "C"};
   /**
    * Shared instance, created once when the class loads.
    */
   public static final ChartUtils INSTANCE2 = new ChartUtils();

   /**
    * Lays out the bars of every series cell by cell, following the chart's rotation, draws them
    * and queues a value label for each visible cell.
    */
   public static void layoutSeries(AbstractCanvas canvas, DiagramNode node, float progress, double baseValue, int categoryCount) {
      // At least two categories are needed, so a single-category or empty chart draws nothing and
      // makes no calls on the node.
      if (categoryCount < 2) {
         return;
      }
      ItemGroup group = node.seriesGroup;
      group.prepare();
      ChartAxis2 valueAxis = node.points;
      ChartAxis2 categoryAxis = node.yScale;
      // A window size of 2 takes the column-driven branch. Slot positions there come from the
      // category axis range and the collected column values, not from the plain category index.
      if (categoryAxis.windowSize == 2) {
         ItemGroup innerGroup = node.seriesGroup;
         innerGroup.prepare();
         ChartAxis2 innerValueAxis = node.points;
         ChartAxis2 innerCategoryAxis = node.yScale;
         float barScale = node.labelScale / 100.0F;
         float gapScale = node.chartGap / 100.0F;
         ArrayList labels = new ArrayList<>();
         int mid = innerCategoryAxis.midValue;
         int min = (int) innerCategoryAxis.minVal;
         int max = (int) innerCategoryAxis.maxVal;
         int centered;
         if (!innerCategoryAxis.visible && !node.scrollFlag) {
            centered = 0;
         } else {
            centered = 1;
         }
         int slotCount;
         // In centered mode each value gets a whole slot, one more than the positive span.
         // Otherwise values sit on slot edges, and a zero span is raised to 1 so slotWidth never
         // divides by zero.
         if (centered != 0) {
            slotCount = MathUtils.positiveCap(mid, max, min, node.region) + 1;
         } else {
            slotCount = MathUtils.positiveCap(mid, max, min, node.region);
            if (slotCount == 0) {
               slotCount = 1;
            }
         }
         float slotWidth = node.source.width / slotCount;
         // The bar takes barScale of the slot, shrunk by the gap. For example, with labelScale 80,
         // chartGap 25 and a slot of 100, the bar is 0.8 * 100 / 1.25 = 64.
         float barWidth = barScale * slotWidth / (gapScale + 1.0F);
         ArrayList points = new ArrayList<>();
         ArrayList items = innerGroup.getItems();
         ArrayList columns = AxisLayout.collectValues(node.seriesGroup.customSlices, node.region);
         int columnCount = columns.size();
         // Rotation picks the traversal order. The 0–90 and 180–270 quadrants share one loop, and
         // 90–180 and 270–360 share the other. A negative badge makes this remainder negative, so
         // neither loop runs and nothing is drawn.
         int angle = node.badge % 360;
         if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
               // In this quadrant pair the first normalizeIndex pass always runs. A 180–270
               // rotation adds a second pass, and stroke mode adds one more on top.
               int target = CollectionUtils.normalizeIndex(items, -1, itemIndex);
               int itemAngle = node.badge % 360;
               if (itemAngle >= 180 && itemAngle < 270) {
                  target = CollectionUtils.normalizeIndex(items, -1, target);
               }
               if (node.seriesOptions.strokeMode) {
                  target = CollectionUtils.normalizeIndex(items, -1, target);
               }
               ChartItem item = (ChartItem) items.get(target);
               int id = item.getId();
               SliceList slices = item.seriesList;
               ArrayList cells = new ArrayList<>();
               CellModel lastCell = null;
               for (int column = 0; column < columnCount; column++) {
                  int cellAngle = node.badge % 360;
                  int cellIndex;
                  // In the 180–270 quadrant the columns are walked right to left, so the bars are
                  // emitted in screen order for that rotation.
                  if (cellAngle >= 180 && cellAngle < 270) {
                     cellIndex = columnCount - 1 - column;
                  } else {
                     cellIndex = column;
                  }
                  // The pixel offset comes from the column's value position relative to the
                  // category axis minimum, so columns that are not evenly spaced land at their
                  // true positions.
                  float offset = MathUtils.positiveCap(mid, MathUtils.positionOf(mid, ListAccess.getAt(columns, cellIndex), node.region), (int) innerCategoryAxis.minVal, node.region) * slotWidth;
                  float start = node.source.left + offset;
                  float center = centered != 0 ? slotWidth / 2.0F + start : start;
                  // A reversed category axis mirrors only the data index. The bar stays at the
                  // slot already computed, so the value is read from the opposite end.
                  if (innerCategoryAxis.labelVal) {
                     cellIndex = columnCount - 1 - cellIndex;
                  }
                  CellModel cell = slices.itemAt(cellIndex);
                  AxisLayout.addAndGetIndex(cell, cells);
                  double cellValue;
                  // A missing or locked cell still adds geometry, with a zero value. That keeps
                  // the points list aligned one to one with the cells list.
                  if (cell != null && !cell.locked) {
                     cellValue = cell.width;
                     lastCell = cell;
                  } else {
                     cellValue = 0.0;
                  }
                  double delta = baseValue - cellValue;
                  // The value-to-pixel scale is delta / (max - min) * horizon. For example, with
                  // baseValue 10, a cell of 4, an axis of 0–20 and a horizon of 200, the extent is
                  // 6 / 20 * 200 = 60. An axis with max equal to min divides by zero.
                  float extent = (float) (delta / (innerValueAxis.maxVal - innerValueAxis.minVal) * node.source.horizon);
                  // An inverted value axis flips the direction the bar grows.
                  if (innerValueAxis.labelVal) {
                     extent = -extent;
                  }
                  int position = id + 1;
                  // The base and end corner arrays are both appended for every cell. drawRangeArea
                  // consumes them as consecutive pairs, in cell order.
                  FloatPoint[] basePoints = ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(basePoints, points);
                  FloatPoint[] endPoints = ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(endPoints, points);
                  if (cell != null && !cell.locked) {
                     if (!item.allSeriesVisible()) {
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.badge % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        // Between 90 and 270 degrees the label anchors on the second corner of
                        // each array, and otherwise on the first. The label sits at the midpoint
                        // between the bar's base and its end.
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = basePoints[1];
                           firstX = first.xCoord;
                           second = endPoints[1];
                        } else {
                           first = basePoints[0];
                           firstX = first.xCoord;
                           second = endPoints[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     } else if (cellIndex == 0) {
                        ViewLayout bounds = node.source;
                        float halfWidth = bounds.width / 2.0F;
                        float middle = bounds.left + halfWidth;
                        double middleValue;
                        // An even count averages the two middle cells. For example, with 4
                        // columns, cells 1 and 2 are averaged. These cells are not null-checked or
                        // lock-checked here.
                        if (columnCount % 2 == 0) {
                           int half = columnCount / 2;
                           CellModel upper = slices.itemAt(half);
                           CellModel lower = slices.itemAt(half - 1);
                           middleValue = (upper.width + lower.width) / 2.0;
                        } else {
                           middleValue = slices.itemAt(columnCount / 2).width;
                        }
                        // This is the same scale as extent, but computed in float rather than
                        // double, so the result can differ slightly.
                        float middleExtent = (float) (baseValue - middleValue) / (float) (innerValueAxis.maxVal - innerValueAxis.minVal) * node.source.horizon;
                        if (innerValueAxis.labelVal) {
                           middleExtent = -middleExtent;
                        }
                        FloatPoint[] middleBase = ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                        FloatPoint[] middleEnd = ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.badge % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = middleBase[1];
                           firstX = first.xCoord;
                           second = middleEnd[1];
                        } else {
                           first = middleBase[0];
                           firstX = first.xCoord;
                           second = middleEnd[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     }
                  }
               }
               // Each item is drawn and its labels rendered before the next item starts. The
               // shared lists are then cleared, so nothing carries over between items.
               drawRangeArea(canvas, node, lastCell, points, cells);
               cells.clear();
               points.clear();
               ByteOps.renderLabels(canvas, node, labels);
               labels.clear();
            }
         } else if (angle >= 90 && angle < 180 || angle >= 270 && angle < 360) {
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
               int itemAngle = node.badge % 360;
               int target;
               // In this quadrant pair only a 270–360 rotation reorders the items, and 90–180
               // keeps the natural order.
               if (itemAngle >= 270 && itemAngle < 360) {
                  target = CollectionUtils.normalizeIndex(items, -1, itemIndex);
               } else {
                  target = itemIndex;
               }
               if (node.seriesOptions.strokeMode) {
                  target = CollectionUtils.normalizeIndex(items, -1, target);
               }
               ChartItem item = (ChartItem) items.get(target);
               int id = item.getId();
               SliceList slices = item.seriesList;
               ArrayList cells = new ArrayList<>();
               CellModel lastCell = null;
               for (int column = 0; column < columnCount; column++) {
                  int cellAngle = node.badge % 360;
                  int cellIndex;
                  // Columns are reversed only in the 270–360 quadrant.
                  if (cellAngle >= 270 && cellAngle < 360) {
                     cellIndex = columnCount - 1 - column;
                  } else {
                     cellIndex = column;
                  }
                  float offset = MathUtils.positiveCap(mid, MathUtils.positionOf(mid, ListAccess.getAt(columns, cellIndex), node.region), (int) innerCategoryAxis.minVal, node.region) * slotWidth;
                  float start = node.source.left + offset;
                  float center = centered != 0 ? slotWidth / 2.0F + start : start;
                  if (innerCategoryAxis.labelVal) {
                     cellIndex = columnCount - 1 - cellIndex;
                  }
                  CellModel cell = slices.itemAt(cellIndex);
                  AxisLayout.addAndGetIndex(cell, cells);
                  // Unlike the first quadrant pair, this loop dereferences the cell without a null
                  // check. A null cell throws here, and a locked cell still contributes its width
                  // to the geometry.
                  double cellValue = cell.width;
                  if (!cell.locked) {
                     lastCell = cell;
                  }
                  double delta = baseValue - cellValue;
                  float extent = (float) (delta / (innerValueAxis.maxVal - innerValueAxis.minVal) * node.source.horizon);
                  if (innerValueAxis.labelVal) {
                     extent = -extent;
                  }
                  int position = id + 1;
                  FloatPoint[] basePoints = ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(basePoints, points);
                  FloatPoint[] endPoints = ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
                  AxisLayout.addAndGetIndex(endPoints, points);
                  if (!cell.locked) {
                     if (!item.allSeriesVisible()) {
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.badge % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = basePoints[1];
                           firstX = first.xCoord;
                           second = endPoints[1];
                        } else {
                           first = basePoints[0];
                           firstX = first.xCoord;
                           second = endPoints[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     } else if (cellIndex == 0) {
                        ViewLayout bounds = node.source;
                        float halfWidth = bounds.width / 2.0F;
                        float middle = bounds.left + halfWidth;
                        double middleValue;
                        if (columnCount % 2 == 0) {
                           int half = columnCount / 2;
                           CellModel upper = slices.itemAt(half);
                           CellModel lower = slices.itemAt(half - 1);
                           middleValue = (upper.width + lower.width) / 2.0;
                        } else {
                           middleValue = slices.itemAt(columnCount / 2).width;
                        }
                        float middleExtent = (float) (baseValue - middleValue) / (float) (innerValueAxis.maxVal - innerValueAxis.minVal) * node.source.horizon;
                        if (innerValueAxis.labelVal) {
                           middleExtent = -middleExtent;
                        }
                        FloatPoint[] middleBase = ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                        FloatPoint[] middleEnd = ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                        FloatPoint label = new FloatPoint(0.0F, 0.0F);
                        int labelAngle = node.badge % 360;
                        FloatPoint first;
                        float firstX;
                        FloatPoint second;
                        if (labelAngle >= 90 && labelAngle < 270) {
                           first = middleBase[1];
                           firstX = first.xCoord;
                           second = middleEnd[1];
                        } else {
                           first = middleBase[0];
                           firstX = first.xCoord;
                           second = middleEnd[0];
                        }
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        label.yCoord = (first.yCoord + second.yCoord) / 2.0F;
                        AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                     }
                  }
               }
               drawRangeArea(canvas, node, lastCell, points, cells);
               cells.clear();
               points.clear();
               ByteOps.renderLabels(canvas, node, labels);
               labels.clear();
            }
         }
         return;
      }
      // For any other window size, categories are evenly spaced, slot by category index.
      float barScale = node.labelScale / 100.0F;
      float gapScale = node.chartGap / 100.0F;
      ArrayList labels = new ArrayList<>();
      int centered;
      if (!categoryAxis.visible && !node.scrollFlag) {
         centered = 0;
      } else {
         centered = 1;
      }
      int slotCount;
      // Centered mode gives categoryCount slots, and edge mode gives categoryCount - 1. The guard
      // against zero cannot trigger here because categoryCount is at least 2.
      if (centered != 0) {
         slotCount = categoryCount;
      } else {
         slotCount = categoryCount - 1;
         if (slotCount == 0) {
            slotCount = 1;
         }
      }
      float slotWidth = node.source.width / slotCount;
      float barWidth = barScale * slotWidth / (gapScale + 1.0F);
      ArrayList points = new ArrayList<>();
      ArrayList items = group.getItems();
      int angle = node.badge % 360;
      if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
         for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            int target = CollectionUtils.normalizeIndex(items, -1, itemIndex);
            int itemAngle = node.badge % 360;
            if (itemAngle >= 180 && itemAngle < 270) {
               target = CollectionUtils.normalizeIndex(items, -1, target);
            }
            if (node.seriesOptions.strokeMode) {
               target = CollectionUtils.normalizeIndex(items, -1, target);
            }
            ChartItem item = (ChartItem) items.get(target);
            int id = item.getId();
            SliceList slices = item.seriesList;
            ArrayList cells = new ArrayList<>();
            CellModel lastCell = null;
            for (int column = 0; column < categoryCount; column++) {
               int cellAngle = node.badge % 360;
               int cellIndex;
               if (cellAngle >= 180 && cellAngle < 270) {
                  cellIndex = categoryCount - 1 - column;
               } else {
                  cellIndex = column;
               }
               // The offset is a plain index times the slot width, taken before any reversal from
               // the category axis. The geometry therefore follows screen order while the data
               // index may be mirrored.
               float offset = cellIndex * slotWidth;
               float start = node.source.left + offset;
               float center = centered != 0 ? slotWidth / 2.0F + start : start;
               if (categoryAxis.labelVal) {
                  cellIndex = categoryCount - 1 - cellIndex;
               }
               CellModel cell = slices.itemAt(cellIndex);
               AxisLayout.addAndGetIndex(cell, cells);
               double cellValue;
               if (cell != null && !cell.locked) {
                  cellValue = cell.width;
                  lastCell = cell;
               } else {
                  cellValue = 0.0;
               }
               double delta = baseValue - cellValue;
               float extent = (float) (delta / (valueAxis.maxVal - valueAxis.minVal) * node.source.horizon);
               if (valueAxis.labelVal) {
                  extent = -extent;
               }
               int position = id + 1;
               FloatPoint[] basePoints = ByteOps.computePoints(node, progress, 0.0F, center, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(basePoints, points);
               FloatPoint[] endPoints = ByteOps.computePoints(node, progress, extent, center, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(endPoints, points);
               if (cell != null && !cell.locked) {
                  if (!item.allSeriesVisible()) {
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     // The raw badge is reduced modulo 360 inside the test, which is equivalent to
                     // the reduced angle used elsewhere.
                     int labelAngle = node.badge;
                     float ySum;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        FloatPoint first = basePoints[1];
                        float firstX = first.xCoord;
                        FloatPoint second = endPoints[1];
                        label.xCoord = (second.xCoord + firstX) / 2.0F;
                        float firstY = first.yCoord;
                        ySum = second.yCoord + firstY;
                     } else {
                        FloatPoint first = basePoints[0];
                        float firstX = first.xCoord;
                        FloatPoint second = endPoints[0];
                        label.xCoord = (firstX + second.xCoord) / 2.0F;
                        float firstY = first.yCoord;
                        ySum = second.yCoord + firstY;
                     }
                     label.yCoord = ySum / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  } else if (cellIndex == 0) {
                     ViewLayout bounds = node.source;
                     float halfWidth = bounds.width / 2.0F;
                     float middle = bounds.left + halfWidth;
                     double middleValue;
                     if (categoryCount % 2 == 0) {
                        int half = categoryCount / 2;
                        CellModel upper = slices.itemAt(half);
                        CellModel lower = slices.itemAt(half - 1);
                        double upperValue = upper.width;
                        middleValue = (lower.width + upperValue) / 2.0;
                     } else {
                        middleValue = slices.itemAt(categoryCount / 2).width;
                     }
                     // This is the float form of the extent scale, used for the single median
                     // label.
                     float fraction = (float) (baseValue - middleValue) / (float) (valueAxis.maxVal - valueAxis.minVal);
                     float scaled = node.source.horizon * fraction;
                     float middleExtent = valueAxis.labelVal ? -scaled : scaled;
                     FloatPoint[] middleBase = ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                     FloatPoint[] middleEnd = ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.badge;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = middleBase[1];
                        firstX = first.xCoord;
                        second = middleEnd[1];
                     } else {
                        first = middleBase[0];
                        firstX = first.xCoord;
                        second = middleEnd[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  }
               }
            }
            drawRangeArea(canvas, node, lastCell, points, cells);
            cells.clear();
            points.clear();
            ByteOps.renderLabels(canvas, node, labels);
            labels.clear();
         }
      } else if (angle >= 90 && angle < 180 || angle >= 270 && angle < 360) {
         for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            int itemAngle = node.badge % 360;
            int target;
            if (itemAngle >= 270 && itemAngle < 360) {
               target = CollectionUtils.normalizeIndex(items, -1, itemIndex);
            } else {
               target = itemIndex;
            }
            if (node.seriesOptions.strokeMode) {
               target = CollectionUtils.normalizeIndex(items, -1, target);
            }
            ChartItem item = (ChartItem) items.get(target);
            int id = item.getId();
            SliceList slices = item.seriesList;
            ArrayList cells = new ArrayList<>();
            CellModel lastCell = null;
            for (int column = 0; column < categoryCount; column++) {
               int cellAngle = node.badge % 360;
               int cellIndex;
               if (cellAngle >= 270 && cellAngle < 360) {
                  cellIndex = categoryCount - 1 - column;
               } else {
                  cellIndex = column;
               }
               float offset = cellIndex * slotWidth;
               float start = node.source.left + offset;
               // Here start itself is shifted to the slot center when centered, and start is
               // passed straight to computePoints.
               if (centered != 0) {
                  start = slotWidth / 2.0F + start;
               }
               if (categoryAxis.labelVal) {
                  cellIndex = categoryCount - 1 - cellIndex;
               }
               CellModel cell = slices.itemAt(cellIndex);
               AxisLayout.addAndGetIndex(cell, cells);
               // This loop has no null check on the cell, as in the other 90–180 and 270–360 loop
               // above.
               double cellValue = cell.width;
               // lastCell keeps the last unlocked cell met in traversal order. It stays null when
               // every cell is locked.
               lastCell = !cell.locked ? cell : lastCell;
               double delta = baseValue - cellValue;
               float extent = (float) (delta / (valueAxis.maxVal - valueAxis.minVal) * node.source.horizon);
               if (valueAxis.labelVal) {
                  extent = -extent;
               }
               int position = id + 1;
               FloatPoint[] basePoints = ByteOps.computePoints(node, progress, 0.0F, start, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(basePoints, points);
               FloatPoint[] endPoints = ByteOps.computePoints(node, progress, extent, start, barWidth, position, items.size());
               AxisLayout.addAndGetIndex(endPoints, points);
               if (!cell.locked) {
                  if (!item.allSeriesVisible()) {
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.badge;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = basePoints[1];
                        firstX = first.xCoord;
                        second = endPoints[1];
                     } else {
                        first = basePoints[0];
                        firstX = first.xCoord;
                        second = endPoints[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  } else if (cellIndex == 0) {
                     ViewLayout bounds = node.source;
                     float halfWidth = bounds.width / 2.0F;
                     float middle = bounds.left + halfWidth;
                     double middleValue;
                     if (categoryCount % 2 == 0) {
                        int half = categoryCount / 2;
                        CellModel upper = slices.itemAt(half);
                        CellModel lower = slices.itemAt(half - 1);
                        double upperValue = upper.width;
                        middleValue = (lower.width + upperValue) / 2.0;
                     } else {
                        middleValue = slices.itemAt(categoryCount / 2).width;
                     }
                     float fraction = (float) (baseValue - middleValue) / (float) (valueAxis.maxVal - valueAxis.minVal);
                     float scaled = node.source.horizon * fraction;
                     float middleExtent = valueAxis.labelVal ? -scaled : scaled;
                     FloatPoint[] middleBase = ByteOps.computePoints(node, progress, 0.0F, middle, barWidth, position, items.size());
                     FloatPoint[] middleEnd = ByteOps.computePoints(node, progress, middleExtent, middle, barWidth, position, items.size());
                     FloatPoint label = new FloatPoint(0.0F, 0.0F);
                     int labelAngle = node.badge;
                     FloatPoint first;
                     float firstX;
                     FloatPoint second;
                     if (labelAngle % 360 >= 90 && labelAngle % 360 < 270) {
                        first = middleBase[1];
                        firstX = first.xCoord;
                        second = middleEnd[1];
                     } else {
                        first = middleBase[0];
                        firstX = first.xCoord;
                        second = middleEnd[0];
                     }
                     label.xCoord = (second.xCoord + firstX) / 2.0F;
                     float firstY = first.yCoord;
                     label.yCoord = (second.yCoord + firstY) / 2.0F;
                     AxisLayout.addAndGetIndex(new Object[]{id, cellIndex, label}, labels);
                  }
               }
            }
            // The same per-item flush applies as in the other loops: draw, then clear the shared
            // lists, so each item is self-contained.
            drawRangeArea(canvas, node, lastCell, points, cells);
            cells.clear();
            points.clear();
            ByteOps.renderLabels(canvas, node, labels);
            labels.clear();
         }
      }
   }
}

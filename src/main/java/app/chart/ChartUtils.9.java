package app.chart;

import app.codec.ByteOps;
import app.codec.StringUtil;
import app.codec.ChartDrawUtils;

import app.util.StringUtils;

import app.chart3.AxisLayout;
import app.chart3.ChartElement;
import app.chart3.DateUtils;
import app.render.CellModel;
import app.render.AbstractCanvas;
import app.render.GridLayoutUtils;
import app.render.SliceList;
import app.render.ChartItem;
import app.render.ItemGroup;
import app.render.ArrayUtils;
import app.render.ChartAxis2;
import app.render.ListAccess;
import app.render.ViewLayout;
import app.render.ComponentFactory;
import app.render.TextBoxLayout;
import app.render.ValueIndexer;
import app.render.DiagramNode;

import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;
import app.border.BorderPainter;
import app.events.ChangeListener;
import app.grid.GridPainter;
import app.paint.ChartPainter;
import app.paint.PathBuilder;
import java.util.ArrayList;

import app.geometry.PointF;
import app.geometry.Rect2;
import app.core.Measurable;
import app.core.Callback;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {
	
	public static volatile ChartPainter instance;
	public static volatile PathBuilder cachedHelper;
	public static final int[] idDrawableAttrs = {
		    android.R.attr.id,
		    android.R.attr.drawable
		};
	
	public static final int[] transitionAttrs = {
		android.R.attr.drawable,
		android.R.attr.toId,
		android.R.attr.fromId,
		android.R.attr.reversible
	};
	
	public static final String[] columnLabels = {"", "A", "B", "C"};
	
	public static final ChartUtils INSTANCE = new ChartUtils();
	
	public static void applyLayout(DiagramNode mod) {
		layoutLabel(mod);
		final AbstractCanvas canvas = mod.canvas;
		final ItemGroup items = mod.children;

		// Nothing is drawn for a chart with no series or with a zero max level. This guard also
		// keeps seriesList().get(0) further down from running on an empty list.
		if (items.seriesCount() == 0 || AxisLayout.maxLevel(mod.children.levels) == 0) return;

		final boolean horizontal = AxisLayout.isSpecialCode(mod.type);
		mod.rootLayer.measure();
		final int sliceCount = mod.children.valueCount();
		final float originX = AxisLayout.computeSlotPosition(mod.rightPort, mod.style.left, mod.style.width, horizontal);
		final double chartBottomVal = mod.rightPort.baseValue;
		final float originY = AxisLayout.computeSlotPosition(mod.rightPort, mod.style.bottom - mod.style.height, mod.style.height, horizontal);
		// The category axis is laid out against both the vertical and the horizontal extent of the
		// plot.
		AxisLayout.layoutCategoryAxis(mod.leftPort, mod.style.bottom - mod.style.height, mod.style.height, horizontal, mod.children);
		AxisLayout.layoutCategoryAxis(mod.leftPort, mod.style.left, mod.style.width, horizontal, mod.children);

		final ArrayList seriesList = mod.children.seriesList();
		final ChartItem firstSeries = (ChartItem) seriesList.get(0);
		// Chart types 45 and 48 use the radial layout, and the decision comes from the first
		// series' type. The switch below and the legend branch key off the same two codes.
		if (firstSeries.chartType == 45 || firstSeries.chartType == 48) mod.rootLayer.layoutRadial();
		else StringUtils.layoutLayer(canvas, mod.rootLayer);
		final Rect2 rootBounds = mod.rootLayer.bounds;
		// labels of series and cells may not grow past the root layer
		for (int i = 0; i < items.seriesCount(); ++i) {
			final TextBoxLayout seriesLabel = items.seriesAt(i).title.box;
			// Series and cell labels are capped at the root layer size before the grid and data
			// are drawn. Any later layout therefore sees the limits.
			seriesLabel.maxWidth = mod.rootLayer.bounds.width;
			seriesLabel.maxHeight = mod.rootLayer.bounds.height;
			for (int j = 0; j < ((ChartItem) items.get(i)).slices.size(); ++j) {
				final TextBoxLayout cellLabel = items.seriesAt(i).slices.cellAt(j).label.box;
				cellLabel.maxWidth = mod.rootLayer.bounds.width;
				cellLabel.maxHeight = mod.rootLayer.bounds.height;
			}
		}
		// The grid is drawn before the series, so data is painted over it.
		GridPainter.drawGrid(canvas, mod, horizontal);
		// The per-type drawing runs only when this second measure() returns false. When it returns
		// true, the plot area is skipped, but axes, overlays, selection and legend below are still
		// handled.
		if (!mod.rootLayer.measure()) {
			switch (mod.type) {
				case 3: {
					layoutSeries(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 4: {
					drawCells(canvas, mod, sliceCount, false);
					break;
				}
				case 5: {
					drawCells(canvas, mod, sliceCount, true);
					break;
				}
				case 43: {
					ByteOps.drawRangeSeries(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 45:
				case 48: {
					StringUtil.drawRadial(canvas, mod);
					break;
				}
				case 11:
				case 26:
				case 33:
				case 55: {
					ByteOps.drawStacked(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 17:
				case 27:
				case 34:
				case 56: {
					ByteOps.drawAreas(canvas, mod, originY, chartBottomVal, sliceCount);
					break;
				}
				case 19:
				case 22:
				case 29:
				case 51: {
					ByteOps.drawLines(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 20:
				case 23:
				case 30:
				case 52: {
					ByteOps.drawMarkers(canvas, mod, chartBottomVal, sliceCount);
					break;
				}
				case 18:
				case 21:
				case 28:
				case 50: {
					// vertical columns
					final ItemGroup group = mod.children;
					final int seriesCount = group.seriesCount();
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					double shade = 1.0;
					if (categoryAxis.scaleType == 2) {
						// date axis: one slot per calendar unit
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.rangeStart;
						final int rangeEnd = (int) categoryAxis.rangeEnd;
						final int unit = categoryAxis.dateUnit;
						// The +1 makes the slot count inclusive of both range ends. For example, a
						// range from unit 0 to unit 4 gives 5 slots.
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.calendar) + 1;
						final float slotWidth = mod.style.width / slotCount;
						// On a logarithmic axis the range ends and the base are converted with
						// log10, so they are in the same space as valueAxis.transform(cell.value).
						final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
						final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
						final double base = valueAxis.logarithmic ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(slotCount, seriesCount, false);
						final float depth = mod.style.depth();
						final float gap = mod.gapPercent * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.categories, mod.calendar);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							// A rotation whose remainder mod 360 is over 180 walks categories and
							// series back to front, so drawing order flips with the view.
							// cellIndex is derived from the flipped index, so each column still
							// gets its own cell.
							final int category = (mod.rotation % 360 > 180) ? (categoryCount - 1 - i) : i;
							final float slotOffset = DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, ListAccess.itemAt(categories, category), mod.calendar),
									(int) categoryAxis.rangeEnd, mod.calendar) * slotWidth;
							final float slotStart = androidx.recyclerview.widget.n_2.c(gap, 2.0F, mod.style.left, slotOffset);
							final ArrayList series = group.seriesList();
							double categoryShade = 1.0;
							for (int j = 0; j < series.size(); ++j) {
								final int seriesIndex = (mod.rotation % 360 > 180) ? ComponentFactory.offsetSize(series, -1, j) : j;
								final ChartItem item = (ChartItem) series.get(seriesIndex);
								final int itemIndex = item.index();
								final SliceList slices = item.slices;
								final float x = seriesIndex * barWidth + slotStart;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - category) : category;
								final CellModel cell = slices.cellAt(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									// The height is the distance from the base, scaled to the plot
									// height. For example, with base 0, value 50, top 100, bottom
									// 0 and height 200: (0 - 50) / (100 - 0) * 200 = -100. A
									// reversed value axis flips the sign.
									float height = (float) ((base - valueAxis.transform(cell.value)) / (top - bottom) * mod.style.height);
									if (valueAxis.reversed) height = -height;
									// drawColumn reads and updates the shade through this
									// one-element array, and the result is copied back for the
									// next column. On a date axis the shade restarts at 1.0 for
									// every category. On a plain axis it carries across the whole
									// chart.
									final double[] shadeHolder = {categoryShade};
									ByteOps.drawColumn(canvas, cell, mod, x, barWidth, depth, originY, height, Double.NaN, shadeHolder);
									categoryShade = shadeHolder[0];
									final PointF anchor = ByteOps.columnAnchor(mod, x, barWidth, originY, height);
									// Each anchor records the item index, the cell index and the
									// point where its label attaches. Labels are drawn in one pass
									// after all columns.
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.drawColumnLabels(canvas, mod, anchors);
						break;
					}
					final ArrayList anchors = new ArrayList<>();
					final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
					final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
					final double base = valueAxis.logarithmic ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
					// The slot width divides the plot width evenly by the number of values. Date
					// axes use the calendar unit count instead.
					final float slotWidth = mod.style.width / sliceCount;
					final float barWidth = mod.style.barWidth(sliceCount, seriesCount, false);
					final float depth = mod.style.depth();
					final float gap = mod.gapPercent * barWidth / 100.0F;
					for (int i = 0; i < sliceCount; ++i) {
						final int slot = (mod.rotation % 360 > 180) ? (sliceCount - 1 - i) : i;
						final ArrayList series = group.seriesList();
						for (int j = 0; j < series.size(); ++j) {
							final int seriesIndex = (mod.rotation % 360 > 180) ? (series.size() - 1 - j) : j;
							final ChartItem item = (ChartItem) series.get(seriesIndex);
							final int itemIndex = item.index();
							final float offset = androidx.recyclerview.widget.n_2.c(gap, 2.0F, slot * slotWidth, seriesIndex * barWidth);
							final float x = mod.style.left + offset;
							final SliceList slices = item.slices;
							// A reversed category axis reads cells from the far end, so the first
							// slot shows the last cell.
							final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - slot) : slot;
							final CellModel cell = slices.cellAt(cellIndex);
							if (cell != null && !cell.hidden && !cell.isEmpty()) {
								float height = (float) ((base - valueAxis.transform(cell.value)) / (top - bottom) * mod.style.height);
								if (valueAxis.reversed) height = -height;
								// The shade is carried over from every earlier column in the
								// chart, not reset per category as on the date branch.
								final double[] shadeHolder = {shade};
								ByteOps.drawColumn(canvas, cell, mod, x, barWidth, depth, originY, height, Double.NaN, shadeHolder);
								shade = shadeHolder[0];
								final PointF anchor = ByteOps.columnAnchor(mod, x, barWidth, originY, height);
								AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
							}
						}
					}
					ByteOps.drawColumnLabels(canvas, mod, anchors);
					break;
				}
				case 9:
				case 24:
				case 31:
				case 53: {
					// horizontal bars
					final ItemGroup group = mod.children;
					final int seriesCount = group.seriesCount();
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					if (categoryAxis.scaleType == 2) {
						final ViewLayout layout = mod.style;
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.rangeStart;
						final int rangeEnd = (int) categoryAxis.rangeEnd;
						final int unit = categoryAxis.dateUnit;
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.calendar) + 1;
						final float slotHeight = layout.height / slotCount;
						final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
						final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
						final double base = valueAxis.logarithmic ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(slotCount, seriesCount, true);
						final float depth = mod.style.depth();
						final float gap = mod.gapPercent * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.categories, mod.calendar);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							final float offset = gap / 2.0F + DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, ListAccess.itemAt(categories, i), mod.calendar),
									(int) categoryAxis.rangeEnd, mod.calendar) * slotHeight;
							// y starts one barWidth past the slot edge because the loop subtracts
							// barWidth before drawing each series. The first series therefore
							// lands exactly at the slot edge, and each later one is one barWidth
							// further up.
							float y = mod.style.bottom - offset + barWidth;
							final ArrayList series = group.seriesList();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.index();
								y -= barWidth;
								final SliceList slices = item.slices;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - i) : i;
								final CellModel cell = slices.cellAt(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									float length = (float) ((valueAxis.transform(cell.value) - base) / (top - bottom) * mod.style.width);
									if (valueAxis.reversed) length = -length;
									ByteOps.drawBar(canvas, cell, mod, y, barWidth, depth, originX, length, Double.NaN);
									final PointF anchor = ByteOps.barAnchor(mod, y, barWidth, depth, originX, length);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.drawBarLabels(canvas, mod, anchors);
					} else {
						final ArrayList anchors = new ArrayList<>();
						final float slotHeight = mod.style.height / sliceCount;
						final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
						final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
						final double base = valueAxis.logarithmic ? ArrayUtils.log10(chartBottomVal) : chartBottomVal;
						final float barWidth = mod.style.barWidth(sliceCount, seriesCount, true);
						final float depth = mod.style.depth();
						final float gap = mod.gapPercent * barWidth / 100.0F;
						for (int i = 0; i < sliceCount; ++i) {
							final ArrayList series = group.seriesList();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.index();
								// Bars are stacked within a slot by series index j, with no
								// rotation reversal unlike the column cases.
								final float offset = androidx.recyclerview.widget.n_2.c(gap, 2.0F, i * slotHeight, j * barWidth);
								final float y = mod.style.bottom - offset;
								final SliceList slices = item.slices;
								final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - i) : i;
								final CellModel cell = slices.cellAt(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									float length = (float) ((valueAxis.transform(cell.value) - base) / (top - bottom) * mod.style.width);
									if (valueAxis.reversed) length = -length;
									ByteOps.drawBar(canvas, cell, mod, y, barWidth, depth, originX, length, Double.NaN);
									final PointF anchor = ByteOps.barAnchor(mod, y, barWidth, depth, originX, length);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						ByteOps.drawBarLabels(canvas, mod, anchors);
					}
					break;
				}
				case 10:
				case 25:
				case 32:
				case 54: {
					// floating horizontal bars from a start to an end value
					final ItemGroup group = mod.children;
					final ChartAxis2 valueAxis = mod.rightPort;
					final ChartAxis2 categoryAxis = mod.leftPort;
					final float left;
					final double origin;
					final double span;
					if (valueAxis.reversed) {
						left = mod.style.left;
						origin = valueAxis.rangeStart;
						span = origin - valueAxis.rangeEnd;
					} else {
						left = mod.style.left;
						origin = valueAxis.rangeEnd;
						span = valueAxis.rangeStart - origin;
					}
					// zeroX is the pixel position of the value axis origin. For example, with
					// rangeEnd -20, rangeStart 80, width 500 and left 10: span is 100, |-20 / 100|
					// * 500 = 100, so zeroX = 110. The reversed branch uses rangeStart as the
					// origin instead.
					final float zeroX = (float) Math.abs(origin / (float) span) * mod.style.width + left;
					if (categoryAxis.scaleType == 2) {
						mod.children.seriesCount();
						final ArrayList anchors = new ArrayList<>();
						final int rangeStart = (int) categoryAxis.rangeStart;
						final int rangeEnd = (int) categoryAxis.rangeEnd;
						final int unit = categoryAxis.dateUnit;
						final int slotCount = DateUtils.unitsBetween(unit, rangeStart, rangeEnd, mod.calendar) + 1;
						final float slotHeight = mod.style.height / slotCount;
						final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
						final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
						if (valueAxis.logarithmic) {
							ArrayUtils.log10(chartBottomVal);
						}
						// Floating bars share one band per slot, so the bar width is computed as
						// if there were a single series.
						final float barWidth = mod.style.barWidth(slotCount, 1, true);
						final float depth = mod.style.depth();
						final float gap = mod.gapPercent * barWidth / 100.0F;
						final ArrayList categories = AxisLayout.collectValues(mod.children.categories, mod.calendar);
						final int categoryCount = categories.size();
						for (int i = 0; i < categoryCount; ++i) {
							final ArrayList pending = new ArrayList<>();
							final float offset = gap / 2.0F + DateUtils.unitsBetween(unit,
									DateUtils.toUnitIndex(unit, ListAccess.itemAt(categories, i), mod.calendar),
									(int) categoryAxis.rangeEnd, mod.calendar) * slotHeight;
							final float y = mod.style.bottom - offset;
							final ArrayList series = group.seriesList();
							for (int j = 0; j < series.size(); ++j) {
								final ChartItem item = (ChartItem) series.get(j);
								final int itemIndex = item.index();
								final SliceList slices = item.slices;
								final int cellIndex = categoryAxis.reversed ? (categoryCount - 1 - i) : i;
								final CellModel cell = slices.cellAt(cellIndex);
								if (cell != null && !cell.hidden && !cell.isEmpty()) {
									final double[] startHolder = {cell.value};
									final double[] endHolder = {0.0};
									// stackRange rewrites the start and end through the holder
									// arrays from this cell and the series before it. Only when it
									// reports the bar as in range is anything queued or anchored.
									final boolean inRange = ChartDrawUtils.stackRange(startHolder, endHolder, series, j, cellIndex,
											valueAxis.rangeStart, valueAxis.rangeEnd);
									final double start = startHolder[0];
									final double end = endHolder[0];
									if (inRange) {
										final double range = top - bottom;
										final ViewLayout layout = mod.style;
										final float plotWidth = layout.width;
										final double plotWidthValue = plotWidth;
										float length = (float) (plotWidthValue * (start / range));
										final float endOffset = (float) (end / range * plotWidthValue) - length;
										float barStart;
										if (valueAxis.reversed) {
											barStart = zeroX - endOffset;
											length = -length;
										} else {
											barStart = endOffset + zeroX;
										}
										float barEnd = length + barStart;
										final float plotLeft = layout.left;
										// Both ends are clamped to [plotLeft, plotLeft +
										// plotWidth], so a bar running past the axis range is cut
										// at the plot edge. It can shrink to zero length.
										if (barStart < plotLeft) barStart = plotLeft;
										final float plotRight = plotWidth + plotLeft;
										if (barStart > plotRight) barStart = plotRight;
										if (barEnd < plotLeft) barEnd = plotLeft;
										if (barEnd > plotRight) barEnd = plotRight;
										final float barLength = barEnd - barStart;
										// Bars for one category are queued first and drawn only
										// after every series has been placed. This lets queueBar
										// decide the drawing order from the start value and axis.
										// The queue is rebuilt for every category.
										ByteOps.queueBar(start, new Object[] { cell, y, barStart, barLength, end }, pending, valueAxis);
										final PointF anchor = ByteOps.floatingBarAnchor(mod, y, barWidth, depth, barStart, barLength);
										AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
									}
								}
							}
							// The queued bars are drawn before the next category begins, so
							// categories never interleave.
							for (int k = 0; k < pending.size(); ++k) {
								final Object[] entry = (Object[]) pending.get(k);
								// Entry layout must match the array built for queueBar: cell, y,
								// barStart, barLength, end.
								ByteOps.drawBar(canvas, (CellModel) entry[0], mod, (Float) entry[1], barWidth, depth,
										(Float) entry[2], (Float) entry[3], (Double) entry[4]);
							}
							pending.clear();
						}
						ByteOps.drawBarLabels(canvas, mod, anchors);
						break;
					}
					final ArrayList anchors = new ArrayList<>();
					final float slotHeight = mod.style.height / sliceCount;
					final double top = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeStart) : valueAxis.rangeStart;
					final double bottom = valueAxis.logarithmic ? ArrayUtils.log10(valueAxis.rangeEnd) : valueAxis.rangeEnd;
					if (valueAxis.logarithmic) {
						ArrayUtils.log10(chartBottomVal);
					}
					final float barWidth = mod.style.barWidth(sliceCount, 1, true);
					final float depth = mod.style.depth();
					final float gap = mod.gapPercent * barWidth / 100.0F;
					for (int i = 0; i < sliceCount; ++i) {
						final ArrayList pending = new ArrayList<>();
						final ArrayList series = group.seriesList();
						for (int j = 0; j < series.size(); ++j) {
							final ChartItem item = (ChartItem) series.get(j);
							final int itemIndex = item.index();
							// Every series in a slot uses the same y, because floating bars
							// overlap in one band rather than sitting side by side.
							final float y = mod.style.bottom - (gap / 2.0F + i * slotHeight);
							final SliceList slices = item.slices;
							final int cellIndex = categoryAxis.reversed ? (sliceCount - 1 - i) : i;
							final CellModel cell = slices.cellAt(cellIndex);
							if (cell != null && !cell.hidden && !cell.isEmpty()) {
								final double[] startHolder = {cell.value};
								final double[] endHolder = {0.0};
								final boolean inRange = ChartDrawUtils.stackRange(startHolder, endHolder, series, j, cellIndex,
										valueAxis.rangeStart, valueAxis.rangeEnd);
								final double start = startHolder[0];
								final double end = endHolder[0];
								if (inRange) {
									final double range = top - bottom;
									final ViewLayout layout = mod.style;
									final float plotWidth = layout.width;
									final double plotWidthValue = plotWidth;
									float length = (float) (plotWidthValue * (start / range));
									final float endOffset = (float) (end / range * plotWidthValue) - length;
									float barStart;
									if (valueAxis.reversed) {
										barStart = zeroX - endOffset;
										length = -length;
									} else {
										barStart = endOffset + zeroX;
									}
									float barEnd = length + barStart;
									final float plotLeft = layout.left;
									if (barStart < plotLeft) barStart = plotLeft;
									final float plotRight = plotWidth + plotLeft;
									if (barStart > plotRight) barStart = plotRight;
									if (barEnd < plotLeft) barEnd = plotLeft;
									if (barEnd > plotRight) barEnd = plotRight;
									final float barLength = barEnd - barStart;
									ByteOps.queueBar(start, new Object[] { cell, y, barStart, barLength, end }, pending, valueAxis);
									final PointF anchor = ByteOps.floatingBarAnchor(mod, y, barWidth, depth, barStart, barLength);
									AxisLayout.addEntry(new Object[] { itemIndex, cellIndex, anchor }, anchors);
								}
							}
						}
						for (int k = 0; k < pending.size(); ++k) {
							final Object[] entry = (Object[]) pending.get(k);
							ByteOps.drawBar(canvas, (CellModel) entry[0], mod, (Float) entry[1], barWidth, depth,
									(Float) entry[2], (Float) entry[3], (Double) entry[4]);
						}
						pending.clear();
					}
					ByteOps.drawBarLabels(canvas, mod, anchors);
					break;
				}
				default:
					break;
			}
		}
		boolean axesGrouped = false;
		// Axes are wrapped in a canvas group only when both fills are visible and the canvas mode
		// is not 4. The flag ensures endGroup is called only after a matching beginGroup.
		if (mod.backgroundLayer.fill.isVisible() && mod.rootLayer.fill.isVisible() && mod.canvas.settings.mode != 4) {
			mod.canvas.beginGroup();
			axesGrouped = true;
		}
		if (mod.rightPort.visible) {
			if (horizontal) DateUtils.drawValueAxisHorizontal(canvas, mod.rightPort);
			else DateUtils.drawValueAxis(canvas, mod.rightPort);
		}
		if (mod.leftPort.visible) {
			if (horizontal) DateUtils.drawCategoryAxisHorizontal(canvas, mod.leftPort, sliceCount, rootBounds);
			else DateUtils.drawCategoryAxis(canvas, mod.leftPort, sliceCount, rootBounds, horizontal);
		}
		if (mod.footerPort.visible) DateUtils.drawFooterAxis(canvas, mod.footerPort);
		// The fill checks are repeated along with the flag, so a group is closed only if it was
		// opened.
		if (mod.backgroundLayer.fill.isVisible() && mod.rootLayer.fill.isVisible() && axesGrouped) { mod.canvas.endGroup(); }

		// Overlays are drawn after the axes group is closed, and only for visible axes.
		if (mod.rightPort.overlay.isEnabled() && mod.rightPort.visible) {
			drawAxisOverlay(mod, mod.rightPort);
		}
		if (mod.leftPort.overlay.isEnabled() && mod.leftPort.visible) {
			drawAxisOverlay(mod, mod.leftPort);
		}
		if (mod.footerPort.overlay.isEnabled() && mod.footerPort.visible) {
			drawAxisOverlay(mod, mod.footerPort);
		}
		if (mod.animator.isEnabled()) {
			BorderPainter.paint(mod, mod.animator);
		}
		// The selection is drawn after the axes, in its own group under the same rule as the axes.
		if (mod.dragging) {
			boolean selectionGrouped = false;
			if (mod.backgroundLayer.fill.isVisible() && mod.rootLayer.fill.isVisible() && mod.canvas.settings.mode != 4) {
				mod.canvas.beginGroup();
				selectionGrouped = true;
			}
			ByteOps.drawSelection(canvas, mod.selection, horizontal);
			if (mod.backgroundLayer.fill.isVisible() && mod.rootLayer.fill.isVisible() && selectionGrouped) { mod.canvas.endGroup(); }
		}
		if (mod.movable) {
			boolean legendGrouped = false;
			// The legend group checks the connections layer fill rather than the root layer fill.
			if (mod.backgroundLayer.fill.isVisible() && mod.connections.layer.fill.isVisible()) {
				final AbstractCanvas target = mod.canvas;
				if (target.settings.mode != 4) {
					target.beginGroup();
					legendGrouped = true;
				}
			}
			// Radial types and label-only connections get the label layout, keyed to the first
			// series. All other cases get the item layout.
			if (mod.type != 48 && mod.type != 45 && !mod.connections.labelsOnly) {
				GridLayoutUtils.layoutItems(canvas, mod.connections, horizontal);
			} else {
				GridLayoutUtils.layoutLabels(canvas, mod.connections, firstSeries);
			}
			if (mod.backgroundLayer.fill.isVisible() && mod.connections.layer.fill.isVisible() && legendGrouped) { mod.canvas.endGroup(); }
		}
	}
}

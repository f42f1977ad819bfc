package app.chart3;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.Attributes;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartSeries;
import app.render.ConditionState;
import app.render.DiagramNode;
import app.render.DrawingSettings;
import app.render.ItemGroup;
import app.render.OrderedRowList;
import app.render.RenderState;
import app.render.StreamCopier;
import app.render.TreeNode2;
import java.util.ArrayList;
import util.NamedConstant;
import event.Callback;

public class AxisLayout implements ChartElement, Callback {
	public static final NamedConstant REMOVED_TASK = new NamedConstant(13, "REMOVED_TASK");
	public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");
	public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");

	public static void computeRange(double[] outMax, double[] outMin, double[] dataMin, double[] dataMax,
			double[] step, int[] mode, ChartAxis2 axis, boolean limited, double actualMax, double actualMin,
			boolean padMax, boolean padMin, boolean forcePadding) {
		double maxValue = dataMax[0];
		double roundedMax = ArrayUtils.roundTo(maxValue, ArrayUtils.magnitudeOf(maxValue));
		double minValue = dataMin[0];
		double roundedMin = ArrayUtils.roundTo(minValue, ArrayUtils.magnitudeOf(minValue));
		if (axis.autoMin) {
			double[] minUnit = { 0.0 };
			double[] minMargin = { 0.0 };
			computeNiceRange(dataMin[0], minUnit, minMargin);
			double lowUnit = minUnit[0];
			double lowBound = minMargin[0];
			double[] maxUnit = { 0.0 };
			double[] maxMargin = { 0.0 };
			computeNiceRange(dataMax[0], maxUnit, maxMargin);
			double highUnit = maxUnit[0];
			double highBound = maxMargin[0];
			double currentMin = dataMin[0];
			outMin[0] = currentMin < lowBound ? currentMin : lowBound;
			double currentMax = dataMax[0];
			outMax[0] = currentMax > highBound ? currentMax : highBound;
			if (Math.abs(highUnit) > Math.abs(lowUnit)) {
				step[0] = Math.abs(highUnit);
			} else {
				step[0] = Math.abs(lowUnit);
			}
			if (roundedMax != roundedMin && dataMax[0] > 0.0 && dataMin[0] > 0.0) {
				double span = ArrayUtils.ratio(dataMax[0], dataMin[0]);
				double[] spanUnit = { 0.0 };
				double[] spanMargin = { 0.0 };
				computeNiceRange(span, spanUnit, spanMargin);
				double unit = spanUnit[0];
				double margin = spanMargin[0];
				double min = dataMin[0];
				if (min / span >= 5.0) {
					// All values lie far above zero: the axis need not start at zero
					outMin[0] = ArrayUtils.ratio(min, margin) / 2.0;
					outMax[0] = dataMin[0] + margin;
					step[0] = Math.abs(unit);
					int axisType = axis.axisType;
					if (axisType != 0 && axisType != 2
							? ArrayUtils.ratio(dataMax[0], dataMin[0]) / step[0] >= 8.0
							: ArrayUtils.ratio(dataMax[0], dataMin[0]) / step[0] >= 9.0) {
						roundStepUp(step);
					}
					int magnitude = ArrayUtils.magnitudeOf(step[0]);
					double start = ArrayUtils.roundTo(
							Math.floor((dataMin[0] * 3.0 - dataMax[0]) / (step[0] * 2.0)) * step[0], magnitude);
					if (axis.autoCross && axis.autoMax) {
						axis.setRatio(start);
						outMin[0] = start;
					}
				} else {
					boolean autoCross = axis.autoCross;
					if (autoCross) {
						outMin[0] = 0.0;
					}
					if (autoCross && axis.autoMax) {
						axis.setRatio(0.0);
					} else if (!autoCross && axis.autoMax) {
						step[0] = Math.abs(unit);
						double end = outMin[0];
						while (end <= dataMax[0]) {
							end += step[0];
						}
						outMax[0] = end;
					}
				}
			} else if (roundedMax != roundedMin && dataMax[0] < 0.0 && dataMin[0] < 0.0) {
				double span = dataMin[0] - dataMax[0];
				double[] spanUnit = { 0.0 };
				double[] spanMargin = { 0.0 };
				computeNiceRange(span, spanUnit, spanMargin);
				double unit = spanUnit[0];
				double margin = spanMargin[0];
				if (dataMin[0] / span >= 5.0) {
					// All values lie far below zero: the axis need not end at zero
					outMax[0] = dataMax[0] - margin / 2.0;
					outMin[0] = dataMax[0] + margin;
					double unitStep = step[0] = Math.abs(unit);
					if ((dataMax[0] - dataMin[0]) / unitStep >= 8.0) {
						roundStepUp(step);
					}
					int magnitude = ArrayUtils.magnitudeOf(step[0]);
					double end = 0.0;
					while (end - step[0] * 3.0 > dataMax[0]) {
						end = ArrayUtils.roundTo(end, magnitude) - step[0];
					}
					if (axis.autoMax && axis.autoCross) {
						axis.setAlpha(end);
						outMax[0] = end;
					}
				} else {
					boolean autoMax = axis.autoMax;
					if (autoMax) {
						outMax[0] = 0.0;
					}
					if (autoMax && axis.autoCross) {
						axis.setAlpha(0.0);
					} else if (!autoMax && axis.autoCross) {
						step[0] = Math.abs(unit);
					}
				}
			} else if (roundedMax != roundedMin && dataMax[0] > 0.0 && dataMin[0] < 0.0) {
				double[] spanUnit = { 0.0 };
				computeNiceRange(dataMax[0] - dataMin[0], spanUnit, new double[] { 0.0 });
				double unitStep = step[0] = Math.abs(spanUnit[0]);
				if ((dataMax[0] - dataMin[0]) / unitStep > 9.5) {
					roundStepUp(step);
				}
			}
			boolean autoMax = axis.autoMax;
			if (autoMax && axis.autoCross) {
				mode[0] = 3;
				double min = dataMin[0];
				if (min == 0.0 || dataMax[0] == min && dataMax[0] > 0.0) {
					axis.setRatio(0.0);
					mode[0] = 2;
					outMin[0] = 0.0;
				}
				double max = dataMax[0];
				if (max == 0.0 || max == dataMin[0] && max < 0.0) {
					axis.setAlpha(0.0);
					mode[0] = 1;
					outMax[0] = 0.0;
				}
			} else if (!autoMax && axis.autoCross) {
				mode[0] = 1;
				dataMax[0] = outMax[0] = axis.maxValue;
			} else if (autoMax && !axis.autoCross) {
				mode[0] = 2;
				dataMin[0] = outMin[0] = axis.minValue;
			} else {
				mode[0] = 2;
				double min = outMin[0] = axis.minValue;
				double max = axis.maxValue;
				outMax[0] = max;
				dataMin[0] = min;
				dataMax[0] = max;
				double span = ArrayUtils.ratio(max, dataMin[0]);
				double[] spanUnit = { 0.0 };
				computeNiceRange(span, spanUnit, new double[] { 0.0 });
				step[0] = spanUnit[0];
			}
			if (!limited || isCodeRemoved(axis.sheet.type)) {
				double low = outMin[0];
				double high = outMax[0];
				int currentMode = mode[0];
				boolean allowZero = isCodeRemoved(axis.sheet.type) && axis.isSheetAxis();
				isBreakOrEnd(axis.sheet);
				int magnitude = ArrayUtils.magnitudeOf(step[0]);
				double start;
				if (currentMode == 1) {
					if (axis.autoCross) {
						start = low;
						double cursor = high;
						// Step down from the top until a full step lies below the minimum
						while (cursor >= low || low - cursor < step[0]) {
							start = ArrayUtils.roundTo(cursor, magnitude);
							cursor = ArrayUtils.ratio(start, step[0]);
						}
						if ((forcePadding || isBreakOrEnd(axis.sheet)) && start <= ArrayUtils.ratio(actualMin, step[0])
								&& start != 0.0 && padMin) {
							start = ArrayUtils.nextStep(start, step[0]);
						}
						double gap = ArrayUtils.ratio(actualMin, start);
						double currentStep = step[0];
						if (!(gap > currentStep && (start != 0.0 || allowZero)
								|| !((actualMin - high) / (start - high) > 0.9523809523809523)
								|| start == 0.0 && !allowZero)) {
							start = ArrayUtils.roundTo(start - currentStep, magnitude);
						}
					} else {
						start = axis.minValue;
					}
				} else if (currentMode == 2) {
					if (axis.autoMax) {
						double unitStep = step[0];
						double end = high;
						// Step up from the bottom until a full step lies above the maximum
						for (double cursor = low; cursor <= high || cursor < step[0] + high; cursor = ArrayUtils
								.nextStep(end, unitStep)) {
							end = ArrayUtils.roundTo(cursor, magnitude);
						}
						if ((forcePadding || isBreakOrEnd(axis.sheet)) && end >= step[0] + actualMax && end != 0.0
								&& padMax) {
							end = ArrayUtils.ratio(end, unitStep);
						}
						double gap = ArrayUtils.ratio(end, actualMax);
						double currentStep = step[0];
						if (gap > currentStep && (end != 0.0 || allowZero)
								|| !((actualMax - low) / (end - low) > 0.9523809523809523)
								|| end == 0.0 && !allowZero) {
							high = end;
						} else {
							high = ArrayUtils.roundTo(end + currentStep, magnitude);
						}
					} else {
						high = axis.maxValue;
					}
					start = low;
				} else {
					if (axis.autoCross) {
						double unitStep = step[0];
						start = low;
						double cursor = 0.0;
						while (cursor >= low || low - cursor < step[0]) {
							start = ArrayUtils.roundTo(cursor, magnitude);
							cursor = ArrayUtils.ratio(start, unitStep);
						}
						if ((forcePadding || isBreakOrEnd(axis.sheet)) && start <= ArrayUtils.ratio(actualMin, step[0])
								&& start != 0.0 && padMin) {
							start = ArrayUtils.nextStep(start, step[0]);
						}
						double gap = ArrayUtils.ratio(actualMin, start);
						double currentStep = step[0];
						if (!(gap > currentStep && start != 0.0
								|| !((actualMin - high) / (start - high) > 0.9523809523809523)
								|| start == 0.0)) {
							start = ArrayUtils.roundTo(start - currentStep, magnitude);
						}
					} else {
						start = axis.minValue;
					}
					if (axis.autoMax) {
						double unitStep = step[0];
						double end = high;
						for (double cursor = 0.0; cursor <= high || cursor < high + step[0]; cursor = ArrayUtils
								.nextStep(end, unitStep)) {
							end = ArrayUtils.roundTo(cursor, magnitude);
						}
						if ((forcePadding || isBreakOrEnd(axis.sheet)) && end >= step[0] + actualMax && end != 0.0
								&& padMax) {
							end = ArrayUtils.ratio(end, unitStep);
						}
						double gap = ArrayUtils.ratio(end, actualMax);
						double currentStep = step[0];
						if (gap > currentStep && end != 0.0
								|| !((actualMax - low) / (end - low) > 0.9523809523809523)
								|| end == 0.0) {
							high = end;
						} else {
							high = ArrayUtils.roundTo(end + currentStep, magnitude);
						}
					} else {
						high = axis.minValue;
					}
				}
				double previousStep = step[0];
				double range = high - start;
				double stepCount = range / previousStep;
				int maxSteps = isCodeRemoved(axis.sheet.type) ? 10 : 11;
				if (axis.sheet.isContainer()) {
					maxSteps = 13;
				} else if (high > 0.0 && start < 0.0) {
					maxSteps = 12;
				}
				if (stepCount >= maxSteps) {
					roundStepUp(step);
				} else {
					roundToNiceValue(step);
					if (range > step[0] * 10.0) {
						step[0] = previousStep;
					}
				}
			}
		} else {
			step[0] = axis.majorUnit;
			outMin[0] = dataMin[0];
			outMax[0] = dataMax[0];
			if (roundedMax != roundedMin && dataMax[0] > 0.0 && dataMin[0] > 0.0) {
				double span = dataMax[0] - dataMin[0];
				double[] spanUnit = { 0.0 };
				double[] spanMargin = { 0.0 };
				computeNiceRange(span, spanUnit, spanMargin);
				double unit = spanUnit[0];
				double margin = spanMargin[0];
				double min = dataMin[0];
				if (min / span >= 5.0) {
					outMin[0] = min - margin / 2.0;
					outMax[0] = dataMin[0] + margin;
					ArrayUtils.magnitudeOf(Math.abs(unit));
					if (axis.autoCross && axis.autoMax) {
						int magnitude = ArrayUtils.magnitudeOf(step[0]);
						double start = 0.0;
						while (start <= outMin[0]) {
							start = ArrayUtils.roundTo(start, magnitude) + step[0];
						}
						int axisType = axis.axisType;
						if (axisType != 0 && axisType != 2) {
							start -= step[0];
						} else if (start > dataMin[0]) {
							start -= step[0];
						}
						axis.setRatio(start);
						outMin[0] = dataMin[0] = axis.minValue;
					}
				} else {
					if (axis.autoCross && axis.autoMax) {
						axis.setRatio(0.0);
						dataMin[0] = axis.minValue;
					}
					outMin[0] = 0.0;
				}
			} else if (roundedMax != roundedMin && dataMax[0] < 0.0 && dataMin[0] < 0.0) {
				double span = dataMin[0] - dataMax[0];
				double[] spanUnit = { 0.0 };
				double[] spanMargin = { 0.0 };
				computeNiceRange(span, spanUnit, spanMargin);
				double unit = spanUnit[0];
				double margin = spanMargin[0];
				if (dataMin[0] / span >= 5.0) {
					outMax[0] = dataMax[0] - margin / 2.0;
					outMin[0] = dataMax[0] + margin;
					double unitStep = Math.abs(unit);
					int unitMagnitude = ArrayUtils.magnitudeOf(unitStep);
					double limit = 0.0;
					while (limit > outMax[0]) {
						limit = ArrayUtils.roundTo(limit, unitMagnitude) - unitStep;
					}
					if (axis.autoMax && axis.autoCross) {
						int magnitude = ArrayUtils.magnitudeOf(step[0]);
						double end = 0.0;
						while (end >= limit) {
							end = ArrayUtils.roundTo(end, magnitude) - step[0];
						}
						int axisType = axis.axisType;
						axis.setAlpha(axisType != 0 && axisType != 2 ? end + step[0] : end);
						outMax[0] = dataMax[0] = axis.maxValue;
					}
				} else {
					if (axis.autoMax && axis.autoCross) {
						axis.setAlpha(0.0);
						dataMax[0] = axis.maxValue;
					}
					outMax[0] = 0.0;
				}
			}
			boolean autoMax = axis.autoMax;
			if (autoMax && axis.autoCross) {
				mode[0] = 3;
				if (dataMin[0] == 0.0) {
					axis.setRatio(0.0);
					mode[0] = 2;
					outMin[0] = 0.0;
				}
				if (dataMax[0] == 0.0) {
					axis.setAlpha(0.0);
					mode[0] = 1;
					outMax[0] = 0.0;
				}
			} else if (!autoMax && axis.autoCross) {
				mode[0] = 1;
				dataMax[0] = outMax[0] = axis.maxValue;
			} else if (autoMax && !axis.autoCross) {
				mode[0] = 2;
				dataMin[0] = outMin[0] = axis.minValue;
			} else {
				mode[0] = 2;
				double min = outMin[0] = axis.minValue;
				double max = outMax[0] = axis.maxValue;
				dataMin[0] = min;
				dataMax[0] = max;
			}
		}
	}

	public static void populateSeries(DiagramNode node) {
		ArrayList items = node.items.sortedItems();
		OrderedRowList rows = node.table.rows;
		for (int i = 0; i < items.size(); i++) {
			ChartItem item = (ChartItem) items.get(i);
			RenderState row = new RenderState(node, node.table, i);
			row.label = item.getName();
			row.kind = 1;
			row.item = item;
			rows.insertItem(row);
		}
	}

	public static boolean isFillCandidate(ChartAxis2 axis) {
		int minorTick = axis.minorTick;
		if (minorTick != 0) {
			return minorTick == 2;
		}
		DiagramNode sheet = axis.sheet;
		ArrayList marks = new ArrayList();
		ArrayList[] markLists;
		if (axis.axisType == 0) {
			ItemGroup items = sheet.items;
			marks = items.marks;
			markLists = items.primaryLists;
		} else {
			ItemGroup items = sheet.items;
			marks = items.bookmarks;
			markLists = items.secondaryLists;
		}
		if (markLists != null) {
			return false;
		}
		if (marks.size() > 0) {
			TreeNode2 first = (TreeNode2) marks.get(0);
			if (first.expanded) {
				Attributes graphics = sheet.graphics;
				String text = first.text;
				Object value = first.value;
				if (text != null && Attributes.compare(graphics.find(text, false), value) == 3) {
					// Every other unselected node needs a value of one of the accepted kinds
					boolean found = false;
					for (int i = 1; i < marks.size(); i++) {
						TreeNode2 node = (TreeNode2) marks.get(i);
						if (!node.selected) {
							Object nodeValue = node.value;
							if (nodeValue == null || nodeValue.equals("")) {
								return false;
							}
							int kind = StreamCopier.kindOf(node.value.getClass());
							if (kind != 3 && kind != 9 && kind != 14 && kind != 16) {
								return false;
							}
							found = true;
						}
					}
					return found;
				}
			}
		}
		return false;
	}

	public static boolean hasPendingPlacement(ChartAxis2 axis, boolean isX, boolean pendingX) {
		if (axis.hasTitle) {
			return false;
		}
		DiagramNode sheet = axis.sheet;
		for (int i = 0; i < sheet.items.childCount(); i++) {
			ChartItem item = (ChartItem) sheet.items.getChild(i);
			if (item.getStart() == 57 || item.getStart() == 59 || item.getStart() == 58) {
				return false;
			}
		}
		boolean active = false;
		for (int i = 0; i < sheet.items.childCount(); i++) {
			if (((ChartItem) sheet.items.getChild(i)).isActive()) {
				active = true;
				break;
			}
		}
		if (!active) {
			return false;
		}
		return !isX || pendingX;
	}

	public static void populateLayoutItems(DiagramNode node) {
		ArrayList items = node.items.sortedItems();
		DrawingSettings settings = node.drawingSettings;
		OrderedRowList previousRows = settings.previousRows;
		OrderedRowList rows = settings.rows;
		boolean markedFirst = true;
		boolean drawn = false;
		for (int i = 0; i < items.size(); i++) {
			ChartItem item = (ChartItem) items.get(i);
			if (i == 0 && item.visible) {
				markedFirst = false;
			}
			int layer = item.layerIndex;
			RenderState existing = previousRows.findByIndex(layer);
			if (existing == null) {
				RenderState row = new RenderState(node, settings, layer);
				row.label = item.getName();
				row.kind = 1;
				row.item = item;
				ConditionState.copyTo(settings.template.conditions, row.conditions);
				if (!drawn) {
					rows.insertItem(row);
				}
				if (item.matchesTypeCode(new int[] { 44 })) {
					drawn = true;
				}
			} else {
				if (existing.hidden) {
					continue;
				}
				RenderState row = new RenderState(node, settings, layer);
				row.label = item.getName();
				row.kind = 1;
				row.item = item;
				row.format = existing.getFormat();
				row.overrideBounds(existing.getBounds());
				ConditionState.copyTo(existing.conditions, row.conditions);
				if (!drawn) {
					rows.insertItem(row);
				}
				if (item.matchesTypeCode(new int[] { 44 })) {
					drawn = true;
				}
			}
		}
		ArrayList ordered = new ArrayList<>();
		ArrayList rest;
		if (markedFirst) {
			ordered.addAll(node.items.collectMarked());
			rest = node.items.collectUnmarked();
		} else {
			ordered.addAll(node.items.collectUnmarked());
			rest = node.items.collectMarked();
		}
		ordered.addAll(rest);
		int insertAt;
		if (rows.countVisible() > 0) {
			insertAt = rows.countVisible() - 1;
		} else {
			insertAt = 0;
		}
		for (int i = 0; i < ordered.size(); i++) {
			ChartSeries series = (ChartSeries) ordered.get(i);
			int rowIndex = items.size() + series.index;
			RenderState existing = previousRows.findByIndex(rowIndex);
			if (existing == null) {
				RenderState row = new RenderState(node, settings, rowIndex);
				row.label = series.getName();
				row.kind = 2;
				row.item = series.source.item;
				row.series = series;
				ConditionState.copyTo(settings.template.conditions, row.conditions);
				insertSorted(row, rows, insertAt);
			} else if (!existing.hidden) {
				RenderState row = new RenderState(node, settings, rowIndex);
				row.label = series.getName();
				row.kind = 2;
				row.item = series.source.item;
				row.series = series;
				row.format = existing.getFormat();
				row.overrideBounds(existing.getBounds());
				ConditionState.copyTo(existing.conditions, row.conditions);
				insertSorted(row, rows, insertAt);
			}
		}
	}

	// Scales by resolution: 3 points (1/72 inch), 4 inches, 5 1/300 inch, 6 millimetres
	public static boolean convertUnits(AbstractCanvas canvas, float x, float y, float[] outX, float[] outY) {
		int unit = canvas.quality;
		float dpiX = canvas.dpiX;
		float dpiY = canvas.dpiY;
		if (unit == 0) {
			return false;
		}
		if (unit == 1 || unit == 2) {
			outX[0] = x;
			outY[0] = y;
			return true;
		}
		if (unit == 3) {
			outX[0] = dpiX * 0.013888889f * x;
			outY[0] = dpiY * 0.013888889f * y;
			return true;
		}
		if (unit == 4) {
			outX[0] = dpiX * x;
			outY[0] = dpiY * y;
			return true;
		}
		if (unit == 5) {
			outX[0] = dpiX * 0.0033333334f * x;
			outY[0] = dpiY * 0.0033333334f * y;
			return true;
		}
		if (unit == 6) {
			outX[0] = dpiX * 0.03937008f * x;
			outY[0] = dpiY * 0.03937008f * y;
			return true;
		}
		return false;
	}
}

package app.chart3;

import app.callbacks.Callback;
import app.config.RuntimeFlags;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.render.ArrayUtils;
import app.render.Attributes;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ControlPoint;
import app.render.DiagramNode;
import app.render.ItemGroup;
import app.render.ListAccess;
import app.render.PageSetup;
import app.render.StreamCopier;
import app.render.TreeNode2;
import app.symbols.NamedConstant;
import app.text.TextMeasurer;

import java.util.ArrayList;
import java.util.Collections;

public class AxisLayout implements ChartElement, Callback {

	public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");

	public static final String[] RESERVED_EVENT_PARAMS = new String[]{"firebase_last_notification","first_open_time","first_visit_time","last_deep_link_referrer","user_id","last_advertising_id_reset","first_open_after_install","lifetime_user_engagement","session_user_engagement","non_personalized_ads","ga_session_number","ga_session_id","last_gclid","session_number","session_id"};

	/**
	 * Fills the category values of the axis or, for a date axis, its tick positions,
	 * and picks the label step and units so that the labels fit the given rectangle.
	 */
	public static void computeAxisTicks(ChartAxis2 axis2, ArrayList values, IntRect rectangle, int forms, ItemGroup progicds, boolean bool) {

		// The values list is always cleared first, so it holds only the categories produced by
		// this call.
		values.clear();
		DiagramNode diagramNode = axis2.sheet;

		int levels = maxLevel(progicds.items);
		boolean isAreaOrLine = isCompoundCode(forms);
		double cleverMargin = 0;

		// Compound area and line codes on a non-reversed axis use the numeric scale instead of
		// categories, so values stays empty there.
		if (isAreaOrLine && !axis2.reversed) {
			double[] bounds = new double[]{0};
			double[] ends = new double[]{0};
			boolean b = computeExtents(progicds.items, bounds, ends, axis2);
			adjustAxisScale(axis2, ends[0], bounds[0], b, values, forms, rectangle, true, progicds.getItem(0));
			return;
		}

		ItemGroup groupedItemRows = new ItemGroup(diagramNode);
		ItemGroup filteredItems = new ItemGroup(diagramNode);
		new ArrayList();
		if (axis2.reversed) {
			// rows of type 60 are measured apart from the others
			for (ChartItem itemRow : (Iterable<ChartItem>) progicds) {
				if (itemRow.typeCode == 60) {
					groupedItemRows.registerItem(itemRow);
					continue;
				}
				filteredItems.registerItem(itemRow);
			}
			double[] bounds = new double[]{0};
			double[] ends = new double[]{0};
			computeExtents(groupedItemRows.items, bounds, ends, axis2);
			cleverMargin = Math.ceil(ends[0]);
		} else {
			filteredItems = progicds;
		}

		if (axis2.minorTick == 0) {
			DiagramNode sheet = axis2.sheet;
			new ArrayList();
			ArrayList list;
			ArrayList[] progicdds;
			if (axis2.axisType == 0) {
				ItemGroup children = sheet.children;
				list = children.marks;
				progicdds = children.primaryLists;
			} else {
				ItemGroup children = sheet.children;
				list = children.bookmarks;
				progicdds = children.secondaryLists;
			}

			// The date layout is detected only once, while minorTick is 0, and only when the sheet
			// has no per-series lists.
			if (progicdds == null && list.size() > 0) {
				TreeNode2 tnode = (TreeNode2) list.get(0);//first Item in row
				if (tnode.expanded) {
					Attributes cellAttributes = sheet.graphics;
					String text = tnode.text;
					Object firstValue = tnode.value;
					if (text != null && Attributes.compare(cellAttributes.get(text, false), firstValue) == 3) {//other Items in row
						// switch to the date layout when every unselected row holds a value of a matching type
						boolean cond = true;
						// The first row has already been compared by attribute. Selected rows are
						// skipped, and an empty or null value in any other row keeps the category
						// layout.
						for (int index = 1; index < list.size(); index++) {
							TreeNode2 tnodeO = (TreeNode2) list.get(index);
							if (tnodeO.selected) {
								continue;
							}
							Object value = tnodeO.value;
							if (value == null || value.equals("")) {
								cond = false;
								break;
							}
							int valueType = StreamCopier.typeOf(tnodeO.value.getClass());
							if (valueType != 3 && valueType != 9 && valueType != 14 && valueType != 16) {
								cond = false;
								break;
							}
						}
						if (cond) {
							axis2.minorTick = 2;
						}
					}
				}
			}
		}

		if (axis2.minorTick == 2) {
			DiagramNode diree = axis2.sheet;
			ArrayList lays = axis2.children;
			new ArrayList();

			ArrayList model;
			if (axis2.axisType == 0) {
				model = diree.children.marks;
			} else {
				model = diree.children.bookmarks;
			}

			int maxLevel = maxLevel(filteredItems.items);
			boolean isEmpty = model.size() == 0;
			ArrayList vectors = new ArrayList();
			if (model.size() > 0) {
				if (maxLevel < model.size()) {
					// Date rows deeper than any series are dropped from the model itself, not just
					// from the copy.
					removeRange(model, maxLevel, model.size() - maxLevel);
				}

				new ArrayList();
				ArrayList maired = (ArrayList) model.clone();
				boolean b = true;
				for (int index = 0; index < maired.size(); index++) {
					if (!((TreeNode2) maired.get(index)).selected) {
						b = false;
						break;
					}
				}
				// When every row is selected, the rows get consecutive tick values starting at 1
				// in place of their own values.
				if (b) {
					// every row is selected: number the rows by tick steps
					int ind = 1;
					for (int i = 0; i < maired.size(); i++) {
						((TreeNode2) maired.get(i)).value = ind;
						ind = DateUtils.nextTick(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, ind);
					}
				}

				for (int i = 0; i < maired.size(); i++) {
					TreeNode2 tNode = (TreeNode2) maired.get(i);
					int[] found = new int[]{0};
					boolean b1 = tryExtractValue(tNode.value, axis2.sheet.active, found);
					int ssd = found[0];
					// One unselected row without a readable date drops the whole model, and
					// placeholder rows are built instead.
					if (b1) {
						addAndGetIndex(ssd, vectors);
					} else if (!tNode.selected) {
						vectors.clear();
						model.clear();
						isEmpty = true;
						break;
					}
				}
			}

			// Placeholder rows are hidden and numbered 1 to maxLevel. They carry a date pattern
			// chosen by the tick unit: 1 for a day, 2 for month-year, and anything else for a
			// year.
			if (isEmpty) {
				int unit = axis2.majorTick;
				String pattern = unit == 1 ? "M/d/yyyy" : unit == 2 ? "MMM-yy" : "yyyy";
				for (int i = 1; i <= maxLevel; i++) {
					TreeNode2 node = new TreeNode2(null, i);
					node.visible = false;
					node.text = pattern;
					addAndGetIndex(node, model);
					addAndGetIndex(i, vectors);
				}
			}

			for (int i = 0; i < filteredItems.count(); i++) {
				ChartItem series = filteredItems.getItem(i);
				for (int j = 0; j < model.size(); j++) {
					CellModel cell = series.seriesList.get(j);
					if (cell != null) {
						TreeNode2 tNode = (TreeNode2) model.get(j);
						int[] found = new int[]{0};
						tryExtractValue(tNode.value, axis2.sheet.active, found);
						cell.startX = found[0];
					}
				}
			}

			ArrayList sortedVectors = new ArrayList();
			sortedVectors.addAll(vectors);
			Collections.sort(sortedVectors);
			if (axis2.autoMax && sortedVectors.size() > 0) {
				// elementAt with index 1 is used for the automatic maximum, while the automatic
				// crossing takes the first sorted value.
				axis2.setAlpha(DateUtils.tickValue(axis2.majorTick, (Integer) ListAccess.elementAt(sortedVectors, 1), diree.active));
			}
			if (axis2.autoCross && sortedVectors.size() > 0) {
				axis2.setRatio(DateUtils.tickValue(axis2.majorTick, (Integer) sortedVectors.get(0), diree.active));
			}

			if (axis2.visible && sortedVectors.size() > 0) {
				boolean active = diree.active;
				int size = sortedVectors.size();
				int lengh = 1;
				if (size != 1) {
					lengh = 3;
					int i = 0;
					// Adjacent dates closer than 28 of the point's units give length 1. Gaps that
					// all exceed one step give length 3, and smaller gaps give 2.
					while (i < sortedVectors.size() - 1) {
						ControlPoint pt1 = ArrayUtils.pointOf(((Integer) sortedVectors.get(i)).intValue(), active);
						i++;
						ControlPoint pt2 = ArrayUtils.pointOf(((Integer) sortedVectors.get(i)).intValue(), active);
						ControlPoint shifted = pt1.shift(28);
						int unusedFlag = RuntimeFlags.value;
						if (shifted.compareTo(pt2) > 0) {
							lengh = 1;
							continue;
						}
						if (pt1.step(1).compareTo(pt2) > 0 && lengh == 3) {
							lengh = 2;
						}
					}
				}
				axis2.setTimeout(lengh);
			}

			DiagramNode labelSheet = axis2.sheet;
			String sampleLabel = DateUtils.formatLabel(axis2, axis2.maxValue);
			Size lAvailWorkRect = new Size(rectangle.width, rectangle.height);
			PageSetup cxDraw = axis2.tick;
			boolean defaultStyleUsed = cxDraw.defaulted;
			IntSize sampleTextSize = TextMeasurer.measureText(labelSheet.canvas, sampleLabel, 0, cxDraw.getCache(), lAvailWorkRect);

			float outDotPixels, //full axis in pixels
					lblWidth;//width label

			if (bool) {
				outDotPixels = rectangle.height;
				lblWidth = sampleTextSize.height;
			} else {
				outDotPixels = rectangle.width;
				//diagonalLabels
				if (defaultStyleUsed || axis2.tick.getOffset() == 0) {
					lblWidth = sampleTextSize.width;
				} else if (axis2.tick.getOffset() != 90 && axis2.tick.getOffset() != -90) {
					// A slanted label takes its height divided by the sine of the angle along the
					// axis. At 45 degrees a 10 px high label takes about 14.1 px.
					lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
				} else {
					lblWidth = sampleTextSize.height;
				}
			}

			int maxValue1 = (int) axis2.maxValue;
			int pixelSpan = (int) axis2.pixelSpan;
			int axmaxLevel = axis2.majorTick;
			int labcount; //all labels
			// A fixed, non-dragging axis counts ticks without the closing one but never fewer than
			// 1. Otherwise one extra tick is added for the end.
			if (!axis2.enabled && !labelSheet.dragging) {
				labcount = DateUtils.countTicks(axmaxLevel, maxValue1, pixelSpan, axis2.sheet.active);
				if (labcount == 0) {
					labcount = 1;
				}
			} else {
				labcount = DateUtils.countTicks(axmaxLevel, maxValue1, pixelSpan, axis2.sheet.active) + 1;
			}

			boolean autoMin = axis2.autoMin;
			layout: {
				if (autoMin && axis2.autoMajor) {
					// both units automatic: choose step and units from the label count
					int chosenUnit;
					while (true) {
						// The loop exits as soon as every label fits side by side. Otherwise a
						// default style is turned from 0 to 45 degrees and tried again, then to 90
						// degrees, before the step is widened.
						if ((lblWidth + 0.0F) * labcount < outDotPixels) {
							axis2.setOpacity(1.0);
							axis2.setScale(1.0);
							chosenUnit = axis2.majorTick;
							break;
						}
						if (defaultStyleUsed && !isEmpty) {
							if (axis2.tick.getOffset() == 0) {
								axis2.tick.setRow(45);
								lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
								continue;
							}
							if (axis2.tick.getOffset() == 45) {
								axis2.tick.setRow(90);
								lblWidth = sampleTextSize.height;
							}
						}
						int majorticks = (int) (outDotPixels / (lblWidth + 0.0F));
						// Groups is labcount divided by the number of labels that fit, rounded up.
						// With 100 labels and 30 that fit, groups is 4. If not even one label
						// fits, majorticks is 0 and the division by it fails.
						int firstmajorticks = labcount % majorticks;
						int groups = labcount / majorticks;
						if (firstmajorticks != 0) {
							groups++;
						}

						int unitType = axis2.majorTick;
						// For unit 1 the step grows with the number of groups: up to 2 keeps the
						// group count, up to 7 and up to 14 use steps of 7 and 14, up to 30 moves
						// to unit 2, and up to 360 uses unit 2 with groups/30 rounded up. Anything
						// larger moves to unit 3 with groups/360 rounded up.
						if (unitType == 1) {
							if (groups <= 2) {
								axis2.setOpacity(groups);
								axis2.setScale(1.0);
								chosenUnit = axis2.majorTick;
							} else if (groups <= 7) {
								axis2.setOpacity(7.0);
								axis2.setScale(1.0);
								chosenUnit = axis2.majorTick;
							} else if (groups <= 14) {
								axis2.setOpacity(14.0);
								axis2.setScale(7.0);
								chosenUnit = axis2.majorTick;
							} else if (groups <= 30) {
								axis2.setOpacity(1.0);
								axis2.setScale(1.0);
								chosenUnit = 2;
							} else if (groups <= 360) {
								axis2.setOpacity(groups % 30 != 0 ? groups / 30 + 1 : groups / 30);
								int half = (int) (axis2.majorUnit / 2.0);
								axis2.setScale(half == 0 ? 1.0 : half);
								chosenUnit = 2;
							} else {
								axis2.setOpacity(groups % 360 != 0 ? groups / 360 + 1 : groups / 360);
								int half = (int) (axis2.majorUnit / 2.0);
								axis2.setScale(half == 0 ? 1.0 : half);
								chosenUnit = 3;
							}
						} else if (unitType == 2) {
							if (groups < 12) {
								axis2.setOpacity(groups);
								int half = (int) (axis2.majorUnit / 2.0);
								axis2.setScale(half != 0 ? half : 1.0);
								chosenUnit = 2;
							} else {
								// Past 11 groups a unit-2 axis moves to unit 3, with the step
								// being groups/12 rounded up. For example, 25 groups gives a step
								// of 3.
								axis2.setOpacity(groups % 12 != 0 ? groups / 12 + 1 : groups / 12);
								int half = (int) (axis2.majorUnit / 2.0);
								axis2.setScale(half == 0 ? 1.0 : half);
								chosenUnit = 3;
							}
						} else {
							axis2.setOpacity(groups);
							int half = (int) (axis2.majorUnit / 2.0);
							axis2.setScale(half == 0 ? 1.0 : half);
							chosenUnit = 3;
						}
						break;
					}
					axis2.baseUnit = chosenUnit;
					axis2.displayUnit = chosenUnit;
				} else if (autoMin && !axis2.autoMajor) {
					// only the step is automatic: keep it at least at axisValue
					int labels = (int) Math.ceil((float) (DateUtils.spanOf(axis2.displayUnit, maxValue1, pixelSpan, axis2.sheet.active) / axis2.axisValue));
					if (!axis2.enabled && !labelSheet.dragging) {
						if (labels == 0) {
							labels = 1;
						}
					} else {
						labels++;
					}

					while (true) {
						int unitChoice;
						pickUnit: {
							if ((lblWidth + 0.0F) * labels < outDotPixels) {
								unitChoice = axis2.displayUnit;
								break pickUnit;
							}
							if (defaultStyleUsed && !isEmpty) {
								if (axis2.tick.getOffset() == 0) {
									axis2.tick.setRow(45);
									lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
									continue;
								}
								if (axis2.tick.getOffset() == 45) {
									axis2.tick.setRow(90);
									lblWidth = sampleTextSize.height;
								}
							}
							// With a rotated default style, each label is counted as twice its
							// slanted width, which halves the number that fit.
							int majorticks = (int) (outDotPixels / ((defaultStyleUsed && !isEmpty && axis2.tick.getOffset() > 0 ? lblWidth * 2.0F : lblWidth) + 0.0F));
							int firstmajorticks = labels % majorticks;
							int groups = labels / majorticks;
							if (firstmajorticks != 0) {
								groups++;
							}

							int unitType = axis2.majorTick;
							if (unitType == 1) {
								if (groups <= 2) {
									unitChoice = axis2.displayUnit;
									if (unitChoice > unitType) {
										break pickUnit;
									}
									axis2.baseUnit = unitType;
									axis2.setOpacity(groups);
									// A user step below axisValue is raised to axisValue further
									// down. Otherwise the step chosen here stays.
									if (!(axis2.majorUnit < axis2.axisValue)) {
										break layout;
									}
								} else if (groups <= 7) {
									unitChoice = axis2.displayUnit;
									if (unitChoice > unitType) {
										break pickUnit;
									}
									axis2.baseUnit = unitType;
									axis2.setOpacity(7.0);
									if (!(axis2.majorUnit < axis2.axisValue)) {
										break layout;
									}
								} else if (groups <= 14) {
									unitChoice = axis2.displayUnit;
									if (unitChoice > unitType) {
										break pickUnit;
									}
									axis2.baseUnit = unitType;
									axis2.setOpacity(14.0);
									if (!(axis2.majorUnit < axis2.axisValue)) {
										break layout;
									}
								} else if (groups <= 30) {
									unitChoice = axis2.displayUnit;
									if (unitChoice == 3) {
										break pickUnit;
									}
									axis2.baseUnit = 2;
									axis2.setOpacity(1.0);
									if (!(axis2.majorUnit < axis2.axisValue) || axis2.displayUnit != 2) {
										break layout;
									}
								} else if (groups <= 360) {
									unitChoice = axis2.displayUnit;
									if (unitChoice == 3) {
										break pickUnit;
									}
									axis2.baseUnit = 2;
									axis2.setOpacity(groups % 30 != 0 ? groups / 30 + 1 : groups / 30);
									if (!(axis2.majorUnit < axis2.axisValue) || axis2.displayUnit != 2) {
										break layout;
									}
								} else {
									axis2.setOpacity(groups % 360 != 0 ? groups / 360 + 1 : groups / 360);
									axis2.baseUnit = 3;
									if (!(axis2.majorUnit < axis2.axisValue) || axis2.displayUnit != 3) {
										break layout;
									}
								}
								axis2.setOpacity(axis2.axisValue);
								break layout;
							}

							if (unitType == 2) {
								if (groups < 12) {
									if (axis2.displayUnit == 2) {
										double minimum = axis2.axisValue;
										double count = groups;
										if (minimum <= count) {
											axis2.setOpacity(count);
										} else {
											axis2.setOpacity(minimum);
										}
										axis2.baseUnit = 2;
										break layout;
									}
									axis2.setOpacity(axis2.axisValue);
								} else {
									int years = groups / 12;
									if (groups % 12 != 0) {
										years++;
									}
									if (axis2.displayUnit == 2) {
										axis2.setOpacity(years);
									} else {
										double minimum = axis2.axisValue;
										double count = years;
										if (minimum <= count) {
											axis2.setOpacity(count);
										} else {
											axis2.setOpacity(minimum);
										}
									}
								}
							} else {
								double minimum = axis2.axisValue;
								double count = groups;
								if (minimum <= count) {
									axis2.setOpacity(count);
								} else {
									axis2.setOpacity(minimum);
								}
							}
							axis2.baseUnit = 3;
							break layout;
						}
						axis2.baseUnit = unitChoice;
						break;
					}
					axis2.setOpacity(axis2.axisValue);
				} else {
					// fixed step: only turn the labels when they do not fit
					rotate: {
						if (!autoMin && axis2.autoMajor) {
							int half = (int) (axis2.majorUnit / 2.0);
							axis2.setScale(half == 0 ? 1.0 : half);
							int majorticks = axis2.displayUnit = axis2.baseUnit;
							if (defaultStyleUsed && !isEmpty) {
								int labels = (int) Math.ceil((float) (DateUtils.spanOf(majorticks, maxValue1, pixelSpan, axis2.sheet.active) / axis2.majorUnit));
								if (!axis2.enabled && !labelSheet.dragging) {
									if (labels == 0) {
										labels = 1;
									}
								} else {
									labels++;
								}
								// With a fixed step and auto units, labels are turned from 0 to 45
								// degrees. If they still overflow at 45 they go to 90 after the
								// block ends. At any other angle this loop does not end.
								while ((lblWidth + 0.0F) * labels > outDotPixels) {
									if (axis2.tick.getOffset() == 0) {
										axis2.tick.setRow(45);
										lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
										continue;
									}
									if (axis2.tick.getOffset() == 45) {
										break rotate;
									}
								}
							}
							break layout;
						}
						if (defaultStyleUsed && !isEmpty) {
							int labels = (int) Math.ceil((float) (DateUtils.spanOf(axis2.baseUnit, maxValue1, pixelSpan, axis2.sheet.active) / axis2.majorUnit));
							if (!axis2.enabled && !labelSheet.dragging) {
								if (labels == 0) {
									labels = 1;
								}
							} else {
								labels++;
							}
							while ((lblWidth + 0.0F) * labels > outDotPixels) {
								if (axis2.tick.getOffset() == 0) {
									axis2.tick.setRow(45);
									lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
									continue;
								}
								if (axis2.tick.getOffset() == 45) {
									break rotate;
								}
							}
						}
						break layout;
					}
					axis2.tick.setRow(90);
				}
			}

			int startValue = (int) axis2.pixelSpan;
			int endValue = (int) axis2.maxValue;

			int cytick = axis2.majorTick;
			if (cytick != 1) {
				// For units other than 1, the start and end are converted into the unit of the
				// axis before stepping, so both ends of the tick range share one scale.
				startValue = StreamCopier.convert(cytick, startValue, diree.active);
				endValue = StreamCopier.convert(axis2.majorTick, endValue, diree.active);
			}

			lays.clear();
			addAndGetIndex(startValue, lays);
			int ticksImod = DateUtils.nextTick(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, startValue);
			// The step after 60 is folded back onto 60, so a tick series that should land on 60
			// does not skip to 61.
			if (startValue + axis2.majorUnit == 60.0 && ticksImod == 61) {
				ticksImod = 60;
			}

			// Ticks are added while they do not pass the end value, so the end value itself is
			// included when a step lands on it exactly.
			while (endValue - ticksImod >= 0) {
				addAndGetIndex(ticksImod, lays);
				double prevVal = ticksImod;
				ticksImod = DateUtils.nextTick(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, ticksImod);
				if (prevVal + axis2.majorUnit == 60.0 && ticksImod == 61) {
					ticksImod = 60;
				}
			}
		} else {
			new ArrayList();
			ArrayList list;
			// Axis type 0 takes its categories from the sheet's marks; any other type uses the
			// bookmarks.
			if (axis2.axisType == 0) {
				list = diagramNode.children.marks;
			} else {
				list = diagramNode.children.bookmarks;
			}

			if (list.size() > 0) {
				// The categories are capped at the deepest level of any series, so trailing marks
				// beyond the longest series are left out.
				for (int i = 0; i < list.size() && i < levels; i++) {
					addAndGetIndex(((TreeNode2) list.get(i)).value, values);
				}
				for (int i = 0; i < filteredItems.count(); i++) {
					ChartItem series = filteredItems.getItem(i);
					for (int j = 0; j < series.seriesList.count(); j++) {
						CellModel cell = series.seriesList.get(j);
						// Category cells are placed at 1-based positions: the first value of each
						// series sits at x = 1, the fifth at x = 5.
						cell.startX = j + 1;
					}
				}
			} else if (forms == 44) {
				// A chart of type 44 is numbered from the length of the first series alone, so
				// that series must exist and its length governs the category count.
				for (int i = 1; i <= ((ChartItem) filteredItems.getChild(0)).seriesList.count(); i++) {
					addAndGetIndex(i, values);
					addAndGetIndex(new TreeNode2(null, i), list);
				}
			} else {
				for (int i = 1; i <= levels; i++) {
					addAndGetIndex(i, values);
					addAndGetIndex(new TreeNode2(null, i), list);
				}

				if (axis2.reversed) {
					// A reversed axis keeps numbering up to the rounded extent of the type-60 rows
					// when that extent passes the deepest level. With levels 4 and cleverMargin 6,
					// categories 5 and 6 are added.
					for (int i = levels + 1; i <= cleverMargin; i++) {
						addAndGetIndex(i, values);
						addAndGetIndex(new TreeNode2(null, i), list);
					}
				}

				for (int i = 0; i < filteredItems.count(); i++) {
					ChartItem series = filteredItems.getItem(i);
					for (int j = 0; j < series.seriesList.count(); j++) {
						CellModel cell = series.seriesList.get(j);
						cell.startX = j + 1;
					}
				}
			}

			boolean rev = axis2.reversed;
			axis2.setRatio(1.0);
			double count = levels;
			// The maximum is the larger of the level count and the type-60 extent. A non-reversed
			// axis always takes the level count, because cleverMargin stays 0 there.
			axis2.setAlpha(!rev || count > cleverMargin ? count : cleverMargin);
			axis2.setOpacity(1.0);
			// Category axes always start at 1 with a label step of 1, and the minor step is half
			// the major unit.
			axis2.setScale(axis2.majorUnit / 2.0);
		}
	}
}

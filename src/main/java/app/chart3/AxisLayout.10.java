package app.chart3;

import callbacks.Callback;
import app.convert.ConversionUtils;
import counters.Counter;
import app.chart.ChartUtils;
import app.geometry.IntRect;
import lists.ListUtil;
import locale.LocaleTag;
import render.AccessFlags;
import app.render.ArrayUtils;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import render.Color2;
import app.render.ControlPoint;
import app.render.DiagramNode;
import app.render.GridLayoutUtils;
import app.render.ItemGroup;
import render.LayoutState;
import app.render.NumberFormats;
import app.render.Renderer;
import app.render.SheetShape;
import app.render.TypedValue;
import symbols.NamedConstant;
import text.TextTables;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AxisLayout implements ChartElement, Callback {

	public static final NamedConstant REMOVED_TASK = new NamedConstant(13, "REMOVED_TASK");
	public static volatile Counter counter = new Counter(6, 0);
	public static final AxisLayout INSTANCE = new AxisLayout();

	/** Wraps each source value, registers it in the unique list and classifies its kind. */
	public static void fillCellValues(ArrayList sourceList, String formatPattern, ArrayList uniqueList, boolean asNumber, boolean allowNa) {
        TypedValue tv;
        if (null == sourceList) return;
		for (Object o : sourceList) {
			tv = new TypedValue(o, formatPattern);
			addAndGetIndex((Object) tv, uniqueList);
			// Double and Integer entries keep the raw object as value; only strings are parsed
			// below.
			if ((o instanceof Double) || (o instanceof Integer)) {
				tv.kind = 4;
				continue;
			}
			String str = o instanceof ControlPoint ? StringUtils.toDisplayString((ControlPoint) o) : (String) o;
			// A null or empty display string marks the cell as null, so it is drawn as a gap and
			// not as text.
			if (null == str || str.length() == 0) {
				tv.kind = 3;
				tv.isNull = true;
				continue;
			}
			if (AccessFlags.isErrorValue(str)) {
				tv.kind = 2;
				// Only a literal "#N/A" String is affected, and only when allowNa is set. It
				// becomes a null cell whose value is 0.0 for numeric use or "" otherwise. Other
				// error strings keep their original value.
				if (allowNa && (o instanceof String) && "#N/A".equals((String) o)) {
					tv.isNull = true;
					tv.value = asNumber ? 0.0d : "";
				}
			} else if (!asNumber || !NumberFormats.isValidFloatFormat(str)) {
				tv.kind = 5;
			} else {
				String[] unusedEntries = TextTables.ENTRIES;
				// Surrounding spaces are trimmed before parsing, so " 3.5 " is read as 3.5.
				tv.value = Double.parseDouble(str.trim());
				tv.kind = 4;
			}
		}
	}

	/**
	 * True when every cell of every item has alignment 3, and also true for an empty list. The
	 * break only leaves the inner loop; once the flag is false it is never set back.
	 */
	public static boolean allSkipped(List rows) {
        boolean allSkipped = true;
        Iterator it = rows.iterator();
        while (true) {
            if (it.hasNext()) {
                Iterator it2 = ((ChartItem) it.next()).seriesList.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        if (((CellModel) it2.next()).alignment != 3) {
                            allSkipped = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return allSkipped;
    }

	/**
	 * Positions 1 and 3 swap the meaning of vertical. For those positions a vertical axis moves
	 * the label top, and otherwise the label left edge.
	 */
	public static void alignCoordinates(ChartAxis2 diagram, boolean vertical) {
		DiagramNode d = diagram.sheet;
		int position = diagram.axisPosition;
		if (position == 1 || position == 3 ? !vertical : vertical) {
			IntRect a = diagram.labels.frame.bounds;
			IntRect b = d.rootLayer.bounds;
			a.top = androidx.appcompat.widget.a_2.h(b.bottom, a.bottom, 2, b.top);
		} else {
			IntRect a2 = diagram.labels.frame.bounds;
			IntRect b2 = d.rootLayer.bounds;
			a2.left = androidx.appcompat.widget.a_2.h(b2.right, a2.right, 2, b2.left);
		}
	}

	/**
	 * Colours each layer and then each of its cells from the diagram palette. The secondary
	 * palette, chosen by markerVisible, uses the series index directly. The primary palette is
	 * shifted by 8: series 2 takes colorAt(10).
	 */
	public static void assignCellStyles(DiagramNode diagram) {
        ItemGroup layers = diagram.layers;
        for (int i = 0; i < layers.size(); i++) {
            ChartItem layer = layers.getItem(i);
            int seriesIndex = layer.seriesIndex;
            int chartType = layer.chartType;
            boolean drawOutlineFlag = layer.hasOutline();
            Color2 baseColor = diagram.palette(layer.markerVisible).colorAt(seriesIndex);
            boolean secondary = layer.markerVisible;
            int alternateIndex = secondary ? seriesIndex : seriesIndex + 8;
            Color2 alternateColor = diagram.palette(secondary).colorAt(alternateIndex);
            // The base colour is set on the trend lines before the styles below, which use the
            // alternate colour.
            layer.trendLines.setPrimaryState(baseColor);

            if (layer.markerVisible) {
                Renderer lineStyle = layer.barFormat;
                // The fill takes the alternate colour only when fillMode is 1, or automatic with
                // fillMode not 0, and the chart type is in the listed set. The non-marker branch
                // checks a longer set.
                if ((lineStyle.fillMode == 1 || (lineStyle.automatic && lineStyle.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                    lineStyle.setColor(alternateColor);
                }
                if (drawOutlineFlag) {
                    if (layer.axisFormat.type() != 1) {
                        layer.axisFormat.line.setColor(Color2.black());
                        layer.axisFormat.fill.setPrimaryState(alternateColor);
                    }
                    layer.axisFormat.styleIndex = 3;
                }
            } else {
                Renderer lineStyle2 = layer.barFormat;
                if ((lineStyle2.fillMode == 1 || (lineStyle2.automatic && lineStyle2.fillMode != 0)) && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38 || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61 || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57 || chartType == 58)) {
                    lineStyle2.setColor(alternateColor);
                }
                if (drawOutlineFlag) {
                    if (layer.axisFormat.type() == 0) {
                        layer.axisFormat.line.setColor(alternateColor);
                        // The palette position repeats every 9 series. Positions 3, 4, 6, 7 and 8
                        // get an empty fill, so series 12 (12 % 9 = 3) is outlined only.
                        int idx = seriesIndex % 9;
                        if (idx == 3 || idx == 4 || idx == 6 || idx == 7 || idx == 8) {
                            layer.axisFormat.fill.setPrimaryState(new Color2());
                        } else {
                            layer.axisFormat.fill.setPrimaryState(alternateColor);
                        }
                    } else if (layer.axisFormat.type() != 1) {
                        layer.axisFormat.line.setColor(alternateColor);
                        // These outline types also get an empty fill in place of the alternate
                        // colour.
                        if (layer.axisFormat.type() == 5 || layer.axisFormat.type() == 6 || layer.axisFormat.type() == 8 || layer.axisFormat.type() == 9 || layer.axisFormat.type() == 10) {
                            layer.axisFormat.fill.setPrimaryState(new Color2());
                        } else {
                            layer.axisFormat.fill.setPrimaryState(alternateColor);
                        }
                    }
                    if (layer.axisFormat.type() == 0) {
                        // Only outline type 0 takes a style index that depends on the series. The
                        // marker branch always uses 3.
                        layer.axisFormat.styleIndex = GridLayoutUtils.resolveSpan(layer, seriesIndex);
                    }
                }
            }
            // For these chart types each cell gets its own palette colour, indexed by its position
            // in the series, whenever the layer has data.
            boolean columnStacked = chartType == 44 || chartType == 45 || chartType == 48 || chartType == 49 || chartType == 47 ||
                    chartType == 46 || chartType == 35 || chartType == 36;
			for (int j = 0; j < layer.seriesList.size(); j++) {
                CellModel cell = layer.seriesList.get(j);
				if (cell != null) {
                    // Cells get their own palette colors; otherwise they inherit the series colors
                    if (columnStacked && layer.hasData || !columnStacked && layer.hasData && layers.size() == 1) {
							Color2 defaultColor = diagram.palette(layer.markerVisible).colorAt(j);
							boolean cellSecondary = layer.markerVisible;
							int altIndex = cellSecondary ? j : j + 8;
							Color2 cSL = diagram.palette(cellSecondary).colorAt(altIndex);
                            cell.paint.setPrimaryState(defaultColor);
							if (layer.markerVisible) {
                                Renderer style3 = cell.layout;
                                if ((style3.fillMode == 1 || (style3.automatic && style3.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                                    style3.setColor(cSL);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(cSL);
                                        cell.cellStyle.fill.setPrimaryState(Color2.black());
                                    }
                                    cell.cellStyle.styleIndex = 3;
								}
                            } else {
                                Renderer style4 = cell.layout;
                                if ((style4.fillMode == 1 || (style4.automatic && style4.fillMode != 0)) && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38 || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61 || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57 || chartType == 59 || chartType == 58)) {
                                    style4.setColor(cSL);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() == 0) {
                                        cell.cellStyle.line.setColor(cSL);
                                        // Here the 9-step pattern follows the cell index j, not
                                        // the series index.
                                        int idx2 = j % 9;
                                        if (idx2 == 3 || idx2 == 4 || idx2 == 6 || idx2 == 7 || idx2 == 8) {
                                            cell.cellStyle.fill.setPrimaryState(new Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(cSL);
                                        }
                                    } else if (cell.cellStyle.type() != 1) {
                                        // For outline types other than 0 and 1, the series'
                                        // alternate colour is used here, not the cell's own
                                        // colour.
                                        cell.cellStyle.line.setColor(alternateColor);
                                        if (cell.cellStyle.type() == 5 || cell.cellStyle.type() == 6 || cell.cellStyle.type() == 8 || cell.cellStyle.type() == 9 || cell.cellStyle.type() == 10) {
                                            cell.cellStyle.fill.setPrimaryState(new Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(alternateColor);
                                        }
                                    }
                                    if (cell.cellStyle.type() == 0) {
                                        cell.cellStyle.styleIndex = GridLayoutUtils.resolveSpan(layer, j);
                                    }
                                }
                            }
					} else {
                            cell.paint.setPrimaryState(baseColor);
                            if (layer.markerVisible) {
                                Renderer style5 = cell.layout;
                                if ((style5.fillMode == 1 || (style5.automatic && style5.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                                    style5.setColor(alternateColor);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(Color2.black());
                                        cell.cellStyle.fill.setPrimaryState(alternateColor);
                                    }
                                    cell.cellStyle.styleIndex = 3;
                                }
                            } else {
                                Renderer style6 = cell.layout;
                                if ((style6.fillMode == 1 || (style6.automatic && style6.fillMode != 0)) && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38 || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61 || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57 || chartType == 59 || chartType == 58)) {
                                    style6.setColor(alternateColor);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() == 0) {
                                        cell.cellStyle.line.setColor(alternateColor);
                                        // Inherited cells follow the series index, so all cells of
                                        // one series share the same empty-fill decision.
                                        int idx3 = seriesIndex % 9;
                                        if (idx3 == 3 || idx3 == 4 || idx3 == 6 || idx3 == 7 || idx3 == 8) {
                                            cell.cellStyle.fill.setPrimaryState(new Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(alternateColor);
                                        }
                                    } else if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(alternateColor);
                                        if (cell.cellStyle.type() == 5 || cell.cellStyle.type() == 6 || cell.cellStyle.type() == 8 || cell.cellStyle.type() == 9 || cell.cellStyle.type() == 10) {
                                            cell.cellStyle.fill.setPrimaryState(new Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(alternateColor);
                                        }
                                    }
                                    if (cell.cellStyle.type() == 0) {
                                        cell.cellStyle.styleIndex = GridLayoutUtils.resolveSpan(layer, seriesIndex);
                                    }
                                }
                                // Carry the paint's image over to the fill when the fill has none
                                if (cell.paint.texture.current().image != null && cell.cellStyle.fill.texture.current().image == null) {
                                    cell.cellStyle.styleIndex = 11;
                                    cell.cellStyle.fill.mode = 4;
                                    cell.cellStyle.fill.texture.obtain().image = cell.paint.texture.current().image;
                                }
                            }
					}
				}
			}
		}
	}

	/**
	 * Returns the extent covered from minPos in slot start up to maxPos in slot end.
	 */
    public static double computeOverlapSpan(SheetShape sheetShape, int start, double minPos, int end, double maxPos) {
        // Slots are laid out through the grid layout of the owning sheet. A start past end gives
        // 0.
        double ret = 0;
        if (start > end) return 0;

        LayoutState layout = sheetShape.owner.view.sheet.grid.layout;
        int startEdge = layout.startOf(start);
        // Within one slot the span is clipped at that slot's start edge. With edge 50, min 20 and
        // max 80 the result is 30; with max 40 it is 20.
        if (end == start) {
            double edge = startEdge;
            if (minPos < edge) {
                if (maxPos > edge)
                    return edge - minPos;
                if (maxPos > minPos)
                    return maxPos - minPos;
            }
            return 0;
        }
        // The first part is the distance from minPos up to the start edge of the first slot, and 0
        // if minPos is already past it.
        double maxPos1 = startEdge;
        if (!(minPos >= maxPos1))
            ret = maxPos1 - minPos;

        start++;
        double endEdge = layout.startOf(end);
        // maxPos is capped at the start edge of the last slot and is then added as an absolute
        // value.
        if (maxPos > endEdge) maxPos = endEdge;
        if (start == end) {
            return ret + maxPos;
        }
        boolean rotated = sheetShape.rotated;
        // Rotated shapes round the exact extent of the inner slots to an int; others use the plain
        // extent.
        return (rotated ? (double) ArrayUtils.roundToInt(layout.exactExtent(start, end - 1)) : layout.extent(start, end - 1)) + ret + maxPos;
    }

    /** Enlarges the step to the next round value (factor 2 after a leading 1 or 5, else 2.5). */
    static public void roundStepUp(final double[] step) {
        final char decimal = ConversionUtils.toChar(LocaleTag.current.format.decimalSeparator);
        int dig0;
        boolean negative = step[0] < 0;
        step[0] = Math.abs(step[0]);

        // Above 1 the leading digit is the first character of the formatted value. Exactly 1.0
        // falls to the else branch with digit 1, so it becomes 2.
        if (step[0] > 1.0)
            dig0 = AppUtils.parseIntLenient(Character.toString(ChartUtils.formatDouble(step[0]).charAt(0)));
        else if (step[0] == 0.0) {
            step[0] = 0;
            return;
        } else
            dig0 = 1;
        // Below 1 the zeros and the locale's decimal separator are skipped to find the first
        // significant digit.
        if (step[0] < 1) {
            String tmp = ChartUtils.formatDouble(step[0]);

            // first significant digit
            for (int i = 0; i < tmp.length(); i++)
                if (tmp.charAt(i) != '0' && tmp.charAt(i) != decimal) {
                    dig0 = AppUtils.parseIntLenient(Character.toString(tmp.charAt(i)));
                    break;
                }
        }
        if (dig0 == 1 || dig0 == 5)
            step[0] = step[0] * 2.0;
        else
            step[0] = (step[0] * 5.0) / 2.0;
        if (negative)
            step[0] = -(step[0]);
    }

    /** Returns the position along the axis at which the crossing value lies. */
    static public float computeBarPosition(final ChartAxis2 axis, final float defaultPos, final float dimension, final boolean useOpposite) {
        boolean flipIt = axis.crossed;
        if (useOpposite)
            flipIt = !flipIt;

        double v1 = axis.logScale ? ArrayUtils.toLog(axis.minimum) : axis.minimum;
        final double v2 = axis.logScale ? ArrayUtils.toLog(axis.maxValue) : axis.maxValue;
        final double v0 = axis.logScale ? ArrayUtils.toLog(axis.minValue) : axis.minValue;
        if (axis.labelPosition == 1)
            v1 = v2;
        else if (axis.labelPosition == 2)
            v1 = v0;
        else {
            if (v1 > v2)
                v1 = v2;
            if (v1 < v0)
                v1 = v0;
        }
        // The chosen crossing is stored in axis units, converted back from log, before it becomes
        // a position.
        axis.setDelay(axis.logScale ? ArrayUtils.fromLog(v1) : v1);
        // Unflipped positions are measured from the maximum. With range 0..10, crossing 4,
        // dimension 100 and offset 0, the result is 60; flipped it is 40.
        if (flipIt == false)
            v1 = (v2 - v1) / (v2 - v0) * dimension + defaultPos;
        else
            v1 = (v1 - v0) / (v2 - v0) * dimension + defaultPos;
        return (float) v1 ;
    }

    /** Adjusts the tick step until the labels fit along the given dimension. */
    public static void layoutTicksRecursive(final double[] step, final ChartAxis2 axis, final float dimension, final int avgFontWidth, final double mnMn, final double mnMx, final double mxMn, final double mxMx, final boolean xb, final boolean rb, final boolean di)
	{
		final DiagramNode diag = axis.sheet;
		final ArrayList aXVals = axis.children;
		if (axis.numberFormat == 3)
			return;
		if (aXVals.size() <= 2)
			return;
		double labelHeight = axis.tick.axis.chart.document.textMetrics.lineHeight(axis.tick.getCache());
		int unusedScale = ArrayUtils.scale;
		// The line height is rounded up to whole units before the spacing is measured.
		float lineSize = (int) Math.ceil(labelHeight);
		// This is the room per tick gap measured in text lines. With dimension 200, five values
		// and a 10-unit line it is 200 / 4 / 10 = 5.
		float ticksReq = dimension / (axis.children.size() - 1) / lineSize;
		// With more than nine lines of room, the step is tightened only when isBreakOrEnd holds or
		// either of xb and rb is false.
		if (ticksReq > 9 && (isBreakOrEnd(diag) || !xb || !rb)) {
			roundToNiceValue(step) ;
			// The gap is the first value minus the last. If it exceeds 11 steps, the step is
			// enlarged instead of the ticks being recomputed.
			double gap = (Double) aXVals.get(0) - (Double) ListUtil.getAt(aXVals, -1);
			double stepSize = step[0];
			if( gap>11*stepSize )
				roundStepUp(step) ;
			else
				computeTicks(axis, avgFontWidth, stepSize, mnMn, mnMx, aXVals, mxMn, mxMx, xb, rb, di) ;
		} else if (ticksReq < 3) {
			roundStepUp(step);
			computeTicks(axis, avgFontWidth, step[0], mnMn, mnMx, aXVals, mxMn, mxMx, xb, rb, di);
			layoutTicksRecursive(step, axis, dimension, avgFontWidth, mnMn, mnMx, mxMn, mxMx, xb, rb, di);
		}
	}

    /** Returns position (from left or bottom) of the slot at which the axis crosses. */
    public static float computeSlotPosition(ChartAxis2 axis, float defaultPos, float dimension, boolean useOpposite,  ItemGroup layers) {
        if (0 == layers.size()) return 0;

        boolean flipIt = axis.crossed;
        if (useOpposite)
            flipIt = !flipIt;

        float gapSize;
        DiagramNode diagram = axis.sheet;
        if (axis.minorTick != 2)
        {
            int slotCount = maxLevel(layers.items);
            // An enabled axis or a diagram extra slot adds one slot, so the last category has
            // room.
            if (axis.enabled || diagram.extraSlot) slotCount++;
            if (slotCount <= 1)  // at least two slots are needed to place a category
                slotCount = 2;
            double v1D = axis.minimum;
            // The crossing slot is clamped to 1..slotCount, or forced to slotCount (labelPosition
            // 1) or 1 (labelPosition 2).
            if (axis.labelPosition == 1)
                v1D = slotCount;
            else if (axis.labelPosition == 2)
                v1D = 1;
            else {
                final double v2 = slotCount;
                if (v1D > v2)
                    v1D = v2;
                if (v1D < 1)
                    v1D = 1;
            }

            if (layers.getItem(0).isScatterType()) {
                double v1D2 = axis.logScale ? ArrayUtils.toLog(axis.minimum) : axis.minimum;
                final double v2 = axis.logScale ? ArrayUtils.toLog(axis.maxValue) : axis.maxValue;
                final double v0 = axis.logScale ? ArrayUtils.toLog(axis.minValue) : axis.minValue;
                if (axis.labelPosition == 1)
                    v1D2 = v2;
                else if (axis.labelPosition == 2)
                    v1D2 = v0;
                else {
                    if (v1D2 > v2)
                        v1D2 = v2;
                    if (v1D2 < v0)
                        v1D2 = v0;
                }
                axis.setDelay(axis.logScale ? ArrayUtils.fromLog(v1D2) : v1D2);
                // Unlike computeBarPosition, the unflipped case here is measured from the minimum.
                if (flipIt == false)
                    v1D2 = (v1D2 - v0) / (v2 - v0) * dimension + defaultPos;
                else
                    v1D2 = (v2 - v1D2) / (v2 - v0) * dimension + defaultPos;
			return (float) v1D2 ;
		    }
		    axis.setDelay(v1D);
		    // With 5 slots, crossing slot 3 and dimension 100, the unflipped position is (3 - 1) /
		    // 4 * 100 = 50.
		    if( flipIt == false )
			    gapSize = (float) ((v1D - 1) / (slotCount - 1) * dimension + defaultPos) ;
		    else
			    gapSize = (float) ((slotCount - v1D) / (slotCount - 1) * dimension + defaultPos) ;
		    return gapSize ;
        } else {
            // For minorTick 2, slots are counted from the integer limits through PositionCalc with
            // the diagram's active setting.
            int minI = axis.majorTick;
            int mxIYAh = (int) axis.maxValue;
            final int mnIYAh = (int) axis.minValue;
            int slotCount;
            if (axis.enabled == false && diagram.extraSlot == false) {
                slotCount = PositionCalc.slotNumber(minI, mxIYAh,
                                mnIYAh, diagram.active);
                // A count of 0 is raised to 1 only on this branch.
                if (slotCount == 0) slotCount = 1;
            } else {
                mxIYAh = PositionCalc.extendLimit(diagram.active, minI, minI, 1, mxIYAh);
                slotCount = PositionCalc.slotNumber(minI, mxIYAh,
                                mnIYAh, axis.sheet.active);
            }
            int crossIndex = PositionCalc.positionIndex(minI, (int) axis.minimum, diagram.active);
            // A crossing inside the limits is kept and one below the minimum is raised to it.
            // Position 2 forces the minimum; position 1 keeps the maximum.
            if (axis.labelPosition != 1) {
                if (axis.labelPosition != 2) {
                    if (crossIndex <= mxIYAh) {
                        if (crossIndex >= mnIYAh)
                            mxIYAh = crossIndex;
                        else
                            mxIYAh = mnIYAh;
                    }
                } else {
                    mxIYAh = mnIYAh;
                }
            }
            axis.setDelay(mxIYAh);
            // A flipped axis is scaled back from the far end, defaultPos + dimension.
            if (flipIt)
                gapSize = ListUtil.scaleFromEnd(PositionCalc.slotNumber(minI, mxIYAh,
                                                mnIYAh, axis.sheet.active), slotCount,
                                dimension, defaultPos + dimension);
            else
                gapSize = androidx.appcompat.widget.a_2.g(PositionCalc.slotNumber(minI,
                                                mxIYAh, mnIYAh, axis.sheet.active),
                                slotCount, dimension, defaultPos);
        }

        return gapSize ;
    }

}

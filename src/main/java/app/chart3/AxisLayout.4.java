package app.chart3;

import androidx.fragment.app.b1_2;
import app.convert.ConversionUtils;
import events.Callback;
import app.geometry.IntRect;
import java.util.ArrayList;
import java.util.Collections;
import locale.LocaleTag;
import app.render.ArrayUtils;
import app.render.ChartAxis2;
import app.render.DiagramNode;
import render.ListAccess;
import support.Counter;

public class AxisLayout implements ChartElement, Callback {

    public static volatile Counter cache = new Counter(6, 0);
	
	/**
	 * Fills out with tick values for one axis; position 1 counts down from currentMin to step,
	 * position 2 counts up from step to currentMin, any other value counts up from 0 and then down
	 * from -unit. The list is always cleared first.
	 */
	public static void computeTicks(ChartAxis2 axis, int position, double unit, double step,
									double currentMin, ArrayList out, double origin, double originMax, boolean hasFixedEnd,
									boolean isSpreadNegative, boolean isLimitFixed) {
		DiagramNode sheet = axis.sheet;
		isForPrint(sheet);
		ConversionUtils.toChar(LocaleTag.current.settings.separator);
		out.clear();
		double cur, prev;
		int nbrDecimals;
		if (position == 1) {
			nbrDecimals = ArrayUtils.decimalPlaces(unit);
			// Descending ticks; the loop runs while cur is at or above step, or less than one unit
			// below it, so one tick may land below step.
			for (cur = currentMin; cur >= step || step - cur < unit; cur = prev - unit)  {
				// Rounding to the decimal count of unit keeps repeated subtraction from drifting,
				// e.g. unit 0.1 gives one decimal.
				prev = ArrayUtils.round(cur, nbrDecimals);
				// Unless the spread runs negative, ticks below axis.minValue are clamped to it, so
				// several ticks can share that value.
				double val = !isSpreadNegative && prev < axis.minValue ? axis.minValue : prev;
				Double valObj = val;
				addAndGetIndex(valObj, out);
			}
			// drop or add the outermost tick depending on how close the limit lies to it (ratio 1 / 1.05)
			if (isSpreadNegative && out.size() > 0) {
				double l2 = (Double) ListAccess.getFromEnd(out, 1);
                if (originMax - l2 > unit && l2 != 0.0) {
                    double l6 = (originMax - currentMin) / (l2 + unit - currentMin);
                    // 0.9523809523809523 is 1 / 1.05: the outermost tick is dropped when the limit
                    // reaches no further than about 95% of the span it would close.
                    if (l6 <= 0.9523809523809523) {
                        b1_2.j(out, 1);
                    }
                } else {
                    double l5 = (originMax - currentMin) / (l2 - currentMin);
                    if (l5 > 0.9523809523809523 && l2 != 0.0) {
                        double l22 = l2 - unit;
                        double l21 = ArrayUtils.round(l22, nbrDecimals);
                        addAndGetIndex(l21, out);
                    }
                }
			}
		}
		else {
			// Stays at Integer.MIN_VALUE when out is empty, so the ratio checks below run against
			// that sentinel.
			double diff = -2147483648;
			if (position == 2) {
				double prev2;
				nbrDecimals = ArrayUtils.decimalPlaces(unit);
				for (cur = step;
					 cur <= currentMin || cur < currentMin + unit;
					 cur = prev2 + unit
				) {
					prev2 = ArrayUtils.round(cur, nbrDecimals);
					// Unless the end is fixed, ticks above axis.maxValue are clamped to it.
					double val = !hasFixedEnd && prev2 > axis.maxValue ? axis.maxValue : prev2;
					Double valObj = val;
					addAndGetIndex(valObj, out);
				}
				if (hasFixedEnd) {
					if (out.size() > 0) {
						diff = (Double) ListAccess.getFromEnd(out, 1);
					}
					if (diff - origin > unit && diff != 0.0) {
						if (((origin - step) / (diff - unit - step)) <= 0.9523809523809523) {
							b1_2.j(out, 1);
						}
					} else {
						if (((origin - step) / (diff - step)) > 0.9523809523809523 && diff != 0.0) {
							addAndGetIndex(ArrayUtils.round(diff + unit, nbrDecimals), out);
						}
					}
				}
				// Ticks were gathered ascending; the reverse puts the largest first.
				Collections.reverse(out);
			}
			else {
				double prev2;
				nbrDecimals = ArrayUtils.decimalPlaces(unit);
				for (cur = 0;
					 cur <= currentMin || cur - currentMin < unit;
					 cur = prev2 + unit
				) {
					prev2 = ArrayUtils.round(cur, nbrDecimals);
					addAndGetIndex(prev2, out);
				}
				if (hasFixedEnd){
					if (out.size() > 0) {
						diff = (Double) ListAccess.getFromEnd(out, 1);
					}
					if (diff - origin > unit) {
						if (((origin - originMax) / (diff - unit - originMax)) <= 0.9523809523809523) {
							b1_2.j(out, 1);
						}
					} else {
						if (((origin - originMax) / (diff - originMax)) > 0.9523809523809523) {
                            double l10 = diff;
                            double l9 = l10 + unit;
                            double l7 = ArrayUtils.round(l9, nbrDecimals);
                            addAndGetIndex(l7, out);
                        }
					}
				}

				// The positive half is reversed before the negative ticks are appended, so the
				// list runs from the largest value down to the smallest.
				Collections.reverse(out);
				// Starts one unit below zero so that zero, already added by the loop above, is not
				// added twice.
				for (cur = 0 - unit;
					 cur >= step || step - cur < unit;
					 cur = prev2 - unit) {
					prev2 = ArrayUtils.round(cur, nbrDecimals);
					addAndGetIndex(prev2, out);
				}
				if (isSpreadNegative && out.size() > 0)  {
					double tmp = (Double) ListAccess.getFromEnd(out, 1);
					if (originMax - tmp > unit) {
						if (((originMax - origin) / (tmp + unit - origin)) <= 0.9523809523809523) {
                            b1_2.j(out, 1);
						}
					}
					else {
						if (((originMax - origin) / (tmp - origin)) > 0.9523809523809523) {
                            double l7 = tmp;
                            double l6 = l7 - unit;
                            double l2 = ArrayUtils.round(l6, nbrDecimals);
                            addAndGetIndex(l2, out);
                        }
					}
				}
			}
		}

        // With at least four ticks and a fixed limit or print output, a nonzero first tick lying a
        // full unit past origin is removed, and the same goes for a nonzero last tick a full unit
        // before originMax.
        if (out.size() >= 2) {
            if ((isLimitFixed || isForPrint(sheet)) && (Double) out.get(0) >= origin + unit
                    && ((Double) out.get(0)).doubleValue() != 0.0 && hasFixedEnd && out.size() > 3) {
                out.remove(0);
            }
            if ((isLimitFixed || isForPrint(sheet)) && (Double) ListAccess.getFromEnd(out, 1) <= originMax - unit
                    && ((Double) ListAccess.getFromEnd(out, 1)).doubleValue() != 0.0 && isSpreadNegative
                    && out.size() > 3) {
                b1_2.j(out, 1);
            }
        }

	}
	public static void positionAttached(ChartAxis2 axis, IntRect bounds, boolean isPrimary) {
		int dx = axis.labels.model.baseBounds.getSize().width;
		int dy = axis.labels.model.baseBounds.getSize().height;
		DiagramNode sheet = axis.sheet;
		boolean yAxis = axis.axisType == 1 || axis.axisType == 3;
		// For axis types 1 and 3 the meaning of isPrimary is inverted.
		if (yAxis ? !isPrimary : isPrimary) {
			if (!axis.reversed) {
				int end = bounds.top + bounds.height;
				// Labels sit 4 below the bounds unless they would run past the sheet while autoY
				// is set; in that case they are pinned 4 from the sheet edge.
				if (sheet.getSize() - end >= dx + 4 || !axis.labels.model.autoY) {
					axis.labels.model.baseBounds.top = end + 4;
				}
				else {
					axis.labels.model.baseBounds.top = sheet.getSize() - dx - 4;
				}
			}
			else {
				// With autoY set and too little room above the bounds, the labels are pinned at 8.
				if (bounds.top < dx + 8 && axis.labels.model.autoY) {
					axis.labels.model.baseBounds.top = 8;
				}
				else {
					axis.labels.model.baseBounds.top = bounds.top - dx - 4;
				}
			}
		}
		else {
			if (axis.reversed) {
				int end = bounds.left + bounds.width;
				if (sheet.getIndex() - end >= dy + 8 || !axis.labels.model.autoX) {
					axis.labels.model.baseBounds.left = end + 4;
				}
				else {
					axis.labels.model.baseBounds.left = sheet.getIndex() - dy - 4;
				}
			}
			else {
				if (bounds.left < dy + 8 && axis.labels.model.autoX) {
					axis.labels.model.baseBounds.left = 8;
				}
				else {
					axis.labels.model.baseBounds.left = bounds.left - dy - 4;
				}
			}
		}

	}
	
	/**
	 * Axis types 1 and 3 invert the flag; the label is only set to 90 while labels are dirty.
	 */
	public static void rotateLabel(ChartAxis2 axis, boolean position) {
		 boolean usesTitle = position;
		 switch (axis.axisType) {
         case 1:
         case 3:
             usesTitle = !position;
             break;
		 }
		 if (usesTitle) {
			 if (axis.labels.dirty) {
				  axis.labels.setIndex(90);
			 }
		 }
	}


	public static void resolveOrientation(ChartAxis2 axis, boolean position) {
		ChartAxis2 primary = DateUtils.getPrimaryAxis(axis);
		if (primary == null) {
			return;
		}
		int labelPosition = primary.labelPosition;
		if (labelPosition == 1 && !primary.crossed) {
			if (position ? !axis.isReversed() : axis.isReversed()) {
				// decimals holds a side code from 0 to 3 here, not a count of digits.
				axis.decimals = 3;
			} else {
				axis.decimals = 2;
			}
		} else if (labelPosition == 1 || !primary.crossed) {
			if (position ? axis.isReversed() : !axis.isReversed()) {
				axis.decimals = 1;
			} else {
				axis.decimals = 0;
			}
		} else if (position ? !axis.isReversed() : axis.isReversed()) {
			axis.decimals = 3;
		} else {
			axis.decimals = 2;
		}

		// without a number format the side is mirrored
		if (axis.numberFormat == 0) {
			// Mirrors the side code as 0 and 3, 1 and 2.
			switch (axis.decimals) {
				case 0:
					axis.decimals = 3;
					break;
				case 1:
					axis.decimals = 2;
					break;
				case 2:
					axis.decimals = 1;
					break;
				case 3:
					axis.decimals = 0;
					break;
			}
		}
	}
	
}

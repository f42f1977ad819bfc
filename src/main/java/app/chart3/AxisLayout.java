package app.chart3;

import androidx.fragment.app.b1_2;
import app.util.AppUtils;
import app.chart.ChartUtils;
import app.convert.ConversionUtils;
import events.Callback;
import geeks.appz.guestlist.R;
import app.geometry.IntRect;
import pdf.Paint2;
import pdf.RangePair;
import locale.LocaleTag;
import app.render.ArrayUtils;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import render.ListAccess;
import render.Tick;
import app.brush.AffineMatrix;
import app.brush.Counters;
import app.brush.Extent;
import app.brush.PathBuilder;
import state.StateCell;
import symbols.NamedConstant;
import text.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AxisLayout implements ChartElement, Callback {
    public static final NamedConstant REMOVED_TASK = new NamedConstant(13, "REMOVED_TASK");
    public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");
    public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");
    public static volatile StateCell sharedState = new StateCell(6, 0);
    public static final AxisLayout INSTANCE = new AxisLayout();
    public static final String[] USER_PROPERTY_NAMES = {"firebase_last_notification", "first_open_time", "first_visit_time",
            "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install",
            "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number",
            "ga_session_id", "last_gclid", "session_number", "session_id"};
    public static final String[] USER_PROPERTY_SHORT_NAMES = {"_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa",
            "_sno", "_sid", "_lgclid", "_sno", "_sid"};
    public static final int[] COORDINATOR_LAYOUT = {R.attr.keylines, R.attr.statusBarBackground};
    public static final int[] COORDINATOR_LAYOUT_LAYOUT = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
            R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    /**
     * Computes the scale of the axis from the data range and fills the list with the tick values,
     * widening the tick step while the labels do not fit.
     */
    public static void adjustAxisScale(ChartAxis2 axis, double dataMax, double dataMin, boolean extendMax, ArrayList list,
            int chartKind, IntRect rect, boolean isXAxis, ChartItem item) {
        // On a log axis the working values are exponents; list entries are turned back with pow10
        // before being stored on the axis.
        boolean logScale = axis.logScale;
        double logMax = 10.0;
        if (logScale) {
            // axis with logarithmic scaling
            if (dataMax == dataMin && dataMax == 0.0) {
                axis.setMinBound(10.0);
                axis.setMaxValue(1.0);
            } else {
                logMax = dataMax;
            }
            if (item.isLineType()) {
                if (logMax == 100.0 && axis.autoMax) {
                    axis.setMinBound(100.0);
                }
                if (dataMin >= 1.0 && axis.autoCross) {
                    axis.setMaxValue(1.0);
                }
            }
            // Single-element arrays act as out parameters shared by the branches below.
            double[] upperRef = {0.0};
            double[] lowerRef = {0.0};
            double[] minRef = {dataMin};
            double[] maxRef = {logMax};
            double[] unitRef = {0.0};
            int[] modeRef = {1};
            // A fixed value whose log10 is 0 gives no usable exponent step, so the automatic
            // setting is turned back on.
            if (!axis.autoMin && ArrayUtils.log10(axis.majorUnit) == 0.0) {
                axis.autoMin = true;
            }
            if (!axis.autoMajor && ArrayUtils.log10(axis.tickSpacing) == 0.0) {
                axis.autoMajor = true;
            }
            // The default exponent step is 1, one decade per tick.
            unitRef[0] = 1.0;
            if (axis.autoMin) {
                double minStart = minRef[0];
                int minPositive = minStart < 0.0 ? 0 : 1;
                double absMin = Math.abs(minStart);
                double lower;
                if (minPositive == 0) {
                    int scale = ArrayUtils.scale;
                    // For a negative minimum the floor of the absolute value is rounded up, so the
                    // bound moves away from zero: -2.3 gives -3.
                    double floor = (int) Math.floor(absMin);
                    lower = -(floor != absMin ? floor + 1.0 : floor);
                } else {
                    int scale = ArrayUtils.scale;
                    lower = (int) Math.floor(absMin);
                }
                double maxStart = maxRef[0];
                int maxPositive = maxStart < 0.0 ? 0 : 1;
                double absMax = Math.abs(maxStart);
                double upper;
                if (maxPositive != 0) {
                    // A positive maximum is rounded up to the next whole exponent: 2.3 gives 3,
                    // while 2.0 stays 2.
                    upper = (int) Math.floor(absMax);
                    if (upper != absMax) {
                        upper += 1.0;
                    }
                } else {
                    upper = -(double) (int) Math.floor(absMax);
                }
                lowerRef[0] = lower;
                upperRef[0] = upper;
                boolean autoMax = axis.autoMax;
                // Mode 2 fills upwards from the lower bound; with everything non-negative the
                // lower bound is pinned at exponent 0, which is 1.
                if (autoMax && axis.autoCross) {
                    modeRef[0] = 3;
                    if (lower >= 0.0 && upper >= 0.0) {
                        axis.setMaxValue(ArrayUtils.pow10(0.0));
                        modeRef[0] = 2;
                        lowerRef[0] = 0.0;
                    } else {
                        axis.setMaxValue(ArrayUtils.pow10(lower));
                        modeRef[0] = 2;
                        lowerRef[0] = lower;
                    }
                } else if (!autoMax && axis.autoCross) {
                    // With a fixed maximum, mode 1 fills downwards from log10 of that maximum.
                    modeRef[0] = 1;
                    maxRef[0] = upperRef[0] = ArrayUtils.log10(axis.maxValue);
                } else if (autoMax && !axis.autoCross) {
                    modeRef[0] = 2;
                    minRef[0] = lowerRef[0] = ArrayUtils.log10(axis.minBound);
                } else {
                    modeRef[0] = 2;
                    lowerRef[0] = ArrayUtils.log10(axis.minBound);
                    upperRef[0] = ArrayUtils.log10(axis.maxValue);
                    minRef[0] = ArrayUtils.log10(axis.minBound);
                    maxRef[0] = ArrayUtils.log10(axis.maxValue);
                }
            } else {
                // Fixed exponent step: the bounds are truncated toward zero, and the upper one is
                // padded by one step.
                double unit = unitRef[0] = ArrayUtils.log10(axis.majorUnit);
                double lower = (int) minRef[0];
                double upper = (int) maxRef[0] + unit;
                lowerRef[0] = lower;
                upperRef[0] = upper;
                boolean autoMax = axis.autoMax;
                if (autoMax && axis.autoCross) {
                    modeRef[0] = 3;
                    if (lower >= 0.0 && upper >= 0.0) {
                        axis.setMaxValue(ArrayUtils.pow10(0.0));
                        modeRef[0] = 2;
                        lowerRef[0] = 0.0;
                    } else {
                        axis.setMaxValue(ArrayUtils.pow10(lower));
                        modeRef[0] = 2;
                        lowerRef[0] = lower;
                    }
                } else if (!autoMax && axis.autoCross) {
                    modeRef[0] = 1;
                    maxRef[0] = upperRef[0] = ArrayUtils.log10(axis.maxValue);
                } else if (autoMax && !axis.autoCross) {
                    modeRef[0] = 2;
                    minRef[0] = lowerRef[0] = ArrayUtils.log10(axis.minBound);
                } else {
                    modeRef[0] = 2;
                    lowerRef[0] = ArrayUtils.log10(axis.minBound);
                    upperRef[0] = ArrayUtils.log10(axis.maxValue);
                    minRef[0] = ArrayUtils.log10(axis.minBound);
                    maxRef[0] = ArrayUtils.log10(axis.maxValue);
                }
            }
            double upper = upperRef[0];
            double lower = lowerRef[0];
            double unit = unitRef[0];
            int mode;
            int tickMode = mode = modeRef[0];
            generateLogTickValues(axis, mode, unit, lower, upper, list);
            int labelExtent = measureLogLabels(rect, item, axis, isXAxis);
            // Containers measure against their style size, other sheets against the rectangle's
            // width or height.
            int available = axis.sheet.isContainer()
                    ? (int) (isXAxis ? axis.sheet.style.startSize : axis.sheet.style.endSize)
                    : isXAxis ? rect.width : rect.height;
            // widen the exponent step while the labels do not fit
            for (; axis.autoMin && list.size() > 3 && labelExtent > available && available != 0;
                    labelExtent = measureLogLabels(rect, item, axis, isXAxis)) {
                unit += 1.0;
                generateLogTickValues(axis, tickMode, unit, lower, upper, list);
            }
            // With fewer than two ticks the axis bounds are left as they were.
            if (list.size() >= 2) {
                axis.setMinBound(ArrayUtils.pow10((Double) list.get(0)));
                axis.setMaxValue(ArrayUtils.pow10((Double) list.get(list.size() - 1)));
                if (axis.autoMin) {
                    axis.setAxisValue(ArrayUtils.pow10(unit));
                }
                if (axis.autoMajor) {
                    axis.setMajorUnit(axis.majorUnit);
                }
            }
            return;
        }
        double newMax = 1.0;
        double newMin = dataMin;
        DiagramNode sheet = axis.sheet;
        boolean seriesLines = axis.hasSeriesLines;
        double originalMax;
        // This branch runs for any range except max and min both being zero.
        if (dataMax != dataMin || dataMax != 0.0) {
            // An inverted or flat range is rebuilt from whichever side is fixed, so the scale gets
            // a non-zero span.
            if (dataMax <= dataMin) {
                boolean autoMax = axis.autoMax;
                if (!autoMax && axis.autoCross) {
                    double unit;
                    if (axis.autoMin) {
                        double[] unitRef = {0.0};
                        computeNiceRange(dataMax, unitRef, new double[]{0.0});
                        unit = unitRef[0];
                    } else {
                        unit = axis.majorUnit;
                    }
                    if (axis.maxValue > 0.0) {
                        newMin = 0.0;
                    } else if (unit == 0.0) {
                        newMin = -1.0;
                    } else {
                        // Without a positive fixed bound the minimum lies ten steps below the
                        // maximum: max 50 with step 5 gives 0.
                        newMin = dataMax - Math.abs(unit) * 10.0;
                    }
                    originalMax = dataMax;
                } else {
                    if (autoMax && !axis.autoCross) {
                        double unit;
                        if (axis.autoMin) {
                            double[] unitRef = {0.0};
                            computeNiceRange(dataMin, unitRef, new double[]{0.0});
                            unit = unitRef[0];
                        } else {
                            unit = axis.majorUnit;
                        }
                        if (axis.minBound < 0.0) {
                            newMax = 0.0;
                        } else if (unit != 0.0) {
                            // The maximum is ten steps above the minimum: min 20 with step 2 gives
                            // 40.
                            newMax = Math.abs(unit) * 10.0 + dataMin;
                        }
                    } else if (!autoMax && !axis.autoCross) {
                        double fixedMax = axis.maxValue;
                        // Equal, non-zero fixed bounds are widened by setting the bound to twice
                        // the minimum.
                        if (fixedMax == axis.minBound && fixedMax != 0.0) {
                            newMax = 2.0 * dataMin;
                            axis.setMinBound(newMax);
                        } else {
                            newMax = dataMax;
                        }
                    } else {
                        newMax = dataMax;
                    }
                    originalMax = dataMax;
                    dataMax = newMax;
                }
            } else {
                newMax = dataMax;
                originalMax = dataMax;
                dataMax = newMax;
            }
        } else {
            // empty data range
            int isYAxis;
            // These chart kinds set the flag that keeps the empty maximum at 1.0 instead of 1.2.
            switch (chartKind) {
                case 1:
                case 4:
                case 7:
                case 10:
                case 15:
                case 19:
                case 22:
                case 25:
                case 29:
                case 32:
                case 38:
                case 41:
                case 51:
                case 54:
                    isYAxis = 1;
                    break;
                default:
                    isYAxis = 0;
                    break;
            }
            // The 1.2 headroom applies only without series lines, outside containers, for kinds
            // other than 57 to 59, and when extendMax is set.
            if (isYAxis == 0 && !seriesLines && !sheet.isContainer()
                    && (chartKind != 57 && chartKind != 58 && chartKind != 59 ? 0 : 1) == 0 && extendMax) {
                dataMax = 1.2;
            } else {
                dataMax = 1.0;
            }
            axis.setMinBound(dataMax);
            axis.setMaxValue(0.0);
            // A series-lines axis with an empty tick title gets a percent title and its tick is
            // disabled.
            if (seriesLines && "".equals(axis.tick.title)) {
                Tick tick = axis.tick;
                tick.title = "0.00%";
                tick.enabled = false;
            }
            originalMax = dataMax;
        }
        boolean autoMax = axis.autoMax;
        boolean autoCross = axis.autoCross;
        if (seriesLines) {
            // Series-lines axes clamp at plus or minus 100 when the data reaches exactly those
            // values.
            if (dataMax == 100.0 && autoMax) {
                axis.setMinBound(100.0);
            }
            if (newMin == -100.0 && axis.autoCross) {
                axis.setMaxValue(-100.0);
            }
        }
        double[] upperRef = {0.0};
        double[] lowerRef = {0.0};
        double[] minRef = {newMin};
        double[] maxRef = {dataMax};
        double[] unitRef = {0.0};
        int[] modeRef = {1};
        computeRange(upperRef, lowerRef, minRef, maxRef, unitRef, modeRef, axis, isXAxis, originalMax, dataMin,
                autoMax, autoCross, seriesLines);
        double upper = upperRef[0];
        double lower = lowerRef[0];
        double unit = unitRef[0];
        int tickMode = modeRef[0];
        double step;
        if (!axis.autoMajor) {
            // A fixed major unit smaller than the fixed tick spacing is rejected with an exception
            // before any ticks are built.
            if (!axis.autoMin && axis.majorUnit < axis.tickSpacing) {
                throw new IllegalArgumentException("The numbers you specified can't be used because the interval for the minor unittick marks must be less than or equal to the interval for the major unit tick marks!");
            }
            step = axis.tickSpacing;
            // The step is the larger of the computed unit and the fixed spacing.
            if (!(unit < step)) {
                step = unit;
            }
        } else {
            step = unit;
        }
        generateTickValues(axis, tickMode, step, lower, upper, list, originalMax, dataMin, autoMax, autoCross, seriesLines);
        int labelExtent = measureLabels(rect, item, axis, isXAxis);
        int available = axis.sheet.isContainer()
                ? (int) (isXAxis ? axis.sheet.style.startSize : axis.sheet.style.endSize)
                : isXAxis ? rect.width : rect.height;
        int rectHeight = rect.height;
        int minLabels;
        // Short rectangles, up to 15 high or not taller than the plot area, accept two labels;
        // taller ones need three before widening stops.
        if ((rectHeight > 15 && rectHeight > sheet.layout.plotArea.getBounds().getHeight() ? 0 : 1) != 0) {
            minLabels = 2;
        } else {
            minLabels = 3;
        }
        int size = list.size();
        double newStep;
        // widen the tick step while the labels do not fit
        while (true) {
            // The step grows to ten times its rounded base; a result counts only when step, tick
            // count and label extent all changed.
            if (axis.autoMin && list.size() > minLabels && labelExtent > available && available != 0) {
                double[] stepRef = {step};
                computeNiceRange(step, stepRef, new double[]{0.0});
                newStep = stepRef[0] * 10.0;
                int previousExtent = labelExtent;
                generateTickValues(axis, tickMode, newStep, lower, upper, list, originalMax, dataMin, autoMax, autoCross, seriesLines);
                labelExtent = measureLabels(rect, item, axis, isXAxis);
                if (step != newStep && size != list.size() && previousExtent != labelExtent) {
                    size = list.size();
                    step = newStep;
                    continue;
                }
                // If the widened step equals the current one, further passes would repeat, so the
                // loop exits.
                if (newStep == step) {
                    break;
                }
                // A rejected wider step restores the ticks for the previous step before leaving.
                generateTickValues(axis, tickMode, step, lower, upper, list, originalMax, dataMin, autoMax, autoCross, seriesLines);
            }
            newStep = step;
            break;
        }
        if (list.size() >= 2) {
            axis.setMinBound((Double) list.get(0));
            axis.setMaxValue((Double) list.get(list.size() - 1));
            if (axis.autoMin) {
                axis.setAxisValue(newStep);
            }
            if (axis.autoMajor) {
                // When automatic, the major unit becomes a fifth of its current value.
                axis.setMajorUnit(axis.majorUnit / 5.0);
            }
        }
    }

    /**
     * Fills the list with the tick values between lower and upper for the given tick mode
     * (1: downwards from upper, 2: upwards from lower, otherwise both ways from zero).
     */
    public static void generateTickValues(ChartAxis2 axis, int tickMode, double step, double lower, double upper, ArrayList list,
            double originalMax, double dataMin, boolean autoMax, boolean autoCross, boolean seriesLines) {
        int allowZero;
        if (allowsZeroTick(axis.sheet.kind) && axis.isSheetAxis()) {
            allowZero = 1;
        } else {
            allowZero = 0;
        }
        boolean percentScale = hasPercentScale(axis.sheet);
        // The decimal separator lookup runs here but its result is not used.
        ConversionUtils.toChar(LocaleTag.defaults.separators.decimal);
        list.clear();
        // 0.9523809523809523 is 1 / 1.05
        done: {
            double extraTick;
            addExtra: {
                if (tickMode == 1) {
                    int precision = ArrayUtils.decimalPlaces(step);
                    double current = upper;
                    while (true) {
                        // Mode 1 keeps stepping down until the value passes the lower bound by at
                        // least one step, with at least three ticks where the remainder is exactly
                        // one step.
                        if (!(current >= lower) && !(ArrayUtils.remainder(lower, current) < step) && (lower != step || !(current > 0.0))
                                && lower != current
                                && (ArrayUtils.remainder(lower, current) != step || list.size() >= 3)) {
                            if (autoCross && list.size() > 0) {
                                double last = (Double) ListAccess.elementAt(list, 1);
                                if (ArrayUtils.remainder(dataMin, last) > step && (last != 0.0 || allowZero != 0)) {
                                    // With automatic crossing, the minimum's tick is dropped or
                                    // one more added below it, depending on how close the data
                                    // minimum lies to it.
                                    if ((dataMin - upper) / (last + step - upper) <= 0.9523809523809523) {
                                        break;
                                    }
                                } else if ((dataMin - upper) / (last - upper) > 0.9523809523809523
                                        && (last != 0.0 || allowZero != 0)) {
                                    extraTick = ArrayUtils.roundTo(last - step, precision);
                                    break addExtra;
                                }
                            }
                            break done;
                        }
                        double rounded = ArrayUtils.roundTo(current, precision);
                        boolean axisAutoCross = axis.autoCross;
                        Double value;
                        if (!axisAutoCross) {
                            double minBound = axis.minBound;
                            // A fixed crossing value clamps ticks so none fall below the minimum
                            // bound.
                            if (rounded < minBound) {
                                value = minBound;
                            } else {
                                value = rounded;
                            }
                        } else {
                            value = rounded;
                        }
                        addAndGetIndex(value, list);
                        // Stepping from the rounded value keeps float error from building up
                        // across ticks.
                        current = rounded - step;
                    }
                } else {
                    if (tickMode == 2) {
                        int precision = ArrayUtils.decimalPlaces(step);
                        double current = lower;
                        while (true) {
                            if (!(current <= upper)) {
                                double limit = upper + step;
                                if (!(current < limit) && (current != step || !(upper > 0.0)) && current != upper
                                        && (current != limit || list.size() >= 3)) {
                                    if (autoMax) {
                                        double last;
                                        if (list.size() > 0) {
                                            last = (Double) ListAccess.elementAt(list, 1);
                                        } else {
                                            // The sentinel -2147483648 stands in for a missing
                                            // last tick so the ratios below still compute.
                                            last = -2.147483648E09;
                                        }
                                        if (ArrayUtils.remainder(last, originalMax) > step && (last != 0.0 || allowZero != 0)) {
                                            if ((originalMax - lower) / (last - step - lower) <= 0.9523809523809523) {
                                                b1_2.j(list, 1);
                                            }
                                        } else if ((originalMax - lower) / (last - lower) > 0.9523809523809523
                                                && (last != 0.0 || allowZero != 0)) {
                                            addAndGetIndex(ArrayUtils.roundTo(last + step, precision), list);
                                        }
                                    }
                                    // The ticks are reversed so the list runs from the largest
                                    // value down.
                                    Collections.reverse(list);
                                    break done;
                                }
                            }
                            double rounded = ArrayUtils.roundTo(current, precision);
                            Double value;
                            if (!axis.autoMax) {
                                double maxValue = axis.maxValue;
                                // A fixed maximum clamps ticks so none exceed it.
                                if (rounded > maxValue) {
                                    value = maxValue;
                                } else {
                                    value = rounded;
                                }
                            } else {
                                value = rounded;
                            }
                            addAndGetIndex(value, list);
                            current = rounded + step;
                        }
                    }
                    // positive side first, then the negative side
                    int precision = ArrayUtils.decimalPlaces(step);
                    double rounded;
                    for (double current = 0.0; current <= upper || ArrayUtils.remainder(current, upper) < step || current == step && upper > 0.0 || current == upper
                            || ArrayUtils.remainder(current, upper) == step && list.size() < 3; current = rounded + step) {
                        rounded = ArrayUtils.roundTo(current, precision);
                        Double value;
                        if (!axis.autoMax) {
                            double maxValue = axis.maxValue;
                            if (rounded > maxValue) {
                                value = maxValue;
                            } else {
                                value = rounded;
                            }
                        } else {
                            value = rounded;
                        }
                        addAndGetIndex(value, list);
                    }
                    if (autoMax) {
                        double last;
                        if (list.size() > 0) {
                            last = (Double) ListAccess.elementAt(list, 1);
                        } else {
                            last = -2.147483648E09;
                        }
                        // A last tick more than one step past the data maximum is dropped if the
                        // data stays below the 1/1.05 ratio of the shorter range.
                        if (last - originalMax > step) {
                            if ((originalMax - dataMin) / (last - step - dataMin) <= 0.9523809523809523) {
                                b1_2.j(list, 1);
                            }
                        } else if ((originalMax - dataMin) / (last - dataMin) > 0.9523809523809523) {
                            addAndGetIndex(ArrayUtils.roundTo(last + step, precision), list);
                        }
                    }
                    // Reversing puts the largest value first before the negative ticks are
                    // appended.
                    Collections.reverse(list);
                    double roundedNegative;
                    for (double current = 0.0 - step; current >= lower || ArrayUtils.remainder(lower, current) < step || lower == step && current > 0.0 || lower == current
                            || ArrayUtils.remainder(lower, current) == step && list.size() < 3; current = roundedNegative - step) {
                        roundedNegative = ArrayUtils.roundTo(current, precision);
                        Double value;
                        if (!axis.autoCross) {
                            double minBound = axis.minBound;
                            if (roundedNegative < minBound) {
                                value = minBound;
                            } else {
                                value = roundedNegative;
                            }
                        } else {
                            value = roundedNegative;
                        }
                        addAndGetIndex(value, list);
                    }
                    if (!autoCross || list.size() <= 0) {
                        break done;
                    }
                    double last = (Double) ListAccess.elementAt(list, 1);
                    if (!(dataMin - last > step)) {
                        if ((dataMin - originalMax) / (last - originalMax) > 0.9523809523809523) {
                            extraTick = ArrayUtils.roundTo(last - step, precision);
                            break addExtra;
                        }
                        break done;
                    }
                    if (!((dataMin - originalMax) / (last + step - originalMax) <= 0.9523809523809523)) {
                        break done;
                    }
                }
                b1_2.j(list, 1);
                break done;
            }
            // The extra tick is appended as the new last value, beyond the current end.
            addAndGetIndex(extraTick, list);
        }
        if (list.size() >= 2) {
            // Series-lines and percent axes drop a top tick that is a whole step or more above the
            // data maximum, keeping at least two ticks.
            if ((seriesLines || percentScale) && originalMax > 0.0 && (Double) list.get(0) >= originalMax + step && ((Double) list.get(0)).doubleValue() != 0.0
                    && autoMax && list.size() >= 3) {
                list.remove(0);
            }
            // Likewise a non-zero bottom tick at or below the minimum's remainder is removed when
            // crossing is automatic.
            if ((seriesLines || percentScale) && dataMin < 0.0 && (Double) ListAccess.elementAt(list, 1) <= ArrayUtils.remainder(dataMin, step)
                    && ((Double) ListAccess.elementAt(list, 1)).doubleValue() != 0.0 && autoCross && list.size() >= 3) {
                b1_2.j(list, 1);
            }
        }
    }

    /**
     * Splits the items into the group of the first item's type, the group of the next remaining type
     * and the rest, each group as one list.
     */
    public static ArrayList orderByGroups(List list) {
        // The list must hold at least one item; the first one sets the first group's type.
        ChartItem first = (ChartItem) list.get(0);
        ArrayList orderedItems = new ArrayList<>();
        ArrayList others = new ArrayList<>();
        ArrayList firstTypeList = new ArrayList<>();
        for (ChartItem chart : (List<ChartItem>) list) {
            if (chart.matchesType(new int[]{first.chartType})) {
                addAndGetIndex(chart, firstTypeList);
                continue;
            }
            addAndGetIndex(chart, others);
        }
        // Empty groups are skipped, so the result holds one to three lists, in that order.
        if (firstTypeList.size() > 0) {
            addAndGetIndex(firstTypeList, orderedItems);
        }
        ArrayList sameTypeList = new ArrayList<>();
        if (others.size() > 0) {
            ChartItem chart = (ChartItem) others.get(0);
            ArrayList othersTemp = new ArrayList<>();
            othersTemp.addAll(others);
            others.clear();
            // The remaining items are split again by the type of the first of them; anything else
            // ends in the last group.
            for (ChartItem otherItem : (ArrayList<ChartItem>) othersTemp) {
                if (otherItem.matchesType(new int[]{chart.chartType})) {
                    addAndGetIndex(otherItem, sameTypeList);
                    continue;
                }
                addAndGetIndex(otherItem, others);
            }
        }
        if (sameTypeList.size() > 0) {
            addAndGetIndex(sameTypeList, orderedItems);
        }
        if (others.size() > 0) {
            addAndGetIndex(others, orderedItems);
        }
        return orderedItems;
    }

    /**
     * Returns null for no caps or for a visible Extent; other Counters types must be RangePair.
     */
    public static PathBuilder buildLineCap(Counters caps, Paint2 gp) {
        if (caps == null) {
            return null;
        }
        if (caps instanceof Extent) {
            Extent t = (Extent) caps;
            if (t.visible) {
                return null;
            }
            PathBuilder ret = new PathBuilder();
            // Two lines open from the tip backwards by the gap, half the clip width to each side.
            ret.addLineCoords(t.tailClipWidth / 2.0F, -t.tailGap, 0.0F, 0.0F);
            ret.addLineCoords(-t.tailClipWidth / 2.0F, -t.tailGap, 0.0F, 0.0F);
            // Strokes 1 wide or less get the cap scaled up twice so it stays visible.
            if (gp.stroke.line_width <= 1.0F) {
                ret.transformPath(new AffineMatrix(2.0F, 0.0F, 0.0F, 2.0F, 0.0F, 0.0F));
            }
            return ret;
        }
        if (!(caps instanceof RangePair)) {
            throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
        }
        return ((RangePair) caps).endRange;
    }

    public static void copyAxisSettings(ChartAxis2 axisModel, ChartAxis2 axisData) {
        axisModel.items = axisData.items;
        // The bound and unit fields are copied crosswise by name: maxValue into setMinBound,
        // minBound into setMaxValue, majorUnit into setAxisValue, tickSpacing into setMajorUnit.
        axisModel.setMinBound(axisData.maxValue);
        axisModel.setMaxValue(axisData.minBound);
        axisModel.baseUnit = axisData.baseUnit;
        axisModel.setAxisValue(axisData.majorUnit);
        axisModel.displayUnit = axisData.displayUnit;
        axisModel.setMajorUnit(axisData.tickSpacing);
    }

    /**
     * Derives a rounded tick step and a rounded limit from the first two digits of the value.
     */
    public static void computeTickStep(double maxVal, double[] tickRef, double[] minorTickRef) {
        // The step is taken from the formatted text of the value, so the locale decimal separator
        // has to be skipped when reading digits.
        char decimalSeparator = ConversionUtils.toChar(LocaleTag.defaults.separators.decimal);
        double tickStep = Math.abs(maxVal);
        tickRef[0] = 1.0;
        minorTickRef[0] = 1.0;
        String input = ChartUtils.formatDouble(tickStep);
        String exponent;
        // Scientific notation is split off here and added back at the end, so the digit logic
        // works on the mantissa only.
        if (input.indexOf("E") > 0) {
            String[] valueStrings = StringUtil.split('E', input);
            input = valueStrings[0];
            exponent = android.support.v4.media.b_2.i("E").append(valueStrings[1]).toString();
        } else {
            exponent = "";
        }
        int firstDigit = AppUtils.parseIntLenient(Character.toString(input.charAt(0)));
        int secondDigit;
        if (input.length() > 1) {
            // If the second character is the separator, the digit after it is read instead: 1.5
            // gives 1 and 5.
            secondDigit = AppUtils.parseIntLenient(Character.toString(input.charAt(1) != decimalSeparator ? input.charAt(1) : input.charAt(2)));
        } else {
            secondDigit = 0;
        }
        int nextDigit;
        // A leading 1 uses step 2 and rounds the second digit up to the next even digit: 13 gives
        // 14.
        if (firstDigit == 1) {
            nextDigit = (secondDigit / 2 + 1) * 2;
            tickRef[0] = 2.0;
        } else if (firstDigit < 5) {
            if (secondDigit % 5 > 0) {
                firstDigit++;
                nextDigit = 0;
            } else {
                nextDigit = 5;
            }
            tickRef[0] = 5.0;
        } else {
            firstDigit++;
            tickRef[0] = 10.0;
            nextDigit = 0;
        }
        // The integer digit count sets the power: 730 has three digits, so step 10 times 10^1 is
        // 100 and the limit 80 times 10 is 800.
        int realLength = input.length();
        int separatorIndex = input.indexOf(decimalSeparator, 0);
        if (separatorIndex > 0) {
            realLength = separatorIndex;
        }
        if ("".equals(exponent)) {
            double factor = tickRef[0];
            double power = realLength - 2;
            tickRef[0] = Math.pow(10.0, power) * factor;
            minorTickRef[0] = Math.pow(10.0, power) * (firstDigit * 10 + nextDigit);
        } else {
            double factor = tickRef[0];
            double power = realLength - 2;
            tickRef[0] = Math.pow(10.0, power) * factor;
            minorTickRef[0] = Math.pow(10.0, power) * (firstDigit * 10 + nextDigit);
            // The exponent is added back as text and parsed, restoring the mantissa's scale.
            tickRef[0] = ConversionUtils.toDouble(ChartUtils.formatDouble(tickRef[0]) + exponent);
            minorTickRef[0] = ConversionUtils.toDouble(ChartUtils.formatDouble(minorTickRef[0]) + exponent);
        }
    }
}

package app.chart3;

import androidx.fragment.app.b1_2;
import app.util.AppUtils;
import app.chart.ChartUtils;
import app.convert.ConversionUtils;
import callback.Callback;
import geeks.appz.guestlist.R;
import app.geometry.IntRect;
import pdf.Paint2;
import pdf.RangePair;
import locale.LocaleTag;
import app.render.ArrayUtils;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DiagramNode;
import app.render.ListAccess;
import app.brush.AffineMatrix;
import app.brush.Counters;
import app.brush.Extent;
import app.brush.PathBuilder;
import state.StateCell;
import symbols.NamedConstant;
import app.util.StringUtil;
import app.model.ChartBase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.render.ChartConfig;
import app.config.RuntimeFlags;
import app.geometry.IntSize;
import app.geometry.Size;
import app.render.Attributes;
import app.render.CellModel;
import app.render.ControlPoint;
import app.render.ItemGroup;
import app.render.PageSetup;
import app.render.StreamCopier;
import app.render.TreeNode2;
import annotation.Annotations;
import app.paint.BorderPainter;
import app.position.PositionCalc;
import app.geometry.FloatPoint;
import app.render.AbstractCanvas;
import app.render.ChartSeries;
import app.render.GridLayoutUtils;
import app.render.ViewState2;
import app.render.TextBoxLayout;
import app.render.TextSection;
import app.chart2.PieChartRenderer;
import render.ByteOps;
import app.util.StringUtils;
import app.draw.ChartDrawUtils;
import app.render.Color2;
import app.geometry.EmptyShader;
import layout.ItemLayout;
import app.render.ExportHelper;
import trig.TrigUtils;
import app.geometry.Bounds;
import app.render.BaseList;
import app.render.ChartGroupList;
import app.model.LayoutMath;
import java.util.Iterator;
import app.render.ConditionState;
import app.render.DrawingSettings;
import app.render.OrderedRowList;
import app.render.RenderState;
import render.SeriesOrderComparator;
import app.render.SheetShape;
import app.render.SliceList;
import app.render.ValueTable;
import c2.BitMath;
import app.render.ShapeBounds2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import app.util.ListUtil;
import app.render.AccessFlags;
import app.render.LayoutState;
import app.render.DoubleFormatter;
import app.render.Line;
import app.render.TypedValue;
import text.TextTables;
import app.render.CellItem;
import app.render.CellFormat;
import app.render.CellValue;
import app.render.Checks;
import app.render.RunList;
import app.render.DigestAlgorithm;
import app.render.Transform2;
import app.render.VarIntReader;
import app.render.RowCursor2;
import app.render.RowSet;
import app.render.Worksheet;
import ads.internal.DigestContext;
import app.math.Matrix3x3;

public class AxisLayout extends chart.AxisLayout implements ChartElement, Callback, Layoutable, ChartBase {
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
                axis.setAlpha(10.0);
                axis.setRatio(1.0);
            } else {
                logMax = dataMax;
            }
            if (item.isLineType()) {
                if (logMax == 100.0 && axis.autoMax) {
                    axis.setAlpha(100.0);
                }
                if (dataMin >= 1.0 && axis.autoCross) {
                    axis.setRatio(1.0);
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
                        axis.setRatio(ArrayUtils.pow10(0.0));
                        modeRef[0] = 2;
                        lowerRef[0] = 0.0;
                    } else {
                        axis.setRatio(ArrayUtils.pow10(lower));
                        modeRef[0] = 2;
                        lowerRef[0] = lower;
                    }
                } else if (!autoMax && axis.autoCross) {
                    // With a fixed maximum, mode 1 fills downwards from log10 of that maximum.
                    modeRef[0] = 1;
                    maxRef[0] = upperRef[0] = ArrayUtils.log10(axis.maxValue);
                } else if (autoMax && !axis.autoCross) {
                    modeRef[0] = 2;
                    minRef[0] = lowerRef[0] = ArrayUtils.log10(axis.crossAt);
                } else {
                    modeRef[0] = 2;
                    lowerRef[0] = ArrayUtils.log10(axis.crossAt);
                    upperRef[0] = ArrayUtils.log10(axis.maxValue);
                    minRef[0] = ArrayUtils.log10(axis.crossAt);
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
                        axis.setRatio(ArrayUtils.pow10(0.0));
                        modeRef[0] = 2;
                        lowerRef[0] = 0.0;
                    } else {
                        axis.setRatio(ArrayUtils.pow10(lower));
                        modeRef[0] = 2;
                        lowerRef[0] = lower;
                    }
                } else if (!autoMax && axis.autoCross) {
                    modeRef[0] = 1;
                    maxRef[0] = upperRef[0] = ArrayUtils.log10(axis.maxValue);
                } else if (autoMax && !axis.autoCross) {
                    modeRef[0] = 2;
                    minRef[0] = lowerRef[0] = ArrayUtils.log10(axis.crossAt);
                } else {
                    modeRef[0] = 2;
                    lowerRef[0] = ArrayUtils.log10(axis.crossAt);
                    upperRef[0] = ArrayUtils.log10(axis.maxValue);
                    minRef[0] = ArrayUtils.log10(axis.crossAt);
                    maxRef[0] = ArrayUtils.log10(axis.maxValue);
                }
            }
            double upper = upperRef[0];
            double lower = lowerRef[0];
            double unit = unitRef[0];
            int mode;
            int tickMode = mode = modeRef[0];
            fillTickValues(axis, mode, unit, lower, upper, list);
            int labelExtent = measureLogLabels(rect, item, axis, isXAxis);
            // Containers measure against their style size, other sheets against the rectangle's
            // width or height.
            int available = axis.sheet.isContainer()
                    ? (int) (isXAxis ? axis.sheet.style.width : axis.sheet.style.height)
                    : isXAxis ? rect.width : rect.height;
            // widen the exponent step while the labels do not fit
            for (; axis.autoMin && list.size() > 3 && labelExtent > available && available != 0;
                    labelExtent = measureLogLabels(rect, item, axis, isXAxis)) {
                unit += 1.0;
                fillTickValues(axis, tickMode, unit, lower, upper, list);
            }
            // With fewer than two ticks the axis bounds are left as they were.
            if (list.size() >= 2) {
                axis.setAlpha(ArrayUtils.pow10((Double) list.get(0)));
                axis.setRatio(ArrayUtils.pow10((Double) list.get(list.size() - 1)));
                if (axis.autoMin) {
                    axis.setOpacity(ArrayUtils.pow10(unit));
                }
                if (axis.autoMajor) {
                    axis.setScale(axis.majorUnit);
                }
            }
            return;
        }
        double newMax = 1.0;
        double newMin = dataMin;
        DiagramNode sheet = axis.sheet;
        boolean seriesLines = axis.gridShown;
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
                        if (axis.crossAt < 0.0) {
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
                        if (fixedMax == axis.crossAt && fixedMax != 0.0) {
                            newMax = 2.0 * dataMin;
                            axis.setAlpha(newMax);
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
            axis.setAlpha(dataMax);
            axis.setRatio(0.0);
            // A series-lines axis with an empty tick title gets a percent title and its tick is
            // disabled.
            if (seriesLines && "".equals(axis.tick.title)) {
                PageSetup tick = axis.tick;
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
                axis.setAlpha(100.0);
            }
            if (newMin == -100.0 && axis.autoCross) {
                axis.setRatio(-100.0);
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
        int labelExtent = computeTextWidth(rect, item, axis, isXAxis);
        int available = axis.sheet.isContainer()
                ? (int) (isXAxis ? axis.sheet.style.width : axis.sheet.style.height)
                : isXAxis ? rect.width : rect.height;
        int rectHeight = rect.height;
        int minLabels;
        // Short rectangles, up to 15 high or not taller than the plot area, accept two labels;
        // taller ones need three before widening stops.
        if ((rectHeight > 15 && rectHeight > axis.sheet.getAreaFrame().bounds.getHeight() ? 0 : 1) != 0) {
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
                labelExtent = computeTextWidth(rect, item, axis, isXAxis);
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
            axis.setAlpha((Double) list.get(0));
            axis.setRatio((Double) list.get(list.size() - 1));
            if (axis.autoMin) {
                axis.setOpacity(newStep);
            }
            if (axis.autoMajor) {
                // When automatic, the major unit becomes a fifth of its current value.
                axis.setScale(axis.majorUnit / 5.0);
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
        if (isCompoundCode(axis.sheet.type) && axis.isSheetAxis()) {
            allowZero = 1;
        } else {
            allowZero = 0;
        }
        boolean percentScale = isBreakOrEnd(axis.sheet);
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
                            double minBound = axis.crossAt;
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
                            double minBound = axis.crossAt;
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
            if (t.status) {
                return null;
            }
            PathBuilder ret = new PathBuilder();
            // Two lines open from the tip backwards by the gap, half the clip width to each side.
            ret.addLineCoords(t.width / 2.0F, -t.height, 0.0F, 0.0F);
            ret.addLineCoords(-t.width / 2.0F, -t.height, 0.0F, 0.0F);
            // Strokes 1 wide or less get the cap scaled up twice so it stays visible.
            if (gp.style.width <= 1.0F) {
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
        axisModel.children = axisData.children;
        // The bounds and units are copied through their setters: maximum, minimum (crossAt),
        // major unit, and tickSpacing as the minor unit.
        axisModel.setAlpha(axisData.maxValue);
        axisModel.setRatio(axisData.crossAt);
        axisModel.baseUnit = axisData.baseUnit;
        axisModel.setOpacity(axisData.majorUnit);
        axisModel.displayUnit = axisData.displayUnit;
        axisModel.setScale(axisData.tickSpacing);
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

    /** Appends the item and returns its index. */
    public static int addAndGetIndex(Object item, List list) {
        list.add(item);
        return list.size() - 1;
    }

    public static void addTo(Object item, ArrayList list) {
        list.add(item);
    }

    public static void add(Object item, ArrayList list) {
        list.add(item);
    }

    public static void addItem(Object item, ArrayList list) {
        list.add(item);
    }

    public static void addEntry(Object item, ArrayList list) {
        list.add(item);
    }

    public static void push(int value, ArrayList list) {
        list.add(value);
    }

    public static void append(Object item, ArrayList list) {
        list.add(item);
    }

    public static boolean sharesLowBits(int flags, int mask) {
        return hasAllFlags(flags, mask);
    }

    public static boolean isSpecialCode(int type) {
        return isSpecialType(type);
    }

    /**
     * Scatter and bubble codes (57 to 59): their category axis holds numbers and is scaled like a
     * value axis.
     */
    public static boolean isCompoundCode(int type) {
        return type == 57 || type == 58 || type == 59;
    }

    /**
     * The area codes (0 to 5): like a date axis (isFillCandidate), their categories sit on the
     * tick marks, so the data table and the selection line up with the plot's own left edge.
     */
    public static boolean isCategoryCode(int type) {
        return type >= 0 && type <= 5;
    }

    /** Radar codes (57 to 59) lay their category labels around the plot themselves. */
    public static boolean supportsLabelLayout(int type) {
        return isCompoundCode(type);
    }

    /**
     * Crossing category axes render as one axis, so the secondary group takes the primary
     * group's category leaves and level lists.
     */
    public static void syncCrossingAxes(DiagramNode node) {
        ItemGroup children = node.getChildren();
        children.locked = children.dirty;
        children.setBookmarks(children.getMarks());
        children.setSecondaryLists(children.primaryLists);
    }

    public static String formatArrayLiteral(ArrayList list) {
        return formatArray(list);
    }

    public static String toFileUri(String path) {
        return toFileUrl(path);
    }

    public static void adjustAxisRange(ChartAxis2 axis, double upper, double lower, float length, boolean apply,
            boolean autoUpper, boolean autoLower, boolean enabled) {
        applyScale(axis, upper, lower, length, apply, autoUpper, autoLower, enabled);
    }


    // numberFormat 값에 따라 tickStyle을 정하고, 필요하면 교차 축의 지연/패딩 값을 조정한다.
    public static void updateRoutingState(ChartAxis2 axisConfig, ChartAxis2 crossAxisRef, ItemGroup graph0, DiagramNode parentConfig) {

        // Reads the first item of graph0, so graph0 must hold at least one item; the same depth is
        // checked again further down.
        int node = graph0.getItem(0).typeCode;

        // A numberFormat other than 0 to 3 leaves tickStyle unchanged, and the cross axis is not
        // touched.
        switch (axisConfig.numberFormat) {
            case 0:
                axisConfig.tickStyle = 2;
                // Cases 0 and 1 are mirror images: crossing the axis swaps tickStyle 2 and 1.
                if (crossAxisRef.crossed) {
                    axisConfig.tickStyle = 1;
                }
                break;
            case 1:
                axisConfig.tickStyle = 1;
                if (!crossAxisRef.crossed) {
                    break;
                }
                axisConfig.tickStyle = 2;
                break;
            case 2:
                axisConfig.tickStyle = 3;

                // Here labelPosition 1 only picks the tickStyle; the block after the check on line
                // 68 is skipped for it.
                if (crossAxisRef.labelPosition == 1) {
                    if (!crossAxisRef.crossed) {
                        axisConfig.tickStyle = 2;
                    } else {
                        axisConfig.tickStyle = 1;
                    }
                } else if (crossAxisRef.labelPosition == 0
                        && (crossAxisRef.axisType == 1 || crossAxisRef.axisType == 3)) {
                    crossAxisRef.setDelay(0);
                } else if (crossAxisRef.labelPosition == 0) {
                    if (crossAxisRef.axisType == 0 || crossAxisRef.axisType == 2) {
                        if (isCompoundCode(node)) {
                            crossAxisRef.setDelay(0);
                        } else {
                            ChartAxis2 mainAxis;
                            // The padding path runs only when the sheet's main axis has a title
                            // and a zero-width range (minimum equals maximum); otherwise the delay
                            // takes the cross axis maximum.
                            if (crossAxisRef.axisType == 2
                                    && (mainAxis = crossAxisRef.sheet.getCategoryAxis()).hasTitle
                                    && mainAxis.minimum == mainAxis.maxValue) {
                                crossAxisRef.setPadding(1);
                                if (!crossAxisRef.crossed) {
                                    axisConfig.tickStyle = 2;
                                } else {
                                    axisConfig.tickStyle = 1;
                                }
                            } else {
                                crossAxisRef.setDelay(crossAxisRef.maxValue);
                            }
                        }
                    }
                }

                // Only labelPosition 3 goes on to the series-count and minimum/maximum rules
                // below.
                if (crossAxisRef.labelPosition != 3) {
                    break;
                }

                if (crossAxisRef.minorTick != 2
                        && (crossAxisRef.axisType == 0 || crossAxisRef.axisType == 2)
                        && graph0.getItem(0).typeCode != 12
                        && graph0.getItem(0).typeCode != 60) {

                    // The count grows by one when the gate is open and is then raised to at least
                    // 2, so the clamp below always has a range of 1 or more.
                    int maxSeriesCount = maxLevel(graph0.getItems());

                    boolean gate =
                            (crossAxisRef.enabled) ||
                                    (parentConfig.dragging);

                    if (gate) {
                        maxSeriesCount += 1;
                    }

                    if (maxSeriesCount <= 1) {
                        maxSeriesCount = 2;
                    }

                    double engineVar = crossAxisRef.minimum;

                    if (crossAxisRef.labelPosition == 1) {
                        engineVar = (double) maxSeriesCount;
                    }

                    // engineVar를 1 ~ maxSeriesCount 범위로 제한한다.
                    if (engineVar > (double) maxSeriesCount) {
                        engineVar = (double) maxSeriesCount;
                    } else if (engineVar < 1.0) {
                        engineVar = 1.0;
                    }

                    // tickStyle changes only when the clamped value is exactly 1. Otherwise the
                    // default of 3 set for this case is kept.
                    if (crossAxisRef.crossed) {
                        if (engineVar == 1.0) {

                            axisConfig.tickStyle = 2;
                        }
                    } else {
                        if (engineVar == 1.0) {

                            axisConfig.tickStyle = 1;
                        }
                    }
                    break;
                }

                // Reached only when the series conditions above fail. An empty or reversed range
                // leaves tickStyle at 3.
                if (crossAxisRef.minimum <= crossAxisRef.maxValue) {

                    if (crossAxisRef.crossed) {
                        axisConfig.tickStyle = 2;
                    } else {
                        axisConfig.tickStyle = 1;
                    }

                }
                break;
            case 3:
                axisConfig.tickStyle = 0;
                break;
        }

    }


    public static void computeSegmentCounts(ChartAxis2 axisConfig) {
        PageSetup tick = axisConfig.tick;
        axisConfig.fontSize = androidx.appcompat.widget.a_2.h((int) tick.getCache().getFontSize(), 1, 3, 1);
        // Small sizes override the first value with integer half plus one: size 5 gives 3, and
        // size 0 gives 1.
        if (tick.getCache().getFontSize() < 6) {
            axisConfig.fontSize = (int) tick.getCache().getFontSize() / 2 + 1;
        }
        // textAlign은 fontSize의 약 70%(반올림)이며, fontSize보다 작고 1 이상이 되도록 맞춘다.
        axisConfig.textAlign = (int) (0.7F * axisConfig.fontSize + 0.5F);
        // For example, fontSize 3 gives (int)2.6 = 2. fontSize 1 gives 1, which is lowered to 0
        // and then raised back to 1, so textAlign equals fontSize only when fontSize is 1.
        if (axisConfig.textAlign == axisConfig.fontSize) {
            axisConfig.textAlign = axisConfig.fontSize - 1;
        }

        if (axisConfig.textAlign < 1) {
            axisConfig.textAlign = 1;
        }

    }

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

		// Scatter and bubble codes (their X values) on a non-reversed axis use the numeric scale instead of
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
					Attributes cellAttributes = sheet.graphicsContext;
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
							int valueType = app.render.AttributeReader.getTypeCode(tnodeO.value.getClass());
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
						ind = DateUtils.addUnits(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, ind);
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
				axis2.setAlpha(DateUtils.toUnitIndex(axis2.majorTick, (Integer) app.render.ListAccess.elementAt(sortedVectors, 1), diree.active));
			}
			if (axis2.autoCross && sortedVectors.size() > 0) {
				axis2.setRatio(DateUtils.toUnitIndex(axis2.majorTick, (Integer) sortedVectors.get(0), diree.active));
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
						ControlPoint pt1 = StreamCopier.toDateTime(((Integer) sortedVectors.get(i)).intValue(), active);
						i++;
						ControlPoint pt2 = StreamCopier.toDateTime(((Integer) sortedVectors.get(i)).intValue(), active);
						ControlPoint shifted = pt1.plusDays(28);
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
			IntSize sampleTextSize = ChartDrawUtils.measureText(labelSheet.canvas, sampleLabel, 0, cxDraw.getCache(), lAvailWorkRect, 0, 0);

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
			int pixelSpan = (int) axis2.crossAt;
			int axmaxLevel = axis2.majorTick;
			int labcount; //all labels
			// A fixed, non-dragging axis counts ticks without the closing one but never fewer than
			// 1. Otherwise one extra tick is added for the end.
			if (!axis2.enabled && !labelSheet.dragging) {
				labcount = DateUtils.unitsBetween(axmaxLevel, maxValue1, pixelSpan, axis2.sheet.active);
				if (labcount == 0) {
					labcount = 1;
				}
			} else {
				labcount = DateUtils.unitsBetween(axmaxLevel, maxValue1, pixelSpan, axis2.sheet.active) + 1;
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
						if (majorticks < 1) {
							majorticks = 1;
						}
						// Groups is labcount divided by the number of labels that fit, rounded up.
						// With 100 labels and 30 that fit, groups is 4. If not even one label
						// fits, majorticks is taken as 1.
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
					int labels = (int) Math.ceil((float) (DateUtils.unitsBetween(axis2.displayUnit, maxValue1, pixelSpan, axis2.sheet.active) / axis2.axisValue));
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
							if (majorticks < 1) {
								majorticks = 1;
							}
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
								int labels = (int) Math.ceil((float) (DateUtils.unitsBetween(majorticks, maxValue1, pixelSpan, axis2.sheet.active) / axis2.majorUnit));
								if (!axis2.enabled && !labelSheet.dragging) {
									if (labels == 0) {
										labels = 1;
									}
								} else {
									labels++;
								}
								// With a fixed step and auto units, labels are turned from 0 to 45
								// degrees. If they still overflow at 45 they go to 90 after the
								// block ends. At any other angle the loop ends and the angle is kept.
								while ((lblWidth + 0.0F) * labels > outDotPixels) {
									if (axis2.tick.getOffset() == 0) {
										axis2.tick.setRow(45);
										lblWidth = (float) (sampleTextSize.height / Math.sin(Math.abs(axis2.tick.getOffset()) * 3.141592653589793 / 180.0));
										continue;
									}
									if (axis2.tick.getOffset() == 45) {
										break rotate;
									}
									break layout;
								}
							}
							break layout;
						}
						if (defaultStyleUsed && !isEmpty) {
							int labels = (int) Math.ceil((float) (DateUtils.unitsBetween(axis2.baseUnit, maxValue1, pixelSpan, axis2.sheet.active) / axis2.majorUnit));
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
								break layout;
							}
						}
						break layout;
					}
					axis2.tick.setRow(90);
				}
			}

			int startValue = (int) axis2.crossAt;
			int endValue = (int) axis2.maxValue;

			int cytick = axis2.majorTick;
			if (cytick != 1) {
				// For units other than 1, the start and end are converted into the unit of the
				// axis before stepping, so both ends of the tick range share one scale.
				startValue = DateUtils.toUnitIndex(cytick, startValue, diree.active);
				endValue = DateUtils.toUnitIndex(axis2.majorTick, endValue, diree.active);
			}

			lays.clear();
			addAndGetIndex(startValue, lays);
			int ticksImod = DateUtils.addUnits(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, startValue);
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
				ticksImod = DateUtils.addUnits(diree.active, axis2.majorTick, axis2.baseUnit, (int) axis2.majorUnit, ticksImod);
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

    public static volatile StateCell cache = new StateCell(6, 0);
	
	/**
	 * Fills out with tick values for one axis; position 1 counts down from currentMin to step,
	 * position 2 counts up from step to currentMin, any other value counts up from 0 and then down
	 * from -unit. The list is always cleared first.
	 */
	public static void computeTicks(ChartAxis2 axis, int position, double unit, double step,
									double currentMin, ArrayList out, double origin, double originMax, boolean hasFixedEnd,
									boolean isSpreadNegative, boolean isLimitFixed) {
		DiagramNode sheet = axis.sheet;
		isBreakOrEnd(sheet);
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
				// Unless the spread runs negative, ticks below axis.minimum are clamped to it, so
				// several ticks can share that value.
				double val = !isSpreadNegative && prev < axis.minimum ? axis.minimum : prev;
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
            if ((isLimitFixed || isBreakOrEnd(sheet)) && (Double) out.get(0) >= origin + unit
                    && ((Double) out.get(0)).doubleValue() != 0.0 && hasFixedEnd && out.size() > 3) {
                out.remove(0);
            }
            if ((isLimitFixed || isBreakOrEnd(sheet)) && (Double) ListAccess.getFromEnd(out, 1) <= originMax - unit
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
				  axis.labels.setIndent(90);
			 }
		 }
	}


	public static void resolveOrientation(ChartAxis2 axis, boolean position) {
		ChartAxis2 primary = axis.getParentAxis();
		if (primary == null) {
			return;
		}
		int labelPosition = primary.labelPosition;
		if (labelPosition == 1 && !primary.crossed) {
			if (position ? !axis.reversed : axis.reversed) {
				// decimals holds a side code from 0 to 3 here, not a count of digits.
				axis.decimals = 3;
			} else {
				axis.decimals = 2;
			}
		} else if (labelPosition == 1 || !primary.crossed) {
			if (position ? axis.reversed : !axis.reversed) {
				axis.decimals = 1;
			} else {
				axis.decimals = 0;
			}
		} else if (position ? !axis.reversed : axis.reversed) {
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
    public static volatile StateCell counter = new StateCell(6, 0);

    /**
     * Precondition: when the node has children and a nonzero level, at least one child must have a
     * line count of 1, because the first primary item is read without a check.
     */
    public static void layoutGraph(DiagramNode node) {
        if (!node.focused) {
            layoutChart(node);
        }
        for (ChartItem item : (Iterable<ChartItem>) node.children) {
            // Items with no trend series are skipped, so their cells are never read for fitting.
            if (item.plotArea.count() == 0) {
                continue;
            }
            for (int trendIndex = 0; trendIndex < item.plotArea.count(); trendIndex++) {
                double[][] valuesHolder = {null};
                double[][] positionsHolder = {null};
                // Starts at Integer.MAX_VALUE so that any visible, unlocked cell's start replaces
                // it.
                double minStart = 2.147483647E09;
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.get(cellIndex);
                    if (cell != null && !cell.locked && !cell.hidden) {
                        double start = cell.startX;
                        if (start < minStart) {
                            minStart = start;
                        }
                    }
                }
                // Counts the cells that are non-null, unlocked and not hidden, so the arrays below
                // are sized exactly for the cells that the fill loop copies.
                int usableCount = item.seriesList.count();
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.get(cellIndex);
                    if (cell == null || cell.locked || cell.hidden) {
                        usableCount--;
                    }
                }
                // The arrays are rebuilt for every trend because the fits below take logarithms of
                // them in place, so one trend cannot reuse another's transformed data.
                valuesHolder[0] = new double[usableCount];
                positionsHolder[0] = new double[usableCount];
                int slot = 0;
                for (int cellIndex = 0; cellIndex < item.seriesList.count(); cellIndex++) {
                    CellModel cell = item.seriesList.get(cellIndex);
                    if (cell != null && !cell.locked) {
                        boolean hidden = cell.hidden;
                        if (!hidden) {
                            valuesHolder[0][slot] = cell.width;
                            if (hidden) {
                                positionsHolder[0][slot] = minStart;
                            } else {
                                positionsHolder[0][slot] = cell.startX;
                            }
                            slot++;
                        }
                    }
                }
                double[] values = valuesHolder[0];
                double[] positions = positionsHolder[0];
                ChartSeries trend = item.plotArea.getChart(trendIndex);
                // A fit needs at least two points; with fewer, the trend keeps its previous fitted
                // coefficients and R squared.
                if (trend.status == 0 && positions.length >= 2 && values.length >= 2) {
                    // Fit type: 0 exponential, 1 linear, 2 logarithmic, 4 polynomial, 5 power.
                    int fitType = trend.type;
                    double fitQuality = 0.0;
                    if (fitType != 0) {
                        if (fitType != 1) {
                            if (fitType != 2) {
                                if (fitType != 4) {
                                    if (fitType == 5) {
                                        // Power fit: taking the log of both axes turns y = a*x^b
                                        // into a straight line. A value of 0 or less gives NaN or
                                        // negative infinity here.
                                        double[] quality = {0.0};
                                        for (int index = 0; index < values.length; index++) {
                                            values[index] = Math.log(values[index]);
                                            positions[index] = Math.log(positions[index]);
                                        }
                                        double[] coefficients = ChartUtils.smoothSeries(values, positions, false, 0.0, quality);
                                        // The intercept was fitted in log space, so exponentiating
                                        // it gives the multiplier a. For example, a log intercept
                                        // of 0.693 becomes about 2.0.
                                        coefficients[1] = Math.exp(coefficients[1]);
                                        trend.coefficients = coefficients;
                                        fitQuality = quality[0];
                                    }
                                } else {
                                    // Polynomial fit over the raw positions. The degree is capped
                                    // at the point count minus one, so 3 points allow at most
                                    // degree 2.
                                    int degree = trend.degree;
                                    boolean forceThrough = trend.forceThrough;
                                    double intercept = trend.intercept;
                                    double[][] powers = new double[positions.length][];
                                    if (degree > positions.length - 1) {
                                        degree = positions.length - 1;
                                    }
                                    // Each row holds x, x^2, ... up to x^degree and has no
                                    // constant column. A degree of 0 would make the [0] store
                                    // fail.
                                    for (int row = 0; row < positions.length; row++) {
                                        (powers[row] = new double[degree])[0] = positions[row];
                                        for (int power = 1; power < degree; power++) {
                                            double[] rowPowers = powers[row];
                                            rowPowers[power] = positions[row] * rowPowers[power - 1];
                                        }
                                    }
                                    Object[][] fit;
                                    // With a forced intercept, it is subtracted from the values
                                    // before fitting, and the last coefficient is then overwritten
                                    // with that intercept.
                                    if (forceThrough) {
                                        for (int index = 0; index < values.length; index++) {
                                            values[index] -= intercept;
                                        }
                                        fit = stats.Regression.fitFixedIntercept(values, powers);
                                    } else {
                                        fit = stats.Regression.fit(values, powers);
                                    }
                                    int length = fit[0].length;
                                    double[] coefficients = new double[length];
                                    for (int index = 0; index < length; index++) {
                                        coefficients[index] = (Double) fit[0][index];
                                        if (index == length - 1 && forceThrough) {
                                            coefficients[index] = intercept;
                                        }
                                    }
                                    // The R squared value is read from the first cell of the third
                                    // result row.
                                    fitQuality = (Double) fit[2][0];
                                    trend.coefficients = coefficients;
                                }
                            } else {
                                // Logarithmic fit: only the positions are logged, which gives y =
                                // a*ln(x) + b. A position of 0 or less gives a non-finite value.
                                double[] quality = {0.0};
                                for (int index = 0; index < values.length; index++) {
                                    positions[index] = Math.log(positions[index]);
                                }
                                trend.coefficients = ChartUtils.smoothSeries(values, positions, false, 0.0, quality);
                                fitQuality = quality[0];
                            }
                        } else {
                            double[] quality = {0.0};
                            // Linear fit is the only case that passes the forced intercept through
                            // unchanged.
                            trend.coefficients = ChartUtils.smoothSeries(values, positions, trend.forceThrough, trend.intercept, quality);
                            fitQuality = quality[0];
                        }
                    } else {
                        // Exponential fit: only the values are logged, which gives ln(y) = ln(a) +
                        // b*x. A forced intercept is logged before fitting and then restored in
                        // its original form.
                        double[] quality = {0.0};
                        boolean forceThrough = trend.forceThrough;
                        double intercept = trend.intercept;
                        for (int index = 0; index < values.length; index++) {
                            values[index] = Math.log(values[index]);
                        }
                        double[] coefficients = ChartUtils.smoothSeries(values, positions, forceThrough, forceThrough ? Math.log(intercept) : 0.0, quality);
                        if (forceThrough) {
                            coefficients[1] = intercept;
                        } else {
                            coefficients[1] = Math.exp(coefficients[1]);
                        }
                        trend.coefficients = coefficients;
                        fitQuality = quality[0];
                    }
                    trend.rSquared = fitQuality;
                }
            }
        }
        AbstractCanvas canvas = node.canvas;
        ItemGroup items = node.children;
        // Layout and painting run only when there are children and some level is nonzero.
        // Otherwise only the trend fits above take effect.
        if (items.count() != 0 && maxLevel(node.children.items) != 0) {
            ItemGroup primaryItems = new ItemGroup(node);
            ItemGroup secondaryItems = new ItemGroup(node);
            for (ChartItem child : (Iterable<ChartItem>) items) {
                if (child.getLineCount() == 1) {
                    primaryItems.registerItem(child);
                    continue;
                }
                secondaryItems.registerItem(child);
            }
            ChartItem primaryItem = primaryItems.getItem(0);
            // Stands in for the secondary item when there is no secondary group, so the checks
            // below never see null.
            ChartItem placeholder = new ChartItem(node, null, 14);
            ChartItem secondaryItem = secondaryItems.count() > 0 ? (ChartItem) secondaryItems.getChild(0) : placeholder;
            boolean primarySpecial = isSpecialCode(primaryItem.typeCode);
            boolean secondarySpecial = isSpecialCode(secondaryItem.typeCode);
            int primaryLevel = maxLevel(primaryItems.items);
            int secondaryLevel = maxLevel(secondaryItems.items);
            boolean rootEmpty = node.rootLayer.isEmpty();
            int chartType = primaryItem.chartType;
            // Chart types 44 and 47 only reset the root layer bounds. All other types clear the
            // canvas state for that layer.
            if (chartType != 44 && chartType != 47) {
                StringUtils.clearState(canvas, node.rootLayer);
            } else {
                node.rootLayer.clearBounds();
            }
            IntRect frame = node.rootLayer.bounds;
            float primaryHorizontal = computeMeasure(node.rightPort, frame.left, frame.width, primarySpecial);
            double primaryMinimum = node.rightPort.minimum;
            float secondaryHorizontal = computeMeasure(node.headerPort, frame.left, frame.width, secondarySpecial);
            double secondaryMinimum = node.headerPort.minimum;
            float primaryVertical = computeMeasure(node.rightPort, frame.top, frame.height, primarySpecial);
            float secondaryVertical = computeMeasure(node.headerPort, frame.top, frame.height, secondarySpecial);
            float primarySlotVertical = computeSlotPosition(node.leftPort, frame.top, frame.height, primarySpecial, primaryItems);
            float secondarySlotVertical = computeSlotPosition(node.sidePort, frame.top, frame.height, secondarySpecial, secondaryItems);
            int primaryCode = primaryItem.typeCode;
            float primarySlotHorizontal;
            // Type codes 12 and 60 measure the category axis with the inverted special flag
            // instead of computing a slot position.
            if (primaryCode != 12 && primaryCode != 60) {
                primarySlotHorizontal = computeSlotPosition(node.leftPort, frame.left, frame.width, primarySpecial, primaryItems);
            } else {
                primarySlotHorizontal = computeMeasure(node.leftPort, frame.left, frame.width, !primarySpecial);
            }
            int secondaryCode = secondaryItem.typeCode;
            float secondarySlotHorizontal;
            if (secondaryCode != 12 && secondaryCode != 60) {
                secondarySlotHorizontal = computeSlotPosition(node.sidePort, frame.left, frame.width, secondarySpecial, secondaryItems);
            } else {
                secondarySlotHorizontal = computeMeasure(node.sidePort, frame.left, frame.width, !secondarySpecial);
            }
            if (primaryItem.isSurfaceOnly()) {
                DateUtils.placeBoundaryTicks(canvas, node.rightPort, frame, primaryLevel);
            } else {
                DateUtils.placeSeriesEdges(frame, primaryItem, node.leftPort, canvas, primarySpecial);
                DateUtils.placeSeriesEdges(frame, primaryItem, node.rightPort, canvas, primarySpecial);
            }
            if (secondaryItem.isSurfaceOnly()) {
                DateUtils.placeBoundaryTicks(canvas, node.headerPort, frame, secondaryLevel);
            } else {
                DateUtils.placeSeriesEdges(frame, secondaryItem, node.sidePort, canvas, secondarySpecial);
                DateUtils.placeSeriesEdges(frame, secondaryItem, node.headerPort, canvas, secondarySpecial);
            }
            // Every label, cell border and marker layout gets the current root frame size before
            // anything is drawn, so text boxes are sized against this page.
            for (int itemIndex = 0; itemIndex < items.count(); itemIndex++) {
                TextBoxLayout labelLayout = items.getItem(itemIndex).dataLabels.chart;
                IntRect rootFrame = node.rootLayer.bounds;
                labelLayout.pageWidth = rootFrame.width;
                labelLayout.pageHeight = rootFrame.height;
                for (int cellIndex = 0; cellIndex < ((ChartItem) items.getChild(itemIndex)).seriesList.count(); cellIndex++) {
                    TextBoxLayout cellLayout = items.getItem(itemIndex).seriesList.get(cellIndex).borderStyle.chart;
                    IntRect cellFrame = node.rootLayer.bounds;
                    cellLayout.pageWidth = cellFrame.width;
                    cellLayout.pageHeight = cellFrame.height;
                }
                for (int trendIndex = 0; trendIndex < items.getItem(itemIndex).plotArea.count(); trendIndex++) {
                    TextBoxLayout markerLayout = items.getItem(itemIndex).plotArea.getChart(trendIndex).label.chart;
                    IntRect markerFrame = node.rootLayer.bounds;
                    markerLayout.pageWidth = markerFrame.width;
                    markerLayout.pageHeight = markerFrame.height;
                }
            }
            ArrayList sorted = items.sortedItems();
            ArrayList ordered = new ArrayList<>();
            if (sorted.size() > 0) {
                addAndGetIndex(sorted.get(0), ordered);
            }
            // Items go before the first one with the same visibility and more series.
            for (int sortedIndex = 1; sortedIndex < sorted.size(); sortedIndex++) {
                ChartItem candidate = (ChartItem) sorted.get(sortedIndex);
                boolean inserted = false;
                for (int position = 0; position < ordered.size(); position++) {
                    ChartItem existing = (ChartItem) ordered.get(position);
                    if (candidate.visible == existing.visible && candidate.getSeriesCount() < existing.getSeriesCount()) {
                        ordered.add(position, candidate);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    addAndGetIndex(candidate, ordered);
                }
            }
            ArrayList lineEntries = new ArrayList<>();
            ArrayList shapeEntries = new ArrayList<>();
            ArrayList labelEntries = new ArrayList<>();
            ArrayList annotationEntries = new ArrayList<>();
            int code44Drawn = 0;
            int code35Drawn = 0;
            // When the root layer is empty, no entries are collected at all, but the later fill
            // and axis passes still run.
            for (int orderIndex = 0; orderIndex < ordered.size() && !rootEmpty; orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                float horizontal;
                double minimum;
                float vertical;
                int level;
                if (current.getLineCount() == 1) {
                    horizontal = primaryHorizontal;
                    minimum = primaryMinimum;
                    vertical = primaryVertical;
                    level = primaryLevel;
                } else {
                    horizontal = secondaryHorizontal;
                    minimum = secondaryMinimum;
                    vertical = secondaryVertical;
                    level = secondaryLevel;
                }
                // For a loaded node, the measures follow whichever port is the bottom port rather
                // than the item's own group. The level is not changed.
                if (node.loaded) {
                    if (node.rightPort == node.extraPort) {
                        horizontal = primaryHorizontal;
                        minimum = primaryMinimum;
                        vertical = primaryVertical;
                    } else {
                        horizontal = secondaryHorizontal;
                        minimum = secondaryMinimum;
                        vertical = secondaryVertical;
                    }
                }
                int[] lineTypes = {14};
                if (current.matchesType(lineTypes)) {
                    lineEntries.addAll(ByteOps.collectLines(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{15})) {
                    lineEntries.addAll(ByteOps.collectPoints(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{16})) {
                    lineEntries.addAll(ByteOps.collectSymbols(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{37, 40})) {
                    shapeEntries.addAll(ByteOps.collectShapes(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{38, 41})) {
                    shapeEntries.addAll(ByteOps.collectBars(canvas, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{39, 42})) {
                    shapeEntries.addAll(ByteOps.collectSlices(canvas, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{6})) {
                    labelEntries.addAll(ByteOps.collectSeriesLabels(canvas, node, current, frame, horizontal, minimum, level));
                } else if (current.matchesType(new int[]{7})) {
                    labelEntries.addAll(ByteOps.collectTrends(canvas, node, current, frame, level));
                } else if (current.matchesType(new int[]{8})) {
                    labelEntries.addAll(ByteOps.collectDataLabels(canvas, node, current, frame, level));
                } else if (current.matchesTypeCode(new int[]{60})) {
                    shapeEntries.addAll(arrays.ArrayUtils.buildLabelShapes(canvas, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{0})) {
                    shapeEntries.addAll(ChartUtils.buildSeriesPoints(canvas, node, current, frame, vertical, minimum, level));
                } else if (current.matchesType(new int[]{1})) {
                    shapeEntries.addAll(ChartUtils.layoutSeries(canvas, node, current, frame, vertical, level));
                } else if (current.matchesType(new int[]{2})) {
                    shapeEntries.addAll(ChartUtils.buildSeriesShapes(canvas, node, current, frame, vertical, level));
                } else if (current.matchesTypeCode(new int[]{44}) && code44Drawn == 0) {
                    PieChartRenderer.drawChart(frame, current, canvas);
                    code44Drawn = 1;
                } else if (current.matchesTypeCode(new int[]{35}) && code35Drawn == 0) {
                    PieChartRenderer.drawChart(frame, current, canvas);
                    code35Drawn = 1;
                } else if (current.isSurfaceOnly()) {
                    annotationEntries.addAll(Annotations.collect(canvas, current, frame, level));
                } else if (current.matchesType(new int[]{12, 13})) {
                    shapeEntries.addAll(ByteOps.collectTexts(canvas, current, frame, vertical, minimum, level));
                }
            }
            // Fills and line formats are painted after collecting and before any entries are
            // drawn, so the shapes draw on top of the fills.
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                arrays.ArrayUtils.applyFillStyle(canvas, current.getFillFormatLazy(), current.typeCode, frame);
                arrays.ArrayUtils.applyFillStyle(canvas, current.getLineFormatLazy(), current.typeCode, frame);
            }
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartItem current = (ChartItem) ordered.get(orderIndex);
                float horizontal;
                double minimum;
                float vertical;
                if (current.getLineCount() == 1) {
                    horizontal = primaryHorizontal;
                    minimum = primaryMinimum;
                    vertical = primaryVertical;
                } else {
                    horizontal = secondaryHorizontal;
                    minimum = secondaryMinimum;
                    vertical = secondaryVertical;
                }
                if (current.plotArea.count() > 0) {
                    int currentCode = current.typeCode;
                    if (currentCode != 6 && currentCode != 7 && currentCode != 8) {
                        ChartUtils.drawSeries(canvas, current, frame, vertical, minimum);
                    } else {
                        ChartUtils.drawSeries2(canvas, current, frame, horizontal, minimum);
                    }
                }
            }
            ByteOps.flushPending(canvas, node, lineEntries);
            for (int entryIndex = 0; entryIndex < shapeEntries.size(); entryIndex++) {
                Object[] entry = (Object[]) shapeEntries.get(entryIndex);
                int firstValue = (Integer) entry[0];
                int secondValue = (Integer) entry[1];
                FloatPoint point = (FloatPoint) entry[2];
                // The last argument scales the node index by 0.2 and truncates it. For example, an
                // index of 12 gives 2.
                ByteOps.drawItems(canvas, (ChartAxis2) entry[3], firstValue, secondValue, point, (int) (node.getIndex() * 0.2F));
            }
            ByteOps.drawMarkers(canvas, node, frame, labelEntries);
            for (int entryIndex = 0; entryIndex < annotationEntries.size(); entryIndex++) {
                Object[] entry = (Object[]) annotationEntries.get(entryIndex);
                int firstValue = (Integer) entry[0];
                int secondValue = (Integer) entry[1];
                FloatPoint point = (FloatPoint) entry[2];
                ByteOps.drawItems(canvas, (ChartAxis2) entry[3], firstValue, secondValue, point, ConversionUtils.toInt(entry[4]));
            }
            if (node.animator.hasText()) {
                BorderPainter.paintBorder(node, node.animator);
            }
            // The canvas is saved only when the layer state is enabled and the mode is not 4. The
            // restore checks the same enablement, so save and restore stay paired unless the state
            // changes in between.
            boolean saved = node.canvasLayer.renderer.isEnabled() && node.canvas.state.mode != 4;
            if (saved) {
                node.canvas.save();
            }
            if (primaryItem.isSurfaceOnly()) {
                DateUtils.placeGroupAxis(canvas, primaryItems, node.leftPort, frame);
            } else {
                ChartAxis2 leftAxis = node.leftPort;
                if (leftAxis.hasTitle) {
                    if (primarySpecial) {
                        DateUtils.placeTickLabels(canvas, leftAxis, node.rightPort.crossed, primaryHorizontal, frame, primaryLevel);
                    } else if (primaryItem.isScatterType()) {
                        ChartAxis2 scatterAxis = node.leftPort;
                        if (!scatterAxis.reversed) {
                            // An axis that is not reversed on a scatter chart uses leading labels.
                            // A reversed one falls back to floating labels, like the other charts.
                            DateUtils.placeLeadingLabels(canvas, scatterAxis, node.rightPort.crossed, primaryVertical, frame, primaryItem);
                        } else {
                            DateUtils.placeFloatingLabels(canvas, node.leftPort, node.rightPort.crossed, primaryVertical, frame, primaryLevel, primarySpecial);
                        }
                    } else {
                        DateUtils.placeFloatingLabels(canvas, node.leftPort, node.rightPort.crossed, primaryVertical, frame, primaryLevel, primarySpecial);
                    }
                }
            }
            if (secondaryItem.isSurfaceOnly()) {
                DateUtils.placeGroupAxis(canvas, secondaryItems, node.sidePort, frame);
            } else {
                ChartAxis2 sideAxis = node.sidePort;
                if (sideAxis.hasTitle) {
                    if (secondarySpecial) {
                        DateUtils.placeTickLabels(canvas, sideAxis, node.headerPort.crossed, secondaryHorizontal, frame, secondaryLevel);
                    } else {
                        boolean scatter = secondaryItem.isScatterType();
                        ChartAxis2 secondaryAxis = node.sidePort;
                        if (scatter) {
                            DateUtils.placeLeadingLabels(canvas, secondaryAxis, node.headerPort.crossed, secondaryVertical, frame, secondaryItem);
                        } else {
                            DateUtils.placeFloatingLabels(canvas, secondaryAxis, node.headerPort.crossed, secondaryVertical, frame, secondaryLevel, secondarySpecial);
                        }
                    }
                }
            }
            ChartAxis2 rightAxis = node.rightPort;
            if (rightAxis.hasTitle) {
                if (primarySpecial) {
                    DateUtils.placeAxisTitle(canvas, rightAxis, node.leftPort.crossed, primarySlotVertical, frame, primaryItem);
                } else if (primaryItem.isSurfaceOnly()) {
                    DateUtils.placeGroupTitle(canvas, primaryItems, node.rightPort, frame);
                } else {
                    DateUtils.placeEndLabel(canvas, node.rightPort, node.leftPort.crossed, primarySlotHorizontal, frame, primaryItem);
                }
            }
            ChartAxis2 headerAxis = node.headerPort;
            if (headerAxis.hasTitle) {
                if (secondarySpecial) {
                    DateUtils.placeAxisTitle(canvas, headerAxis, node.sidePort.crossed, secondarySlotVertical, frame, secondaryItem);
                } else if (secondaryItem.isSurfaceOnly()) {
                    DateUtils.placeGroupTitle(canvas, secondaryItems, node.headerPort, frame);
                } else {
                    DateUtils.placeEndLabel(canvas, node.headerPort, node.sidePort.crossed, secondarySlotHorizontal, frame, secondaryItem);
                }
            }
            if (node.canvasLayer.renderer.isEnabled() && saved) {
                node.canvas.restore();
            }
            for (int orderIndex = 0; orderIndex < ordered.size(); orderIndex++) {
                ChartUtils.drawTrendlineEquations(canvas, (ChartItem) ordered.get(orderIndex));
            }
            if (node.leftPort.labels.hasText()) {
                TextSection labels = node.leftPort.labels;
                TextBoxLayout labelsLayout = labels.model;
                IntRect rootFrame = node.rootLayer.bounds;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.rightPort.labels.hasText()) {
                TextSection labels = node.rightPort.labels;
                TextBoxLayout labelsLayout = labels.model;
                IntRect rootFrame = node.rootLayer.bounds;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            // Labels for the side and header axes are painted only when a secondary group exists.
            if (node.sidePort.labels.hasText() && secondaryItems.count() > 0) {
                TextSection labels = node.sidePort.labels;
                TextBoxLayout labelsLayout = labels.model;
                IntRect rootFrame = node.rootLayer.bounds;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.headerPort.labels.hasText() && secondaryItems.count() > 0) {
                TextSection labels = node.headerPort.labels;
                TextBoxLayout labelsLayout = labels.model;
                IntRect rootFrame = node.rootLayer.bounds;
                labelsLayout.pageHeight = rootFrame.height;
                labelsLayout.pageWidth = rootFrame.width;
                BorderPainter.paintBorder(node, labels);
            }
            if (node.dragging) {
                boolean dragSaved = node.canvasLayer.renderer.isEnabled() && node.canvas.state.mode != 4;
                if (dragSaved) {
                    node.canvas.save();
                }
                // For fill-candidate axes or category node types, only the left edge moves.
                // Otherwise the selection is anchored at the bottom-left corner of the root frame.
                if (isFillCandidate(node.leftPort) || isCategoryCode(node.type)) {
                    node.layoutPolicy.paintMode.left = node.rootLayer.bounds.left;
                } else {
                    IntRect paintMode = node.layoutPolicy.paintMode;
                    IntRect rootFrame = node.rootLayer.bounds;
                    paintMode.left = rootFrame.left;
                    paintMode.top = rootFrame.top + rootFrame.height;
                }
                ViewState2 policy = node.layoutPolicy;
                policy.paintMode.width = node.rootLayer.bounds.width;
                ByteOps.drawSelection(canvas, policy, primarySpecial);
                if (node.canvasLayer.renderer.isEnabled() && dragSaved) {
                    node.canvas.restore();
                }
            }
            boolean autoRoute = node.connections.simpleLayout;
            if (node.movable) {
                boolean connectionsSaved = node.canvasLayer.renderer.isEnabled() && node.connections.primaryLayer.renderer.isEnabled()
                        && node.canvas.state.mode != 4;
                if (connectionsSaved) {
                    node.canvas.save();
                }
                if (secondaryItems.count() == 0) {
                    int primaryTypeCode = primaryItem.typeCode;
                    // Per-label layout is used only when there is a single group and the type code
                    // is 44 or 35, or the legend layout is simple (as layoutChart set it). Every
                    // other case lays out the connection items.
                    if (primaryTypeCode == 44 || primaryTypeCode == 35 || autoRoute) {
                        int primaryChartType = primaryItem.chartType;
                        ChartItem labelSource = primaryItem;
                        // For these chart types the labels follow the item with the most series.
                        if (primaryChartType == 35 || primaryChartType == 36) {
                            // Starts at index 1 because the primary item is assumed to be the
                            // first child. On a tie, the earlier item wins.
                            for (int childIndex = 1; childIndex < node.children.count(); childIndex++) {
                                if (((ChartItem) node.children.getChild(childIndex)).seriesList != null && labelSource.seriesList != null
                                        && ((ChartItem) node.children.getChild(childIndex)).seriesList.count() > labelSource.seriesList.count()) {
                                    labelSource = node.children.getItem(childIndex);
                                }
                            }
                        }
                        // A code-35 item with no data and several primary items, or any node with
                        // a token pair, falls back to item layout.
                        if ((primaryItem.typeCode != 35 || primaryItem.hasData || primaryItems.count() <= 1) && !hasTokenPair(node)) {
                            GridLayoutUtils.layoutLabels(canvas, node.connections, labelSource);
                        } else {
                            GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                        }
                    } else {
                        GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                    }
                } else {
                    GridLayoutUtils.layoutItems(canvas, node.connections, primarySpecial);
                }
                if (node.canvasLayer.renderer.isEnabled() && node.connections.primaryLayer.renderer.isEnabled() && connectionsSaved) {
                    node.canvas.restore();
                }
            }
        }
    }
  

   /**
    * This reserves a strip of the given size from rect[0] for the axis widget, writing the
    * widget's position into the axis and shrinking rect[0] in place. The widget always gets the
    * full width and height of size.
    */
   public static void shiftWidgetBounds(
       ChartAxis2 axis, 
       IntRect[] rect, 
       boolean axisWidth, 
       IntSize size )
   {
     int lAxisExtent = size.width;
     int lAxisHeight = size.height;

     // Place the axisSelectionWidgets in bounds
     if ((axis.axisType == 1 || axis.axisType == 3) ? !axisWidth : axisWidth)
     {
       // With autoScale the widget takes the left strip and the bounds move right. Otherwise it
       // takes the right strip and only the width shrinks.
       if (axis.autoScale)
       {
         axis.labels.model.bounds.left = rect[0].left;
         rect[0].left += lAxisExtent;
         rect[0].width -= lAxisExtent;
       } else
       {
         axis.labels.model.bounds.left = rect[0].left 
             + rect[0].width - lAxisExtent;
         rect[0].width -= lAxisExtent;
       }
     } else
     {
       // The vertical case mirrors this. With autoScale the widget takes the bottom strip,
       // otherwise the top strip with the bounds moving down.
       if (axis.autoScale)
       {
         axis.labels.model.bounds.top = rect[0].top 
             + rect[0].height - lAxisHeight;
         rect[0].height -= lAxisHeight;
       } else
       {
         axis.labels.model.bounds.top = rect[0].top;
         rect[0].top += lAxisHeight;
         rect[0].height -= lAxisHeight;
       }
     }
     axis.labels.model.bounds.width = lAxisExtent;
     axis.labels.model.bounds.height = lAxisHeight;
   }
   
   /**
    * This resolves all four node axes. Both x axes follow widthFlag and both y axes follow
    * heightFlag.
    */
   public static void applyChildOffsets( 
       DiagramNode node,
       boolean widthFlag,
       boolean heightFlag )
   {
     resolveOrientation( node.getCategoryAxis(), widthFlag );
     resolveOrientation( node.getValueAxis(), heightFlag );
     resolveOrientation( node.getSecondaryCategoryAxis(), widthFlag );
     resolveOrientation( node.getSecondaryValueAxis(), heightFlag );
   }
   
   /**
    * Project the axes end values in accordance with a
    * point's coordinates, and therefore 'spread' the axes
    * range across bounds.
    */
   public static void applyChainSpread( 
       ChartAxis2 axis, 
       IntRect[] rect, 
       boolean widthFlag,
       IntSize size,
       int margin )
   {
     int lAxisExtent = size.width;
     int lAxisHeight = size.height;
     
     int l2;
     int lBoundsWidth = widthFlag ? rect[0].width : rect[0].height;
     int lAxisLabelsHeight = lAxisExtent + margin;
     int lAxisLabelsWidth = lAxisHeight + margin;
     double l5 = axis.logScale 
       ?ArrayUtils.toLogScale( 
           axis.minimum )
       :axis.minimum;
       
     double l7 = axis.logScale 
           ?ArrayUtils.toLogScale( 
               axis.maxValue )
           :axis.maxValue;
     double lLinearStack = axis.logScale 
            ?ArrayUtils.toLogScale( 
                axis.crossAt )
            :axis.crossAt;

     // A labelPosition of 1 moves the cross value to the maximum. The clamps below then keep it
     // within [crossAt, max], so the fraction computed next stays between 0 and 1 when max is
     // above crossAt.
     if (axis.labelPosition == 1) {
       l5 = l7;
     }
     if (l5 > l7) {
       l5 = l7;
     }
     if (l5 < lLinearStack) {
       l5 = lLinearStack;
     }
     // This is the pixel distance from the crossing point to the clamped value. For example,
     // crossAt 0, value 25, max 100 and a bounds of 400 give 100 px. If max equals crossAt the
     // divisor is zero and the result is NaN or infinite.
     float fBoundsValue2 = (float)((l5 - lLinearStack) / (l7 - lLinearStack) * lBoundsWidth);

     // Each pass starts again from the original bounds, with the value rescaled to the shrunk extent
     IntRect source = rect[0];
     int origX = source.left;
     int origY = source.top;
     int origWidth = source.width;
     int origHeight = source.height;

     if (widthFlag)
     {
       // There are two passes. Shrinking the bounds rescales the pixel offset, which can change
       // how much label space is still needed, so the second pass reruns against the original
       // bounds with the rescaled offset.
       for (int i9 = 2; i9 > 0; i9--)
       {
         IntRect rect1 = new IntRect( 
             origX, 
             origY, 
             origWidth, 
             origHeight );
         rect[0] = rect1;
         // This is the label room still missing after the offset already available. Bounds shrink
         // only when it is positive, so an offset wider than the labels needs no space.
         l2 = (int)(lAxisLabelsHeight - fBoundsValue2);
         if (l2 > 0)
         {
           // When the axis is not crossed the left edge moves right as well, which keeps the right
           // edge fixed. When crossed, only the width shrinks.
           if (!axis.crossed) {
             rect1.left += l2;
           }
           rect1.width -= l2;
         }
         // The offset is rescaled to the shrunk width. For example, 100 px over an original 400
         // becomes 95 px once the width is 380.
         fBoundsValue2 = rect1.width * fBoundsValue2 / origWidth;
       }
     } else
     {
       for (int i8 = 2; i8 > 0; i8--)
       {
         IntRect rect1 = new IntRect( 
             origX, 
             origY, 
             origWidth, 
             origHeight );
         rect[0] = rect1;
         l2 = (int)(lAxisLabelsWidth - fBoundsValue2);
         if (l2 > 0)
         {
           // This is the reverse of the width case: the top edge moves only when the axis is
           // crossed.
           if (axis.crossed) {
             rect1.top += l2;
           }
           rect1.height -= l2;
         }
         fBoundsValue2 = rect1.height * fBoundsValue2 / origHeight;
       }
     }
   }
   
   /**
    * This shrinks bounds[0] for axis labels on surface charts, or for bar depth and size on bar
    * type 46 or 49. For other bar types the rects are only normalized.
    */
   public static void measureWidgetDimensions( 
       AbstractCanvas canvas,
        DiagramNode node, 
       ChartItem item1, 
       ChartItem item2, 
       IntRect[] bounds )
   {

     int type1 = item1.chartType;
     int type2 = item2.chartType;

     if (!item1.isBarType() && !item2.isBarType())
     {
       if (item1.isSurfaceOnly() || item2.isSurfaceOnly())
       {
         Size sizeHint = new Size( 
             node.getIndex() * 0.3F, 
             node.getSize() );
         boolean x1 = node.getCategoryAxis().numberFormat == 3 ? false : true;
         boolean y1 = node.getValueAxis().numberFormat == 3 ? false : true;
         
         if( node.rootLayer.autoSize )
         {
           // An automatic root layer reserves a fixed 13 px on every side before the label measurement
           // below.
           bounds[0].inflate( -13, -13 );
         }
         
         

         int i7 = 0;
         int i8 = 0;
         
         if (node.rootLayer.autoSize)
         {
           int i9 = 0;
           int i10 = 0;
           
           if (item1.isSurfaceOnly() && x1)
           {
             IntSize size = ChartDrawUtils.measureText( 
                 node.getCategoryAxis().tick.getCache(), 
                 canvas, 
                 "a" );
             // Half the width of one "a" is kept as a tick spacing and later added to the vertical
             // inset.
             i7 = size.width / 2;
             node.getCategoryAxis().tick.count = i7;
             
             for (int i11 = 0; i11 < node.getCategoryAxis().children.size(); i11++)
             {
               String str = StringUtils.toStr( node.getCategoryAxis().children.get( i11 ) );
               app.geometry.SizedFont font = node.getCategoryAxis().tick.getCache();
               int offset = node.getCategoryAxis().tick.getOffset();
               size = ChartDrawUtils.measureText( 
                   node.canvas, 
                   str, 
                   offset, 
                   font, 
                   sizeHint, 
                   1, 
                   1 );

               if (size.width > i9) {
                 i9 = size.width;
               }
               if (size.height > i10) {
                 i10 = size.height;
               }
             }
             node.getCategoryAxis().marginLeft = sizeHint.width;
             node.getCategoryAxis().marginTop = sizeHint.height;
           }
           
           if (item2.isSurfaceOnly() && y1)
           {
             IntSize size = ChartDrawUtils.measureText( 
                 node.getValueAxis().tick.getCache(), 
                 canvas, 
                 "a" );
             i8 = size.width / 2;
             node.getValueAxis().tick.count = i8;
             
             for (int i11 = 0; i11 < node.getValueAxis().children.size(); i11++)
             {
               String str = StringUtils.toStr( node.getValueAxis().children.get( i11 ) );
               app.geometry.SizedFont font = node.getValueAxis().tick.getCache();
               int offset = node.getValueAxis().tick.getOffset();
               size = ChartDrawUtils.measureText( 
                   node.canvas, 
                   str, 
                   offset, 
                   font, 
                   sizeHint, 
                   1, 
                   1 );
               
               if (size.width > i9) {
                 i9 = size.width;
               }
               if (size.height > i10) {
                 i10 = size.height;
               }
             }
             node.getValueAxis().marginLeft = sizeHint.width;
             node.getValueAxis().marginTop = sizeHint.height;
           }
           
           // Extra height is added only when some label was measured, using the larger of the two
           // half-glyph widths.
           if (i10 > 0)
           {
             i10 += (i7 < i8) ? i8 : i7;
           }
           
           
           bounds[0].inflate( -i9, -i10 );
           
         } else
         {
           if (item1.isSurfaceOnly() && x1)
           {
             node.getCategoryAxis().marginLeft = sizeHint.width;
             node.getCategoryAxis().marginTop = sizeHint.height;
           }
           if (item2.isSurfaceOnly() && y1)
           {
             node.getValueAxis().marginLeft = sizeHint.width;
             node.getValueAxis().marginTop = sizeHint.height;
           }
         }

         
         ArrayUtils.normalizeRects( 
             bounds );
         IntRect rect = bounds[0];

         // Neither side is allowed to go below 15 px, even when the labels need more room than the
         // bounds have.
         if (rect.width < 15) {
           rect.width = 15;
         }
         if (rect.height < 15) {
           rect.height = 15;
         }
       }
     } else
     {
       double l6 = 75.0D;
       ItemLayout.adjustBounds( node, bounds, 
           item1 );
       ItemLayout.adjustBounds( node, bounds, 
           item2 );
       IntRect bounds1;
       int boundsHeight;
       int lUseWidth;
       int lCenter;
       if ((type1 == 46) || (type2 == 46))
       {
         double d3;
         // d3 stays 100 when only item2 is type 46. Values from item2 override item1's when both
         // are type 46.
         if (type1 == 46)
         {
           l6 = item1.overlap;
           d3 = item1.gapWidth;
         } else
         {
           d3 = 100.0D;
         }

         if (type2 == 46)
         {
           l6 = item2.overlap;
           d3 = item2.gapWidth;
         }
         bounds1 = bounds[0];
         int boundsWidth = bounds1.width;
         double boundsHeight1 = boundsWidth / (d3 / 100.0D 
             + ExportHelper.scaleAndOffset( 
                 l6, 
                 2.0D, 
                 100.0D, 
                 2.0D ));
         boundsHeight = bounds1.height;
         // When the size is over 100 percent, the computed size may grow to half the bounds
         // height. Otherwise it is capped at half the height. Either way the two edges of lCenter
         // fit vertically.
         if (l6 > 100.0D)
         {
           // This branch takes the larger of the two values, unlike the type 49 branch, which caps
           // at half the height.
           double l7 = boundsHeight1 * l6 / 100.0D;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l1 = l7;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l1 + 0.5D);
           node.index = lCenter;
           boundsHeight1 = l1 * 100.0D / l6;
           node.depth = ((int)(boundsHeight1 + 0.5D));
           lUseWidth = boundsWidth - (lCenter * 2 
                 + node.depth * 2 
                 + (int)ExportHelper.scaleAndOffset( 
                     boundsHeight1, d3, 100.0D, 0.5D ));
         } else
         {
           double l7 = boundsHeight1;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.depth = lCenter;
           node.index = ((int)ExportHelper.scaleAndOffset( 
               l6, 
               l7, 
               100.0D, 
               0.5D ));
           lUseWidth = boundsWidth - (node.index * 2 
               + lCenter * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   l7, d3, 100.0D, 0.5D ));
         }
       } else if ((type1 == 49) || (type2 == 49))
       {
         double d3;
         if (type1 == 49)
         {
           l6 = item1.overlap;
           d3 = item1.gapWidth / 2.0D;
         } else
         {
           d3 = 100.0D;
         }
         if (type2 == 49)
         {
           l6 = item2.overlap;
           d3 = item2.gapWidth / 2.0D;
         }
         bounds1 = bounds[0];
         int boundsWidth = bounds1.width;
         // For example, a width of 300, a gap of 50 (so d3 is 25) and a size of 100 give 300 /
         // (0.25 + 3) ≈ 92.3.
         double boundsHeight1 = boundsWidth / (d3 / 100.0D + (l6 / 100.0D + 2.0D));
         boundsHeight = bounds1.height;
         if (l6 > 100.0D)
         {
           double l7 = boundsHeight1 * l6 / 100.0D;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.index = lCenter;
           boundsHeight1 = l7 * 100.0D / l6;
           node.depth = ((int)(boundsHeight1 + 0.5D));
           lUseWidth = boundsWidth - (lCenter * 2 
               + node.depth * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   boundsHeight1, d3, 100.0D, 0.5D ));
         } else
         {
           double l7 = boundsHeight1;
           double l1 = boundsHeight / 2.0D;
           if (l7 > l1) {
             l7 = l1;
           }
           int defaultsize = ArrayUtils.defaultSize;
           lCenter = (int)(l7 + 0.5D);
           node.depth = lCenter;
           node.index = ((int)ExportHelper.scaleAndOffset( 
               l6, 
               l7, 
               100.0D, 
               0.5D ));
           lUseWidth = boundsWidth - (lCenter * 2 
               + (int)ExportHelper.scaleAndOffset( 
                   l7, d3, 100.0D, 0.5D ) 
               + node.index);
         }
       } else
       {
          ArrayUtils.normalizeRects( 
              bounds );
          return;
       }
       // The bounds are inflated by negative halves, which centres the usable width and height.
       int lUseHeight = boundsHeight - lCenter * 2;
       bounds1.inflate( -lUseWidth / 2, -lUseHeight / 2 );
     }
   }

   /**
    * Steps a value down: halves it when its first significant
    * digit is 1 or 2, else multiplies it by 2/5. The sign is kept.
    */
   public static void roundToNiceValue( 
        double[] data )
   {
     char c2 = ConversionUtils.toChar( 
         LocaleTag.defaults.symbols.decimalSeparator );

     boolean bValIsPositive = (!(data[0]<0))?true:false;
     data[0] = Math.abs( 
         data[0] );
     
     //
     // First, get the 1st significant non-zero digit 
     // to the right of a decimal point.
     // 
     String localStr = null;
     int firstDigit = 1;
     // When the value is above 1, the first formatted character is the leading digit. When it is
     // exactly 1, firstDigit stays 1 and the value is halved.
     if (data[0] > 1.0D)
     {
       localStr = ChartUtils.formatDouble( 
           data[0] );
       firstDigit = AppUtils.parseIntLenient( 
           Character.toString( 
              localStr.charAt( 0 ) ) );
     } else if (data[0] == 0.0D)
     {
       data[0] = 0.0D;
       return;
     }
     if (data[0] < 1.0D)
     {
       localStr = ChartUtils.formatDouble( 
           data[0] );
       // Zeros and the invariant decimal separator are skipped, as formatDouble writes its
       // values with it.
       for (int i = 0; i < localStr.length(); i++)
       {
         if (localStr.charAt( i ) != '0'
             && localStr.charAt( i ) != c2)
         {
           firstDigit = AppUtils.parseIntLenient(
               Character.toString( 
                  localStr.charAt( i ) ) );
           break;
         }
       }
     }
     // Possible '2', make '1'
     if (firstDigit == 1
         || firstDigit == 2)
     {
       data[0] /= 2.0D;
     }
     // Possible '5', make '2'
     else
     {
       data[0] = data[0] * 2.0D / 5.0D;
     }
     // So make it Negative
     if (!bValIsPositive) {
       data[0] = -data[0];
     }
   }

   public static void toPixels( 
       AbstractCanvas dc, 
        Paint2 paint, 
       PathBuilder path,
       PathBuilder markerPath,
       double angle, 
       Counters counters, 
       int error, 
      FloatPoint[] point,
       FloatPoint[] point1 )
   {
     FloatPoint point2 = point[0];
     // The angle is in radians and is converted to degrees for the rotate calls.
     double degrees = angle / 0.017453292519943295D;
     
     float f1;
     if (counters instanceof Extent)
     {
       Extent rect = (Extent)counters;
       f1 = rect.height + paint.style.width;
     } else if (counters instanceof RangePair)
     {
       f1 = paint.style.width;
     } else
     {
       f1 = 0.0F;
     }
     
     float f3 = paint.style.width;
     if (f3 <= 1.0F) {
       f3 = 1.0F;
     }
     if (path != null)
     {
       AffineMatrix transform1 = new AffineMatrix();
       // The path is scaled up 1000 times while the canvas is scaled down by the same amount. The
       // translate and scale are undone in reverse order afterwards, so the canvas returns to its
       // prior state.
       float f4 = f3 * 1000.0F;
       transform1.scale( f4, f4 );
       transform1.rotate( (float)(-90.0D + degrees) );
       path.transform( transform1 );
       dc.scale( 0.001F, 0.001F );
       dc.plotPoint( point2.xCoord * 1000.0F, point2.yCoord * 1000.0F, 0 );
       
       //
       // draw with a unit stroke width, restored afterwards.
       float stroke = paint.style.width;
       paint.style.width = 1.0F;
       // The outline is drawn only at zero rotation. The fill is always drawn.
       if( degrees == 0 )
       {
         dc.strokePath( paint, path );
       }
       dc.fillPath( 
           new EmptyShader( paint.getColor() ), 
           path );
       paint.style.width = stroke;
       
       dc.plotPoint( -point2.xCoord * 1000.0F, -point2.yCoord * 1000.0F, 0 );
       dc.scale( 1000.0F, 1000.0F );
     }
     
     if (markerPath != null)
     {
       AffineMatrix transform1 = new AffineMatrix();
       transform1.scale( f3, f3 );
       transform1.rotate( (float)(-90.0D + degrees) );
       markerPath.transform( transform1 );
       dc.plotPoint( point2.xCoord, point2.yCoord, 0 );
       int nMarkerStyle = paint.strokeCounters.first;
       int nMarkerRGB = paint.strokeCounters.second;
       int nMarkerShape = paint.strokeCounters.third;

       // The marker stroke fields are borrowed from counters for this one draw and then restored.
       if (counters != null)
       {
         paint.strokeCounters.first = 
             counters.first;
         paint.strokeCounters.second = 
             counters.second;
         paint.strokeCounters.third = 
             counters.third;
       }
       dc.strokePath( paint, markerPath );
       paint.strokeCounters.first = nMarkerStyle;
       paint.strokeCounters.second = nMarkerRGB;
       paint.strokeCounters.third = nMarkerShape;

       dc.plotPoint( -point2.xCoord, -point2.yCoord, 0 );
     }
     // With error 1 only x is offset on point1, with error 2 only y, and both then replace
     // point[0]. Error 3 offsets both on point[0] and copies it into point1. Any other non-zero
     // value returns without changes.
     if (error != 0)
     {
       if (error == 1)
       {
         FloatPoint errorBarPoint = point1[0];
         errorBarPoint.xCoord = ((float)(errorBarPoint.xCoord 
               - f1 
               * Math.cos( angle )));
         point[0] = point1[0];
         return;
       } else if (error == 2)
       {
         FloatPoint errorBarPoint = point1[0];
         errorBarPoint.yCoord = ((float)TrigUtils.computeOffset(angle,f1,errorBarPoint.yCoord));
         point[0] = point1[0];
         return;
       } else if (error != 3)
       {
         return;
       }
     }
     FloatPoint errorBarPoint = point[0];
     errorBarPoint.xCoord = ((float)(errorBarPoint.xCoord 
             - f1 
             * Math.cos( angle )));
     
     errorBarPoint = point[0];
     errorBarPoint.yCoord = ((float)TrigUtils.computeOffset(angle,f1,errorBarPoint.yCoord));
     if (3 == error) {
       point1[0] = point[0];
     }
   }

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
        // otherwise the method returns without setting focused (the laid-out flag layoutGraph checks).
        if (node.getChildren().size() != 0 && maxLevel(node.getChildren().getItems()) != 0) {
            String axisAssignment = assignSeriesAxes(node);
            // Any non-empty result from assignSeriesAxes (every series on the secondary axis) puts
            // every item back on the primary axis before the items are split into groups.
            if (!"".equals(axisAssignment)) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    ((ChartItem) it.next()).setVisible(false);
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
                applyBreakFlags(items, node.getCategoryAxis());
                // The secondary category axis copies the primary's direction and read-only state
                // so the two render as one axis.
                node.getSecondaryCategoryAxis().reversed = node.getCategoryAxis().reversed;
                node.getSecondaryCategoryAxis().setReadOnly(node.getCategoryAxis().isEnabled2());
                node.getSecondaryCategoryAxis().crossing = true;
                node.getCategoryAxis().crossing = true;
            } else {
                applyBreakFlags(primaryItems, node.getCategoryAxis());
                applyBreakFlags(secondaryItems, node.getSecondaryCategoryAxis());
            }
            // Style lists on the palette set the dirty and locked flags on the children. This has
            // to happen before the level lists are built from those styles.
            if (((BaseList) ((ItemGroup) node.getPalette()).getPrimaryStyle()).size() > 0) {
                node.getChildren().dirty = true;
            }
            if (((BaseList) ((ItemGroup) node.getPalette()).getSecondaryStyle()).size() > 0) {
                node.getChildren().locked = true;
            }
            node.getChildren().setPrimaryLists(buildLevelLists((ChartGroupList) node.getChildren().getPrimaryStyle()));
            node.getChildren().setSecondaryLists(buildLevelLists((ChartGroupList) node.getChildren().getSecondaryStyle()));
            node.getChildren().setMarks(collectLeaves((ChartGroupList) node.getChildren().getPrimaryStyle()));
            node.getChildren().setBookmarks(collectLeaves((ChartGroupList) node.getChildren().getSecondaryStyle()));
            // Only crossing axes get their ranges synced, so the secondary axis part follows the
            // primary one.
            if (node.getSecondaryCategoryAxis().crossing) {
                ChartAxis2 secondaryPart = node.getSecondaryCategoryAxis();
                ChartAxis2 primaryPart = node.getCategoryAxis();
                copyLayoutState(secondaryPart, primaryPart);
                syncCrossingAxes(node);
            }
            computeSegmentCounts(node.leftPort);
            computeSegmentCounts(node.footerPort);
            computeSegmentCounts(node.rightPort);
            computeSegmentCounts(node.sidePort);
            computeSegmentCounts(node.headerPort);
            app.util.ArrayUtils.assignMarks(node.getCategoryAxis(), node.getChildren().getMarks(), primaryItems);
            app.util.ArrayUtils.assignMarks(node.getSecondaryCategoryAxis(), node.getChildren().getBookmarks(), secondaryItems);
            app.axis.AxisSetup.initAxes(node.getCategoryAxis(), node.getValueAxis(), primaryItems, firstPrimary);
            app.axis.AxisSetup.initAxes(node.getSecondaryCategoryAxis(), node.getSecondaryValueAxis(), secondaryItems, firstSecondary);
            // Child offsets depend on the rotation flags found above, so the rotation must be
            // known before this call.
            applyChildOffsets(node, primaryRotated, secondaryRotated);
            boolean compact = GridLayoutUtils.isSimpleLayout(node);
            node.getConnections().simpleLayout = compact;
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
                IntSize titleSize = app.paint.BorderPainter.measureText(canvas, node.getTitle(), size);
                node.getTitle().getLayout().bounds.setLeft((node.getWidth() - titleSize.getWidth()) / 2);
                node.getTitle().getLayout().bounds.setTop(top);
                node.getTitle().getLayout().bounds.setSize(titleSize);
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
            if (node.isMovable()) {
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
                        GridLayoutUtils.layoutCenterLabels(canvas, node.getConnections(), rects);
                        rect = rects[0];
                    } else {
                        populateLayoutItems(node);
                        IntRect[] rects = {rect};
                        GridLayoutUtils.placeLegend(canvas, node.getConnections(), rects);
                        rect = rects[0];
                    }
                } else {
                    populateLayoutItems(node);
                    IntRect[] rects = {rect};
                    GridLayoutUtils.placeLegend(canvas, node.getConnections(), rects);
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
                IntSize titleSize2 = app.paint.BorderPainter.measureText(canvas, node.getCategoryAxis().getTitle(), size2);
                // Auto-scale on the category axis is turned off when the value axis has
                // orientation 1 and is not flipped, or has another orientation and is flipped.
                if ((node.getValueAxis().getLabelPosition() == 1 && !node.getValueAxis().reversed) || (node.getValueAxis().getLabelPosition() != 1 && node.getValueAxis().reversed)) {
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
                IntSize titleSize3 = app.paint.BorderPainter.measureText(canvas, node.getValueAxis().getTitle(), size3);
                if ((node.getCategoryAxis().getLabelPosition() == 1 && !node.getCategoryAxis().reversed) || (node.getCategoryAxis().getLabelPosition() != 1 && node.getCategoryAxis().reversed)) {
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
                IntSize titleSize4 = app.paint.BorderPainter.measureText(canvas, node.getSecondaryCategoryAxis().getTitle(), size4);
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
                IntSize titleSize5 = app.paint.BorderPainter.measureText(canvas, node.getSecondaryValueAxis().getTitle(), size5);
                node.getSecondaryValueAxis().autoScale = !(primaryRotated == secondaryRotated ? node.getValueAxis() : node.getCategoryAxis()).autoScale;
                IntRect[] rects = {rect};
                shiftWidgetBounds(node.getSecondaryValueAxis(), rects, secondaryRotated, titleSize5);
                rect = rects[0];
            }
            // A manual plot area replaces the auto rect. Negative offsets are clamped to 0 by
            // shrinking the size, and the far edges are capped at 4000.
            if (!node.getAreaFrame().isAutoSize()) {
                node.setMargins(node.getAreaFrame().toBounds().getLeft(), node.getAreaFrame().toBounds().getTop(), node.getAreaFrame().toBounds().getWidth(), node.getAreaFrame().toBounds().getHeight());
                node.getAreaFrame().getClass();
                if (node.getAreaFrame().toBounds().getTop() < 0) {
                    TextBoxLayout plotArea = node.getAreaFrame();
                    // Adding the negative top to the height keeps the bottom edge where it was.
                    // Example: top -20 with height 300 becomes top 0 with height 280.
                    plotArea.height = node.getAreaFrame().height + node.getAreaFrame().toBounds().getTop();
                    node.getAreaFrame().offsetY = 0;
                }
                if (node.getAreaFrame().toBounds().getLeft() < 0) {
                    TextBoxLayout plotArea = node.getAreaFrame();
                    plotArea.width = node.getAreaFrame().width + node.getAreaFrame().toBounds().getLeft();
                    node.getAreaFrame().offsetX = 0;
                }
                if (node.getAreaFrame().width + node.getAreaFrame().getOffsetX() > 4000) {
                    node.getAreaFrame().width = 4000 - node.getAreaFrame().getOffsetX();
                }
                if (node.getAreaFrame().height + node.getAreaFrame().getOffsetY() > 4000) {
                    node.getAreaFrame().height = 4000 - node.getAreaFrame().getOffsetY();
                }
                rect.setLeft(node.getAreaFrame().computeLeftPx());
                rect.setTop(node.getAreaFrame().computeTopPx());
                rect.setWidth(node.getAreaFrame().computeWidthPx());
                rect.setHeight(node.getAreaFrame().computeHeightPx());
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
            node.getAreaFrame().baseBounds = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
            boolean hasFill = isFillCandidate(node.getCategoryAxis()) || isCategoryCode(node.getType());
            boolean tableShrunk;
            if (node.dragging) {
                populateSeries(node);
                // When neither group is rotated and neither axis part has retries of 2, the data
                // table takes over the category ticks: tick style is cleared, modes are set to 2,
                // and the category labels are skipped later.
                if (primaryRotated || secondaryRotated || node.getCategoryAxis().getRetries() == 2 || node.getSecondaryCategoryAxis().getRetries() == 2) {
                    tableShrunk = false;
                } else {
                    node.getCategoryAxis().tickStyle = 0;
                    node.getCategoryAxis().setSpacing(2);
                    node.getCategoryAxis().setDepth(2);
                    node.getSecondaryCategoryAxis().tickStyle = 0;
                    node.getSecondaryCategoryAxis().setSpacing(2);
                    node.getSecondaryCategoryAxis().setDepth(2);
                    tableShrunk = true;
                }
                IntSize tableSize = app.layout.ByteOps.measureTable(canvas, node.getLayoutPolicy(), rect);
                node.getLayoutPolicy().setClipState(tableSize);
                int spacing = app.layout.ByteOps.measureRowHeight(canvas, node.getLayoutPolicy(), rect);
                node.getLayoutPolicy().setDepth(spacing);
                // The table's height budget includes its spacing.
                int tableHeight = tableSize.getHeight() + spacing;
                if (node.getAreaFrame().isAutoSize()) {
                    rect.setLeft(rect.getLeft() + tableSize.getWidth());
                    rect.setWidth(rect.getWidth() - tableSize.getWidth());
                    rect.setHeight(rect.getHeight() - tableHeight);
                    if (hasFill) {
                        // The fill frame sits right under the plot rect and has the same left edge
                        // and width.
                        node.getLayoutPolicy().paintMode.setLeft(rect.getLeft());
                        node.getLayoutPolicy().paintMode.setTop(rect.getBottom());
                        node.getLayoutPolicy().paintMode.setWidth(rect.getWidth());
                        rect.setHeight(rect.getHeight() - 8);
                    }
                } else if (node.isInnerLayout()) {
                    // In the inner layout, the plot grows to make room for the table instead of
                    // the rect shrinking.
                    node.left -= tableSize.getWidth();
                    node.right += tableSize.getWidth();
                    node.bottom += tableHeight - 2;
                    if (hasFill) {
                        node.getLayoutPolicy().paintMode.setTop(rect.getBottom() + 16);
                    }
                } else {
                    rect.setLeft(rect.getLeft() + tableSize.getWidth());
                    rect.setWidth(rect.getWidth() - tableSize.getWidth());
                    rect.setHeight(rect.getHeight() - (tableHeight - 2));
                    if (hasFill) {
                        node.getLayoutPolicy().paintMode.setLeft(rect.getLeft());
                        node.getLayoutPolicy().paintMode.setTop(rect.getBottom());
                        node.getLayoutPolicy().paintMode.setWidth(rect.getWidth());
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
                node.extraPort = leadingAxis;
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
            boolean valueAutoFit = node.getValueAxis().isLocked();
            boolean valueSelected = node.getValueAxis().isAutoMajor();
            boolean valueLocked = node.getValueAxis().isAutoCross();
            boolean valueExpanded = node.getValueAxis().isGridShown();
            if (node.loaded) {
                ChartAxis2 axis;
                ArrayList axisChildren;
                int typeCode;
                ChartItem firstItem;
                boolean rotated;
                // Scales whichever value axis was chosen as the leading one, using the matching
                // group's first item and rotation.
                if (node.extraPort == node.getValueAxis()) {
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
                }
                copyAxisSettings(pickTrailingEdge(node), node.extraPort);
            } else if (firstPrimary.getTypeCode() != 44 && firstPrimary.getTypeCode() != 35) {
                adjustAxisScale(node.getValueAxis(), maxValue, minValue, autoRange, node.getValueAxis().children, firstPrimary.getTypeCode(), rect, primaryRotated, primaryItems.getItem(0));
            }
            boolean categoryAutoFit = node.getCategoryAxis().isLocked();
            boolean categorySelected = node.getCategoryAxis().isAutoMajor();
            boolean categoryLocked = node.getCategoryAxis().isAutoCross();
            boolean categoryExpanded = node.getCategoryAxis().isGridShown();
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
            if (!rect.isEmpty() && node.getValueAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                updateRoutingState(node.getValueAxis(), node.getCategoryAxis(), primaryItems, node);
                valueLabelSize = DateUtils.measureValueLabels(node.getValueAxis(), firstPrimary, primaryRotated);
                applyLabelRotation(node.getValueAxis(), primaryRotated);
                new Size();
                Size size6;
                if (!primaryRotated) {
                    size6 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                } else {
                    size6 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                }
                IntSize labelSize = app.paint.BorderPainter.measureTextIn(node, node.getValueAxis().getTitle(), size6, outerRect);
                IntRect[] rects = {rect};
                applyMargins(node, node.getValueAxis(), valueLabelSize, labelSize, rects, primaryRotated);
                rect = rects[0];
            }
            if (!rect.isEmpty() && !tableShrunk && node.getCategoryAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                updateRoutingState(node.getCategoryAxis(), node.getValueAxis(), primaryItems, node);
                // A rect that is 15 units or shorter, or no taller than one text line, is too
                // small. Labels are then measured in a rect two lines taller and no space is
                // carved for them.
                boolean tooSmall = rect.getHeight() <= 15 || rect.getHeight() <= node.getCategoryAxis().getTickObj().getMetrics().getLineHeight();
                IntRect labelRect = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
                if (tooSmall) {
                    labelRect.setHeight(node.getCategoryAxis().getTickObj().getMetrics().getLineHeight() * 2 + labelRect.getHeight());
                }
                IntSize categoryLabelSize = DateUtils.measureLabels(canvas, node.getCategoryAxis(), labelRect, primaryLevels, primaryRotated, firstPrimary);
                int count = node.getCategoryAxis().getTickObj().getCount();
                int tickExtent = node.getCategoryAxis().getTickLength() + count;
                // Label extent is the label offset plus tick length plus tick count, rounded half
                // up.
                int labelExtent = (int) (node.getCategoryAxis().getLabelOffset() + tickExtent + 0.5);
                if (node.getChildren().getSecondaryLists() != null) {
                    // Each extra level adds one more copy of the base extent. Example: base 12
                    // with 2 extra levels gives 36.
                    labelExtent += node.getChildren().getSecondaryLists().length * labelExtent;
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
                    labelExtent = app.paint.BorderPainter.measureTextIn(node, node.getCategoryAxis().getTitle(), size7, outerRect).getHeight() + labelExtent;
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
                    node.getSecondaryCategoryAxis().setAlpha(node.getCategoryAxis().getRatio());
                    node.getSecondaryCategoryAxis().setRatio(node.getCategoryAxis().getScale());
                    node.getSecondaryCategoryAxis().setOpacity(node.getCategoryAxis().getAlpha());
                    node.getSecondaryCategoryAxis().setScale(node.getCategoryAxis().getOpacity());
                    node.getSecondaryCategoryAxis().setRetries(node.getCategoryAxis().getRetries());
                    if (node.getCategoryAxis().getRetries() == 2) {
                        node.getSecondaryCategoryAxis().setTimeout(node.getCategoryAxis().getColumns());
                        node.getSecondaryCategoryAxis().setMargin(node.getCategoryAxis().getSpacing());
                        node.getSecondaryCategoryAxis().setIndex(node.getCategoryAxis().getIndex());
                    }
                } else if (node.getSecondaryCategoryAxis().labelsShown) {
                    node.getSecondaryCategoryAxis().children = node.getValueAxis().children;
                    node.getSecondaryCategoryAxis().setAlpha(node.getValueAxis().getRatio());
                    node.getSecondaryCategoryAxis().setRatio(node.getValueAxis().getScale());
                    node.getSecondaryCategoryAxis().setOpacity(node.getValueAxis().getAlpha());
                    node.getSecondaryCategoryAxis().setScale(node.getValueAxis().getOpacity());
                } else {
                    computeAxisTicks(node.getSecondaryCategoryAxis(), node.getSecondaryCategoryAxis().children, rect, firstSecondary.getTypeCode(), secondaryItems, secondaryRotated);
                }
                if (!rect.isEmpty() && node.getSecondaryValueAxis().isShown() && !firstSecondary.isSurfaceOnly()) {
                    updateRoutingState(node.getSecondaryValueAxis(), node.getSecondaryCategoryAxis(), secondaryItems, node);
                    IntSize secondaryTickSize = DateUtils.measureValueLabels(node.getSecondaryValueAxis(), firstSecondary, secondaryRotated);
                    applyLabelRotation(node.getSecondaryValueAxis(), secondaryRotated);
                    new Size();
                    Size size8;
                    if (!secondaryRotated) {
                        size8 = new Size(rect.getWidth() * 0.2f, rect.getHeight() * 0.9f);
                    } else {
                        size8 = new Size(rect.getWidth() * 0.9f, rect.getHeight() * 0.2f);
                    }
                    IntSize secondaryLabelSize = app.paint.BorderPainter.measureTextIn(node, node.getSecondaryValueAxis().getTitle(), size8, outerRect);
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
                if (!rect.isEmpty() && !tableShrunk && node.getSecondaryCategoryAxis().isShown() && !firstSecondary.isSurfaceOnly()) {
                    updateRoutingState(node.getSecondaryCategoryAxis(), node.getSecondaryValueAxis(), secondaryItems, node);
                    IntSize secondaryCategorySize = DateUtils.measureLabels(canvas, node.getSecondaryCategoryAxis(), rect, secondaryLevels, secondaryRotated, firstSecondary);
                    int count2 = node.getSecondaryCategoryAxis().getTickObj().getCount();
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
                        labelExtent2 = app.paint.BorderPainter.measureTextIn(node, node.getCategoryAxis().getTitle(), size9, outerRect).getHeight() + labelExtent2;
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
            boolean adjustRect = node.getAreaFrame().isAutoSize() || !node.isInnerLayout();
            if (!rect.isEmpty() && node.getValueAxis().isShown() && node.getValueAxis().getLabelPosition() != 3 && !firstPrimary.isSurfaceOnly()
                    && rect.getHeight() > 15 && rect.getHeight() > node.getValueAxis().getTickObj().getMetrics().getLineHeight()) {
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
                        if (rect.getTop() - node.top < endPad) {
                            int plotTop = node.top;
                            int shift = (int) (endPad - (rect.getTop() - plotTop));
                            node.top = plotTop - shift;
                            node.bottom += shift;
                        }
                        if ((node.top + node.bottom) - rect.getBottom() < startPad) {
                            node.bottom += (int) (startPad - ((node.top + node.bottom) - rect.getBottom()));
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
                    if (rect.getLeft() - node.left < startPad) {
                        int plotLeft = node.left;
                        int shift = (int) (startPad - (rect.getLeft() - plotLeft));
                        node.left = plotLeft - shift;
                        node.right += shift;
                    }
                    if ((node.left + node.right) - rect.getRight() < endPad) {
                        node.right += (int) (endPad - ((node.left + node.right) - rect.getRight()));
                    }
                }
            }
            // Category padding uses the opposite orientation from value padding.
            if (!rect.isEmpty() && node.getCategoryAxis().isShown() && node.getCategoryAxis().getLabelPosition() != 3 && !firstPrimary.isSurfaceOnly()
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
                        if (rect.getTop() - node.top < endPad) {
                            int plotTop = node.top;
                            int shift = (int) (endPad - (rect.getTop() - plotTop));
                            node.top = plotTop - shift;
                            node.bottom += shift;
                        }
                        if ((node.top + node.bottom) - rect.getBottom() < startPad) {
                            node.bottom += (int) (startPad - ((node.top + node.bottom) - rect.getBottom()));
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
                    if (rect.getLeft() - node.left < startPad) {
                        int plotLeft = node.left;
                        int shift = (int) (startPad - (rect.getLeft() - plotLeft));
                        node.left = plotLeft - shift;
                        node.right += shift;
                    }
                    if ((node.left + node.right) - rect.getRight() < endPad) {
                        node.right += (int) (endPad - ((node.left + node.right) - rect.getRight()));
                    }
                }
            }
            if (secondaryItems.size() > 0) {
                if (!rect.isEmpty() && node.getSecondaryValueAxis().isShown() && node.getSecondaryValueAxis().getLabelPosition() != 3 && !firstSecondary.isSurfaceOnly()) {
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
                if (!rect.isEmpty() && node.getSecondaryCategoryAxis().isShown() && node.getSecondaryCategoryAxis().getLabelPosition() != 3 && !firstSecondary.isSurfaceOnly()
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
            node.setBounds(new Bounds((float) rect.getLeft(), (float) rect.getTop(), (float) rect.getWidth(), (float) rect.getHeight()));
            if (!rect.isEmpty()) {
                IntRect[] rects = {rect};
                measureWidgetDimensions(canvas, node, firstPrimary, firstSecondary, rects);
                rect = rects[0];
                // With an overlaid legend, title or table in auto span layout, the margins are
                // reset from the final rect.
                if (node.getAreaFrame().isAutoSize() && (node.isLegendOverlay() || node.isTitleOverlay() || node.isTableOverlay())) {
                    node.setMargins(rect.getLeft() - 5, rect.getTop() - 5, LayoutMath.clampExtent(rect.getWidth()), LayoutMath.clampExtent(rect.getHeight()));
                }
            }
            GridLayoutUtils.centerInBounds(node.getConnections(), rect);
            if (!rect.isEmpty() && node.getValueAxis().isShown() && !firstPrimary.isSurfaceOnly()) {
                int labelCount = node.getValueAxis().children.size();
                int labelExtent = measureLabelExtent(rect, firstPrimary, node.getValueAxis(), primaryRotated);
                int available = primaryRotated ? rect.getWidth() : rect.getHeight();
                int minLabels;
                // The minimum label count is 3 when the rect is taller than 15 and one text line,
                // and 2 otherwise.
                if (rect.getHeight() > 15 && rect.getHeight() > node.getValueAxis().getTickObj().getMetrics().getLineHeight()) {
                    minLabels = 3;
                } else {
                    minLabels = 2;
                }
                // When fitted labels overflow the available length, ticks are recomputed with the
                // flags restored. Any change in label size is then passed on to the rect.
                if (valueAutoFit && node.getValueAxis().children.size() > minLabels && labelExtent > available && available != 0) {
                    node.getRenderer().getClass();
                    node.getValueAxis().children.clear();
                    node.getValueAxis().setAutoMin(valueAutoFit);
                    node.getValueAxis().setSelected(valueSelected);
                    node.getValueAxis().setLocked(valueLocked);
                    node.getValueAxis().setExpanded(valueExpanded);
                    adjustAxisScale(node.getValueAxis(), maxValue, minValue, autoRange, node.getValueAxis().children, firstPrimary.getTypeCode(), rect, primaryRotated, primaryItems.getItem(0));
                    if (node.getValueAxis().children.size() != labelCount) {
                        IntSize newLabelSize = DateUtils.measureValueLabels(node.getValueAxis(), firstPrimary, primaryRotated);
                        IntSize delta = new IntSize(newLabelSize.getWidth() - valueLabelSize.getWidth(), newLabelSize.getHeight() - valueLabelSize.getHeight());
                        IntRect[] rects = {rect};
                        adjustBounds(node, node.getValueAxis(), delta, rects, primaryRotated);
                        rect = rects[0];
                    }
                }
            }
            // Plot base bounds are stored again after the fitting passes may have changed the
            // rect.
            node.getAreaFrame().baseBounds = new IntRect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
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
            if (node.getAreaFrame().isAutoSize() && node.getCategoryAxis().isShown() && firstPrimary.getTypeCode() == 60) {
                int categoryExtent = measureLabelExtent(rect, firstPrimary, node.getCategoryAxis(), true);
                int available = primaryRotated ? rect.getWidth() : rect.getHeight();
                if (categoryAutoFit && node.getCategoryAxis().children.size() > 3 && categoryExtent > available && available != 0) {
                    node.getCategoryAxis().children.clear();
                    node.getCategoryAxis().setAutoMin(categoryAutoFit);
                    node.getCategoryAxis().setSelected(categorySelected);
                    node.getCategoryAxis().setLocked(categoryLocked);
                    node.getCategoryAxis().setExpanded(categoryExpanded);
                    computeAxisTicks(node.getCategoryAxis(), node.getCategoryAxis().children, rect, firstPrimary.getTypeCode(), primaryItems, primaryRotated);
                }
            }
            if (!rect.isEmpty() && primaryRotated && valueAutoFit && !node.getValueAxis().isFixedRange()) {
                ChartAxis2 valueAxis = node.getValueAxis();
                float width = (float) rect.getWidth();
                items.getItem(0);
                adjustAxisRange(valueAxis, maxValue, minValue, width, primaryRotated, valueLocked, valueExpanded, valueAutoFit);
            }
            if (!rect.isEmpty() && supportsLabelLayout(node.getType())) {
                app.render.ByteOps.layoutLabels(canvas, items, rect, items.getLabelStyle(), categoryAutoFit, categorySelected, categoryLocked, categoryExpanded, valueAutoFit, valueSelected, valueLocked, valueExpanded);
            }
            // Measures are computed from the updated plot bounds. Both value axes get a horizontal
            // and a vertical pass, and the rotation flag picks which one applies.
            node.getAreaFrame().applyConstraints();
            IntRect plotBounds = node.getAreaFrame().bounds;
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
            node.focused = true;
        }
    }
   public static volatile StateCell theCtx = new StateCell(6, 0);

   /**
    * Adds one secondary shape for each series slot that has no primary shape or whose primary
    * shape is hidden; the label is the 1-based column number unless a row entry supplies formatted
    * text.
    */
   public static void populateRows(DiagramNode node,
                                   ChartItem root)
   {
      DrawingSettings plot = node.connections;
      OrderedRowList primary = plot.primaryShapes;
      OrderedRowList secondary = plot.secondaryShapes;
      ArrayList rows;
      if(root.getLineCount()==1)
         rows = node.children.marks;
      else
         rows = node.children.bookmarks;
      for(int col = 0;col < root.seriesList.count();col++)
      {
         root.seriesList.get(col);
         RenderState sv = primary.findByIndex(col);
         String label = Integer.toString(col + 1);
         if(rows.size()>col)
         {
            TreeNode2 rowText = (TreeNode2)rows.get(col);
            boolean order = node.active;
            String format =
               rowText.text;
            // Expanded row entries are formatted as dates, and the rest as plain values, with the
            // row's format string.
            if(rowText.expanded)
            {
               ControlPoint date = StreamCopier.toDateTime(ConversionUtils.toDouble(rowText.value), order);
               label = StreamCopier.formatDateLabel(node.graphicsContext, date, format, order);
            }
            else
               label = StreamCopier.formatValueLabel(node.graphicsContext, rowText.value, format);
         }
         if(sv == null)
         {
            RenderState ser = new RenderState(node, plot, col);
            ser.tag = label;
            ser.slot = 1;
            ser.layer = root;
            ConditionState.copyTo(plot.primaryLayer.style,
                                  ser.state);
            secondary.insertItem(ser);
         }
         else if(!sv.visible)
         {
            RenderState ser = new RenderState(node, plot, col);
            ser.tag = label;
            ser.slot = 1;
            ser.layer = root;
            ser.cachedBox = sv.getScaledBox();
            ser.overrideBounds(sv.getBounds());
            ConditionState.copyTo(sv.state, ser.state);
            secondary.insertItem(ser);
         }
      }
   }

   /**
    * Fills min[0] and max[0] with the value range across chartItems and returns a flag for the
    * caller; the list is sorted in place by series order first, and it must hold at least one
    * item.
    */
   public static boolean computeRange(ArrayList chartItems, double[] min, double[] max,
                                      ChartAxis2 axis)
   {
      Collections.sort(chartItems, new SeriesOrderComparator(1));
      boolean ignoreSpecial = true;
      min[0] = 0;
      max[0] = 0;
      ChartItem chart = (ChartItem)chartItems.get(0);
      // Pie-type groups sum values per level across consecutive pie items; summing stops at the
      // first item of another type.
      if(chart.isPieType())
      {
         boolean stackChart = false;
         int type = chart.chartType;
         // Types 1, 4, 38 and 41 add values as running totals; the other pie types keep separate
         // negative and positive sums.
         if(type==1 ||
            type==4)
            stackChart = true;
         if(!stackChart && (type==38 ||
            type==41))
            stackChart = true;
         if(!stackChart)
         {
            int seriesOrientation = classifySign(chartItems, axis);
            List subChartItems = new ArrayList();
            int cnt = maxLevel(chartItems);
            for(int j=0;j<cnt;j++)
            {
               int posYes = 0, neg = 0;
               double negSum = 0, sum = 0;
               for(int i=0;i<chartItems.size();i++)
               {
                  chart = (ChartItem)chartItems.get(i);
                  if(!chart.isPieType())
                     break;
                  CellModel one =
                     chart.seriesList.get(j);
                  if(one != null)
                  {
                     double value;
                     if(axis.logScale==true)
                        value = one.height;
                     else
                        value = one.width;
                     if(i==0 && j==0)
                     {
                        // The first cell may set one end of the range on its own, depending on
                        // which sign classifySign reports for the whole set.
                        if(seriesOrientation==1)
                           min[0] = value;
                        else if(seriesOrientation==2)
                           max[0] = value;
                     }
                     else if(i==0)
                     {
                        if(seriesOrientation==1 && value<min[0])
                           min[0] = value;
                        else if(seriesOrientation==2 && value>max[0])
                           max[0] = value;
                     }
                     if(value<0)
                     {
                        negSum += value;
                        neg = 1;
                     }
                     if(value>0)
                     {
                        sum += value;
                        posYes = 1;
                     }
                  }
               }
               // A level whose cells are all negative sets the low end from their sum; a level
               // with positive cells sets the high end from theirs.
               if(neg!=0)
               {
                  if(negSum<min[0])
                     min[0] = negSum;
               }
               if(posYes!=0)
               {
                  if(sum>max[0])
                     max[0] = sum;
               }
            }
         }
         else
         {
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double sigmaSum = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  ChartItem item = (ChartItem)chartItems.get(sequenceL);
                  if(!item.isPieType())
                     break;
                  CellModel cellData = item.seriesList.get(ord);
                  if(cellData != null)
                  {
                     double value;
                     if(axis.logScale)
                        value = cellData.height;
                     else
                        value = cellData.width;
                     // Type 4 stacks absolute sizes, so its running total only grows.
                     if(chart.chartType==4)
                        value = Math.abs(value);
                     sigmaSum += value;
                     if(sequenceL==0 && ord==0)
                     {
                        min[0] = sigmaSum;
                        max[0] = sigmaSum;
                     }
                     else
                     {
                        if(sigmaSum<min[0])
                        {
                           min[0] = sigmaSum;
                        }
                        if(sigmaSum>max[0])
                        {
                           max[0] = sigmaSum;
                        }
                     }
                  }
               }
            }
         }
         // On a log axis both ends go through roundValue after the sums are taken, so the rounding
         // acts on totals and never on single cells.
         if(axis.logScale)
         {
            max[0] = ArrayUtils.roundValue(max[0]);
            min[0] = ArrayUtils.roundValue(min[0]);
         }
      }
      else if(chart.isLineType())
      {
         boolean stackChart = false;
         int type = chart.chartType;
         if(type==2 ||
            type==5)
            stackChart = true;
         if(stackChart)
         {
            // Types 2 and 5 give results in whole percent of the level's absolute total; for cells
            // 30, -10 and 60 the total is 100, the running sum ranges from 20 to 80, and the range
            // widens to cover 20..80.
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double denom = 0;
               double small = 0;
               double big = 0;
               double seriesSum = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  ChartItem item = (ChartItem)chartItems.get(sequenceL);
                  if(!item.isLineType())
                     break;
                  CellModel cell = item.seriesList.get(ord);
                  if(cell != null)
                  {
                     double cellvalue = cell.width;
                     if(chart.chartType==5)
                        cellvalue = Math.abs(cellvalue);
                     seriesSum += cellvalue;
                     denom += Math.abs(cellvalue);
                     if(seriesSum<small)
                        small = seriesSum;
                     if(seriesSum>big)
                     {
                        big = seriesSum;
                     }
                  }
               }
               // Levels whose cells are all zero or missing have a zero total and are skipped,
               // which also avoids dividing by zero.
               if(denom!=0)
               {
                  // The cast to int truncates toward zero, so -12.7 percent becomes -12.
                  double scaledSmall = (int)(100*small/denom);
                  if(scaledSmall<min[0])
                     min[0] = scaledSmall;
                  double scaledBig = (int)(100*big/denom);
                  if(scaledBig>max[0])
                     max[0] = scaledBig;
               }
            }
         }
         else
         {
            int latinSum = maxLevel(chartItems);
            for(int ord=0;ord<latinSum;ord++)
            {
               double denom = 0;
               double posTotal = 0;
               double negTotal = 0;
               for(int sequenceL=0;sequenceL<chartItems.size();sequenceL++)
               {
                  chart = (ChartItem)chartItems.get(sequenceL);
                  if(!chart.isLineType())
                     break;
                  CellModel cellData = chart.seriesList.get(ord);
                  if(cellData != null)
                  {
                     double cellValue = cellData.width;
                     denom += Math.abs(cellValue);
                     if(cellValue<0)
                        negTotal += cellValue;
                     if(cellValue>0)
                        posTotal += cellValue;
                  }
               }
               if(denom!=0)
               {
                  // Other line types take negative and positive parts apart against the same
                  // absolute total; cells 30 and -10 give -25 and 75.
                  double scaledneg = (int)(100*negTotal/denom);
                  if(scaledneg<min[0])
                     min[0] = scaledneg;
                  double scaledpos = (int)(100*posTotal/denom);
                  if(scaledpos>max[0])
                     max[0] = scaledpos;
               }
            }
         }
         // Line-type groups always return true; their range is in percent and begins at 0,0.
         ignoreSpecial = true;
      }
      else
      {
         ignoreSpecial = false;
         boolean first = true;
         for(int i=0;i<chartItems.size();i++)
         {
            chart = (ChartItem)chartItems.get(i);
            SliceList series = chart.seriesList;
            for(int j=0;j<series.count();j++)
            {
               // Locked cells are skipped entirely; cells with an error do not affect the range
               // but set the returned flag.
               if(series.get(j)!=null && series.get(j).locked)
                  continue;
               if(series.get(j)!=null && series.get(j).hasError)
                  ignoreSpecial = true;
               else
               {
                  double value;
                  // A missing slot counts as the value 0 and can pull the range toward zero.
                  if(series.get(j)==null)
                     value = 0;
                  else
                     value = series.get(j).width;
                  // The first real value sets both ends, replacing the default 0,0, so an
                  // all-positive series does not have to include zero.
                  if(first)
                  {
                     min[0] = value;
                     max[0] = value;
                     first = false;
                     ignoreSpecial = true;
                  }
                  else
                  {
                     if(value<min[0])
                        min[0] = value;
                     if(value>max[0])
                        max[0] = value;
                  }
               }
            }
         }
      }
      return ignoreSpecial;
   }

   /**
    * Shrinks the plot box in range[0] or grows the node so that there is room for a tick label of
    * size label plus a gap of subtotal; order chooses the horizontal layout over the vertical one.
    */
   public static void placeItem(DiagramNode node,
                                ChartAxis2 eq, IntSize label,
                                int subtotal, IntRect[] range, boolean order)
   {
      IntRect box = range[0];
      int left1 = box.left,
         top1 = box.top,
         width = box.width,
         height = box.height;
      if(order)
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.autoSize;
               // When the root layer is automatic or the node is not selected, the space comes out of
               // the plot box; otherwise the node's own edges grow, and the box keeps its size.
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  if(!node.dragging)
                  {
                     box.left = left1 + label.width + subtotal;
                     box.width = width - (label.width + subtotal);
                  }
                  else
                  {
                     // While dragging, only the part of the label space beyond the content width
                     // is taken; space up to that width is already allowed for.
                     IntSize initial = node.layoutPolicy.clipState;
                     int limit = initial.width;
                     int m = label.width + subtotal;
                     if(m>limit)
                     {
                        box.left = left1 + label.width + subtotal - limit;
                        box.width = width - (m - limit);
                     }
                  }
               }
               else
               {
                  if(!node.dragging)
                  {
                     node.left -= label.width + subtotal;
                     node.right += label.width + subtotal;
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.clipState;
                     int limit = initial.width;
                     int m = label.width + subtotal;
                     if(m>limit)
                     {
                        node.left -= m - limit;
                        node.right += m - limit;
                     }
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.autoSize;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  box.width = width - (label.width + subtotal);
               }
               else
               {
                  node.right += label.width + subtotal;
               }
               break;
            }
            case 3:
            {
               applyChainSpread(eq.getParentAxis(), range,
                                order, label, subtotal);
               break;
            }
         }
         box = range[0];
         // The plot box never drops below a quarter of its width at entry, however large the label
         // is.
         int minWidth = (int)(width*0.25f);
         if(box.width<minWidth)
            box.width = minWidth;
      }
      else
      {
         boolean move = node.dragging;
         // While dragging, unless minorTick is 2, the axis is reset to no tick style with no gap,
         // so the switch below makes no change.
         if(move && eq.minorTick != 2)
         {
            eq.tickStyle = 0;
            eq.tickLabelSkip = 2;
            eq.labelOffset = 2;
            subtotal = 0;
         }
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean locked = node.rootLayer.autoSize;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  box.height = height - (label.height + subtotal);
               }
               else
               {
                  node.bottom += label.height + subtotal;
                  node.layoutPolicy.paintMode.top += label.height + subtotal;
               }
               break;
            }
            case 2:
            {
               boolean locked = node.rootLayer.autoSize;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  box.top = top1 + label.height + subtotal;
                  // While dragging with minorTick 2, another 8 units are set aside beside the
                  // label area.
                  if(move && eq.minorTick==2)
                     box.height = height - (label.height + subtotal + 8);
                  else
                     box.height = height - (label.height + subtotal);
               }
               else
               {
                  node.top -= label.height + subtotal;
                  if(move && eq.minorTick==2)
                     node.bottom += label.height + subtotal + 8;
                  else
                     node.bottom += label.height + subtotal;
               }
               break;
            }
            case 3:
            {
               boolean locked = node.rootLayer.autoSize;
               if(locked ||
                  (!locked &&
                   !node.selected))
               {
                  if(move && eq.minorTick==2)
                     box.height = height - 8;
                  else
                     applyChainSpread(eq.getParentAxis(), range,
                                      order, label, subtotal);
               }
               else
               {
                  if(move && eq.minorTick==2)
                     node.bottom += 8;
                  else
                     applyChainSpread(eq.getParentAxis(), range,
                                      order, label, subtotal);
               }
               break;
            }
         }
         box = range[0];
         int minHeight = (int)(height*0.25f);
         if(box.height<minHeight)
            box.height = minHeight;
      }
      int baseIndex = ArrayUtils.baseIndex;
      box = range[0];
      // Earlier subtractions can make the box negative; both sizes are clamped to zero as the last
      // step.
      if(box.width<0)
         box.width = 0;
      if(box.height<0)
         box.height = 0;
   }

   /**
    * Turns a column index ii, an offset within it and a signed distance into {column, offset
    * within column}; columns are walked with the widths in the owning model's value table.
    */
   public static double[] locateCharOffset(SheetShape area, int ii, double offsetA, double offsetB)
   {
      ValueTable table = area.owner.cell.cells.rowHandler;
      double[] offset = new double[2];
      offset[0] = ii;
      offset[1] = 0;
      double colWidth = offsetA;
      double linePos = offsetB;
      if(colWidth!=0)
      {
         // Only when a starting offset inside column ii is given is that column's width consulted,
         // so the walk begins mid-column instead of at its edge.
         double _wCol = table.getValue(ii);
         if(linePos<0)
         {
            // Moving backwards, the usable span is the smaller of the given offset and the column
            // width, so an offset wider than the column cannot reach past its start.
            linePos = colWidth<_wCol ? colWidth : _wCol;
            linePos += offsetB;
            if(linePos>=0)
            {
               offset[1] = linePos;
               return offset;
            }

            // The distance still runs left of this column, so the walk steps back one column;
            // before column 0 the result clamps to 0,0.
            ii--;
            if(ii<0)
            {
               offset[0] = 0;
               offset[1] = 0;
               return offset;
            }
         }
         else
         {
            if(colWidth<_wCol)
            {
               // rem is the width left in this column to the right of the given offset; a move
               // shorter than rem stays in the column.
               double rem = _wCol-colWidth;
               if(rem>linePos)
               {
                  linePos = linePos+(_wCol-rem);
                  offset[1] = linePos;
                  return offset;
               }

               // A move longer than rem uses up the rest of this column, and the leftover
               // continues from the start of the next one.
               linePos = linePos-rem;
            }
            ii++;
         }
         // After any step past a column edge the in-column offset is reset, so the code below
         // counts only whole-column moves from a column start.
         colWidth = 0;
      }
      if(linePos==0)
      {
         offset[0] = ii;
         offset[1] = colWidth;
         return offset;
      }
      else if(linePos<0)
      {
         int quot;
         // A negative distance is rounded away from zero, so quot is the whole-column step and
         // quot-linePos is the fractional overshoot; for linePos -2.5, quot is -3 and the
         // overshoot is 0.5.
         quot = -(int)Math.ceil(-linePos);
         int[] addr = new int[3];
         addr[0] = ii;
         addr[1] = 0;
         addr[2] = quot;
         area.owner.cell.cells.rowHandler.loadValues(addr);
         offset[0] = addr[0];
         // The overshoot is subtracted from the normalized position, so the result lands inside
         // the column reached by the whole-column step.
         offset[1] = addr[1]-(quot-linePos);
      }
      else
      {
         int quot;
         // A positive distance is rounded up; for linePos 2.5, quot is 3 and 0.5 is taken back off
         // the normalized position.
         quot = (int)Math.ceil(linePos);
         int[] addr = new int[3];
         addr[0] = ii;
         addr[1] = 0;
         addr[2] = quot;
         area.owner.cell.cells.rowHandler.loadValues(addr);
         if(addr[0]>16383)
         {
            // Column indexes are capped at 16383, so a positive offset never resolves past that
            // column even when normalization runs further.
            addr[0] = 16383;
         }
         // A positive offset that lands exactly on a column boundary (no remainder in addr[2])
         // moves to the start of the next column with offset 0, instead of reporting the full
         // width of the current one.
         if(addr[2]==0 && linePos==quot)
         {
            offset[0] = addr[0]+1;
            offset[1] = 0;
         }
         else
         {
            offset[0] = addr[0];
            offset[1] = addr[1]-(quot-linePos);
         }
      }
      return offset;
   }

   /**
    * Reserves room for the axis title (wit) and the labels in the same way as placeItem; when the
    * node itself grows, label room is added only if the label layout has no ticks or no steps.
    */
   public static void applyMargins(DiagramNode node, ChartAxis2 eq,
                                   IntSize wit, IntSize label,
                                   IntRect[] range, boolean order)
   {
      if(order)
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.autoSize;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.height -= wit.height;
                  bound.height -= label.height;
               }
               else
               {
                  IntRect content = node.layoutPolicy.paintMode;
                  content.top += wit.height + label.height;
                  node.bottom += wit.height;
                  if(eq.labelPosition==0)
                  {
                     node.bottom += label.height;
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.autoSize;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.top += wit.height+label.height;
                  bound.height -= wit.height+label.height;
               }
               else
               {
                  node.bottom += wit.height;
                  node.top -= wit.height+label.height;
                  if(eq.labelPosition==0)
                  {
                     node.bottom += label.height;
                  }
               }
               break;
            }
            case 3:
            {
               boolean move = node.rootLayer.autoSize;
               if((move ||
                  (!move &&
                   !node.selected)) && node.dragging)
               {
                  IntRect bound = range[0];
                  // For tick style 3 in the horizontal layout, the only change is a fixed 5-unit
                  // cut while dragging an unselected or locked node.
                  bound.height -= 5;
               }
               break;
            }
         }
      }
      else
      {
         switch(eq.tickStyle)
         {
            case 1:
            {
               boolean move = node.rootLayer.autoSize;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  if(!node.dragging)
                  {
                     IntRect bound = range[0];
                     bound.left += wit.width + label.width;
                     bound.width -= wit.width + label.width;
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.clipState;
                     int limit = initial.width;
                     int m = wit.width + label.width;
                     if(m>limit)
                     {
                        IntRect bound = range[0];
                        bound.left += wit.width + label.width - limit;
                        bound.width -= m - limit;
                     }
                  }
               }
               else
               {
                  if(!node.dragging)
                  {
                     node.left -= wit.width;
                     node.right += wit.width;
                     if(eq.labelPosition==0)
                     {
                        node.left -= label.width;
                        node.right += label.width;
                     }
                  }
                  else
                  {
                     IntSize initial = node.layoutPolicy.clipState;
                     int limit = initial.width;
                     int m = wit.width;
                     if(eq.labelPosition==0)
                     {
                        m += label.width;
                     }
                     if(m>limit)
                     {
                        node.left -= m-limit;
                        node.right += m-limit;
                     }
                  }
               }
               break;
            }
            case 2:
            {
               boolean move = node.rootLayer.autoSize;
               if(move ||
                  (!move &&
                   !node.selected))
               {
                  IntRect bound = range[0];
                  bound.width -= wit.width;
                  bound.width -= label.width;
               }
               else
               {
                  node.right += wit.width;
                  if(eq.labelPosition==0)
                  {
                     node.right += label.width;
                  }
               }
               break;
            }
            case 3:
            {
               break;
            }
         }
      }
      int baseIndex = ArrayUtils.baseIndex;
      IntRect bound = range[0];
      if(bound.width<0)
         bound.width = 0;
      if(bound.height<0)
         bound.height = 0;
   }

   /**
    * Range from each visible cell's startX, widened by the largest offset and value among series
    * with visible labels; fixed axis bounds replace the computed ends.
    */
   public static boolean computeExtents(ArrayList chartItems, double[] min, double[] max,
                                        ChartAxis2 axis)
   {
      min[0] = 0;
      max[0] = 0;
      boolean first = true;
      for(int i=0;i<chartItems.size();i++)
      {
         ChartItem chart = (ChartItem)chartItems.get(i);
         SliceList series = chart.seriesList;
         double localMin = 0;
         double localMax = 0;
         boolean lmfirst = true;
         for(int j=0;j<series.count();j++)
         {
            if(series.get(j)==null)
               continue;
            if(series.get(j).hidden)
               continue;
            double bwLow = series.get(j).startX;
            if(lmfirst)
            {
               localMin = bwLow;
               localMax = bwLow;
               lmfirst = false;
            }
            if(bwLow<localMin)
               localMin = bwLow;
            if(bwLow>localMax)
               localMax = bwLow;
         }
         double belowTop = 0;
         double aboveBase = 0;
         for(int j=0;j<chart.plotArea.count();j++)
         {
            ChartSeries ser = chart.plotArea.getChart(j);
            if(!ser.line.isEnabled())
               continue;
            if(ser.maxOffset>belowTop)
               belowTop = ser.maxOffset;
            if(ser.minOffset>aboveBase)
               aboveBase = ser.minOffset;
         }
         // aboveBase widens the low end and belowTop the high end, so visible labels fit inside
         // the range.
         localMin -= aboveBase;
         localMax += belowTop;
         if(first)
         {
            min[0] = localMin;
            max[0] = localMax;
            first = false;
         }
         if(localMin<min[0])
            min[0] = localMin;
         if(localMax>max[0])
            max[0] = localMax;
      }
      // A manual minimum or maximum overrides the data range, rounded on a log axis as in
      // computeRange.
      if(!axis.autoCross)
         min[0] = axis.logScale==true ?
            ArrayUtils.roundValue(axis.crossAt) : axis.crossAt;
      if(!axis.autoMax)
         max[0] = axis.logScale==true ?
            ArrayUtils.roundValue(axis.maxValue) : axis.maxValue;
      // true only while every series holds nothing but cells with font size 3
      first = true;
      // A chart with no cells leaves the flag unchanged, so an empty list returns true.
      for(Iterator dels = chartItems.iterator();
          dels.hasNext(); )
      {
         ChartItem chart = (ChartItem)dels.next();
         SliceList series = chart.seriesList;
         for(Iterator ser = series.iterator();
             ser.hasNext(); )
         {
            CellModel cn = (CellModel)ser.next();
            if(cn.fontSize==3)
               continue;
            first = false;
            break;
         }
      }
      return first;
   }

    public static void adjustBounds(DiagramNode node, ChartAxis2 axis, IntSize labelSize, IntRect[] bounds, boolean horizontal) {
        int tickStyle = axis.tickStyle;
        if (horizontal) {
            switch (tickStyle) {
                case 1:
                    if (node.rootLayer.autoSize || (!node.rootLayer.autoSize && !node.selected)) {
                        // Automatic roots, and unselected nodes, shrink the plot rectangle to make
                        // room for labels. Selected nodes of manual roots grow the node instead
                        // and leave bounds untouched.
                        bounds[0].height = bounds[0].height - labelSize.height;
                        break;
                    } else {
                        node.bottom += labelSize.height;
                        break;
                    }
                case 2:
                    if (node.rootLayer.autoSize || (!node.rootLayer.autoSize && !node.selected)) {
                        bounds[0].top = bounds[0].top + labelSize.height;
                        bounds[0].height = bounds[0].height - labelSize.height;
                        break;
                    } else {
                        node.top -= labelSize.height;
                        node.bottom += labelSize.height;
                        break;
                    }
                case 3:
                    if (node.rootLayer.autoSize || (!node.rootLayer.autoSize && !node.selected)) {
                        if (node.dragging) {
                            // Dragging takes off a fixed 5 instead of the label height.
                            bounds[0].height = bounds[0].height - 5;
                            break;
                        }
                    }
                    break;
            }
        } else {
            switch (tickStyle) {
                case 1:
                    if (node.dragging) {
                        // While dragging, only the amount by which the label is wider than the
                        // policy size is taken off. If the label is not wider, bounds stay as they
                        // are.
                        IntSize original = node.layoutPolicy.clipState;
                        if (labelSize.width > original.width) {
                            bounds[0].left = (labelSize.width - original.width) + bounds[0].left;
                            bounds[0].width = bounds[0].width - (labelSize.width - original.width);
                            break;
                        }
                    } else {
                        bounds[0].left = bounds[0].left + labelSize.width;
                        bounds[0].width = bounds[0].width - labelSize.width;
                        break;
                    }
                    break;
                case 2:
                    bounds[0].width = bounds[0].width - labelSize.width;
                    break;
            }
        }
        // Subtracting label sizes can drive the size negative, so width and height are clamped at
        // zero.
        if (bounds[0].width < 0) {
            bounds[0].width = 0;
        }
        if (bounds[0].height < 0) {
            bounds[0].height = 0;
        }
    }

    public static String assignSeriesAxes(DiagramNode node) {
        BaseList items = node.children;
        ItemGroup series1 = new ItemGroup(node);
        ItemGroup series2 = new ItemGroup(node);
        for (ChartItem item : (Iterable<ChartItem>) items) {
            // Items with exactly one line go to the first group; every other count, including
            // zero, goes to the second.
            if (item.getLineCount() == 1) {
                series1.registerItem(item);
            } else {
                series2.registerItem(item);
            }
        }
        // With no first-group items, the method returns this message before any type codes are
        // rewritten.
        if (series1.size() == 0) return "Plot series are all on " + "secondary axis. Must set one or more of Plot series" + " on primary" + " axis!";
        for (ChartItem item : (Iterable<ChartItem>) items) {
            // typeCode is reset from chartType each time, so running this again gives the same
            // result.
            item.typeCode = item.chartType;
            // Collapse chart type variants onto their base type code
            switch (item.typeCode) {
                case 0:
                case 37:
                case 40:
                    item.typeCode = 14;
                    break;
                case 1:
                case 38:
                case 41:
                    item.typeCode = 15;
                    break;
                case 2:
                case 39:
                case 42:
                    item.typeCode = 16;
                    break;
                case 13:
                    item.typeCode = 12;
                    break;
                case 36:
                case 48:
                    item.typeCode = 35;
                    break;
                case 45:
                case 46:
                case 47:
                case 49:
                    item.typeCode = 44;
                    break;
                case 58:
                    item.typeCode = 57;
                    break;
                case 61:
                case 62:
                case 63:
                case 64:
                    item.typeCode = 60;
                    break;
                default:
                    break;
            }
        }
        new ChartItem(node, null, 14);
        String errStr = "";
        if (series2.size() > 0) {
            series2.getItem(0);
        } else {
            // With no second-group items, the side and header titles are turned off and their
            // label text is emptied.
            node.sidePort.hasTitle = false;
            node.sidePort.labels.label = "";
            node.headerPort.hasTitle = false;
            node.headerPort.labels.label = "";
        }
        // If the method gets this far, it always returns the empty string.
        return errStr;
    }

    public static void clearOverlapFlags(DiagramNode node, boolean primaryHasSeries, boolean secondaryHasSeries) {
        if (node.sidePort.hasTitle) {
            ChartAxis2 title1 = node.sidePort;
            int decNb = title1.decimals;
            // The side title is dropped when it duplicates the left title, or the right title,
            // under the matching series condition with equal decimals. A labelPosition of 3 on the
            // right or header keeps it in the first case.
            if (((node.leftPort.hasTitle &&
                    (primaryHasSeries == secondaryHasSeries)) &&
                    (node.leftPort.decimals == decNb)) &&
                    (((node.rightPort.labelPosition != 3) &&
                            (node.headerPort.labelPosition != 3)))) {
                node.sidePort.hasTitle = false;
            } else if ((node.rightPort.hasTitle &&
                    ((primaryHasSeries != secondaryHasSeries) &&
                            (node.rightPort.decimals == decNb)))) {
                node.sidePort.hasTitle = false;
            }
        }
        if (node.headerPort.hasTitle) {
            ChartAxis2 title2 = node.headerPort;
            int decNb = title2.decimals;
            // The header title follows the same rule as the side title, with left and right
            // swapped.
            if ((((node.rightPort.hasTitle &&
                    (primaryHasSeries == secondaryHasSeries)) &&
                    (node.rightPort.decimals == decNb)) &&
                    (((node.leftPort.labelPosition != 3) &&
                            (node.sidePort.labelPosition != 3)))) ||
                    ((node.leftPort.hasTitle &&
                            ((primaryHasSeries != secondaryHasSeries) &&
                                    (node.leftPort.decimals == decNb))))) {
                node.headerPort.hasTitle = false;
            }
        }
    }

    public static void fillTickValues(ChartAxis2 axis, int logBase, double step, double originMin, double originMax, ArrayList target) {
        // The target is cleared first, so it holds only the ticks from this call.
        target.clear();
        if (logBase == 1) {
            double startVal = originMax;
            // This walks down from originMax in steps of step. The gap test lets the loop add one
            // more value just below originMin, so the last tick can reach past the range. While
            // autoCross is off, values below the raw cross point are replaced by that point.
            while (startVal >= originMin || originMin - startVal < step) {
                addAndGetIndex(!axis.autoCross && startVal < axis.getRawCrossAt() ? axis.getRawCrossAt() : startVal, target);
                startVal -= step;
            }
        } else if (logBase == 2) {
            // This walks up from originMin, clamping values above the raw maximum while autoMax is
            // off. The list is then reversed so it runs from high to low, like the first branch.
            while (originMin <= originMax || originMin < originMax + step) {
                addAndGetIndex(!axis.autoMax && originMin > axis.getRawMaxValue() ? axis.getRawMaxValue() : originMin, target);
                originMin += step;
            }
            Collections.reverse(target);
        } else {
            // This branch builds ticks outward from zero in both directions. The positive side is
            // built first and reversed, then the negative values are appended, so the list runs
            // from high to low with zero included.
            double startVal = 0;
            while (startVal <= originMax || startVal - originMax < step) {
                addAndGetIndex(!axis.autoMax && startVal > axis.getRawMaxValue() ? axis.getRawMaxValue() : startVal, target);
                startVal += step;
            }
            Collections.reverse(target);
            startVal = 0;
            // The loop stops at the first step below originMin whose gap is at least step, so it
            // always ends for a positive step.
            for (; ; ) {
                startVal -= step;
                if (startVal >= originMin || originMin - startVal < step) {
                    addAndGetIndex(!axis.autoCross && startVal < axis.getRawCrossAt() ? axis.getRawCrossAt() : startVal, target);
                } else {
                    break;
                }
            }
        }
    }

    public static void computeAngle(Paint2 textStyle, FloatPoint offset, FloatPoint end, FloatPoint origin, Counters cuttee, double[] result, int[] status) {
        double dX = offset.xCoord - end.xCoord;
        double dY = offset.yCoord - end.yCoord;
        float limitVal = 0;
        if (cuttee instanceof Extent) {
            Extent e = (Extent) cuttee;
            // For an Extent the limit is twice its height plus the stroke width; for a RangePair
            // it is the stroke width alone; otherwise it is zero.
            limitVal = (e.height * 2) + textStyle.style.width;
        } else if (cuttee instanceof RangePair) {
            limitVal = textStyle.style.width;
        }
        // When offset and end coincide, the angle comes from where end lies relative to origin,
        // and status 3 is set. If end shares neither coordinate with origin, result[0] keeps its
        // previous value.
        if (0 == dX && 0 == dY) {
            if (end.xCoord == origin.xCoord && end.yCoord < origin.yCoord) {
                result[0] = -Math.PI / 2;
            } else if (end.xCoord == origin.xCoord && end.yCoord > origin.yCoord) {
                result[0] = Math.PI / 2;
            } else if (end.yCoord == origin.yCoord && end.xCoord < origin.xCoord) {
                result[0] = 0;
            } else if (end.yCoord == origin.yCoord && end.xCoord > origin.xCoord) {
                result[0] = 0;
            }
            status[0] = 3;
            return;
        }
        if (0 == dX && 0 != dY) {
            // A vertical offset shorter than the limit uses asin against the limit, which keeps
            // the ratio inside the range of -1 to 1.
            if (Math.abs(dY) < limitVal) {
                double alpha = Math.asin(dY / limitVal);
                result[0] = alpha;
                status[0] = 1;
                return;
            }
        }
        if (0 == dY) {
            // A horizontal offset shorter than the limit uses acos in the same way, with status 2.
            if (Math.abs(dX) < limitVal) {
                double alpha = Math.acos(dX / limitVal);
                result[0] = alpha;
                status[0] = 2;
                return;
            }
        }
        // In the general case status is not written, so callers see whatever status[0] held
        // before.
        double alpha = Math.atan2(dY, dX);
        result[0] = alpha;
    }

    public static void computeOrientation(ChartAxis2 axis) {
        // decimals values 1 and 2 give line width 0 or 1, and values 0 and 3 give 3 or 2,
        // depending on autoScale. Any other value leaves lineWidthPt unchanged.
        int axisFunction = axis.decimals;
        if (axisFunction == 1) {
            if (axis.autoScale) {
                axis.lineWidthPt = 0;
            } else {
                axis.lineWidthPt = 1;
            }
        }
        if (axisFunction == 2) {
            if (axis.autoScale) {
                axis.lineWidthPt = 0;
            } else {
                axis.lineWidthPt = 1;
            }
        }
        if (axisFunction == 0) {
            if (axis.autoScale) {
                axis.lineWidthPt = 3;
            } else {
                axis.lineWidthPt = 2;
            }
        }
        if (axisFunction == 3) {
            if (axis.autoScale) {
                axis.lineWidthPt = 3;
            } else {
                axis.lineWidthPt = 2;
            }
        }
    }

    public static void applyLabelRotation(ChartAxis2 axis, boolean horizontal) {
        int orientation = axis.axisType;
        // Orientations 1 and 3 swap which direction gets the rotated title. Only a visible title
        // is rotated, and it is never reset from here.
        boolean transpose = orientation == 1 || orientation == 3;
        if ((transpose ? !horizontal : horizontal) && axis.titleObj.visible) {
            axis.titleObj.setAngle(90);
        }
    }

    // Four rounds of MD5 block compression over the 16 words in values
    public static void transformBlock(ShapeBounds2 pEnhancedHistoryCheckBitMask) {
        // The four state words come from top, right, bottom and width, in that order, and are
        // written back to the same fields at the end; values must hold at least 16 ints.
        int block0 = pEnhancedHistoryCheckBitMask.top;
        int block1 = pEnhancedHistoryCheckBitMask.right;
        int block2 = pEnhancedHistoryCheckBitMask.bottom;
        int block3 = pEnhancedHistoryCheckBitMask.width;
        int[] values = pEnhancedHistoryCheckBitMask.values;
        // Each step adds a message word and a 32-bit round constant to a mixing function of the
        // other three words. The casts to int keep only the low 32 bits, so unsigned wraparound
        // matches plain int overflow.
        block0 = BitMath.rotateAdd(block0, (int) (values[0] + 3614090360L + ((block2 ^ block3) & block1 ^ block3)), 7, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[1] + 3905402710L + ((block1 ^ block2) & block0 ^ block2)), 12, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[2] + 606105819L + ((block0 ^ block1) & block3 ^ block1)), 17, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[3] + 3250441966L + ((block3 ^ block0) & block2 ^ block0)), 22, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[4] + 4118548399L + ((block2 ^ block3) & block1 ^ block3)), 7, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[5] + 1200080426L + ((block1 ^ block2) & block0 ^ block2)), 12, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[6] + 2821735955L + ((block0 ^ block1) & block3 ^ block1)), 17, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[7] + 4249261313L + ((block3 ^ block0) & block2 ^ block0)), 22, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[8] + 1770035416L + ((block2 ^ block3) & block1 ^ block3)), 7, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[9] + 2336552879L + ((block1 ^ block2) & block0 ^ block2)), 12, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[10] + 4294925233L + ((block0 ^ block1) & block3 ^ block1)), 17, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[11] + 2304563134L + ((block3 ^ block0) & block2 ^ block0)), 22, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[12] + 1804603682L + ((block2 ^ block3) & block1 ^ block3)), 7, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[13] + 4254626195L + ((block1 ^ block2) & block0 ^ block2)), 12, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[14] + 2792965006L + ((block0 ^ block1) & block3 ^ block1)), 17, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[15] + 1236535329L + ((block3 ^ block0) & block2 ^ block0)), 22, block2);
        // From here on, message words are taken in a permuted order with shift amounts 5, 9, 14
        // and 20. The order of these assignments must not change, because each step reads words
        // updated by the steps before it.
        block0 = BitMath.rotateAdd(block0, (int) (values[1] + 4129170786L + ((block1 ^ block2) & block3 ^ block2)), 5, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[6] + 3225465664L + ((block0 ^ block1) & block2 ^ block1)), 9, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[11] + 643717713L + ((block3 ^ block0) & block1 ^ block0)), 14, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[0] + 3921069994L + ((block2 ^ block3) & block0 ^ block3)), 20, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[5] + 3593408605L + ((block1 ^ block2) & block3 ^ block2)), 5, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[10] + 38016083L + ((block0 ^ block1) & block2 ^ block1)), 9, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[15] + 3634488961L + ((block3 ^ block0) & block1 ^ block0)), 14, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[4] + 3889429448L + ((block2 ^ block3) & block0 ^ block3)), 20, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[9] + 568446438L + ((block1 ^ block2) & block3 ^ block2)), 5, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[14] + 3275163606L + ((block0 ^ block1) & block2 ^ block1)), 9, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[3] + 4107603335L + ((block3 ^ block0) & block1 ^ block0)), 14, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[8] + 1163531501L + ((block2 ^ block3) & block0 ^ block3)), 20, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[13] + 2850285829L + ((block1 ^ block2) & block3 ^ block2)), 5, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[2] + 4243563512L + ((block0 ^ block1) & block2 ^ block1)), 9, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[7] + 1735328473L + ((block3 ^ block0) & block1 ^ block0)), 14, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[12] + 2368359562L + ((block2 ^ block3) & block0 ^ block3)), 20, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[5] + 4294588738L + (block1 ^ block2 ^ block3)), 4, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[8] + 2272392833L + (block0 ^ block1 ^ block2)), 11, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[11] + 1839030562L + (block3 ^ block0 ^ block1)), 16, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[14] + 4259657740L + (block2 ^ block3 ^ block0)), 23, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[1] + 2763975236L + (block1 ^ block2 ^ block3)), 4, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[4] + 1272893353L + (block0 ^ block1 ^ block2)), 11, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[7] + 4139469664L + (block3 ^ block0 ^ block1)), 16, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[10] + 3200236656L + (block2 ^ block3 ^ block0)), 23, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[13] + 681279174L + (block1 ^ block2 ^ block3)), 4, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[0] + 3936430074L + (block0 ^ block1 ^ block2)), 11, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[3] + 3572445317L + (block3 ^ block0 ^ block1)), 16, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[6] + 76029189L + (block2 ^ block3 ^ block0)), 23, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[9] + 3654602809L + (block1 ^ block2 ^ block3)), 4, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[12] + 3873151461L + (block0 ^ block1 ^ block2)), 11, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[15] + 530742520L + (block3 ^ block0 ^ block1)), 16, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[2] + 3299628645L + (block2 ^ block3 ^ block0)), 23, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[0] + 4096336452L + ((~block3 | block1) ^ block2)), 6, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[7] + 1126891415L + ((~block2 | block0) ^ block1)), 10, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[14] + 2878612391L + ((~block1 | block3) ^ block0)), 15, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[5] + 4237533241L + ((~block0 | block2) ^ block3)), 21, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[12] + 1700485571L + ((~block3 | block1) ^ block2)), 6, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[3] + 2399980690L + ((~block2 | block0) ^ block1)), 10, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[10] + 4293915773L + ((~block1 | block3) ^ block0)), 15, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[1] + 2240044497L + ((~block0 | block2) ^ block3)), 21, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[8] + 1873313359L + ((~block3 | block1) ^ block2)), 6, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[15] + 4264355552L + ((~block2 | block0) ^ block1)), 10, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[6] + 2734768916L + ((~block1 | block3) ^ block0)), 15, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[13] + 1309151649L + ((~block0 | block2) ^ block3)), 21, block2);
        block0 = BitMath.rotateAdd(block0, (int) (values[4] + 4149444226L + ((~block3 | block1) ^ block2)), 6, block1);
        block3 = BitMath.rotateAdd(block3, (int) (values[11] + 3174756917L + ((~block2 | block0) ^ block1)), 10, block0);
        block2 = BitMath.rotateAdd(block2, (int) (values[2] + 718787259L + ((~block1 | block3) ^ block0)), 15, block3);
        block1 = BitMath.rotateAdd(block1, (int) (values[9] + 3951481745L + ((~block0 | block2) ^ block3)), 21, block2);
        // The results are added back onto the incoming state rather than replacing it, so calling
        // this again on the next 16 words chains from the updated four fields.
        pEnhancedHistoryCheckBitMask.top += block0;
        pEnhancedHistoryCheckBitMask.right += block1;
        pEnhancedHistoryCheckBitMask.bottom += block2;
        pEnhancedHistoryCheckBitMask.width += block3;
    }

    public static ArrayList buildSampleList(byte[] c2LEchart) {
        // Bytes 10 and 11 are read as one little-endian unsigned 16-bit value, so the input must
        // be at least 12 bytes long.
        int channels = (c2LEchart[11] & 0xff) << 8 |
                (c2LEchart[10] & 0xff);
        int rate = 48000;
        // This is the value times 1e9 divided by the fixed 48000 rate. For example, 312 gives 312
        // * 1000000000 / 48000 = 6500000. The long literal keeps the multiply from overflowing
        // int.
        long timestampDiff = channels * 1000000000L / rate;
        // The result always has three entries: the input array itself, then the computed
        // difference, then a fixed 80000000.
        ArrayList<byte[]> arrays = new ArrayList<>(3);
        arrays.add(c2LEchart);
        // The two extra entries are 8-byte longs in the platform's native byte order, so their
        // byte layout differs between little- and big-endian hosts.
        arrays.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(timestampDiff).array());
        arrays.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array());
        return arrays;
    }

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
			} else if (!asNumber || !DoubleFormatter.isValidFloatFormat(str)) {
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
		int position = diagram.axisType;
		if (position == 1 || position == 3 ? !vertical : vertical) {
			IntRect a = diagram.labels.model.bounds;
			IntRect b = d.rootLayer.bounds;
			a.top = androidx.appcompat.widget.a_2.h(b.getBottom(), a.getBottom(), 2, b.top);
		} else {
			IntRect a2 = diagram.labels.model.bounds;
			IntRect b2 = d.rootLayer.bounds;
			a2.left = androidx.appcompat.widget.a_2.h(b2.getRight(), a2.getRight(), 2, b2.left);
		}
	}

	/**
	 * Colours each layer and then each of its cells from the diagram palette. The secondary
	 * palette, chosen by markerVisible, uses the series index directly. The primary palette is
	 * shifted by 8: series 2 takes indexToColor(10).
	 */
	public static void assignCellStyles(DiagramNode diagram) {
        ItemGroup layers = diagram.children;
        for (int i = 0; i < layers.size(); i++) {
            ChartItem layer = layers.getItem(i);
            int seriesIndex = layer.seriesIndex;
            int chartType = layer.chartType;
            boolean drawOutlineFlag = GridLayoutUtils.hasMarker(layer.chartType);
            app.render.Color2 baseColor = diagram.getMatrix(layer.markerVisible).indexToColor(seriesIndex);
            boolean secondary = layer.markerVisible;
            int alternateIndex = secondary ? seriesIndex : seriesIndex + 8;
            app.render.Color2 alternateColor = diagram.getMatrix(secondary).indexToColor(alternateIndex);
            // The base colour is set on the trend lines before the styles below, which use the
            // alternate colour.
            layer.trendLines.setPrimaryState(baseColor);

            if (layer.markerVisible) {
                Line lineStyle = layer.barFormat;
                // The fill takes the alternate colour only when fillMode is 1, or automatic with
                // fillMode not 0, and the chart type is in the listed set. The non-marker branch
                // checks a longer set.
                if ((lineStyle.fillMode == 1 || (lineStyle.automatic && lineStyle.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                    lineStyle.setColor(alternateColor);
                }
                if (drawOutlineFlag) {
                    if (layer.axisFormat.getShape() != 1) {
                        layer.axisFormat.line.setColor(app.render.Color2.black());
                        layer.axisFormat.fill.setPrimaryState(alternateColor);
                    }
                    layer.axisFormat.styleIndex = 3;
                }
            } else {
                Line lineStyle2 = layer.barFormat;
                if ((lineStyle2.fillMode == 1 || (lineStyle2.automatic && lineStyle2.fillMode != 0)) && (chartType == 37 || chartType == 39 || chartType == 42 || chartType == 38 || chartType == 41 || chartType == 40 || chartType == 60 || chartType == 61 || chartType == 62 || chartType == 63 || chartType == 64 || chartType == 57 || chartType == 58)) {
                    lineStyle2.setColor(alternateColor);
                }
                if (drawOutlineFlag) {
                    if (layer.axisFormat.getShape() == 0) {
                        layer.axisFormat.line.setColor(alternateColor);
                        // The palette position repeats every 9 series. Positions 3, 4, 6, 7 and 8
                        // get an empty fill, so series 12 (12 % 9 = 3) is outlined only.
                        int idx = seriesIndex % 9;
                        if (idx == 3 || idx == 4 || idx == 6 || idx == 7 || idx == 8) {
                            layer.axisFormat.fill.setPrimaryState(new app.render.Color2());
                        } else {
                            layer.axisFormat.fill.setPrimaryState(alternateColor);
                        }
                    } else if (layer.axisFormat.getShape() != 1) {
                        layer.axisFormat.line.setColor(alternateColor);
                        // These outline types also get an empty fill in place of the alternate
                        // colour.
                        if (layer.axisFormat.getShape() == 5 || layer.axisFormat.getShape() == 6 || layer.axisFormat.getShape() == 8 || layer.axisFormat.getShape() == 9 || layer.axisFormat.getShape() == 10) {
                            layer.axisFormat.fill.setPrimaryState(new app.render.Color2());
                        } else {
                            layer.axisFormat.fill.setPrimaryState(alternateColor);
                        }
                    }
                    if (layer.axisFormat.getShape() == 0) {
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
							app.render.Color2 defaultColor = diagram.getMatrix(layer.markerVisible).indexToColor(j);
							boolean cellSecondary = layer.markerVisible;
							int altIndex = cellSecondary ? j : j + 8;
							app.render.Color2 cSL = diagram.getMatrix(cellSecondary).indexToColor(altIndex);
                            cell.paint.setPrimaryState(defaultColor);
							if (layer.markerVisible) {
                                Line style3 = cell.layout;
                                if ((style3.fillMode == 1 || (style3.automatic && style3.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                                    style3.setColor(cSL);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(cSL);
                                        cell.cellStyle.fill.setPrimaryState(app.render.Color2.black());
                                    }
                                    cell.cellStyle.styleIndex = 3;
								}
                            } else {
                                Line style4 = cell.layout;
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
                                            cell.cellStyle.fill.setPrimaryState(new app.render.Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(cSL);
                                        }
                                    } else if (cell.cellStyle.type() != 1) {
                                        // For outline types other than 0 and 1, the series'
                                        // alternate colour is used here, not the cell's own
                                        // colour.
                                        cell.cellStyle.line.setColor(alternateColor);
                                        if (cell.cellStyle.type() == 5 || cell.cellStyle.type() == 6 || cell.cellStyle.type() == 8 || cell.cellStyle.type() == 9 || cell.cellStyle.type() == 10) {
                                            cell.cellStyle.fill.setPrimaryState(new app.render.Color2());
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
                                Line style5 = cell.layout;
                                if ((style5.fillMode == 1 || (style5.automatic && style5.fillMode != 0)) && (chartType == 37 || chartType == 38 || chartType == 39 || chartType == 62 || chartType == 64 || chartType == 57)) {
                                    style5.setColor(alternateColor);
                                }
                                if (drawOutlineFlag) {
                                    if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(app.render.Color2.black());
                                        cell.cellStyle.fill.setPrimaryState(alternateColor);
                                    }
                                    cell.cellStyle.styleIndex = 3;
                                }
                            } else {
                                Line style6 = cell.layout;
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
                                            cell.cellStyle.fill.setPrimaryState(new app.render.Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(alternateColor);
                                        }
                                    } else if (cell.cellStyle.type() != 1) {
                                        cell.cellStyle.line.setColor(alternateColor);
                                        if (cell.cellStyle.type() == 5 || cell.cellStyle.type() == 6 || cell.cellStyle.type() == 8 || cell.cellStyle.type() == 9 || cell.cellStyle.type() == 10) {
                                            cell.cellStyle.fill.setPrimaryState(new app.render.Color2());
                                        } else {
                                            cell.cellStyle.fill.setPrimaryState(alternateColor);
                                        }
                                    }
                                    if (cell.cellStyle.type() == 0) {
                                        cell.cellStyle.styleIndex = GridLayoutUtils.resolveSpan(layer, seriesIndex);
                                    }
                                }
                                // Carry the paint's image over to the fill when the fill has none
                                if (cell.paint.listener.properties != null && cell.cellStyle.fill.listener.properties == null) {
                                    cell.cellStyle.styleIndex = 11;
                                    cell.cellStyle.fill.mode = 4;
                                    cell.cellStyle.fill.listener.properties = cell.paint.listener.properties;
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

        ValueTable layout = sheetShape.owner.cell.cells.rowHandler;
        int startEdge = layout.getValue(start);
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
        double endEdge = layout.getValue(end);
        // maxPos is capped at the start edge of the last slot and is then added as an absolute
        // value.
        if (maxPos > endEdge) maxPos = endEdge;
        if (start == end) {
            return ret + maxPos;
        }
        boolean rotated = sheetShape.rotated;
        // Rotated shapes round the exact extent of the inner slots to an int; others use the plain
        // extent.
        return (rotated ? (double) ArrayUtils.roundToInt(layout.getRawValue(start, end - 1)) : layout.getRawValue(start, end - 1)) + ret + maxPos;
    }

    /** Enlarges the step to the next round value (factor 2 after a leading 1 or 5, else 2.5). */
    static public void roundStepUp(final double[] step) {
        final char decimal = ConversionUtils.toChar(LocaleTag.defaults.format.decimalSeparator);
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
        // Below 1 the zeros and the invariant decimal separator that formatDouble writes are
        // skipped to find the first significant digit.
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
        final double v0 = axis.logScale ? ArrayUtils.toLog(axis.crossAt) : axis.crossAt;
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
		double labelHeight = axis.getTickObj().getMetrics().getLineHeight();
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
            if (axis.enabled || diagram.dragging) slotCount++;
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
                final double v0 = axis.logScale ? ArrayUtils.toLog(axis.crossAt) : axis.crossAt;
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
            final int mnIYAh = (int) axis.minimum;
            int slotCount;
            if (axis.enabled == false && diagram.dragging == false) {
                slotCount = DateUtils.unitsBetween(minI, mxIYAh,
                                mnIYAh, diagram.active);
                // A count of 0 is raised to 1 only on this branch.
                if (slotCount == 0) slotCount = 1;
            } else {
                mxIYAh = DateUtils.addUnits(diagram.active, minI, minI, 1, mxIYAh);
                slotCount = DateUtils.unitsBetween(minI, mxIYAh,
                                mnIYAh, axis.sheet.active);
            }
            int crossIndex = DateUtils.toUnitIndex(minI, (int) axis.minimum, diagram.active);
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
                gapSize = ListUtil.scaleFromEnd(DateUtils.unitsBetween(minI, mxIYAh,
                                                mnIYAh, axis.sheet.active), slotCount,
                                dimension, defaultPos + dimension);
            else
                gapSize = androidx.appcompat.widget.a_2.g(DateUtils.unitsBetween(minI,
                                                mxIYAh, mnIYAh, axis.sheet.active),
                                slotCount, dimension, defaultPos);
        }

        return gapSize ;
    }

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
					outMin[0] = min - margin / 2.0;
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
				dataMin[0] = outMin[0] = axis.minimum;
			} else {
				mode[0] = 2;
				double min = outMin[0] = axis.minimum;
				double max = axis.maxValue;
				outMax[0] = max;
				dataMin[0] = min;
				dataMax[0] = max;
				double span = ArrayUtils.ratio(max, dataMin[0]);
				double[] spanUnit = { 0.0 };
				computeNiceRange(span, spanUnit, new double[] { 0.0 });
				step[0] = spanUnit[0];
			}
			if (!limited || isCompoundCode(axis.sheet.type)) {
				double low = outMin[0];
				double high = outMax[0];
				int currentMode = mode[0];
				boolean allowZero = isCompoundCode(axis.sheet.type) && axis.isSheetAxis();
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
						start = axis.minimum;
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
						start = axis.minimum;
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
						high = axis.minimum;
					}
				}
				double previousStep = step[0];
				double range = high - start;
				double stepCount = range / previousStep;
				int maxSteps = isCompoundCode(axis.sheet.type) ? 10 : 11;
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
						outMin[0] = dataMin[0] = axis.minimum;
					}
				} else {
					if (axis.autoCross && axis.autoMax) {
						axis.setRatio(0.0);
						dataMin[0] = axis.minimum;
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
				dataMin[0] = outMin[0] = axis.minimum;
			} else {
				mode[0] = 2;
				double min = outMin[0] = axis.minimum;
				double max = outMax[0] = axis.maxValue;
				dataMin[0] = min;
				dataMax[0] = max;
			}
		}
	}

	public static void populateSeries(DiagramNode node) {
		ArrayList items = node.children.sortedItems();
		OrderedRowList rows = node.layoutPolicy.layoutBuffer;
		for (int i = 0; i < items.size(); i++) {
			ChartItem item = (ChartItem) items.get(i);
			RenderState row = new RenderState(node, node.layoutPolicy, i);
			row.tag = item.getName();
			row.slot = 1;
			row.layer = item;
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
			ItemGroup items = sheet.children;
			marks = items.marks;
			markLists = items.primaryLists;
		} else {
			ItemGroup items = sheet.children;
			marks = items.bookmarks;
			markLists = items.secondaryLists;
		}
		if (markLists != null) {
			return false;
		}
		if (marks.size() > 0) {
			TreeNode2 first = (TreeNode2) marks.get(0);
			if (first.expanded) {
				Attributes graphics = sheet.graphicsContext;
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
							int kind = app.render.AttributeReader.getTypeCode(node.value.getClass());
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
		for (int i = 0; i < sheet.children.count(); i++) {
			ChartItem item = (ChartItem) sheet.children.getChild(i);
			if (item.getStart() == 57 || item.getStart() == 59 || item.getStart() == 58) {
				return false;
			}
		}
		boolean active = false;
		for (int i = 0; i < sheet.children.count(); i++) {
			if (((ChartItem) sheet.children.getChild(i)).isActive()) {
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
		ArrayList items = node.children.sortedItems();
		DrawingSettings settings = node.connections;
		OrderedRowList previousRows = settings.primaryShapes;
		OrderedRowList rows = settings.secondaryShapes;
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
				row.tag = item.getName();
				row.slot = 1;
				row.layer = item;
				ConditionState.copyTo(settings.primaryLayer.style, row.state);
				if (!drawn) {
					rows.insertItem(row);
				}
				if (item.matchesTypeCode(new int[] { 44 })) {
					drawn = true;
				}
			} else {
				if (existing.visible) {
					continue;
				}
				RenderState row = new RenderState(node, settings, layer);
				row.tag = item.getName();
				row.slot = 1;
				row.layer = item;
				row.cachedBox = existing.getScaledBox();
				row.overrideBounds(existing.getBounds());
				ConditionState.copyTo(existing.state, row.state);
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
			ordered.addAll(node.children.collectMarked());
			rest = node.children.collectUnmarked();
		} else {
			ordered.addAll(node.children.collectUnmarked());
			rest = node.children.collectMarked();
		}
		ordered.addAll(rest);
		int insertAt;
		if (rows.countHidden() > 0) {
			insertAt = rows.countHidden() - 1;
		} else {
			insertAt = 0;
		}
		for (int i = 0; i < ordered.size(); i++) {
			ChartSeries series = (ChartSeries) ordered.get(i);
			int rowIndex = items.size() + series.position;
			RenderState existing = previousRows.findByIndex(rowIndex);
			if (existing == null) {
				RenderState row = new RenderState(node, settings, rowIndex);
				row.tag = series.getName();
				row.slot = 2;
				row.layer = series.owner.context;
				row.renderer = series;
				ConditionState.copyTo(settings.primaryLayer.style, row.state);
				insertSorted(row, rows, insertAt);
			} else if (!existing.visible) {
				RenderState row = new RenderState(node, settings, rowIndex);
				row.tag = series.getName();
				row.slot = 2;
				row.layer = series.owner.context;
				row.renderer = series;
				row.cachedBox = existing.getScaledBox();
				row.overrideBounds(existing.getBounds());
				ConditionState.copyTo(existing.state, row.state);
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

  // Returns the target width as a fraction (in 1/1024 units) of the column's pixel width, capped at 1024.
public static int scaleForWidth(final SheetShape anchor, final int col, double targetPixelWidth)
  {
    int result;
    // A zero or negative target always gives scale 0, and the column table is never read.
    if (targetPixelWidth <= 0.0D) {
      result = 0;
    }
    else {
      final RunList colTable = anchor.owner.cell.cells.columnInfo;
      Checks.checkColumn(col);
      final int run = colTable.indexOf(col);
      double value;
      if (run > -1) {
        final CellValue cv = colTable.getRun(run);
        value = cv.value;
        // A run that stores width zero and is hidden takes its width from valueAtOrDefault
        // instead, so hidden zero-width columns are measured by that width rather than by zero.
        if (value == 0.0D && cv.isHidden()) {
          value = colTable.valueAtOrDefault(col, true);
        }
      }
      else {
        value = colTable.valueAtOrDefault(col, true);
      }
      final boolean doubled = colTable.owner.isRightToLeft();
      int pixelWidth = units.ChartDrawUtils.toPixels(value, colTable.owner.workbook);
      // Double-width sheets double the pixel width, which halves the resulting scale.
      if (doubled) {
        pixelWidth <<= 1;
      }
      // Ratio in 1/1024 units, rounded half up, e.g. a 50-pixel target over a 100-pixel column
      // gives 512. A zero pixel width gives an infinite or NaN quotient, and the int cast then
      // yields Integer.MAX_VALUE or 0.
      final double scale = ((int)(1024.0 * (targetPixelWidth / pixelWidth) + 0.5D));
      result = (int)((scale > 1024.0D) ? 1024.0D : scale);
    }
    return result;
  }
  
  public static boolean fitBoundsToPath(final AbstractCanvas canvas, final PathBuilder pb, final float[] origin, final float[] output)
  {
    boolean result;
    // An empty path gives false and leaves output unchanged.
    if (pb.getPointCount() <= 0) {
      result = false;
    }
    else {
      final FloatPoint[] pts = pb.getPoints();
      float minX = pts[0].xCoord;
      float maxX = pts[0].xCoord;
      float minY = pts[0].yCoord;
      float maxY = pts[0].yCoord;
      for (int n = pts.length, i = 1; i < n; ++i) {
        if (pts[i].xCoord < minX) {
          minX = pts[i].xCoord;
        }
        if (pts[i].yCoord < minY) {
          minY = pts[i].yCoord;
        }
        if (pts[i].xCoord > maxX) {
          maxX = pts[i].xCoord;
        }
        if (pts[i].yCoord > maxY) {
          maxY = pts[i].yCoord;
        }
      }
      float extraW = 0.0f;
      float extraH = 0.0f;
      // Negative minimum coordinates are added back as extra width or height, so a path reaching
      // left of or above zero still counts its full extent.
      if (minX < 0.0f) {
        extraW = -minX;
      }
      if (minY < 0.0f) {
        extraH = -minY;
      }
      // origin[0] and output[0] are taken from the passed sizes before convertUnits receives the
      // arrays.
      result = convertUnits(canvas, extraW + maxX - origin[0], extraH + maxY - output[0], origin, output);
    }
    return result;
  }
  
  public static boolean hasTokenPair(final DiagramNode dn) {
    boolean has44 = false;
    boolean has35 = false;
    // The loop starts at index 1, so child 0 is never checked for either type.
    for (int i = 1; i < dn.children.count(); ++i) {
      if (dn.children.getItem(i).matchesType(new int[] { 44 })) {
        has44 = true;
      }
      if (dn.children.getItem(i).matchesType(new int[] { 35 })) {
        has35 = true;
      }
    }
    // True only when some child has type 44 and some child (possibly another) has type 35.
    return has44 && has35;
  }
  
  public static int countVisibleSpan(final SheetShape anchor, final int startIdx, final int startOff, final int endIdx, final int endOff)
  {
    int result;
    // A reversed range (start after end) spans zero pixels.
    if (startIdx > endIdx) {
      result = 0;
    }
    else {
      final Transform2 tres = anchor.owner.cell.cells.cellAccess.filter;
      final int cw0 = tres.lookup(startIdx);
      if (endIdx == startIdx) {
        // Within one cell the span is cut at the cell size; a start offset at or beyond the cell
        // size gives 0.
        if (startOff < cw0) {
          if (endOff > cw0) {
            return cw0 - startOff;
          }
          if (endOff > startOff) {
            return endOff - startOff;
          }
        }
        result = 0;
      }
      else {
        int pixels = 0;
        if (startOff < cw0) {
          pixels = cw0 - startOff;
        }
        int lastOff = endOff;
        final int cw2 = tres.lookup(endIdx);
        // The end offset is capped at the last cell's size, so an overrun never adds extra pixels.
        if (endOff > cw2) {
          lastOff = cw2;
        }
        if (startIdx + 1 == endIdx) {
          result = pixels + lastOff;
        }
        else {
          final boolean rotated = anchor.rotated;
          // Rotated anchors sum the inner cells in points and convert to pixels, while others sum
          // pixel sizes directly. The inner range is startIdx+1 through endIdx-1.
          final int total = rotated ? ((int)ArrayUtils.sizeToPixels(tres.evaluateRange(startIdx + 1, endIdx - 1))) : tres.lookupRange(startIdx + 1, endIdx - 1);
          result = pixels + total + lastOff;
        }
      }
    }
    return result;
  }
  
  public static boolean canMergeTypes(final DiagramNode dn, final ArrayList a, final ArrayList b) {
    boolean hasTitle;
    // Either list empty means no merge.
    if (b.size() <= 0 || a.size() <= 0) {
      hasTitle = false;
    }
    else {
      final ChartAxis2 axisRight = dn.rightPort;
      final ChartAxis2 axisTop = dn.headerPort;
      final ChartItem ta = (ChartItem)a.get(0);
      final ChartItem tb = (ChartItem)b.get(0);
      final int tc1 = ta.typeCode;
      // Merging needs both leading items in the same family: {14,15,16,60}, {6,7,8}, or both 57.
      if (tc1 == 14 || tc1 == 15 || tc1 == 16 || tc1 == 60) {
        b2s8: {
          if (tb.typeCode != 14) {
            if (tb.typeCode != 15) {
              if (tb.typeCode != 16) {
                if (tb.typeCode != 60) {
                  hasTitle = false;
                  break b2s8;
                }
              }
            }
          }
          hasTitle = true;
        }
      }
      else if (tc1 == 6 || tc1 == 7 || tc1 == 8) {
        b2s1: {
          if (tb.typeCode != 6) {
            if (tb.typeCode != 7) {
              if (tb.typeCode != 8) {
                hasTitle = false;
                break b2s1;
              }
            }
          }
          hasTitle = true;
        }
      }
      else {
        hasTitle = (tc1 == 57 && tb.typeCode == 57);
      }
      // Even a compatible pair is refused when both the right and header ports have a title.
      hasTitle = (hasTitle && (!axisRight.hasTitle || !axisTop.hasTitle));
    }
    return hasTitle;
  }
  
  public static void clearAllSides(final DiagramNode dn) {
    computeOrientation(dn.leftPort);
    computeOrientation(dn.sidePort);
    computeOrientation(dn.rightPort);
    computeOrientation(dn.headerPort);
  }
  
  public static boolean canSlideInto(final DiagramNode dn, final IntRect target) {
    final DrawingSettings chart = dn.connections;
    boolean result;
    // These node types never slide, whatever their bounds are.
    if (dn.type == 44 || dn.type == 49 || dn.type == 46 || dn.type == 35 || dn.type == 36 || dn.type == 47) {
      result = false;
    }
    else if (!dn.movable) {
      result = false;
    }
    else if (chart.primaryLayer.autoSize) {
      result = false;
    }
    else if (chart.priority != 3) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.top >= target.top + target.height + chart.getMinWidth()) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.top + chart.primaryLayer.baseBounds.height < target.top + target.height + chart.getMinWidth()) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.left > target.left + target.width / 2) {
      result = false;
    }
    else if (chart.primaryLayer.baseBounds.left + chart.primaryLayer.baseBounds.width < target.left + target.width / 2) {
      result = false;
    }
    else {
      result = true;
    }
    return result;
  }
  
  public static ChartAxis2 pickLeadingEdge(final DiagramNode dn) {
    final ChartAxis2 axisRight = dn.rightPort;
    final ChartAxis2 axisTop = dn.headerPort;
    // Right port unless only the header port has a title; pickTrailingEdge returns the other of
    // the pair.
    return (axisRight.hasTitle || !axisTop.hasTitle) ? axisRight : axisTop;
  }
  
  public static int classifySign(final ArrayList series, final ChartAxis2 axisGrp) {
    boolean hasNeg;
    boolean hasPos = hasNeg = false;
    for (int i = 0; i < series.size(); ++i) {
      final SliceList cl = ((ChartItem)series.get(i)).seriesList;
      for (int j = 0; j < cl.count(); ++j) {
        final CellModel cur = cl.get(j);
        if (cur != null) {
          // Log-scale axes test height, others test width; zero and null cells count as neither
          // sign.
          final double mag = axisGrp.logScale ? cur.height : cur.width;
          if (mag > 0.0) {
            hasPos = true;
          }
          else {
            if (mag >= 0.0) {
              continue;
            }
            hasNeg = true;
          }
        }
      }
    }
    // 1 means all values are positive, 2 all negative, 3 mixed or no signed values at all.
    return (hasPos && !hasNeg) ? 1 : ((!hasPos && hasNeg) ? 2 : 3);
  }
  
  public static boolean tryExtractValue(final Object val, final boolean logScale, final int[] outVal) {
    boolean result;
    // -10000 stays in outVal when val is null.
    outVal[0] = -10000;
    if (val == null) {
      result = false;
    }
    else {
      final int typeId = app.render.AttributeReader.getTypeCode(val.getClass());
      if (typeId == 3 || typeId == 9 || typeId == 14) {
        outVal[0] = ConversionUtils.toInt(val);
        result = true;
      }
      else if (typeId == 16) {
        outVal[0] = (int) (StreamCopier.toSerial((ControlPoint) val) - (logScale ? 1462 : 0));
        // A serial value must be positive to count as extracted.
        result = (outVal[0] > 0);
      }
      else {
        result = ArrayUtils.tryParse(val, outVal);
      }
    }
    return result;
  }
  
  public static ChartAxis2 pickTrailingEdge(final DiagramNode dn) {
    final ChartAxis2 axisRight = dn.rightPort;
    final ChartAxis2 axisTop = dn.headerPort;
    return (axisRight.hasTitle || !axisTop.hasTitle) ? axisTop : axisRight;
  }
  
  public static int maxLevel(final List seriesGroups) {
    final ArrayList ids = new ArrayList();
    for (int i = 0; i < seriesGroups.size(); ++i) {
      addAndGetIndex(((ChartItem)seriesGroups.get(i)).seriesList.count(), ids);
    }
    Collections.sort(ids);
    // Sorted ascending, so the last element is the largest series count; an empty input gives 0.
    return (ids.size() == 0) ? 0 : (Integer)app.util.ListUtil.elementAt(ids, -1);
  }
  
  public static boolean computeBoundsPair(final ArrayList leftData, final ArrayList rightData, final double[] outLower, final double[] outUpper, final ChartAxis2 axisGrp) {
    final double[] mLow = { 0.0 };
    final double[] mHigh = { 0.0 };
    computeExtremes(leftData, mLow, mHigh, axisGrp);
    final double a1 = mLow[0];
    final double a2 = mHigh[0];
    // Both accumulators are cleared so the right-hand extremes are not seeded by the left ones.
    mLow[0] = (mHigh[0] = 0.0);
    computeExtremes(rightData, mLow, mHigh, axisGrp);
    final double b1 = mLow[0];
    final double b2 = mHigh[0];
    if (a1 < b1) {
      outLower[0] = a1;
    }
    else {
      outLower[0] = b1;
    }
    if (a2 < b2) {
      outUpper[0] = b2;
    }
    else {
      outUpper[0] = a2;
    }
    // Fixed minimum or maximum settings override the computed bounds, converted to log scale when
    // the axis is logarithmic.
    if (!axisGrp.autoCross) {
      outLower[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.minimum) : axisGrp.minimum);
    }
    if (!axisGrp.autoMax) {
      outUpper[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.maxValue) : axisGrp.maxValue);
    }
    return allSkipped(leftData) && allSkipped(rightData);
  }
  
  public static boolean isBreakOrEnd(final DiagramNode p) {
    boolean result;
    // Types 5 and 4 are excluded even if they are containers.
    if (p.type == 5 || p.type == 4) {
      result = false;
    }
    else if (p.isContainer()) {
      result = true;
    }
    else {
      result = (p.type == 57 || p.type == 59 || p.type == 58);
    }
    return result;
  }
  
  /**
   * computeTextWidth for a log axis: its ticks hold exponents, so the labels measured are their
   * powers of ten.
   */
  public static int measureLogLabels(final IntRect src, final ChartItem ctl, final ChartAxis2 grp, final boolean vertical) {
    final ArrayList exponents = grp.children;
    final ArrayList values = new ArrayList();
    for (int i = 0; i < exponents.size(); ++i) {
      values.add(ArrayUtils.pow10(ConversionUtils.toDouble(exponents.get(i))));
    }
    grp.children = values;
    try {
      return computeTextWidth(src, ctl, grp, vertical);
    } finally {
      grp.children = exponents;
    }
  }
  
  public static int computeTextWidth(final IntRect src, final ChartItem ctl, final ChartAxis2 grp, final boolean vertical) {
    int result;
    // Number format 3 means no labels are measured, so the width is 0.
    if (grp.numberFormat == 3) {
      result = 0;
    }
    else {
      final DiagramNode parentNode = grp.sheet;
      final int typeCode = ctl.typeCode;
      final PageSetup pxFont = grp.tick;
      String numFmt = ctl.seriesList.get(0).format;
      final boolean useFormat = pxFont.enabled;
      String maxStr = "";
      for (int i = 0; i < grp.children.size(); ++i) {
        double v = ConversionUtils.toDouble(grp.children.get(i));
        if (grp.gridShown) {
          // Percent display divides each value by 100 and forces the "0%" format for this and
          // later labels.
          v /= 100.0;
          numFmt = "0%";
        }
        final double scaled = Math.pow(10.0, grp.titleObj.getPower()) * v;
        String lblText;
        if (useFormat) {
          lblText = ChartUtils.formatValue(grp.sheet.graphicsContext, scaled, numFmt, parentNode.active);
        }
        else {
          lblText = DateUtils.formatLabel(grp, scaled);
        }
        if (lblText.length() > maxStr.length()) {
          maxStr = lblText;
        }
      }
      final IntSize tsz = app.draw.ChartDrawUtils.measureText(grp.sheet.canvas, maxStr, pxFont.getOffset(), pxFont.getCache(), new Size(src.width, src.height), 1, 1);
      // The widest label's size times (label count - 1), e.g. 5 labels 30 wide give 120. Types
      // 57-59 double it.
      float totalW = (vertical ? tsz.width : tsz.height) * (grp.children.size() - 1);
      if (typeCode == 57 || typeCode == 58 || typeCode == 59) {
        totalW *= 2.0f;
      }
      result = (int)(totalW + 0.5);
    }
    return result;
  }
  
  public static boolean computeAggregateBounds(final ArrayList allItems, final double[] outLower, final double[] outUpper, final ChartAxis2 axisGrp) {
    final ArrayList partNos = orderByGroups(allItems);
    outLower[0] = 0.0;
    outUpper[0] = 0.0;
    int firstValid = 0;
    for (int i = 0; i < partNos.size(); ++i) {
      final double[] lo = { 0.0 };
      final double[] hi = { 0.0 };
      final ArrayList rc = (ArrayList)partNos.get(i);
      final boolean skip = computeRange(rc, lo, hi, axisGrp);
      // While leading groups report not-skipped, firstValid moves past them without seeding the
      // bounds. The first skipped group seeds them, and later groups only widen them.
      if (i == firstValid && !skip) {
        ++firstValid;
      }
      else if (i == firstValid) {
        outLower[0] = lo[0];
        outUpper[0] = hi[0];
      }
      else {
        if (lo[0] < outLower[0]) {
          outLower[0] = lo[0];
        }
        if (hi[0] > outUpper[0]) {
          outUpper[0] = hi[0];
        }
      }
    }
    if (!axisGrp.autoCross) {
      outLower[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.minimum) : axisGrp.minimum);
    }
    if (!axisGrp.autoMax) {
      outUpper[0] = (axisGrp.logScale ? ArrayUtils.toLogScale(axisGrp.maxValue) : axisGrp.maxValue);
    }
    return allSkipped(allItems);
  }
  
  public static void moveItemsBetweenLists(final DiagramNode wsDN) {
    // Staged items move to committed, and staged is cleared before incoming items are copied into
    // it. Reversing the order would drop the incoming items, and incoming itself is left
    // unchanged.
    for (int i = 0; i < wsDN.children.staged.size(); ++i) {
      final CellItem item2 = (CellItem)wsDN.children.staged.get(i);
      final TreeNode2 tn2 = new TreeNode2(null, item2.getValue());
      tn2.visible = item2.isEnabled();
      tn2.expanded = item2.isFlagged();
      tn2.selected = item2.isReady();
      tn2.text = item2.getName();
      addAndGetIndex(tn2, wsDN.children.committed);
    }
    wsDN.children.staged.clear();
    for (int i = 0; i < wsDN.children.incoming.size(); ++i) {
      final CellItem item2 = (CellItem)wsDN.children.incoming.get(i);
      final TreeNode2 tn2 = new TreeNode2(null, item2.getValue());
      tn2.visible = item2.isEnabled();
      tn2.expanded = item2.isFlagged();
      tn2.selected = item2.isReady();
      tn2.text = item2.getName();
      addAndGetIndex(tn2, wsDN.children.staged);
    }
  }
  
  public static CellFormat getCellAt(final Worksheet doc, final int row) {
    final RowSet lst = doc.cellAccess;
    final int pos = lst.cells.indexOf(row);
    // A negative search result means the row has no entry, so null is returned.
    final int idx = (pos < 0) ? -1 : pos;
    CellFormat result;
    if (idx == -1) {
      result = null;
    }
    else {
      final RowCursor2 rr = doc.cellAccess.createRow(idx);
      // A row without its flag also yields null.
      result = (rr.hasFlag() ? rr.getCurrentCell() : null);
    }
    return result;
  }
  
  public static double[] computeRangeOffset(final SheetShape anchor, int col, double posOffset, double range) {
    final Transform2 tres = anchor.owner.cell.cells.cellAccess.filter;
    // A nonzero in-cell offset is first resolved against the current cell. A negative range walks
    // back from the offset, and a positive one consumes the cell's remainder, e.g. cell 64, offset
    // 10, range 20 gives column col with offset 30.
    if (posOffset != 0.0) {
      final double cw = tres.lookup(col);
      if (range < 0.0) {
        if (posOffset >= cw) {
          posOffset = cw;
        }
        range += posOffset;
        if (range >= 0.0) {
          return new double[] { col, range };
        }
        --col;
        // Walking back past column 0 clamps to the sheet origin.
        if (col < 0) {
          return new double[] { 0.0, 0.0 };
        }
      }
      else {
        if (posOffset < cw) {
          final double rem = cw - posOffset;
          if (rem > range) {
            return new double[] { col, cw - rem + range };
          }
          range -= rem;
        }
        ++col;
      }
      posOffset = 0.0;
    }
    if (range == 0.0) {
      return new double[] { col, posOffset };
    }
    if (range < 0.0) {
      // The range is rounded away from zero to whole pixels, and the rounding excess (ck - range)
      // is later subtracted from the located offset.
      final int ck = -(int)Math.ceil(-range);
      // Rotated anchors locate in twentieths of a point, so pixels go to points times 20 and come
      // back divided by 20.
      final int[] loc = anchor.rotated ? new int[] { col, 0, (int)(ArrayUtils.pixelsToPoints(ck) * 20.0f) } : new int[] { col, 0, ck };
      if (anchor.rotated) {
        anchor.owner.cell.cells.cellAccess.filter.transformRange(loc);
        loc[1] = (int)ArrayUtils.pointsToPixels(loc[1] / 20.0f);
        loc[2] = (int)ArrayUtils.pointsToPixels(loc[2] / 20.0f);
      }
      else {
        anchor.owner.cell.cells.cellAccess.filter.applyTo(loc);
        // The column index is clamped to 1048575.
        if (loc[0] > 1048575) {
          loc[0] = 1048575;
        }
      }
      return new double[] { loc[0], loc[1] - (ck - range) };
    }
    final int ck = (int)Math.ceil(range);
    final int[] loc = anchor.rotated ? new int[] { col, 0, (int)(ArrayUtils.pixelsToPoints(ck) * 20.0f) } : new int[] { col, 0, ck };
    if (anchor.rotated) {
      anchor.owner.cell.cells.cellAccess.filter.transformRange(loc);
      loc[1] = (int)ArrayUtils.pointsToPixels(loc[1] / 20.0f);
      loc[2] = (int)ArrayUtils.pointsToPixels(loc[2] / 20.0f);
    }
    else {
      anchor.owner.cell.cells.cellAccess.filter.applyTo(loc);
      if (loc[0] > 1048575) {
        loc[0] = 1048575;
      }
    }
    // A positive range landing exactly on a boundary (remainder 0) is reported as the start of the
    // next column.
    return (range <= 0.0 || loc[2] != 0) ? new double[] { loc[0], loc[1] - (ck - range) } : new double[] { loc[0] + 1, 0.0 };
  }
  
  public static DigestContext createMd5Digest() {
    try {
      final DigestAlgorithm algId = DigestAlgorithm.rtl_Digest_AlgorithmMD5;
      final DigestContext s = new DigestContext(1);
      ((VarIntReader)s.reader).buffer = algId;
      ((VarIntReader)s.reader).index = 16;
      // standard MD5 initial chaining values
      ((ShapeBounds2)s.state).top = 1732584193;
      ((ShapeBounds2)s.state).right = -271733879;
      ((ShapeBounds2)s.state).bottom = -1732584194;
      ((ShapeBounds2)s.state).width = 271733878;
      return s;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  
  public static ArrayList collectValues(final ArrayList items, final boolean logScale) {
    final ArrayList result = new ArrayList();
    for (int i = 0; i < items.size(); ++i) {
      final int[] val = { 0 };
      tryExtractValue(((TreeNode2)items.get(i)).value, logScale, val);
      addAndGetIndex(val[0], result);
    }
    return result;
  }
  
  public static void copyLayoutState(final ChartAxis2 dest, final ChartAxis2 src) {
    // A destination with a title keeps its own settings.
    if (dest.hasTitle) {
      return;
    }
    dest.enabled = src.enabled;
    dest.minorTick = src.minorTick;
    dest.visible = src.visible;
    // Each explicit (non-auto) value is copied only when its auto flag is off.
    if (!src.visible) {
      dest.setTimeout(src.majorTick);
    }
    dest.baseUnit = src.baseUnit;
    dest.displayUnit = src.displayUnit;
    dest.crossed = src.crossed;
    dest.autoMin = src.autoMin;
    if (!src.autoMin) {
      dest.setOpacity(src.majorUnit);
    }
    dest.autoMajor = src.autoMajor;
    if (!src.autoMajor) {
      dest.setScale(src.axisValue);
    }
    dest.autoMax = src.autoMax;
    if (!src.autoMax) {
      dest.setAlpha(src.maxValue);
    }
    dest.autoCross = src.autoCross;
    if (!src.autoCross) {
      dest.setRatio(src.crossAt);
    }
  }
  
  public static PathBuilder buildCustomLinePath(final Counters ctx, final Paint2 pen) {
    PathBuilder result = null;
    if (ctx == null) {
      result = null;
    }
    else if (ctx instanceof Extent) {
      final Extent mtc = (Extent)ctx;
      if (mtc.status) {
        result = new PathBuilder();
        // Angle 0 draws a plain triangle with its tip at the origin. Otherwise the sides bend
        // toward a narrow 1-unit flat at the base.
        if (mtc.mapAngle == 0.0f) {
          final FloatPoint[] triPts = { new FloatPoint(-mtc.width / 2.0f, -mtc.height), new FloatPoint(mtc.width / 2.0f, -mtc.height), new FloatPoint(0.0f, 0.0f) };
          result.addPolygon(triPts);
        }
        else {
          final double arcRad = Math.atan2(mtc.width / 2.0f, mtc.height);
          final double arcDist = (mtc.width / 2.0f - 0.5) / Math.tan(arcRad) * mtc.mapAngle;
          final FloatPoint[] boxed = { new FloatPoint(-mtc.width / 2.0f, -mtc.height), new FloatPoint(-0.5f, (float)(-mtc.height + arcDist / mtc.height)), new FloatPoint(0.5f, (float)(-mtc.height + arcDist / mtc.height)), new FloatPoint(mtc.width / 2.0f, -mtc.height), new FloatPoint(0.0f, 0.0f) };
          result.addPolygon(boxed);
        }
        // Pens 1 unit wide or thinner get the cap doubled in size.
        if (pen.style.width <= 1.0f) {
          result.transformPath(new AffineMatrix(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
        }
      }
    }
    else {
      // Any other cap type is rejected with IllegalArgumentException.
      if (!(ctx instanceof RangePair)) {
        throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
      }
      result = ((RangePair)ctx).startRange;
    }
    return result;
  }
  
  public static void resetDirtyFlags(final DiagramNode pDia) {
    for (final ChartItem cs : (Iterable<ChartItem>)pDia.children) {
      if (cs.typeCode != 60 && cs.typeCode != 12) {
        cs.getLineFormatLazy().mode = 2;
      }
      if (cs.typeCode != 12) {
        // Types 35 and 44 clear titles, labels and gridlines on both axes of their group. Types 57
        // and 59 clear labels and only the primary gridlines. Line count 1 picks the left/right
        // pair, otherwise the side/header pair.
        if (cs.typeCode == 35 || cs.typeCode == 44) {
          if (cs.autoName) {
            cs.setCollapsed(true);
          }
          pDia.dragging = false;
          final ChartAxis2 pri = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
          pri.hasTitle = false;
          pri.labels.label = "";
          ChartAxis2 sec;
          if (cs.getLineCount() == 1) {
            sec = pDia.rightPort;
            sec.hasTitle = false;
          }
          else {
            sec = pDia.headerPort;
            sec.hasTitle = false;
          }
          sec.labels.label = "";
          pri.majorLine.lineType = 0;
          pri.minorLine.lineType = 0;
          sec.majorLine.lineType = 0;
          sec.minorLine.lineType = 0;
        }
        else {
          if (cs.typeCode != 57 && cs.typeCode != 59) {
            continue;
          }
          pDia.dragging = false;
          final ChartAxis2 pri = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
          pri.minorTick = 1;
          pri.labels.label = "";
          ChartAxis2 sec;
          if (cs.getLineCount() == 1) {
            sec = pDia.rightPort;
          }
          else {
            sec = pDia.headerPort;
          }
          sec.labels.label = "";
          pri.majorLine.lineType = 0;
          pri.minorLine.lineType = 0;
        }
      }
      else {
        // Type 12 only disables its primary axis.
        final ChartAxis2 axe = (cs.getLineCount() == 1) ? pDia.leftPort : pDia.sidePort;
        axe.enabled = false;
      }
    }
  }
  
  public static AffineMatrix buildRotationMatrix(double eleRad, double axeRad, double azRad, final FloatPoint center) {
    new Matrix3x3();
    // Angles arrive in degrees and are converted to radians here.
    eleRad = eleRad / 180.0 * 3.141592653589793;
    axeRad = axeRad / 180.0 * 3.141592653589793;
    azRad = azRad / 180.0 * 3.141592653589793;
    final Matrix3x3 trans1 = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -center.xCoord, -center.yCoord);
    final Matrix3x3 rotr = new Matrix3x3((float)Math.cos(eleRad), 0.0f, (float)(-Math.sin(eleRad)), 0.0f, 1.0f, 0.0f, (float)Math.sin(eleRad), 0.0f, (float)Math.cos(eleRad), 0.0f, 0.0f);
    trans1.multiply(rotr);
    rotr.rotate(20.0);
    final Matrix3x3 rotx = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, (float)Math.cos(axeRad), (float)Math.sin(axeRad), 0.0f, (float)(-Math.sin(axeRad)), (float)Math.cos(axeRad), 0.0f, 0.0f);
    trans1.multiply(rotx);
    final Matrix3x3 rotz = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    trans1.rotate(-azRad);
    trans1.multiply(rotz);
    final Matrix3x3 trans2 = new Matrix3x3(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, center.xCoord, center.yCoord);
    trans1.multiply(trans2);
    final float[][] m = trans1.elements;
    // The affine result takes the linear part from rows 0-1 and the translation from row 3.
    return new AffineMatrix(m[0][0], m[0][1], m[1][0], m[1][1], m[3][0], m[3][1]);
  }
}

package app.chart3;

import c2.BitMath;
import app.render.BaseList;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.ChartMath;
import app.render.DiagramNode;
import app.render.ItemGroup;
import app.render.ShapeBounds2;
import pdf.Paint2;
import pdf.RangePair;
import i8.Counter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import x1.NamedConstant;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.brush.Counters;
import app.brush.Extent;
import y9.Callback;

public class AxisLayout implements ChartBase, Callback {
    public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");
    public static volatile Counter counter = new Counter(6, 0);

    public static void adjustBounds(DiagramNode node, ChartAxis2 axis, IntSize labelSize, IntRect[] bounds, boolean horizontal) {
        int tickStyle = axis.tickStyle;
        if (horizontal) {
            switch (tickStyle) {
                case 1:
                    if (node.root.locked || (!node.root.locked && !node.selected)) {
                        // Locked roots, and unselected nodes, shrink the plot rectangle to make
                        // room for labels. Selected nodes of unlocked roots grow the node instead
                        // and leave bounds untouched.
                        bounds[0].height = bounds[0].height - labelSize.height;
                        break;
                    } else {
                        node.bottom += labelSize.height;
                        break;
                    }
                case 2:
                    if (node.root.locked || (!node.root.locked && !node.selected)) {
                        bounds[0].top = bounds[0].top + labelSize.height;
                        bounds[0].height = bounds[0].height - labelSize.height;
                        break;
                    } else {
                        node.top -= labelSize.height;
                        node.bottom += labelSize.height;
                        break;
                    }
                case 3:
                    if (node.root.locked || (!node.root.locked && !node.selected)) {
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
                        IntSize original = node.layoutPolicy.size;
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
            node.sidePort.labels.text = "";
            node.headerPort.hasTitle = false;
            node.headerPort.labels.text = "";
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
            while (startVal >= originMin || ChartMath.gap(originMin, startVal) < step) {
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
            while (startVal <= originMax || ChartMath.gap(startVal, originMax) < step) {
                addAndGetIndex(!axis.autoMax && startVal > axis.getRawMaxValue() ? axis.getRawMaxValue() : startVal, target);
                startVal += step;
            }
            Collections.reverse(target);
            startVal = 0;
            // The loop stops at the first step below originMin whose gap is at least step, so it
            // always ends for a positive step.
            for (; ; ) {
                startVal -= step;
                if (startVal >= originMin || ChartMath.gap(originMin, startVal) < step) {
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
            limitVal = (e.height * 2) + textStyle.context.strokeWidth;
        } else if (cuttee instanceof RangePair) {
            limitVal = textStyle.context.strokeWidth;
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
        int orientation = axis.orientation;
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

}

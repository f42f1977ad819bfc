/*
 * Static helpers used by chart and sheet drawing. They measure vertical spans and fractional
 * offsets across sheet rows, size axis labels and settle an axis's scale and tick units, and
 * flatten a tree of chart groups level by level. They also percent-encode and decode path text,
 * pack flag words, and feed and finish an MD5 digest. The two digest calls share the ShapeBounds2
 * state held in a DigestContext: updateDigest buffers partial 64-byte blocks there, and
 * finishDigest reads the four state words and resets them. The instance methods serve the
 * implemented callback interfaces: one reads a runtime setting, and one makes a new sorted
 * concurrent map on each call.
 */
package chart;

import model.LayoutBuilder;
import app.render.PageSetup;
import app.chart.ChartUtils;
import app.chart3.DateUtils;
import app.draw.ChartDrawUtils;
import app.render.BaseList;
import app.render.SheetShape;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.DigestAlgorithm;
import app.render.VarIntReader;
import app.render.RenderState;
import app.render.OrderedRowList;
import app.render.Holder2;
import app.render.ItemGroup;
import app.render.ChartGroupList;
import app.render.ItemStore;
import app.render.LayoutNode;
import app.render.LineLayoutBuilder;
import app.render.ListAccess;
import app.render.ShapeBounds2;
import app.render.NumberText;
import app.render.DoubleFormatter;
import app.render.ParagraphLayout;
import app.render.RenderOptions;
import app.render.AbstractCanvas;
import app.render.Transform2;
import app.render.Worksheet;

import geeks.appz.guestlist.R;

import pdf.Paint2;
import pdf.PathVisitor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import settings.RuntimeSettings;

import callback.Callback;
import app.chart3.ChartElement;
import config.FeatureFlags;

import ads.internal.DigestContext;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.brush.Counters;
import app.brush.PathBuilder;
import state.StateCell;
import symbols.NamedConstant;
import util.ArrayUtils;

public class AxisLayout implements ChartElement, Callback, config.Callback {
    public static final NamedConstant REMOVED_TASK = new NamedConstant(13, "REMOVED_TASK");
    public static final NamedConstant CLOSED_EMPTY = new NamedConstant(13, "CLOSED_EMPTY");
    public static final NamedConstant NO_DECISION = new NamedConstant(13, "NO_DECISION");
    public static volatile StateCell sharedState = new StateCell(6, 0);
    /**
     * Shared instance. The class declares no instance fields, so every caller can use this one
     * object.
     */
    public static final AxisLayout INSTANCE = new AxisLayout();
    public static final int[] COORDINATOR_ATTRS = {R.attr.keylines, R.attr.statusBarBackground};

    /**
     * Distance from an offset in the start row to an offset in the end row,
     * including the full heights of the rows in between.
     */
    public static double measureSpan(SheetShape anchor, int startRow, double startOffset, int endRow, double endOffset) {
        // Each row height comes from the sheet's filter lookup, so offsets are in the same units
        // that lookup returns.
        double head = 0.0;
        // A reversed row range measures as zero rather than negative.
        if (endRow < startRow) {
            return 0.0;
        }
        Transform2 heights = anchor.owner.cell.cells.cellAccess.filter;
        int startHeight = heights.lookup(startRow);
        // Within one row, the span is clipped to the row's height. For example, height 20, start
        // 5, end 30 gives 15, and start 25 gives 0.
        if (endRow == startRow) {
            double height = startHeight;
            if (startOffset < height) {
                if (endOffset > height) {
                    return height - startOffset;
                }
                if (endOffset > startOffset) {
                    return endOffset - startOffset;
                }
            }
            return 0.0;
        }
        double firstHeight = startHeight;
        // An offset past the end of the first row adds nothing for that row, so head stays 0.
        if (!(startOffset >= firstHeight)) {
            head = firstHeight - startOffset;
        }
        int nextRow = startRow + 1;
        double endHeight = heights.lookup(endRow);
        // The end offset is capped at the end row's height, so a span never reaches past its last
        // row.
        if (endOffset > endHeight) {
            endOffset = endHeight;
        }
        if (nextRow == endRow) {
            return head + endOffset;
        }
        // Example with every row 20 high: from row 2 offset 5 to row 4 offset 8 gives 15 for row
        // 2, the range lookup over row 3 (20), and 8, for a total of 43.
        return heights.lookupRange(nextRow, endRow - 1) + head + endOffset;
    }

    /**
     * Converts an offset within a row into 1/256 parts of that row's height, capped at 256.
     */
    public static int toRowFraction(SheetShape anchor, int row, double offset) {
        // Zero or negative offsets map to 0 without reading any row height.
        if (offset <= 0.0) {
            return 0;
        }
        Worksheet sheet = anchor.owner.cell.cells;
        double heightPoints;
        // Only row numbers 0 to 1048575 are looked up. Any other row falls back to the sheet's
        // default height.
        if (row >= 0 && row <= 1048575) {
            // Row heights are kept in twips (the default height for a row with no record), and 20
            // twips make one point.
            heightPoints = sheet.getRowHeightTwips(row) / 20.0;
        } else {
            heightPoints = sheet.getDefaultRowHeight();
        }
        // The row height is turned into whole pixels (points times the truncated dpi over 72,
        // truncated), and the offset becomes a rounded share of 256. For example, 15 points at 96
        // dpi gives 20 pixels, so an offset of 5 gives 64. If the pixel height truncates to 0, the
        // double division yields infinity, which the cap below turns into 256.
        double fraction = (int) (offset / (int) (heightPoints * (int) app.render.AttributeReader.getDpi() / 72.0) * 256.0 + 0.5);
        return (int) (!(fraction > 256.0) ? fraction : 256.0);
    }

    /**
     * Integer form of measureSpan with the same clipping rules. Every value stays an int, so no
     * rounding takes place.
     */
    public static int measureSpanInt(SheetShape anchor, int startRow, int startOffset, int endRow, int endOffset) {
        int head = 0;
        if (endRow < startRow) {
            return 0;
        }
        Transform2 heights = anchor.owner.cell.cells.cellAccess.filter;
        int startHeight = heights.lookup(startRow);
        if (endRow == startRow) {
            if (startOffset < startHeight) {
                if (endOffset > startHeight) {
                    return startHeight - startOffset;
                }
                if (endOffset > startOffset) {
                    return endOffset - startOffset;
                }
            }
            return 0;
        }
        if (startOffset < startHeight) {
            head = startHeight - startOffset;
        }
        int nextRow = startRow + 1;
        int endHeight = heights.lookup(endRow);
        if (endOffset > endHeight) {
            endOffset = endHeight;
        }
        if (nextRow == endRow) {
            return head + endOffset;
        }
        return heights.lookupRange(nextRow, endRow - 1) + head + endOffset;
    }

    /**
     * Inserts the entry before the first entry, from the given index on, with a greater order;
     * appends it when there is none.
     */
    public static void insertSorted(RenderState entry, OrderedRowList list, int start) {
        // The scan starts at the given index. Because only a strictly greater order stops it, an
        // entry goes after any entries of equal order already there.
        if (list.size() != 0) {
            boolean inserted = false;
            for (; start < list.size(); start++) {
                if (list.getItem(start).order > entry.order) {
                    list.items.add(start, entry);
                    inserted = true;
                    break;
                }
            }
            if (inserted) {
                return;
            }
        }
        // This call handles both an empty list and the case where no later entry has a greater
        // order.
        list.insertItem(entry);
    }

    /**
     * Adds up the size of every tick label along one direction: widths if horizontal, heights
     * otherwise. The item must hold at least one series, because the first series' format is read
     * before any label is measured.
     */
    public static int measureLabelExtent(IntRect context, ChartItem item, ChartAxis2 axis, boolean horizontal) {
        int state = axis.numberFormat;
        int index = 0;
        // Axes whose numberFormat is 3 take no room.
        if (state == 3) {
            return 0;
        }
        PageSetup labelFormat = axis.tick;
        String formatCode = item.seriesList.get(0).format;
        boolean useFormatCode = labelFormat.enabled;
        int extent = 0;
        for (; index < axis.children.size(); index++) {
            double value = (Double) axis.children.get(index);
            // For line-type items, each tick value is divided by 100 and shown with the "0%" code.
            // The code then stays "0%" for all later ticks.
            if (item.isLineType()) {
                value /= 100.0;
                formatCode = "0%";
            }
            String label = useFormatCode
                    ? ChartUtils.formatValue(axis.sheet.graphicsContext, Double.valueOf(value), formatCode, axis.sheet.active)
                    : DateUtils.formatLabel(axis, value);
            IntSize size = ChartDrawUtils.measureText(axis.sheet.canvas, label, labelFormat.getOffset(), labelFormat.getCache(),
                    new Size(context.width, context.height), 1, 1);
            // The first and last labels only count half of their size.
            if (horizontal) {
                if (index == 0 || index == axis.children.size() - 1) {
                    extent += size.width / 2;
                } else {
                    extent += size.width;
                }
            } else if (index == 0 || index == axis.children.size() - 1) {
                extent += size.height / 2;
            } else {
                extent += size.height;
            }
            // Each inner label also gives back 2 and each end label gives back 1. For example,
            // widths 40, 50 and 60 give 19 + 48 + 29 = 96.
            if (index != 0 && index != axis.children.size() - 1) {
                extent -= 2;
            } else {
                extent--;
            }
        }
        return (int) (extent + 0.5);
    }

    /**
     * Looks at the type codes of the series items. If every item has type 60, the axis is hidden
     * and marked onlyBreaks. If type 60 is mixed with other types, only hasMixedTypes is set. An
     * empty group changes nothing.
     */
    public static void applyBreakFlags(ItemGroup series, ChartAxis2 axis) {
        Iterator iterator = series.iterator();
        boolean hasBreak = false;
        boolean hasOther = false;
        while (iterator.hasNext()) {
            if (((ChartItem) iterator.next()).typeCode == 60) {
                hasBreak = true;
                continue;
            }
            hasOther = true;
        }
        if (hasBreak) {
            if (hasOther) {
                axis.hasMixedTypes = true;
            } else {
                axis.visible = false;
                axis.onlyBreaks = true;
            }
        }
    }

    public static String toFileUrl(String path) {
        String encoded = encodeUrlChars(path);
        return encoded.length() > 1 && encoded.charAt(1) == ':' ? android.support.v4.media.a_2.d("file:///", encoded) : encoded;
    }

    /**
     * Settles an axis's bounds, major unit and minor unit from its tick list after a tick layout
     * pass. The bounds go through setAlpha and setRatio, the major unit through setOpacity and the
     * minor unit through setScale.
     */
    public static void applyScale(ChartAxis2 axis, double upper, double lower, float length, boolean apply,
            boolean autoUpper, boolean autoLower, boolean enabled) {
        ArrayList ticks = axis.children;
        int state = axis.numberFormat;
        int mode = 3;
        if (state == 3) {
            return;
        }
        // At least three ticks are needed before anything is changed.
        if (ticks.size() <= 2) {
            return;
        }
        // An all-zero range is widened to 0..1 with fixed ends, so the tick layout gets a
        // non-empty span.
        if (upper == lower && upper == 0.0) {
            axis.setAlpha(1.0);
            axis.setRatio(0.0);
            upper = 1.0;
            autoUpper = false;
            autoLower = false;
        }
        // When gridShown is set, an automatic upper bound of exactly 100 or an automatic lower
        // bound of exactly -100 is pinned before the layout runs.
        if (apply && enabled) {
            boolean percentScale = axis.gridShown;
            if (percentScale) {
                if (upper == 100.0 && autoUpper) {
                    axis.setAlpha(100.0);
                }
                if (lower == -100.0 && autoLower) {
                    axis.setRatio(-100.0);
                }
            }
            double lastTick = (Double) ListAccess.getFromEnd(axis.children, 1);
            double firstTick = (Double) axis.children.get(0);
            // Mode passed to the tick layout. With both ends automatic, it stays 3 unless a zero
            // end tick sets it: 2 for a zero last tick, 1 for a zero first tick, and the
            // first-tick check wins when both are zero. With a single automatic lower end it is 1.
            // In every other case it is 2.
            if (autoUpper && autoLower) {
                if (lastTick == 0.0) {
                    mode = 2;
                }
                if (firstTick == 0.0) {
                    mode = 1;
                }
            } else if (autoUpper || !autoLower) {
                mode = 2;
            } else {
                mode = 1;
            }
            // A one-element array carries the major unit into the tick layout and brings the
            // updated value back out.
            double[] majorUnit = new double[]{axis.majorUnit};
            app.chart3.AxisLayout.layoutTicksRecursive(majorUnit, axis, length, mode, lastTick, firstTick, upper, lower, autoUpper, autoLower, percentScale);
            double unit = majorUnit[0];
            if (ticks.size() >= 2) {
                double minorUnit;
                // On a log scale, the major unit is set only when autoMin is set, and the minor
                // unit equals the axis's majorUnit field. On a linear scale, the major unit is
                // always set and the minor unit is one fifth of that field. In both cases the
                // first and last ticks become the bounds, and the minor unit is only set when
                // autoMajor is on.
                if (axis.logScale) {
                    axis.setAlpha((Double) ticks.get(0));
                    axis.setRatio((Double) ticks.get(ticks.size() - 1));
                    if (axis.autoMin) {
                        axis.setOpacity(unit);
                    }
                    if (!axis.autoMajor) {
                        return;
                    }
                    minorUnit = axis.majorUnit;
                } else {
                    axis.setAlpha((Double) ticks.get(0));
                    axis.setRatio((Double) ticks.get(ticks.size() - 1));
                    axis.setOpacity(unit);
                    if (!axis.autoMajor) {
                        return;
                    }
                    minorUnit = axis.majorUnit / 5.0;
                }
                axis.setScale(minorUnit);
            }
        }
    }

    /**
     * Formats the values as an array literal such as {1,2.5,#N/A,text}.
     */
    public static String formatArray(ArrayList list) {
        StringBuilder builder = android.support.v4.media.b_2.i("{");
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            String text;
            // Null entries are written as "#N/A". Any entry that is neither null nor a Double must
            // be a String, or the cast throws.
            if (item == null) {
                text = "#N/A";
                builder.append(text);
            } else if (item instanceof Double) {
                double doubleValue = (Double) item;
                // Whole numbers are written through an int cast, so 3.0 prints as "3" with no
                // decimal part.
                if (doubleValue == Math.floor(doubleValue)) {
                    builder.append((int) doubleValue);
                } else {
                    text = NumberText.format(doubleValue);
                    builder.append(text);
                }
            } else {
                text = (String) item;
                builder.append(text);
            }
            builder.append(',');
        }
        // Drops the trailing comma. An empty list gives "{}".
        int end = list.isEmpty() ? builder.length() : builder.length() - 1;
        return builder.substring(0, end) + "}";
    }

    @Override
    public Object get() {
        List entries = FeatureFlags.ENTRIES;
        // The returned value comes from the global runtime settings; nothing on this object is
        // consulted.
        return RuntimeSettings.instance.get().value();
    }

    public static ArrayList collectLeaves(ChartGroupList treeList) {
        ArrayList list = new ArrayList<>();
        // The deepest level is found by following first children only. An empty list gives depth
        // 0, and the target level -1 is never reached over no items, so an empty list results.
        collectAtDepth(treeList, countDepth(treeList) - 1, 0, list);
        return list;
    }

    /**
     * Delegates to the chart3 slot calculation with the same arguments.
     */
    public static void layoutSeries(ChartAxis2 axis, float index, float count, boolean vertical, ItemGroup series) {
        app.chart3.AxisLayout.computeSlotPosition(axis, index, count, vertical, series);
    }

    /**
     * A null array adds nothing. Otherwise the items are appended in array order.
     */
    public static void addArray(ArrayList list, Object[] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
    }

    /**
     * True for 12, 13 and 60 through 64. isPairedType covers only the first two.
     */
    public static boolean isSpecialType(int type) {
        if (type != 12 && type != 13) {
            switch (type) {
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Adjusts the first two and the last two points of a line for its start and end decorations.
     */
    public static void alignBoundaries(AbstractCanvas renderer, Paint2 paint, PathBuilder startStyle, PathBuilder endStyle,
            PathBuilder startLineStyle, PathBuilder endLineStyle, double startWidth, double endWidth,
            Counters startKind, Counters endKind, int startFlags, int endFlags, FloatPoint[] points) {
        new FloatPoint();
        new FloatPoint();
        // Each end is adjusted as a pair: the end point and its neighbour. They go through
        // toPixels in one-element arrays, which also serve to return the replacement points.
        FloatPoint first = points[0];
        FloatPoint second = points[1];
        FloatPoint[] outer = {first};
        FloatPoint[] inner = {second};
        app.chart3.AxisLayout.toPixels(renderer, paint, startStyle, startLineStyle, startWidth, startKind, startFlags, outer, inner);
        FloatPoint newFirst = outer[0];
        FloatPoint newSecond = inner[0];
        points[0] = newFirst;
        points[1] = newSecond;
        // With only two points, the end pass reads the points the start pass just replaced, with
        // their roles swapped. At least two points are required.
        FloatPoint last = points[points.length - 1];
        FloatPoint beforeLast = points[points.length - 2];
        outer[0] = last;
        inner[0] = beforeLast;
        app.chart3.AxisLayout.toPixels(renderer, paint, endStyle, endLineStyle, endWidth, endKind, endFlags, outer, inner);
        FloatPoint newLast = outer[0];
        FloatPoint newBeforeLast = inner[0];
        points[points.length - 1] = newLast;
        points[points.length - 2] = newBeforeLast;
    }

    /**
     * Only the low 20 bits of the mask are tested, so bits above them never affect the result. For
     * example, flags 0x3 with mask 0x100003 gives true.
     */
    public static boolean hasAllFlags(int flags, int mask) {
        int lowMask = mask & 0xfffff;
        return (flags & lowMask) == lowMask;
    }

    /**
     * Same scan as applyBreakFlags, returning true only for a non-empty group in which every item
     * has type 60.
     */
    public static boolean containsOnlyBreak(ItemGroup series) {
        Iterator iterator = series.iterator();
        boolean hasBreak = false;
        boolean hasOther = false;
        while (iterator.hasNext()) {
            if (((ChartItem) iterator.next()).typeCode == 60) {
                hasBreak = true;
                continue;
            }
            hasOther = true;
        }
        return hasBreak && !hasOther;
    }

    /**
     * Depth is measured down the first node's first-child chain only, so every branch is assumed
     * to be as deep as the first.
     */
    public static int countDepth(ChartGroupList treeList) {
        if (treeList.size() == 0) {
            return 0;
        }
        Holder2 treeNode = treeList.get(0);
        int depth = 1;
        for (; ((BaseList) treeNode.getChild()).size() > 0; treeNode = treeNode.getChild().get(0)) {
            depth++;
        }
        return depth;
    }

    /**
     * Writes the MD5 result in little-endian order and resets the state registers.
     */
    public static void finishDigest(DigestContext ctx, byte[] digest, int length) {
        if (ctx != null && digest != null) {
            VarIntReader info = (VarIntReader) ctx.reader;
            // Only contexts set up for MD5 are finished. Any other algorithm leaves the digest
            // array untouched.
            if ((DigestAlgorithm) info.buffer != DigestAlgorithm.rtl_Digest_AlgorithmMD5) {
                return;
            }
            // The reader's index acts as the least length needed. A shorter length returns without
            // writing.
            if (info.index > length) {
                return;
            }
            ShapeBounds2 state = (ShapeBounds2) ctx.state;
            // Writes the four state words into the first 16 bytes, each word least-significant
            // byte first.
            int offset = writeIntLE(digest, state.top, 0);
            offset = writeIntLE(digest, state.right, offset);
            offset = writeIntLE(digest, state.bottom, offset);
            writeIntLE(digest, state.width, offset);
            // After the result is written, the words are reset so the same context can begin a new
            // digest.
            state.top = 1732584193;
            state.right = -271733879;
            state.bottom = -1732584194;
            state.width = 271733878;
        }
    }

    public static void updateDigest(DigestContext ctx, byte[] input, int offset, int length) {
        if (ctx != null) {
            if ((DigestAlgorithm) ((VarIntReader) ctx.reader).buffer != DigestAlgorithm.rtl_Digest_AlgorithmMD5) {
                return;
            }
            if (length == 0) {
                return;
            }
            ShapeBounds2 state = (ShapeBounds2) ctx.state;
            // height accumulates the message length in bits (bytes times 8), and left counts the
            // bytes waiting in the 64-byte values buffer.
            state.height = (length << 3) + state.height;
            int used = state.left;
            // A part-filled buffer is topped up first. If the new bytes don't fill it, they are
            // just stored. For example, with 60 bytes waiting and 10 new ones, 4 complete the
            // block, it is transformed, and the other 6 are buffered.
            if (used != 0) {
                int free = 64 - used;
                if (length < free) {
                    ArrayUtils.copy(state.values, used, input, offset, length);
                    state.left += length;
                    return;
                }
                ArrayUtils.copy(state.values, used, input, offset, free);
                offset += free;
                length -= free;
                app.chart3.AxisLayout.transformBlock(state);
                state.left = 0;
            }
            // Each whole 64-byte block is copied into values and transformed at once.
            while (length >= 64) {
                ArrayUtils.copy(state.values, 0, input, offset, 64);
                offset += 64;
                length -= 64;
                app.chart3.AxisLayout.transformBlock(state);
            }
            // The leftover of fewer than 64 bytes stays buffered for the next update or for
            // finishDigest.
            ArrayUtils.copy(state.values, 0, input, offset, length);
            state.left = length;
        }
    }

    /**
     * Removes count elements starting at index. For example, on a list of 5, index 1 and count 3
     * remove the elements at 1, 2 and 3.
     */
    public static void removeRange(ArrayList list, int index, int count) {
        if (index < 0 || count < 0) {
            throw new IndexOutOfBoundsException(index < 0 ? "index" : "count");
        }
        // Fails when fewer than count elements remain from index onward, before anything is
        // removed.
        if (list.size() - index < count) {
            throw new IllegalArgumentException("Argument_InvalidOffLen");
        }
        if (count > 0) {
            // Each removal shifts the following elements left, so the same index is removed each
            // time.
            for (int i = 0; i < count; i++) {
                list.remove(index);
            }
        }
    }

    /**
     * True when the flags and the mask share any bit above the low 20.
     */
    public static boolean hasHighFlags(int flags, int mask) {
        return (flags & ~0xfffff & mask) != 0;
    }

    public static void addCollection(ArrayList list, Collection collection) {
        list.addAll(collection);
    }

    /**
     * Computes the overall minimum and maximum over all groups of the series.
     */
    public static void computeExtremes(ArrayList series, double[] yMin, double[] yMax, ChartAxis2 axis) {
        // Each group's range comes from computeRange. The first group seeds the extremes, and
        // later groups can only widen them. With no groups, both outputs stay 0.
        ArrayList groups = app.chart3.AxisLayout.orderByGroups(series);
        yMin[0] = 0.0;
        yMax[0] = 0.0;
        for (int i = 0; i < groups.size(); i++) {
            double[] groupMin = {0.0};
            double[] groupMax = {0.0};
            app.chart3.AxisLayout.computeRange((ArrayList) groups.get(i), groupMin, groupMax, axis);
            double y1 = groupMin[0];
            double y2 = groupMax[0];
            if (i == 0) {
                yMin[0] = y1;
                yMax[0] = y2;
            } else {
                if (y1 < yMin[0]) {
                    yMin[0] = y1;
                }
                if (y2 > yMax[0]) {
                    yMax[0] = y2;
                }
            }
        }
    }

    public static boolean isPairedType(int type) {
        return type == 13 || type == 12;
    }

    /**
     * Percent-encodes spaces, quotes, brackets and braces, except where preceded by two backslashes.
     */
    public static String encodeUrlChars(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Space, double quote, square brackets and braces are escaped. A character is kept as
            // it is when the two characters before it are both backslashes.
            if (c != ' ' && c != '"' && c != '[' && c != ']' && c != '{' && c != '}'
                    || i >= 2 && chars[i - 1] == '\\' && chars[i - 2] == '\\') {
                builder.append(c);
            } else {
                builder.append('%');
                // The escape is a '%' followed by the formatter's hex form of the character code.
                builder.append(ads.internal.NumberFormatter.toHexDigits(chars[i]));
            }
        }
        return app.util.StringUtil.toText(builder);
    }

    /**
     * Decodes percent escapes that stand for ASCII characters; others are left as they are.
     */
    public static String decodeUrlChars(String value) {
        // Null input gives null.
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '%') {
                int second = i + 2;
                // A '%' is decoded only when two hex digits follow it. Otherwise it is kept as a
                // literal '%'. For example, a trailing "%4" is left unchanged.
                if (second < chars.length) {
                    int first = i + 1;
                    if (DoubleFormatter.isHexDigit(chars[first]) && DoubleFormatter.isHexDigit(chars[second])) {
                        int high = DoubleFormatter.hexDigitValue(chars[first]) << 4;
                        int code = DoubleFormatter.hexDigitValue(chars[second]) + high;
                        // Only codes up to 127 are decoded, and the loop then skips both digits.
                        // For example, "%41b" becomes "Ab", while "%E9" stays as it is.
                        if (code <= 127) {
                            builder.append((char) code);
                            i = second;
                            continue;
                        }
                        c = chars[i];
                    } else {
                        c = chars[i];
                    }
                }
            }
            builder.append(c);
        }
        return app.util.StringUtil.toText(builder);
    }

    /**
     * True for 6 to 11, 24 to 26, 31 to 33 and 53 to 55. isGroupedKind tests exactly the same set.
     */
    public static boolean isGroupedType(int type) {
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            default:
                switch (type) {
                    case 24:
                    case 25:
                    case 26:
                        return true;
                    default:
                        switch (type) {
                            case 31:
                            case 32:
                            case 33:
                                return true;
                            default:
                                switch (type) {
                                    case 53:
                                    case 54:
                                    case 55:
                                        return true;
                                    default:
                                        return false;
                                }
                        }
                }
        }
        return true;
    }

    /**
     * Delegates to the chart3 bar position calculation.
     */
    public static float computeMeasure(ChartAxis2 axis, int index, int seriesCount, boolean flip) {
        return app.chart3.AxisLayout.computeBarPosition(axis, index, seriesCount, flip);
    }

    public static boolean isGroupedKind(int type) {
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            default:
                switch (type) {
                    case 24:
                    case 25:
                    case 26:
                        return true;
                    default:
                        switch (type) {
                            case 31:
                            case 32:
                            case 33:
                                return true;
                            default:
                                switch (type) {
                                    case 53:
                                    case 54:
                                    case 55:
                                        return true;
                                    default:
                                        return false;
                                }
                        }
                }
        }
        return true;
    }

    /**
     * Keeps the bits above the low 20 from high and the low 20 bits from low. For example,
     * 0x7FF00001 and 0x000ABCDE give 0x7FFABCDE.
     */
    public static int mergeFlags(int high, int low) {
        return high & ~0xfffff | low & 0xfffff;
    }

    /**
     * Length of the nested array found by following the first element the given number of times.
     */
    public static int countLevels(int depth, Object array) {
        // Follows element 0 depth times, then returns that array's length. For example, an
        // int[2][3] with depth 1 gives 3. An empty array met before the last step makes Array.get
        // throw.
        if (depth == 0) {
            return Array.getLength(array);
        }
        return countLevels(depth - 1, Array.get(array, 0));
    }

    /**
     * Duration of a packet computed from its configuration byte and frame count byte.
     */
    public static long packetDuration(byte toc, byte countByte) {
        // The low two bits pick the frame count: 0 gives one frame, 1 or 2 give two frames, and 3
        // takes the count from the low six bits of the second byte.
        int config = toc & 0xff;
        int code = config & 3;
        int frames = 2;
        if (code != 0) {
            if (code != 1 && code != 2) {
                frames = countByte & 0x3f;
            }
        } else {
            frames = 1;
        }
        // The upper five bits select the per-frame duration and the next two bits scale it. For
        // example, 0x00 gives 1 × 10000, and 0xF8 (mode 31, size index 3) gives 1 × 20000.
        int mode = config >> 3;
        int sizeIndex = mode & 3;
        return (long) frames * (mode >= 16 ? 2500 << sizeIndex : mode >= 12 ? 10000 << (sizeIndex & 1) : sizeIndex == 3 ? 60000 : 10000 << sizeIndex);
    }

    /**
     * Appends the item and returns its position, which is the new size minus one.
     */
    public static int addAndGetIndex(Object item, ArrayList collector) {
        collector.add(item);
        return collector.size() - 1;
    }

    /**
     * Picks ParagraphLayout when packIntoRows is set and LineLayoutBuilder otherwise. prepare()
     * runs before the builder is returned, so callers get a ready builder.
     */
    public static LayoutBuilder buildLevelAxes(LayoutNode node, float startX, float startY, float lineHeight,
            double[] yFloors, PathVisitor canvas, boolean packIntoRows, RenderOptions rawProps) {
        LayoutBuilder layoutBuilder;
        if (packIntoRows) {
            layoutBuilder = new ParagraphLayout(node, startX, startY, lineHeight, yFloors);
        } else {
            layoutBuilder = new LineLayoutBuilder(node, startX, startY, lineHeight, yFloors);
        }
        layoutBuilder.prepare();
        return layoutBuilder;
    }

    public static ArrayList[] buildLevelLists(ChartGroupList treeList) {
        int depth = countDepth(treeList);
        ArrayList[] result;
        // Makes one list per level above the deepest, which collectLeaves gathers instead. A depth
        // of 0 or 1 returns null, not an empty array.
        if (depth > 1) {
            int levels = depth - 1;
            result = new ArrayList[levels];
            for (int j = 0; j < levels; j++) {
                collectAtDepth(treeList, j, 0, result[j] = new ArrayList<>());
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Bits shifted out on the left come back in on the right. For example, 0x80000001 rotated by 1
     * gives 0x00000003. Java masks shift counts to 5 bits, so a distance of 0 returns the value
     * unchanged.
     */
    public static int rotateLeft(int value, int distance) {
        return value >>> 32 - distance | value << distance;
    }

    /**
     * Primitive classes are swapped for their wrappers, because Array.newInstance with a primitive
     * class makes an array that cannot be cast to Object[].
     */
    public static Object toTypedArray(ArrayList list, Class componentType) {
        if (componentType == double.class) {
            componentType = Double.class;
        } else if (componentType == int.class) {
            componentType = Integer.class;
        } else if (componentType == short.class) {
            componentType = Short.class;
        } else if (componentType == byte.class) {
            componentType = Byte.class;
        } else if (componentType == char.class) {
            componentType = Character.class;
        } else if (componentType == boolean.class) {
            componentType = Boolean.class;
        }
        return list.toArray((Object[]) Array.newInstance(componentType, list.size()));
    }

    /**
     * Writes the four bytes least-significant first and returns the offset just past them. For
     * example, 0x12345678 is written as 78 56 34 12.
     */
    public static int writeIntLE(byte[] output, int value, int offset) {
        int index = offset + 1;
        output[offset] = (byte) (value & 0xff);
        int index2 = index + 1;
        output[index] = (byte) (value >>> 8 & 0xff);
        int index3 = index2 + 1;
        output[index2] = (byte) (value >>> 16 & 0xff);
        output[index3] = (byte) (value >>> 24 & 0xff);
        return index3 + 1;
    }

    /**
     * Works on the absolute value and mirrors both results back for negative input. Zero gives 0
     * and 0.
     */
    public static void computeNiceRange(double value, double[] outLower, double[] outUpper) {
        boolean negative = value < 0.0;
        double magnitude = Math.abs(value);
        outLower[0] = 0.0;
        outUpper[0] = 0.0;
        // Only magnitudes above 1 go straight to computeTickStep, so exactly 1.0 takes the scaled
        // path.
        if (magnitude > 1.0) {
            app.chart3.AxisLayout.computeTickStep(magnitude, outLower, outUpper);
        } else {
            if (magnitude == 0.0) {
                return;
            }
            // The value is multiplied by a power of ten from magnitudeOf, stepped, and both
            // outputs are divided by that same power to return to the original scale.
            double exponent = app.render.ArrayUtils.magnitudeOf(magnitude);
            app.chart3.AxisLayout.computeTickStep(Math.pow(10.0, exponent) * magnitude, outLower, outUpper);
            outLower[0] /= Math.pow(10.0, exponent);
            outUpper[0] /= Math.pow(10.0, exponent);
        }
        if (negative) {
            outLower[0] = -outLower[0];
            outUpper[0] = -outUpper[0];
        }
    }

    /**
     * Walks child lists depth-first, adding one to current per level. Only items found at exactly
     * the target depth are collected, in tree order.
     */
    public static void collectAtDepth(ItemStore itemList, int depth, int current, ArrayList collector) {
        int k = 0;
        if (depth == current) {
            for (; k < ((BaseList) itemList).size(); k++) {
                addAndGetIndex(itemList.get(k), collector);
            }
        } else {
            for (; k < ((BaseList) itemList).size(); k++) {
                collectAtDepth(itemList.get(k).getChild(), depth, current + 1, collector);
            }
        }
    }

    /**
     * Each call returns a new, empty sorted map that is safe for concurrent use.
     */
    @Override
    public Object create() {
        return new ConcurrentSkipListMap<>();
    }

    public void setFlag(boolean enabled) {}

    /**
     * Every call ends in a NullPointerException, because throwing a null reference raises one.
     */
    public void setStrictFlag(boolean enabled) {
        throw null;
    }

    /**
     * The unchecked cast lets a checked exception pass without being declared. The method never
     * returns normally, and its RuntimeException return type lets callers write "throw
     * rethrow(e)".
     */
    protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

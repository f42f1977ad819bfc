/*
 * Holds small string, list, array and arithmetic helpers, plus two callbacks: release disposes a
 * Closeable target, and parse hands the text and both flags to Sheet.parse.
 */
package android.support.v4.media;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listeners.Closeable;

import parsing.PathParser;
import parsing.Sheet;

import util.ReleaseRegistry;

public final class MediaStateHelper implements PathParser, ReleaseRegistry.Releasable {
    /**
     * Removes the element at index size minus offset and returns the new size: 4 items with offset
     * 1 drop the last and return 3. An offset of 0 or one above the size throws
     * IndexOutOfBoundsException.
     */
    public static int insertAndRemove(StringBuilder builder, int index, String text, ArrayList list, int offset) {
        builder.insert(index, text);
        list.remove(list.size() - offset);
        return list.size();
    }

    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        builder.append(view.z());
        return builder.toString();
    }

    public MediaStateHelper() {}

    public MediaStateHelper(Closeable.Event event, boolean flag) {}

    /**
     * Only 1 and 2 pass through; other values hit throw null and raise a NullPointerException.
     */
    public static int requireKnownType(int type) {
        if (type == 1) {
            return 1;
        }
        if (type != 2) {
            throw null;
        }
        return 2;
    }

    /**
     * Scaling is done before subtracting: value 2, factor 3, divisor 4 and total 10 give 8.5.
     */
    public static double subtractScaled(double value, double factor, double divisor, double total) {
        return total - value * factor / divisor;
    }

    /**
     * The copy lands at base plus offset in dest; the result is first plus second and does not
     * depend on the copy.
     */
    public static int copyAndAdd(int base, int offset, byte[] source, int sourcePos, byte[] dest, int length, int first, int second) {
        System.arraycopy(source, sourcePos, dest, base + offset, length);
        return first + second;
    }

    public static String stateName(int state) {
        if (state == 1) {
            return "IDLE";
        }
        if (state == 2) {
            return "QUEUING";
        }
        if (state == 3) {
            return "QUEUED";
        }
        if (state == 4) {
            return "RUNNING";
        }
        return "null";
    }

    @Override
    public void release(Object target) {
        ((Closeable) target).dispose();
    }

    @Override
    public List parse(String text, boolean first, boolean second) throws Sheet.ParseException {
        return Sheet.parse(text, first, second);
    }
}

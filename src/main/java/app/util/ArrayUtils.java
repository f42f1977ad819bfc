package app.util;

/**
 * Array copies.
 */
public final class ArrayUtils {
    public static int precision;

    public static float[] copyFloats(float[] values) {
        // For primitive arrays a clone is a full, independent copy. A null array throws
        // NullPointerException.
        return values.clone();
    }

    public static byte[] copyBytes(byte[] values) {
        return values.clone();
    }

    public static byte[] copy(byte[] values) {
        return values.clone();
    }

    public static byte[] copyOf(byte[] values) {
        return values.clone();
    }

    /**
     * Completes the category labels (marks: TreeNode2 leaves) of a category axis for the series
     * of items: when the longest series has more points than there are labels, the missing ones
     * are numbered from the next position on (1-based), as categories without labels are shown.
     * Nothing for a missing axis or list.
     */
    public static void assignMarks(app.render.ChartAxis2 axis, java.util.ArrayList marks, app.render.ItemGroup items) {
        if (axis == null || marks == null || items == null) {
            return;
        }
        int count = app.chart3.AxisLayout.maxLevel(items.items);
        // Existing labels are kept. For example, 3 labels and 5 points add the labels "4" and "5",
        // and nothing is added when the list is already long enough.
        for (int i = marks.size(); i < count; i++) {
            // The node's value is its 1-based position, the same number as its text.
            app.render.TreeNode2 node = new app.render.TreeNode2(null, Double.valueOf(i + 1));
            node.text = String.valueOf(i + 1);
            node.visible = true;
            marks.add(node);
        }
    }
}

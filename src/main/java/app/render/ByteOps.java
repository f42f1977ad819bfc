package app.render;

import app.geometry.IntRect;
import app.geometry.IntSize;

/**
 * Plot layout of the radar charts (codes 57 to 59, AxisLayout.supportsLabelLayout): their category
 * labels sit around the plot, so the plot gives up room for them on every side and stays square.
 */
public final class ByteOps {

    /**
     * Restores the axis fit flags the fitting passes switched, then shrinks rect by the widest and
     * the tallest category label (one slot per category of labels) on each side and makes it a
     * square centred where it was.
     */
    public static void layoutLabels(AbstractCanvas canvas, ItemGroup items, IntRect rect, ItemStore labels,
            boolean categoryAutoFit, boolean categorySelected, boolean categoryLocked, boolean categoryExpanded,
            boolean valueAutoFit, boolean valueSelected, boolean valueLocked, boolean valueExpanded) {
        DiagramNode node = items.owner;
        ChartAxis2 category = node.getCategoryAxis();
        ChartAxis2 value = node.getValueAxis();
        // Restored before the empty check, so an empty rect still gets every flag back.
        category.setAutoMin(categoryAutoFit);
        category.setSelected(categorySelected);
        category.setLocked(categoryLocked);
        category.setExpanded(categoryExpanded);
        value.setAutoMin(valueAutoFit);
        value.setSelected(valueSelected);
        value.setLocked(valueLocked);
        value.setExpanded(valueExpanded);
        if (rect.isEmpty()) {
            return;
        }
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (category.isShown()) {
            // A label list of its own sets the slot count, else the axis's children; never fewer
            // than one slot.
            int count = labels instanceof BaseList ? ((BaseList) labels).size() : category.children.size();
            IntSize room = app.chart3.DateUtils.measureLabels(canvas, category, rect, Math.max(count, 1), false, items.getItem(0));
            // Room is given up on both sides, hence twice.
            width -= 2 * room.width;
            height -= 2 * room.height;
        }
        // Clamped at 0 when labels need more than the rect; 200x120 with room 20x10 leaves
        // 160x100, so side 100.
        int side = Math.max(0, Math.min(width, height));
        // Half of the lost width moves the left edge: (200 - 100) / 2 = 50.
        rect.setLeft(rect.getLeft() + (rect.getWidth() - side) / 2);
        rect.setTop(rect.getTop() + (rect.getHeight() - side) / 2);
        rect.setWidth(side);
        rect.setHeight(side);
    }
}

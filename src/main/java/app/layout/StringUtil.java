package app.layout;

import app.geometry.IntRect;
import app.render.DiagramNode;

/**
 * Plot-area shaping of the chart layout (ChartUtils.layoutLabel).
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * A round plot (the pie types) takes a square: rect[0] becomes the largest square inside it
     * less inset on each side, centred in it.
     */
    public static void fitSquarePlot(IntRect[] rect, DiagramNode node, int inset) {
        IntRect area = rect[0];
        // The side is clamped at 0, so an inset over half the short side gives an empty square.
        // For example, 300 by 200 with inset 10 gives side 180 at left +60, top +10.
        int side = Math.max(0, Math.min(area.width, area.height) - 2 * inset);
        rect[0] = new IntRect(area.left + (area.width - side) / 2, area.top + (area.height - side) / 2, side, side);
    }

    /**
     * Takes the room of the visible axis titles off the chart area rect[0] before the plot is
     * placed: the category axis title below the plot and the value axis title on its left (the
     * other way round for horizontal bars), the secondary axes' titles on the opposite sides. Side
     * titles stand turned, so each side loses the title's text height plus a 5 px gap.
     */
    public static void reserveAxisTitleSpace(DiagramNode node, IntRect[] rect) {
        IntRect area = rect[0];
        // node.type picks the horizontal-bar arrangement through AxisLayout.isSpecialCode.
        boolean horizontal = app.chart3.AxisLayout.isSpecialCode(node.type);
        int left = 0, top = 0, right = 0, bottom = 0;
        int category = titleHeight(node, node.getCategoryAxis());
        int value = titleHeight(node, node.getValueAxis());
        int secondCategory = titleHeight(node, node.getSecondaryCategoryAxis());
        int secondValue = titleHeight(node, node.getSecondaryValueAxis());
        if (horizontal) {
            left += category;
            bottom += value;
            right += secondCategory;
            top += secondValue;
        } else {
            bottom += category;
            left += value;
            top += secondCategory;
            right += secondValue;
        }
        // Both sizes are clamped at 0, so titles larger than the area leave an empty rect instead
        // of a negative one.
        int width = Math.max(0, area.width - left - right);
        int height = Math.max(0, area.height - top - bottom);
        rect[0] = new IntRect(area.left + left, area.top + top, width, height);
    }

    /** The room a visible axis title takes across its side: its text height in its font plus 5 px, else 0. */
    private static int titleHeight(DiagramNode node, app.render.ChartAxis2 axis) {
        // A missing, untitled or hidden axis takes no room.
        if (axis == null || !axis.hasTitle || axis.titleObj == null || !axis.titleObj.isVisible()) {
            return 0;
        }
        app.render.Title title = axis.titleObj;
        // Without text, canvas, view or font there is nothing to measure, so the title takes no
        // room.
        if (title.text == null || title.text.length() == 0 || node.canvas == null || title.view == null || title.view.font == null) {
            return 0;
        }
        // For example, a title 14 px high takes 19 px.
        return app.draw.ChartDrawUtils.measureText(title.view.font, node.canvas, title.text).height + 5;
    }
}

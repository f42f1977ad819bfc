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
        int side = Math.max(0, Math.min(area.width, area.height) - 2 * inset);
        rect[0] = new IntRect(area.left + (area.width - side) / 2, area.top + (area.height - side) / 2, side, side);
    }
}

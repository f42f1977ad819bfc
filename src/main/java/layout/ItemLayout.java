package layout;

import app.geometry.IntRect;
import app.render.AxisLabel;
import app.render.ChartItem;
import app.render.DiagramNode;

/** Room that a pie-type item needs around its plot. */
public final class ItemLayout {

    private ItemLayout() {
    }

    /**
     * When the item's data labels are shown, bounds[0] gives up one label height on every side
     * so the labels around the pie stay inside the chart.
     */
    public static void adjustBounds(DiagramNode node, IntRect[] bounds, ChartItem item) {
        AxisLabel labels = item.dataLabels;
        // Labels count as shown when the label object is frozen.
        if (labels.isFrozen()) {
            int room = labels.getFontSize();
            // Only bounds[0] shrinks. Example: font size 10 makes a 200-wide bound 180 wide.
            bounds[0].inflate(-room, -room);
        }
    }
}

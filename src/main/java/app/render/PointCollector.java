package app.render;

import app.chart3.AxisLayout;
import app.geometry.FloatPoint;
import java.util.ArrayList;

/** Collects copies of points. When the layout has bounds and its layout
 *  type does not pass the check, the background is set to RGB(192, 192, 192);
 *  without bounds the opacity is set to 0. */
public final class PointCollector extends OverflowProxy {

    public ArrayList points;

    public PointCollector(LayoutSystem r) {
        super(r);
        this.points = new ArrayList<>();
        if (r.hasBounds) {
            // The grey background is applied only when the check fails; a passing layout type
            // keeps its default background.
            if (!androidx.lifecycle.l0_2.isPie(r.layoutType)) {
                this.setBackground(Color2.fromRgb(192, 192, 192));
            }
        } else {
            this.setOpacity(0);
        }
    }

    // Adds a copy of each point in the list.
    public final void copyPoints(ArrayList list) {
        for (int i = 0; i < list.size(); ++i) {
            // New FloatPoints are added, so later changes to the source points do not reach this
            // list.
            AxisLayout.addAndGetIndex(new FloatPoint(((FloatPoint)list.get(i)).xCoord, ((FloatPoint)list.get(i)).yCoord), this.points);
        }
    }
}

package app.axis;

import app.render.DiagramNode;

/**
 * Axis set-up steps of the 3-D chart layout (ChartUtils).
 */
public final class AxisSetup {

    /**
     * Whether the chart has a series (depth) axis, the footer port: only the true 3-D types 3,
     * 17, 27, 34, 43 and 56 have one (the same set DiagramNode's constructor tests for the footer
     * port's title).
     */
    public static boolean showsFooterAxis(DiagramNode node) {
        int type = node.getType();
        return type == 3 || type == 17 || type == 27 || type == 34 || type == 43 || type == 56;
    }
}

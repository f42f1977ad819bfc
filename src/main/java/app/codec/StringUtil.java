package app.codec;

import java.util.Objects;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringUtil extends app.util.StringUtil {

    public static boolean equalsKey(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * The 3-D pie plot of the chart (types 45 and 48, whose root layer keeps its cleared bounds):
     * the first series painted as a pie in the root layer's frame.
     */
    public static void drawRadial(app.render.AbstractCanvas canvas, app.render.DiagramNode node) {
        java.util.ArrayList items = node.children.getItems();
        if (items.size() == 0) {
            return;
        }
        app.chart2.PieChartRenderer.drawChart(node.rootLayer.bounds, (app.render.ChartItem) items.get(0), canvas);
    }
}

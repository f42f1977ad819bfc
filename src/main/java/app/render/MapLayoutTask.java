/*
 * Draws one widget as shape type 35 through Renderer, using fixed point, flag and guide tables
 * plus two adjust values read from the widget. drawDecorations reads the widget's size and
 * adjustment list, builds a ShapeFormulas, then passes the stroke style, scale, mask colour and
 * target bounds to the renderer.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;

public final class MapLayoutTask
extends ElementRenderer {
    public static final IntPoint[] POINTS = {new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0),
            new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(21600, -2147483647), new IntPoint(21600, 21600)};
    public static final int[] FLAGS = {4, 32768};
    public static final IntPoint[] NO_POINTS = new IntPoint[0];
    /**
     * The two guides carry ids 327 and 328, the same ids drawDecorations looks for among the
     * adjustments.
     */
    public static final GuideDef[] TAGS = {new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0)};
    /**
     * Replaced only when the widget has adjustments, so an empty list keeps the values of the
     * previous draw.
     */
    public int[] adjustValues = {10800, 10800};

    public MapLayoutTask(AbstractCanvas abstractCanvas, float f, float f2, Widget widget) {
        super(abstractCanvas, f, f2, widget);
    }

    @Override
    public final void drawDecorations() {
        Widget widget = this.node;
        int n2 = (int)widget.width;
        int height = (int)widget.height;
        ArrayList adjustments = (ArrayList)widget.pivot.items;
        int n3 = 10800;
        if (adjustments.size() > 0) {
            Iterator iterator = adjustments.iterator();
            int n4 = 10800;
            while (iterator.hasNext()) {
                ShapeAdjust adjust = (ShapeAdjust)iterator.next();
                // A repeated id lets its last entry win; other ids are ignored.
                if (adjust.id == 327) {
                    n3 = ConversionUtils.toInt(adjust.value);
                }
                if (adjust.id == 328) {
                    n4 = ConversionUtils.toInt(adjust.value);
                }
            }
            this.adjustValues = new int[]{n3, n4};
        }
        ShapeFormulas formulas = new ShapeFormulas(POINTS, FLAGS, TAGS, this.adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, NO_POINTS);
        Widget widget2 = this.node;
        FormatState formatState = widget2.stroke;
        Renderer renderer = new Renderer(35, n2, height, formatState.defaultStyle, formatState.scale, (Color2)widget2.mask.color, formulas);
        Widget target = this.node;
        int rotation = target.rotation;
        // Only a disabled widget with a negative first adjust value is shifted: n3 = -5400 and
        // width 200 give -0.25 * -200, so left = 50.
        float left = !target.enabled && n3 < 0 ? n3 / 21600.0f * -n2 : 0.0f;
        app.geometry.Bounds bounds = new app.geometry.Bounds(left, 1, n2, height);
        renderer.draw(this.canvas, target, bounds);
    }
}
